/*
 * Shows one commentator's profile (head image, name, intro, HP) from the UserBean passed under
 * "data" in the launching intent, with a paged list of that commentator's videos below it. Network
 * work runs on plain threads: LoadExpainDetail fetches one page per run, and AttentionPerson sends
 * a follow, add-HP or attack request. Both post their results to expainDetailHandler, which
 * changes views and paging state on the main thread. Paging uses expaintIndex (next page),
 * expainTotalIndex (page count from the reply) and the isLoadExpain guard, and scrolling to the
 * footer asks for the next page. A RESULT_OK coming back from the video detail screen closes this
 * screen with RESULT_OK too.
 */
package com.jalterel.u9dota.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterel.u9dota.CommonApplication;
import com.jalterel.u9dota.R;
import com.jalterel.u9dota.SystemException;
import com.jalterel.u9dota.bean.UserBean;
import com.jalterel.u9dota.bean.VideoBean;
import com.jalterel.u9dota.helper.BusinessHelper;
import com.jalterel.u9dota.imagecache.ImageCache;
import com.jalterel.u9dota.imagecache.ImageFetcher;
import com.jalterel.u9dota.util.AndroidUtil;
import com.jalterel.u9dota.util.ImageUtil;
import com.jalterel.u9dota.util.NetUtil;
import com.jalterel.u9dota.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个解说的详细信息
 */
