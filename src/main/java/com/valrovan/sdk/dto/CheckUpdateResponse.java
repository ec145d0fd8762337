package com.valrovan.sdk.dto;

/** Answer of the fusion server's update check; FusionSdkContext keeps it. */
public class CheckUpdateResponse extends BaseResponse {
}
