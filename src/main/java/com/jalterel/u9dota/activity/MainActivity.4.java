package com.jalterel.u9dota.activity;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.jalterel.u9dota.Constants;
import com.jalterel.u9dota.R;
import com.jalterel.u9dota.activity.impl.IBaseActivity;
import com.jalterel.u9dota.imagecache.ImageCache;
import com.jalterel.u9dota.imagecache.ImageFetcher;
import com.jalterel.u9dota.util.AndroidUtil;
import com.jalterel.u9dota.util.FontUtil;
import com.jalterel.u9dota.util.ImageUtil;

public class MainActivity extends Activity implements IBaseActivity,
		View.OnClickListener {

	// bg title

	private ImageView ivLeftChain;
	private ImageView ivRigthChain;

	// BANNER

	private View vFramePager;
	private View vBanner;
	private View vBannerDes;

	private SparseArray<int[]> recordLocation;

	// 视频分区
	private View vDescant;
	private View vWonderful;
	private View vTeach;
	private View vAmusement;
	private View vOther;

	private View vMainList;
	private View vItemListDescant;
	private View vItemListWonderful;
	private View vItemListTeach;
	private View vItemListAmusement;

	private int[] imageSize;
	// 图片界面
	private int imageBgWidth;
	private int imageBgHeight;
	private float density;

	private int videoItemWidth;
	private int videoItemHeight;

	private ImageFetcher mVideoFetcher;
	private ImageFetcher mBannerFetcher;

	private int marginTopBanner;
	private int marginTopDescant;
	private int marginTopWonderful;
	private int marginTopTeach;
	private int marginTopAmusement;
	private int marginTopOther;
	// mian title

	private int mainTitleHeight;

	private int mainTitleBtnBgWidth;
	private int mainTitleBtnBgHeight;

	private int mianTitleBtnMarginTop;
	private int mainTitleNameCenter;

	private int screenWidth;
	private int statusBarHeight;



	@Override
	public void fillData() {

		recordLocation = new SparseArray<int[]>();

		density = AndroidUtil.getDensity(this);

		statusBarHeight = 50;
		
		if(screenWidth==640){
			imageSize = ImageUtil.getImageWidthHeight(this,
					R.drawable.banner_bg_top_640_960);
		}else{
			imageSize = ImageUtil.getImageWidthHeight(this,
					R.drawable.banner_bg_top);
		}
		
		imageBgWidth = imageSize[0];
		// Banner height is derived from a 600 by 240 reference size at the width of the chosen
		// banner image.
		imageBgHeight = ImageUtil.getHeightByImage(600, 240, imageBgWidth);
		// The cast requires vFramePager's parent to be a LinearLayout. The section views below
		// likewise need a FrameLayout parent.
		LinearLayout.LayoutParams lpView = (LinearLayout.LayoutParams) vFramePager
				.getLayoutParams();
		lpView.height = imageBgHeight;
		vFramePager.setLayoutParams(lpView);

		marginTopBanner = (int) (50 * density);

		int desBgHeight = ImageUtil.getImageWidthHeight(this,
				R.drawable.banner_des_bg)[1];

		lpView = (LinearLayout.LayoutParams) vBannerDes.getLayoutParams();
		lpView.width = imageBgWidth;
		vBannerDes.setLayoutParams(lpView);
		int[] temp = new int[2];
		vBannerDes.getLocationInWindow(temp);

		int marginTopBannerDes = (int) (10 * density);

		// Three items share the width left after 20 px on each side, e.g. (640 - 40) / 3 = 200.
		videoItemWidth = (screenWidth - (20 * 2) + 0) / 3;

		// Height for videoItemWidth, derived from a 120 by 100 reference size.
		videoItemHeight = ImageUtil.getHeightByImage(120, 100, videoItemWidth);

		
		int  videoItemTitleBgHeight= ImageUtil.getImageWidthHeight(this,
				R.drawable.video_item_title_bg)[1];
		int  textheight=FontUtil.getFontHeight(14.0F);
		// Vertical extent of one video section: title background, two lines of 14-size text scaled
		// by density, the item image, the description margin and 5dp of spacing. Every section
		// after the first is offset by a whole multiple of it.
		int videoTotalHeight =  (int) (videoItemTitleBgHeight+ textheight* density * 2+ videoItemHeight
				+  marginTopBannerDes + (int) (5 * density));

		FrameLayout.LayoutParams lpFrame = (FrameLayout.LayoutParams) vDescant
				.getLayoutParams();
		// The first section sits below the banner's top margin, the banner image, the description
		// strip and a description margin on each side.
		marginTopDescant = (int) (marginTopBanner + marginTopBannerDes * 2
				+ imageBgHeight + desBgHeight);
		lpFrame.topMargin = marginTopDescant;
		vDescant.setLayoutParams(lpFrame);

		lpFrame = (FrameLayout.LayoutParams) vWonderful.getLayoutParams();
		marginTopWonderful = marginTopDescant + videoTotalHeight;
		lpFrame.topMargin = marginTopWonderful;
		vWonderful.setLayoutParams(lpFrame);

		lpFrame = (FrameLayout.LayoutParams) vTeach.getLayoutParams();
		marginTopTeach = marginTopDescant + videoTotalHeight * 2;
		lpFrame.topMargin = marginTopTeach;
		vTeach.setLayoutParams(lpFrame);

		lpFrame = (FrameLayout.LayoutParams) vAmusement.getLayoutParams();
		marginTopAmusement = marginTopDescant + videoTotalHeight * 3;
		lpFrame.topMargin = marginTopAmusement;
		vAmusement.setLayoutParams(lpFrame);

		lpFrame = (FrameLayout.LayoutParams) vOther.getLayoutParams();
		marginTopOther = marginTopDescant + videoTotalHeight * 4;
		lpFrame.topMargin = marginTopOther;
		vOther.setLayoutParams(lpFrame);

		LinearLayout.LayoutParams lp;

		lp = (LinearLayout.LayoutParams) ivLeftChain.getLayoutParams();
		LinearLayout.LayoutParams lpRigth = (LinearLayout.LayoutParams) ivRigthChain
				.getLayoutParams();

		// Both chains run down to the bottom of the last section, so they must be sized after
		// marginTopOther is known.
		lp.height = marginTopOther + videoTotalHeight;
		lpRigth.height = marginTopOther + videoTotalHeight;

		ivLeftChain.setLayoutParams(lp);
		ivRigthChain.setLayoutParams(lpRigth);

		mainTitleHeight = ImageUtil.getImageWidthHeight(this,
				R.drawable.main_title)[1];
		lpFrame = (FrameLayout.LayoutParams) vMainList.getLayoutParams();
		lpFrame.topMargin = mainTitleHeight;
		vMainList.setLayoutParams(lpFrame);

		lpFrame = (FrameLayout.LayoutParams) vItemListDescant.getLayoutParams();
		lpFrame.topMargin = mainTitleHeight;
		vItemListDescant.setLayoutParams(lpFrame);

		lpFrame = (FrameLayout.LayoutParams) vItemListWonderful
				.getLayoutParams();
		lpFrame.topMargin = mainTitleHeight;
		vItemListWonderful.setLayoutParams(lpFrame);

		lpFrame = (FrameLayout.LayoutParams) vItemListTeach.getLayoutParams();
		lpFrame.topMargin = mainTitleHeight;
		vItemListTeach.setLayoutParams(lpFrame);

		lpFrame = (FrameLayout.LayoutParams) vItemListAmusement
				.getLayoutParams();
		lpFrame.topMargin = mainTitleHeight;
		vItemListAmusement.setLayoutParams(lpFrame);

		 int[] btnBgWidthHeighth = ImageUtil.getImageWidthHeight(this,
		 R.drawable.btn_bg);

		 mainTitleBtnBgWidth = btnBgWidthHeighth[0];
		 mainTitleBtnBgHeight = btnBgWidthHeighth[1];


		// Only title heights of 120 and 80 set these values; any other height leaves them
		// unchanged.
		if (mainTitleHeight == 120) {
			mianTitleBtnMarginTop = 16;
			mainTitleNameCenter = 14;
		}
		if (mainTitleHeight == 80) {

			mianTitleBtnMarginTop = 11;
			mainTitleNameCenter = 9;
		}

		// bg

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "u9dota");
		// Both fetchers use the "u9dota" cache with memory caching off. The banner fetcher is
		// sized to the 600 reference width.
		cacheParams.memoryCacheEnabled = false;
		cacheParams.compressQuality = 60;
		mBannerFetcher = new ImageFetcher(this, (int) (600 * density));
		mBannerFetcher.addImageCache(cacheParams);

		// Sections start invisible only when animations are enabled.
		if (!Constants.animationOFF) {

			vBanner.setVisibility(View.INVISIBLE);
			vDescant.setVisibility(View.INVISIBLE);
			vWonderful.setVisibility(View.INVISIBLE);
			vTeach.setVisibility(View.INVISIBLE);
			vAmusement.setVisibility(View.INVISIBLE);
			vOther.setVisibility(View.INVISIBLE);

		}

		cacheParams = new ImageCache.ImageCacheParams(this, "u9dota");
		cacheParams.memoryCacheEnabled = false;
		cacheParams.compressQuality = 60;
		mVideoFetcher = new ImageFetcher(this, (int) (videoItemWidth * density),
				(int) (videoItemHeight * density));
		mVideoFetcher.addImageCache(cacheParams);

		// Runs last, after all margins and both fetchers are set.
		startLoadHomeData();

		startMenuAnimation();
	}

}
