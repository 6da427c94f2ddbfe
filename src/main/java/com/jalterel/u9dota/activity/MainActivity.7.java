package com.jalterel.u9dota.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.jalterel.u9dota.R;
import com.jalterel.u9dota.SystemException;
import com.jalterel.u9dota.activity.impl.IBaseActivity;
import com.jalterel.u9dota.bean.CatBean;
import com.jalterel.u9dota.bean.Descant;
import com.jalterel.u9dota.bean.UserBean;
import com.jalterel.u9dota.bean.VersionBean;
import com.jalterel.u9dota.bean.VideoBean;
import com.jalterel.u9dota.helper.BusinessHelper;
import com.jalterel.u9dota.imagecache.ImageCache;
import com.jalterel.u9dota.util.AndroidUtil;
import com.jalterel.u9dota.util.NetUtil;
import com.jalterel.u9dota.util.StringUtil;

import java.io.File;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements IBaseActivity,
		View.OnClickListener {
	/** 视频数据 */
	private List<VideoBean> rankBean;
	private View vBanner,vDescant;
	private List<Descant> descants;
	private int currRankType;
	private ImageView ivTitleV,ivMainTitle;
	private View vItemListDescant,vLinearLayoutDescant,vWonderful,vTeach,vAmusement,vOther,
	vItemListWonderful,vItemListTeach,vItemListAmusement,vLinearLayoutWonderful,vLinearLayoutTeach,vLinearLayoutAmusement,vLinearLayoutOther;
	
	private List<CatBean> catBeans;
	private int mainTitleHeight;
	private int statusBarHeight;
	private SparseArray<int[]> recordLocation;
	private int screenHeight;
	private TextView btnVideoAttention;
	private List<UserBean> userList;
	private View vRank;
	private View vTitleBtn;
	Handler loadDataHandler;

	/**
	 * The view is set to GONE when the slide ends; without fillAfter it would otherwise snap back
	 * into place.
	 */
	private void hideTitleBtnAnimation(){
		int titleHeight = vTitleBtn.getMeasuredHeight();
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -titleHeight);
		animation.setDuration(600);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			public void onAnimationStart(Animation animation) {
			}
			
			public void onAnimationRepeat(Animation animation) {
			}
			
			public void onAnimationEnd(Animation animation) {
				vTitleBtn.setVisibility(View.GONE);
				
			}
		});
		vTitleBtn.startAnimation(animation);
	}
	
	/**
	 * The offset of -height + 15 leaves a 15 px strip showing. For example, a 60 px background is
	 * shifted by -45.
	 */
	private void showMainTitleBgAnimation(){
		int mainHeight = ivMainTitle.getMeasuredHeight();
		TranslateAnimation animation = new TranslateAnimation(0, 0, -mainHeight+15, 0);
		animation.setDuration(500);
		animation.setFillAfter(true);
		ivMainTitle.startAnimation(animation);
	}
	
	private void hideMainTitleBgAnimation(){
		int mainHeight = ivMainTitle.getMeasuredHeight();
		TranslateAnimation animation = new TranslateAnimation(0, 0,0,-mainHeight+15);
		animation.setDuration(500);
		animation.setFillAfter(true);
		ivMainTitle.startAnimation(animation);
	}
	private View viewTitleBgWithoutTT;
	private View vMainList;
	private void showMainTitleWithOutTTBgAnimation(){
		int mainHeight = viewTitleBgWithoutTT.getMeasuredHeight();
		TranslateAnimation animation = new TranslateAnimation(0, 0, -mainHeight+15, 0);
		animation.setDuration(500);
		animation.setFillAfter(true);
		viewTitleBgWithoutTT.startAnimation(animation);
		// Made visible after the animation starts so it shows from its shifted start position.
		viewTitleBgWithoutTT.setVisibility(View.VISIBLE);
	}
	
	private void hideMainTitleWithOutTTBgAnimation(){
		int mainHeight = viewTitleBgWithoutTT.getMeasuredHeight();
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -mainHeight+15);
		animation.setDuration(500);
		animation.setFillAfter(true);
		viewTitleBgWithoutTT.startAnimation(animation);
	}
	
	/**
	 * Two-stage bounce: the title image first moves up 80 px, then comes back down to 0, or to -20
	 * when type is 2. fillAfter keeps each end position.
	 */
	private void runTitleVAnimation(int type){
		TranslateAnimation titlVAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -80);
		titlVAnimation.setDuration(500);
		titlVAnimation.setFillAfter(true);
		titlVAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			public void onAnimationStart(Animation animation) {
			}
			
			public void onAnimationRepeat(Animation animation) {
			}
			
			public void onAnimationEnd(Animation animation) {
				int toY = 0;
				if(type==2){
					toY = -20;
				}
				TranslateAnimation t = new TranslateAnimation(0,0,-80,toY);
				t.setDuration(500);
				t.setFillAfter(true);
				ivTitleV.startAnimation(t);
			}
		});
		ivTitleV.startAnimation(titlVAnimation);

	}
	
	/**
	 * Builds the slide-away animation for a section that was not tapped. The banner (101) moves up
	 * off screen; the other sections move down past the bottom.
	 */
	private TranslateAnimation videoItemOtherDownAnimation(int viewType){
		TranslateAnimation itemDownAnimation = null;
		int y=0;
		int[] location = new int[2];
		switch (viewType) {
			case 101:
				vBanner.getLocationOnScreen(location);
				int height = vBanner.getMeasuredHeight();
				y = location[1];
				// For the banner, moving by -(top + height) clears it fully above the screen. For
				// example, top 40 and height 200 give -240. This branch returns without the 300 ms
				// start offset the other sections get.
				recordLocation.put(viewType, new int[]{0,-y-height});
				itemDownAnimation = createTranslateUpInAnimation(0, -y-height,0,600);
				itemDownAnimation.setFillAfter(true);
				return itemDownAnimation;
			case 102:
				vDescant.getLocationOnScreen(location);
				break;
			case 103:
				vWonderful.getLocationOnScreen(location);
				break;
			case 104:
				vTeach.getLocationOnScreen(location);
				break;
			case 105:
				vAmusement.getLocationOnScreen(location);
				break;
			case 106:
				vOther.getLocationOnScreen(location);
				break;
			default:
				break;
		}
		// For an unknown view type the location stays {0, 0}, so the slide covers a full screen
		// height.
		y = location[1];
		
		Log.i("MainActivity", "===========================y:"+y);
		recordLocation.put(viewType, new int[]{0,screenHeight});
		// Moving by screenHeight - y puts the section's top at the bottom edge. For example,
		// screen 800 and y 300 give 500.
		itemDownAnimation = createTranslateUpInAnimation(0, screenHeight-y,0,600);
		itemDownAnimation.setFillAfter(true);
		itemDownAnimation.setStartOffset(300);
		return itemDownAnimation;
	}
	
	private TranslateAnimation videoItemMainUpAnimation(final int viewType){
		
		TranslateAnimation itemUpAnimation = null;
		int locationFromY = 0;
		int tmpY = 0;
		int fromY = 0;
		int toY = 0;
		int type = 107;
		Rect frame = new Rect();
		// The status bar height is re-read on every call from the top of the visible window frame,
		// so offsets stay right whether or not the status bar is shown.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
	    int[] location = new int[2];
		switch (viewType) {
			case 102:
				vDescant.getLocationOnScreen(location);
				locationFromY = location[1];
				vItemListDescant.getLocationOnScreen(location);
				int locationToY = location[1];
				tmpY = locationToY;
				// Distance between the section header and its expanded list, taken as a positive
				// value whichever sits higher.
				fromY = Math.abs(tmpY-locationFromY);
				// Both branches give mainTitleHeight + statusBarHeight - tmpY while the heights
				// are not negative. For example, tmpY -40 with heights 50 and 25 gives 115.
				if(tmpY<0){
					toY = Math.abs(tmpY-mainTitleHeight-statusBarHeight);
				}else{
					toY = mainTitleHeight+statusBarHeight-tmpY;
				}
				vLinearLayoutDescant.setVisibility(View.GONE);
				vItemListDescant.setVisibility(View.VISIBLE);
				type = 107;
				break;
			case 103:
				vWonderful.getLocationOnScreen(location);
				locationFromY = location[1];
				vItemListWonderful.getLocationOnScreen(location);
				locationToY = location[1];
				tmpY = locationToY;
				fromY = Math.abs(tmpY-locationFromY);
				if(tmpY<0){
					toY = Math.abs(tmpY-mainTitleHeight-statusBarHeight);
				}else{
					toY = mainTitleHeight+statusBarHeight-tmpY;
				}
				vLinearLayoutWonderful.setVisibility(View.GONE);
				vItemListWonderful.setVisibility(View.VISIBLE);
				type = 108;
				break;
			case 104:
				vTeach.getLocationOnScreen(location);
				locationFromY = location[1];
				vItemListTeach.getLocationOnScreen(location);
				locationToY = location[1];
				tmpY = locationToY;
				fromY = Math.abs(tmpY-locationFromY);
				if(tmpY<0){
					toY = Math.abs(tmpY-mainTitleHeight-statusBarHeight);
				}else{
					toY = mainTitleHeight+statusBarHeight-tmpY;
				}
				vLinearLayoutTeach.setVisibility(View.GONE);
				vItemListTeach.setVisibility(View.VISIBLE);
				type = 109;
				break;
			case 105:
				vAmusement.getLocationOnScreen(location);
				locationFromY = location[1];
				vItemListAmusement.getLocationOnScreen(location);
				locationToY = location[1];
				tmpY = locationToY;
				fromY = Math.abs(tmpY-locationFromY);
				if(tmpY<0){
					toY = Math.abs(tmpY-mainTitleHeight-statusBarHeight);
				}else{
					toY = mainTitleHeight+statusBarHeight-tmpY;
				}
				vLinearLayoutAmusement.setVisibility(View.GONE);
				vItemListAmusement.setVisibility(View.VISIBLE);
				type = 110;
				break;
			case 106:
				vOther.getLocationOnScreen(location);
				locationFromY = location[1];
				// This section has no separate item list, so the main list itself slides and ends
				// at its own position (toY 0).
				fromY = -(mainTitleHeight+statusBarHeight-locationFromY);
				toY = 0;
				vLinearLayoutOther.setVisibility(View.GONE);
				vMainList.setVisibility(View.VISIBLE);
				type = 111;
				break;

			default:
				break;
		}
		// remember the offsets so the reverse animation can be played later
		recordLocation.put(viewType, new int[]{0,mainTitleHeight+statusBarHeight-locationFromY});
		// Keys 107 to 111 pair with sections 102 to 106 and hold the list's own start and end
		// offsets, so the two recorded entries per section must stay in step.
		recordLocation.put(type, new int[]{fromY,toY});
		Log.i("MainActivity", "locationFromY:"+locationFromY+"|tmpY:"+tmpY+"|fromY:"+fromY+"|toY:"+toY+"|mainTitleHeight:"+mainTitleHeight+"|statusBarHeight:"+statusBarHeight);
		itemUpAnimation = createTranslateUpInAnimation(fromY, toY,0,600);
		itemUpAnimation.setStartOffset(300);
		// When the slide ends, each section's collapsed layout is restored and its temporary list
		// hidden, so the next expansion starts from the same state.
		itemUpAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				vMainList.setVisibility(View.VISIBLE);
				 switch (viewType) {
					case 102:
						vLinearLayoutDescant.setVisibility(View.VISIBLE);
						vItemListDescant.setVisibility(View.GONE);
						break;
					case 103:
						vLinearLayoutWonderful.setVisibility(View.VISIBLE);
						vItemListWonderful.setVisibility(View.GONE);
						break;
					case 104:
						vLinearLayoutTeach.setVisibility(View.VISIBLE);
						vItemListTeach.setVisibility(View.GONE);
						break;
					case 105:
						vLinearLayoutAmusement.setVisibility(View.VISIBLE);
						vItemListAmusement.setVisibility(View.GONE);
						break;
					case 106:
						vLinearLayoutOther.setVisibility(View.VISIBLE);
						break;
	
					default:
						break;
				}
			}
		});
		return itemUpAnimation;
	}
	
	
	private VideoAdapter rankAdapter;

	/**
	 * Confirm action depends on the current rank tab. Type 5 deletes one cached file and empties
	 * the attention list. Type 6 sends the unfollow request for every listed user.
	 */
	private Dialog createDialogClearCache() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("是否确定删除!");
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (currRankType == 5) {
					File file = ImageCache.getExternalCacheDir(MainActivity.this);
					String imgName = "57f1945d698592df47bdb5a13a6ccdf8";
					String filePath = file.getAbsolutePath() + "/" + imgName;
					file = new File(filePath);
					if (file.exists()) {
						file.delete();
					}
					rankBean.clear();
					rankAdapter.notifyDataSetChanged();
					btnVideoAttention.setText("视频关注(0)");
				} else if (currRankType == 6) {
					if (NetUtil.checkNet(MainActivity.this)) {
						String descants = "";
						int userSize = userList.size();
						// Builds a comma-separated id list. For example, ids 3, 7 and 9 give
						// "3,7,9". An empty user list sends an empty string.
						if (userSize > 0) {
							for (int i = 0; i < userSize; i++) {
								UserBean bean = userList.get(i);
								int id = bean.getId();
								descants += id;
								if (i != userSize - 1) {
									descants += ",";
								}
							}
						}
						// Runs on a worker thread; the result comes back through loadDataHandler
						// with what 20 and descantID -1.
						Thread thread = new Thread(new CancelFallow(descants, -1, 20));
						thread.start();
					} else {
						Toast.makeText(MainActivity.this, R.string.NoSignalException, 0).show();
					}
				}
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
	 * Sends an unfollow request off the UI thread and posts the reply status to loadDataHandler in
	 * arg1, with the id in arg2.
	 */
	class CancelFallow implements Runnable {
		String descants;
		int descantID;
		int what;
		public CancelFallow(String descants, int descantID, int what) {
			this.descants = descants;
			this.descantID = descantID;
			this.what = what;
		}
		@Override
		public void run() {
			try {
				JSONObject obj = new BusinessHelper().cancelFollow(
						AndroidUtil.getIMEI(MainActivity.this), descants);
				if (obj != null) {
					// Stays -1 when the reply has no status field. A null reply or any exception
					// posts no message at all.
					int status = -1;
					if (obj.has("status")) {
						status = obj.getInt("status");
					}
					Message msg = new Message();
					msg.what = what;
					msg.arg1 = status;
					msg.arg2 = descantID;
					loadDataHandler.sendMessage(msg);
				}
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// With the rank view open, Back closes it instead of leaving. Otherwise Back asks before
		// exiting. Back is always consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (vRank.getVisibility() == View.VISIBLE) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				btnBackOnclick(inputManager);
			} else {
				exitHome();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void exitHome() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确认退出吗?");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						AndroidUtil.exitApp(MainActivity.this);
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				});

		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	VersionBean versionBean;

	/**
	 * Runs the upgrade check in the background. The dialog appears only when status is "1" and
	 * pause is 0.
	 */
	private void checkVersion() {
		new AsyncTask<Void, Void, VersionBean>() {
			protected VersionBean doInBackground(Void... params) {
				try {
					JSONObject obj = new BusinessHelper().getVersionUpgrade(
							AndroidUtil.getAppVersionCode(MainActivity.this),
							AndroidUtil.getChannelId(MainActivity.this));
					if (obj != null) {
						// Only a successful parse stores the bean; JSON and system errors leave
						// the field unchanged.
						versionBean = new VersionBean(obj);
					}
				} catch (JSONException e) {
				} catch (SystemException e) {
				}
				return versionBean;
			};

			protected void onPostExecute(VersionBean result) {
				if (result != null) {
					String status = result.getStatus();
					if ("1".equals(status)) {
						int pause = result.getPause();
						if(pause==0){
							createVersionDialog();
						}
					}
				}
			};
		}.execute();
	}

	/**
	 * Reads the versionBean field, so it must only be called after checkVersion has stored one.
	 */
	protected void createVersionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String versionName = versionBean.getVersionName();
		builder.setTitle("版本更新(" + versionName + ")");
		String verText = versionBean.getUpdateLog();
		if (StringUtil.isBlank(verText)) {
			verText = "";
		}
		builder.setMessage(Html.fromHtml(verText));
		builder.setNeutralButton("更新",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Uri uri;
						String url = versionBean.getDownloadUrl();
						// Adds a scheme to addresses starting with "www" so ACTION_VIEW can
						// resolve them.
						if(url.startsWith("www")||url.startsWith("WWW")){
							url = "http://"+url;
						}
						uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// A forced update (enforce 1) exits the app if the user declines or
						// cancels the dialog.
						if(versionBean.getEnforce()==1){
							AndroidUtil.exitApp(MainActivity.this);
						}
						dialog.dismiss();
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(versionBean.getEnforce()==1){
					AndroidUtil.exitApp(MainActivity.this);
				}
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1001 returning OK closes the rank view just as Back does.
		if(resultCode==RESULT_OK&&requestCode==1001){
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			btnBackOnclick(inputManager);
		}
	}
	
	
	
	/**
	 * Every row uses the same size and color. A blank name is shown as empty text.
	 */
	private class DescantAdapter extends BaseAdapter {

		private List<Descant> descants;
		
		public DescantAdapter(List<Descant> descants) {
			super();
			this.descants = descants;
		}

		@Override
		public int getCount() {
			return descants.size();
		}

		@Override
		public Object getItem(int position) {
			return descants.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.cat_item,
						null);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			Descant descant = descants.get(position);
			
			String name = descant.getName();
			
			if(StringUtil.isBlank(name)){
				name = "";
			}
			
			viewHolder.tvName.setText(name);
			viewHolder.tvName.setTextSize(14);
			viewHolder.tvName.setTextColor(getResources().getColor(R.color.home_banner_orange));
			return convertView;
		}

		class ViewHolder {
			TextView tvName;
		}

	}

	/**
	 * The first row is drawn larger and in the banner color; all other rows use the category
	 * color. A null entry or blank name shows empty text.
	 */
	private class CatAdapter extends BaseAdapter {

		private List<CatBean> catBeans;

		public CatAdapter(List<CatBean> catBeans) {
			this.catBeans = catBeans;
		}

		@Override
		public int getCount() {
			return catBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return catBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.cat_item,
						null);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CatBean cat = catBeans.get(position);

			String catName = "";

			if (cat != null) {
				catName = cat.getCatName();
			}

			if (StringUtil.isBlank(catName)) {
				catName = "";
			}

			viewHolder.tvName.setText(catName);
			if(position==0){
				viewHolder.tvName.setTextSize(16);
				viewHolder.tvName.setTextColor(getResources().getColor(R.color.home_banner_orange));
			}else{
				viewHolder.tvName.setTextSize(14);
				viewHolder.tvName.setTextColor(getResources().getColor(R.color.category_line_color));
			}

			return convertView;
		}

		class ViewHolder {
			TextView tvName;
		}

	}

}
