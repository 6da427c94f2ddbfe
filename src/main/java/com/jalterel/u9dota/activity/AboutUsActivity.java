/*
 * Shows the app name and the version name from AndroidUtil in two text views, and the back button
 * finishes the screen. The activity registers with CommonApplication so that finishActivities can
 * close it with the rest.
 */
package com.jalterel.u9dota.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalterel.u9dota.CommonApplication;
import com.jalterel.u9dota.R;
import com.jalterel.u9dota.util.AndroidUtil;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {

	private TextView btnBack;
	private TextView tvName;
	private TextView tvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		findView();
		fillData();
		((CommonApplication)getApplication()).addActivity(AboutUsActivity.this);
	}

	/**
	 * Must run before fillData, which writes into the views found here.
	 */
	private void findView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvName = (TextView) findViewById(R.id.tvName);
		tvContent = (TextView) findViewById(R.id.tvContent);
		btnBack.setOnClickListener(this);
	}

	private void fillData() {
		tvName.setText(R.string.app_name);
		tvContent.setText(AndroidUtil.getAppVersionName(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		default:
			break;
		}
	}

}
