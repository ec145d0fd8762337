/*
 * Builds a column of buttons that each call the SDK, then gets the SDK instance, registers the
 * user listener, forwards onCreate and starts init, and a successful init asks for login at once.
 * The lifecycle overrides and onActivityResult pass each call on to the SDK instance that onCreate
 * stores in mSdk.
 */
package com.valrovan.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;

/**
 * The example game: what a game does with the SDK. It gets the SDK, registers the listeners
 * (printing what arrives), inits, then logs in; its buttons call the SDK; it passes on the
 * lifecycle calls. SplashActivity starts it (the mainActivity meta-data names it).
 */
public class GameActivity extends Activity {
	private ValroVanSdk mSdk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The button lambdas read mSdk when clicked, not when built, so setting mSdk further down
		// in onCreate is enough: clicks arrive only after onCreate has returned.
		addButton(layout, "Login", () -> mSdk.valroVanLogin(this));
		// The order id ends in the current time in milliseconds, so presses in different
		// milliseconds send different ids.
		addButton(layout, "Charge 6.00", () -> mSdk.valroVanCharge(this, "order-" + System.currentTimeMillis(),
				"60 gems", 600, "s1", "Hero", "10", true, "example", new CallbackHandler.OnChargeListener() {
					@Override
					public void onSuccess(PayResult payResult) {
						print("charge success " + payResult.getAmount());
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						print("charge failure " + errorCode + " " + errorMsg);
					}
				}));
		addButton(layout, "Set role data", () -> mSdk.setRoleData(this, role()));
		addButton(layout, "Open web", () -> mSdk.valrovanOpenWeb(this, "http://game.example/news"));
		addButton(layout, "Logout", () -> mSdk.valroVanLogout(this));
		// Both exit outcomes finish this activity; only the printed line tells them apart.
		addButton(layout, "Exit", () -> mSdk.ValroVanExit(this, new CallbackHandler.OnExitListener() {
			@Override
			public void onGameExit() {
				print("exit: game");
				finish();
			}

			@Override
			public void onChannelExit() {
				print("exit: channel");
				finish();
			}
		}));
		setContentView(layout);

		mSdk = ValroVanSdk.getInstance(this);
		// The user listener is registered before init starts, so the login that the init-success
		// callback starts already has a listener for its result.
		CallbackHandler.setOnUserListener(new CallbackHandler.OnUserListener() {
			@Override
			public void onLoginSuccess(String account, String unionUid, String loginToken) {
				print("login success " + account + " " + unionUid);
			}

			@Override
			public void onLoginFailure(int errorCode, String errorMsg) {
				print("login failure " + errorCode + " " + errorMsg);
			}

			@Override
			public void onLogout() {
				print("logout");
			}
		});
		// The SDK gets its onCreate before init, the same order the activity itself goes through.
		mSdk.onCreate(this);
		AppInfo appInfo = new AppInfo();
		appInfo.setAppId("2001");
		appInfo.setAppSeceret("official-app-key");
		mSdk.valroVanInit(this, appInfo, new CallbackHandler.OnInitListener() {
			@Override
			public void onSuccess() {
				print("init success");
				// GameActivity.this is needed because inside the anonymous listener plain this is
				// the listener. Logging in here is what lets the SDK open its login screen with no
				// tap.
				mSdk.valroVanLogin(GameActivity.this);
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				print("init failure " + errorCode + " " + errorMsg);
			}
		});
	}

	/**
	 * The role uses the same server "s1", name "Hero" and level "10" that the charge button sends.
	 */
	private static GameRoleBean role() {
		GameRoleBean role = new GameRoleBean();
		role.setRoleid("r1");
		role.setRolename("Hero");
		role.setServer_id("s1");
		role.setLevel("10");
		role.setType("3");
		return role;
	}

	private void addButton(LinearLayout layout, String text, Runnable action) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(v -> action.run());
		layout.addView(button);
	}

	static void print(String line) {
		System.out.println("[game] " + line);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mSdk.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mSdk.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSdk.onResume(this);
	}

	@Override
	protected void onPause() {
		// On the way down the SDK is told first and super runs after, the reverse of onStart and
		// onResume.
		mSdk.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		mSdk.onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mSdk.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mSdk.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mSdk.onActivityResult(requestCode, resultCode, data);
	}
}
