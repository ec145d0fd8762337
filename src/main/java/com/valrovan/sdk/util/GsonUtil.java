/*
 * Wraps one shared Gson instance to turn JSON text into objects or typed lists, and objects back
 * into JSON. Every method except parseIfNull(Class, String) converts a JsonSyntaxException into an
 * HttpAccessException with code -101 and the HTTP_JSON_ERROR message. parseIfNull(Class, String)
 * returns null instead.
 */
package com.valrovan.sdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.exception.HttpAccessException;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtil {

    private Gson mGson;

    private GsonUtil() {
        mGson = new Gson();
    }

    /**
     * The holder class is initialised on the first getInstance call, so the Gson is created lazily
     * and only once, and class initialisation makes that thread-safe.
     */
    private static class SingletonHolder {
        public static final GsonUtil INSTANCE = new GsonUtil();
    }

    public static GsonUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 解析成&lt;T&gt;类型
     *
     * @param clazz
     * @param json
     * @param <T>
     * @return 如果json为null或格式不正确时，返回null
     */
    public <T> T parseIfNull(Class<T> clazz, String json) {
        T result = null;
        try {
            // Gson returns null for a null json string, so both null input and malformed text end
            // as null here.
            result = mGson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 解析成&lt;T&gt;类型
     *
     * @param clazz
     * @param json
     * @param <T>
     * @return 解析结果
     * @throws HttpAccessException 解析 {@code json}错误时抛出,{@code msg}为{@code Constant.Message.HTTP_JSON_ERROR}
     */
    public <T> T parse(Class<T> clazz, String json) throws HttpAccessException {
        T result = null;
        try {
            result = mGson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // -101 is the code callers get for any JSON failure raised by this class.
            throw new HttpAccessException(-101,
                    Constant.Message.HTTP_JSON_ERROR, e);
        }
        return result;
    }

    /**
     * 将&lt;T&gt;类转换为json
     *
     * @param object
     * @param <T>
     * @return json字符串
     * @throws HttpAccessException 转换错误时抛出,{@code msg}为{@code Constant.Message.HTTP_JSON_ERROR}
     */
    public <T> String parseIfNull(T object) throws HttpAccessException {
        String result = null;
        try {
            // Same conversion as parse(T); the two toJson wrappers behave identically.
            result = mGson.toJson(object);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new HttpAccessException(-101,
                    Constant.Message.HTTP_JSON_ERROR, e);
        }
        return result;
    }

    /**
     * 将&lt;T&gt;类转换为json
     *
     * @param object
     * @param <T>
     * @return json字符串
     * @throws HttpAccessException 转换错误时抛出,{@code msg}为{@code Constant.Message.HTTP_JSON_ERROR}
     */
    public <T> String parse(T object) throws HttpAccessException {
        String result = null;
        try {
            result = mGson.toJson(object);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new HttpAccessException(-101,
                    Constant.Message.HTTP_JSON_ERROR, e);
        }
        return result;
    }

    /**
     * 将json解析为&lt;T&gt;列表
     *
     * @param clazz
     * @param json
     * @return 解析结果
     * @throws HttpAccessException 解析 {@code json}错误时抛出,{@code msg}为{@code Constant.Message.HTTP_JSON_ERROR}
     */
    public <T> List<T> parseList(Class<T> clazz, String json) throws HttpAccessException {
        List<T> result = null;
        try {
            // getParameterized builds the type List<clazz>, so each element is deserialised as
            // clazz instead of as a generic map. For example, clazz Foo and a JSON array of two
            // objects give a two-element List<Foo>.
            result = mGson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new HttpAccessException(-101,
                    Constant.Message.HTTP_JSON_ERROR, e);
        }
        return result;
    }

}
