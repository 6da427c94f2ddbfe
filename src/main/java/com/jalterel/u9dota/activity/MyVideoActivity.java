/*
 * Shows the user's local videos in two tabs, one for finished downloads and one for pending ones,
 * and starts or stops the application's shared downloader from the pending tab. fillData reads the
 * local video list, merges each entry with its database row and places it in the matching list,
 * each shown through a VideoAdapter. Download callbacks registered with the application become
 * messages on downloadHandler, which updates progress bars found by tag and moves a finished video
 * from the pending list to the finished list. A timer posts to a second handler each second to
 * show download speed from the bytes counted since the last tick. Rows in the finished tab open
 * the file in PlayerActivity, and in edit mode delete it from the list, the local store and disk.
 */
package com.jalterel.u9dota.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterel.u9dota.CommonApplication;
import com.jalterel.u9dota.R;
import com.jalterel.u9dota.bean.VideoBean;
import com.jalterel.u9dota.db.DataBaseAdapter;
import com.jalterel.u9dota.imagecache.ImageCache;
import com.jalterel.u9dota.imagecache.ImageFetcher;
import com.jalterel.u9dota.util.AndroidUtil;
import com.jalterel.u9dota.util.DateUtil;
import com.jalterel.u9dota.util.DownloadListener;
import com.jalterel.u9dota.util.FileUtil;
import com.jalterel.u9dota.util.ImageUtil;
import com.jalterel.u9dota.util.NetUtil;
import com.jalterel.u9dota.util.SharedPrefUtil;
import com.jalterel.u9dota.util.StringUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for the back, edit or start/stop, finished and pending buttons, and
 * onClick dispatches on the view id.
 */
public class MyVideoActivity extends Activity implements View.OnClickListener{
	/**
	 * Prefixes joined with a video id to tag row views, so id 42 gives pb42, tvPercent42 and
	 * tvSize42, which downloadHandler and the speed handler then find with findViewWithTag.
	 */
	private static final String TAG_PB = "pb";
	private static final String TAG_PERCENT = "tvPercent";
	private static final String TAG_SIZE = "tvSize";
	/**
	 * Which tab is shown; both getView and the edit or start/stop button branch on it.
	 */
	private static final int TYPE_VIDEO_LOADED = 7;
	private static final int TYPE_VIDEO_UNLOAD = 8;
	private List<VideoBean> loadBeans;
	private List<VideoBean> unLoadedBeans;
	private VideoAdapter loadAdapter;
	private VideoAdapter unLoadAdapter;
	private TextView btnBack;
	private TextView btnMyVideo;
	private TextView btnLoaded;
	private TextView btnUnload;
	private View vTitleBtn;
	private View viewDownload;
	private ListView lvLoadList;
	private ListView lvUnloadList;
	private TextView tvVideoDetail;
	private View vTitleChainLeft;
	private View vTitleChainRight;
	private ImageFetcher mVideoFetcher;
	private CommonApplication app;
	
	private int screenWidth;
	private int screenHeight;
	private int mainTitleHeight;
	private int mainTitleBtnBgWidth;
	private int mainTitleBtnBgHeight;
	private int mianTitleBtnMarginTop;
	private int mainTitleNameCenter;
	private int videoItemWidth;
	private int videoItemHeight;
	private int currVideoType;
	private static final int TITLE_HEIGHT_720_1280 = 120;
	private static final int TITLE_BUTTON_MARGIN_TOP_720_1280 = 16;
	private static final int TITLE_BUTTON_CENTER_720_1280 = 14;
	
	private static final int TITLE_HEIGHT_480_800 = 80;
	private static final int TITLE_BUTTON_MARGIN_TOP_480_800 = 11;
	private static final int TITLE_BUTTON_CENTER_480_800 = 9;
	
	private static final int TITLE_HEIGHT_320_480 = 54;
	private static final int TITLE_BUTTON_MARGIN_TOP_320_480 = 8;
	private static final int TITLE_BUTTON_CENTER_320_480 = 7;
	private static final String TAG = "MyVideoActivity";
	
