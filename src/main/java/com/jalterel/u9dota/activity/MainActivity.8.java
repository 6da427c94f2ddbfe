package com.jalterel.u9dota.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import com.jalterel.u9dota.R;
import com.jalterel.u9dota.SystemException;
import com.jalterel.u9dota.activity.impl.IBaseActivity;
import com.jalterel.u9dota.bean.Descant;
import com.jalterel.u9dota.bean.Hero;
import com.jalterel.u9dota.bean.HomeBean;
import com.jalterel.u9dota.bean.UserBean;
import com.jalterel.u9dota.bean.VideoBean;
import com.jalterel.u9dota.helper.BusinessHelper;
import com.jalterel.u9dota.imagecache.ImageFetcher;
import com.jalterel.u9dota.util.AndroidUtil;
import com.jalterel.u9dota.util.FileUtil;
import com.jalterel.u9dota.util.NetUtil;
import com.jalterel.u9dota.util.StringUtil;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements IBaseActivity,
		View.OnClickListener {
	private List<View> views;
	private int parentId = -1;
	private int catId = -1;
	private int heroId = -1;
	private int descantId = -1;
	private int categoryPageIndex = 1;
	private boolean isCateLoad = false;

	private int rankIndex = 1;
	private List<VideoBean> rankBean;
	private VideoAdapter rankAdapter;
	private int rankTotalPage = -1;
	private boolean isLoadRank = false;
	private String keyword;

	private TextView btnVideoAttention;
	private TextView tvDes;
	private ImageFetcher mBannerFetcher;
	private ImageFetcher mVideoFetcher;

    private List<Descant> descants;
    private List<Hero> heros;
    // 显示用
	private int videoItemWidth;
	private int videoItemHeight;
	// 当前排行榜的类型
	private int currRankType;
	private boolean isEdit = false;
	/**
	 * The background runnables post all results here, so it must be set before any of them starts.
	 */
	Handler loadDataHandler;

	// 取消关注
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
				BusinessHelper bHelper = new BusinessHelper();
				JSONObject obj = bHelper.cancelFollow(
						AndroidUtil.getIMEI(MainActivity.this), descants);
				// The handler gets message what with arg1 = status (-1 when the reply has no
				// status) and arg2 = the id. Nothing is sent on a null reply or on any exception.
				if (obj != null) {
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

	// 视屏适配器
	class VideoAdapter extends BaseAdapter {
		private List<VideoBean> videoBeans;

		public VideoAdapter(List<VideoBean> videoBeans) {
			super();
			this.videoBeans = videoBeans;
		}

		class ViewHolder {
			TextView tvTitle;
			ImageView ivImg;
			TextView tvName;
			TextView tvTime;
			ImageView ivNo;
			RatingBar ratBarScore;
			TextView tvDel;
			View vLoad;
			ProgressBar pbLoad;
			TextView tvPercent;
			TextView tvSize;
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
				convertView = getLayoutInflater() .inflate(R.layout.video_item,null);
				viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.ivItemImage);
				viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				viewHolder.ratBarScore = (RatingBar) convertView.findViewById(R.id.ratBarScore);
				viewHolder.ivNo = (ImageView) convertView.findViewById(R.id.ivNo);
				viewHolder.vLoad = convertView.findViewById(R.id.vLoad);
				viewHolder.pbLoad = (ProgressBar) convertView.findViewById(R.id.pbLoad);
				viewHolder.tvPercent = (TextView) convertView.findViewById(R.id.tvPercent);
				viewHolder.tvSize = (TextView) convertView.findViewById(R.id.tvSize);
				viewHolder.tvDel = (TextView) convertView.findViewById(R.id.tvDel);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final VideoBean bean = videoBeans.get(position);
			// Size and margin are set on every bind, because recycled views keep whatever a
			// previous item left. The margin of 10 is in pixels.
			FrameLayout.LayoutParams imgParam = (FrameLayout.LayoutParams) viewHolder.ivImg
					.getLayoutParams();
			imgParam.height = videoItemHeight;
			imgParam.width = videoItemWidth;
			imgParam.leftMargin = 10;
			viewHolder.ivImg.setLayoutParams(imgParam);

			String smallUrl = bean.getScreenSmall();
			mVideoFetcher.loadImage(smallUrl, viewHolder.ivImg);

			final int videoID = bean.getId();
			String title = bean.getTitle();
			String name = bean.getDescantName();
			String time = bean.getPublishTime();
			Float score = bean.getScore();
			if (score == null) {
				score = 0f;
			}
			if (StringUtil.isBlank(title)) {
				title = "";
			}
			viewHolder.tvTitle.setText(title);
			if (StringUtil.isBlank(name)) {
				name = "示例站点";
			}
			String formatTime = "";
			if (!StringUtil.isBlank(time)) {
				// Shows only the text before the first space. "A B" displays as "A".
				String[] timeArr = time.split(" ");
				if (timeArr.length > 0) {
					formatTime = timeArr[0];
				}
			}
			viewHolder.tvName.setText(name);
			viewHolder.tvTime.setText(formatTime);
			// The score is floored before it becomes progress, so 3.7 shows as 3. A null score
			// shows as 0.
			int scoreInt = (int) Math.floor(score);
			viewHolder.ratBarScore.setProgress(scoreInt);
			viewHolder.ratBarScore.setEnabled(false);
			// 是否显示序号
			if (currRankType == 0
					|| currRankType == 1
					|| currRankType == 3) {
				if (position == 0) {
					viewHolder.ivNo.setVisibility(View.VISIBLE);
					viewHolder.ivNo.setImageResource(R.drawable.ic_no1);
				} else if (position == 1) {
					viewHolder.ivNo.setVisibility(View.VISIBLE);
					viewHolder.ivNo.setImageResource(R.drawable.ic_no2);
				} else if (position == 2) {
					viewHolder.ivNo.setVisibility(View.VISIBLE);
					viewHolder.ivNo.setImageResource(R.drawable.ic_no3);
				} else {
					viewHolder.ivNo.setVisibility(View.GONE);
					viewHolder.ivNo.setImageResource(R.drawable.ic_no1);
				}
				viewHolder.tvDel.setVisibility(View.GONE);
			} else if (currRankType == 5) {
				if (isEdit) {
					viewHolder.tvDel.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tvDel.setVisibility(View.GONE);
				}
				viewHolder.ivNo.setVisibility(View.GONE);
			} else {
				viewHolder.tvDel.setVisibility(View.GONE);
				viewHolder.ivNo.setVisibility(View.GONE);
			}
			// Type 8 shows the load area, type 7 keeps its space but hides it, and all other types
			// show the rating bar instead.
			if(currRankType == 8)
			{
				viewHolder.ratBarScore.setVisibility(View.GONE);
				viewHolder.vLoad.setVisibility(View.VISIBLE);
				
			}else if(currRankType == 7)
			{
				viewHolder.ratBarScore.setVisibility(View.GONE);
				viewHolder.vLoad.setVisibility(View.INVISIBLE);
				
			}else
			{
				viewHolder.ratBarScore.setVisibility(View.VISIBLE);
				viewHolder.vLoad.setVisibility(View.GONE);
			}
			// The listener is replaced on every bind, so it always captures this row's videoID and
			// not that of a recycled row.
			viewHolder.tvDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rewrites the local attention list without the tapped video: read, drop the
					// first entry whose id equals videoID, save, then refresh. Both calls must use
					// the same name string, or the save lands in a different file from the one
					// read.
					List<VideoBean> videoBeans = FileUtil
							.getVideosFromLocalAttention(MainActivity.this,
									"57f1945d698592df47bdb5a13a6ccdf8");
					int size = 0;
					if (videoBeans != null) {
						size = videoBeans.size();
						for (int i = 0; i < size; i++) {
							VideoBean bean = videoBeans.get(i);
							int id = bean.getId();
							// An id of 0 never matches, so entries without an id are never removed
							// here. Only the first match goes, because of the break.
							if (id == videoID && id != 0) // 相同的则删除
							{
								videoBeans.remove(bean);
								// Keeps size equal to the shortened list, so the loop below stays
								// within bounds.
								size = size - 1;
								break;
							}
						}
					}
					// Builds the saved text by hand from each bean's toString, comma-separated.
					// Two beans A and B give "{video:[A,B]}"; with no beans it is "{video:[]}".
					String data = "{video:[";
					for (int i = 0; i < size; i++) {
						VideoBean bean = videoBeans.get(i);
						data += bean.toString();
						if (i != size - 1) {
							data += ",";
						}
					}
					data += "]}";
					FileUtil.saveTextToFile(MainActivity.this, data,
							"57f1945d698592df47bdb5a13a6ccdf8");
					// The shown list is refilled from the list just saved. If the read gave null,
					// it ends up empty and the button shows a count of 0.
					rankBean.clear();
					btnVideoAttention.setText(getResources().getString(
							R.string.videoAttention)
							+ "(" + size + ")");
					if (videoBeans != null) {
						rankBean.addAll(videoBeans);
					}
					rankAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}

	public class ViewPagerAdapter extends PagerAdapter {

		public List<View> mListViews;

		public ViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Clears the activity's views list, but getCount reads mListViews. The count only drops if
		 * both fields refer to the same list.
		 */
		private void clear() {
			if (views != null) {
				views.clear();
			}
			notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}


		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(views.get(position % views.size()), 0);
			} catch (Exception e) {
			}
			// Requires a non-empty views list, since this modulo is outside the try.
			return views.get(position % views.size());
		}

		@Override
		public int getCount() {
			 return mListViews.size();
		}

	}


	// 加载排行榜、热门、搜索或我的关注列表
	class LoadweekOrMonthRank implements Runnable {
		private int rankType = 1;

		public LoadweekOrMonthRank(int rankType) {
			this.rankType = rankType;
		}

		@Override
		public void run() {
			try {
				// Message 16 is sent before the request and 17 from finally. The two always come
				// in pairs, even when the request or parsing throws.
				isLoadRank = true;
				loadDataHandler.sendEmptyMessage(16);
				JSONObject obj = null;
				// Maps rankType 0 to typeOfDate 1 and rankType 1 to 2. Other types keep 1 but
				// don't use it.
				int typeOfDate = 1;
				if (rankType == 0) {
					typeOfDate = 1;
				} else if (rankType == 1) {
					typeOfDate = 2;
				}
				BusinessHelper bHelper = new BusinessHelper();
				if (rankType == 0
						|| rankType == 1) {
					obj = bHelper.weekMonthRank(typeOfDate);
				} else if (rankType == 3) // 热门排行
				{
					obj = bHelper.hotVideo(rankIndex);
				} else if (rankType == 2) // 大神排行
				{
					obj = bHelper.hotExplain(rankIndex);
				} else if (rankType == 4) // 搜索
				{
					obj = bHelper.search(keyword, rankIndex);
				} else if (rankType == 6) // 我的关注
				{
					String imei = AndroidUtil.getIMEI(MainActivity.this);
					obj = bHelper
							.myDescant(rankIndex, imei, 30);
				}
				// Types with no branch above (5, 7, 8 and others) leave obj null, so only messages
				// 16 and 17 are sent.
				if (obj != null) {
					if (obj.has("status")
							&& obj.getInt("status") == 1) {
						if (obj.has("totalPage")) {
							// rankTotalPage is changed only when the reply includes totalPage;
							// otherwise it keeps its last value.
							rankTotalPage = obj.getInt("totalPage");
						}
						if (obj.has("videos")) {
							JSONArray arr = obj.getJSONArray("videos");
							if (arr != null) {
								List<VideoBean> videos = VideoBean
										.constractVideoBeans(arr);
								if (videos != null) {
									Message msg = new Message();
									msg.what = 14;
									msg.obj = videos;
									loadDataHandler.sendMessage(msg);
								}
							}
						}
						if (obj.has("descants")) {
							JSONArray arr = obj.getJSONArray("descants");
							if (arr != null) {
								List<UserBean> users = UserBean
										.constractVideoBeans(arr);
								if (users != null) { // 根据不同的标志刷新ui
									// The list goes out as message 18, except for type 6, which
									// uses 19. The handler tells the two lists apart by this code.
									int what = 18;
									if (rankType == 2) {
										what = 18;
									} else if (rankType == 6) {
										what = 19;
									}

									Message msg = new Message();
									msg.what = what;
									msg.obj = users;
									loadDataHandler.sendMessage(msg);
								}
							}
						}
					}
				}
			} catch (SystemException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				loadDataHandler.sendEmptyMessage(17);
			}
		}

	}

	private class GalleryAdapter extends BaseAdapter {
		class ViewHolder {
			ImageView ivImg;
			TextView tvDes;
		}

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

			LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) viewHolder.ivImg.getLayoutParams();
			imgParam.height = videoItemHeight;
			imgParam.width = videoItemWidth;
			imgParam.leftMargin = 10;
			viewHolder.ivImg.setLayoutParams(imgParam);

			String smallUrl = bean.getScreenSmall();
			mVideoFetcher.loadImage(smallUrl, viewHolder.ivImg);

			LinearLayout.LayoutParams desParam = (LinearLayout.LayoutParams) viewHolder.tvDes
					.getLayoutParams();
			desParam.width = videoItemWidth;
			desParam.leftMargin = 10;
			viewHolder.tvDes.setLayoutParams(desParam);

			String title = bean.getTitle();
			if (StringUtil.isBlank(title)) {
				title = "";
			}
			viewHolder.tvDes.setText(title);
			return convertView;
		}
	}

	private class HeroAdapter extends BaseAdapter {
		class ViewHolder {
			ImageView ivHead;
		}

		private List<Hero> heros;

		public HeroAdapter(List<Hero> heros) {
			this.heros = heros;
		}

		@Override
		public int getCount() {
			return heros.size();
		}

		@Override
		public Object getItem(int position) {
			return heros.get(position);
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
				convertView = getLayoutInflater().inflate(R.layout.hero_item,
						null);
				viewHolder.ivHead = (ImageView) convertView
						.findViewById(R.id.ivHead);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Hero hero = heros.get(position);
			String avatar = hero.getAvatar();
			mBannerFetcher.loadImage(avatar, viewHolder.ivHead);
			return convertView;
		}
	}

	// 按条件加载视频列表
	class LoadVideoFilter implements Runnable {
		private int parentId;
		private int catId;
		private int heroId;
		private int descantId;

		public LoadVideoFilter(int parentId, int catId, int heroId,
				int descantId) {
			this.parentId = parentId;
			this.catId = catId;
			this.heroId = heroId;
			this.descantId = descantId;
		}

		@Override
		public void run() {
			// isCateLoad is set here but never cleared in this runnable. categoryPageIndex is read
			// when run executes, not when the runnable is built.
			isCateLoad = true;
			try {
				BusinessHelper bHelper = new BusinessHelper();
				JSONObject obj = bHelper.videoListFilter(parentId, catId,
						heroId, descantId, categoryPageIndex);
				Message msg = new Message();
				msg.what = 22;
				msg.obj = obj;
				// Message 22 is sent even when obj is null. A SystemException sends nothing.
				loadDataHandler.sendMessage(msg);
			} catch (SystemException e) {
			}
		}
	}

	// 加载主页数据
	class LoadHomeData implements Runnable {

		@Override
		public void run() {
			try {
				BusinessHelper bHelper = new BusinessHelper();
				JSONObject obj = bHelper.home();
				if (obj != null) {
					if (obj.has("status")
							&& obj.getInt("status") == 1) {
						if (obj.has("data")) {
							JSONObject data = obj.getJSONObject("data");
							if (data != null) {
								HomeBean homeBean = new HomeBean(data);
								Message msg = new Message();
								msg.what = 12;
								msg.obj = homeBean;
								loadDataHandler.sendMessage(msg);
							}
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
	

	// 热门解说排行
	class HotExpainAdapter extends BaseAdapter {
		class ViewHolder {
			ImageView ivItemImg;
			TextView tvHp;
			TextView tvName;
			TextView tvDes;
			TextView tvDel;
		}

		private List<UserBean> userBeans;

		public HotExpainAdapter(List<UserBean> userBeans) {
			super();
			this.userBeans = userBeans;
		}

		@Override
		public int getCount() {
			return userBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return userBeans.get(position);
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
				convertView = getLayoutInflater().inflate(
						R.layout.hot_expain_item, null);
				viewHolder.ivItemImg = (ImageView) convertView
						.findViewById(R.id.ivItemImage);
				viewHolder.tvHp = (TextView) convertView.findViewById(R.id.tvHp);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				viewHolder.tvDes = (TextView) convertView
						.findViewById(R.id.tvDes);
				viewHolder.tvDel = (TextView) convertView
						.findViewById(R.id.tvDel);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			UserBean bean = userBeans.get(position);

			String headUrl = bean.getImage();
			final int id = bean.getId();
			String name = bean.getName();
			String info = bean.getIntro();
			Integer hp = bean.getHp();
			// A missing hp is shown as "HP:0".
			if (hp == null) {
				hp = 0;
			}
			mVideoFetcher.loadImage(headUrl, viewHolder.ivItemImg);
			viewHolder.tvName.setText(name);
			viewHolder.tvDes.setText(info);
			viewHolder.tvHp.setText("HP:" + hp);
			// Delete is offered only for type 6 in edit mode.
			if (currRankType == 6) {
				if (isEdit) {
					viewHolder.tvDel.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tvDel.setVisibility(View.GONE);
				}
			} else {
				viewHolder.tvDel.setVisibility(View.GONE);
			}
			viewHolder.tvDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The cancel request runs on its own thread only when the network check
					// passes. Its reply comes back as message 21 with the id in arg2.
					if (NetUtil.checkNet(MainActivity.this)) {
						// The same id is passed as text for the request and as an int for the
						// reply message.
						String descants = id + "";
						Thread thread = new Thread(new CancelFallow(descants,
								id, 21));
						thread.start();
					} else {
						Toast.makeText(MainActivity.this,
								R.string.NoSignalException, Toast.LENGTH_SHORT)
								.show();
					}

				}
			});
			return convertView;
		}

	}

}
