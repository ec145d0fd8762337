package com.valrovan.sdk.vo;

/**
 * A finished charge: its amount (cents) and the pay channel that took it, as the official SDK
 * reports it.
 */
public class PayResult extends com.valrovan.official.vo.PayResult {
}