	/**
	 * isLoad mirrors whether the application's downloader is running: it is read from the app in
	 * findView, flipped by the start/stop button and cleared on DOWNLOAD_ALL. isEdit shows the
	 * delete button on finished rows.
	 */
	private boolean isLoad = false;
	private boolean isEdit = false;
	private DataBaseAdapter dbAdapter;
	/**
	 * Message codes that the download listener sends to downloadHandler.
	 */
	private static final int DOWNLOAD_START = 21;
	private static final int DOWNLOAD_LOADING = 22;
	private static final int DOWNLOAD_END = 23;
	private static final int DOWNLOAD_ALL = 24;
	
	private DownloadListener downloadListener;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Spacing, column count and base image size used to work out the thumbnail size in fillData.
	 */
	private final int controlSpace = 10;
	private final int controlCount = 3;
	private final int videoHalf = 0;
	private final int videoImgHeight = 100;
	private final int videoImgWidth = 120;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_video);
		
		app = (CommonApplication)getApplication();
		// The database adapter comes from the application and is not opened here.
		dbAdapter = app.getDbAdapter();
		
		app.addActivity(this);
		// findView must run before fillData, which fills the lists and adapters that findView
		// creates.
		findView();
		fillData();
	}
	private void findView() {
		loadBeans = new ArrayList<VideoBean>();
		lvLoadList = (ListView)findViewById(R.id.lvRankList);
		loadAdapter = new VideoAdapter(loadBeans);
		lvLoadList.setAdapter(loadAdapter);
		lvLoadList.setOnItemClickListener(onLoadItemClickListener);
		
		viewDownload = findViewById(R.id.viewDownload);
		btnLoaded = (TextView)findViewById(R.id.btnLoaded);
		btnUnload = (TextView)findViewById(R.id.btnUnload);
		btnLoaded.setOnClickListener(this);
		btnUnload.setOnClickListener(this);
		
		unLoadedBeans = new ArrayList<VideoBean>();
		unLoadAdapter = new VideoAdapter(unLoadedBeans);
		lvUnloadList = (ListView)findViewById(R.id.lvLoadList);
		lvUnloadList.setAdapter(unLoadAdapter);
		lvUnloadList.setOnItemClickListener(onItemClickListener);
		
		tvVideoDetail = (TextView)findViewById(R.id.tvVideoDetail);
		 vTitleBtn = findViewById(R.id.vTitleBtn);
		 vTitleChainLeft =  findViewById(R.id.vTitleLeftChain);
		 vTitleChainRight = findViewById(R.id.vTitleRightChain);
		 btnBack = (TextView)findViewById(R.id.btnBack);
		 btnMyVideo = (TextView)findViewById(R.id.btnMyVideo);
		 btnMyVideo.setVisibility(View.VISIBLE);
		 btnMyVideo.setText("编  辑");
		 isEdit = false;
		 btnBack.setOnClickListener(this);
		 btnMyVideo.setOnClickListener(this);
		 
		 // The start/stop state comes from the application, so reopening the screen shows a
		 // download that is already running as running.
		 isLoad = app.isLoad();
	}
	private void fillData() {
		Display display = getWindowManager().getDefaultDisplay();
		float density = AndroidUtil.getDensity(this);
		
		int[] widthHeight = ImageUtil.getImageWidthHeight(this, R.drawable.banner_bg_top);
		screenWidth = widthHeight[0];
		
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// With a 720-pixel-wide display this is (720 - 10*4 + 0*10) / 3 = 226 pixels per item,
		// using integer division.
		videoItemWidth = (screenWidth - controlSpace * 4 + videoHalf * controlSpace) / controlCount;
		// The height comes from ImageUtil, given the 120 by 100 base size and the computed width.
		videoItemHeight = ImageUtil.getHeightByImage(videoHalf + videoImgWidth, videoImgHeight, videoItemWidth);

		ImageCache.ImageCacheParams videoParams = new ImageCache.ImageCacheParams(this, "u9dota");
		// Only the disk cache is used, and the fetcher's target size is the item size multiplied
		// by display density.
		videoParams.memoryCacheEnabled = false;
		videoParams.compressQuality = 60;
		mVideoFetcher = new ImageFetcher(this, (int)(videoItemWidth * density),(int)(videoItemHeight * density));
		mVideoFetcher.addImageCache(videoParams);
		
		
		mainTitleHeight = ImageUtil.getImageWidthHeight(this, R.drawable.main_title)[1];
		int[] titleBtnBg = ImageUtil.getImageWidthHeight(this, R.drawable.btn_bg);
		mainTitleBtnBgWidth = titleBtnBg[0];
		mainTitleBtnBgHeight = titleBtnBg[1];

		// The title button offsets are chosen by the measured title image height; a height
		// matching none of the three known sizes falls back to the 480x800 values.
		if(mainTitleHeight == TITLE_HEIGHT_720_1280) {
			mianTitleBtnMarginTop = TITLE_BUTTON_MARGIN_TOP_720_1280;
			mainTitleNameCenter = TITLE_BUTTON_CENTER_720_1280;
		}
		else if(mainTitleHeight == TITLE_HEIGHT_480_800) {
			mianTitleBtnMarginTop = TITLE_BUTTON_MARGIN_TOP_480_800;
			mainTitleNameCenter = TITLE_BUTTON_CENTER_480_800;
		}
		else if(mainTitleHeight == TITLE_HEIGHT_320_480) {
			mianTitleBtnMarginTop = TITLE_BUTTON_MARGIN_TOP_320_480;
			mainTitleNameCenter = TITLE_BUTTON_CENTER_320_480;
		}
		else {
			mianTitleBtnMarginTop = TITLE_BUTTON_MARGIN_TOP_480_800;
			mainTitleNameCenter = TITLE_BUTTON_CENTER_480_800;
		}
		// 读取本地所有视频
		List<VideoBean> loadBeansTmp = FileUtil.getVideosFromLocalAttention(this, "5d69859257f1943a6ccdf8df47bdb5a1");
		int loadSize = 0;
		if(loadBeansTmp != null) {
			loadSize = loadBeansTmp.size();
		}
		// An empty or missing local list leaves both lists empty and the tab labels unchanged.
		if(loadSize > 0) {
			Map<Integer, VideoBean> loadBeansDb = dbAdapter.getAllVideoMapByType(1002);
			Map<Integer, VideoBean> unloadBeansDb = dbAdapter.getAllVideoMapByType(1001);
			for (int index = 0; index < loadSize; index++) {
				VideoBean bean = loadBeansTmp.get(index);
				int id = bean.getId();
				// 已下载
				VideoBean loadBeanTmp = loadBeansDb.get(id);
				VideoBean unloadBean = unloadBeansDb.get(id);
				if(loadBeanTmp != null) {
					bean.setPercent(loadBeanTmp.getPercent());
					bean.setPosition(loadBeanTmp.getPosition());
					bean.setState(loadBeanTmp.getState());
					bean.setFileSize(loadBeanTmp.getFileSize());
					bean.setCreateTime(loadBeanTmp.getCreateTime());
					loadBeans.add(bean);
				}
				if(unloadBean != null) {
					bean.setPercent(unloadBean.getPercent());
					bean.setPosition(unloadBean.getPosition());
					bean.setState(unloadBean.getState());
					bean.setFileSize(unloadBean.getFileSize());
					bean.setCreateTime(unloadBean.getCreateTime());
					unLoadedBeans.add(bean);
				}
			}
			loadAdapter.notifyDataSetChanged();
			unLoadAdapter.notifyDataSetChanged();
			btnLoaded.setText(getResources().getString(R.string.loaded)+"("+loadBeans.size()+")");
			btnUnload.setText(getResources().getString(R.string.unload)+"("+unLoadedBeans.size()+")");
		}
		
		// The finished tab starts selected, matching currVideoType below.
		btnLoaded.setTextColor(getResources().getColor(R.color.home_banner_orange));
		btnLoaded.setBackgroundResource(R.drawable.title_bg_short_checked);
		
		btnUnload.setTextColor(getResources().getColor(R.color.rank_text_dark));
		btnUnload.setBackgroundResource(R.drawable.title_bg_short_normal);
		
		vTitleChainRight.setVisibility(View.VISIBLE);
		btnMyVideo.setVisibility(View.VISIBLE);
		currVideoType = TYPE_VIDEO_LOADED;
		
		// The listener is registered last, after the lists exist, because its messages update
		// them.
		initDownloadListener();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnBack: {
				finish();
				break;
			}
			// In the finished tab the button toggles edit mode and redraws, so getView shows or
			// hides the delete buttons; in the pending tab it stops or starts the shared download.
			case R.id.btnMyVideo: {
				if(currVideoType == TYPE_VIDEO_LOADED) {
					if(isEdit) {
						btnMyVideo.setText("编  辑");
					}
					else {
						btnMyVideo.setText("完  成");
					}
					loadAdapter.notifyDataSetChanged();
					isEdit = !isEdit;
				}
				else {
					// Only rows on screen are counted, so when no rows are visible the button does
					// nothing.
					int count = lvUnloadList.getChildCount();
					boolean isOnlyWifi = false;
					if(count > 0) {
						if(isLoad) {
							app.stopDownload();
							btnMyVideo.setText(R.string.allStart);
							// 等待下载,停止时改变状态
							for (int i = 0; i < count; i++) {
								View view = lvUnloadList.getChildAt(i);
								TextView tvPercent = (TextView)view.findViewById(R.id.tvPercent);
								TextView tvFileSize = (TextView)view.findViewById(R.id.tvSize);
								if(tvFileSize != null) {
									tvFileSize.setText("等待下载");
									if(tvPercent != null) {
										tvPercent.setText("");
									}
								}
							}
							isLoad = !isLoad;
						}
						else {
							// 判断是否仅wifi下载
							isOnlyWifi = SharedPrefUtil.getWifiSetting(this);
							if(isOnlyWifi) {
								if(NetUtil.isWifi(this)) {
									app.startDownloadVideo();
									btnMyVideo.setText(R.string.allStop);
									isLoad = !isLoad;
								}
								else {
									Toast.makeText(this, "当前设置,只能在WIFI环境下下载", Toast.LENGTH_SHORT).show();
								}
							}
							else {
								app.startDownloadVideo();
								btnMyVideo.setText(R.string.allStop);
								isLoad = !isLoad;
							}
						}
					}
				}
				break;
			}
			// Switching tabs always leaves edit mode.
			case R.id.btnLoaded: {
				currVideoType = TYPE_VIDEO_LOADED;
				btnLoaded.setTextColor(getResources().getColor(R.color.home_banner_orange));
				btnLoaded.setBackgroundResource(R.drawable.title_bg_short_checked);
				
				btnUnload.setTextColor(getResources().getColor(R.color.rank_text_dark));
				btnUnload.setBackgroundResource(R.drawable.title_bg_short_normal);
				lvLoadList.setVisibility(View.VISIBLE);
				lvUnloadList.setVisibility(View.GONE);
				vTitleChainRight.setVisibility(View.VISIBLE);
				btnMyVideo.setVisibility(View.VISIBLE);
				btnMyVideo.setText("编  辑");
				isEdit = false;
				break;
			}
			case R.id.btnUnload: {
				currVideoType = TYPE_VIDEO_UNLOAD;
				btnUnload.setTextColor(getResources().getColor(R.color.home_banner_orange));
				btnUnload.setBackgroundResource(R.drawable.title_bg_short_checked);
				
				btnLoaded.setTextColor(getResources().getColor(R.color.rank_text_dark));
				btnLoaded.setBackgroundResource(R.drawable.title_bg_short_normal);
				lvLoadList.setVisibility(View.GONE);
				lvUnloadList.setVisibility(View.VISIBLE);
				vTitleChainRight.setVisibility(View.VISIBLE);
				btnMyVideo.setVisibility(View.VISIBLE);
				btnMyVideo.setText("全部开始");
				if(isLoad) {
					btnMyVideo.setText(R.string.allStop);
				}
				else {
					btnMyVideo.setText(R.string.allStart);
				}
				break;
			}
		}
	}
	/**
	 * One adapter class serves both lists and reads currVideoType when it draws, so rows take the
	 * layout of the tab that is currently shown.
	 */
	class VideoAdapter extends BaseAdapter {
		class ViewHolder {
			ImageView ivImg;
			TextView 	tvTitle;
			TextView 	tvName;
			TextView 	tvTime;
			RatingBar 	ratBarScore;
			ImageView 	ivNo;
			View	vLoad;
			ProgressBar pbLoad;
			TextView	tvPercent;
			TextView	tvSize;
			TextView	tvDel;
		}
		private List<VideoBean> videoBeans;
		/**
		 * The list is held by reference, so the activity edits loadBeans or unLoadedBeans directly
		 * and then calls notifyDataSetChanged.
		 */
		public VideoAdapter(List<VideoBean> videoBeans) {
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
			// Views are inflated once per recycled row and cached in a ViewHolder on the row's
			// tag; the tags on pbLoad, tvPercent and tvSize are set again on every bind.
			if(convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.video_item, null);
				viewHolder.ivImg = (ImageView)convertView.findViewById(R.id.ivItemImage);
				viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
				viewHolder.tvName = (TextView)convertView.findViewById(R.id.tvName);
				viewHolder.tvTime = (TextView)convertView.findViewById(R.id.tvTime);
				viewHolder.ratBarScore = (RatingBar)convertView.findViewById(R.id.ratBarScore);
				viewHolder.ivNo = (ImageView)convertView.findViewById(R.id.ivNo);
				
				 viewHolder.vLoad = convertView.findViewById(R.id.vLoad);
				 viewHolder.pbLoad = (ProgressBar)convertView.findViewById(R.id.pbLoad);
				 viewHolder.tvPercent = (TextView)convertView.findViewById(R.id.tvPercent);
				 viewHolder.tvSize = (TextView)convertView.findViewById(R.id.tvSize);
				 viewHolder.tvDel = (TextView)convertView.findViewById(R.id.tvDel);
				 
				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			VideoBean bean = videoBeans.get(position);
			// The thumbnail is resized to the computed item size; the cast needs ivImg to sit in a
			// FrameLayout in the row layout.
			FrameLayout.LayoutParams imgParam = (FrameLayout.LayoutParams)viewHolder.ivImg.getLayoutParams();
			imgParam.height = videoItemHeight;
			imgParam.width = videoItemWidth;
			imgParam.leftMargin = controlSpace;
			viewHolder.ivImg.setLayoutParams(imgParam);
			String smallUrl = bean.getScreenSmall();
			mVideoFetcher.loadImage(smallUrl, viewHolder.ivImg);
			final int id = bean.getId();
			String title = bean.getTitle();
			String name = bean.getDescantName();
			String time = bean.getPublishTime();
			Float score = bean.getScore();
			
			final int lodPos = bean.getPosition();
			final int fileSize = bean.getFileSize();
			// Missing fields get defaults: a score of 0, an empty title, an empty date and a fixed
			// site name.
			if(score == null) {
				score = 0f;
			}
			
			if(StringUtil.isBlank(title)) {
				title = "";
			}
			
			String formatTime = "";
			if(!StringUtil.isBlank(time)) {
				// Only the text before the first space is kept, so a value of the form "day time"
				// shows just the day.
				String[] timeArr = time.split(" ");
				if(timeArr.length > 0) {
					formatTime = timeArr[0];
				}
			}
			
			if(StringUtil.isBlank(name)) {
				name = "游久网";
			}
			
			viewHolder.tvTitle.setText(title);
			viewHolder.tvName.setText(name);
			viewHolder.tvTime.setText(formatTime);
			
			// Math.round turns a score of 3.6 into 4 progress units.
			int scoreInt = Math.round(score);
			viewHolder.ratBarScore.setProgress(scoreInt);
			
			viewHolder.ivNo.setVisibility(View.GONE);
			
			// Tagging by video id lets download messages find this row's widgets whatever its
			// position; recycled rows are tagged again here, so an old id no longer matches.
			viewHolder.pbLoad.setTag(TAG_PB + id);
			viewHolder.pbLoad.setTag(R.id.tag_position, lodPos);
			viewHolder.pbLoad.setTag(R.id.tag_filesize, fileSize);
			viewHolder.tvPercent.setTag(TAG_PERCENT + id);
			viewHolder.tvSize.setTag(TAG_SIZE + id);
			
			// The max is the file size and the progress is the saved position, so a row saved at
			// 512 of 2048 bytes shows a bar that is one quarter full.
			viewHolder.pbLoad.setMax(fileSize);
			viewHolder.pbLoad.setProgress(lodPos);
			
			// While downloading, the size text is left for the download and speed messages to
			// fill.
			if(!isLoad) {
				viewHolder.tvSize.setText("停止下载");
			}
			
			// Progress widgets show only in the pending tab. In the finished tab they are
			// invisible but keep their space, and the delete button shows only in edit mode.
			if(currVideoType == TYPE_VIDEO_UNLOAD) {
				viewHolder.ratBarScore.setVisibility(View.GONE);
				viewHolder.vLoad.setVisibility(View.VISIBLE);
				viewHolder.tvDel.setVisibility(View.GONE);
			}
			else if(currVideoType == TYPE_VIDEO_LOADED) {
				viewHolder.ratBarScore.setVisibility(View.GONE);
				viewHolder.vLoad.setVisibility(View.INVISIBLE);
				if(isEdit) {
					viewHolder.tvDel.setVisibility(View.VISIBLE);
				}
				else {
					viewHolder.tvDel.setVisibility(View.GONE);
				}
			}
			
			// A new listener is set on each bind and captures this row's id.
			viewHolder.tvDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 从本地视频列表中删除并删除视频文件
					// 读取本地所有视频
					int size = 0;
					// The local list is read again from storage and the entry with this id is
					// removed; id 0 never matches.
					List<VideoBean> videoBeans = FileUtil.getVideosFromLocalAttention(MyVideoActivity.this, "5d69859257f1943a6ccdf8df47bdb5a1");
					if(videoBeans != null) {
						size = videoBeans.size();
						for (int i = 0; i < size; i++) {
							VideoBean bean = videoBeans.get(i);
							int idItem = bean.getId();
							if(id == idItem && id != 0) {
								videoBeans.remove(bean);
								size -=1;
								break;
							}
						}
					}
					// The remaining entries are joined by toString into text such as
					// {video:[A,B]}, or {video:[]} when none remain, and saved under the same name
					// they were read from.
					String data = "{video:[";
					for (int i = 0; i < size; i++) {
						VideoBean bean = videoBeans.get(i);
						data += bean.toString();
						if(i != size -1) {
							data += ",";
						}
					}
					data += "]}";
					FileUtil.saveTextToFile(MyVideoActivity.this, data, "5d69859257f1943a6ccdf8df47bdb5a1");
					// The in-memory finished list and its tab count are updated to match.
					int loadSize = loadBeans.size();
					
					for (int i = 0; i < loadSize; i++) {
						VideoBean bean = loadBeans.get(i);
						int videoId = bean.getId();
						if(videoId == id) {
							loadBeans.remove(bean);
							break;
						}
					}
					loadAdapter.notifyDataSetChanged();
					btnLoaded.setText(getResources().getString(R.string.loaded)+"("+loadBeans.size()+")");
					
					// The path is the app directory plus StringUtil.createSign of "video" and the
					// id, plus .mp4; onLoadItemClickListener builds the same path for playback.
					String filePath = FileUtil.getAppDir() + StringUtil.createSign("video"+ id) + ".mp4";
					File file = new File(filePath);
					if(file.exists()) {
						file.delete();
					}
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Clicking a pending row stamps its database row with the current date and asks the
	 * application to stop its current download; a position past the end of the list passes id 0.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int unSize = unLoadedBeans.size();
			int videoID = 0;
			if(position < unSize) {
				VideoBean bean = unLoadedBeans.get(position);
				videoID = bean.getId();
			}
			dbAdapter.updateDownLoadCreateTimeByID(videoID, DateUtil.getNowDate());
			app.stopCurrDownload();
		}
	};
  
	/**
	 * Each callback wraps its values in a new VideoBean and posts it, so all view changes happen
	 * when downloadHandler runs on the main thread, whose looper its no-argument constructor bound
	 * when the activity was built.
	 */
	public void initDownloadListener() {
		downloadListener = new DownloadListener(){
			@Override
			public void startDownloadState(int videoId,String fileName,String filePath,int fileSize) {
				Log.i(TAG, "startDownloadState:" + fileSize + "|fileName:" + fileName);
			}
			@Override
			public void downloadState(int videoId,int position, int fileSize,int currSize) {
				currVideoID = videoId;
				loadCurrSize += currSize;
				VideoBean bean = new VideoBean();
				bean.setId(videoId);
				bean.setPosition(position);
				bean.setFileSize(fileSize);
				Message msg = new Message();
				msg.what = DOWNLOAD_LOADING;
				msg.obj = bean;
				downloadHandler.sendMessage(msg);
			}
			@Override
			public void downloadEnd(int videoId) {
				Log.i(TAG, "downloadEnd:");
				VideoBean bean = new VideoBean();
				bean.setId(videoId);
				Message msg = new Message();
				msg.what = DOWNLOAD_END;
				msg.obj = bean;
				downloadHandler.sendMessage(msg);
			}
			@Override
			public void downloadBreak(int videoId,int downloadSize,int fileSize) {
				Log.i(TAG, "downloadBreak:" + downloadSize);
			}
			// This overload, not the one with a file name and path, posts DOWNLOAD_START.
			@Override
			public void startDownloadState(int videoId, int fileSize) {
				Log.i(TAG, "startDownloadState:" + fileSize);
				VideoBean bean = new VideoBean();
				bean.setId(videoId);
				bean.setFileSize(fileSize);
				Message msg = new Message();
				msg.what = DOWNLOAD_START;
				msg.obj = bean;
				downloadHandler.sendMessage(msg);
			}
			@Override
			public void downloadAll() {
				downloadHandler.sendEmptyMessage(DOWNLOAD_ALL);
			}
		};
		app.setDownloadListener(downloadListener);
	}
	/**
	 * Used by the speed handler: currVideoID picks the row to label, and loadCurrSize is the byte
	 * count since the last tick.
	 */
	int currVideoID;
	int loadCurrSize;
	Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each case starts with an id, position and size of 0, which stay 0 when the message
			// carries no bean.
			super.handleMessage(msg);
			int what = msg.what;
			int videoId = 0;
			int position = 0;
			int fileSize = 0;
			switch(what) {
				case DOWNLOAD_LOADING:{
					// The speed timer is started on a progress message when none is running, such
					// as after stopTask has run.
					if(timer == null) {
						startTask();
					}
					VideoBean bean = (VideoBean) msg.obj;
					if(bean != null) {
						videoId = bean.getId();
						position = bean.getPosition();
						fileSize = bean.getFileSize();
					}
					
					// Every visible row of another video is reset to an empty bar and the waiting
					// label, so only the active download shows progress.
					int count = lvUnloadList.getChildCount();
					for (int i = 0; i < count; i++) {
						View view = lvUnloadList.getChildAt(i);
						ProgressBar pb = (ProgressBar)view.findViewById(R.id.pbLoad);
						TextView tvPercent = (TextView)view.findViewById(R.id.tvPercent);
						TextView tvFileSize = (TextView)view.findViewById(R.id.tvSize);
						if(pb != null) {
							String tag = (String) pb.getTag();
							if(!(TAG_PB + videoId).equals(tag)) {
								pb.setProgress(0);
								if(tvPercent != null) {
									tvPercent.setText("");
								}
								if(tvFileSize != null) {
									tvFileSize.setText("等待下载");
								}
							}
						}
					}
					
					ProgressBar pbLoading = (ProgressBar)lvUnloadList.findViewWithTag(TAG_PB+videoId);
					if(pbLoading != null) {
						pbLoading.setProgress(position);
						pbLoading.setMax(fileSize);
					}
					TextView tvPercent = (TextView)lvUnloadList.findViewWithTag(TAG_PERCENT+videoId);
					if(tvPercent != null) {
						// The percent is position over size times 100, truncated, so 512 of 2048
						// gives 25%.
						int percent = (int) ((position / (float)fileSize) * 100);
						tvPercent.setText(String.valueOf(percent)+"%");
					}
					break;
				}
				case DOWNLOAD_START: {
					VideoBean bean = (VideoBean) msg.obj;
					if(bean != null) {
						videoId = bean.getId();
						fileSize = bean.getFileSize();
					}
					
					// Only the max is set here, and progress follows with DOWNLOAD_LOADING;
					// startTask restarts the speed timer and zeroes the byte count.
					ProgressBar pb = (ProgressBar)lvUnloadList.findViewWithTag(TAG_PB+videoId);
					if(pb != null) {
						pb.setMax(fileSize);
					}
					
					startTask();
					break;
				}
				case DOWNLOAD_END: {
					VideoBean bean = (VideoBean) msg.obj;
					if(bean != null) {
						videoId = bean.getId();
					}
					
					// The finished video's bean moves from the pending list to the end of the
					// finished list, both adapters redraw and both tab counts update; the speed
					// timer then stops.
					if(unLoadedBeans != null) {
						int unloadSize = unLoadedBeans.size();
						for (int i = 0; i < unloadSize; i++) {
							VideoBean unBean = unLoadedBeans.get(i);
							int unVideoId = unBean.getId();
							if(unVideoId == videoId){
								unLoadedBeans.remove(unBean);
								unLoadAdapter.notifyDataSetChanged();
								
								loadBeans.add(unBean);
								loadAdapter.notifyDataSetChanged();
								
								btnLoaded.setText(getResources().getString(R.string.loaded)+"("+loadBeans.size()+")");
								btnUnload.setText(getResources().getString(R.string.unload)+"("+unLoadedBeans.size()+")");
								break;
							}
						}
					}
					
					stopTask();
					break;
				}
				case DOWNLOAD_ALL: {
					// When the application reports that every download is done, the button returns
					// to the start label, which is set only while the pending tab is shown.
					isLoad = false;
					if(currVideoType == TYPE_VIDEO_UNLOAD) {
						btnMyVideo.setText(R.string.allStart);
					}
					break;
				}
			}
		}
	};
	/**
	 * Speed display, driven by message 1 from the timer task.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
				case 1: {
					TextView tvFileSize = (TextView)lvUnloadList.findViewWithTag(TAG_SIZE+currVideoID);
					 if(tvFileSize != null) {
						 // loadCurrSize/1024 is integer division done before the float conversion,
						 // so 2,621,440 bytes gives 2560 K and shows 2.50M/s, while 500,000 bytes
						 // gives 488 K and shows 488K/s.
						 float k = loadCurrSize/1024;
						 if(k >= 1024) {
							 k = k / 1024;
							 DecimalFormat df = new DecimalFormat("##0.00");
							tvFileSize.setText(df.format(k)+"M/s");
						 }
						 else {
							 DecimalFormat df = new DecimalFormat("##0");
							tvFileSize.setText(df.format(k)+"K/s");
						 }
					 }
					 // The counter is zeroed so each tick shows only the bytes received since the
					 // previous one.
					 loadCurrSize = 0;
					 break;
				}
			}
		}
	};
	AdapterView.OnItemClickListener onLoadItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
			
			// Plays the row's file if it is on disk, passing the bean with its url set to the
			// local path and its type set to 1002; otherwise a toast says the file is missing.
			if(loadBeans != null) {
				int loadSize = loadBeans.size();
				if(position < loadSize) {
					VideoBean bean = loadBeans.get(position);
					int videoId = bean.getId();
					String filePath = FileUtil.getAppDir() + StringUtil.createSign("video"+ videoId) + ".mp4";
					File file = new File(filePath);
					if(file.exists()) {
						bean.setUrl(filePath);
						// 播放
						bean.setType(1002);
						Intent playIntent = new Intent(MyVideoActivity.this, PlayerActivity.class);
						// putExtra accepts the bean here because VideoBean is Serializable or
						// Parcelable.
						playIntent.putExtra("data", bean);
						startActivity(playIntent);
					}
					else {
						Toast.makeText(MyVideoActivity.this, "文件不存在或被删除", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};
	
	/**
	 * This stops any running timer, resets the byte counter and starts a new one-second timer in
	 * the timer and timerTask fields.
	 */
	private void startTask() {
		// Stopping first means a repeated DOWNLOAD_START never leaves two timers posting.
		stopTask();
		loadCurrSize = 0;
		timer = new Timer();
		timerTask = new TimerTask(){
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
		// With a delay of 0 the first tick fires at once, so the first reading covers only the
		// bytes counted since loadCurrSize was zeroed above.
		timer.schedule(timerTask, 0, 1000);
	}
	
	/**
	 * Both fields are set to null so that the timer == null check in downloadHandler can start a
	 * new timer on the next progress message.
	 */
	private void stopTask() {
		if(timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is cleared so the application stops calling into this activity after it is
		// destroyed, and the speed timer is stopped with it.
		app.setDownloadListener(null);
		stopTask();
	}
}
