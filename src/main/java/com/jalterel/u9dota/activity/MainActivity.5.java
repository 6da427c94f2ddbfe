package com.jalterel.u9dota.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.jalterel.u9dota.R;
import com.jalterel.u9dota.SystemException;
import com.jalterel.u9dota.activity.impl.IBaseActivity;
import com.jalterel.u9dota.bean.CatBean;
import com.jalterel.u9dota.bean.Descant;
import com.jalterel.u9dota.bean.Hero;
import com.jalterel.u9dota.bean.UserBean;
import com.jalterel.u9dota.bean.VideoBean;
import com.jalterel.u9dota.db.DataBaseAdapter;
import com.jalterel.u9dota.helper.BusinessHelper;
import com.jalterel.u9dota.util.FileUtil;
import com.jalterel.u9dota.util.NetUtil;
import com.jalterel.u9dota.util.StringUtil;
import java.util.List;
import org.json.JSONObject;

public class MainActivity extends Activity implements IBaseActivity,
        View.OnClickListener {

    private ListView lvVideoList;
	private GridView gvCat;
	private GridView gvHero;
	private GridView gvDescant;
	private GridView glvMainList;
	private ListView lvHotExpain;
	private ListView lvRankList;
	private ListView lvUnloadList;

	private TextView btnVideoAttention;
	private TextView btnExpainAttention;
	private TextView btnViewType;
	private Button btnLoaded;
	private Button btnUnload;

	private View vTitleBtn;
	private View vTitleChainRight;

	private View vCategoryAll;
	private TextView tvAllCategory;
	private TextView tvJinWei;
	private TextView tvTianZai;
	private TextView tvAllHero;
	private TextView tvPowerHero;
	private TextView tvAgileHero;
	private TextView tvBrainsHero;
	private TextView tvAllExplain;
	private TextView tvRankFooterMore;
	private TextView tvVideoDetail;

	private ImageButton ibClassify;
	private ImageButton ibHero;
	private ImageButton ibExplain;
	private ImageView ibClear;

	private View vAttention;
	private View vHeroType;
	private View vCategoryLine;
	private View vSearch;
	private EditText etSearch;
	private View vMenuRank;
	private View vRank;
	private View vRankTitle;
	private View scrollviewMain;
	
	private View viewDownload;

	private DataBaseAdapter dbAdapter;

	private boolean isEndAnim = false;
	private boolean isHero = false;
	private boolean isClass = false;
	private boolean isExplain = false;
	// 查询列表所需条件
	private int parentId = -1; // 父分类ID
	private int catId = -1; // 分类ID
	private int heroId = -1; // 英雄ID
	private int descantId = -1; // 解说ID
	private int currID = 0; // 当前显示类型

	// 分类列表
	private List<CatBean> catBeans;
	private CatAdapter catAdapter;
	// 英雄列表
	private List<Hero> heros;
	private HeroAdapter heroAdapter;
	// 视频解说
	private List<Descant> descants;
	private DescantAdapter descantAdapter;
	// 根据筛选条件查询开始页码
	private int categoryPageIndex = 1;

	// 当前筛选条件状态
	private int currJunT = 1; // 英雄筛选 1：锦卫 2：天灾
	/**
	 * The hero panel also uses -1 for no attribute filter.
	 */
	private int currHeroType = 1; // 状态 1~3 : 力量,敏捷,理智

	// 排行、搜索、关注列表
	private List<VideoBean> rankBean;
	private VideoAdapter rankAdapter;
	private List<UserBean> userList;
	private HotExpainAdapter expainAdapter;
	/**
	 * 0 week rank, 1 month rank, 2 hot commentators, 3 hot videos, 4 search, 5 video follows, 6
	 * commentator follows, 7 downloaded, 8 not yet downloaded. btnViewType reads 5 and 6 as edit
	 * mode.
	 */
	private int currRankType;
	private int rankIndex = 1;
	private String keyword;

    private boolean isLoadRank = false;
    private boolean isEdit = false;
    /**
     * 121 means the grid (glvMainList) is showing and 122 means the list (lvVideoList) is showing.
     * btnViewType keeps this in step with the visible view.
     */
    private int currViewType = 121;

    /**
     * 按筛选条件加载视频列表的线程
     */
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
            // The filter values are copied when the task is built, but categoryPageIndex is read
            // from the activity when run() executes, so a page change made before the thread runs
            // is picked up.
            isCateLoad = true;
            try {
                BusinessHelper helper = new BusinessHelper();
                JSONObject obj = helper.videoListFilter(parentId, catId,
                        heroId, descantId, categoryPageIndex);
                Message msg = new Message();
                msg.what = 22;
                msg.obj = obj;
                // The result goes to loadDataHandler as message 22 rather than touching views
                // here, because this runs off the UI thread. When helper throws SystemException,
                // no message is posted.
                loadDataHandler.sendMessage(msg);
            } catch (SystemException e) {
            }
        }
    }

	@Override
	public void onClick(View v) {
		// Fetched up front because both the back and search branches use it.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.ivMenuAdd:
			// Taps are ignored while isEndAnim is true. Otherwise the rank menu's visibility
			// decides whether to collapse or expand.
			if (!isEndAnim) {
				if (vMenuRank.getVisibility() == View.VISIBLE) {
					strictionMenu();
				} else {
					expanMenu();
				}
			}
			break;
		case R.id.ivMenuRank:
			strictionMenu();
			scrollviewMain.setVisibility(View.GONE);
			vRank.setVisibility(View.VISIBLE);
			tvVideoDetail.setText(R.string.rank);
			showTitleBtnAnimation();
			showMainTitleWithOutTTBgAnimation();
			hideMainTitleBgAnimation();
			runTitleVAnimation(2);
			btnViewType.setVisibility(View.GONE);
			vTitleChainRight.setVisibility(View.GONE);
			lvRankList.setVisibility(View.VISIBLE);
			lvHotExpain.setVisibility(View.GONE);
			vRankTitle.setVisibility(View.VISIBLE);
			vAttention.setVisibility(View.GONE);
			vSearch.setVisibility(View.GONE);
			viewDownload.setVisibility(View.GONE);
			currRankType = 0;
			if (NetUtil.checkNet(this)) {
			    // isLoadRank blocks a second rank thread while one is running. rankIndex goes back
			    // to 1 only when a new load actually starts, so a tap during a load keeps the
			    // current paging.
			    if (!isLoadRank) {
			        rankIndex = 1;
	                Thread loadRankThread = new Thread(new LoadweekOrMonthRank(0));
	                loadRankThread.start();
	            }
            }
			changeRankBtnState(0);
			break;
		case R.id.ivMenuSearch:
			lvRankList.setSelection(0);
			lvRankList.setVisibility(View.VISIBLE);
            lvHotExpain.setVisibility(View.GONE);
			tvVideoDetail.setText(R.string.searchResult);
			tvVideoDetail.setText(R.string.searchResult);
			showTitleBtnAnimation();
			showMainTitleWithOutTTBgAnimation();
			hideMainTitleBgAnimation();
			runTitleVAnimation(2);
			strictionMenu();
			scrollviewMain.setVisibility(View.GONE);
			vRank.setVisibility(View.VISIBLE);
			vTitleBtn.setVisibility(View.VISIBLE);
			btnViewType.setVisibility(View.GONE);
			vTitleChainRight.setVisibility(View.GONE);
			vRankTitle.setVisibility(View.GONE);
			vAttention.setVisibility(View.GONE);
			viewDownload.setVisibility(View.GONE);
			vSearch.setVisibility(View.VISIBLE);
			// Old results and the footer are cleared so the previous list does not show under an
			// empty search box.
			rankBean.clear();
			rankAdapter.notifyDataSetChanged();
			tvRankFooterMore.setText("");
			break;
		case R.id.ivMenuVideo:
			Intent myVideo = new Intent(this, MyVideoActivity.class);
			startActivity(myVideo);
			break;
		case R.id.ivMenuAttention:
		    strictionMenu();
		    vRank.setVisibility(View.VISIBLE);
			vRankTitle.setVisibility(View.GONE);
			vSearch.setVisibility(View.GONE);
			viewDownload.setVisibility(View.GONE);
			vAttention.setVisibility(View.VISIBLE);
			lvRankList.setSelection(0);
			lvRankList.setVisibility(View.VISIBLE);
            lvHotExpain.setVisibility(View.GONE);
			tvVideoDetail.setText(R.string.myAttention);
			tvVideoDetail.setText(R.string.myAttention);
			showTitleBtnAnimation();
			showMainTitleWithOutTTBgAnimation();
			hideMainTitleBgAnimation();
			runTitleVAnimation(2);
			scrollviewMain.setVisibility(View.GONE);
			vTitleBtn.setVisibility(View.VISIBLE);
			btnViewType.setText("编  辑");
			isEdit = false;
			btnViewType.setVisibility(View.VISIBLE);
			vTitleChainRight.setVisibility(View.VISIBLE);
			List<VideoBean> videoBeansLocal = null;
			videoBeansLocal =FileUtil.getVideosFromLocalAttention(this, "57f1945d698592df47bdb5a13a6ccdf8");
			int size = 0;
			// A null from the local file counts as zero follows, and that count appears in the
			// button label.
			if (videoBeansLocal != null) {
				size = videoBeansLocal.size();
			}
			rankBean.clear();
			btnVideoAttention.setText(getResources().getString(
					R.string.videoAttention)+ "(" + size + ")");
			if (size > 0) {
				rankBean.addAll(videoBeansLocal);
			}
			rankAdapter.notifyDataSetChanged();
			
			// The commentator follow list is emptied here and only the video list is filled from
			// local data.
			userList.clear();
			expainAdapter.notifyDataSetChanged();

            // 显示视频，注意button选中状态
            btnVideoAttention.setTextColor(getResources().getColor(R.color.home_banner_orange));
            btnVideoAttention.setBackgroundResource(R.drawable.title_bg_short_checked);
            btnExpainAttention.setTextColor(getResources().getColor(R.color.rank_text_dark));
            btnExpainAttention.setBackgroundResource(R.drawable.title_bg_short_normal);
            
            
            lvRankList.setVisibility(View.VISIBLE);
            lvHotExpain.setVisibility(View.GONE);
            tvRankFooterMore.setText(getResources().getString(R.string.load_all));
            currRankType = 5;
            
            if (NetUtil.checkNet(this)) {
                if (!isLoadRank) {
                    rankIndex = 1;
                    // The loader is given type 6 here while currRankType is set to 5. The local
                    // follow list fills rankBean first, and the network load runs afterwards.
                    Thread loadRankThread = new Thread(new LoadweekOrMonthRank(6));
                    loadRankThread.start();
                }
            }
			break;
		case R.id.ivMenuSetting:
			Intent setting = new Intent(this, SettingActivity.class);
			startActivity(setting);
			break;
		case R.id.ibClassify:
			if (isClass) {
				ibClassify.setImageResource(R.drawable.classify_normal);
				ibClassify.setBackgroundResource(R.drawable.title_bg_short_normal);
				glvMainList.setEnabled(true);
				lvVideoList.setEnabled(true);
				vCategoryAll.setVisibility(View.GONE);
			} else {
				ibClassify.setImageResource(R.drawable.classify_checked);
				ibClassify.setBackgroundResource(R.drawable.title_bg_short_checked);
				ibHero.setImageResource(R.drawable.hero_normal);
				ibHero.setBackgroundResource(R.drawable.title_bg_short_normal);
				ibExplain.setImageResource(R.drawable.explain_normal);
				ibExplain.setBackgroundResource(R.drawable.title_bg_short_normal);
				// While a filter panel is open, the video grid and list are disabled so taps do
				// not reach the items underneath.
				glvMainList.setEnabled(false);
				lvVideoList.setEnabled(false);
				vCategoryAll.setVisibility(View.VISIBLE);
				tvAllCategory.setVisibility(View.VISIBLE);
				tvJinWei.setVisibility(View.GONE);
				tvTianZai.setVisibility(View.GONE);
				tvAllExplain.setVisibility(View.GONE);
				vHeroType.setVisibility(View.GONE);
				vCategoryLine.setVisibility(View.GONE);
				
				gvCat.setVisibility(View.VISIBLE);
				gvDescant.setVisibility(View.GONE);
				gvHero.setVisibility(View.GONE);
				
				// currID is the key for both the parent category and its children.
				CatBean parentBean = dbAdapter.findCatParentByName(currID);
				if (parentBean != null) {
					List<CatBean> catBeansTmp = dbAdapter
							.findCatsByParent(currID);
					if (catBeansTmp != null) {
						catBeans.clear();
						// The list is rebuilt as the parent at index 0 followed by its children.
						// If either lookup returns null, the previous list stays as it was.
						catBeans.add(0, parentBean);
						catBeans.addAll(catBeansTmp);
						catAdapter.notifyDataSetChanged();
					}
				}
			}
			isExplain = false;
			isHero = false;
			// The three panels are mutually exclusive. The other two flags are cleared and this
			// one flips, so a second tap on the same button closes its panel.
			isClass = !isClass;
			break;
		case R.id.ibHero:
			if (isHero) {
				glvMainList.setEnabled(true);
				lvVideoList.setEnabled(true);
				vCategoryAll.setVisibility(View.GONE);
				ibHero.setImageResource(R.drawable.hero_normal);
				ibHero.setBackgroundResource(R.drawable.title_bg_short_normal);
			} else {
				ibHero.setImageResource(R.drawable.hero_checked);
				ibHero.setBackgroundResource(R.drawable.title_bg_short_checked);
				ibClassify.setImageResource(R.drawable.classify_normal);
				ibClassify.setBackgroundResource(R.drawable.title_bg_short_normal);
				ibExplain.setImageResource(R.drawable.explain_normal);
				ibExplain.setBackgroundResource(R.drawable.title_bg_short_normal);
				glvMainList.setEnabled(false);
				lvVideoList.setEnabled(false);
				vCategoryAll.setVisibility(View.VISIBLE);
				tvAllCategory.setVisibility(View.GONE);
				tvJinWei.setVisibility(View.VISIBLE);
				tvTianZai.setVisibility(View.VISIBLE);
				tvAllExplain.setVisibility(View.GONE);
				vHeroType.setVisibility(View.VISIBLE);
				vCategoryLine.setVisibility(View.VISIBLE);
				
				gvCat.setVisibility(View.GONE);
				gvDescant.setVisibility(View.GONE);
				gvHero.setVisibility(View.VISIBLE);
				tvJinWei.setTextColor(getResources().getColor(
						android.R.color.white));
				tvTianZai.setTextColor(getResources().getColor(
						R.color.home_banner_orange));
				tvAllHero.setTextColor(getResources().getColor(
						android.R.color.white));
				tvPowerHero.setTextColor(getResources().getColor(
						R.color.home_banner_orange));
				tvAgileHero.setTextColor(getResources().getColor(
						R.color.home_banner_orange));
				tvBrainsHero.setTextColor(getResources().getColor(
						R.color.home_banner_orange));

				currJunT = 1;
				// Opening the hero panel always resets to faction 1 with type -1, and the "all
				// heroes" label is highlighted to match.
				currHeroType = -1;
				List<Hero> herosTmp = dbAdapter
						.findHeros(currJunT, currHeroType);
				if (herosTmp != null) {
					heros.clear();
					heros.addAll(herosTmp);
					heroAdapter.notifyDataSetChanged();
				}
			}
			isClass = false;
			isExplain = false;
			isHero = !isHero;
			break;
		case R.id.ibExplain:
			if (isExplain) {
				glvMainList.setEnabled(true);
				lvVideoList.setEnabled(true);
				vCategoryAll.setVisibility(View.GONE);
				ibExplain.setImageResource(R.drawable.explain_normal);
				ibExplain
						.setBackgroundResource(R.drawable.title_bg_short_normal);
			} else {
				ibExplain.setImageResource(R.drawable.explain_checked);
				ibExplain
						.setBackgroundResource(R.drawable.title_bg_short_checked);
				ibClassify.setImageResource(R.drawable.classify_normal);
				ibClassify.setBackgroundResource(R.drawable.title_bg_short_normal);
				ibHero.setImageResource(R.drawable.hero_normal);
				ibHero.setBackgroundResource(R.drawable.title_bg_short_normal);
				glvMainList.setEnabled(false);
				lvVideoList.setEnabled(false);
				vCategoryAll.setVisibility(View.VISIBLE);
				tvAllCategory.setVisibility(View.GONE);
				tvJinWei.setVisibility(View.GONE);
				tvTianZai.setVisibility(View.GONE);
				tvAllExplain.setVisibility(View.VISIBLE);
				vHeroType.setVisibility(View.GONE);
				vCategoryLine.setVisibility(View.GONE);
				
				gvCat.setVisibility(View.GONE);
				gvDescant.setVisibility(View.VISIBLE);
				gvHero.setVisibility(View.GONE);
				List<Descant> descantsTmp = dbAdapter.findDescants();
				if (descantsTmp != null) {
					descants.clear();
					descants.addAll(descantsTmp);
					descantAdapter.notifyDataSetChanged();
				}
			}
			isClass = false;
			isExplain = !isExplain;
			isHero = false;
			break;
		case R.id.btnBack:
			btnBackOnclick(inputManager);
			break;
		case R.id.btnViewType:
		    // 关注列表下为编辑按钮，其它列表下切换列表/平铺显示
		    if (currRankType ==  5 || currRankType == 6) {
		        if (isEdit) {
		            btnViewType.setText("编  辑");
		            ibClear.setVisibility(View.GONE);
	            }else{
	                btnViewType.setText("完  成");
	                ibClear.setVisibility(View.VISIBLE);
	            }
		        isEdit = !isEdit;
            }else {
                // The label names the view you would switch to, not the one now shown.
                if (lvVideoList.getVisibility() == View.VISIBLE) {
                    lvVideoList.setVisibility(View.GONE);
                    glvMainList.setVisibility(View.VISIBLE);
                    btnViewType.setText(R.string.list_view);
                    currViewType = 121;
                } else {
                    lvVideoList.setVisibility(View.VISIBLE);
                    glvMainList.setVisibility(View.GONE);
                    btnViewType.setText(R.string.tile_view);
                    currViewType = 122;
                }
            }
			break;
		case R.id.btnWeekRank:
			lvRankList.setVisibility(View.VISIBLE);
			lvHotExpain.setVisibility(View.GONE);
			lvRankList.setSelection(0);
			// The tab highlight changes only when a load can begin, so the highlighted tab matches
			// the request in flight. With no network the highlight still moves but nothing loads.
			if (!isLoadRank) {
                changeRankBtnState(0);
                if (NetUtil.checkNet(this)) {
                    rankIndex = 1;
                    Thread week = new Thread(new LoadweekOrMonthRank(0));
                    week.start();
                }
            }
			break;
		case R.id.btnMonthRank:
            lvRankList.setVisibility(View.VISIBLE);
            lvHotExpain.setVisibility(View.GONE);
            lvRankList.setSelection(0);
            if (!isLoadRank) {
                changeRankBtnState(1);
                if (NetUtil.checkNet(this)) {
                    rankIndex = 1;
                    Thread month = new Thread(new LoadweekOrMonthRank(1));
                    month.start();
                }
            }
			break;
		case R.id.btnHotExpain:
		    lvRankList.setVisibility(View.GONE);
		    lvHotExpain.setVisibility(View.VISIBLE);
		    lvHotExpain.setSelection(0);
            if (!isLoadRank) {
                changeRankBtnState(2);
                if (NetUtil.checkNet(this)) {
                    rankIndex = 1;
                    Thread explain = new Thread(new LoadweekOrMonthRank(2));
                    explain.start();
                }
            }
			break;
		case R.id.btnHotVideo:
            lvRankList.setVisibility(View.VISIBLE);
			lvHotExpain.setVisibility(View.GONE);
			lvRankList.setSelection(0);
            if(!isLoadRank){
                changeRankBtnState(3);
                if (NetUtil.checkNet(this)) {
                    rankIndex = 1;
                    Thread video = new Thread(new LoadweekOrMonthRank(3));
                    video.start();
                }
            }
			break;
		case R.id.btnSearch:
			currRankType = 4;
			// currRankType becomes 4 even when the keyword is blank, so later paging treats the
			// list as a search.
			keyword = etSearch.getText().toString().trim();
			//close keyboard
			inputManager.hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			// A blank or whitespace-only keyword clears the results and shows the no-data footer
			// without sending a request. The keyboard is hidden in either case.
			if (StringUtil.isBlank(keyword)) {
				rankBean.clear();
				rankAdapter.notifyDataSetChanged();
				tvRankFooterMore.setText(R.string.no_data);
				break;
			}
			if (NetUtil.checkNet(this)) {
                if (!isLoadRank) {
                    rankIndex = 1;
                    Thread search = new Thread(new LoadweekOrMonthRank(4));
                    search.start();
                }
            }
			break;
		case R.id.btnVideoAttention:
		    // This only switches which list is visible and sets the mode. No data is reloaded.
		    currRankType = 5;
            // 显示视频，注意button选中状态
            btnVideoAttention.setTextColor(getResources().getColor(R.color.home_banner_orange));
            btnVideoAttention.setBackgroundResource(R.drawable.title_bg_short_checked);
            btnExpainAttention.setTextColor(getResources().getColor(R.color.rank_text_dark));
            btnExpainAttention.setBackgroundResource(R.drawable.title_bg_short_normal);
            lvRankList.setVisibility(View.VISIBLE);
            lvHotExpain.setVisibility(View.GONE);
			break;
		case R.id.btnExpainAttention:
		    currRankType = 6;
		    btnExpainAttention.setTextColor(getResources().getColor(R.color.home_banner_orange));
            btnExpainAttention.setBackgroundResource(R.drawable.title_bg_short_checked);
            // 色系 button选中状态
            btnVideoAttention.setTextColor(getResources().getColor(R.color.rank_text_dark));
            btnVideoAttention.setBackgroundResource(R.drawable.title_bg_short_normal);
            lvRankList.setVisibility(View.GONE);
            lvHotExpain.setVisibility(View.VISIBLE);
			break;
		case R.id.btnLoaded:
		    currRankType = 7;
		    btnLoaded.setTextColor(getResources().getColor(R.color.home_banner_orange));
		    btnLoaded.setBackgroundResource(R.drawable.title_bg_short_checked);
		    btnUnload.setTextColor(getResources().getColor(R.color.rank_text_dark));
		    btnUnload.setBackgroundResource(R.drawable.title_bg_short_normal);
            lvRankList.setVisibility(View.VISIBLE);
            lvHotExpain.setVisibility(View.GONE);
            lvUnloadList.setVisibility(View.GONE);
            btnViewType.setVisibility(View.GONE);
            vTitleChainRight.setVisibility(View.GONE);
			break;
        case R.id.btnUnload:
            currRankType = 8;
            btnUnload.setTextColor(getResources().getColor(R.color.home_banner_orange));
            btnUnload.setBackgroundResource(R.drawable.title_bg_short_checked);
            btnLoaded.setTextColor(getResources().getColor(R.color.rank_text_dark));
            btnLoaded.setBackgroundResource(R.drawable.title_bg_short_normal);
            lvRankList.setVisibility(View.GONE);
            lvUnloadList.setVisibility(View.VISIBLE);
            lvHotExpain.setVisibility(View.GONE);
            // In the not-yet-downloaded view the title button becomes "stop all". The downloaded
            // view hides it again.
            btnViewType.setText("全部停止");
            btnViewType.setVisibility(View.VISIBLE);
            vTitleChainRight.setVisibility(View.VISIBLE);
            break;
		// 分类部分
		case R.id.tvJinWei:
			currJunT = 1;
			// Switching faction drops any attribute filter (type -1) and highlights "all heroes"
			// again.
			currHeroType = -1;
			List<Hero> herosJinwei = dbAdapter
					.findHeros(currJunT, currHeroType);
			if (herosJinwei != null) {
				heros.clear();
				heros.addAll(herosJinwei);
				heroAdapter.notifyDataSetChanged();
			}
			tvJinWei.setTextColor(getResources().getColor(
					android.R.color.white));
			tvTianZai.setTextColor(getResources().getColor(
					R.color.home_banner_orange));
			tvAllHero.setTextColor(getResources().getColor(
					android.R.color.white));
			tvPowerHero.setTextColor(getResources().getColor(
					R.color.home_banner_orange));
			tvAgileHero.setTextColor(getResources().getColor(
					R.color.home_banner_orange));
			tvBrainsHero.setTextColor(getResources().getColor(
					R.color.home_banner_orange));
			break;
		case R.id.tvTianZai:
			currJunT = 2;
			currHeroType = -1;
			List<Hero> herosTianzai = dbAdapter
					.findHeros(currJunT, currHeroType);
			if (herosTianzai != null) {
				heros.clear();
				heros.addAll(herosTianzai);
				heroAdapter.notifyDataSetChanged();
			}
			tvTianZai.setTextColor(getResources().getColor(
					android.R.color.white));
			tvJinWei.setTextColor(getResources().getColor(
					R.color.home_banner_orange));
			tvAllHero.setTextColor(getResources().getColor(
					android.R.color.white));
			tvPowerHero.setTextColor(getResources().getColor(
					R.color.home_banner_orange));
			tvAgileHero.setTextColor(getResources().getColor(
					R.color.home_banner_orange));
			tvBrainsHero.setTextColor(getResources().getColor(
					R.color.home_banner_orange));
			break;
		case R.id.btnClose:
			// Close applies the same panel reset as "all heroes" but leaves the filters alone and
			// loads nothing.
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
			
			break;

		case R.id.tvAllHero:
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
            if (NetUtil.checkNet(this)) {
                // "All heroes" clears every filter to -1 and restarts at page 1 before loading.
                // The values are passed to the task, so the panel state and the request agree.
                parentId = -1;
                catId = -1;
                heroId = -1;
                descantId = -1;
                categoryPageIndex = 1;
                Thread loadVideoFilter = new Thread(new LoadVideoFilter(parentId, catId, heroId, descantId));
                loadVideoFilter.start();
            } else {
                // With no network the panel still closes and the filters keep their old values,
                // but only a toast is shown.
                Toast.makeText(this, R.string.NoSignalException,
                        Toast.LENGTH_SHORT).show();
                break;
            }
            break;
		case R.id.tvPowerHero:
			// The attribute filter keeps the current faction in currJunT. Only the hero type
			// changes.
			currHeroType = 1;
			List<Hero> herosPower = dbAdapter
					.findHeros(currJunT, currHeroType);
			if (herosPower != null) {
				heros.clear();
				heros.addAll(herosPower);
				heroAdapter.notifyDataSetChanged();
			}
			tvPowerHero.setTextColor(getResources().getColor(
					android.R.color.white));
			tvAllHero.setTextColor(getResources().getColor(
					R.color.home_banner_orange));
			tvAgileHero.setTextColor(getResources().getColor(
					R.color.home_banner_orange));
			tvBrainsHero.setTextColor(getResources().getColor(
					R.color.home_banner_orange));
			break;
		case R.id.tvAgileHero:
			currHeroType = 2;
			List<Hero> herosAgile = dbAdapter.findHeros(currJunT,
					currHeroType);
			if (herosAgile != null) {
				heros.clear();
				heros.addAll(herosAgile);
				heroAdapter.notifyDataSetChanged();
			}
			tvAgileHero.setTextColor(getResources().getColor(
					android.R.color.white));
			tvAllHero.setTextColor(getResources().getColor(
					R.color.home_banner_orange));
			tvPowerHero.setTextColor(getResources().getColor(
					R.color.home_banner_orange));
			tvBrainsHero.setTextColor(getResources().getColor(
					R.color.home_banner_orange));
			break;
		case R.id.tvBrainsHero:
			currHeroType = 3;
			List<Hero> herosBrains = dbAdapter.findHeros(currJunT,
					currHeroType);
			if (herosBrains != null) {
				heros.clear();
				heros.addAll(herosBrains);
				heroAdapter.notifyDataSetChanged();
			}
			tvBrainsHero.setTextColor(getResources().getColor(
					android.R.color.white));
			tvAllHero.setTextColor(getResources().getColor(
					R.color.home_banner_orange));
			tvPowerHero.setTextColor(getResources().getColor(
					R.color.home_banner_orange));
			tvAgileHero.setTextColor(getResources().getColor(
					R.color.home_banner_orange));
			break;
			
		case R.id.ibClear:
		    createDialogClearCache().show();
		    break;

		}
	}
}
