/*
 * Shows one video's details: a banner image, title, author, publish time, a read-only score, a
 * grid of related videos and a sliding bottom menu for share, follow, download, comments and home.
 * onCreate picks a layout by screen width, findView binds views and builds the share, rating and
 * progress dialogs, and fillData sizes the banner and grid, shows the intent's "data" bean and
 * starts a worker thread for the full details. Worker threads never touch views; they post ASYNC_*
 * messages to videoDetailHandler, which updates the UI on the main thread. The videoBean field is
 * shared by all of these and is replaced by the fuller bean the detail request returns.
 */
package com.jalterel.u9dota.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterel.u9dota.CommonApplication;
import com.jalterel.u9dota.R;
import com.jalterel.u9dota.SystemException;
import com.jalterel.u9dota.bean.UserBean;
import com.jalterel.u9dota.bean.VideoBean;
import com.jalterel.u9dota.db.DataBaseAdapter;
import com.jalterel.u9dota.helper.BusinessHelper;
import com.jalterel.u9dota.imagecache.ImageCache;
import com.jalterel.u9dota.imagecache.ImageFetcher;
import com.jalterel.u9dota.util.AndroidUtil;
import com.jalterel.u9dota.util.DateUtil;
import com.jalterel.u9dota.util.FileUtil;
import com.jalterel.u9dota.util.ImageUtil;
import com.jalterel.u9dota.util.NetUtil;
import com.jalterel.u9dota.util.StringUtil;
import com.jalterel.u9dota.util.ViewUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: onClick dispatches page, menu and dialog views by id, including
 * views inside the share and rating dialogs.
 */
