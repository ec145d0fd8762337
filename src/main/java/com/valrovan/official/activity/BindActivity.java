/*
 * Phone-binding screen: the user enters a phone number, requests an SMS code and submits it, and
 * BindPresenter handles both requests. The presenter answers through the BindContract.View
 * methods. These lock the code button while a countdown runs, show the remaining seconds, and
 * unlock it when the countdown ends. A successful bind only shows a toast, and the screen stays
 * open.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.valrovan.official.contract.BindContract;
import com.valrovan.official.contract.impl.BindPresenter;
import com.valrovan.official.util.ToastUtils;

/**
 * 绑定activity
 */
public class BindActivity extends BaseActivity implements BindContract.View {

	private ImageButton mCloseIbtn;
	private EditText mPhoneEdt, mCodeEdt;
	private Button mCodeBtn, mSubmitBtn;

	private BindEvent mEvent = new BindEvent();
	/**
	 * Created in a field initializer, with this as both context and view.
	 */
	private BindContract.Presenter mPresenter = new BindPresenter(this, this);

	public static void startBind(Activity activity) {
		Intent intent = new Intent(activity, BindActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back simply finishes, the same as the close button.
		mEvent.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(layout("ln4_bind"));

		setupViews();
	}

	private void setupViews() {
		mCloseIbtn = (ImageButton) findViewById(id("ln4_bind_close_ibtn"));
		mPhoneEdt = (EditText) findViewById(id("ln4_bind_phone_edt"));
		mCodeEdt = (EditText) findViewById(id("ln4_bind_code_edt"));
		mCodeBtn = (Button) findViewById(id("ln4_bind_code_btn"));
		mSubmitBtn = (Button) findViewById(id("ln4_bind_submit_btn"));

		mCloseIbtn.setOnClickListener(mEvent);
		mCodeBtn.setOnClickListener(mEvent);
		mSubmitBtn.setOnClickListener(mEvent);
	}

	@Override
	public void sendSmsSucc() {
		// Turning off clicks blocks repeat code requests until smsCountDownFinish enables the
		// button again.
		mCodeBtn.setClickable(false);
	}

	@Override
	public void refeshSmsCountDown(int countdown) {
		// For example, a countdown of 45 shows "  45s  ", padded with two spaces on each side.
		mCodeBtn.setText("  " + countdown + "s  ");
	}

	@Override
	public void smsCountDownFinish() {
		mCodeBtn.setText(string("ln4_bind_sms"));
		mCodeBtn.setClickable(true);
	}

	@Override
	public void bindSucc(String phone) {
		ToastUtils.show(this, string("ln4_bind_success"));
	}

	private class BindEvent implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == mCloseIbtn.getId()) {
				close();
			} else if (v.getId() == mCodeBtn.getId()) {
				sendCode();
			} else if (v.getId() == mSubmitBtn.getId()) {
				// The text of both fields is passed exactly as typed; nothing is checked here.
				submit(mPhoneEdt.getText().toString(), mCodeEdt.getText().toString());
			}
		}

		void close() {
			finish();
		}

		void sendCode() {
			mPresenter.sendSmsCode(mPhoneEdt.getText().toString());
		}

		void submit(String phonenumber, String code) {
			mPresenter.bindPhone(phonenumber, code);
		}
	}
}