public class ExpainDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Compared in fillData with the pixel height of the main_title drawable to choose the title
	 * button margin and centre values for that resolution.
	 */
	private static final int TITLE_HEIGHT_720_1280 = 120;

	private static final int TITLE_BUTTON_CENTER_720_1280 = 14;

	private static final int TITLE_BUTTON_MARGIN_TOP_720_1280 = 16;

	private static final int TITLE_HEIGHT_480_800 = 80;

	private static final int TITLE_BUTTON_CENTER_480_800 = 9;

	private static final int TITLE_BUTTON_MARGIN_TOP_480_800 = 11;

	/**
	 * Message codes for expainDetailHandler; the follow, add-HP and attack codes also serve as the
	 * AttentionPerson type, so the same value picks the request and its result branch.
	 */
	private static final int ASYNC_EXPAIN_START = 15;
	
	private static final int ASYNC_EXPAIN_END = 16;
	
	private static final int ASYNC_ATTENTION = 17;
	
	private static final int ASYNC_ADDBLOAD = 18;
	
	private static final int ASYNC_ATTECK = 19;

	private static final int ASYNC_EXPAINING = 14;

	private static final String TAG = "VideoDetailActivity"; 

	// Request Code
	private static final int REQUEST_CODE_VIDEO_DETAIL = 1001;

	private ImageView ivHeadImg;
	private TextView tvName;
	private TextView tvDes;
	private TextView tvHp;
	// 关注
	private View viewAttection;
	// 加血
	private ImageView ibAddBlod;
	// 攻击
	private ImageView ibAtteck; 
	private TextView tvNameSay;
	private View hotExpainItemLine;
	private ProgressBar pbLoadExpain;
	private ListView lvExpainList;
	private View expainFooter;
	private ProgressBar pbExpainFooterLoad;
	private TextView tvExpainFooterMore;
	private VideoAdapter videoAdapter;
	private List<VideoBean> videoBeans;
	/**
	 * One-based number of the next page to request, so it starts at 1 and reaches totalPage + 1
	 * once every page has loaded.
	 */
	private int expaintIndex = 1;
	/**
	 * Page count from the last successful reply's "totalPage"; it stays 0 until then, so scrolling
	 * loads nothing more before the first page arrives.
	 */
	private int expainTotalIndex = 0;

	private int screenWidth, screenHeight;

	private ImageFetcher mVideoFetcher; // Video image fetcher
	

	private UserBean userBean;
	
	// 标题栏
	private View vTitleChainLeft, vTitleChainRight;
	private TextView btnBack;
	private TextView tvVideoDetail;
	private Button btnMyVideo;
	private View vTitleBtn;

	// 标题高度
	private int mainTitleHeight;
	// 标题按钮背景图片的宽度
	private int mainTitleBtnBgWidth;
	// 标题按钮背景图片的高度
	private int mainTitleBtnBgHeight;
	// 标题按钮的上边距
	private int mianTitleBtnMarginTop;
	// 标题中间文字高度
	private int mainTitleNameCenter;

	// 控件之间的间隔
	private final int controlSpace = 10;

	private final int controlCount = 3;

	private final int videoHalf = 0;

	// 视频图片的原始高度和宽度
	private final int videoImgHeight = 100;
	private final int videoImgWidth = 120;

	// 视频项的高度和宽度
	private int videoItemWidth, videoItemHeight;
	// 是否正在加载解说
	private boolean isLoadExpain; 
	
	/**
	 * Boxed copy of the profile's HP, set to 0 when the bean has none, then raised or lowered
	 * locally by the handler after successful actions.
	 */
	private Integer hp;

	/**
	 * Adapter position of the last visible row, kept by onScroll; the footer sits at position
	 * videoBeans.size(), so equality means the footer is on screen.
	 */
	private int lastItem;
	
	/**
	 * Created during field initialisation while the activity is built on the main thread, so it is
	 * bound to the main looper and its messages may touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler expainDetailHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			// msg.obj is the page parsed by LoadExpainDetail, a separate list from videoBeans; the
			// adapter shares the videoBeans list, so notifyDataSetChanged is enough to redraw.
			case ASYNC_EXPAINING:
				List<VideoBean> videos = (List<VideoBean>) msg.obj;
				// Page 1 replaces the list and later pages append. Page numbers start at 1 and
				// advance only here, once a page has come back, so a failed page is asked for again.
				if (expaintIndex == 1) {
					videoBeans.clear();
				}
				videoBeans.addAll(videos);
				videoAdapter.notifyDataSetChanged();
				expaintIndex++;
				break;
			case ASYNC_EXPAIN_START:
				// 加载解说开始，显示加载中进度条
				if(expaintIndex == 1){
					pbLoadExpain.setVisibility(View.VISIBLE);
				}else{
					pbExpainFooterLoad.setVisibility(View.VISIBLE);
					tvExpainFooterMore.setText(R.string.loading);
				}
				break;
			case ASYNC_EXPAIN_END:
				// 加载解说结束，隐藏进度条
				pbExpainFooterLoad.setVisibility(View.GONE);
				pbLoadExpain.setVisibility(View.GONE);
				// expaintIndex is the next page to load, so pages remain while it is at most the total.
				if(expaintIndex <= expainTotalIndex){
					tvExpainFooterMore.setText(R.string.load_more);
				}else{
					tvExpainFooterMore.setText(R.string.load_all);
				}
				isLoadExpain = false;
				break;
			// arg1 carries the reply's status or code; when no data or error text came back, the
			// toast text is picked from whether that value is 1.
			case ASYNC_ATTENTION://关注
				String info = (String)msg.obj;
				int status = msg.arg1;
				if(StringUtil.isBlank(info)){
					info = status == 1 ? "关注成功" : "关注失败";
				}
				Toast.makeText(ExpainDetailActivity.this,info, Toast.LENGTH_SHORT).show();
				break;
			// arg1 is the reply status: 1 raises HP by one, -1 shows the no-repeat toast, and any
			// other value, including the 0 from a failed request, shows the failure toast.
			case ASYNC_ADDBLOAD://加血
				int sc = msg.arg1;
				//加血成功
				if(sc == 1){
					hp++;
					tvHp.setText("HP:"+ hp);
					Toast.makeText(ExpainDetailActivity.this,
							"加血成功!", Toast.LENGTH_SHORT).show();
				}else if(sc == -1){
					Toast.makeText(ExpainDetailActivity.this,
							"不能重复加血!",Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ExpainDetailActivity.this,
							"加血失败!",Toast.LENGTH_SHORT).show();
				}
				break;
			case ASYNC_ATTECK://攻击
				int scAtt = msg.arg1;
				//攻击成功
				if(scAtt == 1){
					// HP is lowered only while above 0, so this path never shows a negative value;
					// for example HP 0 stays 0 after a successful attack.
					if(hp > 0){
						hp--;
					}
					tvHp.setText("HP:"+ String.valueOf(hp));
					Toast.makeText(ExpainDetailActivity.this,
							"攻击成功!", Toast.LENGTH_SHORT).show();
				}else if(scAtt == -1){
					Toast.makeText(ExpainDetailActivity.this,
							"不能重复攻击!",Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ExpainDetailActivity.this,
							"攻击失败!",Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expain_detail);
		// fillData writes into the views, so findView must run first.
		findView();
		fillData();

		CommonApplication commomApp = (CommonApplication) getApplication();
		commomApp.addActivity(this);
	}

	private void findView() {
		ivHeadImg = (ImageView) findViewById(R.id.ivItemImage);
		tvName = (TextView) findViewById(R.id.tvName);
		tvDes = (TextView) findViewById(R.id.tvDes);
		tvHp = (TextView) findViewById(R.id.tvHp);
		hotExpainItemLine = (View) findViewById(R.id.hotExpainItemLine);
		hotExpainItemLine.setVisibility(View.GONE);
		ibAddBlod = (ImageView) findViewById(R.id.ibAddBlod);
		ibAtteck = (ImageView) findViewById(R.id.ibAtteck);
		viewAttection = (View)findViewById(R.id.viewAttection);
		ibAddBlod.setOnClickListener(ExpainDetailActivity.this);
		ibAtteck.setOnClickListener(ExpainDetailActivity.this);
		viewAttection.setOnClickListener(this);
		
		tvNameSay = (TextView) findViewById(R.id.tvNameSay);
		ibAddBlod.setVisibility(View.VISIBLE);
		ibAtteck.setVisibility(View.VISIBLE);
		viewAttection.setVisibility(View.VISIBLE);
		pbLoadExpain = (ProgressBar) findViewById(R.id.pbLoadRank);

		lvExpainList = (ListView) findViewById(R.id.lvExpainList);
		// Inflated with no parent and attached with addFooterView before setAdapter, the order the
		// ListView API asks for on older platform releases.
		expainFooter = getLayoutInflater().inflate(R.layout.footer, null);
		pbExpainFooterLoad = (ProgressBar) expainFooter
				.findViewById(R.id.progressBar);
		tvExpainFooterMore = (TextView) expainFooter.findViewById(R.id.tvMore);
		// Footer text stays empty until the first ASYNC_EXPAIN_END sets load more or load all.
		tvExpainFooterMore.setText("");
		// 初始化视频详情列表
		videoBeans = new ArrayList<VideoBean>();
		lvExpainList.addFooterView(expainFooter);
		videoAdapter = new VideoAdapter(videoBeans);
		lvExpainList.setAdapter(videoAdapter);
		lvExpainList.setOnScrollListener(onScrollListener);
		lvExpainList.setOnItemClickListener(onItemClickListener);

		// 标题栏
		tvVideoDetail = (TextView) findViewById(R.id.tvVideoDetail);
		vTitleBtn = findViewById(R.id.vTitleBtn);
		vTitleChainLeft = findViewById(R.id.vTitleLeftChain);
		vTitleChainRight = findViewById(R.id.vTitleRightChain);
		btnBack = (TextView) findViewById(R.id.btnBack);
		btnMyVideo = (Button) findViewById(R.id.btnMyVideo);
		btnBack.setOnClickListener(this);
	}

	private void fillData() {
		Display display = getWindowManager().getDefaultDisplay();
		// 获取当前apk所在的密度
		float density = AndroidUtil.getDensity(this);
		// 标题
		int[] widthHeight = ImageUtil.getImageWidthHeight(this,
				R.drawable.banner_bg_top);
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// Three tiles share the width after four 10 px gaps; on a 720 px wide screen that is (720
		// - 40) / 3 = 226 px, with the remainder dropped by integer division.
		videoItemWidth = (screenWidth
				- (controlSpace * (controlCount + 1) + 2 * videoHalf))
				/ controlCount;

		videoItemHeight = ImageUtil.getHeightByImage(videoImgWidth, videoImgHeight,
				videoItemWidth);
		// Cach for image
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "u9dota");
		cacheParams.memoryCacheEnabled = false;
		cacheParams.compressQuality = 60;
		// Fetcher target size is the tile size scaled by screen density, e.g. 226 × 2.0 gives 452
		// px wide.
		mVideoFetcher = new ImageFetcher(this, (int)(videoItemWidth * density),
				(int)(videoItemHeight * density));
		mVideoFetcher.addImageCache(cacheParams);

		// 设置标题按钮高度和宽度(在不同分辨率下长宽比是不一样的)
		mainTitleHeight = ImageUtil
				.getImageWidthHeight(this, R.drawable.main_title)[1];

		int[] titleBtnBg = ImageUtil.getImageWidthHeight(this, R.drawable.btn_bg);
		mainTitleBtnBgWidth = titleBtnBg[0];
		mainTitleBtnBgHeight = titleBtnBg[1];
		// Only the two known title heights set the margin and centre values; any other height
		// leaves both at 0.
		if (mainTitleHeight == TITLE_HEIGHT_720_1280) {
			mianTitleBtnMarginTop = TITLE_BUTTON_MARGIN_TOP_720_1280;
			mainTitleNameCenter = TITLE_BUTTON_CENTER_720_1280;
		}

		// 设置480 * 800 按钮属性
		if (mainTitleHeight == TITLE_HEIGHT_480_800) {
			mianTitleBtnMarginTop = TITLE_BUTTON_MARGIN_TOP_480_800;
			mainTitleNameCenter = TITLE_BUTTON_CENTER_480_800;
		}
		// Without a UserBean the header stays blank, but the page load below still starts.
		userBean = (UserBean)getIntent().getSerializableExtra("data");
		if(userBean != null){
			String headUrl = userBean.getImage();
			String name = userBean.getName();
			String info = userBean.getIntro();
			hp = userBean.getHp();
			if(hp == null){
				hp = 0;
			}
			mVideoFetcher.loadImage(headUrl, ivHeadImg);
			tvName.setText(name);
			tvDes.setText(info);
			tvHp.setText("HP:" + hp);
			tvNameSay.setText(name+"解说");
			
		}
		// The first page is loaded once here; later pages come from scrolling to the footer.
		if (NetUtil.checkNet(ExpainDetailActivity.this))
		{
			Thread t = new Thread(new LoadExpainDetail());
			t.start();
		}
		else
		{
			Toast.makeText(ExpainDetailActivity.this,
					R.string.NoSignalException, Toast.LENGTH_SHORT).show();
		}
	}

	// 滚动到底部自动加载更多
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads only when scrolling stops with the footer visible; for example 20 videos with
			// rows 14 to 20 visible gives lastItem = 14 + 7 - 1 = 20, equal to the size.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItem == videoBeans.size()) {
				if (NetUtil.checkNet(ExpainDetailActivity.this)) {
					// isLoadExpain stops a second thread from starting while a page is still being
					// fetched.
					if (expaintIndex <= expainTotalIndex) {
						if(!isLoadExpain){
							Thread t = new Thread(new LoadExpainDetail());
							t.start();
						}
					} else {
						tvExpainFooterMore.setText(R.string.load_all);
					}
				} else {
					Toast.makeText(ExpainDetailActivity.this, R.string.NoSignalException, Toast.LENGTH_LONG).show();
				}
				
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Counts the footer as a visible row, so lastItem can reach videoBeans.size().
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	};

	// 点击视频项跳转到视频详情
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (videoBeans != null) {
				int size = videoBeans.size();
				// Clicking the footer gives position == size, which this check skips.
				if (position < size) {
					VideoBean videoBean = videoBeans.get(position);
					if (videoBean != null) {
						// 跳转到视频详情
						Intent intent = new Intent(
								ExpainDetailActivity.this,
								VideoDetailActivity.class);
						intent.putExtra("data", videoBean);
						startActivityForResult(intent, REQUEST_CODE_VIDEO_DETAIL);
					}
				}
			}
		}
	};

	/**
	 * 解说详情
	 */
	class LoadExpainDetail implements Runnable {

		@Override
		public void run() {
			// Whatever happens in the try block, the finally block posts ASYNC_EXPAIN_END, which
			// hides both progress bars and clears isLoadExpain so another page can be requested.
			try {
				// Set on the worker thread before START is posted.
				isLoadExpain = true;
				expainDetailHandler.sendEmptyMessage(ASYNC_EXPAIN_START);

				BusinessHelper helper = new BusinessHelper();
				// Requests the page that expaintIndex names right now; the index advances only
				// when the handler adds a returned page.
				JSONObject result = helper.descantDetail(userBean.getId(), expaintIndex);
				if (result != null) {
					if (result.has("status")) {
						int status = result.getInt("status");
						// 有用户对应的视频返回
						if (status == 1) {
							// Stored from the worker thread before the page message is posted, so
							// the END handling that follows sees the new total.
							if (result.has("totalPage")) {
								expainTotalIndex = result.getInt("totalPage");
							}
							if (result.has("videos")) {
								JSONArray jsonArrVideo = result
										.getJSONArray("videos");
								if (jsonArrVideo != null) {
									// The result is posted only when status is 1 and a "videos"
									// array is present; otherwise only START and END reach the
									// handler.
									List<VideoBean> videoBeans = VideoBean
											.constractVideoBeans(jsonArrVideo);
									if (videoBeans != null) {
										Message msg = new Message();
										msg.what = ASYNC_EXPAINING;
										msg.obj = videoBeans;
										expainDetailHandler.sendMessage(msg);
									}
								}
							}

						}
					}
				}

			} catch (SystemException syex) {
				syex.printStackTrace();
			} catch (JSONException jsex) {
				jsex.printStackTrace();
			} finally {
				// 加载解说结束
				expainDetailHandler.sendEmptyMessage(ASYNC_EXPAIN_END);
			}

		}

	}

	/**
	 * 视频列表适配器
	 */
	class VideoAdapter extends BaseAdapter {

		/**
		 * Same list instance as the activity's videoBeans field, so the handler's clear and addAll
		 * change what this adapter shows.
		 */
		private List<VideoBean> videoBeans;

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
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater()
						.inflate(R.layout.video_item, null);
				// 图片
				viewHolder.ivImg = (ImageView) convertView
						.findViewById(R.id.ivItemImage);
				// 标题
				viewHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				// 解说姓名
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				// 发布时间
				viewHolder.tvTime = (TextView) convertView
						.findViewById(R.id.tvTime);
				// 几星评级
				viewHolder.ratBarScore = (RatingBar) convertView
						.findViewById(R.id.ratBarScore);
				// 无评级
				viewHolder.ivNo = (ImageView) convertView
						.findViewById(R.id.ivNo);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Tile size and left margin are set on every call, including recycled rows, so each
			// image takes the size worked out in fillData.
			VideoBean videoBean = videoBeans.get(position);
			// 设置图片宽度和高度
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.ivImg
					.getLayoutParams();
			layoutParams.height = videoItemHeight;
			layoutParams.width = videoItemWidth;
			layoutParams.leftMargin = controlSpace;
			viewHolder.ivImg.setLayoutParams(layoutParams);

			String imgUrl = videoBean.getScreenSmall();

			mVideoFetcher.loadImage(imgUrl, viewHolder.ivImg);
			String title = videoBean.getTitle();
			String name = videoBean.getDescantName();
			String time = videoBean.getPublishTime();
			Float score = videoBean.getScore();
			if (score == null) {
				score = 0f;
			}

			if (StringUtil.isBlank(title)) {
				title = "";
			}

			viewHolder.tvTitle.setText(title);
			viewHolder.tvName.setText(name);
			viewHolder.tvTime.setText(time);
			// The score is floored to a whole number for the rating bar, e.g. 3.7 becomes progress
			// 3, and a missing score becomes 0.
			int fscore = (int) Math.floor(score);
			viewHolder.ratBarScore.setProgress(fscore);
			// 不显示
			viewHolder.ivNo.setVisibility(View.GONE);
			// 不可编辑
			viewHolder.ratBarScore.setEnabled(false);

			return convertView;
		}

		class ViewHolder {
			ImageView ivImg;
			TextView tvTitle;
			TextView tvName;
			RatingBar ratBarScore;
			TextView tvTime;
			ImageView ivNo;
		}

	}

	@Override
	public void onClick(View v) {
		// The three action buttons follow one pattern: check the network, skip while isLoad is
		// set, and start an AttentionPerson whose type is the matching handler code.
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.ibAddBlod:
			//判断网络
			if (NetUtil.checkNet(ExpainDetailActivity.this))
			{
				if(!isLoad){
					Thread t = new Thread(new AttentionPerson(ASYNC_ADDBLOAD));
					t.start();
				}
			}else{
				Toast.makeText(ExpainDetailActivity.this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
			}
			break;
		
		case R.id.viewAttection:
			//判断网络
			if (NetUtil.checkNet(ExpainDetailActivity.this))
			{
				if(!isLoad){
					Thread t = new Thread(new AttentionPerson(ASYNC_ATTENTION));
					t.start();
				}
			}else{
				Toast.makeText(ExpainDetailActivity.this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ibAtteck:
			//判断网络
			if (NetUtil.checkNet(ExpainDetailActivity.this))
			{
				if(!isLoad){
					Thread t = new Thread(new AttentionPerson(ASYNC_ATTECK));
					t.start();
				}
			}else{
				Toast.makeText(ExpainDetailActivity.this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
			}
			break;
		
		default:
			break;
		}
	}
	
	class AttentionPerson implements Runnable{
		 
		/**
		 * One of ASYNC_ATTENTION, ASYNC_ADDBLOAD or ASYNC_ATTECK; it picks the BusinessHelper call
		 * and the message code for the result.
		 */
		private int type;
		
		public AttentionPerson(int type){
			this.type = type;
		}
		
		@Override
		public void run() {
			// Set on the worker thread and cleared in finally, so a later tap on any of the three
			// buttons is ignored until this request ends.
			isLoad = true;
			JSONObject result = null;
			try {
				if(type == ASYNC_ATTENTION){
					BusinessHelper helper = new BusinessHelper(); 
					result = helper.followDescant(userBean.getId(),AndroidUtil.getIMEI(ExpainDetailActivity.this));
				}else if(type == ASYNC_ADDBLOAD){
					BusinessHelper helper = new BusinessHelper();  
					// Add HP and attack use the same call and differ only in the 1 or -1 argument.
					result = helper.hp(userBean.getId(), 1,
							"up");
				} else if(type == ASYNC_ATTECK){
					BusinessHelper helper = new BusinessHelper(); 
					result = helper.hp(userBean.getId(), -1,
							"up");
				}
				if(result != null){
					// Starts at -1, so a reply without "status" reaches the handler as -1 and
					// takes the -1 branch.
					int status = -1;
					String info = "";
					if(result.has("status")){
						status = result.getInt("status");
					}
					if(type == ASYNC_ATTENTION){
						// For a follow, "code" replaces "status" when present, and "error" is read
						// after "data", so an error text wins over a data text.
						if(result.has("code")){
							status = result.getInt("code");
						}
						if(result.has("data")){
							info = result.getString("data");
						}
						if(result.has("error")){
							info = result.getString("error");
						}
						Message msg = new Message();
						msg.what = ASYNC_ATTENTION;
						msg.arg1 = status;
						msg.obj = info;
						expainDetailHandler.sendMessage(msg);
					}else if(type == ASYNC_ADDBLOAD){
						Message msg = new Message();
						msg.what = ASYNC_ADDBLOAD;
						msg.arg1 = status;
						expainDetailHandler.sendMessage(msg);
					}else if(type == ASYNC_ATTECK){
						Message msg = new Message();
						msg.what = ASYNC_ATTECK;
						msg.arg1 = status;
						expainDetailHandler.sendMessage(msg);
					}
					
				}
				
				
			} catch (SystemException e) {
				e.printStackTrace();
				// A failed request gets the type's failure toast (status 0).
				expainDetailHandler.sendEmptyMessage(type);
			} catch (JSONException e) {
				e.printStackTrace();
				expainDetailHandler.sendEmptyMessage(type);
			}finally{
				// Runs after any message has been posted; if the helper returns null, no message
				// is sent and no toast appears.
				isLoad = false;
			}
			
		}
		
	}

	/**
	 * Guard shared by all three action buttons, separate from isLoadExpain, so an action can run
	 * while a page is loading.
	 */
	private boolean isLoad = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from VideoDetailActivity is passed up by setting this screen's result and
		// finishing; any other result keeps this screen open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_VIDEO_DETAIL:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}
}
