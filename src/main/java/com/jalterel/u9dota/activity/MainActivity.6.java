package com.jalterel.u9dota.activity;

import android.app.Activity;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.jalterel.u9dota.Constants;
import com.jalterel.u9dota.R;
import com.jalterel.u9dota.SystemException;
import com.jalterel.u9dota.activity.impl.IBaseActivity;
import com.jalterel.u9dota.bean.HomeBean;
import com.jalterel.u9dota.bean.VideoBean;
import com.jalterel.u9dota.helper.BusinessHelper;
import com.jalterel.u9dota.imagecache.ImageFetcher;
import com.jalterel.u9dota.util.StringUtil;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements IBaseActivity,View.OnClickListener{
	private int screenHeight;
	private ImageView ivMenuAddChecked;
	private GridView glvMainList;// 分类列表
	private View vRank;// 榜单父布局
	private View viewTitleBgWithoutTT;;// 标题背景图片的父布局VIEW
	private ImageButton ibClassify;
	private ImageButton ibHero;
	private ImageButton ibExplain;// 功能介绍
	private View vCategoryAll;// 分类父布局
	private ListView lvVideoList;// 视频列表父布局
	private ListView lvUnloadList;// 下载缓存列表
	private boolean isClass = false;//判断改标识是否按下
	private boolean isHero = false;//判断改标识是否按下
	private boolean isExplain = false;//判断改标识是否按下
	private EditText etSearch;
	private ImageView ibClear;
	private View vTitleBtn;// 主界面标题按钮框
	//主界面下按钮链表
	private List<TextView> btnList;
	private int currRankType;
	
	// 自动切换
	private ViewPager pager; 
	private ViewPagerAdapter pagerAdapter; 
    private LinearLayout vRound;// 标识
	private List<View> views;
	private ImageFetcher mBannerFetcher;
	private ImageFetcher mVideoFetcher;
	
	private int menuRankLeftX; 
	private int menuSearchLeftX;
	private int menuAttentionX;
	private int menuVideoX;
	private int menuSettingX;
	private int menuAddWidth;

	private boolean isEndAnim = false;
	private int menuAnimTime = 400;

	private View vMenuAdd;
	private View vMenuRank;
	private View vMenuSearch;
	private View vMenuAttention;
	private View vMenuVideo;
	private View vMenuSetting;
	private View vMenuRealRank;
	private View vMenuRealSearch;
	private View vMenuRealAttention;
	private View vMenuRealVideo;
	private View vMenuRealSetting;

	private View scrollviewMain;
	/******************** DES ******************/
	private TextView tvDes;// DES
	
	//抽动部分
	private View vBanner;
	private View vDescant;
	private View vWonderful;
	private View vRefreshTop;
	private View vTeach;
	private View vAmusement;
	private View vOther;
	private int marginTopBanner;
	private int marginTopDescant;
	private int marginTopWonderful;
	private int marginTopTeach;
	private int marginTopAmusement;
	private int marginTopOther;
	private View vMainList;

	private int videoItemWidth ;
	private int videoItemHeight;
	
	/*********** 下半部分榜单内容 ************/
	//榜单布局
	private View vItemListDescant;//排行适配器的主布局
	private View vItemListWonderful;
	private View vItemListTeach;
	private View vItemListAmusement;

	private Thread loadDataThread;
	
	private SparseArray<int[]> recordLocation;

	Animation.AnimationListener animationListener;
	View.OnClickListener bannerOnclickClickListener;
	View.OnClickListener onVideoImageItemOnClickListener;
	
	/**
	 * 加载首页数据的线程
	 *
	 */
	class LoadHomeData implements Runnable{

		@Override
		public void run() {
			try {
				// This runs on the worker thread started by startLoadHomeData. The UI is updated
				// only through loadDataHandler.
				JSONObject obj = new BusinessHelper().home();
				if (obj != null)
					if (obj.has("status")&&obj.getInt("status") == 1) {
						if (obj.has("data")) {
							JSONObject data = obj
									.getJSONObject("data");
								if (data != null) {
									HomeBean bean = new HomeBean(data);
									Message msg = new Message();
									// 12 is the what code the handler uses to receive the loaded
									// HomeBean.
									msg.what = 12;
									msg.obj = bean;
									loadDataHandler.sendMessage(msg);
								}
						}
					}
			} catch (SystemException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Resets all three title toggles, closes the keyboard, and brings the scrolling main view
	 * back. It then replays each recorded section animation in reverse, toward its stored
	 * position.
	 */
	private void btnBackOnclick(InputMethodManager imm){
		// 关闭回来按钮
		glvMainList.setEnabled(true);
		lvVideoList.setEnabled(true);
		ibClassify.setImageResource(R.drawable.classify_normal);
		ibClassify.setBackgroundResource(R.drawable.title_bg_short_normal);
		ibHero.setImageResource(R.drawable.hero_normal);
		ibHero.setBackgroundResource(R.drawable.title_bg_short_normal);
		ibExplain.setImageResource(R.drawable.explain_normal);
		ibExplain.setBackgroundResource(R.drawable.title_bg_short_normal);
		vCategoryAll.setVisibility(View.GONE);
		isHero = false;
		isClass = false;
		isExplain = false;
		viewTitleBgWithoutTT.setVisibility(View.GONE);
		
		expanMenu();
		
		
		// 隐藏软键盘
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// 标题栏动画
		hideTitleBtnAnimation();
		
		hideMainTitleWithOutTTBgAnimation();
		showMainTitleBgAnimation();
		
		runTitleVAnimation(1);
		//取消榜单
		if(vRank.getVisibility() == View.VISIBLE){
			vRank.setVisibility(View.GONE);
		}
		//复原主界面
		if(scrollviewMain.getVisibility() == View.GONE){
			scrollviewMain.setVisibility(View.VISIBLE);
		}
		lvUnloadList.setVisibility(View.GONE);
		vMainList.setVisibility(View.GONE);
		
		vItemListDescant.setVisibility(View.GONE);
		vItemListWonderful.setVisibility(View.GONE);
		vItemListAmusement.setVisibility(View.GONE);
		vItemListTeach.setVisibility(View.GONE);
		
		
		
		// 复原主界面动画
		int[] bannerArr = recordLocation.get(101);
		if(bannerArr!=null){
			// fillAfter keeps the banner at its restored offset after the animation ends. The same
			// instance is shared with vRefreshTop so both move together.
			TranslateAnimation bannerAnim = createTranslateUpInAnimation(bannerArr[1], bannerArr[0], 0, 600);
			bannerAnim.setFillAfter(true);
			vBanner.startAnimation(bannerAnim);
			vRefreshTop.startAnimation(bannerAnim);
		}
		int[] descantArr = recordLocation.get(102);
		if(descantArr!=null){
			TranslateAnimation descantAnim = createTranslateUpInAnimation(descantArr[1], descantArr[0], 0, 600);
			descantAnim.setFillAfter(true);
			vDescant.startAnimation(descantAnim);
			if(currRankType==102){
				int[] descantItemArr = recordLocation.get(107);
				// When currRankType equals a section key (102 to 106), the matching item-list key,
				// five higher (107 to 111), must also be recorded, because this lookup is not
				// null-checked.
				TranslateAnimation descantItemAnim = createTranslateUpInAnimation(descantItemArr[1], descantItemArr[0], 0, 600);
				vItemListDescant.startAnimation(descantItemAnim);
			}
		}
		int[] wonderfulArr = recordLocation.get(103);
		if(wonderfulArr!=null){
			TranslateAnimation wonderfulAnim = createTranslateUpInAnimation(wonderfulArr[1], wonderfulArr[0], 0, 600);
			wonderfulAnim.setFillAfter(true);
			vWonderful.startAnimation(wonderfulAnim);
			if(currRankType==103){
				int[] wonderfulItemArr = recordLocation.get(108);
				TranslateAnimation wonderfulItemAnim = createTranslateUpInAnimation(wonderfulItemArr[1], wonderfulItemArr[0], 0, 600);
				vItemListWonderful.startAnimation(wonderfulItemAnim);
			}
		}
		int[] teachArr = recordLocation.get(104);
		if(teachArr!=null){
			TranslateAnimation teachAnim = createTranslateUpInAnimation(teachArr[1], teachArr[0], 0, 600);
			teachAnim.setFillAfter(true);
			vTeach.startAnimation(teachAnim);
			if(currRankType==104){
				int[] teachItemArr = recordLocation.get(109);
				TranslateAnimation teachItemAnim = createTranslateUpInAnimation(teachItemArr[1], teachItemArr[0], 0, 600);
				vItemListTeach.startAnimation(teachItemAnim);
			}
		}
		int[] amusementArr = recordLocation.get(105);
		if(amusementArr!=null){
			TranslateAnimation amusementAnim = createTranslateUpInAnimation(amusementArr[1], amusementArr[0], 0, 600);
			amusementAnim.setFillAfter(true);
			vAmusement.startAnimation(amusementAnim);
			if(currRankType == 105){
				int[] amusementItemArr = recordLocation.get(110);
				TranslateAnimation amusementItemAnim = createTranslateUpInAnimation(amusementItemArr[1], amusementItemArr[0], 0, 600);
				vItemListAmusement.startAnimation(amusementItemAnim);
			}
		}
		int[] otherArr = recordLocation.get(106);
		if(otherArr!=null){
			TranslateAnimation otherAnim = createTranslateUpInAnimation(otherArr[1], otherArr[0], 0, 600);
			otherAnim.setFillAfter(true);
			vOther.startAnimation(otherAnim);
			if(currRankType==106){
				int[] otherItemArr = recordLocation.get(111);
				TranslateAnimation otherItemAnim = createTranslateUpInAnimation(otherItemArr[1], otherItemArr[0], 0, 600);
				vMainList.startAnimation(otherItemAnim);
			}
		}
		ibClear.setVisibility(View.GONE);
	}
	
	/**
	 * 修改榜单按钮选中状态
	 * @param type
	 */
	private void changeRankBtnState(int type){
		currRankType = type;
		int size = btnList.size();
		for(int i = 0;i<size;i++){
			TextView btn = btnList.get(i);
			if(type==i){
				btn.setTextColor(getResources().getColor(R.color.home_banner_orange));
				btn.setBackgroundResource(R.drawable.title_bg_short_checked);
			}else{
				btn.setTextColor(getResources().getColor(R.color.rank_text_dark));
				btn.setBackgroundResource(R.drawable.title_bg_short_normal);
			}
		}
	}

	/**
	 * 初始化加载动画
	 * 
	 */
	public void startUpInAnimation() {
		// Each section slides up from screenHeight minus its top margin to its laid-out place. For
		// example, with screenHeight 1280 and marginTopBanner 200, the banner starts 1080px lower.
		TranslateAnimation bannerAnim = createTranslateUpInAnimation(
				screenHeight - marginTopBanner, 0, 0,
				600);
		vBanner.startAnimation(bannerAnim);

		TranslateAnimation descantAnim = createTranslateUpInAnimation(
				screenHeight - marginTopDescant, 0, 800,
				600);
		// The completion listener goes only on the last section that starts on screen. A following
		// section whose top margin is at or below screenHeight is never animated.
		if (marginTopWonderful >= screenHeight) {
			descantAnim.setAnimationListener(animationListener);
			vDescant.startAnimation(descantAnim);
		} else {
			vDescant.startAnimation(descantAnim);
			TranslateAnimation wonderfulAnim = createTranslateUpInAnimation(
					screenHeight - marginTopWonderful, 0, 1600,
					600);
			if (marginTopTeach >= screenHeight) {
				wonderfulAnim.setAnimationListener(animationListener);
				vWonderful.startAnimation(wonderfulAnim);
			} else {
				vWonderful.startAnimation(wonderfulAnim);
				TranslateAnimation teachAnim = createTranslateUpInAnimation(
						screenHeight - marginTopTeach, 0, 2400,
						600);
				if (marginTopAmusement >= screenHeight) {
					teachAnim.setAnimationListener(animationListener);
					vTeach.startAnimation(teachAnim);
				} else {
					vTeach.startAnimation(teachAnim);
					TranslateAnimation amusementAnim = createTranslateUpInAnimation(
							screenHeight - marginTopAmusement, 0, 2400,
							600);
					if (marginTopOther >= screenHeight) {
						amusementAnim.setAnimationListener(animationListener);
						vAmusement.startAnimation(amusementAnim);
					} else {
						vAmusement.startAnimation(amusementAnim);
						TranslateAnimation otherAnim = createTranslateUpInAnimation(
								screenHeight - marginTopOther, 0, 3000,
								600);
						otherAnim.setAnimationListener(animationListener);
						vOther.startAnimation(otherAnim);
					}
				}
			}
		}

	}

	/**
	 * 菜单初始化，启动初始动画
	 */
	public void startMenuAnimation() {
		// Alpha from 1.0 to 1.0 changes nothing visible. It serves as a one-second delay before
		// the menu and section animations start.
		AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
		aa.setDuration(1000);
		vMenuAdd.startAnimation(aa);
		// The listener is attached after startAnimation, which still works because the animation
		// only begins on the next draw.
		aa.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				scrollviewMain.scrollTo(0, 0);
				if (!Constants.animationOFF) {
					startUpInAnimation();
				}
				expanMenu();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
		});
	}
	
	/**
	 * 展开菜单
	 */
	private void expanMenu() {
		ivMenuAddChecked.setVisibility(View.VISIBLE);
		// isEndAnim stays true while the menu is moving. The end listener of the last animation
		// clears it.
		isEndAnim = true;
		// Offsets are multiples of the add-button width. With a width of 80 the menu items land at
		// 80, 160, 240, 320 and 400. getWidth() is 0 before layout, so this must run after the add
		// view has been laid out.
		menuAddWidth = vMenuAdd.getWidth();
		// 计算动画值
		menuRankLeftX = menuAddWidth;
		menuSearchLeftX = menuRankLeftX + menuAddWidth;
		menuAttentionX = menuSearchLeftX + menuAddWidth;
		menuVideoX = menuAttentionX + menuAddWidth;
		menuSettingX = menuVideoX + menuAddWidth;
		vMenuRank.setVisibility(View.VISIBLE);
		TranslateAnimation rankAnimation = createTranslateLeftInAndOutAnimation(0,
				menuRankLeftX, 0);
		TranslateAnimation searchAnimation = createTranslateLeftInAndOutAnimation(0,
				menuSearchLeftX, menuAnimTime);
		TranslateAnimation attenAnimation = createTranslateLeftInAndOutAnimation(0,
				menuAttentionX, menuAnimTime*2);
		TranslateAnimation videoAnimation = createTranslateLeftInAndOutAnimation(0,
				menuVideoX, menuAnimTime*3);
		TranslateAnimation settAnimation = createTranslateLeftInAndOutAnimation(0,
				menuSettingX, menuAnimTime*4);
		// The setting item is the last to move when expanding, so the real menu views become
		// visible only once every item has settled.
		settAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				vMenuRealRank.setVisibility(View.VISIBLE);
				vMenuRealSearch.setVisibility(View.VISIBLE);
				vMenuRealAttention.setVisibility(View.VISIBLE);
				vMenuRealVideo.setVisibility(View.VISIBLE);
				vMenuRealSetting.setVisibility(View.VISIBLE);
				isEndAnim = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}});
		vMenuRank.startAnimation(rankAnimation);
		vMenuSearch.startAnimation(searchAnimation);
		vMenuAttention.startAnimation(attenAnimation);
		vMenuVideo.startAnimation(videoAnimation);
		vMenuSetting.startAnimation(settAnimation);
	}
	
	

	/**
	 * 菜单条栏收缩
	 */
	private void strictionMenu() {
		// The real menu views are hidden before the collapse animations start, so only the
		// animated copies are seen sliding back.
		ivMenuAddChecked.setVisibility(View.GONE);
		isEndAnim = true;
		menuAddWidth = vMenuAdd.getWidth();
		// 计算动画值
		menuRankLeftX = menuAddWidth;
		menuSearchLeftX = menuRankLeftX + menuAddWidth;
		menuAttentionX = menuSearchLeftX + menuAddWidth;
		menuVideoX = menuAttentionX + menuAddWidth;
		menuSettingX = menuVideoX + menuAddWidth;
		vMenuRealRank.setVisibility(View.GONE);
		vMenuRealSearch.setVisibility(View.GONE);
		vMenuRealAttention.setVisibility(View.GONE);
		vMenuRealVideo.setVisibility(View.GONE);
		vMenuRealSetting.setVisibility(View.GONE);
		TranslateAnimation rankAnimation = createTranslateLeftInAndOutAnimation(
				menuRankLeftX, 0, menuAnimTime*4);
		TranslateAnimation searchAnimation = createTranslateLeftInAndOutAnimation(
				menuSearchLeftX, 0, menuAnimTime*3);
		TranslateAnimation attenAnimation = createTranslateLeftInAndOutAnimation(
				menuAttentionX, 0, menuAnimTime*2);
		TranslateAnimation videoAnimation = createTranslateLeftInAndOutAnimation(
				menuVideoX, 0, menuAnimTime);
		TranslateAnimation settAnimation = createTranslateLeftInAndOutAnimation(
				menuSettingX, 0, 0);
		// When collapsing, the order is reversed and the rank item moves last. Its end is
		// therefore where vMenuRank is hidden and the flag is cleared.
		rankAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				vMenuRank.setVisibility(View.GONE);
				isEndAnim = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}});
		vMenuRank.startAnimation(rankAnimation);
		vMenuSearch.startAnimation(searchAnimation);
		vMenuAttention.startAnimation(attenAnimation);
		vMenuVideo.startAnimation(videoAnimation);
		vMenuSetting.startAnimation(settAnimation);
	}
	
	private TranslateAnimation createTranslateUpInAnimation(float fromYDelta,float toYDelta,long startTimeMillis,long durationMillis){
		TranslateAnimation animation = new TranslateAnimation(0f, 0f, fromYDelta, toYDelta);
		animation.setDuration(durationMillis);
		animation.setStartTime(startTimeMillis);
		return animation;
	}
	/**
	 * 创建水平移动的动画
	 * @return
	 */
	private TranslateAnimation createTranslateLeftInAndOutAnimation(float fromXDelta,float toXDelta,long startTimeMillis) {
		TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta,
				0f, 0f);
		animation.setDuration(menuAnimTime);
		animation.setStartTime(startTimeMillis);
		return animation;
	}
	
	/**
	 * 开始加载首页数据
	 */
	private void startLoadHomeData(){
		// Every call starts a new thread, and the field keeps only the most recent one.
		loadDataThread = new Thread(new LoadHomeData());
		loadDataThread.start();
	}
	
	/**
	 * 填充banner数据
	 * @param videoBeans
	 */
	private void fillBannerData(List<VideoBean> videoBeans){
		// views is reset but vRound is not. Each indicator dot is inserted at the same index as
		// its page.
		views.clear();
		// videoBeans must not be null.
		int count = videoBeans.size();
		for (int i = 0; i < count; i++) {
			VideoBean bean = videoBeans.get(i);
			View homeBanner = getLayoutInflater().inflate(R.layout.home_banner_item,null);
			ImageView ivBannerImg = (ImageView) homeBanner.findViewById(R.id.ivBannerImg);
			String imageUrl = bean.getScreenRecom();
			String title = bean.getTitle();
			// The description text comes from the first banner only, and only when its title is
			// not blank.
			if (i == 0 && !StringUtil.isBlank(title)) {
				tvDes.setText(title);
			}
			// Without a banner fetcher the page is still added, but no image is loaded into it.
			if (mBannerFetcher != null) {
				mBannerFetcher.loadImage(imageUrl, ivBannerImg);
			}
			homeBanner.setTag(bean);
			homeBanner.setOnClickListener(bannerOnclickClickListener);
			views.add(homeBanner);
			
			ImageView ivRound = new ImageView(this);
			LinearLayout.LayoutParams pRound = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pRound.leftMargin = 5;
			pRound.rightMargin = 5;
			ivRound.setLayoutParams(pRound);

			// The first dot starts highlighted to match the pager's initial page.
			if (i == 0) {
				ivRound.setImageResource(R.drawable.ic_first_flag1);
			} else {
				ivRound.setImageResource(R.drawable.ic_first_flag2);
			}
			vRound.addView(ivRound, i);
		}
		pagerAdapter = new ViewPagerAdapter(views); 
		pager.setAdapter(pagerAdapter);
	}
	
	/**
	 * Highlights the dot at position and dims the rest. A position outside the dot count leaves
	 * every dot dimmed.
	 */
	private void changeState(int position){
		int count = vRound.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView ivItem = (ImageView) vRound.getChildAt(i);
			if (i == position) {
				ivItem.setImageResource(R.drawable.ic_first_flag1);
			} else {
				ivItem.setImageResource(R.drawable.ic_first_flag2);
			}
		}
	}
	
	/**
	 * 填充视频数据
	 * 
	 * @param videoBeans
	 */
	private void fillDataToView(LinearLayout vParent,List<VideoBean> videoBeans) {
		// A null list adds nothing, and null entries are skipped.
		if (videoBeans != null) {
			int size = videoBeans.size();
			VideoBean bean;
			for (int i = 0; i < size; i++) {
				bean = videoBeans.get(i);
				if (bean != null) {
					View videoItem = getLayoutInflater().inflate(R.layout.home_video_linear_item, null);
					ImageView ivItemImage = (ImageView) videoItem.findViewById(R.id.ivItemImage);
					TextView tvItemDes = (TextView) videoItem.findViewById(R.id.tvItemDes);
					LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) ivItemImage.getLayoutParams();
					imgParam.height = videoItemHeight;
					imgParam.width = videoItemWidth;
					imgParam.leftMargin = 10;
					// Only the last item gets a right margin, so the row ends with the same 10px
					// spacing that the left margins give between items.
					if (i==size-1) {
						imgParam.rightMargin = 10;
					}
					ivItemImage.setLayoutParams(imgParam);
					
					String smallUrl = bean.getScreenSmall();
					// Unlike the banner fetcher, mVideoFetcher is used without a null check and
					// must already be set.
					mVideoFetcher.loadImage(smallUrl, ivItemImage);
					LinearLayout.LayoutParams desParam = (LinearLayout.LayoutParams) tvItemDes.getLayoutParams();
					desParam.width = videoItemWidth;
					desParam.leftMargin = 10;
					tvItemDes.setLayoutParams(desParam);
					String title = bean.getTitle();
					if (StringUtil.isBlank(title)) {
						title = "";
					}
					tvItemDes.setText(title);
					// The click listener reads the bean back from this tag key, not from the plain
					// view tag.
					ivItemImage.setTag(R.id.tag_data, bean);
					ivItemImage.setOnClickListener(onVideoImageItemOnClickListener);
					vParent.addView(videoItem,i);
				}
			}
		}
	}
	
	
	private void showTitleBtnAnimation(){
		// getMeasuredHeight() is 0 if the title bar has not been measured, and then the slide has
		// no distance.
		int titleHeight = vTitleBtn.getMeasuredHeight();
		TranslateAnimation animation = new TranslateAnimation(0f, 0f,-titleHeight, 0f);
		animation.setDuration(600);
		animation.setAnimationListener(new Animation.AnimationListener() {
			// The title bar is made visible only after it has slid in from above its own height.
			@Override
			public void onAnimationEnd(Animation animation) {
					vTitleBtn.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});
		vTitleBtn.startAnimation(animation);
	}
	
}
