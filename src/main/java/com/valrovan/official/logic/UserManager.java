/*
 * Builds a LoginRequest for each kind of login or logout and posts it through OkHttpAsyncTask. On
 * success, post copies the answer into the caller's UserBean. onLoginSucc then makes that user
 * current and writes it as Gson JSON into private SharedPreferences, both as the auto-login user
 * and at the head of the record list. Logout clears the auto-login key but keeps the records.
 */
package com.valrovan.official.logic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.LoginRequest;
import com.valrovan.official.dto.UserResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs users in and out. The user of the last login is kept for auto login, and every account that
 * logged in on this device is kept, latest first, for the login screen's list.
 */
public class UserManager {
	private static UserManager sInstance;

	private final Context mContext;
	private final SharedPreferences mPrefs;
	private final Gson mGson = new Gson();

	private UserManager(Context context) {
		mContext = context;
		mPrefs = context.getSharedPreferences(Constant.Persistence.PREFERENCE_USER, Context.MODE_PRIVATE);
	}

	public static synchronized UserManager getInstance(Activity activity) {
		// The instance is rebuilt when the application context differs, so the returned instance
		// reads the preferences of the current one.
		if (sInstance == null || sInstance.mContext != activity.getApplicationContext()) {
			sInstance = new UserManager(activity.getApplicationContext());
		}
		return sInstance;
	}

	/** A user is kept from the last login and init allows auto login. */
	public boolean isAutoLogin(Activity activity) {
		return ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.is_autologin
				&& getAutoLoginUser(activity) != null;
	}

	public UserBean getAutoLoginUser(Activity activity) {
		// When nothing is saved, getString gives null and Gson's fromJson returns null for it, so
		// a null result means there is no saved user.
		return mGson.fromJson(mPrefs.getString(Constant.Persistence.KEY_AUTO_USER, null), UserBean.class);
	}

	/** Logs the kept user in again with its token. */
	public void doAutoLogin(Context context, UserBean user, IResponse<UserBean> listener) {
		LoginRequest request = new LoginRequest();
		request.setApiUrl(Constant.Api.TOKEN_LOGIN);
		request.setUnion_uid(user.getUnion_uid());
		request.setLogin_token(user.getLogin_token());
		post(context, request, user, listener);
	}

	public void login(Context context, UserBean user, IResponse<UserBean> listener) {
		LoginRequest request = new LoginRequest();
		request.setApiUrl(Constant.Api.LOGIN);
		request.setAccount(user.getAccount());
		request.setPassword(user.getPassword());
		post(context, request, user, listener);
	}

	/** The guest account of this device; the server makes it on the first guest login. */
	public void guestLogin(Context context, IResponse<UserBean> listener) {
		LoginRequest request = new LoginRequest();
		request.setApiUrl(Constant.Api.GUEST_LOGIN);
		// The device key is the ANDROID_ID joined to the package name by a hyphen, so two apps on
		// one device send different keys.
		request.setDevice(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
				+ "-" + context.getPackageName());
		post(context, request, new UserBean(), listener);
	}

	private void post(Context context, LoginRequest request, final UserBean user, final IResponse<UserBean> listener) {
		new OkHttpAsyncTask<UserResponse>(new IResponse<UserResponse>() {
			@Override
			public void onStart() {
				listener.onStart();
			}

			@Override
			public void onComplete(UserResponse response) {
				user.setAccount(response.data.account);
				// A null password leaves the stored one in place, for example the one typed at
				// login.
				if (response.data.password != null) {
					user.setPassword(response.data.password);
				}
				user.setUnion_uid(response.data.union_uid);
				user.setLogin_token(response.data.login_token);
				// The user is saved before the listener runs, so the listener already sees the
				// updated records and current user.
				onLoginSucc(user);
				listener.onComplete(user);
			}

			@Override
			public void onError(ValroVanException exception) {
				listener.onError(exception);
			}
		}, UserResponse.class, context).execute(request);
	}

	private void onLoginSucc(UserBean user) {
		ValroVanContext.currentUser = user;
		List<UserBean> records = getLoginRecords();
		// Any older entry of the account is dropped first, so logging in again moves it to the
		// front instead of duplicating it. For example, records [b, a] and a login as a give [a,
		// b].
		removeRecord(records, user.getAccount());
		records.add(0, user);
		mPrefs.edit().putString(Constant.Persistence.KEY_AUTO_USER, mGson.toJson(user))
				.putString(Constant.Persistence.KEY_RECORDS, mGson.toJson(records)).apply();
	}

	/** Ends the session on the server and here; the next login is not automatic. */
	public void logoutUser(Activity activity, UserBean user) {
		FloatManager.getInstance(activity).removeFloat();
		if (user != null) {
			LoginRequest request = new LoginRequest();
			request.setApiUrl(Constant.Api.LOGOUT);
			request.setUnion_uid(user.getUnion_uid());
			request.setLogin_token(user.getLogin_token());
			// The logout call runs with no listener and with the application context, so no dialog
			// shows and its result is ignored.
			new OkHttpAsyncTask<BaseResponse>(null, BaseResponse.class, activity.getApplicationContext()).execute(request);
		}
		ValroVanContext.currentUser = null;
		ValroVanContext.isLogin = false;
		// Only the auto-login key is removed. The record list stays, so the account still shows on
		// the login screen.
		mPrefs.edit().remove(Constant.Persistence.KEY_AUTO_USER).apply();
	}

	/** The accounts that logged in on this device, latest first. */
	public List<UserBean> getLoginRecords() {
		// An absent key parses the default "[]" into an empty list; the null check covers a stored
		// value that parses to null.
		List<UserBean> records = mGson.fromJson(mPrefs.getString(Constant.Persistence.KEY_RECORDS, "[]"),
				new TypeToken<List<UserBean>>() {}.getType());
		return records == null ? new ArrayList<UserBean>() : records;
	}

	public void removeLoginRecord(String account) {
		List<UserBean> records = getLoginRecords();
		removeRecord(records, account);
		mPrefs.edit().putString(Constant.Persistence.KEY_RECORDS, mGson.toJson(records)).apply();
	}

	private static void removeRecord(List<UserBean> records, String account) {
		for (int i = records.size() - 1; i >= 0; i--) {
			// Walking from the end lets remove(i) drop every match without skipping the next
			// index. Records with a null account never match.
			if (records.get(i).getAccount() != null && records.get(i).getAccount().equals(account)) {
				records.remove(i);
			}
		}
	}
}
