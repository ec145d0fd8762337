/*
 * Converts between JSON text and Java objects through one shared Gson instance, reached with
 * getInstance. Reading a single object comes in two forms: one returns null when the text is
 * malformed, the other turns the syntax error into an HttpAccessException with code -101 and the
 * HTTP_JSON_ERROR message. Both writing methods and the list reader use the throwing form.
 */
package com.valrovan.official.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valrovan.official.common.Constant;
import com.valrovan.official.exception.HttpAccessException;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtil {
    private Gson mGson = new Gson();

    private GsonUtil() {}

    /**
     * The JVM initialises this holder class, and so creates the single instance, only on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        public static final GsonUtil INSTANCE = new GsonUtil();
    }

    public static GsonUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Malformed JSON is printed and swallowed, so the caller gets null and must check for it.
     */
    public <T> T parseIfNull(Class<T> classOfT, String json) {
        T t = null;
        try {
            t = mGson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    public <T> T parse(Class<T> classOfT, String json) throws HttpAccessException {
        T t = null;
        try {
            t = mGson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new HttpAccessException(-101, Constant.Message.HTTP_JSON_ERROR, e);
        }
        return t;
    }

    public <T> String parseIfNull(T t) throws HttpAccessException {
        String json = "";
        try {
            json = mGson.toJson(t);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new HttpAccessException(-101, Constant.Message.HTTP_JSON_ERROR, e);
        }
        return json;
    }

    public <T> String parse(T t) throws HttpAccessException {
        String json = "";
        try {
            json = mGson.toJson(t);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new HttpAccessException(-101, Constant.Message.HTTP_JSON_ERROR, e);
        }
        return json;
    }

    public <T> List<T> parseList(Class<T> classOfT, String json) throws HttpAccessException {
        List<T> list = null;
        try {
            // A plain List.class would give Gson no element type; the parameterized type, e.g.
            // List<User> for User.class, makes it build classOfT elements.
            Type type = TypeToken.getParameterized(List.class, classOfT).getType();
            list = mGson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new HttpAccessException(-101, Constant.Message.HTTP_JSON_ERROR, e);
        }
        return list;
    }
}
