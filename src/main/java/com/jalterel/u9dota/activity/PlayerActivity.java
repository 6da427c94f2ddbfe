/*
 * Plays one video in a SurfaceView through MediaPlayer and scrolls timed viewer comments
 * ("barrage" entries) across it while it plays. onCreate reads the VideoBean and the "data_type"
 * extra and wires every view to the single onClick. surfaceCreated then either plays the bean's
 * URL at once or, for type 1001, fetches player data on a worker thread through LoadVideoPlayer
 * and videoDetailHandler before calling playVideo. onPrepared and onVideoSizeChanged each set a
 * flag, and whichever finds both flags set starts playback. A one-second Timer posts to handler,
 * which updates the seek bar and time text and launches due entries; SendBarrage posts a new entry
 * and adds it to the same list.
 */
package com.jalterel.u9dota.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterel.u9dota.CommonApplication;
import com.jalterel.u9dota.R;
import com.jalterel.u9dota.SystemException;
import com.jalterel.u9dota.bean.BarrageBean;
import com.jalterel.u9dota.bean.PlayerBean;
import com.jalterel.u9dota.bean.VideoBean;
import com.jalterel.u9dota.helper.BusinessHelper;
import com.jalterel.u9dota.util.AndroidUtil;
import com.jalterel.u9dota.util.DateUtil;
import com.jalterel.u9dota.util.FileUtil;
import com.jalterel.u9dota.util.NetUtil;
import com.jalterel.u9dota.util.StringUtil;
import com.jalterel.u9dota.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends Activity implements SurfaceHolder.Callback,
		MediaPlayer.OnBufferingUpdateListener, OnCompletionListener,
		MediaPlayer.OnPreparedListener, OnVideoSizeChangedListener ,View.OnClickListener{
	/**
	 * Message codes for videoDetailHandler: END carries a PlayerBean in msg.obj, START only shows
	 * the loading spinner.
	 */
	private static final int ASYNC_LOAD_VIDEO_URL_AND_OPEN_END = 14;
	private static final int ASYNC_LOAD_VIDEO_URL_AND_OPEN_START = 15;
	private SurfaceHolder holder;
	private String path;
	private MediaPlayer mMediaPlayer;
	private SurfaceView svStart;
	private ImageView ivPlay;
	private ProgressBar pbLoad;
	private ProgressDialog pd;
	private SeekBar seekBar;
	/**
	 * mIsVideoSizeKnown and mIsVideoReadyToBePlayed must both be true before startVideoPlayback
	 * runs; doCleanUp resets both for every new player.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	/**
	 * Set in onVideoSizeChanged to the screen width and the height scaled by the video's aspect;
	 * used for the surface's fixed size and for the scroll distance of each entry.
	 */
	private int mVideoWidth, mVideoHeight;
	private static final String TAG = "PlayerActivity";
	/**
	 * Message id that the timer sends once a second to refresh progress and launch entries.
	 */
	private static final int TASK_PLAY_TIME = 1;
	private Timer timer;
	private TimerTask timerTask;
	private VideoBean videoBean;
	
	private ImageView ivBarrageSetting,ivBarrageSend,ivBarrageClose,ivBarrageAtt,ivBarrageArrows;
	private View vPlayerAll,vPlay,vSend,vBack,vBarrageAll,vBarrageDialog;
	private TextView tvBarrageSetting,tvBarrageSend,tvBarrageClose,tvBarrageAtt,btnBack;
	private TextView  tvBarrageItem1,tvBarrageItem2,tvBarrageItem3,tvBarrageItem4,tvBarrageItem5,
	                  tvBarrageItem6, tvBarrageItem7, tvBarrageItem8,tvBarrageItem9,tvBarrageItem10,
	                  tvBarrageItem11,tvBarrageItem12,tvBarrageItem13,tvBarrageItem14;
	private View vBarrageOpt,vBarrageCloseLine,vBarrageAttLine,vBarrageSendLine;
	private View vBig,vMiddle,vSmall,vWhite,vYellow,vGreen,vDeepGreen,vPainRed,vPeonyRed;
	private View vCyan,vGray,vBlack,vRed,vLightBlue,vDeepBlue,vPurple,vDeepRed,vDarkRed,vDarkBlue;
	private Button btnConfirm,btnSend,btnCancel;
	private EditText etContent;
	private Dialog barrageDialog;
	private Animation barrageOutAnim,barrageInAnim;
	/**
	 * The fourteen lanes in a fixed mixed order; getRandomNum returns an index into this list, so
	 * the order only matters as a lookup.
	 */
	private List<View>  barrageItemList;
	private Animation topUpAnim,topDownAnim,bottbarUpAnim,bottbarDownAnim;
	private TextView tvTime;
	private Handler animationHandler;
	private Runnable runnable;
	private boolean isChicked = true;
	/**
	 * True while the control bars are shown or waiting to hide; a tap on the video brings them
	 * back only when this is false. It starts true because the bars are visible until toggleAnim
	 * hides them.
	 */
	private boolean isProcess = true;
	/**
	 * Displayed size of the surface, computed in startVideoPlayback from the video's own size and
	 * the screen.
	 */
	private int vWidth;
	private int vHeight;
	/**
	 * Device address sent with each posted entry; it stays null when there was no network at
	 * creation.
	 */
	private String ip;
	/**
	 * Entries sorted by time through ViewUtil.sortBarrageTime; it is only filled from fetched
	 * player data, so for other videos it stays null and the timer launches nothing.
	 */
	private List<BarrageBean> barrageBeans;
	private PlayerBean playerBean;
	private int lastNum;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		// The address is looked up only when a network is present, Wi-Fi first and the local
		// interface address as fallback.
		if (NetUtil.checkNet(this)) {
			ip = AndroidUtil.getWifiIp(this);
			if (StringUtil.isBlank(ip)) {
				ip = AndroidUtil.getLocalIpAddress();
			}
		}
		Log.i(TAG, "onCreate");
		videoBean = (VideoBean) getIntent().getSerializableExtra("data");
		// "data_type" defaults to 2; only 1 starts with entries shown, and the block further down
		// hides the barrage controls for any other value.
		videoType = getIntent().getIntExtra("data_type", 2);
		if(videoBean != null){
			// A type of 1001 makes surfaceCreated fetch the stream URL and entries from the server
			// instead of using the bean's own URL.
			type = videoBean.getType();
		}
		vPlayerAll = findViewById(R.id.vPlayerAll);
		vPlayerAll.setOnClickListener(this);
		pbLoad = (ProgressBar) findViewById(R.id.pbLoad);
		svStart = (SurfaceView) this.findViewById(R.id.svStart);
		svStart.setOnClickListener(this);
		holder = svStart.getHolder();
		// Playback cannot start here, because the player needs a surface; it starts from
		// surfaceCreated once the holder reports one.
		holder.addCallback(this);
		// The push-buffers type was required on older Android releases for a surface that
		// MediaPlayer draws into; newer releases set it automatically.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// 保持屏幕一直亮着不锁屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The call listener registered here is removed again in onDestroy.
		setPhoneListener();
		ivPlay = (ImageView) this.findViewById(R.id.ivPlay);
		seekBar = (SeekBar) this.findViewById(R.id.seekbar);
		tvTime = (TextView) this.findViewById(R.id.tvTime);
		btnBack = (TextView) this.findViewById(R.id.btnBack);
		ivPlay.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		btnBack.setOnClickListener(this);
		vBack = this.findViewById(R.id.viewBack);
		vPlay = this.findViewById(R.id.vPlay);
		vBarrageAll = this.findViewById(R.id.vBarrageAll);
		ivBarrageArrows = (ImageView) this.findViewById(R.id.ivBarrageArrows);
		vBarrageOpt = this.findViewById(R.id.vBarrageOpt);
		ivBarrageClose = (ImageView) this.findViewById(R.id.ivBarrageClose);
		tvBarrageClose = (TextView) this.findViewById(R.id.tvBarrageClose);
		vBarrageCloseLine = this.findViewById(R.id.vBarrageCloseLine);
		ivBarrageAtt = (ImageView) this.findViewById(R.id.ivBarrageAtt);
		tvBarrageAtt = (TextView) this.findViewById(R.id.tvBarrageAtt);
		vBarrageAttLine = this.findViewById(R.id.vBarrageAttLine);
		ivBarrageSend = (ImageView) this.findViewById(R.id.ivBarrageSend);
	    tvBarrageSend = (TextView) this.findViewById(R.id.tvBarrageSend);
	    vBarrageSendLine = this.findViewById(R.id.vBarrageSendLine);
	    ivBarrageSetting = (ImageView) this.findViewById(R.id.ivBarrageSetting);
		tvBarrageSetting = (TextView) this.findViewById(R.id.tvBarrageSetting);
		ivBarrageClose.setOnClickListener(this);
	    tvBarrageClose.setOnClickListener(this);
	    ivBarrageAtt.setOnClickListener(this);
		tvBarrageAtt.setOnClickListener(this);
		ivBarrageSend.setOnClickListener(this);
		tvBarrageSend.setOnClickListener(this);
		ivBarrageSetting.setOnClickListener(this);
		tvBarrageSetting.setOnClickListener(this);
		vSend = this.findViewById(R.id.vSend);
		btnCancel = (Button) this.findViewById(R.id.btnCancel);
		etContent = (EditText) this.findViewById(R.id.etContent);
		btnSend = (Button) this.findViewById(R.id.btnSend);
		vSend.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		tvBarrageItem1 = (TextView) this.findViewById(R.id.tvBarrageItem1);
		tvBarrageItem2 = (TextView) this.findViewById(R.id.tvBarrageItem2);
		tvBarrageItem3 = (TextView) this.findViewById(R.id.tvBarrageItem3);
		tvBarrageItem4 = (TextView) this.findViewById(R.id.tvBarrageItem4);
		tvBarrageItem5 = (TextView) this.findViewById(R.id.tvBarrageItem5);
		tvBarrageItem6 = (TextView) this.findViewById(R.id.tvBarrageItem6);
		tvBarrageItem7 = (TextView) this.findViewById(R.id.tvBarrageItem7);
		tvBarrageItem8 = (TextView) this.findViewById(R.id.tvBarrageItem8);
		tvBarrageItem9 = (TextView) this.findViewById(R.id.tvBarrageItem9);
		tvBarrageItem10 = (TextView) this.findViewById(R.id.tvBarrageItem10);
		tvBarrageItem11 = (TextView) this.findViewById(R.id.tvBarrageItem11);
		tvBarrageItem12 = (TextView) this.findViewById(R.id.tvBarrageItem12);
		tvBarrageItem13 = (TextView) this.findViewById(R.id.tvBarrageItem13);
		tvBarrageItem14 = (TextView) this.findViewById(R.id.tvBarrageItem14);
		barrageItemList = new ArrayList<View>();
		barrageItemList.add(tvBarrageItem6);
		barrageItemList.add(tvBarrageItem1);
		barrageItemList.add(tvBarrageItem9);
		barrageItemList.add(tvBarrageItem2);
		barrageItemList.add(tvBarrageItem8);
		barrageItemList.add(tvBarrageItem3);
		barrageItemList.add(tvBarrageItem5);
		barrageItemList.add(tvBarrageItem7);
		barrageItemList.add(tvBarrageItem4);
		barrageItemList.add(tvBarrageItem14);
		barrageItemList.add(tvBarrageItem12);
		barrageItemList.add(tvBarrageItem10);
		barrageItemList.add(tvBarrageItem11);
		barrageItemList.add(tvBarrageItem13);
		// The dialog content is inflated once and reused, so its views are looked up on
		// vBarrageDialog, not on the activity layout.
		vBarrageDialog = getLayoutInflater().inflate(R.layout.barrage_dialog, null);
		btnConfirm = (Button) vBarrageDialog.findViewById(R.id.btnConfirm);
		vBig = vBarrageDialog.findViewById(R.id.vBig);
		vMiddle = vBarrageDialog.findViewById(R.id.vMiddle);
		vSmall = vBarrageDialog.findViewById(R.id.vSmall);
		vWhite = vBarrageDialog.findViewById(R.id.vWhite);
		vYellow = vBarrageDialog.findViewById(R.id.vYellow);
		vGreen = vBarrageDialog.findViewById(R.id.vGreen);
		vDeepGreen = vBarrageDialog.findViewById(R.id.vDeepGreen);
		vPainRed = vBarrageDialog.findViewById(R.id.vPainRed);
		vPeonyRed = vBarrageDialog.findViewById(R.id.vPeonyRed);
		vCyan = vBarrageDialog.findViewById(R.id.vCyan);
		vGray = vBarrageDialog.findViewById(R.id.vGray);
		vBlack = vBarrageDialog.findViewById(R.id.vBlack);
		vRed = vBarrageDialog.findViewById(R.id.vRed);
		vLightBlue = vBarrageDialog.findViewById(R.id.vLightBlue);
		vDeepBlue = vBarrageDialog.findViewById(R.id.vDeepBlue);
		vPurple = vBarrageDialog.findViewById(R.id.vPurple);
		vDeepRed = vBarrageDialog.findViewById(R.id.vDeepRed);
		vDarkRed = vBarrageDialog.findViewById(R.id.vDarkRed);
		vDarkBlue = vBarrageDialog.findViewById(R.id.vDarkBlue);
		// cancelChecked walks this list to clear the highlight of every swatch before one is
		// marked as chosen.
		colorList = new ArrayList<View>();
		colorList.add(vWhite);
		colorList.add(vYellow);
		colorList.add(vGreen);
		colorList.add(vDeepGreen);
		colorList.add(vPainRed);
		colorList.add(vPeonyRed);
		colorList.add(vCyan);
		colorList.add(vGray);
		colorList.add(vBlack);
		colorList.add(vRed);
		colorList.add(vLightBlue);
		colorList.add(vDeepBlue);
		colorList.add(vPurple);
		colorList.add(vDeepRed);
		colorList.add(vDarkRed);
		colorList.add(vDarkBlue);
		btnConfirm.setOnClickListener(this);
		vBig.setOnClickListener(this);
		vMiddle.setOnClickListener(this);
		vSmall.setOnClickListener(this);
		vWhite.setOnClickListener(this);
		vYellow.setOnClickListener(this);
		vGreen.setOnClickListener(this);
		vDeepGreen.setOnClickListener(this);
		vPainRed.setOnClickListener(this);
		vPeonyRed.setOnClickListener(this);
		vCyan.setOnClickListener(this);
		vGray.setOnClickListener(this);
		vBlack.setOnClickListener(this);
		vRed.setOnClickListener(this);
		vLightBlue.setOnClickListener(this);
		vDeepBlue.setOnClickListener(this);
		vPurple.setOnClickListener(this);
		vDeepRed.setOnClickListener(this);
		vDarkRed.setOnClickListener(this);
		vDarkBlue.setOnClickListener(this);
		barrageDialog = createBarrageDialog();
		topUpAnim = AnimationUtils.loadAnimation(this,R.anim.topbar_up);
		topDownAnim = AnimationUtils.loadAnimation(this,R.anim.topbar_down);
		bottbarUpAnim = AnimationUtils.loadAnimation(this, R.anim.bottombar_up);
		bottbarDownAnim = AnimationUtils.loadAnimation(this,
				R.anim.bottombar_down);
		// Schedules the first auto-hide of the control bars 3 s after start; it also creates
		// barrageInAnim, which titleDown reuses later.
		toggleAnim ();
		pd = new ProgressDialog(this);
		pd.setMessage("加载中...");

		// With videoType 1 the close item reads "close"; otherwise it reads "open" and the close,
		// send and setting items are hidden, leaving the attention item as the only barrage
		// control.
		if(videoType == 1){
			ivBarrageClose.setImageResource(R.drawable.ic_close_tanmu);
			tvBarrageClose.setText("关闭弹幕");
		}else{
			ivBarrageClose.setImageResource(R.drawable.ic_resource);
			tvBarrageClose.setText("打开弹幕");
			ivBarrageClose.setVisibility(View.GONE);
		    tvBarrageClose.setVisibility(View.GONE);
		    vBarrageCloseLine.setVisibility(View.GONE);
		    vBarrageAttLine.setVisibility(View.GONE);
		    ivBarrageSend.setVisibility(View.GONE);
		    tvBarrageSend.setVisibility(View.GONE);
		    vBarrageSendLine.setVisibility(View.GONE);
		    
		    ivBarrageSetting.setVisibility(View.GONE);
		    tvBarrageSetting.setVisibility(View.GONE);
		}
		((CommonApplication) getApplication()).addActivity(PlayerActivity.this);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * The seek bar's max is the duration in ms, set on each tick by handler, so its progress is a
	 * position in ms passed straight to seekTo. Releasing the thumb restarts the timer if
	 * completion stopped it and resumes playback if paused.
	 */
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Before the player exists (the video still loading) there is nothing to seek.
			if (mMediaPlayer == null) {
				return;
			}
			int position = seekBar.getProgress();
			mMediaPlayer.seekTo(position);
			if (timer == null) {
				startTask();
			}
			if (!mMediaPlayer.isPlaying()) {
				mMediaPlayer.start();
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
	};
	/**
	 * Position in ms restored from saved state; startVideoPlayback seeks there when it is above 0.
	 */
	private int currentPosition=0;
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// When no player existed at save time the key is absent, getInt returns 0, and no seek
		// happens later.
		currentPosition=savedInstanceState.getInt("currentPosition");
		Log.i(TAG,"onRestoreInstanceState|currentPosition:"+currentPosition);
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(mMediaPlayer!=null){
			int position=mMediaPlayer.getCurrentPosition();
			Log.i(TAG,"onSaveInstanceState:"+position);
			outState.putInt("currentPosition",position);
		}
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onClick(View v) {
		// One handler for every clickable view in the layout and the style dialog, chosen by view
		// id.
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		// Play/pause toggle; the timer is restarted when resuming after completion cleared it, and
		// the icon always shows the action the next tap will take.
		case R.id.ivPlay:
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					ivPlay.setImageResource(R.drawable.ic_play);
				} else {
					if (timer == null) {
						startTask();
					}
					mMediaPlayer.start();
					ivPlay.setImageResource(R.drawable.ic_pause);
				}
			}
			break;
		// Each swatch's tag holds a colour string with a '#', which is stored with the '#'
		// replaced by an apostrophe; the renderer in handler turns it back. For example a tag
		// "#FF0000" becomes "'FF0000".
		case R.id.vWhite:
			cancelChecked();
			vWhite.setBackgroundResource(R.drawable.orange_line_bg);
			String white = (String) vWhite.getTag();
			textColor = white.replace("#", "'");
			break;
		case R.id.vYellow:
			cancelChecked();
			vYellow.setBackgroundResource(R.drawable.orange_line_bg);
			String yellow = (String) vYellow.getTag();
			textColor = yellow.replace("#", "'");
			break;
		case R.id.vGreen:
			cancelChecked();
			vGreen.setBackgroundResource(R.drawable.orange_line_bg);
			String green = (String) vGreen.getTag();
			textColor = green.replace("#", "'");
			break;
		case R.id.vDeepGreen:
			cancelChecked();
			vDeepGreen.setBackgroundResource(R.drawable.orange_line_bg);
			String deepGreen = (String) vDeepGreen.getTag();
			textColor = deepGreen.replace("#", "'");
			break;
		case R.id.vPainRed:
			cancelChecked();
			vPainRed.setBackgroundResource(R.drawable.orange_line_bg);
			String painRed = (String) vPainRed.getTag();
			textColor = painRed.replace("#", "'");
			break;
		case R.id.vPeonyRed:
			cancelChecked();
			vPeonyRed.setBackgroundResource(R.drawable.orange_line_bg);
			String peonyRed = (String) vPeonyRed.getTag();
			textColor = peonyRed.replace("#", "'");
			break;
		case R.id.vCyan:
			cancelChecked();
			vCyan.setBackgroundResource(R.drawable.orange_line_bg);
			String cyan = (String) vCyan.getTag();
			textColor = cyan.replace("#", "'");
			break;
		case R.id.vGray:
			cancelChecked();
			vGray.setBackgroundResource(R.drawable.orange_line_bg);
			String gray = (String) vGray.getTag();
			textColor = gray.replace("#", "'");
			break;
		case R.id.vBlack:
			cancelChecked();
			vBlack.setBackgroundResource(R.drawable.orange_line_bg);
			String black = (String) vBlack.getTag();
			textColor = black.replace("#", "'");
			break;
		case R.id.vRed:
			cancelChecked();
			vRed.setBackgroundResource(R.drawable.orange_line_bg);
			String red = (String) vRed.getTag();
			textColor = red.replace("#", "'");
			break;
		case R.id.vLightBlue:
			cancelChecked();
			vLightBlue.setBackgroundResource(R.drawable.orange_line_bg);
			String lightBlue = (String) vLightBlue.getTag();
			textColor = lightBlue.replace("#", "'");
			break;
		case R.id.vDeepBlue:
			cancelChecked();
			vDeepBlue.setBackgroundResource(R.drawable.orange_line_bg);
			String deepBlue = (String) vDeepBlue.getTag();
			textColor = deepBlue.replace("#", "'");
			break;
		case R.id.vPurple:
			cancelChecked();
			vPurple.setBackgroundResource(R.drawable.orange_line_bg);
			String purple = (String) vPurple.getTag();
			textColor = purple.replace("#", "'");
			break;
		case R.id.vDeepRed:
			cancelChecked();
			vDeepRed.setBackgroundResource(R.drawable.orange_line_bg);
			String deepRed = (String) vDeepRed.getTag();
			textColor = deepRed.replace("#", "'");
			break;
		case R.id.vDarkRed:
			cancelChecked();
			vDarkRed.setBackgroundResource(R.drawable.orange_line_bg);
			String darkRed = (String) vDarkRed.getTag();
			textColor = darkRed.replace("#", "'");
			break;
		case R.id.vDarkBlue:
			cancelChecked();
			vDarkBlue.setBackgroundResource(R.drawable.orange_line_bg);
			String darkBlue = (String) vDarkBlue.getTag();
			textColor = darkBlue.replace("#", "'");
			break;
		// Confirm only closes the dialog, because each size or colour choice takes effect as soon
		// as it is tapped.
		case R.id.btnConfirm:
			barrageDialog.dismiss();
			break;
		// Sizes are kept as strings ("35", "25", "18") because they are sent as text with the
		// posted entry; the orange outline moves to the chosen size.
		case R.id.vBig:
			vBig.setBackgroundResource(R.drawable.orange_line_bg);
			vMiddle.setBackgroundDrawable(null);
			vSmall.setBackgroundDrawable(null);
			textSize = "35";
			break;
		case R.id.vMiddle:
			vMiddle.setBackgroundResource(R.drawable.orange_line_bg);
			vBig.setBackgroundDrawable(null);
			vSmall.setBackgroundDrawable(null);
			textSize = "25";
			break;
		case R.id.vSmall:
			vSmall.setBackgroundResource(R.drawable.orange_line_bg);
			vBig.setBackgroundDrawable(null);
			vMiddle.setBackgroundDrawable(null);
			textSize = "18";
			break;
		// A tap on the video shows the bars only when they are hidden; the pending hide is removed
		// first, then titleDown shows them and schedules a new hide.
		case R.id.vPlayerAll:
		case R.id.svStart:
			if(!isProcess){
				if (animationHandler != null) {
					animationHandler.removeCallbacks(runnable);
				}
				titleDown ();
			}
			break;
		// Cancel hides the keyboard, clears the text and slides the send panel away without
		// posting.
		case R.id.btnCancel:
			InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(etContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			etContent.setText("");
			vSend.startAnimation(bottbarDownAnim);
			vSend.setVisibility(View.GONE);
			break;
		// Posting needs a network, non-blank trimmed text and a playing video, because SendBarrage
		// takes its time stamp from the current play position. The panel stays open until the post
		// succeeds.
		case R.id.btnSend:
			InputMethodManager  inputManager1 = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			inputManager1.hideSoftInputFromWindow(etContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			boolean isNet = NetUtil.checkNet(this);
			if(!isNet){
				Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
				return;
			}
			String videoID = videoBean.getYoukuID();
			String content = etContent.getText().toString().trim();
			if(!StringUtil.isBlank(content)){
				boolean isPlay = false;
				if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
					isPlay = true;
					new SendBarrage(videoID,content).execute();
				}
				if(!isPlay){
					Toast.makeText(this, "视频没有播放,不能发表评论", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		// Toggles videoType between 1 and 2; handler launches entries only while it is 1, so
		// turning it off pauses display without clearing the list.
		case R.id.ivBarrageClose:
		case R.id.tvBarrageClose:
			if(videoType == 1){
				ivBarrageClose.setImageResource(R.drawable.ic_resource);
				tvBarrageClose.setText("打开弹幕");
				videoType = 2;
			}else{
				ivBarrageClose.setImageResource(R.drawable.ic_close_tanmu);
				tvBarrageClose.setText("关闭弹幕");
				videoType = 1;
			}
			break;
		// Reads the saved attention list stored under the fixed key, matches the current video by
		// id (an id of 0 never counts as a match), then appends it and rewrites the whole file.
		// For two saved beans a and b plus the current c, the text written is "{video:[a,b,c]}",
		// each part from the bean's toString.
		case R.id.ivBarrageAtt:
		case R.id.tvBarrageAtt:
			String uid = "57f1945d698592df47bdb5a13a6ccdf8";
			List<VideoBean> videoBeans = FileUtil.getVideosFromLocalAttention(this, uid);
			boolean isSaved = false;
			int size = 0;
			if(videoBeans != null ){
				size = videoBeans.size();
				int videoID1 = videoBean.getId();
				for(int i = 0;i < size;i++){
					VideoBean bean = videoBeans.get(i);
					int id =  bean.getId();
					if(id == videoID1 && id != 0){
						isSaved = true;
						break;
					}
				}
			}
			if(videoBeans == null){
				videoBeans = new ArrayList<VideoBean>();
			}
			if(isSaved){
				Toast.makeText(this, "已经关注过该视频", Toast.LENGTH_SHORT).show();	
			}else{
				videoBeans.add(videoBean);
				size +=1;
				String data = "{video:[";
				for(int i = 0;i< size;i++){
					VideoBean bean = videoBeans.get(i);
					data += bean.toString();
					if(i != size-1){
						data += ",";
					}
				}
				data += "]}";
				FileUtil.saveTextToFile(this, data, uid);
				Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();	
			}
			break;
		case R.id.ivBarrageSend:
		case R.id.tvBarrageSend:
			vSend.startAnimation(bottbarUpAnim);
			vSend.setVisibility(View.VISIBLE);
			break;
		case R.id.ivBarrageSetting:
		case R.id.tvBarrageSetting:
			barrageDialog.show();
			break;
		default:
			break;
		}
	}
	/**
	 * 来电时暂停播放，电话空闲时继续播放
	 */
	private PhoneStateListener mPhoneStateListener;
	/**
	 * pausedByCall is set only when a call pauses a video that was playing, so ending the call
	 * never starts a video the user had paused.
	 */
	private TelephonyManager mTelephonyManager;
	private boolean pausedByCall;
	/**
	 * Any state other than idle, ringing or an active call, pauses playback.
	 */
	private void setPhoneListener() {
		/** 设置电话监听器 */
		mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		/** 添加电话监听 */
		mPhoneStateListener = new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber) {
				// The idle state resumes playback only when the call paused it.
				if (state == TelephonyManager.CALL_STATE_IDLE) {
					// 当前为空闲状态
					if (mMediaPlayer != null && pausedByCall) {
						mMediaPlayer.start();
					}
					pausedByCall = false;
				} else {
					// 当前为来电状态, 暂停播放
					if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
						mMediaPlayer.pause();
						pausedByCall = true;
					}
				}
			}
		};
		mTelephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}
	/**
	 * Releases the player, stops listening for calls and cancels the timer so no tick reaches a
	 * finished activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "PlayerActivity:onDestroy");
		releaseMediaPlayer();
		doCleanUp();
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		stopTask();
	}
	private void playVideo(String path) {
		// Resetting the size and ready flags makes the new player wait for its own onPrepared and
		// onVideoSizeChanged before starting. A player from an earlier surface is released first.
		releaseMediaPlayer();
		// Size and ready flags are cleared so stale values from an earlier player cannot trigger
		// startVideoPlayback.
		doCleanUp();
		pbLoad.setVisibility(View.VISIBLE);
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setDisplay(holder);
			// 异步装载
			mMediaPlayer.prepareAsync();
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			// 设置声音
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			// A failure is only logged: the spinner stays visible and no playback starts.
			Log.e(TAG, "error: " + e.getMessage(), e);
		}
	}
	/**
	 * Also called from onDestroy; after this both flags are false until the next player reports
	 * in.
	 */
	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}
	/**
	 * Scales the surface to fit the screen while keeping the aspect, then centres it. Both
	 * branches use the same sum: ratio = max(videoW/screenW, videoH/screenH), each side divided by
	 * it. A 640x360 video on a 1280x720 screen has ratio 0.5 and becomes 1280x720; a 1920x1080
	 * video on 1280x800 has ratio 1.5 and becomes 1280x720.
	 */
	private void startVideoPlayback() {
		Log.v(TAG, "startVideoPlayback:" + mVideoWidth + "-" + mVideoHeight);
		holder.setFixedSize(mVideoWidth, mVideoHeight);
		mMediaPlayer.start();
		vWidth = mMediaPlayer.getVideoWidth();
		vHeight = mMediaPlayer.getVideoHeight();
		Log.i(TAG, "width:"+AndroidUtil.getScreenSize(this).getWidth()+";height:"+AndroidUtil.getScreenSize(this).getHeight());
		if(vWidth <= AndroidUtil.getScreenSize(this).getWidth() && vHeight <= AndroidUtil.getScreenSize(this).getHeight()){
			float wRatio = (float) vWidth / (float) AndroidUtil.getScreenSize(this).getWidth();
			float hRatio = (float) vHeight / (float) AndroidUtil.getScreenSize(this).getHeight();
			float ratio = Math.max(wRatio, hRatio);
			vWidth = (int) Math.ceil((float) vWidth / ratio);
			vHeight = (int) Math.ceil((float) vHeight / ratio);
			Log.i(TAG, "vWidth:"+vWidth+"|vHeight:"+vHeight);
			LayoutParams flp = new FrameLayout.LayoutParams(vWidth, vHeight);
			flp.gravity = Gravity.CENTER;
			svStart.setLayoutParams(flp);
		}else{	
			float wRatio = (float) vWidth / (float) AndroidUtil.getScreenSize(this).getWidth();
			float hRatio = (float) vHeight / (float) AndroidUtil.getScreenSize(this).getHeight();
			float ratio = Math.max(wRatio, hRatio);
			vWidth = (int) Math.ceil((float) vWidth / ratio);
			vHeight = (int) Math.ceil((float) vHeight / ratio);
			Log.i(TAG, "--------vWidth:"+vWidth+"|vHeight:"+vHeight);
			LayoutParams flp = new FrameLayout.LayoutParams(vWidth, vHeight);
			flp.gravity = Gravity.CENTER;
			svStart.setLayoutParams(flp);
		}
		// Seeks to the position saved before the activity was recreated.
		if(currentPosition>0){
			mMediaPlayer.seekTo(currentPosition);
		}
	}
	/**
	 * Pauses when the activity leaves the foreground; pausedByCall is not set, so the call
	 * listener will not restart it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}
	/**
	 * Nulling the field lets every other null check treat the player as gone.
	 */
	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	/**
	 * Sizes of 0 are rejected before the division below. Otherwise the width becomes the screen
	 * width and the height follows the aspect: on a 1080 px screen a 640x360 video gives
	 * 1080*360/640 = 607 with integer division.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.v(TAG, "onVideoSizeChanged called");
		if (width == 0 || height == 0) {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
			return;
		}
		mIsVideoSizeKnown = true;
		mVideoWidth = AndroidUtil.getScreenSize(this).getWidth();
		mVideoHeight = mVideoWidth * height / width;
		Log.e("=====", mVideoWidth + ";" + mVideoHeight);
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}
	/**
	 * Hides the spinner and starts playback only if the size is already known, otherwise
	 * onVideoSizeChanged starts it. The timer is started either way, and startTask cancels any
	 * earlier one.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d(TAG, "onPrepared called");
		pbLoad.setVisibility(View.GONE);
		mIsVideoReadyToBePlayed = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
		startTask();
	}
	/**
	 * Stops the ticks and shows the play icon; the seek bar or the play button starts the timer
	 * again.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		stopTask();
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.i("PlayActivity", "onBufferingUpdate:" + percent);
	}
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		Log.e(TAG, "surfaceChanged:" + width + "," + height);
	}
	/**
	 * For type 1001, a path that already holds an ".mp4" URL with entries loaded (the surface
	 * created again after an earlier fetch) is played directly; otherwise the data is fetched on a
	 * worker thread. Other types play the bean's URL at once.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// 下面开始实例化MediaPlayer对象
		if(type == 1001){
			if (barrageBeans != null && !StringUtil.isBlank(path) && path.lastIndexOf(".mp4") != -1) {
				playVideo(path);
			} else {
				boolean isNet = NetUtil.checkNet(this);
				if (isNet) {
					if (videoBean != null) {
						String webVideoId = videoBean.getWebvideoId();
						Thread thread = new Thread(new LoadVideoPlayer(
								webVideoId, "3gphd", true));
						thread.start();
					}
				} else {
					Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
				}
			} 
		}else{
			if (videoBean != null) {
				path = videoBean.getUrl();
				playVideo(path);
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}

	/**
	 * Style of entries posted from this screen, changed in the dialog; the colour uses the
	 * apostrophe form produced in onClick.
	 */
	private String textColor = "FFFFFF";
	private String textSize = "25";
	/**
	 * Created with the activity on the main thread, so timer ticks from the Timer thread are
	 * handled here, where views can be changed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Log.i(TAG, "handleMessage");
			int what = msg.what;
			switch (what) {
			case TASK_PLAY_TIME:
				if(mMediaPlayer != null && mMediaPlayer.isPlaying() ){
					int currentPosition = mMediaPlayer.getCurrentPosition();
					Log.i(TAG, "currentPosition:"+currentPosition);
					int total = mMediaPlayer.getDuration();
					seekBar.setMax(total);
					seekBar.setProgress(currentPosition);
					tvTime.setText(DateUtil.millSecondToDateExt(currentPosition,"HH:mm:ss") + "/" 
							+ DateUtil.millSecondToDateExt(total,"HH:mm:ss"));
					// Entries are launched only when the list is loaded and display is on.
					if (barrageBeans != null && videoType == 1) {
						int num = 0;
						BarrageBean bb = null;
						int size = barrageBeans.size();
						if (size > 0) {
							// 取已到时间且尚未显示的最后一条弹幕
							for (int i = 0; i < size; i++) {
								BarrageBean barrageBean = barrageBeans.get(i);
								String time = barrageBean.getStime();
								boolean isSend = barrageBean.isSend();
								if (!StringUtil.isBlank(time)) {
									float _time = Float.parseFloat(time) * 1000;
									if (currentPosition >= _time) {
										if (!isSend) {
											bb = barrageBean;
											num = i;
										}
									} else {
										break;
									}
								}
							}
							if(bb != null){
								barrageBeans.get(num).setSend(true);
								String message = bb.getMessage();
								String color = bb.getColor();
								String fontSize = bb.getSize();
								// A random lane that has not been used in the current round of
								// getRandomNum.
								int _num = getRandomNum(barrageItemList.size());
								final TextView tvItem = (TextView) barrageItemList.get(_num);
								tvItem.setText(message);
								TextPaint paint = tvItem.getPaint();
								// The width is measured on the plain text, before the styled HTML
								// version is set, and drives both distance and duration.
								final float tvItemWidth = paint.measureText(message);
								tvItem.setText(Html.fromHtml("<font size=\"" + fontSize + "px"
										+ "\" color=" + color.replace("'", "#") + ">" + TextUtils.htmlEncode(message)
										+ "</font>"));
								// The text moves from its own width to the left edge minus the
								// video width, its width and 150 px. Duration is 45000 * width /
								// (mVideoWidth + width + 150); a 200 px entry on 1080 px gives
								// about 6293 ms, so longer entries stay on screen longer.
								TranslateAnimation tanimiation = new TranslateAnimation(
										tvItemWidth, -(150 + tvItemWidth+ mVideoWidth), 0, 0);
								tanimiation.setDuration((int) (45000 * (tvItemWidth / (mVideoWidth + tvItemWidth + 150))));
								tanimiation.setFillBefore(true);
								tanimiation.setFillEnabled(true);
								tanimiation.setAnimationListener(new AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
										
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
										
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										// Clears the lane once the entry has scrolled past, so the
										// lane can be reused.
										tvItem.setText("");
									}
								});
								tvItem.startAnimation(tanimiation);
							}
						}
					}
				}
				break;
			}
		};
	};
	/**
	 * Lane indexes already used in the current round, and how many; getRandomNum resets both once
	 * every lane has been used.
	 */
	List<Integer> nums = new ArrayList<Integer>();
	int countTime = 0;
	private Dialog createBarrageDialog() {
		Dialog ad = new Dialog(this, R.style.dialog);
		ad.setContentView(vBarrageDialog);
		ad.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		return ad;
	}
	/**
	 * Makes up to size random draws and keeps the first index not yet used this round. If every
	 * draw lands on a used index, the last draw is returned without being recorded. After 14
	 * recorded picks with 14 lanes, countTime equals size and the round starts over.
	 */
	private int getRandomNum(int size) {
		Random random = new Random();
		if(countTime == size){
			nums.clear();
			countTime = 0;
		}
		int _num = 0;
		for(int i = 0;i<size;i++){
			_num = random.nextInt(size);
			if (!nums.contains(_num)) {
				lastNum = _num;
				countTime += 1;
				nums.add(_num);
				break;
			}
		}
		return _num;
	}

	/**
	 * The first tick fires at once and then every 1000 ms; each tick only posts TASK_PLAY_TIME, so
	 * the work runs on the main thread.
	 */
	private void startTask() {
		// A timer from an earlier prepare is cancelled, so only one ticks.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(TASK_PLAY_TIME);
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Cancels both the task and the timer and nulls them, which is what the null checks in onClick
	 * and the seek listener use to restart it.
	 */
	private void stopTask() {
		// Stopping also resets the play button icon to play, as playback has stopped.
		ivPlay.setImageResource(R.drawable.ic_play);
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	private int type;
	private int videoType ;
	/**
	 * Removes the outline from all colour swatches; onClick then outlines the chosen one.
	 */
	private void cancelChecked(){
		int size = colorList.size();
		for(int i = 0; i< size;i++){
			colorList.get(i).setBackgroundDrawable(null);
		}
	}
	private List<View> colorList;
	/**
	 * After 3 s it slides the top and bottom bars out and moves the barrage menu right by its own
	 * width, where setFillAfter keeps it. It must run before titleDown, whose runnable reuses
	 * barrageInAnim created here. Setting isProcess to false allows the next tap to show the bars.
	 */
	public void toggleAnim (){
		animationHandler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				vBack.startAnimation(topUpAnim);
				vBack.setVisibility(View.INVISIBLE);
				vPlay.startAnimation(bottbarDownAnim);
				vPlay.setVisibility(View.INVISIBLE);
				int width = vBarrageOpt.getWidth();
				barrageInAnim = new TranslateAnimation(0, width, 0, 0);
				barrageInAnim.setDuration(300);
				barrageInAnim.setFillAfter(true);
				vBarrageAll.startAnimation(barrageInAnim);
				ivBarrageArrows.setImageResource(R.drawable.out);
				isProcess = false;
			}
		};
		animationHandler.postDelayed(runnable, 3000);
	}
	
	/**
	 * Shows the bars and slides the menu back, then schedules the same hide after 3 s. A new
	 * Handler and runnable replace the fields, so onClick removes the callback of the latest
	 * runnable.
	 */
	public void titleDown(){
		isProcess =true;
		vBack.startAnimation(topDownAnim);
		vBack.setVisibility(View.VISIBLE);
	    vPlay.startAnimation(bottbarUpAnim);
	    vPlay.setVisibility(View.VISIBLE);
		int width = vBarrageOpt.getWidth();
		barrageOutAnim = new TranslateAnimation(width, 0, 0, 0);
		barrageOutAnim.setFillAfter(true);
		barrageOutAnim.setDuration(300);
		vBarrageAll.startAnimation(barrageOutAnim);
		ivBarrageArrows.setImageResource(R.drawable.in);
		animationHandler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				vBack.startAnimation(topUpAnim);
				vBack.setVisibility(View.INVISIBLE);
				vPlay.startAnimation(bottbarDownAnim);
				vPlay.setVisibility(View.INVISIBLE);
				vBarrageAll.startAnimation(barrageInAnim);
				ivBarrageArrows.setImageResource(R.drawable.out);
				isProcess = false;
			}
		};
		animationHandler.postDelayed(runnable, 3000L);
	}
	
	/**
	 * Shows the shared progress dialog created in onCreate only if it is not already showing.
	 */
	private void showPD(){
		if(!pd.isShowing()){
			pd.show();
		}
	}
	
	private void dismisPD(){
		if(pd != null ){
			pd.dismiss();
		}
	}
	//网络请求
	Handler videoDetailHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case ASYNC_LOAD_VIDEO_URL_AND_OPEN_END:
				PlayerBean player = (PlayerBean) msg.obj;
				if(player != null){
					String mp4 = player.getMp4();
					if(!StringUtil.isBlank(mp4)){
						path = mp4;
				 		barrageBeans = player.getBarrageBeans();
				 		ViewUtil.sortBarrageTime(barrageBeans);
				 		if (path.lastIndexOf(".mp4") != -1) {
							playVideo(path);
				 		}
					}
				}
				break;
			case ASYNC_LOAD_VIDEO_URL_AND_OPEN_START:
				pbLoad.setVisibility(View.VISIBLE);
				break;
			}
		};
	};
	/**
	 * Runs on a worker thread: it asks BusinessHelper for the player data, wraps it in a
	 * PlayerBean and posts END only when isOpen is set and the mp4 URL is not blank. On an
	 * exception nothing is posted, so the spinner stays visible.
	 */
	class LoadVideoPlayer implements Runnable {
		private String webVideoId;
		private String formatType;
		private boolean isOpen;

		public LoadVideoPlayer(String webVideoId, String formatType,
				boolean isOpen) {
			this.webVideoId = webVideoId;
			this.formatType = formatType;
			this.isOpen = isOpen;
		}

		@Override
		public void run() {
			try {
				if (isOpen)
					videoDetailHandler.sendEmptyMessage(ASYNC_LOAD_VIDEO_URL_AND_OPEN_START);
				JSONObject obj = new BusinessHelper().videoPlayNew(webVideoId,
						formatType);
				if (obj != null) {
					playerBean = new PlayerBean(obj);
					if (isOpen) {
						if (playerBean != null) {
							String mp4 = playerBean.getMp4();
							if (!StringUtil.isBlank(mp4)) {
								Message msg = new Message();
								msg.what = ASYNC_LOAD_VIDEO_URL_AND_OPEN_END;
								msg.obj = playerBean;
								videoDetailHandler.sendMessage(msg);
							}
						}
					} 
				}
			} catch (SystemException e) {
				Log.i(TAG, e.getMessage());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Posts one entry in the background and, on success, adds it locally so the scroller shows it
	 * too. stime stays null when the player is not playing, and then nothing is sent.
	 */
	class SendBarrage extends AsyncTask<Void, Void, JSONObject> {
		private String stime;
		private String cid;
		private String message;
		public SendBarrage(String cid, String message) {
			this.cid = cid;
			this.message = message;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			try {
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					int currentPosition = mMediaPlayer.getCurrentPosition();
					// Rounds the position to whole seconds with integer division before it becomes
					// a float: 12740 ms gives (12740 + 500) / 1000 = 13, sent as "13.0".
					float position = (currentPosition + 500)/1000;
					stime = position+"";
				}
				if(stime != null){
					return new BusinessHelper().cellchat(cid,
							message, textColor, textSize, stime, ip);
				}
			} catch (SystemException e) {
			}
			return null;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		};

		/**
		 * A null result (no post or a failure) shows a failure toast.
		 */
		protected void onPostExecute(JSONObject obj) {
			super.onPostExecute(obj);
			if (obj != null) {
				if (obj.has("status")) {
					try {
						int status = obj.getInt("status");
						// Status 1 means accepted: the entry is added unsent and the list
						// re-sorted, and since its time is the current position, a tick shortly
						// after launches it; then the keyboard, text and panel are cleared. Any
						// other status shows "error_info" when present, and a JSON error is
						// ignored.
						if (status == 1) {
							BarrageBean barrageBean = new BarrageBean(message,textColor,textSize,stime,false);
							barrageBeans.add(barrageBean);
							ViewUtil.sortBarrageTime(barrageBeans);
							Toast.makeText(PlayerActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
							InputMethodManager inputManager = (InputMethodManager) PlayerActivity.this.getSystemService(INPUT_METHOD_SERVICE);
							inputManager.hideSoftInputFromWindow(etContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							etContent.setText("");
							vSend.startAnimation(bottbarDownAnim);
							vSend.setVisibility(View.GONE);
						} else {
							String error = "发表失败";
							if (obj.has("error_info")) {
								String errorInfo = obj.getString("error_info");
								if(!StringUtil.isBlank(errorInfo)){
									error = errorInfo;
								}
							}
							Toast.makeText(PlayerActivity.this, error, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
					}
				}
			} else {
				Toast.makeText(PlayerActivity.this, "发表失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
