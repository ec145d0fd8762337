package com.valrovan.push.dto;

/**
 * Message query: the same fields as init, sent with the cached access token.
 */
public class GetNotifyRequest extends InitRequest {
}
