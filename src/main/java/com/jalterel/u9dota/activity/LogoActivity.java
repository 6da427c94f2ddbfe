/*
 * Shows the splash layout for two seconds, then opens MainActivity with a slide-up transition and
 * finishes itself. Before that, onCreate initialises JPush and asks the application object to run
 * loadAllCatAndInsertDb. When NetUtil.checkNet passes, it also starts the AnalysisAdd task in the
 * background, which reports device and app details through BusinessHelper.analysisAdd.
 */
package com.jalterel.u9dota.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.jalterel.u9dota.CommonApplication;
import com.jalterel.u9dota.R;
import com.jalterel.u9dota.SystemException;
import com.jalterel.u9dota.helper.BusinessHelper;
import com.jalterel.u9dota.util.AndroidUtil;
import com.jalterel.u9dota.util.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoActivity extends Activity {

	private CommonApplication app;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (CommonApplication) getApplication();
		setContentView(R.layout.logo);
		JPushInterface.init(getApplicationContext());
		if (app != null) {
			app.loadAllCatAndInsertDb();
		}
		LinearLayout rlLogo = (LinearLayout) findViewById(R.id.vLogo);
		// Alpha goes from 1 to 1, so nothing visibly fades; the animation only serves as a 2000 ms
		// timer, and its end triggers the move to MainActivity.
		final AlphaAnimation aa = new AlphaAnimation(1, 1);
		aa.setDuration(2000);
		rlLogo.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				startActivity(new Intent(LogoActivity.this, MainActivity.class));
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				// Finishing removes the splash screen from the back stack, so pressing Back in
				// MainActivity does not return here.
				LogoActivity.this.finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		if(NetUtil.checkNet(LogoActivity.this)) {
			new AnalysisAdd().execute();
		}
		((CommonApplication)getApplication()).addActivity(LogoActivity.this);
	}
	
	class AnalysisAdd extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {	
			Display display = AndroidUtil.getScreenSize(LogoActivity.this);
			String screenSize = new StringBuilder().append(display.getWidth())
					.append("*").append(display.getHeight()).toString();		
			JSONObject obj = null;
			try {
				obj = new BusinessHelper().analysisAdd(AndroidUtil
						.getIMEI(LogoActivity.this),
						AndroidUtil.getSDKVersionNumber(), 
						AndroidUtil.getDeviceModel(LogoActivity.this),
						screenSize, 
						AndroidUtil.getAppVersionName(LogoActivity.this),
						AndroidUtil.getChannelId(LogoActivity.this));
			} catch (SystemException e) {
			}
			return obj;
		}

		@Override
		protected void onPostExecute(JSONObject obj) {
			super.onPostExecute(obj);
			if(obj != null) {
				if(obj.has("status")) {
					try {
						obj.getInt("status");
					} catch (JSONException e) {
					}
				}
			}
		}
		
	}

}
