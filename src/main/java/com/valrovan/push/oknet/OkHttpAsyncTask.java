/*
 * Runs one BaseRequest as a background task and hands the parsed response to an IResponse
 * listener. The listener gets onStart before the work, then either onComplete with the result or
 * onError with the exception recorded during the work. The blocking POST goes through OkHttpUtil,
 * which does its own retries, and Gson parses the body into the class given to the constructor.
 * Running tasks are kept in a shared static set so that stopAllHttpTask can cancel them together.
 */
package com.valrovan.push.oknet;

import android.content.Context;

import com.valrovan.push.IResponse;
import com.valrovan.push.PushErrorCode;
import com.valrovan.push.dto.BaseAsyncTask;
import com.valrovan.push.dto.BaseRequest;
import com.valrovan.push.dto.BaseResponse;
import com.valrovan.push.exception.HttpAccessException;
import com.valrovan.push.exception.ValroVanPushException;
import com.valrovan.push.exception.ParseJsonException;
import com.valrovan.push.util.GsonUtil;
import com.valrovan.push.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

public class OkHttpAsyncTask<Result extends BaseResponse> extends BaseAsyncTask<BaseRequest, Void, Result> {


    private IResponse<Result> mResponseListener;

    /**
     * Target class for parsing; it must match Result, since the parsed object is cast unchecked.
     */
    private Class<?> rspClazz;

    /**
     * Default error used when a null result reaches onPostExecute without any other exception
     * having been recorded.
     */
    private ValroVanPushException mValroVanException = new ValroVanPushException(PushErrorCode.UNKNOW_ERROR, "未知异常");
    private static final String TAG = OkHttpAsyncTask.class.getSimpleName();

    /**
     * Tasks are added in onPreExecute and removed on cancel, on completion or by stopAllHttpTask.
     */
    public static Set<OkHttpAsyncTask<?>> httpTaskStack = new HashSet<OkHttpAsyncTask<?>>();

    private BaseRequest mRequest;

    public static int retryTimesLimit = 2;

    public OkHttpAsyncTask(IResponse<Result> listener, Class clazz , Context context) {
        super(context);
        this.rspClazz = clazz;
        this.mResponseListener = listener;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        httpTaskStack.remove(this);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        httpTaskStack.add(this);
        if (mResponseListener != null) {
            mResponseListener.onStart();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Result doInBackground(BaseRequest... params) {
        super.doInBackground(params);
        final BaseRequest request = params[0];
        mRequest = request;
        try {
            String baseRsp = OkHttpUtil.getInstance().doPost(request);
            Result response = (Result) GsonUtil.getInstance().parse(rspClazz, baseRsp);
            // Success needs ret 0 and a non-blank msg. A nonzero ret with a message becomes an
            // error, e.g. ret 5 with msg "x" gives HttpAccessException(5, "x"). A blank msg is
            // treated as a format error.
            if (response.ret == 0 && !StringUtils.isBlank(response.msg)) {
                // Returns null instead of the response if cancel was requested while the request
                // ran.
                if (isCancelled()) {
                    return null;
                }
                return response;
            } else if (!StringUtils.isBlank(response.msg)) {
                mValroVanException = new HttpAccessException(response.ret, response.msg);
                return null;
            }

            mValroVanException = new ParseJsonException(-99, "服务器返回数据格式错误");
            return null;
        } catch (HttpAccessException e) {
            e.printStackTrace();
            mValroVanException = e;
            return null;
        } catch (ParseJsonException e) {
            mValroVanException = e;
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception is wrapped together with the request's API path so onError can
            // show which call failed.
            mValroVanException = new HttpAccessException(PushErrorCode.UNKNOW_ERROR, "访问服务器时出现未知异常", request.getApiUrl(), e);
            return null;
        }

    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        httpTaskStack.remove(this);
        if (result != null) {
            if (mResponseListener != null) {
                mResponseListener.onComplete(result);
            }
            return;
        }

        if (mResponseListener != null) {
            mResponseListener.onError(mValroVanException);
        }
    }

    /**
     * cancel(false) does not interrupt a request already running; the set is cleared once every
     * task has been asked to cancel.
     */
    public static void stopAllHttpTask() {
        for (OkHttpAsyncTask<?> task : httpTaskStack) {
            task.cancel(false);
        }
        httpTaskStack.clear();
    }
}
