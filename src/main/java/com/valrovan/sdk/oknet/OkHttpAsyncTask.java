/*
 * Runs one fusion request as an AsyncTask. onPreExecute registers the task and can show a progress
 * dialog. doInBackground posts and parses on a worker thread. On the main thread, onPostExecute or
 * onCancelled then unregisters the task, closes the dialog and reports to the listener. The worker
 * hands its outcome over through the return value and the mException field, which holds the
 * failure whenever null is returned. The listener may be null, and a static set of live tasks lets
 * stopAllHttpTask cancel them.
 */
package com.valrovan.sdk.oknet;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.exception.HttpAccessException;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.util.GsonUtil;
import com.valrovan.sdk.view.ProgressDialogUI;

import java.util.HashSet;
import java.util.Set;

/**
 * Posts one request to the fusion server and parses the answer's data into a response; ret 0 is
 * success. With showLoading the progress dialog is up while it runs; when it may be cancelled,
 * cancelling it cancels the task and reports HTTP_CANCEL.
 */
public class OkHttpAsyncTask<Result extends BaseResponse> extends AsyncTask<BaseRequest, Void, Result> {

    /**
     * Live tasks: added in onPreExecute and removed in onPostExecute, onCancelled or
     * stopAllHttpTask. As a set it holds each task once.
     */
    private static final Set<OkHttpAsyncTask<?>> httpTaskStack = new HashSet<OkHttpAsyncTask<?>>();

    private final IResponse<Result> mResponseListener;
    private final Class<Result> rspClazz;
    private final Context mContext;
    private final boolean mShowLoading;
    /**
     * Read only in onPreExecute, so setCancelAble takes effect only if it is called before
     * execute.
     */
    private boolean mCancelAble = true;
    /**
     * Tells a cancel from the dialog apart from one by stopAllHttpTask; only a dialog cancel
     * reports an error.
     */
    private boolean mUserCancelled = false;
    private ProgressDialogUI mProgress;
    private ValroVanFusionException mException;

    public OkHttpAsyncTask(IResponse<Result> listener, Class<Result> clazz, Context context) {
        this(listener, clazz, context, false);
    }

    public OkHttpAsyncTask(IResponse<Result> listener, Class<Result> clazz, Context context, boolean showLoading) {
        this.mResponseListener = listener;
        this.rspClazz = clazz;
        this.mContext = context;
        this.mShowLoading = showLoading;
    }

    public void setCancelAble(boolean cancelAble) {
        mCancelAble = cancelAble;
    }

    @Override
    protected void onPreExecute() {
        httpTaskStack.add(this);
        if (mShowLoading) {
            mProgress = new ProgressDialogUI(mContext);
            mProgress.setCancelable(mCancelAble);
            mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mUserCancelled = true;
                    // cancel(true) interrupts the worker, and AsyncTask then calls onCancelled in
                    // place of onPostExecute.
                    cancel(true);
                }
            });
            mProgress.show();
        }
        // onStart comes after the dialog is shown and still on the main thread.
        if (mResponseListener != null) {
            mResponseListener.onStart();
        }
    }

    @Override
    protected Result doInBackground(BaseRequest... params) {
        BaseRequest request = params[0];
        try {
            // doPost may throw a fusion exception, which is kept as it is, or any other exception,
            // which is wrapped below.
            String data = OkHttpUtil.getInstance(mContext).doPost(request);
            Result response = GsonUtil.getInstance().parse(rspClazz, data);
            // An answer that parses to null becomes code -101.
            if (response == null) {
                mException = new HttpAccessException(-101, Constant.Message.HTTP_PARSE_ERROR);
            } else if (response.ret == 0) {
                return response;
            } else {
                mException = new HttpAccessException(response.ret, response.msg);
            }
        } catch (ValroVanFusionException e) {
            mException = e;
        } catch (Exception e) {
            // Any other failure becomes -99, with the API URL as extra info and the original
            // exception as cause.
            mException = new HttpAccessException(-99, Constant.Message.HTTP_UNKNOW_ERROR, request.getApiUrl(), e);
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        httpTaskStack.remove(this);
        dismissProgress();
        // Cancels from stopAllHttpTask stay silent; only a user closing the dialog hears -102.
        if (mUserCancelled && mResponseListener != null) {
            mResponseListener.onError(new HttpAccessException(-102, Constant.Message.HTTP_CANCEL));
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        httpTaskStack.remove(this);
        dismissProgress();
        if (mResponseListener == null) {
            return;
        }
        if (result != null) {
            mResponseListener.onComplete(result);
        } else {
            // Every path in doInBackground that returns null sets mException first, so onError
            // gets a non-null exception.
            mResponseListener.onError(mException);
        }
    }

    /**
     * A failing dismiss is only printed, so the listener below is still called.
     */
    private void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            try {
                mProgress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels every running task; their listeners hear nothing more.
     */
    public static void stopAllHttpTask() {
        // Loops over a copy, so removals made by onCancelled cannot disturb the loop.
        for (OkHttpAsyncTask<?> task : new HashSet<OkHttpAsyncTask<?>>(httpTaskStack)) {
            // cancel(false) does not interrupt a post that is running. mUserCancelled stays false,
            // so the listener is not told.
            task.cancel(false);
        }
        // The set is emptied at once, before the cancelled tasks' onCancelled runs.
        httpTaskStack.clear();
    }
}
