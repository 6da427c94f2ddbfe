/*
 * Prefills an editable text with the intent's title, a space and the url, then posts whatever the
 * user leaves there to the chosen network through SnsClient. Success shows a toast and closes the
 * screen; failure shows a toast and keeps the text for another try.
 */
package com.jalterel.u9dota.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterel.u9dota.CommonApplication;
import com.jalterel.u9dota.R;

import sns.SnsClient;

/**
 * Shares a video: "data" is its title, "url" its address, "extra_share_type" the network
 * (1 Sina Weibo, 2 Tencent Weibo, 4 QQ Zone).
 */
public class SnsShareActivity extends Activity implements View.OnClickListener {

	private TextView btnBack;
	private EditText weiboPostEt;
	private View btnShareToWeibo;
	private int shareType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_share);
		findView();
		fillData();
		((CommonApplication)getApplication()).addActivity(SnsShareActivity.this);
	}

	private void findView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		weiboPostEt = (EditText) findViewById(R.id.weibo_post_et);
		btnShareToWeibo = findViewById(R.id.btnShareToWeibo);
		btnBack.setOnClickListener(this);
		btnShareToWeibo.setOnClickListener(this);
	}

	private void fillData() {
		String title = getIntent().getStringExtra("data");
		String url = getIntent().getStringExtra("url");
		// Without the extra, the post goes to Sina Weibo.
		shareType = getIntent().getIntExtra("extra_share_type", SnsClient.SINA_WEIBO);
		weiboPostEt.setText(title + " " + url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.btnShareToWeibo:
			String content = weiboPostEt.getText().toString();
			// Only zero-length text is refused, and nothing is posted then.
			if (content.length() == 0) {
				Toast.makeText(this, R.string.weibo_content_is_empty, Toast.LENGTH_SHORT).show();
			} else if (SnsClient.post(shareType, content)) {
				Toast.makeText(this, R.string.publish_success, Toast.LENGTH_SHORT).show();
				this.finish();
			} else {
				Toast.makeText(this, R.string.publish_fail, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

}
