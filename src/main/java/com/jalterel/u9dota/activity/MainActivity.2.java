package com.jalterel.u9dota.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterel.u9dota.CommonApplication;
import com.jalterel.u9dota.R;
import com.jalterel.u9dota.activity.impl.IBaseActivity;
import com.jalterel.u9dota.bean.CatBean;
import com.jalterel.u9dota.bean.Descant;
import com.jalterel.u9dota.bean.Hero;
import com.jalterel.u9dota.bean.HomeBean;
import com.jalterel.u9dota.bean.UserBean;
import com.jalterel.u9dota.bean.VersionBean;
import com.jalterel.u9dota.bean.VideoBean;
import com.jalterel.u9dota.db.DataBaseAdapter;
import com.jalterel.u9dota.util.NetUtil;
import com.jalterel.u9dota.view.RefreshableView;
import com.jalterel.u9dota.view.RefreshableView.RefreshListener;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen. Network loader threads report back through loadDataHandler, so every list below is
 * changed only on the thread that created the handler.
 */
public class MainActivity extends Activity implements IBaseActivity,
		OnClickListener {

	private int screenWidth;
	private int screenHeight;
	private int currPosition = 0;
	private TextView tvTodayUpdate;
	private TextView tvDes;
	private TextView tvVideoCount;
	private ImageButton ibClassify;
	private ImageButton ibHero;
	private ImageButton ibExplain;
	private View vCategoryAll;
	private CommonApplication app;
	private DataBaseAdapter dbAdapter;

	private View vBanner;
	private View vRefreshTop;
	private View vDescant;
	private View vWonderful;
	private View vTeach;
	private View vAmusement;
	private View vOther;
	private View vTitleChainRight;
	private GridView glvMainList;
	private ListView lvVideoList;
	private View vItemListDescant;
	private View vItemListWonderful;
	private View vItemListTeach;
	private View vItemListAmusement;
	private View vMainList;

	private boolean isClass = false;
	private boolean isHero = false;
	private boolean isExplain = false;
	private int parentId = -1;
	private int catId = -1;
	private int heroId = -1;
	private int descantId = -1;
	private List<CatBean> catBeans;
	private List<Hero> heros;
	private List<Descant> descants;
	private List<UserBean> userList;
	private int currID = 0;
	/**
	 * Next category page to request, starting at 1. A response for page 1 replaces mainList and
	 * later pages append to it. isCateLoad is true while a category load is running, so scrolling
	 * or clicking does not start a second one.
	 */
	private int categoryPageIndex = 1;
	private int categoryTotalSize = 1;
	private boolean isCateLoad = false;

	private ProgressBar pbLoadRank;

	private List<VideoBean> recomList;
	private List<VideoBean> descantList;
	private List<VideoBean> wonderfulList;
	private List<VideoBean> teachList;
	private List<VideoBean> amusementList;
	private List<VideoBean> otherList;
	private List<VideoBean> mainList;
	private List<VideoBean> rankBean;
	private View viewTitleBgWithoutTT;
	private TextView tvVideoDetail;
	private TextView btnViewType;
	private TextView btnExpainAttention;

	private GalleryAdapter galDescantAdapter;
	private GalleryAdapter galWonderfulAdapter;
	private GalleryAdapter galTeachAdapter;
	private GalleryAdapter galAmusementAdapter;
	private HorizontalScrollView scrollViewSubItemDescant;
	private HorizontalScrollView scrollViewSubItemWonderful;
	private HorizontalScrollView scrollViewSubItemTeach;
	private HorizontalScrollView scrollViewSubItemAmusement;
	private HorizontalScrollView scrollViewSubItemOther;
	private LinearLayout linearSubItemTeach;
	private LinearLayout linearSubItemAmusement;
	private LinearLayout linearSubItemWonderful;
	private LinearLayout linearSubItemDescant;
	private LinearLayout linearSubItemOther;
	private int currRankType;

	private final int imageHeight = 240;
	private final int imageWidth = 600;
	private final int controlSpace = 10;
	private final int controlCount = 3;
	private final int videoHalf = 0;
	private final int videoImgHeight = 100;
	private final int videoImgWidth = 120;
	/**
	 * Next rank page to request. Only case 17 in loadDataHandler advances it, so the result cases
	 * before it still see the page just loaded, and page 1 makes them clear their list first.
	 */
	private int rankIndex = 1;
	private int rankTotalPage = -1;
	private boolean isLoadRank = false;

	private ProgressBar pbRankFooterLoad;
	private TextView tvRankFooterMore;

	private ProgressBar pbRankExpainFooterLoad;
	private TextView tvRankExpainFooterMore;

	/**
	 * 121 is the starting value. The section click handlers set 122 at the same moment they show
	 * lvVideoList and hide glvMainList.
	 */
	private int currViewType = 121;
	private HotExpainAdapter expainAdapter;
	private VideoAdapter videoAdapter;
	private VideoAdapter rankAdapter;
	private GalleryAdapter glvMainAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// Screens exactly 640 pixels wide get their own layout. Every other width uses the default
		// one.
		if (screenWidth == 640) {
			setContentView(R.layout.main_960_640);
		} else {
			setContentView(R.layout.main);
		}
		app = (CommonApplication) this.getApplication();
		dbAdapter = app.getDbAdapter();
		app.addActivity(this);
		findView();
		fillData();

		// The version check only runs when a network is available at startup.
		if (NetUtil.checkNet(MainActivity.this)) {
			checkVersion();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	RefreshListener refreshListener = new RefreshListener() {

		public void onRefresh(RefreshableView view) {
			// Pull-to-refresh ends at once and reloads nothing.
			view.finishRefresh();
		}
	};

	AnimationListener animationListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation arg0) {
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		// Makes every home section visible again once an animation using this listener ends.
		@Override
		public void onAnimationEnd(Animation arg0) {
			vBanner.setVisibility(View.VISIBLE);
			vDescant.setVisibility(View.VISIBLE);
			vWonderful.setVisibility(View.VISIBLE);
			vTeach.setVisibility(View.VISIBLE);
			vAmusement.setVisibility(View.VISIBLE);
			vOther.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * 从服务器端获取动态数据
	 */
	Handler loadDataHandler = new Handler() {
		// The Handler is built during field initialisation on the UI thread, so handleMessage runs
		// there. That makes it safe to touch views and adapters. The unchecked casts rely on each
		// what code carrying the matching obj type.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			// One page of filtered videos, sent as JSON. Anything other than status 1 or a missing
			// "videos" array leaves the list unchanged.
			case 22:
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj != null) {
						if (obj.has("status")) {
							int status = obj.getInt("status");
							if (status == 1) {
								if (obj.has("totalPage")) {
									categoryTotalSize = obj.getInt("totalPage");
								}
								if (obj.has("videos")) {
									JSONArray arr = obj.getJSONArray("videos");
									// Page 1 means a new filter was chosen, so the old results are
									// cleared before the new ones are added.
									if (categoryPageIndex == 1) {
										mainList.clear();
									}
									List<VideoBean> listTmp = VideoBean.constractVideoBeans(arr);
									if (listTmp != null)
										mainList.addAll(listTmp);
									glvMainAdapter.notifyDataSetChanged();
									videoAdapter.notifyDataSetChanged();
									// Advances only after a successful page. A failed response
									// retries the same page on the next scroll.
									categoryPageIndex++;
								}
							}
						}
					}
				} catch (Exception e) {
				} finally {
					// Reset even when parsing throws. Otherwise one bad response would block every
					// later category load.
					isCateLoad = false;
				}
				break;
			case 12:
				HomeBean homeBean = (HomeBean) msg.obj;
				if (homeBean != null) {
					int videoCount = homeBean.getVideoCount();
					int todayUpdate = homeBean.getTodayUpdate();
					tvVideoCount.setText(videoCount + "");
					tvTodayUpdate.setText(todayUpdate + "");
					recomList = homeBean.getRecomList();
					if (recomList != null)
						fillBannerData(recomList);

					// A section is only replaced when the server sent a list for it. A null list
					// keeps the previous contents but still redraws the row.
					List<VideoBean> descantListTmp = homeBean.getDescantList();
					if (descantListTmp != null) {
						descantList.clear();
						descantList.addAll(descantListTmp);
					}
					fillDataToView(linearSubItemDescant, descantList);
					galDescantAdapter.notifyDataSetChanged();

					List<VideoBean> wonderfulListTmp = homeBean.getWonderfulList();
					if (wonderfulListTmp != null) {
						wonderfulList.clear();
						wonderfulList.addAll(wonderfulListTmp);
					}
					fillDataToView(linearSubItemWonderful, wonderfulList);
					galWonderfulAdapter.notifyDataSetChanged();

					List<VideoBean> teachListTmp = homeBean.getTeachList();
					if (teachListTmp != null) {
						teachList.clear();
						teachList.addAll(teachListTmp);
					}
					fillDataToView(linearSubItemTeach, teachList);
					galTeachAdapter.notifyDataSetChanged();

					List<VideoBean> amusementListTmp = homeBean.getAmusementList();
					if (amusementListTmp != null) {
						amusementList.clear();
						amusementList.addAll(amusementListTmp);
					}
					fillDataToView(linearSubItemAmusement, amusementList);
					galAmusementAdapter.notifyDataSetChanged();

					List<VideoBean> otherListTmp = homeBean.getOtherList();
					if (otherListTmp != null) {
						if (otherListTmp != null) {
							otherList.clear();
							otherList.addAll(otherListTmp);
						}
					}

					fillDataToView(linearSubItemOther, otherList);
				}

				break;
			case 21:
				int statusT = msg.arg1;
				int descantID = msg.arg2;
				if (statusT == 1) {
					// Removes the first user whose id matches the unfollowed one and stops there,
					// so the loop never reads past the shrunken list. The count shown in the label
					// follows the removal. If nothing matches, it stays at the old size.
					int userSIze = userList.size();
					for (int i = 0; i < userSIze; i++) {
						UserBean bean = userList.get(i);
						int itemID = bean.getId();
						if (itemID == descantID) {
							userList.remove(bean);
							userSIze--;
							break;
						}
					}
					expainAdapter.notifyDataSetChanged();
					btnExpainAttention.setText("\u89e3\u8bf4\u5173\u6ce8(" + userSIze + ")");
					Toast.makeText(MainActivity.this, "\u5220\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MainActivity.this, "\u5220\u9664\u5931\u8d25", Toast.LENGTH_SHORT).show();
				}
				break;
			case 20:
				// Status 1 means all follows were cleared on the server, so the local list is
				// emptied and the label count is set to 0.
				int status = msg.arg1;
				if (status == 1) {
					userList.clear();
					expainAdapter.notifyDataSetChanged();
					btnExpainAttention.setText("\u89e3\u8bf4\u5173\u6ce8(0)");
					Toast.makeText(MainActivity.this, "\u6e05\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MainActivity.this, "\u6e05\u9664\u5931\u8d25", Toast.LENGTH_SHORT).show();
				}
				break;
			case 14:
				List<VideoBean> videos = (List<VideoBean>) msg.obj;
				if (videos != null) {
					// Page 1 replaces the rank list and later pages append to it.
					if (rankIndex == 1) {
						rankBean.clear();
					}
					rankBean.addAll(videos);
					rankAdapter.notifyDataSetChanged();
				}
				break;
			case 19:
				List<UserBean> usersTmp = (List<UserBean>) msg.obj;
				if (usersTmp != null) {
					if (rankIndex == 1) {
						userList.clear();
					}
					userList.addAll(usersTmp);
					expainAdapter.notifyDataSetChanged();
				}
				// Unlike case 18, this also refreshes the follow count label, even when no users
				// came back.
				btnExpainAttention.setText("\u89e3\u8bf4\u5173\u6ce8(" + userList.size() + ")");
				break;
			case 18:
				List<UserBean> users = (List<UserBean>) msg.obj;
				if (users != null) {
					if (rankIndex == 1) {
						userList.clear();
					}
					userList.addAll(users);
					expainAdapter.notifyDataSetChanged();
				}
				break;
			case 16:
				// The first page shows the full-screen spinner. Later pages show the spinner in
				// the footer of whichever list is being paged.
				if (rankIndex == 1) {
					pbLoadRank.setVisibility(View.VISIBLE);
				} else {
					if (currRankType == 2) {
						pbRankExpainFooterLoad.setVisibility(View.VISIBLE);
						tvRankExpainFooterMore.setText(R.string.loading);
					} else {
						pbRankFooterLoad.setVisibility(View.VISIBLE);
						tvRankFooterMore.setText(R.string.loading);
					}
				}
				break;
			// Loading finished. Types 0 and 1 are never paged, so their footer always reads "all
			// loaded". For paged types, rankIndex still holds the page just loaded. For example,
			// page 3 of 5 shows "load more" and page 5 of 5 shows "all loaded".
			case 17:
				pbRankFooterLoad.setVisibility(View.GONE);
				pbLoadRank.setVisibility(View.GONE);
				pbRankExpainFooterLoad.setVisibility(View.GONE);
				if (currRankType == 0 || currRankType == 1) {
					tvRankFooterMore.setText(R.string.load_all);
				} else {
					if (currRankType == 3) {
						if (rankIndex < rankTotalPage) {
							tvRankFooterMore.setText(R.string.load_more);
						} else {
							tvRankFooterMore.setText(R.string.load_all);
						}
					} else {
						if (rankIndex < rankTotalPage) {
							tvRankExpainFooterMore.setText(R.string.load_more);
						} else {
							tvRankExpainFooterMore.setText(R.string.load_all);
						}
					}
				}
				// Moving to the next page and clearing the busy flag happen only here. If this
				// message is never sent, no further rank pages are requested.
				rankIndex++;
				isLoadRank = false;
				break;
			}
		}
	};

	OnClickListener bannerOnclickClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Banner views carry the video as their plain tag. A view without one ignores the
			// click.
			VideoBean videoBean = (VideoBean) v.getTag();
			if (videoBean != null) {
				Intent videoBeanIntent = new Intent(MainActivity.this, VideoDetailActivity.class);
				videoBeanIntent.putExtra("data", videoBean);
				MainActivity.this.startActivityForResult(videoBeanIntent, 1001);
			}
		}
	};

	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
		public void onPageScrolled(int i, float v, int i1) {
		}

		// Keeps the indicator and caption in step with the banner. A page index past the end of
		// recomList leaves the caption unchanged.
		public void onPageSelected(int position) {
			currPosition = position;
			changeState(position);
			if (recomList != null) {
				int size = recomList.size();
				if (position < size) {
					VideoBean videoBean = recomList.get(position);
					if (videoBean != null) {
						String title = videoBean.getTitle();
						tvDes.setText(title);
					}
				}
			}
		}

		public void onPageScrollStateChanged(int i) {
		}
	};

	OnClickListener onVideoImageItemOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Section thumbnails store the video under R.id.tag_data, not as the plain tag.
			VideoBean bean = (VideoBean) v.getTag(R.id.tag_data);
			Intent intent = new Intent(MainActivity.this, VideoDetailActivity.class);
			intent.putExtra("data", bean);
			MainActivity.this.startActivityForResult(intent, 1001);
		}
	};

	OnClickListener onDescantClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			viewTitleBgWithoutTT.setVisibility(View.VISIBLE);
			tvVideoDetail.setText(R.string.tt_descant);
			// Each section handler sets its own pair of codes: currRankType 102 to 106 and currID
			// 0 to 4, in the order descant, wonderful, teach, amusement, other. The same 101 to
			// 106 codes select the animations, and 101 is shared by the banner and the refresh
			// header.
			currRankType = 102;
			currID = 0;
			scrollViewSubItemDescant.scrollTo(0, 0);
			// mainList gets a copy of the section's items, so later category paging never changes
			// the section list itself.
			mainList.clear();
			mainList.addAll(descantList);
			glvMainAdapter.notifyDataSetChanged();
			videoAdapter.notifyDataSetChanged();
			// Every other section slides down while the clicked one slides up. The clicked section
			// is left out of the slide-down set.
			vBanner.startAnimation(videoItemOtherDownAnimation(101));
			vRefreshTop.startAnimation(videoItemOtherDownAnimation(101));
			vWonderful.startAnimation(videoItemOtherDownAnimation(103));
			vTeach.startAnimation(videoItemOtherDownAnimation(104));
			vAmusement.startAnimation(videoItemOtherDownAnimation(105));
			vOther.startAnimation(videoItemOtherDownAnimation(106));
			TranslateAnimation amusementAnimation = videoItemMainUpAnimation(102);
			vItemListDescant.startAnimation(amusementAnimation);
			showTitleBtnAnimation();
			showMainTitleWithOutTTBgAnimation();
			hideMainTitleBgAnimation();

			runTitleVAnimation(2);
			btnViewType.setVisibility(View.VISIBLE);
			vTitleChainRight.setVisibility(View.VISIBLE);
			lvVideoList.setVisibility(View.VISIBLE);
			glvMainList.setVisibility(View.GONE);
			btnViewType.setText(R.string.tile_view);
			currViewType = 122;
		}

	};

	OnClickListener onWonderfulClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			viewTitleBgWithoutTT.setVisibility(View.VISIBLE);
			tvVideoDetail.setText(R.string.tt_wonderful);
			currRankType = 103;
			currID = 1;
			scrollViewSubItemWonderful.scrollTo(0, 0);
			mainList.clear();
			mainList.addAll(wonderfulList);
			glvMainAdapter.notifyDataSetChanged();
			videoAdapter.notifyDataSetChanged();
			vBanner.startAnimation(videoItemOtherDownAnimation(101));
			vRefreshTop.startAnimation(videoItemOtherDownAnimation(101));
			vDescant.startAnimation(videoItemOtherDownAnimation(102));
			vTeach.startAnimation(videoItemOtherDownAnimation(104));
			vAmusement.startAnimation(videoItemOtherDownAnimation(105));
			vOther.startAnimation(videoItemOtherDownAnimation(106));
			TranslateAnimation amusementAnimation = videoItemMainUpAnimation(103);
			vItemListWonderful.startAnimation(amusementAnimation);
			showTitleBtnAnimation();
			showMainTitleWithOutTTBgAnimation();
			hideMainTitleBgAnimation();
			runTitleVAnimation(2);
			btnViewType.setVisibility(View.VISIBLE);
			vTitleChainRight.setVisibility(View.VISIBLE);
			lvVideoList.setVisibility(View.VISIBLE);
			glvMainList.setVisibility(View.GONE);
			btnViewType.setText(R.string.tile_view);
			currViewType = 122;
		}
	};

	OnClickListener onTeachClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			viewTitleBgWithoutTT.setVisibility(View.VISIBLE);
			tvVideoDetail.setText(R.string.tt_teach);
			currRankType = 104;
			currID = 2;
			scrollViewSubItemTeach.scrollTo(0, 0);
			mainList.clear();
			mainList.addAll(teachList);
			glvMainAdapter.notifyDataSetChanged();
			videoAdapter.notifyDataSetChanged();
			vBanner.startAnimation(videoItemOtherDownAnimation(101));
			vRefreshTop.startAnimation(videoItemOtherDownAnimation(101));
			vDescant.startAnimation(videoItemOtherDownAnimation(102));
			vWonderful.startAnimation(videoItemOtherDownAnimation(103));
			vAmusement.startAnimation(videoItemOtherDownAnimation(105));
			vOther.startAnimation(videoItemOtherDownAnimation(106));
			TranslateAnimation amusementAnimation = videoItemMainUpAnimation(104);
			vItemListTeach.startAnimation(amusementAnimation);
			showTitleBtnAnimation();
			showMainTitleWithOutTTBgAnimation();
			hideMainTitleBgAnimation();
			runTitleVAnimation(2);
			btnViewType.setVisibility(View.VISIBLE);
			vTitleChainRight.setVisibility(View.VISIBLE);
			lvVideoList.setVisibility(View.VISIBLE);
			glvMainList.setVisibility(View.GONE);
			btnViewType.setText(R.string.tile_view);
			currViewType = 122;
		}
	};

	OnClickListener onAmusementClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			viewTitleBgWithoutTT.setVisibility(View.VISIBLE);
			tvVideoDetail.setText(R.string.tt_amusement);
			currRankType = 105;
			currID = 3;
			scrollViewSubItemAmusement.scrollTo(0, 0);
			mainList.clear();
			mainList.addAll(amusementList);
			glvMainAdapter.notifyDataSetChanged();
			videoAdapter.notifyDataSetChanged();
			vBanner.startAnimation(videoItemOtherDownAnimation(101));
			vRefreshTop.startAnimation(videoItemOtherDownAnimation(101));
			vDescant.startAnimation(videoItemOtherDownAnimation(102));
			vWonderful.startAnimation(videoItemOtherDownAnimation(103));
			vTeach.startAnimation(videoItemOtherDownAnimation(104));
			vOther.startAnimation(videoItemOtherDownAnimation(106));
			TranslateAnimation amusementAnimation = videoItemMainUpAnimation(105);
			vItemListAmusement.startAnimation(amusementAnimation);
			showTitleBtnAnimation();
			showMainTitleWithOutTTBgAnimation();
			hideMainTitleBgAnimation();
			runTitleVAnimation(2);
			btnViewType.setVisibility(View.VISIBLE);
			vTitleChainRight.setVisibility(View.VISIBLE);
			lvVideoList.setVisibility(View.VISIBLE);
			glvMainList.setVisibility(View.GONE);
			btnViewType.setText(R.string.tile_view);
			currViewType = 122;
		}
	};

	OnClickListener onOtherClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			viewTitleBgWithoutTT.setVisibility(View.VISIBLE);
			tvVideoDetail.setText(R.string.tt_other);
			currRankType = 106;
			currID = 4;
			scrollViewSubItemOther.scrollTo(0, 0);
			mainList.clear();
			mainList.addAll(otherList);
			glvMainAdapter.notifyDataSetChanged();
			videoAdapter.notifyDataSetChanged();
			vBanner.startAnimation(videoItemOtherDownAnimation(101));
			vRefreshTop.startAnimation(videoItemOtherDownAnimation(101));
			vDescant.startAnimation(videoItemOtherDownAnimation(102));
			vWonderful.startAnimation(videoItemOtherDownAnimation(103));
			vTeach.startAnimation(videoItemOtherDownAnimation(104));
			vAmusement.startAnimation(videoItemOtherDownAnimation(105));
			TranslateAnimation amusementAnimation = videoItemMainUpAnimation(106);
			vMainList.startAnimation(amusementAnimation);
			showTitleBtnAnimation();
			showMainTitleWithOutTTBgAnimation();
			hideMainTitleBgAnimation();
			runTitleVAnimation(2);
			btnViewType.setVisibility(View.VISIBLE);
			vTitleChainRight.setVisibility(View.VISIBLE);
			lvVideoList.setVisibility(View.VISIBLE);
			glvMainList.setVisibility(View.GONE);
			btnViewType.setText(R.string.tile_view);
			currViewType = 122;
		}
	};

	/**
	 * The position is checked against the list before use, so a click on a row with no matching
	 * user, such as a footer, does nothing.
	 */
	OnItemClickListener onHotExpainClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (userList != null) {
				int size = userList.size();
				if (position < size) {
					UserBean bean = userList.get(position);
					Intent intent = new Intent(MainActivity.this, ExpainDetailActivity.class);
					intent.putExtra("data", bean);
					MainActivity.this.startActivityForResult(intent, 1001);
				}
			}
		}
	};

	/**
	 * 列表页面点击事件监听
	 */
	OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if (mainList != null) {
				int size = mainList.size();
				if (position < size) {
					VideoBean bean = mainList.get(position);
					if (bean != null) {
						Intent intent = new Intent(MainActivity.this, VideoDetailActivity.class);
						intent.putExtra("data", bean);
						MainActivity.this.startActivityForResult(intent, 1001);
					}
				}
			}

		}
	};

	OnItemClickListener rankOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (rankBean != null) {
				int size = rankBean.size();
				if (position < size) {
					VideoBean bean = rankBean.get(position);
					if (bean != null) {
						Intent intent = new Intent(MainActivity.this, VideoDetailActivity.class);
						intent.putExtra("data", bean);
						MainActivity.this.startActivityForResult(intent, 1001);
					}
				}
			}

		}
	};

	private int lastItem;
	/**
	 * Index of the last visible row, updated on every scroll.
	 */
	OnScrollListener onScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (currRankType == 3 || currRankType == 4) {
					// lastItem equals the number of loaded items only when the row just after the
					// data, such as a footer, is the last one visible. For example, with 20 items,
					// a first visible row of 12 and 9 visible rows, lastItem is 20.
					if (lastItem == rankBean.size()) {
						if (NetUtil.checkNet(MainActivity.this)) {
							// Pages are numbered from 1, so page rankTotalPage itself is still
							// requested. Once rankIndex passes it, the footer only reports that
							// everything is loaded.
							if (rankIndex <= rankTotalPage) {
								if (!isLoadRank) {
									Thread thread = new Thread(new LoadweekOrMonthRank(currRankType));
									thread.start();
								}
							} else {
								tvRankFooterMore.setText(R.string.load_all);
							}
						} else {
							Toast.makeText(MainActivity.this, R.string.NoSignalException, Toast.LENGTH_LONG).show();
						}
					}
				}
				// Types 2 and 6 page through the user list. Types 3 and 4 page through the video
				// rank list.
				if (currRankType == 2 || currRankType == 6) {
					Log.i("MainActivity", "lastItem:" + lastItem + "|userList:" + userList.size());
					if (lastItem == userList.size()) {
						if (NetUtil.checkNet(MainActivity.this)) {
							if (rankIndex <= rankTotalPage) {
								if (!isLoadRank) {
									Thread thread = new Thread(new LoadweekOrMonthRank(currRankType));
									thread.start();
								}
							} else {
								tvRankExpainFooterMore.setText(R.string.load_all);
							}
						} else {
							Toast.makeText(MainActivity.this, R.string.NoSignalException, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	};

	/**
	 * 显示视频分类
	 */
	OnItemClickListener catOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
			// Choosing a category resets every other filter to -1, so only one filter is sent.
			// Position 0 is the parent entry and is sent as parentId. Every other position is sent
			// as catId.
			if (catBeans != null) {
				int catSize = catBeans.size();
				if (position < catSize) {
					CatBean bean = catBeans.get(position);
					parentId = -1;
					catId = -1;
					heroId = -1;
					descantId = -1;
					// Page 1 makes the response replace mainList instead of appending to it.
					categoryPageIndex = 1;
					if (position == 0) {
						parentId = bean.getCatId();
					} else {
						catId = bean.getCatId();
					}
					// The filter fields are updated before this check, so the next load, including
					// a scroll-triggered one, uses the new filter.
					if (NetUtil.checkNet(MainActivity.this)) {
						if (!isCateLoad) {
							Thread thread = new Thread(new LoadVideoFilter(parentId, catId, heroId, descantId));
							thread.start();
						}
					} else {
						Toast.makeText(MainActivity.this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
	};
	OnItemClickListener descantOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
			if (descants != null) {
				int descantSize = descants.size();
				if (position < descantSize) {
					Descant bean = descants.get(position);
					parentId = -1;
					catId = -1;
					descantId = -1;
					heroId = -1;
					categoryPageIndex = 1;
					descantId = bean.getId();
					if (NetUtil.checkNet(MainActivity.this)) {
						if (!isCateLoad) {
							Thread thread = new Thread(new LoadVideoFilter(parentId, catId, heroId, descantId));
							thread.start();
						}
					} else {
						Toast.makeText(MainActivity.this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
	};
	/*
	 * 显示英雄分类
	 */
	OnItemClickListener heroOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
			if (heros != null) {
				int heroSize = heros.size();
				if (position < heroSize) {
					Hero bean = heros.get(position);
					parentId = -1;
					catId = -1;
					descantId = -1;
					heroId = -1;
					categoryPageIndex = 1;
					heroId = bean.getId();
					if (NetUtil.checkNet(MainActivity.this)) {
						if (!isCateLoad) {
							Thread thread = new Thread(new LoadVideoFilter(parentId, catId, heroId, descantId));
							thread.start();
						}
					} else {
						Toast.makeText(MainActivity.this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
	};

	private int lastCateItem;
	OnScrollListener categoryOnScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// In list mode (122) the row after the data, such as a footer, must be the last
				// one visible. In grid mode the last video cell itself must be visible. For
				// example, with 30 videos the trigger is at index 30 in list mode and 29 in grid
				// mode.
				if ((currViewType == 122 && lastCateItem == mainList.size())
						|| (currViewType == 121 && lastCateItem == (mainList.size() - 1))) {
					if (NetUtil.checkNet(MainActivity.this)) {
						// categoryTotalSize comes from the last "totalPage" value. It starts at 1
						// so the first page can always load.
						if (categoryPageIndex <= categoryTotalSize) {
							if (!isCateLoad) {
								Thread thread = new Thread(new LoadVideoFilter(parentId, catId, heroId, descantId));
								thread.start();
							}
						} else {
							tvRankFooterMore.setText(R.string.load_all);
						}
					} else {
						Toast.makeText(MainActivity.this, R.string.NoSignalException, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lastCateItem = firstVisibleItem + visibleItemCount - 1;
		}
	};

	VersionBean versionBean = null;

}
