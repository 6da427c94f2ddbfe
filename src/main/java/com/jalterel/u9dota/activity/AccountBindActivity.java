/*
 * Labels each of the two network buttons as bind or unbind from the state stored in
 * SharedPrefUtil. An unbound button signs in through SnsAuth and stores the returned token with
 * the current time in ms. A bound button asks for confirmation and clears the stored data on OK.
 * fillData runs after each change, so the labels follow the stored state.
 */
package com.jalterel.u9dota.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterel.u9dota.CommonApplication;
import com.jalterel.u9dota.R;
import com.jalterel.u9dota.util.SharedPrefUtil;

import sns.SnsAuth;
import sns.SnsClient;

/**
 * 账号绑定: binds the Sina Weibo and QQ accounts through the network's sign-in, or unbinds them.
 */
public class AccountBindActivity extends Activity implements View.OnClickListener {

	private TextView btnBack;
	private Button ibWeibo;
	private Button ibTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_bind);
		findView();
		fillData();
		((CommonApplication)getApplication()).addActivity(AccountBindActivity.this);
	}

	private void findView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		ibWeibo = (Button) findViewById(R.id.ibWeibo);
		ibTencent = (Button) findViewById(R.id.ibTencent);
		btnBack.setOnClickListener(this);
		ibWeibo.setOnClickListener(this);
		ibTencent.setOnClickListener(this);
	}

	private void fillData() {
		// The label depends only on the stored check, so it is refreshed by calling fillData again
		// rather than toggled.
		ibWeibo.setText(SharedPrefUtil.checkWeiboBind(this) ? R.string.unbind : R.string.account_bind);
		ibTencent.setText(SharedPrefUtil.checkQQBind(this) ? R.string.unbind : R.string.account_bind);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.ibWeibo:
			if (SharedPrefUtil.checkWeiboBind(this)) {
				createDialogUnbind(SnsClient.SINA_WEIBO).show();
			} else {
				// signIn returns its token directly in the click handler; its uid, access token
				// and expiry are stored as strings.
				SnsAuth.Token token = SnsAuth.signIn(SnsClient.SINA_WEIBO);
				// setWeiboInfo takes uid, token, expiry, time, while setQQInfo below takes token,
				// expiry, uid, time; keep each call's order.
				SharedPrefUtil.setWeiboInfo(this, token.uid, token.accessToken,
						String.valueOf(token.expiresIn), String.valueOf(System.currentTimeMillis()));
				Toast.makeText(this, R.string.account_bind_success, Toast.LENGTH_SHORT).show();
				fillData();
			}
			break;
		case R.id.ibTencent:
			if (SharedPrefUtil.checkQQBind(this)) {
				createDialogUnbind(SnsClient.QQ_ZONE).show();
			} else {
				SnsAuth.Token token = SnsAuth.signIn(SnsClient.QQ_ZONE);
				SharedPrefUtil.setQQInfo(this, token.accessToken, String.valueOf(token.expiresIn),
						token.uid, String.valueOf(System.currentTimeMillis()));
				Toast.makeText(this, R.string.account_bind_success, Toast.LENGTH_SHORT).show();
				fillData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only SINA_WEIBO clears the Weibo data; any other value clears the QQ data. Cancel just
	 * dismisses the dialog.
	 */
	private AlertDialog createDialogUnbind(final int network) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.unbind_promt);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (network == SnsClient.SINA_WEIBO) {
					SharedPrefUtil.clearWeiboBind(AccountBindActivity.this);
				} else {
					SharedPrefUtil.clearQQBind(AccountBindActivity.this);
				}
				fillData();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		return builder.create();
	}

}
