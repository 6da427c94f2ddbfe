/*
 * Settings menu screen that binds a back button and three rows, and opens the matching screen for
 * each tap.
 */
package com.jalterel.u9dota.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalterel.u9dota.CommonApplication;
import com.jalterel.u9dota.R;

public class SettingActivity extends Activity implements View.OnClickListener {

	private TextView btnBack;
	private View vShare;
	private View vAbout;
	private View vSetting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		findView();
		((CommonApplication)getApplication()).addActivity(SettingActivity.this);
	}

	/**
	 * Registers this activity as the click listener of all four views, so every tap goes through
	 * onClick; it must run after setContentView, or findViewById finds no views.
	 */
	private void findView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		vShare = findViewById(R.id.vShare);
		vAbout = findViewById(R.id.vAbout);
		vSetting = findViewById(R.id.vSetting);
		btnBack.setOnClickListener(this);
		vShare.setOnClickListener(this);
		vAbout.setOnClickListener(this);
		vSetting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.vShare:
			Intent accountBind = new Intent(this, AccountBindActivity.class);
			startActivity(accountBind);
			break;
		case R.id.vSetting:
			Intent sysSettingIntent = new Intent(this, SystemSettingActivity.class);
			startActivity(sysSettingIntent);
			break;
		case R.id.vAbout:
			Intent aboutIntent = new Intent(this, AboutUsActivity.class);
			startActivity(aboutIntent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
