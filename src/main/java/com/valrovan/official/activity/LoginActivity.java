/*
 * Prefills the form with the most recent login record, hides the guest link unless the init result
 * allows guests, and hands login and guest login to LoginPresenter. The account checkbox opens and
 * closes a popup of records; picking a record or dismissing the popup unchecks the box. A login
 * here, or in ForgetPasswordActivity reported through onActivityResult, ends this screen; back
 * returns to IndexActivity.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.vo.UserBean;

import java.util.List;

/**
 * Account login, with the list of the accounts that logged in on this device (pick one to fill the
 * fields, or remove it).
 */
public class LoginActivity extends BaseActivity implements LoginContract.View {

	private ImageButton mBackIbtn;
	private View mRecordLayout;
	private EditText mAccountEdt, mPswEdt;
	private CheckBox mAccountChk, mPswChk;
	private Button mSubmitBtn;
	private TextView mGuestTxt, mForgetTxt;
	private PopupWindow mRecordWindow;

	/**
	 * One listener takes every click and check change and tells the views apart by id.
	 */
	private final LoginEvent mEvent = new LoginEvent();
	/**
	 * The presenter gets this activity as both its arguments; it reports a login back through
	 * onLoginSuccess.
	 */
	private final LoginContract.Presenter mPresenter = new LoginPresenter(this, this);

	public static void startLogin(Activity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln4_login"));

		mBackIbtn = (ImageButton) findViewById(id("ln4_login_back_ibtn"));
		mRecordLayout = findViewById(id("ln4_login_record_layout"));
		mAccountEdt = (EditText) findViewById(id("ln4_login_accout_edt"));
		mAccountChk = (CheckBox) findViewById(id("ln4_login_account_chk"));
		mPswEdt = (EditText) findViewById(id("ln4_login_psw_edt"));
		mPswChk = (CheckBox) findViewById(id("ln4_login_psw_chk"));
		mSubmitBtn = (Button) findViewById(id("ln4_login_submit_btn"));
		mGuestTxt = (TextView) findViewById(id("ln4_login_guest_txt"));
		mForgetTxt = (TextView) findViewById(id("ln4_login_forget_psw_txt"));

		mBackIbtn.setOnClickListener(mEvent);
		mSubmitBtn.setOnClickListener(mEvent);
		mGuestTxt.setOnClickListener(mEvent);
		mForgetTxt.setOnClickListener(mEvent);
		mPswChk.setOnCheckedChangeListener(mEvent);
		mAccountChk.setOnCheckedChangeListener(mEvent);

		if (!ValroVanContext.initResultBean.isGuest) {
			mGuestTxt.setVisibility(View.GONE);
		}
		List<UserBean> records = UserManager.getInstance(this).getLoginRecords();
		// With no records the account checkbox is hidden, so the popup cannot open; otherwise the
		// first record fills the fields.
		if (records.isEmpty()) {
			mAccountChk.setVisibility(View.INVISIBLE);
		} else {
			fill(records.get(0));
		}
	}

	@Override
	public void onBackPressed() {
		mEvent.back();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the forget password screen logged in: this screen is done too
		if (requestCode == ForgetPasswordActivity.REQUEST_CODE && resultCode == ForgetPasswordActivity.RESULT_FINISH) {
			finish();
		}
	}

	@Override
	public void onLoginSuccess(UserBean userBean) {
		checkCert(userBean);
		finish();
	}

	private void fill(UserBean user) {
		mAccountEdt.setText(user.getAccount());
		// The kept password fills the field too; the password checkbox decides whether it shows in
		// clear.
		mPswEdt.setText(user.getPassword());
	}

	private void showRecords() {
		// The records are read again each time the popup opens, and the adapter removes from this
		// same list, so list positions follow the removals.
		final List<UserBean> records = UserManager.getInstance(this).getLoginRecords();
		ListView list = (ListView) getLayoutInflater().inflate(layout("ln4_login_record_window"), null);
		list.setAdapter(new RecordAdapter(records));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				fill(records.get(position));
				// Unchecking the box also closes the popup, through onCheckedChanged.
				mAccountChk.setChecked(false);
			}
		});
		// The popup is as wide as the record row it drops below.
		mRecordWindow = new PopupWindow(list, mRecordLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mRecordWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Dismissing by any means unchecks the box, so the next check opens the popup
				// again; onCheckedChanged then finds it no longer showing and does nothing.
				mAccountChk.setChecked(false);
			}
		});
		mRecordWindow.showAsDropDown(mRecordLayout);
	}

	private class RecordAdapter extends BaseAdapter {
		private final List<UserBean> records;

		RecordAdapter(List<UserBean> records) {
			this.records = records;
		}

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View row, ViewGroup parent) {
			if (row == null) {
				// Rows are reused when the list hands one back; only a missing row is inflated.
				row = getLayoutInflater().inflate(layout("ln4_login_record_row"), parent, false);
			}
			((TextView) row.findViewById(id("ln4_login_record_txt"))).setText(records.get(position).getAccount());
			// The remove listener is set on each bind, so it holds the row's current position.
			row.findViewById(id("ln4_login_record_remove_ibtn")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes from the popup's list and from the stored records. With [a, b],
					// removing position 0 leaves [b]; if "a" was in the account field, both fields
					// are cleared.
					UserBean removed = records.remove(position);
					UserManager.getInstance(LoginActivity.this).removeLoginRecord(removed.getAccount());
					if (removed.getAccount().equals(mAccountEdt.getText().toString())) {
						mAccountEdt.setText("");
						mPswEdt.setText("");
					}
					notifyDataSetChanged();
					// After the last record goes, the popup closes and the checkbox hides, as when
					// the screen starts with no records.
					if (records.isEmpty()) {
						mRecordWindow.dismiss();
						mAccountChk.setVisibility(View.INVISIBLE);
					}
				}
			});
			return row;
		}
	}

	private class LoginEvent implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == mBackIbtn.getId()) {
				back();
			} else if (v.getId() == mSubmitBtn.getId()) {
				// The fields go to the presenter as typed, with no check here.
				UserBean user = new UserBean();
				user.setAccount(mAccountEdt.getText().toString());
				user.setPassword(mPswEdt.getText().toString());
				user.setType(UserBean.TYPE_ACCOUNT);
				mPresenter.doLogin(user);
			} else if (v.getId() == mGuestTxt.getId()) {
				mPresenter.doGuestLogin();
			} else if (v.getId() == mForgetTxt.getId()) {
				ForgetPasswordActivity.startForgetPassword(LoginActivity.this);
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			if (v.getId() == mPswChk.getId()) {
				// Checked shows the password in clear; unchecked masks it.
				mPswEdt.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
						: PasswordTransformationMethod.getInstance());
			} else if (v.getId() == mAccountChk.getId()) {
				if (isChecked) {
					showRecords();
				} else if (mRecordWindow != null && mRecordWindow.isShowing()) {
					mRecordWindow.dismiss();
				}
			}
		}

		/**
		 * The back button and the system back both end here.
		 */
		void back() {
			IndexActivity.startIndex(LoginActivity.this);
			finish();
		}
	}
}
