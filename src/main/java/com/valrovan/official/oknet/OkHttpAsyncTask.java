/*
 * Runs one request per task. onPreExecute registers the task and shows a dialog, doInBackground
 * posts and parses on a worker thread, and onPostExecute or onCancelled unregisters the task and
 * closes the dialog. Because doInBackground can only return the result, failures are kept in
 * mException and handed to onError afterwards.
 */
package com.valrovan.official.oknet;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.valrovan.official.common.Constant;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.HttpAccessException;
import com.valrovan.official.exception.ParseJsonException;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.GsonUtil;
import com.valrovan.official.view.ProgressDialogUI;

import java.util.HashSet;
import java.util.Set;

/**
 * Posts one request through OkHttpUtil and parses the returned "data" into the response class.
 * ret 0 reaches onComplete; any other ret, or a failure, reaches onError. Given an Activity, it
 * shows the loading dialog while it runs.
 */
public class OkHttpAsyncTask<Result extends BaseResponse> extends AsyncTask<BaseRequest, Void, Result> {

	/**
	 * Holds every task between onPreExecute and its finish, so that stopAllHttpTask can reach
	 * them.
	 */
	private static final Set<OkHttpAsyncTask<?>> httpTaskStack = new HashSet<OkHttpAsyncTask<?>>();

	private final IResponse<Result> mResponseListener;
	private final Class<Result> rspClazz;
	private final Context mContext;
	private ProgressDialogUI mProgress;
	private ValroVanException mException;

	public OkHttpAsyncTask(IResponse<Result> listener, Class<Result> clazz, Context context) {
		this.mResponseListener = listener;
		this.rspClazz = clazz;
		this.mContext = context;
	}

	@Override
	protected void onPreExecute() {
		httpTaskStack.add(this);
		if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
			mProgress = new ProgressDialogUI(mContext);
			mProgress.show();
		}
		if (mResponseListener != null) {
			mResponseListener.onStart();
		}
	}

	@Override
	protected Result doInBackground(BaseRequest... params) {
		BaseRequest request = params[0];
		try {
			String data = OkHttpUtil.getInstance(mContext).doPost(request);
			Result response = GsonUtil.getInstance().parse(rspClazz, data);
			// A null parse becomes code -101. A nonzero ret becomes an error with that ret and the
			// server's msg, so ret 2003 gives errorCode 2003.
			if (response == null) {
				mException = new ParseJsonException(-101, Constant.Message.HTTP_PARSE_ERROR, request.getApiUrl(), null);
			} else if (response.ret != 0) {
				mException = new HttpAccessException(response.ret, response.msg);
			} else {
				return response;
			}
		} catch (ValroVanException e) {
			mException = e;
		} catch (Exception e) {
			e.printStackTrace();
			mException = new HttpAccessException(-99, Constant.Message.HTTP_UNKNOW_ERROR, request.getApiUrl(), e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Result result) {
		finishTask();
		// With a null listener, as in logout, the task only closes the dialog.
		if (mResponseListener == null) {
			return;
		}
		if (result != null) {
			mResponseListener.onComplete(result);
		} else {
			mResponseListener.onError(mException);
		}
	}

	@Override
	protected void onCancelled() {
		finishTask();
	}

	private void finishTask() {
		httpTaskStack.remove(this);
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}

	/** Cancels every task still running; their listeners are not called. */
	public static void stopAllHttpTask() {
		// A copy of the set is walked because finishTask removes from it during the loop.
		// cancel(false) lets a running post finish, but AsyncTask then calls onCancelled instead
		// of onPostExecute, so no listener hears of the task.
		for (OkHttpAsyncTask<?> task : new HashSet<OkHttpAsyncTask<?>>(httpTaskStack)) {
			task.cancel(false);
			task.finishTask();
		}
		httpTaskStack.clear();
	}
}
