package com.valrovan.official.common;

/** The official API is served by the same hosts as the fusion API. */
public class HostList extends com.valrovan.sdk.common.HostList {
}
