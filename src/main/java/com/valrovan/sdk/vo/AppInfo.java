package com.valrovan.sdk.vo;

/**
 * The game's own app id and secret, used when the game is not repackaged: the official AppInfo.
 */
public class AppInfo extends com.valrovan.official.vo.AppInfo {
}
