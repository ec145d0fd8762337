/*
 * Holds the init result: an access token with its lifetime in seconds, and polling intervals with
 * on/off flags. GetNotifyRunner uses these to decide whether and when to query notifications.
 */
package com.valrovan.push.dto;

public class InitResponse extends BaseResponse {
	public Data data;

	public static class Data {
		private String access_token;			// 用户身份标识
        /**
         * The lifetime is in seconds. The runner compares it, times 1000, against the time elapsed
         * since the init was posted.
         */
        private int token_alive;				// 用户身份标识有效时间
        /**
         * This is in seconds. The runner multiplies it by 1000 to get the wait before the next
         * init.
         */
        private int call_out_game;				// 更新间隔（データー取得間隔）
        /**
         * Read through isCallOutGameOn, which treats any non-zero value as on.
         */
        private int call_out_game_on;			// 是否允许游戏外消息
		private int call_in_game;				// 更新间隔（データー取得間隔）
		private int call_in_game_on;			// 是否允许游戏内消息

		public String getAccess_token() {
			return access_token;
		}

		public void setAccess_token(String access_token) {
			this.access_token = access_token;
		}

		public int getToken_alive() {
			return token_alive;
		}

		public void setToken_alive(int token_alive) {
			this.token_alive = token_alive;
		}

		public int getCall_out_game() {
			return call_out_game;
		}

		public void setCall_out_game(int call_out_game) {
			this.call_out_game = call_out_game;
		}

		public int getCall_out_game_on() {
			return call_out_game_on;
		}

		public void setCall_out_game_on(int call_out_game_on) {
			this.call_out_game_on = call_out_game_on;
		}

		public int getCall_in_game() {
			return call_in_game;
		}

		public void setCall_in_game(int call_in_game) {
			this.call_in_game = call_in_game;
		}

		public int getCall_in_game_on() {
			return call_in_game_on;
		}

		public void setCall_in_game_on(int call_in_game_on) {
			this.call_in_game_on = call_in_game_on;
		}
	}

	/**
	 * True when call_out_game_on is non-zero. data is read unchecked, so it must be set.
	 */
	public boolean isCallOutGameOn() {
		return data.call_out_game_on != 0;
	}

	/**
	 * Applies the same non-zero test to call_in_game_on.
	 */
	public boolean isCallInGameOn() {
		return data.call_in_game_on != 0;
	}
}
