/*
 * Handles a notification event delivered as an Intent. The event name comes from the data URI's
 * authority and is mapped to a status code, while the message id, action code and body come from
 * extras and are stored on a new handler instance. The event is reported to the server through
 * NetworkManager whenever its status is known. Then, for click events only, the action code picks
 * one of three paths: open the body as a URI, bring the app's activity forward, or launch the
 * package named by the body.
 */
package com.valrovan.push.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.valrovan.push.IResponse;
import com.valrovan.push.dto.BaseResponse;
import com.valrovan.push.exception.ValroVanPushException;
import com.valrovan.push.util.AndroidUtil;
import com.valrovan.push.util.LogUtil;

public class NotifyActionHandler {
	/**
	 * Intent extra keys read by action; the ACTION_ codes are the values expected under
	 * EXTRA_ACTION.
	 */
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_ACTION = "action_type";
	public static final int ACTION_VIEW = 11;
	public static final int ACTION_LAUNCH = 12;
	public static final int ACTION_DOWNLOAD = 13;
	public static final int ACTION_NEWTASK = 14;
	public static final int ACTION_MARKET = 15;

	public static final String EXTRA_BODY = "action_body";
	/**
	 * Event names matched against the data URI authority; each maps to one private STATUS_ code.
	 */
	public static final String EVENT_SHOW = "show";
	public static final String EVENT_CLEAR = "clear";
	public static final String EVENT_CLICK = "click";
	private static final String TAG = "NotifyActionHandler";
	private static final int STATUS_SHOW = 11;
	private static final int STATUS_CLEAR = 12;
	private static final int STATUS_CLICK = 13;

	private int mStatus;
	private Context mContext;
	private String mMsgid;
	private int mAction;
	private String mBody;
	
	/**
	 * All fields are copied onto the instance before reporting because postReport and
	 * performAction both read them from there. A missing action extra defaults to ACTION_LAUNCH,
	 * so a click with no action type brings the app forward.
	 */
	public static void action(Context context, Intent intent) {
		String event = intent.getData().getAuthority();
		String msid = intent.getStringExtra(NotifyActionHandler.EXTRA_ID);
		int action = intent.getIntExtra(NotifyActionHandler.EXTRA_ACTION, ACTION_LAUNCH);
		String body = intent.getStringExtra(NotifyActionHandler.EXTRA_BODY);
		int status = getStatusCode(event);
		NotifyActionHandler handler = new NotifyActionHandler();
		handler.mContext = context;
		handler.mMsgid = msid;
		handler.mAction = action;
		handler.mBody = body;
		handler.mStatus = status;
		// An unknown event still reaches performAction, which then does nothing because the status
		// is not STATUS_CLICK.
		if (!handler.postReport()) {
			LogUtil.i(TAG, String.format("Unknow status: %s, event=%s", handler.mStatus, event));
		}
		handler.performAction();
	}
	
	/**
	 * An unmatched or null event returns 0, which postReport treats as nothing to report.
	 */
	private static int getStatusCode(String event) {
		if (EVENT_SHOW.equals(event)) {
			return STATUS_SHOW;
		} else if (EVENT_CLEAR.equals(event)) {
			return STATUS_CLEAR;
		} else if (EVENT_CLICK.equals(event)) {
			return STATUS_CLICK;
		}
		return 0;
	}

	/**
	 * Returns true once the report request is issued, not when it succeeds; the outcome arrives
	 * later through the listener.
	 */
	public boolean postReport() {
		if (mStatus != 0) {
			final NetworkManager network = new NetworkManager(mContext);
			IResponse<BaseResponse> listener = new IResponse<BaseResponse>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onError(ValroVanPushException exception) {
					// re-initialise and retry the report after a delay
					if(exception.getErrorCode() == 44002) {
						// Other error codes are dropped. Because the same listener is posted
						// again, a further 44002 schedules another retry in the same way.
						network.init(null, true);
						final IResponse listener = this;
						// new Handler() binds to the calling thread's Looper, so onError must run
						// on a thread that has one for the delayed retry to be posted.
						Handler handler=new Handler();           
						Runnable r=new Runnable() {
						    public void run() {
						    	network.postReport(listener, mMsgid, mStatus);
						    }
						};
						handler.postDelayed(r, 5000);
					}
				}

				@Override
				public void onComplete(BaseResponse response) {
				}
			};
			network.postReport(listener, mMsgid, mStatus);
			return true;
		}
		return false;
	}

	public void performAction() {

		if (mStatus == STATUS_CLICK) {
			switch (mAction) {
			case ACTION_VIEW:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// Here mBody must be a URI string; FLAG_ACTIVITY_NEW_TASK is needed because
				// mContext may not be an Activity.
				Uri uri = Uri.parse(mBody);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(uri);
				mContext.startActivity(intent);
				break;
			case ACTION_LAUNCH:

				// If starting the found class throws, or no class is found, the package's main
				// activity is launched instead.
				Class<?> launcher = AndroidUtil.getAppRunningClass(mContext);//获取该应用当前正在运行的activity的类名（可能是主界面activity）  
				if(null != launcher){
				try {
						Intent launchIntent = new Intent(mContext, launcher);
						// CLEAR_TOP brings an existing instance of the class forward and finishes
						// activities above it instead of stacking a new copy.
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mContext.startActivity(launchIntent);
					
				} catch (Exception e) {
					AndroidUtil.launchMainActivity(mContext, AndroidUtil.getAppPackageName(mContext));
					e.printStackTrace();
				}
				}else{
					AndroidUtil.launchMainActivity(mContext, AndroidUtil.getAppPackageName(mContext));
				}
				break;

			case ACTION_NEWTASK:
				// In this case mBody is a package name; a short toast is shown when
				// launchMainActivity returns false.
				if (!AndroidUtil.launchMainActivity(mContext, mBody)) {
					Toast.makeText(mContext, "应用未安装", Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
		}

	}
}
