package com.valrovan.sdk.dto;

/**
 * Online-time upload answer: only ret and msg.
 */
public class UploadOnlineResponse extends BaseResponse {
}
