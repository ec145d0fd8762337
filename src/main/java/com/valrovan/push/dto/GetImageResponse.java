package com.valrovan.push.dto;

/**
 * A downloaded message image, wrapped locally by NetworkManager (not a server JSON answer).
 */
public class GetImageResponse extends BaseResponse {
	public Data data;

	public static class Data {
		private byte[] img;

		public byte[] getImg() {
			return img;
		}

		public void setImg(byte[] img) {
			this.img = img;
		}
	}
}