public class VideoDetailActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "VideoDetailActivity";

	/**
	 * Request code for detail screens opened from the related-video grid; onActivityResult checks
	 * it to chain the Home result.
	 */
	private static final int REQUEST_CODE_VIDEO_DETAIL = 1001;
	private Dialog commentDialog;
	private ImageButton ibConfirm;
	private ImageButton ibCancel;
	private RatingBar rbCommToMe;
	/**
	 * Inflated rating dialog content; its RatingBar has the id ratBarScore but is found inside
	 * this view, so it is separate from the page's own score bar.
	 */
	private View vCommDialog;
	// 异步线程处理标记
	private static final int ASYNC_PRE = 10;
	private static final int ASYNC_PROGRESS = 11;
	private static final int ASYNC_POST = 12;
	private static final int ASYNC_ERROR = 13;
	private static final int ASYNC_LOAD_VIDEO_URL_AND_OPEN_END = 14;
	private static final int ASYNC_LOAD_VIDEO_URL_AND_OPEN_START = 15;
	private static final int ASYNC_COMMENT = 16;
	private TextView btnBack;
	private TextView btnMyVideo;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Gap in pixels used as the left margin of each related-video image and title, and counted
	 * four times in the item width formula in fillData.
	 */
	private final int controlSpace = 10;
	private final int controlCount = 3;
	private final int videoHalf = 0;
	// banner图片原始宽高
	private final int imageHeight = 252;
	/**
	 * Reference banner size; fillData scales it to the banner drawable's width to get the banner
	 * frame height.
	 */
	private final int imageWidth = 448;
	private FrameLayout vFramePager;
	private ImageFetcher mBannerFetcher;
	private TextView tvTitle;
	private ImageView ivVoice;
	private TextView tvName;
	private TextView tvTime;
	private TextView tvScore;
	private RatingBar ratBarScore;
	private ImageButton ibGrade;
	private TextView tvVideoDetail;
	// 底部浮动菜单
	private View vMenuAdd;
	private View vVideoMenuShare;
	private View vVideoMenuAttention;
	private View vVideoMenuDownload;
	private View vVideoMenuComment;
	private View vVideoMenuHome;
	private View vVideoMenuRealShare;
	private View vVideoMenuRealAttention;
	private View vVideoMenuRealDownload;
	private View vVideoMenuRealComment;
	private View vVideoMenuRealHome;
	private ImageView ivMenuAdd;
	private ImageView ivMenuAddChecked;
	private ImageView ivVideoMenuShare;
	private ImageView ivVideoMenuAttention;
	private ImageView ivVideoMenuDownload;
	private ImageView ivVideoMenuComment;
	private ImageView ivVideoMenuHome;
	// 顶部及按钮位置大小
	private int mainTitleHeight;
	private int mainTitleBtnBgWidth;
	private int mainTitleBtnBgHeight;
	private int mianTitleBtnMarginTop;
	private int mainTitleNameCenter;
	/**
	 * Title heights in pixels matched against the main_title drawable height to pick the button
	 * margin and centering offset; any other height leaves both at 0.
	 */
	private static final int TITLE_HEIGHT_720_1280 = 120;
	private static final int TITLE_BUTTON_MARGIN_TOP_720_1280 = 16;
	private static final int TITLE_BUTTON_CENTER_720_1280 = 14;

	private static final int TITLE_HEIGHT_480_800 = 80;
	private static final int TITLE_BUTTON_MARGIN_TOP_480_800 = 11;
	private static final int TITLE_BUTTON_CENTER_480_800 = 9;
	private CommonApplication app;

	// 菜单动画位移
	private int menuAddWidth;
	private int menuShareLeftX;
	private int menuAttentionLeftX;
	private int menuDownloadX;
	private int menuCommentX;
	private int menuHomeX;
	/**
	 * Length in milliseconds of each menu item slide, and also the step between their staggered
	 * starts.
	 */
	private int menuAnimTime = 400;

	/**
	 * True while a menu expand or collapse runs; onClick ignores the add button until the last
	 * animation's end listener clears it.
	 */
	private boolean isEndAnim = false;
	private GridView gvLikeVideoList;
	// 相关视频宽高
	private int videoItemWidth;
	private int videoItemHeight;
	/**
	 * Reference thumbnail size from which videoItemHeight is derived for a given videoItemWidth.
	 */
	private final int imageWidth2 = 120;
	private final int imageHeight2 = 100;
	// 视频显示类型
	private int videoType = 1;
	private ImageFetcher mVideoFetcher;
	private GalleryAdapter glyAdapter;
	private View vTitleBtn;
	private View vTitleChainLeft;
	private View vTitleChainRight;
	private DataBaseAdapter dbAdapter;
	private View vTutsau;
	private View vVideoRes;
	private ImageView ivTutsau;
	private ImageView ivVideoRes;
	private ImageView ivPlay;
	private ImageView ivVideoImg;

	// 异步消息处理
	Handler videoDetailHandler = new Handler() {
		// The handler is built on the main thread with the activity, so this runs on the UI
		// thread; only ASYNC_PRE, ASYNC_POST and ASYNC_COMMENT are acted on, other codes fall to
		// default.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case ASYNC_PRE:
				// 显示正在加载
				showPD();
				break;
			case ASYNC_POST: {
				// A null bean, from a failed or empty reply, skips every update but still reaches
				// the dismissal of the progress dialog below.
				VideoBean videoBean = (VideoBean) msg.obj;
				if (videoBean != null) {
					// Replacing the field makes later share, follow, download, play and rating
					// clicks use the server's bean rather than the intent's.
					VideoDetailActivity.this.videoBean = videoBean;
					String publishTime = videoBean.getPublishTime();
					if (!StringUtil.isBlank(publishTime)) {
						tvTime.setText(publishTime);
					}
					Float score = videoBean.getScore();
					if (score == null) {
						score = 0.0f;
					}
					// Example: score 7.6 shows "7.6" and sets the bar progress to floor(7.6) = 7
					// on a scale of 10; a missing score counts as 0.
					DecimalFormat df = new DecimalFormat("###.0");
					tvScore.setText(df.format(score));
					int scoreInt = (int) Math.floor(score);
					ratBarScore.setProgress(scoreInt);
					ratBarScore.setMax(10);
					ratBarScore.setEnabled(false);
					List<VideoBean> otherBean = videoBean.getRelatedVideoList();
					if (otherBean != null) {
						// videoList is the same list object the adapter holds, so it is refilled
						// in place before notifyDataSetChanged.
						videoList.clear();
						videoList.addAll(otherBean);
						glyAdapter.notifyDataSetChanged();
						// The grid's height is fixed to the value ViewUtil computes from its
						// children, so it takes the height of all related items at once.
						int height = ViewUtil.setListViewHeightBasedOnChildren(gvLikeVideoList, 0);
						LinearLayout.LayoutParams gvParam = (LinearLayout.LayoutParams) gvLikeVideoList
								.getLayoutParams();
						gvParam.height = height;
						gvLikeVideoList.setLayoutParams(gvParam);
					}
				}
				dismisPD();
				break;
			}
			case ASYNC_COMMENT: {
				// arg1 carries the reply status and obj the server's error text, both set by
				// VideoComment.
				int status = msg.arg1;
				String info = (String) msg.obj;
				if (status == 1) {
					if (commentDialog.isShowing()) {
						commentDialog.dismiss();
					}
					Toast.makeText(VideoDetailActivity.this, "评分成功", Toast.LENGTH_SHORT).show();
				} else if (status == -1) {
					if (commentDialog.isShowing()) {
						commentDialog.dismiss();
					}
					Toast.makeText(VideoDetailActivity.this, "不能重复评分", Toast.LENGTH_SHORT).show();
				} else {
					// Any other status, including 0 from a failed request, keeps the rating dialog
					// open for another try and shows the server text or a default message.
					if (StringUtil.isBlank(info)) {
						info = "评分失败";
					}
					Toast.makeText(VideoDetailActivity.this, info, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Width 640 selects the dedicated 960x640 layout; every other width uses the default one.
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		if (screenWidth == 640) {
			setContentView(R.layout.video_detail_960_640);
		} else {
			setContentView(R.layout.video_detail);
		}
		app = (CommonApplication) getApplication();
		dbAdapter = app.getDbAdapter();
		findView();
		// findView must run before fillData, which reads the views, adapter and dialogs it sets
		// up.
		fillData();
		// 加入应用程序
		app.addActivity(this);
	}

	/**
	 * Binds page views and click handlers and builds the share, rating and progress dialogs once;
	 * each dialog keeps its inflated content view for the activity's life.
	 */
	private void findView() {
		vMenuAdd = findViewById(R.id.vMenuAdd);
		vVideoMenuShare = findViewById(R.id.vVideoMenuShare);
		vVideoMenuAttention = findViewById(R.id.vVideoMenuAttention);
		vVideoMenuDownload = findViewById(R.id.vVideoMenuDownload);
		vVideoMenuComment = findViewById(R.id.vVideoMenuComment);
		vVideoMenuHome = findViewById(R.id.vVideoMenuHome);
		vVideoMenuRealShare = findViewById(R.id.vVideoMenuRealShare);
		vVideoMenuRealAttention = findViewById(R.id.vVideoMenuRealAttention);
		vVideoMenuRealDownload = findViewById(R.id.vVideoMenuRealDownload);
		vVideoMenuRealComment = findViewById(R.id.vVideoMenuRealComment);
		vVideoMenuRealHome = findViewById(R.id.vVideoMenuRealHome);

		ivMenuAdd = (ImageView) findViewById(R.id.ivMenuAdd);
		ivMenuAddChecked = (ImageView) findViewById(R.id.ivMenuAddChecked);

		ivVideoMenuShare = (ImageView) findViewById(R.id.ivVideoMenuShare);
		ivVideoMenuAttention = (ImageView) findViewById(R.id.ivVideoMenuAttention);
		ivVideoMenuDownload = (ImageView) findViewById(R.id.ivVideoMenuDownload);
		ivVideoMenuComment = (ImageView) findViewById(R.id.ivVideoMenuComment);
		ivVideoMenuHome = (ImageView) findViewById(R.id.ivVideoMenuHome);

		ivMenuAdd.setOnClickListener(this);
		ivVideoMenuShare.setOnClickListener(this);
		ivVideoMenuAttention.setOnClickListener(this);
		ivVideoMenuDownload.setOnClickListener(this);
		ivVideoMenuComment.setOnClickListener(this);
		ivVideoMenuHome.setOnClickListener(this);

		tvVideoDetail = (TextView) findViewById(R.id.tvVideoDetail);

		// VideoTitle
		vTitleBtn = findViewById(R.id.vTitleBtn);
		vTitleChainLeft = findViewById(R.id.vTitleLeftChain);
		vTitleChainRight = findViewById(R.id.vTitleRightChain);
		btnBack = (TextView) findViewById(R.id.btnBack);
		btnMyVideo = (TextView) findViewById(R.id.btnMyVideo);
		btnBack.setOnClickListener(this);
		btnMyVideo.setOnClickListener(this);
		// banner
		vFramePager = (FrameLayout) findViewById(R.id.vFramePager);
		ivVideoImg = (ImageView) findViewById(R.id.ivVideoImg);
		ivPlay = (ImageView) findViewById(R.id.ivPlay);
		ivPlay.setOnClickListener(this);
		// 按钮
		vTutsau = findViewById(R.id.vTutsau);
		vVideoRes = findViewById(R.id.vVideoRes);
		ivTutsau = (ImageView) findViewById(R.id.ivTutsau);
		ivVideoRes = (ImageView) findViewById(R.id.ivVideoRes);

		vTutsau.setOnClickListener(this);
		vVideoRes.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivVoice = (ImageView) findViewById(R.id.ivVoice);
		tvName = (TextView) findViewById(R.id.tvName);
		ivVoice.setOnClickListener(this);
		tvName.setOnClickListener(this);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvScore = (TextView) findViewById(R.id.tvScore);
		ratBarScore = (RatingBar) findViewById(R.id.ratBarScore);
		ibGrade = (ImageButton) findViewById(R.id.ibGrade);
		gvLikeVideoList = (GridView) findViewById(R.id.gallery_like_list);
		// Created here, before any reply, so the handler and the adapter work on this one list.
		videoList = new ArrayList<VideoBean>();
		glyAdapter = new GalleryAdapter(videoList);
		gvLikeVideoList.setAdapter(glyAdapter);
		gvLikeVideoList.setOnItemClickListener(onItemClickListener);
		ibGrade.setOnClickListener(this);
		// 分享窗口
		dialogV = getLayoutInflater().inflate(R.layout.share_dialog, null);
		vShareToWeibo = dialogV.findViewById(R.id.vShareToWeibo);
		vShareToTencent = dialogV.findViewById(R.id.vShareToTencent);
		vShareToTencentZone = dialogV.findViewById(R.id.vShareToTencentZone);
		btnCancel = (TextView) dialogV.findViewById(R.id.dialog_cancel);
		vShareToWeibo.setOnClickListener(this);
		vShareToTencent.setOnClickListener(this);
		vShareToTencentZone.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		shareDialog = createShareDialog();
		// 评分窗口
		vCommDialog = getLayoutInflater().inflate(R.layout.comment_dialog, null);
		rbCommToMe = (RatingBar) vCommDialog.findViewById(R.id.ratBarScore);
		ibConfirm = (ImageButton) vCommDialog.findViewById(R.id.ibConfirm);
		ibCancel = (ImageButton) vCommDialog.findViewById(R.id.ibCancel);
		ibConfirm.setOnClickListener(this);
		ibCancel.setOnClickListener(this);
		// The rating dialog's bar runs 0 to 10, and its progress is what ibConfirm sends as the
		// score.
		rbCommToMe.setMax(10);
		commentDialog = createCommDialog();
		pd = new ProgressDialog(this);
		pd.setMessage("加载中...");
	}

	private View vShareToWeibo;
	private View vShareToTencent;
	private View vShareToTencentZone;
	View dialogV;
	TextView btnCancel;
	private Dialog shareDialog;

	/**
	 * Sizes the banner and grid items, sets up both image fetchers, shows the intent's bean and
	 * then requests the full details if the network is up; with no network the page keeps only the
	 * intent's data.
	 */
	private void fillData() {
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		float density = AndroidUtil.getDensity(this);
		int[] size = null;
		if (screenWidth == 640) {
			// The banner drawable's width sets the banner frame; the 640 variant matches the
			// 640-wide layout.
			size = ImageUtil.getImageWidthHeight(this, R.drawable.banner_bg_top_640_960);
		} else {
			size = ImageUtil.getImageWidthHeight(this, R.drawable.banner_bg_top);
		}
		int imageBgWidth = size[0];
		// Example: a 720-pixel screen gives (720 - 40 + 0) / 3 = 226 pixels per related item,
		// integer division dropping the remainder.
		videoItemWidth = (screenWidth - controlSpace * 4 + videoHalf) / controlCount;
		videoItemHeight = ImageUtil.getHeightByImage(imageWidth2, imageHeight2, videoItemWidth);
		// The banner frame height comes from the 448 by 252 reference and the drawable's width.
		int imageBgHeight = ImageUtil.getHeightByImage(imageWidth, imageHeight, imageBgWidth);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vFramePager.getLayoutParams();
		params.height = imageBgHeight;
		vFramePager.setLayoutParams(params);
		// Both fetchers use a disk cache named u9dota with memory caching off and compression
		// quality 60; each gets its own params object.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "u9dota");
		cacheParams.memoryCacheEnabled = false;
		cacheParams.compressQuality = 60;
		// 初始化banner
		mBannerFetcher = new ImageFetcher(this, (int) (imageWidth * density));
		// The banner fetcher targets imageWidth times density, e.g. 448 * 2.0 = 896 pixels at
		// density 2.0; the grid fetcher likewise scales both item sizes.
		mBannerFetcher.addImageCache(cacheParams);
		// 初始化推荐视频图片
		cacheParams = new ImageCache.ImageCacheParams(this, "u9dota");
		cacheParams.memoryCacheEnabled = false;
		cacheParams.compressQuality = 60;
		mVideoFetcher = new ImageFetcher(this, (int) (videoItemWidth * density), (int) (videoItemHeight * density));
		mVideoFetcher.addImageCache(cacheParams);
		Intent data = getIntent();
		// The caller passes a VideoBean under "data"; its id is what LoadVideoDetail requests.
		videoBean = (VideoBean) data.getSerializableExtra("data");
		if (videoBean != null) {
			String title = videoBean.getTitle();
			String name = videoBean.getDescantName();
			String time = videoBean.getPublishTime();
			tvTitle.setText(title);
			if (StringUtil.isBlank(name)) {
				// A blank author name falls back to a fixed placeholder.
				name = "示例平台";
			}
			tvName.setText(name);
			tvTime.setText(time);
		}
		// Index 1 of the returned size is the height, index 0 the width.
		mainTitleHeight = ImageUtil.getImageWidthHeight(this, R.drawable.main_title)[1];
		size = ImageUtil.getImageWidthHeight(this, R.drawable.btn_bg);
		mainTitleBtnBgWidth = size[0];
		mainTitleBtnBgHeight = size[1];
		if (mainTitleHeight == TITLE_HEIGHT_720_1280) {
			mianTitleBtnMarginTop = TITLE_BUTTON_MARGIN_TOP_720_1280;
			mainTitleNameCenter = TITLE_BUTTON_CENTER_720_1280;
		}
		if (mainTitleHeight == TITLE_HEIGHT_480_800) {
			mianTitleBtnMarginTop = TITLE_BUTTON_MARGIN_TOP_480_800;
			mainTitleNameCenter = TITLE_BUTTON_CENTER_480_800;
		}
		// 菜单栏动画
		startMenuAnimation();
		// 请求数据
		if (NetUtil.checkNet(this)) {
			// The worker reads videoBean, so it starts only after the intent's bean has been read
			// above.
			new Thread(new LoadVideoDetail()).start();
		} else {
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
		}
	}

	private ProgressDialog pd;
	private VideoBean videoBean;
	private List<VideoBean> videoList;

	/**
	 * Dispatches clicks by view id for the title bar, tabs, menu items, grid header and both
	 * dialogs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivMenuAdd: {
			// Ignored while a menu animation runs; the share item's visibility tells whether the
			// menu is open or closed.
			if (!isEndAnim) {
				if (vVideoMenuShare.getVisibility() == View.VISIBLE) {
					strictionMenu();
				} else {
					expanMenu();
				}
			}
			break;
		}
		case R.id.ivVideoMenuShare: {
			shareDialog.show();
			break;
		}

		case R.id.ivVideoMenuAttention: {
			// Following is refused while LoadVideoDetail is running, as shown by isLoad.
			if (isLoad) {
				Toast.makeText(VideoDetailActivity.this, "数据正在加载,请稍后重试!", Toast.LENGTH_SHORT).show();
			} else {
				// Followed videos live in a local file under a fixed key; the list is read back,
				// checked for this video's id, extended and written out whole.
				List<VideoBean> videoBeans = FileUtil.getVideosFromLocalAttention(this,
						"57f1945d698592df47bdb5a13a6ccdf8");
				int size = 0;
				boolean isSaved = false;
				if (videoBeans != null) {
					size = videoBeans.size();
					int videoID = videoBean.getId();
					for (int i = 0; i < size; i++) {
						int id = videoBeans.get(i).getId();
						// An id of 0 never counts as a match, so beans without an id are appended
						// each time.
						if (id == videoID && id != 0) {
							isSaved = true;
							break;
						}
					}
				}
				if (videoBeans == null) {
					videoBeans = new ArrayList<VideoBean>();
				}
				if (isSaved) {
					Toast.makeText(this, "已经关注过该视频", Toast.LENGTH_SHORT).show();
				} else {
					videoBeans.add(videoBean);
					size = size + 1;
					// Example: two stored beans plus this one give size 3 and the text
					// {video:[a,b,c]}, each part a bean's toString; a comma follows every item but
					// the last.
					String data = "{video:[";
					for (int i = 0; i < size; i++) {
						VideoBean bean = videoBeans.get(i);
						data += bean.toString();
						if (i != size - 1) {
							data += ",";
						}
					}
					data += "]}";
					FileUtil.saveTextToFile(this, data, "57f1945d698592df47bdb5a13a6ccdf8");
					Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		case R.id.ivVideoMenuDownload: {
			// Download needs a non-blank download id; when it is blank and the detail request is
			// still running the user is told to retry, otherwise nothing happens.
			String youkuId = videoBean.getYoukuID();
			if (!StringUtil.isBlank(youkuId)) {
				if (AndroidUtil.existSdcard()) {
					// Same read, dedupe by non-zero id, append and rewrite scheme as following,
					// under a separate key for the download queue.
					List<VideoBean> loadBeans = FileUtil.getVideosFromLocalAttention(this,
							"5d69859257f1943a6ccdf8df47bdb5a1");
					int loadSize = 0;
					boolean isQueued = false;
					if (loadBeans != null) {
						loadSize = loadBeans.size();
						int videoID = videoBean.getId();
						for (int i = 0; i < loadSize; i++) {
							int id = loadBeans.get(i).getId();
							if (id == videoID && id != 0) {
								isQueued = true;
								break;
							}
						}
					}
					if (loadBeans == null) {
						loadBeans = new ArrayList<VideoBean>();
					}
					if (isQueued) {
						Toast.makeText(this, "已经加入到下载列表", Toast.LENGTH_SHORT).show();
					} else {
						loadBeans.add(videoBean);
						loadSize = loadSize + 1;
						String data = "{video:[";
						for (int i = 0; i < loadSize; i++) {
							VideoBean bean = loadBeans.get(i);
							data += bean.toString();
							if (i != loadSize - 1) {
								data += ",";
							}
						}
						data += "]}";
						FileUtil.saveTextToFile(this, data, "5d69859257f1943a6ccdf8df47bdb5a1");
						Toast.makeText(this, "加入下载列表", Toast.LENGTH_SHORT).show();
						// Also records the video in the database with type 1001 and the current
						// date, then starts the application's downloader unless it is already
						// loading.
						dbAdapter.addVideoBean(videoBean.getId(), 1001, 0, videoBean.getVideoUrl(), youkuId, 0,
								DateUtil.getNowDate());
						if (!app.isLoad()) {
							app.startDownloadVideo();
						}
					}
				} else {
					Toast.makeText(this, "SD卡不存在或SD卡被拔出", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (isLoad) {
					Toast.makeText(VideoDetailActivity.this, "数据正在加载,请稍后重试!", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		case R.id.ivVideoMenuComment: {
			Intent commentIntent = new Intent(this, CommentDetailActivity.class);
			commentIntent.putExtra("data", videoBean);
			startActivity(commentIntent);
			break;
		}
		case R.id.ivVideoMenuHome: {
			// RESULT_OK makes a detail screen that opened this one from its grid finish too,
			// through onActivityResult, so every detail screen stacked through the grid closes.
			setResult(RESULT_OK);
			finish();
			break;
		}
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnMyVideo: {
			Intent myVideo = new Intent(this, MyVideoActivity.class);
			startActivity(myVideo);
			break;
		}
		case R.id.vTutsau:
			// Each tab stores videoType, 1 or 2, which ivPlay sends to the player as data_type,
			// and swaps both tabs' backgrounds and icons so only the chosen one looks checked.
			videoType = 1;
			vTutsau.setBackgroundResource(R.drawable.title_bg_left_checked);
			vVideoRes.setBackgroundResource(R.drawable.title_bg_right_normal);
			ivTutsau.setImageResource(R.drawable.tt_video_tutsau_checked);
			ivVideoRes.setImageResource(R.drawable.tt_video_res_normal);
			break;
		case R.id.vVideoRes:
			videoType = 2;
			vTutsau.setBackgroundResource(R.drawable.title_bg_left_normal);
			vVideoRes.setBackgroundResource(R.drawable.title_bg_right_checked);
			ivTutsau.setImageResource(R.drawable.tt_video_tutsau_normal);
			ivVideoRes.setImageResource(R.drawable.tt_video_res_checked);
			break;
		case R.id.ibGrade: {
			commentDialog.show();
			break;
		}
		case R.id.tvName:
		case R.id.ivVoice: {
			// The author screen opens only for a user with a non-zero id and a non-blank name.
			UserBean bean = videoBean.getUserInfo();
			int id = bean.getId();
			String name = bean.getName();
			if (id != 0 && !StringUtil.isBlank(name)) {
				Intent expainIntent = new Intent(this, ExpainDetailActivity.class);
				expainIntent.putExtra("data", bean);
				startActivity(expainIntent);
			}
			break;
		}
		case R.id.ivPlay: {
			Intent playerIntent = new Intent(this, PlayerActivity.class);
			// The bean passed to the player is tagged as type 1001, a stream from the server.
			videoBean.setType(1001);
			playerIntent.putExtra("data", videoBean);
			playerIntent.putExtra("data_type", videoType);
			startActivity(playerIntent);
			break;
		}
		case R.id.ibConfirm: {
			// The score is the dialog bar's progress, 0 to 10; the dialog stays open here and is
			// closed by the ASYNC_COMMENT handling.
			int score = rbCommToMe.getProgress();
			int videoId = videoBean.getId();
			if (NetUtil.checkNet(this)) {
				new Thread(new VideoComment(videoId, score)).start();
			} else {
				Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.ibCancel: {
			commentDialog.dismiss();
			break;
		}
		case R.id.vShareToWeibo: {
			shareDialog.dismiss();
			Intent intent = new Intent(this, SnsShareActivity.class);
			// The three share targets send the same title and video URL and differ only in
			// extra_share_type: 1, 2 or 4.
			intent.putExtra("data", videoBean.getTitle());
			intent.putExtra("url", videoBean.getVideoUrl());
			intent.putExtra("extra_share_type", 1);
			startActivity(intent);
			break;
		}
		case R.id.vShareToTencent: {
			shareDialog.dismiss();
			Intent intent = new Intent(this, SnsShareActivity.class);
			intent.putExtra("data", videoBean.getTitle());
			intent.putExtra("url", videoBean.getVideoUrl());
			intent.putExtra("extra_share_type", 2);
			startActivity(intent);
			break;
		}
		case R.id.vShareToTencentZone: {
			shareDialog.dismiss();
			Intent intent = new Intent(this, SnsShareActivity.class);
			intent.putExtra("data", videoBean.getTitle());
			intent.putExtra("url", videoBean.getVideoUrl());
			intent.putExtra("extra_share_type", 4);
			startActivity(intent);
			break;
		}
		case R.id.dialog_cancel: {
			shareDialog.dismiss();
			break;
		}

		default:
			break;
		}
	}

	public void startMenuAnimation() {
		// Alpha stays at 1.0, so nothing visibly changes; the one-second animation acts as a timer
		// whose end expands the menu and loads the banner image.
		AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
		aa.setDuration(1000);
		vMenuAdd.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				expanMenu();
				// The banner uses videoBean as it stands after one second, which is the server's
				// bean if the detail reply arrived first.
				if (videoBean != null) {
					String bigUrl = videoBean.getScreenBig();
					mBannerFetcher.loadImage(bigUrl, ivVideoImg);
				}
			}
		});
	}

	/**
	 * Slides the five menu items out to the right of the add button one after another, then shows
	 * the real items.
	 */
	private void expanMenu() {
		ivMenuAddChecked.setVisibility(View.VISIBLE);
		isEndAnim = true;
		// Example: a 100-pixel add button gives offsets 100, 200, 300, 400 and 500 and start
		// delays 0, 400, 800, 1200 and 1600 ms, so the last slide ends at 2000 ms.
		menuAddWidth = vMenuAdd.getWidth();
		menuShareLeftX = menuAddWidth;
		menuAttentionLeftX = menuShareLeftX + menuAddWidth;
		menuDownloadX = menuAttentionLeftX + menuAddWidth;
		menuCommentX = menuDownloadX + menuAddWidth;
		menuHomeX = menuCommentX + menuAddWidth;
		vVideoMenuShare.setVisibility(View.VISIBLE);
		TranslateAnimation shareAnimation = createTranslateLeftInAndOutAnimation(0, menuShareLeftX, 0);
		TranslateAnimation attentionAnimation = createTranslateLeftInAndOutAnimation(0, menuAttentionLeftX, menuAnimTime);
		TranslateAnimation downloadAnimation = createTranslateLeftInAndOutAnimation(0, menuDownloadX, menuAnimTime * 2);
		TranslateAnimation commentAnimation = createTranslateLeftInAndOutAnimation(0, menuCommentX, menuAnimTime * 3);
		TranslateAnimation homeAnimation = createTranslateLeftInAndOutAnimation(0, menuHomeX, menuAnimTime * 4);
		// The home item starts last and ends last, so its end marks the whole expansion as done.
		homeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// With no fill-after set, the translated views are drawn at their layout positions
				// again when each animation ends; the real items made visible here are what stays
				// on screen.
				vVideoMenuRealShare.setVisibility(View.VISIBLE);
				vVideoMenuRealAttention.setVisibility(View.VISIBLE);
				vVideoMenuRealDownload.setVisibility(View.VISIBLE);
				vVideoMenuRealComment.setVisibility(View.VISIBLE);
				vVideoMenuRealHome.setVisibility(View.VISIBLE);
				isEndAnim = false;
			}
		});
		vVideoMenuShare.startAnimation(shareAnimation);
		vVideoMenuAttention.startAnimation(attentionAnimation);
		vVideoMenuDownload.startAnimation(downloadAnimation);
		vVideoMenuComment.startAnimation(commentAnimation);
		vVideoMenuHome.startAnimation(homeAnimation);
	}

	/**
	 * Reverses expanMenu: hides the real items at once and slides the items back, home first and
	 * share last.
	 */
	private void strictionMenu() {
		ivMenuAddChecked.setVisibility(View.GONE);
		isEndAnim = true;
		menuAddWidth = vMenuAdd.getWidth();
		menuShareLeftX = menuAddWidth;
		menuAttentionLeftX = menuShareLeftX + menuAddWidth;
		menuDownloadX = menuAttentionLeftX + menuAddWidth;
		menuCommentX = menuDownloadX + menuAddWidth;
		menuHomeX = menuCommentX + menuAddWidth;
		vVideoMenuRealShare.setVisibility(View.GONE);
		vVideoMenuRealAttention.setVisibility(View.GONE);
		vVideoMenuRealDownload.setVisibility(View.GONE);
		vVideoMenuRealComment.setVisibility(View.GONE);
		vVideoMenuRealHome.setVisibility(View.GONE);
		// Delays run in reverse, share at 1600 ms and home at 0 ms, so share ends last and its
		// listener closes the sequence.
		TranslateAnimation shareAnimation = createTranslateLeftInAndOutAnimation(menuShareLeftX, 0, menuAnimTime * 4);
		TranslateAnimation attentionAnimation = createTranslateLeftInAndOutAnimation(menuAttentionLeftX, 0,
				menuAnimTime * 3);
		TranslateAnimation downloadAnimation = createTranslateLeftInAndOutAnimation(menuDownloadX, 0, menuAnimTime * 2);
		TranslateAnimation commentAnimation = createTranslateLeftInAndOutAnimation(menuCommentX, 0, menuAnimTime);
		TranslateAnimation homeAnimation = createTranslateLeftInAndOutAnimation(menuHomeX, 0, 0);
		shareAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding the share item flips the open or closed test in onClick.
				vVideoMenuShare.setVisibility(View.GONE);
				isEndAnim = false;
			}
		});
		vVideoMenuShare.startAnimation(shareAnimation);
		vVideoMenuAttention.startAnimation(attentionAnimation);
		vVideoMenuDownload.startAnimation(downloadAnimation);
		vVideoMenuComment.startAnimation(commentAnimation);
		vVideoMenuHome.startAnimation(homeAnimation);
	}

	private TranslateAnimation createTranslateLeftInAndOutAnimation(float fromXDelta, float toXDelta, long startTimeMillis) {
		// Only the X position moves; every menu animation lasts menuAnimTime (400 ms) and begins
		// startTimeMillis after it is started.
		TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		animation.setDuration(menuAnimTime);
		animation.setStartOffset(startTimeMillis);
		return animation;
	}

	/**
	 * Written by LoadVideoDetail on its worker thread and read by onClick on the UI thread, hence
	 * volatile; follow and download check it.
	 */
	private volatile boolean isLoad = false;

	/**
	 * Runs off the main thread: fetches the full detail for videoBean's id and reports through
	 * ASYNC_PRE and ASYNC_POST.
	 */
	class LoadVideoDetail implements Runnable {

		@Override
		public void run() {
			isLoad = true;
			videoDetailHandler.sendEmptyMessage(ASYNC_PRE);
			// ASYNC_POST goes out whatever the outcome, so the loading dialog is dismissed. Only
			// status 1 with a data object gives it a bean; otherwise it carries null.
			Message msg = new Message();
			msg.what = ASYNC_POST;
			try {
				BusinessHelper helper = new BusinessHelper();
				JSONObject obj = helper.videoDetail(videoBean.getId());
				if (obj != null && obj.has("status")) {
					int status = obj.getInt("status");
					if (status == 1 && obj.has("data")) {
						JSONObject data = obj.getJSONObject("data");
						if (data != null) {
							msg.obj = new VideoBean(data);
						}
					}
				}
			} catch (SystemException e) {
				// Request and parse failures are only logged; msg then carries no bean, and the
				// page keeps the intent's data.
				Log.i(TAG, e.getMessage());
			} catch (JSONException e) {
				Log.i(TAG, e.getMessage());
			} finally {
				isLoad = false;
				videoDetailHandler.sendMessage(msg);
			}
		}

	}

	private void showPD() {
		if (pd != null && !pd.isShowing()) {
			// The progress dialog is shown only while the window has focus; otherwise the load
			// runs without it and the later dismissal does nothing visible.
			if (hasWindowFocus()) {
				pd.show();
			}
		}
	}

	private void dismisPD() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	/**
	 * Builds the share dialog around dialogV with the dialog style; cancelling it dismisses it.
	 */
	private Dialog createShareDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(dialogV);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Builds the rating dialog around vCommDialog in the same way as the share dialog.
	 */
	private Dialog createCommDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(vCommDialog);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	class VideoComment implements Runnable {
		private int videoID;
		private int score;

		public VideoComment(int videoID, int score) {
			this.videoID = videoID;
			this.score = score;
		}

		@Override
		public void run() {
			// Status stays 0, a failure, when the reply is null or has no status field; -1 is the
			// server's answer to a repeated rating.
			int status = 0;
			String info = "";
			try {
				BusinessHelper helper = new BusinessHelper();
				// Sends the video id and score through BusinessHelper.starapi.
				JSONObject obj = helper.starapi(this.videoID, this.score);
				if (obj != null && obj.has("status")) {
					status = obj.getInt("status");
					// error_info, when present, becomes the toast text for any status other than 1
					// and -1.
					if (obj.has("error_info")) {
						info = obj.getString("error_info");
					}
				}
				Message msg = new Message();
				msg.what = ASYNC_COMMENT;
				msg.arg1 = status;
				msg.obj = info;
				videoDetailHandler.sendMessage(msg);
			} catch (SystemException e) {
				// A failed request gets the failure toast (status 0) and leaves the dialog open.
				videoDetailHandler.sendEmptyMessage(ASYNC_COMMENT);
			} catch (JSONException e) {
				// Parse failures send the same empty message: status 0 and null text, shown as the
				// default failure toast.
				e.printStackTrace();
				videoDetailHandler.sendEmptyMessage(ASYNC_COMMENT);
			}

		}

	}

	/**
	 * Only RESULT_OK from a detail screen opened by this one's grid propagates; any other result
	 * leaves this screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_VIDEO_DETAIL) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * Tapping a related video opens a new detail screen for it above this one, using the request
	 * code that lets Home close the chain.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (videoList != null) {
				VideoBean bean = videoList.get(position);
				if (bean != null) {
					Intent intent = new Intent(VideoDetailActivity.this, VideoDetailActivity.class);
					intent.putExtra("data", bean);
					startActivityForResult(intent, REQUEST_CODE_VIDEO_DETAIL);
				}
			}
		}
	};

	/**
	 * Feeds the related-video grid from the shared videoList; each cell is an image sized
	 * videoItemWidth by videoItemHeight plus a title of the same width.
	 */
	private class GalleryAdapter extends BaseAdapter {
		private List<VideoBean> videoBeans;

		public GalleryAdapter(List<VideoBean> videoBeans) {
			this.videoBeans = videoBeans;
		}

		@Override
		public int getCount() {
			return videoBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return videoBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder viewHolder = null;
			// New cells keep their ViewHolder in the tag, so recycled cells skip the view lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.home_video_linear_item, null);
				viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.ivItemImage);
				viewHolder.tvDes = (TextView) convertView.findViewById(R.id.tvItemDes);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			VideoBean bean = videoBeans.get(position);
			// Sizes and margins are set again on every bind, overwriting whatever a recycled
			// cell's params held.
			LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) viewHolder.ivImg.getLayoutParams();
			imgParam.height = videoItemHeight;
			imgParam.width = videoItemWidth;
			imgParam.leftMargin = controlSpace;
			viewHolder.ivImg.setLayoutParams(imgParam);

			String smallUrl = bean.getScreenSmall();
			// Thumbnails load through mVideoFetcher, which was sized for grid cells in fillData.
			mVideoFetcher.loadImage(smallUrl, viewHolder.ivImg);
			LinearLayout.LayoutParams desParam = (LinearLayout.LayoutParams) viewHolder.tvDes.getLayoutParams();
			desParam.width = videoItemWidth;
			desParam.leftMargin = controlSpace;
			viewHolder.tvDes.setLayoutParams(desParam);
			String title = bean.getTitle();
			if (StringUtil.isBlank(title)) {
				title = "";
			}
			viewHolder.tvDes.setText(title);
			return convertView;
		}

		class ViewHolder {
			ImageView ivImg;
			TextView tvDes;
		}
	}

}
