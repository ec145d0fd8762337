package com.valrovan.sdk.util;

/** The official StringUtils under the fusion layer's name. */
public class StringUtils extends com.valrovan.official.util.StringUtils {
}
