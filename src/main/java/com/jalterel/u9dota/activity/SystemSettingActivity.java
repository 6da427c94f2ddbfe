/*
 * System settings screen with two preference checkboxes and a cache-clearing row. onCreate binds
 * the views, then fillData copies the stored notify and Wi-Fi-only flags into the checkboxes and
 * shows the formatted cache size. Tapping a checkbox flips its stored flag, while the clear row
 * asks for confirmation, deletes cached files and resets the size label.
 */
package com.jalterel.u9dota.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalterel.u9dota.CommonApplication;
import com.jalterel.u9dota.R;
import com.jalterel.u9dota.imagecache.ImageCache;
import com.jalterel.u9dota.util.FileUtil;
import com.jalterel.u9dota.util.SharedPrefUtil;

import java.io.File;
import java.io.IOException;

/**
 * 系统设置
 */
public class SystemSettingActivity extends Activity implements View.OnClickListener {

	private TextView btnBack;
	private CheckBox cbSystemNotify;
	private CheckBox cbOnlyWifi;
	private View vClearCache;
	private TextView tvFileSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_setting);
		findView();
		fillData();
		((CommonApplication)getApplication()).addActivity(SystemSettingActivity.this);
	}
	
	/**
	 * The checkbox states must come from SharedPrefUtil, because onClick later writes the negation
	 * of the stored value rather than the box's own state; if the two started out of step, they
	 * would stay inverted.
	 */
	private void fillData() {
		boolean isAccess = SharedPrefUtil.getNotifySetting(this);
		cbSystemNotify.setChecked(isAccess);
		boolean isOnlyWifi = SharedPrefUtil.getWifiSetting(this);
		cbOnlyWifi.setChecked(isOnlyWifi);
		long fileSize = countCacheFileSize();
		String fileSizeStr = FileUtil.formatFileSize(fileSize);
		tvFileSize.setText(fileSizeStr);
	}
	
	private void findView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		cbSystemNotify = (CheckBox) findViewById(R.id.cbSystemNotify);
		cbOnlyWifi = (CheckBox) findViewById(R.id.cbOnlyWifi);
		vClearCache = findViewById(R.id.vClearCache);
		tvFileSize = (TextView) findViewById(R.id.tvFileSize);
		btnBack.setOnClickListener(this);
		cbSystemNotify.setOnClickListener(this);
		cbOnlyWifi.setOnClickListener(this);
		vClearCache.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.vClearCache:
			createDialogClearCache().show();
			break;
		case R.id.cbSystemNotify:
			// The CheckBox has already toggled itself when this runs, and flipping the stored flag
			// keeps both in step: e.g. stored true and the box now unchecked, so stored becomes
			// false.
			boolean isAccess = SharedPrefUtil.getNotifySetting(this);
			SharedPrefUtil.setNotifySetting(this, !isAccess);
			break;
		case R.id.cbOnlyWifi:
			boolean isOnlyWifi = SharedPrefUtil.getWifiSetting(this);
			SharedPrefUtil.setWifiSetting(this, !isOnlyWifi);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Confirm sits on the neutral button and cancel on the negative one; cancel has no action, so
	 * the dialog just closes.
	 */
	private Dialog createDialogClearCache(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("确定清除系统缓存数据么?");
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clearCacheFile();
				// The label is set to 0K directly rather than recounted with countCacheFileSize.
				tvFileSize.setText("0K");
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		return builder.create();
	}
	
	/**
	 * Sums FileUtil.getFileSize over the direct entries of two folders under the external cache
	 * dir, u9dota and http; a folder that does not exist adds 0. An IOException stops the scan and
	 * returns whatever was summed so far.
	 */
	private long countCacheFileSize() {
		String cachePath = ImageCache.getExternalCacheDir(this).getAbsolutePath();
		String appPath = cachePath+"/"+"u9dota";
		String httPath = cachePath+"/http";
		long fileSize = 0;
		try {
			File appDir = new File(appPath);
			if(appDir.exists()) {
				File[] appfiles = appDir.listFiles();
				for(File appFile:appfiles) {
					if(appFile.exists())
						fileSize += FileUtil.getFileSize(appFile);
				}
			}
			File httpDir = new File(httPath);
			if(httpDir.exists()) {
				File[] httpFiles = httpDir.listFiles();
				for(File httpFile:httpFiles) {
					if(httpFile.exists())
						fileSize += FileUtil.getFileSize(httpFile);
				}
			} 
		} catch (IOException e) {
		}
		return fileSize;
	}
	
	/**
	 * Deletes the direct entries of the same two folders that countCacheFileSize measures; the two
	 * folders themselves are kept.
	 */
	private void clearCacheFile() {
		String cachePath = ImageCache.getExternalCacheDir(SystemSettingActivity.this).getAbsolutePath();
		String appPath = cachePath+"/"+"u9dota";
		String httPath = cachePath+"/http";
		File appDir = new File(appPath);
		if(appDir.exists()) {
			File[] appfiles = appDir.listFiles();
			for(File appFile:appfiles) {
				if(appFile.exists())
					appFile.delete();
			}
		}
		File httpDir = new File(httPath);
		if(httpDir.exists()) {
			File[] httpFiles = httpDir.listFiles();
			for(File httpFile:httpFiles) {
				if(httpFile.exists())
					httpFile.delete();
			}
		}
	}

}
