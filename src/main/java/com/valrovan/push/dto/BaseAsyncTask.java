package com.valrovan.push.dto;

import android.content.Context;
import android.os.AsyncTask;

/**
 * AsyncTask base of the push HTTP tasks. It keeps the caller's context; subclasses do the work in
 * doInBackground after calling super.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	protected Context mContext;

	public BaseAsyncTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected Result doInBackground(Params... params) {
		return null;
	}
}
