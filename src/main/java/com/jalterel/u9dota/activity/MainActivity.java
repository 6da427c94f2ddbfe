/*
 * The activity runs a video home screen. It has a banner pager, five horizontally scrolling video
 * sections and a sliding bottom menu. One shared panel serves as the rank, search, attention and
 * download views, and a popup filters videos by category, hero or commentator. onCreate runs
 * findView, which builds every list and adapter, and then fillData, which sizes the layout,
 * creates the two image fetchers and starts both the home load and the menu animation. Network
 * work runs on plain threads that post Message codes to loadDataHandler, which changes the lists
 * in place and notifies the adapters that hold them. currRankType, rankIndex, rankTotalPage and
 * isLoadRank steer the shared panel and its paging, and the slide animations store their offsets
 * in recordLocation so btnBackOnclick can play them in reverse.
 */
package com.jalterel.u9dota.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterel.u9dota.CommonApplication;
import com.jalterel.u9dota.Constants;
import com.jalterel.u9dota.R;
import com.jalterel.u9dota.SystemException;
import com.jalterel.u9dota.activity.impl.IBaseActivity;
import com.jalterel.u9dota.bean.CatBean;
import com.jalterel.u9dota.bean.Descant;
import com.jalterel.u9dota.bean.Hero;
import com.jalterel.u9dota.bean.HomeBean;
import com.jalterel.u9dota.bean.UserBean;
import com.jalterel.u9dota.bean.VersionBean;
import com.jalterel.u9dota.bean.VideoBean;
import com.jalterel.u9dota.db.DataBaseAdapter;
import com.jalterel.u9dota.helper.BusinessHelper;
import com.jalterel.u9dota.imagecache.ImageCache;
import com.jalterel.u9dota.imagecache.ImageFetcher;
import com.jalterel.u9dota.util.AndroidUtil;
import com.jalterel.u9dota.util.DownloadListener;
import com.jalterel.u9dota.util.FileUtil;
import com.jalterel.u9dota.util.FontUtil;
import com.jalterel.u9dota.util.ImageUtil;
import com.jalterel.u9dota.util.NetUtil;
import com.jalterel.u9dota.util.StringUtil;
import com.jalterel.u9dota.view.RefreshableView;
import com.jalterel.u9dota.view.RefreshableView.RefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own View.OnClickListener, so one onClick method receives the clicks of every
 * view it is registered on and has to branch on which view fired.
 * Home screen. Network loader threads report back through loadDataHandler, so every list below is
 * changed only on the thread that created the handler.
 * Main screen. Besides the listeners made for single lists, this activity is itself the click
 * listener for the menu images, title buttons, category popup labels, rank tabs, search, attention
 * and download buttons. onClick has to tell them apart by the clicked view.
 */
public class MainActivity extends Activity implements IBaseActivity,
		View.OnClickListener {

	private static final String TAG = "MainActivity";
	/**
	 * Image loader for banner pages and hero avatars. fillData creates it with a target width of
	 * imageWidth times density and a disk cache whose memory cache is switched off. This happens
	 * before the home load thread starts, so fillBannerData finds it ready when ASYNC_POST
	 * arrives.
	 */
	private ImageFetcher mBannerFetcher;
	/**
	 * Image loader for every video thumbnail and commentator head: fillDataToView, VideoAdapter,
	 * GalleryAdapter and HotExpainAdapter all call it. fillData sizes it to videoItemWidth by
	 * videoItemHeight, each multiplied by density, so those two values must be computed before it
	 * is created.
	 */
	private ImageFetcher mVideoFetcher;
	private DownloadListener downloadListener;
	/**
	 * Set in onCreate from getApplication. It supplies dbAdapter, and addActivity hands it a
	 * reference to this activity.
	 */
	private CommonApplication app;
	/**
	 * Local database queried on the UI thread to fill the category, hero and commentator grids
	 * when the filter popup opens or a legion or attribute tab is tapped.
	 */
	private DataBaseAdapter dbAdapter;
	/**
	 * Written inside doInBackground of checkVersion and read afterwards by createVersionDialog and
	 * its button handlers. If the request throws or returns null it keeps its previous value, and
	 * onPostExecute builds no dialog when that value is null.
	 */
	VersionBean versionBean;
	
	/**
	 * ********ui********
	 */
	// 主界面
	//主界面banner
	private ViewPager pager;
	/**
	 * The instance built in findView is not given to the pager. fillBannerData builds a new one
	 * over the same views list and attaches it each time banner data arrives.
	 */
	private ViewPagerAdapter pagerAdapter;
	private ImageView ivTitleV;////无边框的V标
	private ImageView ivBannerCenter,ivLeftChain,ivRigthChain;
	private TextView tvTodayUpdate,tvVideoCount;
	private View vBanner,vBannerDes,vTitleChainLeft,vTitleChainRight;//title下的粉色背景，banner下的"今日更新"部分，标题左右边的链码布局
	/**
	 * vRefreshTop is animated together with vBanner, both when the sections slide away and when
	 * btnBackOnclick brings them back.
	 */
	private View vRefreshTop,vMainList,mainLvFooter,scrollviewMain;//刷新头部，主界面listview，footer，总的滚动布局
	private View viewTitleBgWithoutTT;//老版本的背景图
	private View vFramePager;//老版本的viewpager布局
	//主界面游戏列表
	private int screenWidth;
	/**
	 * Width and height are read from the default Display in onCreate. A width of exactly 640
	 * selects the main_960_640 layout and, in fillData, the 640 banner drawable. Any other width
	 * uses the default ones. The height is the distance the sections slide in startUpInAnimation
	 * and out in videoItemOtherDownAnimation.
	 */
	private int screenHeight;
	/**
	 * imageBgWidth is the banner drawable's width. imageBgHeight is derived from it and the 600 by
	 * 240 reference size, and it becomes the height of vFramePager.
	 */
	private int imageBgWidth,imageBgHeight;//粉色背景图片的宽度和高度
	private int[] imageSize;
	private int mainTitleBtnBgWidth,mainTitleBtnBgHeight;//title处按键的背景图片的宽度
	/**
	 * Pixel height of the main_title drawable. It is the top margin of every list panel and part
	 * of the slide target in videoItemMainUpAnimation. fillData also compares it with 80 and 120
	 * to pick the title button constants.
	 */
	private int mainTitleHeight;//标题栏的高度
	private int mianTitleBtnMarginTop;//主界面title处的按钮的顶部距屏幕的距离
	/**
	 * fillData starts it at 50. videoItemMainUpAnimation overwrites it with the top of the
	 * window's visible display frame before using it, so the slide targets include the real bar
	 * height.
	 */
	private int statusBarHeight;//手机的通知栏的高度
	private float density;
	private int marginTopBanner, marginTopWonderful,marginTopDescant, marginTopTeach, marginTopAmusement,marginTopOther;//视频推荐栏的顶部margin距离最顶处的距离累加值
	private int mainTitleNameCenter;//名字距离title左边的距离
	
	/**
	 * The single list behind both the grid glvMainList and the list lvVideoList. The section more
	 * listeners overwrite it with a copy of one section's list, and ASYNC_VIDEO_FILTER replaces or
	 * extends it with filter results. Every change must notify both glvMainAdapter and
	 * videoAdapter, because both adapters hold this same object.
	 */
	private List<VideoBean> mainList;
	/**
	 * Banner beans from the last home response. onPageSelected reads the selected page's title
	 * from it, guarding against a position past its end.
	 */
	private List<VideoBean> recomList;//推荐列表数据集
	/**
	 * The section lists are created once in findView and handed to their adapters. ASYNC_POST
	 * therefore clears and refills them in place, because assigning a new list would leave the
	 * adapters showing the old one. otherList has no gallery adapter.
	 */
	private List<VideoBean> wonderfulList;//精彩打法列表数据集
	private List<VideoBean> descantList;//挑战列表数据集
	private List<VideoBean> teachList;//英雄教程列表数据集
	private List<VideoBean> amusementList;//娱乐列表数据集
	private List<VideoBean> otherList;//其他列表数据集
	
	//其他部分布局
	private ImageView ivVideoIconWonderful,
			ivVideoIconDescant,
			ivVideoIconTeach,
			ivVIdeoIconAmusement,
	        ivVideoIconOther;//按钮的小图标
	/**
	 * Horizontal rows to which fillDataToView appends one inflated thumbnail view per video.
	 */
	private LinearLayout linearSubItemWonderful,linearSubItemDescant,linearSubItemTeach,linearSubItemAmusement,
	                    linearSubItemOther;//底部更多部分的布局
	private HorizontalScrollView scrollViewSubItemWonderful,
			scrollViewSubItemDescant,
			scrollViewSubItemTeach,
			scrollViewSubItemAmusement,
	        scrollViewSubItemOther;//底部的滚动布局
	/**
	 * The header and row block of each section. videoItemMainUpAnimation hides it while the
	 * matching overlay slides, and the animation's end listener shows it again.
	 */
	private View vLinearLayoutWonderful,vLinearLayoutDescant,vLinearLayoutTeach,vLinearLayoutAmusement,vLinearLayoutOther;
	private TextView tvTianZai,tvJinWei;//排序的时候的天梯榜的左右年月字样
	
	//粉色背景图
	private final int imageHeight = 240;
	/**
	 * These finals, and imageHeight above, are set where declared, else Java requires every constructor
	 * or instance initializer to assign each of them exactly once. They cannot be set later, for
	 * example in onCreate.
	 */
	private final int imageWidth = 600;
	/**
	 * Offsets for the reverse slides, keyed by the TYPE_ constants from 101 to 111. btnBackOnclick
	 * calls createTranslateUpInAnimation(value[1], value[0], ...), so the second entry is where
	 * the view starts and the first is where it ends. A key holds a value only after its forward
	 * animation has been created, which is why btnBackOnclick checks each section key for null.
	 */
	private SparseArray<int[]> recordLocation;
	
	// 下载界面
	private View viewDownload;
	
	// 菜单栏
	private View vMenuAdd,vMenuAttention,vMenuRank,vMenuVideo,vMenuSetting,vMenuSearch;
	private ImageView ivMenuAdd,ivMenuAttention,ivMenuVideo,ivMenuSetting;
	private ImageView ivMenuAddIco,ivMenuAddChecked,ivMenuAttentionIco,ivMenuRankIco,ivMenuVideoIco,
			ivMenuSettingIco,ivMenuSearchIco;
	/**
	 * The vMenuReal views are the resting menu, shown when an expansion ends and hidden when a
	 * collapse starts. The vMenu views declared above are the copies that slide during both
	 * animations.
	 */
	private View vMenuRealAttention,vMenuRealRank,vMenuRealVideo,vMenuRealSetting,vMenuRealSearch;
	private ImageView ivMenuRealAttentionIco,ivMenuRealRankIco,ivMenuRealVideoIco,
			ivMenuRealSettingIco,ivMenuRealSearchIco;
	private ImageView ivMenuSearch;
	private ImageView ivMenuRank;
	
	/**
	 * Length in milliseconds of each menu slide, and also the step between their start offsets.
	 * With 400, the fifth item starts 1600 ms in and ends at 2000 ms.
	 */
	private int menuAnimTime = 400;
	
	/**
	 * Slide distances are whole multiples of vMenuAdd's width and are recomputed on every expand
	 * or collapse. With a width of 80 px they come to rank 80, search 160, attention 240, video
	 * 320 and setting 400.
	 */
	private int menuAddWidth;
	private int menuAttentionX;
	private int menuRankLeftX;
	private int menuVideoX;
	private int menuSettingX;
	private int menuSearchLeftX;
	/**
	 * True while a menu expand or collapse is running, and a tap on ivMenuAdd is ignored in that
	 * time. The end listener of the last-finishing animation in each direction sets it back to
	 * false.
	 */
	private boolean isEndAnim = false;
	
	//搜索界面
	private View vSearch,vCategoryAll,vCategoryLine;
	/**
	 * Title toggles for the filter popup. isClass, isHero and isExplain record which one is open.
	 * Every branch that changes one of them sets the other two to false, so at most one is true at
	 * a time.
	 */
	private ImageButton ibHero,ibExplain,ibClassify;
	private ImageButton ibDescantMore,ibAmusementMore,ibTeachMore,ibWonderfulMore,ibOtherMore;
	private ImageButton btnSearch;
	private TextView tvDes;//视频描述
	private TextView tvAllHero,tvPowerHero,tvAgileHero,tvBrainsHero,tvAllExplain,tvAllCategory;
	private ListView lvHotExpain;
	private GridView gvHero,gvCat,gvDescant;
	/**
	 * Popup category list. Index 0 is the parent category and the rest are its children, the order
	 * catOnItemClickListener relies on when it picks parentId or catId.
	 */
	private List<CatBean> catBeans;
	/**
	 * Last banner page selected. Only onPageSelected writes it.
	 */
	private int currPosition = 0;
	private boolean isClass = false;
	private boolean isHero = false;
	private boolean isExplain = false;
	
	/**
	 * Rank tab buttons, each stored at the index equal to its rank type: 0 week, 1 month, 2 hot
	 * commentators, 3 hot videos. changeRankBtnState highlights the button whose index equals the
	 * type it receives, so this order must match those constants.
	 */
	private List<TextView> btnList;
	
	/**
	 * Banner page views. The same list object goes to ViewPagerAdapter, whose instantiateItem
	 * reads this field directly, so it has to be cleared and refilled rather than replaced.
	 */
	private List<View> views;
	private View vAttention, vHeroType, vRank, vWonderful, vDescant, vTeach, vAmusement, vOther;
	/**
	 * Overlay grids for four sections, each slid up under the title when its more button is
	 * tapped. The other section has no overlay and moves vMainList instead.
	 */
	private View vItemListWonderful, vItemListDescant, vItemListTeach, vItemListAmusement;

	private TextView btnMonthRank,btnWeekRank,btnHotExplain,btnBack,btnClose;
	
	/**
	 * This button has three roles. It toggles between list and tile views of mainList, it toggles
	 * between edit and done in the two attention views, and it carries a stop label in the
	 * unloaded-downloads view. onClick picks the role by currRankType.
	 */
	private TextView btnViewType;
	
	private TextView btnExpainAttention,btnHotVideo,btnVideoAttention;
	
	/**
	 * Banner indicator dots, one ImageView child per page, each at its page's index. changeState
	 * casts every child to ImageView.
	 */
	private LinearLayout vRound;
	
	private final int controlSpace = 10;//视频推荐部分，视频与视频之间的margin
	private final int controlCount = 3;//视频推荐部分，一排显示的视频数目
	/**
	 * Computed once in fillData from the screen width. Every thumbnail in the rows, grids and
	 * lists is sized from these two values.
	 */
	private int videoItemWidth;
	private int videoItemHeight;
	private final int videoHalf = 0;//主界面图片上面部分的空隙的一半，用来设置高度
	private final int videoImgHeight = 100;//主界面视频缩略图的高度
	private final int videoImgWidth = 120;////主界面视频缩略图的宽度
	
	/**
	 * Shows rankBean for the week, month, hot video, search, video attention and downloaded views.
	 * Hot commentators and commentator attention use lvHotExpain instead.
	 */
	private ListView lvRankList;
	private EditText etSearch;
	private View frame;
	private ImageView ivMainTitle;
	
	private View vRankTitle;//排序界面的title
	private View vTitleBtn;
	/** 视频数据 */
	private List<VideoBean> rankBean;
	/**
	 * Commentator entries for the popup's gvDescant, loaded from dbAdapter.findDescants when
	 * ibExplain opens the popup.
	 */
	private List<Descant> descants;
	private List<Hero> heros;
	/**
	 * Users shown by lvHotExpain, for both hot commentators and followed commentators.
	 * ASYNC_RANK_HOT_EXPAIN, ASYNC_EXPAIN_ATTECTION and the two cancel branches change it, and a
	 * bulk cancel sends its ids.
	 */
	private List<UserBean> userList;
	private VideoAdapter rankAdapter;
	private VideoAdapter videoAdapter;
	private VideoAdapter unLoadAdapter;
	private GalleryAdapter galAmusementAdapter;
	private GalleryAdapter glvMainAdapter;
	private GalleryAdapter galWonderfulAdapter;
	private GalleryAdapter galTeachAdapter;
	private GalleryAdapter galDescantAdapter;
	private HeroAdapter heroAdapter;
	private CatAdapter catAdapter;
	private DescantAdapter descantAdapter;
	private HotExpainAdapter expainAdapter;
	private GridView glvMainList,galAmusement,galWonderful,galTeach,galDescant;
	
	/**
	 * Footer rows of the rank list and the commentator list. Their label reads loading, load more
	 * or all loaded. Each footer sits at the index equal to the data size, which the scroll
	 * listener uses to detect that the end has been reached.
	 */
	private TextView tvRankFooterMore, tvRankExpainFooterMore;
	private ProgressBar pbRankFooterLoad, pbRankExpainFooterLoad;
	private View rankFooter, rankExpainFooter;
	
	private ProgressBar pbMainLvFooterLoad;
	private TextView tvMainLvFooterMore;
	
	//加载仓库列表  
	private TextView tvVideoDetail;
	private ListView lvVideoList,lvUnloadList;
	/**
	 * Whole-panel spinner. ASYNC_RANK_START shows it only for page 1; later pages use a footer
	 * spinner instead.
	 */
	private ProgressBar pbLoadRank;
	private Button btnLoaded,btnUnload;
	
	/**
	 * Thread running LoadHomeData. startLoadHomeData starts it, and only fillData calls that
	 * method.
	 */
	private Thread loadDataThread;
	
	/**
	 * Passed with currHeroType to dbAdapter.findHeros whenever the hero grid is refilled. Opening
	 * the hero popup resets it to JUNTUAN_JINWEI and resets the attribute to HERO_All.
	 */
	private int currJunT = JUNTUAN_JINWEI;//排序部分的军团的默认位置的索引值//默认为金
	
	/**
	 * The default 1 equals HERO_POWER, so the strength group is selected first.
	 * The hero panel also uses -1 for no attribute filter.
	 */
	private int currHeroType = HERO_POWER;//默认是力量英雄
	
	//排行
	private int currRankType;
	/**
	 * Rank pages start at 1, not 0.
	 * Next rank page to request. The result cases in loadDataHandler advance it once a page has
	 * come back, after page 1 has made them clear their list.
	 */
	private int rankIndex = 1;
	/**
	 * Stays -1 until a paged response carries totalPage. rankIndex starts at 1, and 1 <= -1 is
	 * false, so until then the scroll listener requests no further page and sets the footer to all
	 * loaded. Once totalPage 4 has arrived and page 1 has been handled, rankIndex 2 <= 4 allows
	 * the next request.
	 */
	private int rankTotalPage = -1;
	/**
	 * Busy flag for rank loads. The worker sets it true at the start of run, and only
	 * ASYNC_RANK_END clears it. The tab, menu, search and scroll handlers check it before starting
	 * another LoadweekOrMonthRank thread.
	 */
	private boolean isLoadRank = false;
	
	// 数据集
	private List<VideoBean> unLoadedBeans;
	
	//所有分类类型的id
	private int parentId = -1;//父类querytype=，总类，全部类为-1
	/**
	 * Filter ids sent with each LoadVideoFilter request, where -1 leaves that criterion out. Each
	 * grid click handler resets all four to -1 and then sets one of them. tvAllHero leaves all
	 * four at -1, which requests the unfiltered list.
	 */
	private int catId = -1;//中类id
	private int heroId = -1;//英雄id
	private int descantId = -1;//解说id
	
	// 检索关键词
	private String keyword;
	
	/**
	 * Section index set by the more listeners, from 0 for commentary up to 4 for other. ibClassify
	 * passes it to dbAdapter.findCatParentById and findCatsByParent to build the category popup.
	 */
	private int currID = 0;//选中的数据
	
	//分类列表页数
	private int categoryPageIndex = 1;
	//分类列表总数据数
	private int categoryTotalSize = 1;
	//分类是否在加载
	private boolean isCateLoad = false;
	/**
	 * Message.what codes that the worker runnables post to loadDataHandler and that its switch
	 * matches.
	 */
	private static final int ASYNC_PROGRESS = 11;//进度条
	private static final int ASYNC_POST = 12;//再次请求
	private static final int ASYNC_ERROR = 13;//解析错误
	private static final int ASYNC_RANK_WEEK = 14;//请求本周排行数据
	private static final int ASYNC_RANK_MONTH = 15;//请求本月排行数据
	private static final int ASYNC_RANK_START = 16;//请求排行数据_开始
	private static final int ASYNC_RANK_END = 17;//请求排行数据_结束
	private static final int ASYNC_RANK_HOT_EXPAIN = 18;//请求排行解说数据
	private static final int ASYNC_EXPAIN_ATTECTION = 19;//请求解说关注
	private static final int ASYNC_CANCEL_EXPAIN = 20;//取消解说关注
	private static final int ASYNC_CANCEL_EXPAIN_PART = 21;//取消解说关注_退出后返回首页
	private static final int ASYNC_VIDEO_FILTER = 22;//筛选数据
	
	private final static int VIEW_TYPE_TILE = 121;//平铺
	private final static int VIEW_TYPE_LIST= 122;//列表
	/**
	 * The tiled layout is the default. VIEW_TYPE_TILE and VIEW_TYPE_LIST are the only two values
	 * declared for this field.
	 * 121 is the starting value. The section click handlers set 122 at the same moment they show
	 * lvVideoList and hide glvMainList.
     * 121 means the grid (glvMainList) is showing and 122 means the list (lvVideoList) is showing.
     * btnViewType keeps this in step with the visible view.
	 */
	private int currViewType = VIEW_TYPE_TILE;//用来记录当前主界面视频列表的显示样式，平铺显示或列表显示
	
	private final static int HERO_All = -1;//选择英雄部分的全部的id是-1
	private final static int HERO_POWER = 1;//选择英雄部分的力量的id是1
	private final static int HERO_AGILE = 2;//选择英雄部分的敏捷的id是2
	private final static int HERO_BRAINS = 3;//选择英雄部分的智力的id是3
	
	/**
	 * TYPE_MAIN_BG and TYPE_MAIN_WITH_OUT_TT are passed only to runTitleVAnimation. The constants
	 * below them are values of currRankType, so sharing the value 2 with TYPE_HOT_EXPLAIN does not
	 * mix the two uses.
	 */
	private final static int TYPE_MAIN_BG = 1;//主界面的粉色背景
	private final static int TYPE_MAIN_WITH_OUT_TT = 2;//主界面的灰色背景
	private final static int TYPE_HOT_EXPLAIN= 2;//排序里面的热门解说
	private final static int TYPE_HOT_VIDEO = 3;//排序里面的热门视频
	private final static int TYPE_SEARCH = 4;//排序里面的搜索
	private final static int TYPE_VIDEO_ATTENTION = 5;//排序里面的关注
	private final static int TYPE_EXPAIN_ATTENTION = 6;//排序里面解说关注
	private final static int TYPE_VIDEO_LOADED = 7;//已缓存
	private final static int TYPE_VIDEO_UNLOAD = 8;//未缓存
	private final static int TYPE_MORE = 9;//所有的视频的更多界面的类型值
	
	/**
	 * Week and month are also rank types, and both are indexes into btnList.
	 */
	private final static int TYPE_WEEK = 0;//周
	private final static int TYPE_MONTH = 1;//月
	
	
	/**
	 * Keys for recordLocation. Values 102 to 106 also become currRankType when a section's more
	 * button opens it, and btnBackOnclick compares against them to decide which overlay to slide
	 * back.
	 */
	private final static int TYPE_BANNERY = 101;//主界面的banner位
	private final static int TYPE_DESCANT = 102;//主界面的jp小解说
	private final static int TYPE_WONDERFUL = 103;//主界面的jp精彩打法
	private final static int TYPE_TEACH = 104;//主界面的jp英雄教程
	private final static int TYPE_AMUSEMENT = 105;//主界面的jp娱乐
	private final static int TYPE_OTHER = 106;//主界面的jp其他
	private final static int TYPE_DESCANT_ITEM = 107;//创作界面的解说条目
	private final static int TYPE_WONDERFUL_ITEM = 108;//精彩打法子项的详情页
	private final static int TYPE_TEACH_ITEM = 109;//英雄教程子项的详情页
	private final static int TYPE_AMUSEMENT_ITEM = 110;//娱乐子项的详情页
	private final static int TYPE_OTHER_ITEM = 111;//其他子项的详情页
	
	//军团类型
	private final static int JUNTUAN_JINWEI = 1;//金卫军团
	/**
	 * Legion ids passed to dbAdapter.findHeros. The two labels tvJinWei and tvTianZai select them
	 * and swap their text colours.
	 */
	private final static int JUNTUAN_TIANZAI = 2;//天梯榜军团
	
	//title按钮的中心点
	private final static int TITLE_BUTTON_CENTER_480_800 = 9;
	/**
	 * fillData chooses between these pairs by mainTitleHeight: a height of 120 takes the 720 by
	 * 1280 margin 16 and centre 14, and 80 takes margin 11 and centre 9. Any other height leaves
	 * mianTitleBtnMarginTop and mainTitleNameCenter at 0.
	 */
	private final static int TITLE_BUTTON_CENTER_720_1280 = 14;
	
	//title的高度
	private final static int TITLE_HEIGHT_480_800 = 80;
	private final static int TITLE_HEIGHT_720_1280 = 120;
	
	//title中控件的marginTop
	private final static int TITLE_BUTTON_MARGIN_TOP_480_800 = 11;
	private final static int TITLE_BUTTON_MARGIN_TOP_720_1280 = 16;
	
	/**
	 * Shown only while an attention view is in edit mode. A tap opens the confirmation dialog from
	 * createDialogClearCache.
	 */
	private ImageView ibClear;
	
	/**
	 * Index of the last visible row, written by onScroll. A list of 20 videos puts its footer at
	 * index 20, so lastItem == rankBean.size() means the footer row is on screen.
	 */
	private int lastItem;
	/**
	 * Same as lastItem but for the main grid and list. The list view has a footer and compares
	 * against mainList.size(). The grid has no footer and compares against size minus 1.
	 */
	private int lastCateItem;
	/**
	 * Edit mode of the attention views. btnViewType flips it, ivMenuAttention resets it to false,
	 * and VideoAdapter and HotExpainAdapter read it in getView to show or hide their delete
	 * buttons.
	 */
	private boolean isEdit = false;

	/**
	 * The page tag holds the VideoBean that fillBannerData set on it. A page without a tag does
	 * nothing. The detail activity opens with REQUEST_CODE_OPEN_VIDEO_DETAIL, and a RESULT_OK
	 * reply makes onActivityResult return to the home layout.
	 */
	OnClickListener bannerOnclickClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			VideoBean videoBean = (VideoBean) v.getTag();
			if (videoBean != null) {
				Intent videoBeanIntent = new Intent(MainActivity.this, VideoDetailActivity.class);
				videoBeanIntent.putExtra("data", videoBean);
				MainActivity.this.startActivityForResult(videoBeanIntent, REQUEST_CODE_OPEN_VIDEO_DETAIL);
			}
		}
	};
	
	/**
	 * Attached to whichever section animation startUpInAnimation runs last. When that animation
	 * ends, it makes all six blocks visible, including the ones further down that never animated,
	 * since fillData left them INVISIBLE while animation is on.
	 */
	AnimationListener animationListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation arg0) {
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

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
	 * Ends the refresh at once without loading anything.
	 */
	RefreshListener refreshListener = new RefreshListener() {

		public void onRefresh(RefreshableView view) {
			view.finishRefresh();
		}
	};
	
	private final static int REQUEST_CODE_OPEN_VIDEO_DETAIL = 1001;
	
	/**
	 * 从服务器端获取动态数据
	 * The background runnables post all results here, so it must be set before any of them starts.
	 */
	Handler loadDataHandler = new Handler() {
		// Runs on the thread that created the handler and dispatches on msg.what. Because the
		// lists are changed only here and in click listeners, the adapters see their data change
		// on that same thread.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			// Reply to LoadVideoFilter. obj can be null, because that runnable sends the message
			// even for a null reply; nothing is changed then. Only status 1 with a videos array
			// updates mainList. Page 1 replaces the list and later pages append. A parse exception
			// leaves the lists unchanged, and the finally still clears isCateLoad so the next
			// scroll can request again.
			case ASYNC_VIDEO_FILTER:
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj != null) {
						if (obj.has("status")) {
							int status = obj.getInt("status");
							if (status == 1) {
								if (obj.has("totalPage")) {
									// totalPage is a page count. The scroll listener compares it
									// with categoryPageIndex, so with totalPage 3 it requests
									// pages 1 to 3 and then shows all loaded.
									categoryTotalSize = obj.getInt("totalPage");
								}
								if (obj.has("videos")) {
									JSONArray arr = obj.getJSONArray("videos");
									if (categoryPageIndex == 1) {
										mainList.clear();
									}
									List<VideoBean> listTmp = VideoBean.constractVideoBeans(arr);
									if (listTmp != null)
										mainList.addAll(listTmp);
									// Both adapters are notified because the grid and the list
									// both show mainList, and either one may be visible.
									glvMainAdapter.notifyDataSetChanged();
									videoAdapter.notifyDataSetChanged();
									// Advances only when a videos array came back, so a failed or
									// empty reply leaves the same page to be requested again.
									categoryPageIndex++;
								}
							}
						}
					}
				} catch (Exception e) {
				} finally {
					isCateLoad = false;
				}
				break;
			// Home data from LoadHomeData. It fills the two counters, rebuilds the banner when
			// recomList is present, then refreshes the five sections. A section whose list is null
			// in the reply keeps its previous contents, but fillDataToView still appends that
			// list's views to its row.
			case ASYNC_POST:
				HomeBean homeBean = (HomeBean) msg.obj;
				if (homeBean != null) {
					int videoCount = homeBean.getVideoCount();
					int todayUpdate = homeBean.getTodayUpdate();
					tvVideoCount.setText(videoCount + "");
					tvTodayUpdate.setText(todayUpdate + "");
					recomList = homeBean.getRecomList();
					// fillBannerData rebuilds the pages and dots from this list and attaches a
					// fresh pager adapter.
					if (recomList != null)
						fillBannerData(recomList);

					List<VideoBean> descantListTmp = homeBean.getDescantList();
					if (descantListTmp != null) {
						descantList.clear();
						descantList.addAll(descantListTmp);
					}
					// fillDataToView builds the visible horizontal row, and the gallery adapter
					// feeds the overlay grid that the more button slides up.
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
						otherList.clear();
						otherList.addAll(otherListTmp);
					}

					// otherList has no overlay grid of its own, so only its row is filled here.
					fillDataToView(linearSubItemOther, otherList);
				}

				break;
			// Reply to cancelling one followed commentator. arg1 holds the status and arg2 the
			// commentator id. On status 1 the first user with that id is removed and the count in
			// the label drops with it. With five users and a match the label shows 4; with no
			// match it stays 5.
			case ASYNC_CANCEL_EXPAIN_PART:
				int statusT = msg.arg1;
				int descantID = msg.arg2;
				if (statusT == 1) {
					int userSIze = userList.size();
					for (int i = 0; i < userSIze; i++) {
						UserBean bean = userList.get(i);
						int itemID = bean.getId();
						if (itemID == descantID) {
							// The loop breaks right after the removal, so it never reads the
							// shifted indexes that remove leaves behind.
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
			// Reply to cancelling every followed commentator. Status 1 empties userList and sets
			// the label count to 0. CancelFallow sends an empty message when its request throws,
			// which gives arg1 0 and leads to the failure toast.
			case ASYNC_CANCEL_EXPAIN:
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
			// Despite its name, this code carries video results for week, month, hot video and
			// search alike. LoadweekOrMonthRank sends it for any reply that has a videos array.
			case ASYNC_RANK_WEEK:
				List<VideoBean> videos = (List<VideoBean>) msg.obj;
				if (videos != null) {
					// Page 1 replaces the rank list and later pages append to it. The page advances
					// only once it has come back, here and in ASYNC_EXPAIN_ATTECTION and ASYNC_RANK_HOT_EXPAIN.
					if (rankIndex == 1) {
						rankBean.clear();
					}
					rankBean.addAll(videos);
					rankAdapter.notifyDataSetChanged();
					rankIndex++;
				}
				break;
			case ASYNC_EXPAIN_ATTECTION:
				List<UserBean> usersTmp = (List<UserBean>) msg.obj;
				if (usersTmp != null) {
					if (rankIndex == 1) {
						userList.clear();
					}
					userList.addAll(usersTmp);
					expainAdapter.notifyDataSetChanged();
					rankIndex++;
				}
				// Unlike ASYNC_RANK_HOT_EXPAIN, this also refreshes the follow count label, even when no users
				// came back.
				btnExpainAttention.setText("\u89e3\u8bf4\u5173\u6ce8(" + userList.size() + ")");
				break;
			case ASYNC_RANK_HOT_EXPAIN:
				List<UserBean> users = (List<UserBean>) msg.obj;
				if (users != null) {
					if (rankIndex == 1) {
						userList.clear();
					}
					userList.addAll(users);
					expainAdapter.notifyDataSetChanged();
					rankIndex++;
				}
				break;
			// Sent before every rank request. Page 1 shows the whole-panel spinner. A later page
			// shows the footer spinner of whichever list currRankType says is active, read at the
			// moment the message is handled.
			case ASYNC_RANK_START:
				if (rankIndex == 1) {
					pbLoadRank.setVisibility(View.VISIBLE);
				} else {
					if (currRankType == TYPE_HOT_EXPLAIN || currRankType == TYPE_EXPAIN_ATTENTION) {
						pbRankExpainFooterLoad.setVisibility(View.VISIBLE);
						tvRankExpainFooterMore.setText(R.string.loading);
					} else {
						pbRankFooterLoad.setVisibility(View.VISIBLE);
						tvRankFooterMore.setText(R.string.loading);
					}
				}
				break;
			// Loading finished. Types 0 and 1 are never paged, so their footer always reads "all
			// loaded". For paged types, rankIndex is the next page to load. For example, after page
			// 3 of 5 it is 4 and shows "load more"; after page 5 of 5 it is 6 and shows "all
			// loaded", and after a failed page it stays on that page.
			case ASYNC_RANK_END:
				// All three spinners are hidden, whichever one ASYNC_RANK_START showed.
				pbRankFooterLoad.setVisibility(View.GONE);
				pbLoadRank.setVisibility(View.GONE);
				pbRankExpainFooterLoad.setVisibility(View.GONE);
				if (currRankType == TYPE_WEEK || currRankType == TYPE_MONTH) {
					tvRankFooterMore.setText(R.string.load_all);
				} else {
					if (currRankType == TYPE_HOT_VIDEO || currRankType == TYPE_SEARCH) {
						if (rankIndex <= rankTotalPage) {
							tvRankFooterMore.setText(R.string.load_more);
						} else {
							tvRankFooterMore.setText(R.string.load_all);
						}
					} else {
						if (rankIndex <= rankTotalPage) {
							tvRankExpainFooterMore.setText(R.string.load_more);
						} else {
							tvRankExpainFooterMore.setText(R.string.load_all);
						}
					}
				}
				// Clearing the busy flag happens only here. If this message is never sent, no
				// further rank pages are requested.
				isLoadRank = false;
				break;
			}
		}
	};
	
	/**
	 * Keeps the dots and the description line in step with the banner. A position at or past
	 * recomList's size leaves the description unchanged.
	 */
	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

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

		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * The tag under R.id.tag_data is the VideoBean that fillDataToView stored on the thumbnail. It
	 * opens the detail screen with the same request code as the other video listeners.
	 */
	OnClickListener onVideoImageItemOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			VideoBean bean = (VideoBean) v.getTag(R.id.tag_data);
			Intent intent = new Intent(MainActivity.this, VideoDetailActivity.class);
			intent.putExtra("data", bean);
			MainActivity.this.startActivityForResult(intent, REQUEST_CODE_OPEN_VIDEO_DETAIL);
		}
	};

	/**
	 * Opens the commentary section. It sets currRankType to TYPE_DESCANT and currID to 0, copies
	 * the section's videos into mainList, slides the other blocks down off the screen and the
	 * overlay grid up under the title, switches the title graphics, and shows the list view. The
	 * two animation builders record their offsets in recordLocation, and btnBackOnclick replays
	 * those offsets in reverse.
	 */
	OnClickListener onDescantClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			viewTitleBgWithoutTT.setVisibility(View.VISIBLE);
			tvVideoDetail.setText(R.string.tt_descant);
			currRankType = TYPE_DESCANT;
			currID = 0;
			scrollViewSubItemDescant.scrollTo(0, 0);
			// mainList is refilled before the animations start, so the list revealed at the end
			// already holds this section's videos.
			mainList.clear();
			mainList.addAll(descantList);
			glvMainAdapter.notifyDataSetChanged();
			videoAdapter.notifyDataSetChanged();
			vBanner.startAnimation(videoItemOtherDownAnimation(TYPE_BANNERY));
			vRefreshTop.startAnimation(videoItemOtherDownAnimation(TYPE_BANNERY));
			vWonderful.startAnimation(videoItemOtherDownAnimation(TYPE_WONDERFUL));
			vTeach.startAnimation(videoItemOtherDownAnimation(TYPE_TEACH));
			vAmusement.startAnimation(videoItemOtherDownAnimation(TYPE_AMUSEMENT));
			vOther.startAnimation(videoItemOtherDownAnimation(TYPE_OTHER));
			vItemListDescant.startAnimation(videoItemMainUpAnimation(TYPE_DESCANT));
			showTitleBtnAnimation();
			showMainTitleWithOutTTBgAnimation();
			hideMainTitleBgAnimation();

			// TYPE_MAIN_WITH_OUT_TT makes the title mark come back to -20 instead of 0 after its
			// 80 px lift.
			runTitleVAnimation(TYPE_MAIN_WITH_OUT_TT);
			btnViewType.setVisibility(View.VISIBLE);
			vTitleChainRight.setVisibility(View.VISIBLE);
			lvVideoList.setVisibility(View.VISIBLE);
			// The list view is forced, with btnViewType offering the tile view, and currViewType
			// is set to match so categoryOnScrollListener applies the footer rule.
			glvMainList.setVisibility(View.GONE);
			btnViewType.setText(R.string.tile_view);
			currViewType = VIEW_TYPE_LIST;
		}

	};
	
	/**
	 * Same flow as the commentary listener, for the wonderful-play section: currRankType
	 * TYPE_WONDERFUL, currID 1 and overlay vItemListWonderful.
	 */
	OnClickListener onWonderfulClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			viewTitleBgWithoutTT.setVisibility(View.VISIBLE);
			tvVideoDetail.setText(R.string.tt_wonderful);
			currRankType = TYPE_WONDERFUL;
			currID = 1;
			scrollViewSubItemWonderful.scrollTo(0, 0);
			mainList.clear();
			mainList.addAll(wonderfulList);
			glvMainAdapter.notifyDataSetChanged();
			videoAdapter.notifyDataSetChanged();
			vBanner.startAnimation(videoItemOtherDownAnimation(TYPE_BANNERY));
			vRefreshTop.startAnimation(videoItemOtherDownAnimation(TYPE_BANNERY));
			vDescant.startAnimation(videoItemOtherDownAnimation(TYPE_DESCANT));
			vTeach.startAnimation(videoItemOtherDownAnimation(TYPE_TEACH));
			vAmusement.startAnimation(videoItemOtherDownAnimation(TYPE_AMUSEMENT));
			vOther.startAnimation(videoItemOtherDownAnimation(TYPE_OTHER));
			vItemListWonderful.startAnimation(videoItemMainUpAnimation(TYPE_WONDERFUL));
			showTitleBtnAnimation();
			showMainTitleWithOutTTBgAnimation();
			hideMainTitleBgAnimation();
			runTitleVAnimation(TYPE_MAIN_WITH_OUT_TT);
			btnViewType.setVisibility(View.VISIBLE);
			vTitleChainRight.setVisibility(View.VISIBLE);
			lvVideoList.setVisibility(View.VISIBLE);
			glvMainList.setVisibility(View.GONE);
			btnViewType.setText(R.string.tile_view);
			currViewType = VIEW_TYPE_LIST;
		}
	};
	
	/**
	 * Same flow for the hero tutorial section: currRankType TYPE_TEACH, currID 2 and overlay
	 * vItemListTeach.
	 */
	OnClickListener onTeachClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			viewTitleBgWithoutTT.setVisibility(View.VISIBLE);
			tvVideoDetail.setText(R.string.tt_teach);
			currRankType = TYPE_TEACH;
			currID = 2;
			scrollViewSubItemTeach.scrollTo(0, 0);
			mainList.clear();
			mainList.addAll(teachList);
			glvMainAdapter.notifyDataSetChanged();
			videoAdapter.notifyDataSetChanged();
			vBanner.startAnimation(videoItemOtherDownAnimation(TYPE_BANNERY));
			vRefreshTop.startAnimation(videoItemOtherDownAnimation(TYPE_BANNERY));
			vDescant.startAnimation(videoItemOtherDownAnimation(TYPE_DESCANT));
			vWonderful.startAnimation(videoItemOtherDownAnimation(TYPE_WONDERFUL));
			vAmusement.startAnimation(videoItemOtherDownAnimation(TYPE_AMUSEMENT));
			vOther.startAnimation(videoItemOtherDownAnimation(TYPE_OTHER));
			vItemListTeach.startAnimation(videoItemMainUpAnimation(TYPE_TEACH));
			showTitleBtnAnimation();
			showMainTitleWithOutTTBgAnimation();
			hideMainTitleBgAnimation();
			runTitleVAnimation(TYPE_MAIN_WITH_OUT_TT);
			btnViewType.setVisibility(View.VISIBLE);
			vTitleChainRight.setVisibility(View.VISIBLE);
			lvVideoList.setVisibility(View.VISIBLE);
			glvMainList.setVisibility(View.GONE);
			btnViewType.setText(R.string.tile_view);
			currViewType = VIEW_TYPE_LIST;
		}
	};
	
	/**
	 * Same flow for the entertainment section: currRankType TYPE_AMUSEMENT, currID 3 and overlay
	 * vItemListAmusement.
	 */
	OnClickListener onAmusementClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			viewTitleBgWithoutTT.setVisibility(View.VISIBLE);
			tvVideoDetail.setText(R.string.tt_amusement);
			currRankType = TYPE_AMUSEMENT;
			currID = 3;
			scrollViewSubItemAmusement.scrollTo(0, 0);
			mainList.clear();
			mainList.addAll(amusementList);
			glvMainAdapter.notifyDataSetChanged();
			videoAdapter.notifyDataSetChanged();
			vBanner.startAnimation(videoItemOtherDownAnimation(TYPE_BANNERY));
			vRefreshTop.startAnimation(videoItemOtherDownAnimation(TYPE_BANNERY));
			vDescant.startAnimation(videoItemOtherDownAnimation(TYPE_DESCANT));
			vWonderful.startAnimation(videoItemOtherDownAnimation(TYPE_WONDERFUL));
			vTeach.startAnimation(videoItemOtherDownAnimation(TYPE_TEACH));
			vOther.startAnimation(videoItemOtherDownAnimation(TYPE_OTHER));
			vItemListAmusement.startAnimation(videoItemMainUpAnimation(TYPE_AMUSEMENT));
			showTitleBtnAnimation();
			showMainTitleWithOutTTBgAnimation();
			hideMainTitleBgAnimation();
			runTitleVAnimation(TYPE_MAIN_WITH_OUT_TT);
			btnViewType.setVisibility(View.VISIBLE);
			vTitleChainRight.setVisibility(View.VISIBLE);
			lvVideoList.setVisibility(View.VISIBLE);
			glvMainList.setVisibility(View.GONE);
			btnViewType.setText(R.string.tile_view);
			currViewType = VIEW_TYPE_LIST;
		}
	};
	
	/**
	 * Same flow for the other section, with currRankType TYPE_OTHER and currID 4. It has no
	 * overlay, so vMainList itself slides up, and videoItemMainUpAnimation takes its TYPE_OTHER
	 * branch.
	 */
	OnClickListener onOtherClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			viewTitleBgWithoutTT.setVisibility(View.VISIBLE);
			tvVideoDetail.setText(R.string.tt_other);
			currRankType = TYPE_OTHER;
			currID = 4;
			scrollViewSubItemOther.scrollTo(0, 0);
			mainList.clear();
			mainList.addAll(otherList);
			glvMainAdapter.notifyDataSetChanged();
			videoAdapter.notifyDataSetChanged();
			vBanner.startAnimation(videoItemOtherDownAnimation(TYPE_BANNERY));
			vRefreshTop.startAnimation(videoItemOtherDownAnimation(TYPE_BANNERY));
			vDescant.startAnimation(videoItemOtherDownAnimation(TYPE_DESCANT));
			vWonderful.startAnimation(videoItemOtherDownAnimation(TYPE_WONDERFUL));
			vTeach.startAnimation(videoItemOtherDownAnimation(TYPE_TEACH));
			vAmusement.startAnimation(videoItemOtherDownAnimation(TYPE_AMUSEMENT));
			vMainList.startAnimation(videoItemMainUpAnimation(TYPE_OTHER));
			showTitleBtnAnimation();
			showMainTitleWithOutTTBgAnimation();
			hideMainTitleBgAnimation();
			runTitleVAnimation(TYPE_MAIN_WITH_OUT_TT);
			btnViewType.setVisibility(View.VISIBLE);
			vTitleChainRight.setVisibility(View.VISIBLE);
			lvVideoList.setVisibility(View.VISIBLE);
			glvMainList.setVisibility(View.GONE);
			btnViewType.setText(R.string.tile_view);
			currViewType = VIEW_TYPE_LIST;
		}
	};
	
	/**
	 * 英雄教程的热门解说的listview监听器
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
					MainActivity.this.startActivityForResult(intent, REQUEST_CODE_OPEN_VIDEO_DETAIL);
				}
			}
		}
	};
	
	/**
	 * 描述：主界面视频item的listener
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
						MainActivity.this.startActivityForResult(intent, REQUEST_CODE_OPEN_VIDEO_DETAIL);
					}
				}
			}

		}
	};
	
	/**
	 * Opens the tapped rank or attention video. A tap on the footer gives position ==
	 * rankBean.size() and is ignored.
	 */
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
						MainActivity.this.startActivityForResult(intent, REQUEST_CODE_OPEN_VIDEO_DETAIL);
					}
				}
			}

		}
	};

	/**
	 * Shared by lvRankList and lvHotExpain. When scrolling stops with the footer visible, it loads
	 * the next page for the paged types: hot video and search on the rank list, hot commentators
	 * and followed commentators on the commentator list. For example, with rankIndex 3 and
	 * rankTotalPage 2 it requests nothing and sets the footer to all loaded.
	 */
	OnScrollListener onScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (currRankType == TYPE_HOT_VIDEO || currRankType == TYPE_SEARCH) {
					if (lastItem == rankBean.size()) {
						if (NetUtil.checkNet(MainActivity.this)) {
							if (rankIndex <= rankTotalPage) {
								if (!isLoadRank) {
									// A new LoadweekOrMonthRank thread with the current type.
									// rankIndex is not reset here, so it fetches the page after
									// the ones already shown.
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
				if (currRankType == TYPE_HOT_EXPLAIN || currRankType == TYPE_EXPAIN_ATTENTION) {
					Log.i(TAG, "lastItem:" + lastItem + "|userList:" + userList.size());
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
			// Index of the last visible row. With firstVisibleItem 5 and 6 rows visible it is 10.
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	};
	
	/**
	 * 描述：分类列表滚动监听器  
	 */
	OnScrollListener categoryOnScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if ((currViewType == VIEW_TYPE_LIST && lastCateItem == mainList.size())
						|| (currViewType == VIEW_TYPE_TILE && lastCateItem == (mainList.size() - 1))) {
					if (NetUtil.checkNet(MainActivity.this)) {
						if (categoryPageIndex <= categoryTotalSize) {
							if (!isCateLoad) {
								// The filter ids are the fields as they stand now. LoadVideoFilter
								// reads categoryPageIndex only when it runs.
								Thread thread = new Thread(new LoadVideoFilter(parentId, catId, heroId, descantId));
								thread.start();
							}
						} else {
							tvMainLvFooterMore.setText(R.string.load_all);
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
			if (catBeans != null) {
				int catSize = catBeans.size();
				if (position < catSize) {
					CatBean bean = catBeans.get(position);
					parentId = -1;
					catId = -1;
					heroId = -1;
					descantId = -1;
					categoryPageIndex = 1;
					if (position == 0) {
						parentId = bean.getCatId();
					} else {
						catId = bean.getCatId();
					}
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
	
	/**
	 * Same popup closing as the category listener, but the tapped commentator's id becomes
	 * descantId and the other three ids stay -1.
	 */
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

	/**
	 * The layout is chosen by screen width before findView looks up views, and findView has to run
	 * before fillData, because fillData reads layout params and lists that findView creates. The
	 * version check runs only when NetUtil.checkNet reports a connection.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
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

    /**
     * Looks up every view, registers listeners, and creates every list together with the adapter
     * that holds it. Later code changes these lists in place, so the adapters stay bound to them.
     * addFooterView is called before setAdapter on each list with a footer, which older ListView
     * versions require.
     */
    @Override
    public void findView() {
        vMenuAdd = findViewById(R.id.vMenuAdd);
        vMenuRank = findViewById(R.id.vMenuRank);
        vMenuSearch = findViewById(R.id.vMenuSearch);
        vMenuAttention = findViewById(R.id.vMenuAttention);
        vMenuVideo = findViewById(R.id.vMenuVideo);
        vMenuSetting = findViewById(R.id.vMenuSetting);
        vMenuRealRank = findViewById(R.id.vMenuRealRank);
        vMenuRealSearch = findViewById(R.id.vMenuRealSearch);
        vMenuRealAttention = findViewById(R.id.vMenuRealAttention);
        vMenuRealVideo = findViewById(R.id.vMenuRealVideo);
        vMenuRealSetting = findViewById(R.id.vMenuRealSetting);
        ivMenuAdd = (ImageView) findViewById(R.id.ivMenuAdd);
        ivMenuAddChecked = (ImageView) findViewById(R.id.ivMenuAddChecked);
        ivMenuRank = (ImageView) findViewById(R.id.ivMenuRank);
        ivMenuSearch = (ImageView) findViewById(R.id.ivMenuSearch);
        ivMenuAttention = (ImageView) findViewById(R.id.ivMenuAttention);
        ivMenuVideo = (ImageView) findViewById(R.id.ivMenuVideo);
        ivMenuSetting = (ImageView) findViewById(R.id.ivMenuSetting);
        ivMenuAdd.setOnClickListener(this);
        ivMenuRank.setOnClickListener(this);
        ivMenuSearch.setOnClickListener(this);
        ivMenuAttention.setOnClickListener(this);
        ivMenuVideo.setOnClickListener(this);
        ivMenuSetting.setOnClickListener(this);
        ivMenuAddIco = (ImageView) findViewById(R.id.ivMenuAddIco);
        ivMenuRankIco = (ImageView) findViewById(R.id.ivMenuRankIco);
        ivMenuSearchIco = (ImageView) findViewById(R.id.ivMenuSearchIco);
        ivMenuAttentionIco = (ImageView) findViewById(R.id.ivMenuAttentionIco);
        ivMenuVideoIco = (ImageView) findViewById(R.id.ivMenuVideoIco);
        ivMenuSettingIco = (ImageView) findViewById(R.id.ivMenuSettingIco);
        ivMenuRealRankIco = (ImageView) findViewById(R.id.ivMenuRealRankIco);
        ivMenuRealSearchIco = (ImageView) findViewById(R.id.ivMenuRealSearchIco);
        ivMenuRealAttentionIco = (ImageView) findViewById(R.id.ivMenuRealAttentionIco);
        ivMenuRealVideoIco = (ImageView) findViewById(R.id.ivMenuRealVideoIco);
        ivMenuRealSettingIco = (ImageView) findViewById(R.id.ivMenuRealSettingIco);
        ivTitleV = (ImageView) findViewById(R.id.ivTitleV);
        ivMainTitle = (ImageView) findViewById(R.id.ivMainTitle);
        viewTitleBgWithoutTT = findViewById(R.id.viewTitleBgWithoutTT);
        tvVideoDetail = (TextView) findViewById(R.id.tvVideoDetail);
        vTitleBtn = findViewById(R.id.vTitleBtn);
        vTitleChainLeft = findViewById(R.id.vTitleLeftChain);
        vTitleChainRight = findViewById(R.id.vTitleRightChain);
        btnBack = (TextView) findViewById(R.id.btnBack);
        btnViewType = (TextView) findViewById(R.id.btnViewType);
        btnBack.setOnClickListener(this);
        btnViewType.setOnClickListener(this);
        
        vBanner = findViewById(R.id.vBanner);
        vRound = (LinearLayout) findViewById(R.id.vRound);
        tvDes = (TextView) findViewById(R.id.tvDes);
        vFramePager = findViewById(R.id.vFramePager);
        pager = (ViewPager) findViewById(R.id.vPager);
        // This list object is the one ViewPagerAdapter and fillBannerData share.
        views = new ArrayList<>();//ViewPager适配器
        pagerAdapter = new ViewPagerAdapter(views);
        pager.setOnPageChangeListener(onPageChangeListener);
        ivBannerCenter = (ImageView) findViewById(R.id.ivBannerCenter);
        vBannerDes = findViewById(R.id.vBannerDes);
        tvTodayUpdate = (TextView) findViewById(R.id.tvTodayUpdate);
        tvVideoCount = (TextView) findViewById(R.id.tvVideoCount);

        frame = findViewById(R.id.frame);
        ibClassify = (ImageButton) findViewById(R.id.ibClassify);
        ibClassify.setOnClickListener(this);
        vRefreshTop = findViewById(R.id.vRefreshTop);
        ivLeftChain = (ImageView) findViewById(R.id.ivLeftChain);
        ivRigthChain = (ImageView) findViewById(R.id.ivRightChain);
        ibHero = (ImageButton) findViewById(R.id.ibHero);
        ibHero.setOnClickListener(this);
        ibExplain = (ImageButton) findViewById(R.id.ibExplain);
        ibExplain.setOnClickListener(this);
        vMainList = findViewById(R.id.view_main_list);
        // The grid and lvVideoList below share mainList, onItemClickListener and
        // categoryOnScrollListener. Only one of the two is visible at a time.
        glvMainList = (GridView) findViewById(R.id.gallery_main_list);
        mainList = new ArrayList<>();
        glvMainAdapter = new GalleryAdapter(mainList);
        glvMainList.setAdapter(glvMainAdapter);
        // The main list area starts hidden. It holds the grid and the list view below, two displays
        // of the same mainList.
        vMainList.setVisibility(View.GONE);
        glvMainList.setOnItemClickListener(onItemClickListener);
        glvMainList.setOnScrollListener(categoryOnScrollListener);

        lvVideoList = (ListView) findViewById(R.id.lvVIdeoList);
        mainLvFooter = getLayoutInflater().inflate(R.layout.footer, null);
        pbMainLvFooterLoad = (ProgressBar) mainLvFooter.findViewById(R.id.progressBar);
        tvMainLvFooterMore = (TextView) mainLvFooter.findViewById(R.id.tvMore);
        tvMainLvFooterMore.setText("");
        lvVideoList.addFooterView(mainLvFooter);
        videoAdapter = new VideoAdapter(mainList);
        lvVideoList.setAdapter(videoAdapter);
        lvVideoList.setOnItemClickListener(onItemClickListener);
        lvVideoList.setOnScrollListener(categoryOnScrollListener);
        scrollviewMain = findViewById(R.id.scrollviewMain);

        vDescant = findViewById(R.id.vDescant);
        // Each section container reuses the same child ids, such as ibMore and scrollViewSubItem,
        // so the lookups are made on the container and not on the activity.
        ibDescantMore = (ImageButton) vDescant.findViewById(R.id.ibMore);
        scrollViewSubItemDescant = (HorizontalScrollView) vDescant.findViewById(R.id.scrollViewSubItem);
        linearSubItemDescant = (LinearLayout) vDescant.findViewById(R.id.linearSubItem);
        vItemListDescant = findViewById(R.id.vDescantList);
        galDescant = (GridView) vItemListDescant.findViewById(R.id.gallery_item_list);
        descantList = new ArrayList<>();
        galDescantAdapter = new GalleryAdapter(descantList);
        galDescant.setAdapter(galDescantAdapter);
        vLinearLayoutDescant = vDescant.findViewById(R.id.view_linearlayout);
        ivVideoIconDescant = (ImageView) vDescant.findViewById(R.id.ivVideoIcon);
        ivVideoIconDescant.setImageResource(R.drawable.ic_descant);

        vWonderful = findViewById(R.id.vWonderful);
        ibWonderfulMore = (ImageButton) vWonderful.findViewById(R.id.ibMore);
        scrollViewSubItemWonderful = (HorizontalScrollView) vWonderful.findViewById(R.id.scrollViewSubItem);
        linearSubItemWonderful = (LinearLayout) vWonderful.findViewById(R.id.linearSubItem);
        vItemListWonderful = findViewById(R.id.vWonderfulList);
        galWonderful = (GridView) vItemListWonderful.findViewById(R.id.gallery_item_list);
        wonderfulList = new ArrayList<>();
        galWonderfulAdapter = new GalleryAdapter(wonderfulList);
        galWonderful.setAdapter(galWonderfulAdapter);
        vLinearLayoutWonderful = vWonderful.findViewById(R.id.view_linearlayout);
        ivVideoIconWonderful = (ImageView) vWonderful.findViewById(R.id.ivVideoIcon);
        ivVideoIconWonderful.setImageResource(R.drawable.ic_wonderful);

        vTeach = findViewById(R.id.vTeach);
        ibTeachMore = (ImageButton) vTeach.findViewById(R.id.ibMore);
        scrollViewSubItemTeach = (HorizontalScrollView) vTeach.findViewById(R.id.scrollViewSubItem);
        linearSubItemTeach = (LinearLayout) vTeach.findViewById(R.id.linearSubItem);
        vItemListTeach = findViewById(R.id.vTeachList);
        galTeach = (GridView) vItemListTeach.findViewById(R.id.gallery_item_list);
        teachList = new ArrayList<>();
        galTeachAdapter = new GalleryAdapter(teachList);
        galTeach.setAdapter(galTeachAdapter);
        vLinearLayoutTeach = vTeach.findViewById(R.id.view_linearlayout);
        ivVideoIconTeach = (ImageView) vTeach.findViewById(R.id.ivVideoIcon);
        ivVideoIconTeach.setImageResource(R.drawable.ic_teach);

        vAmusement = findViewById(R.id.vAmusement);
        ibAmusementMore = (ImageButton) vAmusement.findViewById(R.id.ibMore);
        scrollViewSubItemAmusement = (HorizontalScrollView) vAmusement.findViewById(R.id.scrollViewSubItem);
        linearSubItemAmusement = (LinearLayout) vAmusement.findViewById(R.id.linearSubItem);
        vItemListAmusement = findViewById(R.id.vAmusementList);
        galAmusement = (GridView) vItemListAmusement.findViewById(R.id.gallery_item_list);
        amusementList = new ArrayList<>();
        galAmusementAdapter = new GalleryAdapter(amusementList);
        galAmusement.setAdapter(galAmusementAdapter);
        vLinearLayoutAmusement = vAmusement.findViewById(R.id.view_linearlayout);
        ivVIdeoIconAmusement = (ImageView) vAmusement.findViewById(R.id.ivVideoIcon);
        ivVIdeoIconAmusement.setImageResource(R.drawable.ic_amusement);

        // The other section has no overlay grid. Its more button slides vMainList instead.
        vOther = findViewById(R.id.vOther);
        ibOtherMore = (ImageButton) vOther.findViewById(R.id.ibMore);
        scrollViewSubItemOther = (HorizontalScrollView) vOther.findViewById(R.id.scrollViewSubItem);
        linearSubItemOther = (LinearLayout) vOther.findViewById(R.id.linearSubItem);
        otherList = new ArrayList<>();
        vLinearLayoutOther = vOther.findViewById(R.id.view_linearlayout);
        ivVideoIconOther = (ImageView) vOther.findViewById(R.id.ivVideoIcon);
        ivVideoIconOther.setImageResource(R.drawable.ic_other);

        ibDescantMore.setOnClickListener(onDescantClickListener);
        ibWonderfulMore.setOnClickListener(onWonderfulClickListener);
        ibTeachMore.setOnClickListener(onTeachClickListener);
        ibAmusementMore.setOnClickListener(onAmusementClickListener);
        ibOtherMore.setOnClickListener(onOtherClickListener);

        vCategoryAll = findViewById(R.id.vCategoryAll);
        tvAllCategory = (TextView) findViewById(R.id.tvAllCategory);
        tvJinWei = (TextView) findViewById(R.id.tvJinWei);
        tvTianZai = (TextView) findViewById(R.id.tvTianZai);
        tvAllExplain = (TextView) findViewById(R.id.tvAllExplain);
        btnClose = (TextView) findViewById(R.id.btnClose);
        vHeroType = findViewById(R.id.vHeroType);
        tvAllHero = (TextView) findViewById(R.id.tvAllHero);
        tvAllHero.setOnClickListener(this);
        tvPowerHero = (TextView) findViewById(R.id.tvPowerHero);
        tvAgileHero = (TextView) findViewById(R.id.tvAgileHero);
        tvBrainsHero = (TextView) findViewById(R.id.tvBrainsHero);
        vCategoryLine = findViewById(R.id.vCategoryLine);
        gvCat = (GridView) findViewById(R.id.gvCat);
        // catBeans, descants and heros start empty. ibClassify, ibExplain and ibHero fill them
        // from the database when the popup opens.
        catBeans = new ArrayList<>();
        catAdapter = new CatAdapter(catBeans);
        gvCat.setAdapter(catAdapter);
        gvCat.setOnItemClickListener(catOnItemClickListener);
        descants = new ArrayList<>();
        descantAdapter = new DescantAdapter(descants);
        gvDescant = (GridView) findViewById(R.id.gvDescant);
        gvDescant.setAdapter(descantAdapter);
        gvDescant.setOnItemClickListener(descantOnItemClickListener);
        heros = new ArrayList<>();
        heroAdapter = new HeroAdapter(heros);
        gvHero = (GridView) findViewById(R.id.gvHero);
        gvHero.setAdapter(heroAdapter);
        gvHero.setOnItemClickListener(heroOnItemClickListener);
        tvJinWei.setOnClickListener(this);
        tvTianZai.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        tvPowerHero.setOnClickListener(this);
        tvAgileHero.setOnClickListener(this);
        tvBrainsHero.setOnClickListener(this);

        vRank = findViewById(R.id.viewRank);
        btnWeekRank = (TextView) findViewById(R.id.btnWeekRank);
        btnMonthRank = (TextView) findViewById(R.id.btnMonthRank);
        btnHotExplain = (TextView) findViewById(R.id.btnHotExpain);
        btnHotVideo = (TextView) findViewById(R.id.btnHotVideo);
        rankBean = new ArrayList<>();
        lvRankList = (ListView) findViewById(R.id.lvRankList);
        rankFooter = getLayoutInflater().inflate(R.layout.footer, null);
        pbRankFooterLoad = (ProgressBar) rankFooter.findViewById(R.id.progressBar);
        tvRankFooterMore = (TextView) rankFooter.findViewById(R.id.tvMore);
        tvRankFooterMore.setText("");
        lvRankList.addFooterView(rankFooter);
        rankAdapter = new VideoAdapter(rankBean);
        lvRankList.setAdapter(rankAdapter);
        pbLoadRank = (ProgressBar) findViewById(R.id.pbLoadRank);
        // The rank list and the hot-explain list share one scroll listener. It tells them apart by
        // currRankType, which also picks the footer to update.
        lvRankList.setOnScrollListener(onScrollListener);
        lvRankList.setOnItemClickListener(rankOnItemClickListener);
        btnWeekRank.setOnClickListener(this);
        btnMonthRank.setOnClickListener(this);
        btnHotExplain.setOnClickListener(this);
        btnHotVideo.setOnClickListener(this);
        userList = new ArrayList<>();
        lvHotExpain = (ListView) findViewById(R.id.lvExpainList);
        rankExpainFooter = getLayoutInflater().inflate(R.layout.footer, null);
        pbRankExpainFooterLoad = (ProgressBar) rankExpainFooter.findViewById(R.id.progressBar);
        tvRankExpainFooterMore = (TextView) rankExpainFooter.findViewById(R.id.tvMore);
        lvHotExpain.addFooterView(rankExpainFooter);
        expainAdapter = new HotExpainAdapter(userList);
        lvHotExpain.setAdapter(expainAdapter);
        lvHotExpain.setOnScrollListener(onScrollListener);
        lvHotExpain.setOnItemClickListener(onHotExpainClickListener);
        // Index order must match TYPE_WEEK 0, TYPE_MONTH 1, TYPE_HOT_EXPLAIN 2 and TYPE_HOT_VIDEO
        // 3 for changeRankBtnState.
        btnList = new ArrayList<>();
        btnList.add(0, btnWeekRank);
        btnList.add(1, btnMonthRank);
        btnList.add(2, btnHotExplain);
        btnList.add(3, btnHotVideo);
        vRankTitle = findViewById(R.id.viewRankTitle);

        vSearch = findViewById(R.id.viewSearch);
        vSearch.setVisibility(View.GONE);
        etSearch = (EditText) findViewById(R.id.etSearch);
        btnSearch = (ImageButton) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);

        vAttention = findViewById(R.id.viewAttention);
        btnVideoAttention = (TextView) findViewById(R.id.btnVideoAttention);
        btnExpainAttention = (TextView) findViewById(R.id.btnExpainAttention);
        btnVideoAttention.setOnClickListener(this);
        btnExpainAttention.setOnClickListener(this);
        ibClear = (ImageView) findViewById(R.id.ibClear);
        ibClear.setOnClickListener(this);
        viewDownload = findViewById(R.id.viewDownload);
        btnLoaded = (Button) findViewById(R.id.btnLoaded);
        btnUnload = (Button) findViewById(R.id.btnUnload);
        btnLoaded.setOnClickListener(this);
        btnUnload.setOnClickListener(this);
        // unLoadedBeans backs lvUnloadList through unLoadAdapter, a VideoAdapter. That adapter
        // shows the progress area when currRankType is TYPE_VIDEO_UNLOAD.
        unLoadedBeans = new ArrayList<>();
        unLoadAdapter = new VideoAdapter(unLoadedBeans);
        lvUnloadList = (ListView) findViewById(R.id.lvLoadList);
        lvUnloadList.setAdapter(unLoadAdapter);
    }

	/**
	 * Sizes the home layout in pixels. It stacks the five sections by top margin inside their
	 * FrameLayout, stretches the two side chains, puts the list panels under the title and picks
	 * the title constants. It then creates both image fetchers, hides the sections when animation
	 * is on, and starts the home load and the menu animation, in that order.
	 */
	@Override
	public void fillData() {

		recordLocation = new SparseArray<int[]>();

		density = AndroidUtil.getDensity(this);

		// Initial value. videoItemMainUpAnimation replaces it with the window's measured bar
		// height.
		statusBarHeight = 50;
		
		if(screenWidth==640){
			imageSize = ImageUtil.getImageWidthHeight(this,
					R.drawable.banner_bg_top_640_960);
		}else{
			imageSize = ImageUtil.getImageWidthHeight(this,
					R.drawable.banner_bg_top);
		}
		
		imageBgWidth = imageSize[0];
		imageBgHeight = ImageUtil.getHeightByImage(imageWidth, imageHeight, imageBgWidth);
		LinearLayout.LayoutParams lpView = (LinearLayout.LayoutParams) vFramePager
				.getLayoutParams();
		lpView.height = imageBgHeight;
		vFramePager.setLayoutParams(lpView);

		// 50 dp in pixels, the top of the banner: 75 px at density 1.5.
		marginTopBanner = (int) (50 * density);

		int desBgHeight = ImageUtil.getImageWidthHeight(this,
				R.drawable.banner_des_bg)[1];

		lpView = (LinearLayout.LayoutParams) vBannerDes.getLayoutParams();
		lpView.width = imageBgWidth;
		vBannerDes.setLayoutParams(lpView);
		int[] location = new int[2];
		vBannerDes.getLocationInWindow(location);

		int marginTopBannerDes = (int) (10 * density);

		// Three items share the width left after four 10 px gaps, e.g. (640 - 40) / 3 = 200.
		videoItemWidth = (screenWidth - (controlSpace * (controlCount + 1) + 2 * videoHalf)) / controlCount;

		// The thumbnail height follows the 120 by 100 reference image at the computed width.
		videoItemHeight = ImageUtil.getHeightByImage(videoImgWidth, videoImgHeight, videoItemWidth);

		
		int  videoItemTitleBgHeight= ImageUtil.getImageWidthHeight(this,
				R.drawable.video_item_title_bg)[1];
		int  textheight=FontUtil.getFontHeight(14.0F);
		// Height of one section block: title background, two lines of 14 point text scaled by
		// density, the thumbnail, the 10 dp gap and 5 dp more. The sections below are spaced by
		// this value.
		int videoTotalHeight =  (int) (videoItemTitleBgHeight+ textheight* density * 2+ videoItemHeight
				+  marginTopBannerDes + (int) (5 * density));

		FrameLayout.LayoutParams lpFrame = (FrameLayout.LayoutParams) vDescant
				.getLayoutParams();
		// The first section starts below the banner area: the 50 dp top, two 10 dp gaps, the
		// banner height and the description strip. For example, with a top of 500 and a block
		// height of 300, the next sections start at 800, 1100, 1400 and 1700.
		marginTopDescant = marginTopBanner + marginTopBannerDes * 2
				+ imageBgHeight + desBgHeight;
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

		// Both side chains run from the top to the bottom of the last section, which is
		// marginTopOther plus one block height.
		lp.height = marginTopOther + videoTotalHeight;
		lpRigth.height = marginTopOther + videoTotalHeight;

		ivLeftChain.setLayoutParams(lp);
		ivRigthChain.setLayoutParams(lpRigth);

		mainTitleHeight = ImageUtil.getImageWidthHeight(this,
				R.drawable.main_title)[1];
		// The list panels and overlays start just under the title bar, at mainTitleHeight.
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


		// Only title heights of exactly 120 or 80 set these two fields.
		if (mainTitleHeight == TITLE_HEIGHT_720_1280) {
			mianTitleBtnMarginTop = TITLE_BUTTON_MARGIN_TOP_720_1280;
			mainTitleNameCenter = TITLE_BUTTON_CENTER_720_1280;
		}
		if (mainTitleHeight == TITLE_HEIGHT_480_800) {

			mianTitleBtnMarginTop = TITLE_BUTTON_MARGIN_TOP_480_800;
			mainTitleNameCenter = TITLE_BUTTON_CENTER_480_800;
		}

		// bg

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "u9dota");
		// Both fetchers use the same cache directory name with the memory cache off and quality
		// 60, and each gets its own ImageCacheParams object.
		cacheParams.memoryCacheEnabled = false;
		cacheParams.compressQuality = 60;
		mBannerFetcher = new ImageFetcher(this, (int) (imageWidth * density));
		mBannerFetcher.addImageCache(cacheParams);

		// When animation is on, the blocks start invisible. The listener on the last slide in
		// startUpInAnimation makes them visible.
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

		// The fetchers already exist, so the handler can load images as soon as the home reply
		// arrives.
		startLoadHomeData();

		startMenuAnimation();
	}

	/**
	 * Dispatches every view registered with setOnClickListener(this) by its id. The
	 * InputMethodManager is fetched on every click, but only the back and search branches use it.
	 */
	@Override
	public void onClick(View v) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		// The menu is treated as expanded when vMenuRank is visible. Taps during a running menu
		// animation are ignored through isEndAnim.
		case R.id.ivMenuAdd:
			if (!isEndAnim) {
				if (vMenuRank.getVisibility() == View.VISIBLE) {
					strictionMenu();
				} else {
					expanMenu();
				}
			}
			break;
		// Opens the rank panel on the week list. rankIndex goes back to 1 so the reply replaces
		// rankBean. The load starts only with a connection and no load in progress, but
		// changeRankBtnState still sets currRankType and highlights tab 0.
		case R.id.ivMenuRank:
			strictionMenu();
			scrollviewMain.setVisibility(View.GONE);
			vRank.setVisibility(View.VISIBLE);
			tvVideoDetail.setText(R.string.rank);
			showTitleBtnAnimation();
			showMainTitleWithOutTTBgAnimation();
			hideMainTitleBgAnimation();
			runTitleVAnimation(TYPE_MAIN_WITH_OUT_TT);
			btnViewType.setVisibility(View.GONE);
			vTitleChainRight.setVisibility(View.GONE);
			lvRankList.setVisibility(View.VISIBLE);
			lvHotExpain.setVisibility(View.GONE);
			vRankTitle.setVisibility(View.VISIBLE);
			vAttention.setVisibility(View.GONE);
			vSearch.setVisibility(View.GONE);
			viewDownload.setVisibility(View.GONE);
			currRankType = TYPE_WEEK;
			if (NetUtil.checkNet(this)) {
			    if (!isLoadRank) {
			        rankIndex = 1;
	                Thread loadRankThread = new Thread(new LoadweekOrMonthRank(TYPE_WEEK));
	                loadRankThread.start();
	            }
            }
			changeRankBtnState(TYPE_WEEK);
			break;
		// Shows the search bar on the rank panel with an empty result list and footer.
		// currRankType is not changed here; btnSearch sets it when a query is sent.
		case R.id.ivMenuSearch:
			lvRankList.setSelection(0);
			lvRankList.setVisibility(View.VISIBLE);
            lvHotExpain.setVisibility(View.GONE);
			tvVideoDetail.setText(R.string.searchResult);
			showTitleBtnAnimation();
			showMainTitleWithOutTTBgAnimation();
			hideMainTitleBgAnimation();
			runTitleVAnimation(TYPE_MAIN_WITH_OUT_TT);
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
			rankBean.clear();
			rankAdapter.notifyDataSetChanged();
			tvRankFooterMore.setText("");
			break;
		case R.id.ivMenuVideo:
			Intent myVideo = new Intent(this, MyVideoActivity.class);
			startActivity(myVideo);
			break;
		// Opens the attention view. Followed videos come from a local file that FileUtil reads
		// under a fixed key, and their count goes into the label. Followed commentators load in
		// the background as type 6, and their reply updates userList and its count label.
		// currRankType stays TYPE_VIDEO_ATTENTION, so the video list is what shows.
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
			showTitleBtnAnimation();
			showMainTitleWithOutTTBgAnimation();
			hideMainTitleBgAnimation();
			runTitleVAnimation(TYPE_MAIN_WITH_OUT_TT);
			scrollviewMain.setVisibility(View.GONE);
			vTitleBtn.setVisibility(View.VISIBLE);
			// Attention views start outside edit mode, with btnViewType showing its edit label.
			btnViewType.setText("编  辑");
			isEdit = false;
			btnViewType.setVisibility(View.VISIBLE);
			vTitleChainRight.setVisibility(View.VISIBLE);
			List<VideoBean> videoBeansLocal = FileUtil.getVideosFromLocalAttention(this, "57f1945d698592df47bdb5a13a6ccdf8");
			int size = 0;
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
            currRankType = TYPE_VIDEO_ATTENTION;
            
            if (NetUtil.checkNet(this)) {
                if (!isLoadRank) {
                    rankIndex = 1;
                    Thread loadRankThread = new Thread(new LoadweekOrMonthRank(TYPE_EXPAIN_ATTENTION));
                    loadRankThread.start();
                }
            }
			break;
		case R.id.ivMenuSetting:
			Intent setting = new Intent(this, SettingActivity.class);
			startActivity(setting);
			break;
		// Toggles the category popup. Opening it disables the two main lists so taps do not reach
		// them, shows only gvCat, and loads the parent category of currID together with its
		// children, placing the parent at index 0. If the parent or the children are not found,
		// catBeans keeps its previous contents.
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
				
				CatBean parentBean = dbAdapter.findCatParentById(currID);
				if (parentBean != null) {
					List<CatBean> catBeansTmp = dbAdapter
							.findCatsByParent(currID);
					if (catBeansTmp != null) {
						catBeans.clear();
						catBeans.add(0, parentBean);
						catBeans.addAll(catBeansTmp);
						catAdapter.notifyDataSetChanged();
					}
				}
			}
			isExplain = false;
			isHero = false;
			isClass = !isClass;
			break;
		// Toggles the hero popup. Opening it resets the tabs to the first legion and all
		// attributes, colours them to match, and reloads heros from the database.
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

				currJunT = JUNTUAN_JINWEI;
				currHeroType = HERO_All;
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
		// Toggles the commentator popup and reloads descants from the database when it opens.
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
		// In the two attention views this flips edit mode, and both adapters are notified because
		// their getView reads isEdit to show the delete buttons. Elsewhere it swaps between the
		// grid and the list over mainList, and currViewType records the choice for
		// categoryOnScrollListener.
		case R.id.btnViewType:
		    // 关注列表下为编辑按钮，其它列表下切换列表/平铺显示
		    if (currRankType == TYPE_VIDEO_ATTENTION || currRankType == TYPE_EXPAIN_ATTENTION) {
		        if (isEdit) {
		            btnViewType.setText("编  辑");
		            ibClear.setVisibility(View.GONE);
	            }else{
	                btnViewType.setText("完  成");
	                ibClear.setVisibility(View.VISIBLE);
	            }
		        isEdit = !isEdit;
		        rankAdapter.notifyDataSetChanged();
		        expainAdapter.notifyDataSetChanged();
            }else {
                if (lvVideoList.getVisibility() == View.VISIBLE) {
                    lvVideoList.setVisibility(View.GONE);
                    glvMainList.setVisibility(View.VISIBLE);
                    btnViewType.setText(R.string.list_view);
                    currViewType = VIEW_TYPE_TILE;
                } else {
                    lvVideoList.setVisibility(View.VISIBLE);
                    glvMainList.setVisibility(View.GONE);
                    btnViewType.setText(R.string.tile_view);
                    currViewType = VIEW_TYPE_LIST;
                }
            }
			break;
		// The list switch and the scroll to the top happen at once. The tab highlight,
		// currRankType and the reload wait until no load is running.
		case R.id.btnWeekRank:
			lvRankList.setVisibility(View.VISIBLE);
			lvHotExpain.setVisibility(View.GONE);
			lvRankList.setSelection(0);
			if (!isLoadRank) {
                changeRankBtnState(TYPE_WEEK);
                if (NetUtil.checkNet(this)) {
                    rankIndex = 1;
                    Thread week = new Thread(new LoadweekOrMonthRank(TYPE_WEEK));
                    week.start();
                }
            }
			break;
		case R.id.btnMonthRank:
            lvRankList.setVisibility(View.VISIBLE);
            lvHotExpain.setVisibility(View.GONE);
            lvRankList.setSelection(0);
            if (!isLoadRank) {
                changeRankBtnState(TYPE_MONTH);
                if (NetUtil.checkNet(this)) {
                    rankIndex = 1;
                    Thread month = new Thread(new LoadweekOrMonthRank(TYPE_MONTH));
                    month.start();
                }
            }
			break;
		// Hot commentators use lvHotExpain and userList instead of the rank list.
		case R.id.btnHotExpain:
		    lvRankList.setVisibility(View.GONE);
		    lvHotExpain.setVisibility(View.VISIBLE);
		    lvHotExpain.setSelection(0);
            if (!isLoadRank) {
                changeRankBtnState(TYPE_HOT_EXPLAIN);
                if (NetUtil.checkNet(this)) {
                    rankIndex = 1;
                    Thread explain = new Thread(new LoadweekOrMonthRank(TYPE_HOT_EXPLAIN));
                    explain.start();
                }
            }
			break;
		case R.id.btnHotVideo:
            lvRankList.setVisibility(View.VISIBLE);
			lvHotExpain.setVisibility(View.GONE);
			lvRankList.setSelection(0);
            if(!isLoadRank){
                changeRankBtnState(TYPE_HOT_VIDEO);
                if (NetUtil.checkNet(this)) {
                    rankIndex = 1;
                    Thread video = new Thread(new LoadweekOrMonthRank(TYPE_HOT_VIDEO));
                    video.start();
                }
            }
			break;
		// Sets the search type and reads the trimmed text. A blank query clears the results and
		// shows no data without any request; the break inside the if leaves the switch. Otherwise
		// page 1 of the search is requested.
		case R.id.btnSearch:
			currRankType = TYPE_SEARCH;
			keyword = etSearch.getText().toString().trim();
			//close keyboard
			inputManager.hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			if (StringUtil.isBlank(keyword)) {
				rankBean.clear();
				rankAdapter.notifyDataSetChanged();
				tvRankFooterMore.setText(R.string.no_data);
				break;
			}
			if (NetUtil.checkNet(this)) {
                if (!isLoadRank) {
                    rankIndex = 1;
                    Thread search = new Thread(new LoadweekOrMonthRank(TYPE_SEARCH));
                    search.start();
                }
            }
			break;
		// Only switches the visible list and the tab colours. The data ivMenuAttention loaded is
		// reused.
		case R.id.btnVideoAttention:
		    currRankType = TYPE_VIDEO_ATTENTION;
            // 显示视频，注意button选中状态
            btnVideoAttention.setTextColor(getResources().getColor(R.color.home_banner_orange));
            btnVideoAttention.setBackgroundResource(R.drawable.title_bg_short_checked);
            btnExpainAttention.setTextColor(getResources().getColor(R.color.rank_text_dark));
            btnExpainAttention.setBackgroundResource(R.drawable.title_bg_short_normal);
            lvRankList.setVisibility(View.VISIBLE);
            lvHotExpain.setVisibility(View.GONE);
			break;
		case R.id.btnExpainAttention:
		    currRankType = TYPE_EXPAIN_ATTENTION;
		    btnExpainAttention.setTextColor(getResources().getColor(R.color.home_banner_orange));
            btnExpainAttention.setBackgroundResource(R.drawable.title_bg_short_checked);
            // 色系 button选中状态
            btnVideoAttention.setTextColor(getResources().getColor(R.color.rank_text_dark));
            btnVideoAttention.setBackgroundResource(R.drawable.title_bg_short_normal);
            lvRankList.setVisibility(View.GONE);
            lvHotExpain.setVisibility(View.VISIBLE);
			break;
		// Switches to the downloaded view. VideoAdapter hides the rating and keeps the progress
		// area invisible for this type. No data is loaded here.
		case R.id.btnLoaded:
		    currRankType = TYPE_VIDEO_LOADED;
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
        // Switches to the unloaded view. VideoAdapter shows the progress area for this type, and
        // btnViewType takes the stop label.
        case R.id.btnUnload:
            currRankType = TYPE_VIDEO_UNLOAD;
            btnUnload.setTextColor(getResources().getColor(R.color.home_banner_orange));
            btnUnload.setBackgroundResource(R.drawable.title_bg_short_checked);
            btnLoaded.setTextColor(getResources().getColor(R.color.rank_text_dark));
            btnLoaded.setBackgroundResource(R.drawable.title_bg_short_normal);
            lvRankList.setVisibility(View.GONE);
            lvUnloadList.setVisibility(View.VISIBLE);
            lvHotExpain.setVisibility(View.GONE);
            btnViewType.setText("全部停止");
            btnViewType.setVisibility(View.VISIBLE);
            vTitleChainRight.setVisibility(View.VISIBLE);
            break;
		// 分类部分
		case R.id.tvJinWei:
			currJunT = JUNTUAN_JINWEI;
			currHeroType = HERO_All;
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
			currJunT = JUNTUAN_TIANZAI;
			currHeroType = HERO_All;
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

		// Closes the popup and loads the unfiltered list. All four ids go to -1 and paging
		// restarts at 1, so the reply replaces mainList.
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
                parentId = -1;
                catId = -1;
                heroId = -1;
                descantId = -1;
                categoryPageIndex = 1;
                Thread loadVideoFilter = new Thread(new LoadVideoFilter(parentId, catId, heroId, descantId));
                loadVideoFilter.start();
            } else {
                Toast.makeText(this, R.string.NoSignalException,
                        Toast.LENGTH_SHORT).show();
                break;
            }
            break;
		// Keeps the current legion and filters by strength. The agile and intelligence cases below
		// do the same with their own ids.
		case R.id.tvPowerHero:
			currHeroType = HERO_POWER;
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
			currHeroType = HERO_AGILE;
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
			currHeroType = HERO_BRAINS;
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

	/**
	 * Returns every panel to the home layout. It closes the popup, re-expands the menu, hides the
	 * keyboard, reverses the title animations, hides the list panels and replays the recorded
	 * section offsets. It is called from the back button, from the back key while vRank is
	 * visible, and from onActivityResult on RESULT_OK.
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
		
		runTitleVAnimation(TYPE_MAIN_BG);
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
		int[] bannerArr = recordLocation.get(TYPE_BANNERY);
		// The banner's recorded value is {0, -y-height}, so it slides from -y-height back to 0.
		// For example, with a top of 100 and a height of 300 it starts at -400.
		if(bannerArr!=null){
			TranslateAnimation bannerAnim = createTranslateUpInAnimation(bannerArr[1], bannerArr[0], 0, 600);
			bannerAnim.setFillAfter(true);
			vBanner.startAnimation(bannerAnim);
			vRefreshTop.startAnimation(bannerAnim);
		}
		int[] descantArr = recordLocation.get(TYPE_DESCANT);
		if(descantArr!=null){
			TranslateAnimation descantAnim = createTranslateUpInAnimation(descantArr[1], descantArr[0], 0, 600);
			descantAnim.setFillAfter(true);
			vDescant.startAnimation(descantAnim);
			// The overlay slides back only for the section currRankType names. Its recorded pair
			// {fromY, toY} is played from toY to fromY.
			if(currRankType==TYPE_DESCANT){
				int[] descantItemArr = recordLocation.get(TYPE_DESCANT_ITEM);
				TranslateAnimation descantItemAnim = createTranslateUpInAnimation(descantItemArr[1], descantItemArr[0], 0, 600);
				vItemListDescant.startAnimation(descantItemAnim);
			}
		}
		int[] wonderfulArr = recordLocation.get(TYPE_WONDERFUL);
		if(wonderfulArr!=null){
			TranslateAnimation wonderfulAnim = createTranslateUpInAnimation(wonderfulArr[1], wonderfulArr[0], 0, 600);
			wonderfulAnim.setFillAfter(true);
			vWonderful.startAnimation(wonderfulAnim);
			if(currRankType==TYPE_WONDERFUL){
				int[] wonderfulItemArr = recordLocation.get(TYPE_WONDERFUL_ITEM);
				TranslateAnimation wonderfulItemAnim = createTranslateUpInAnimation(wonderfulItemArr[1], wonderfulItemArr[0], 0, 600);
				vItemListWonderful.startAnimation(wonderfulItemAnim);
			}
		}
		int[] teachArr = recordLocation.get(TYPE_TEACH);
		if(teachArr!=null){
			TranslateAnimation teachAnim = createTranslateUpInAnimation(teachArr[1], teachArr[0], 0, 600);
			teachAnim.setFillAfter(true);
			vTeach.startAnimation(teachAnim);
			if(currRankType==TYPE_TEACH){
				int[] teachItemArr = recordLocation.get(TYPE_TEACH_ITEM);
				TranslateAnimation teachItemAnim = createTranslateUpInAnimation(teachItemArr[1], teachItemArr[0], 0, 600);
				vItemListTeach.startAnimation(teachItemAnim);
			}
		}
		int[] amusementArr = recordLocation.get(TYPE_AMUSEMENT);
		if(amusementArr!=null){
			TranslateAnimation amusementAnim = createTranslateUpInAnimation(amusementArr[1], amusementArr[0], 0, 600);
			amusementAnim.setFillAfter(true);
			vAmusement.startAnimation(amusementAnim);
			if(currRankType == TYPE_AMUSEMENT){
				int[] amusementItemArr = recordLocation.get(TYPE_AMUSEMENT_ITEM);
				TranslateAnimation amusementItemAnim = createTranslateUpInAnimation(amusementItemArr[1], amusementItemArr[0], 0, 600);
				vItemListAmusement.startAnimation(amusementItemAnim);
			}
		}
		int[] otherArr = recordLocation.get(TYPE_OTHER);
		if(otherArr!=null){
			TranslateAnimation otherAnim = createTranslateUpInAnimation(otherArr[1], otherArr[0], 0, 600);
			otherAnim.setFillAfter(true);
			vOther.startAnimation(otherAnim);
			// For the other section the recorded pair moves vMainList, which was the view that
			// slid up.
			if(currRankType==TYPE_OTHER){
				int[] otherItemArr = recordLocation.get(TYPE_OTHER_ITEM);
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
		// Sets currRankType and highlights the btnList entry whose index equals type. For example,
		// TYPE_HOT_EXPLAIN 2 highlights btnHotExplain, and any type above 3 highlights none of
		// them.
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
		// Slides the blocks up from the bottom edge in turn, each starting screenHeight minus its
		// top below its place. The chain stops at the first block whose successor starts at or
		// below screenHeight, and animationListener goes on that last block. For example, with
		// screenHeight 800 and marginTopWonderful 900, only the banner and commentary animate.
		TranslateAnimation bannerAnim = createTranslateUpInAnimation(
				screenHeight - marginTopBanner, 0, 0,
				600);
		vBanner.startAnimation(bannerAnim);

		TranslateAnimation descantAnim = createTranslateUpInAnimation(
				screenHeight - marginTopDescant, 0, 800,
				600);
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
		// An alpha animation from 1 to 1 changes nothing visible and only delays for 1000 ms. By
		// then vMenuAdd has been laid out, so expanMenu reads a real width. At the end it scrolls
		// to the top, runs the section slides if enabled, and expands the menu.
		AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
		aa.setDuration(1000);
		vMenuAdd.startAnimation(aa);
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
		// Slides the five copies out from under the add button, rank first and setting last, 400
		// ms apart. No fillAfter is set, so each copy returns to its start when done. The setting
		// animation ends last, so its listener shows the resting menu and clears isEndAnim.
		ivMenuAddChecked.setVisibility(View.VISIBLE);
		isEndAnim = true;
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
		// The reverse of expanMenu. The resting menu is hidden at once, and the copies slide back
		// with setting first and rank last at 1600 ms. The rank listener hides vMenuRank and
		// clears isEndAnim, which is what makes the next ivMenuAdd tap expand.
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
	
	/**
	 * Vertical slide in pixels relative to the view's laid-out position, with a start delay.
	 * Callers set fillAfter when the view must stay where it ends.
	 */
	private TranslateAnimation createTranslateUpInAnimation(float fromYDelta,float toYDelta,long startTimeMillis,long durationMillis){
		TranslateAnimation animation = new TranslateAnimation(0f, 0f, fromYDelta, toYDelta);
		animation.setDuration(durationMillis);
		animation.setStartOffset(startTimeMillis);
		return animation;
	}
	/**
	 * 创建水平移动的动画
	 * @return
	 */
	private TranslateAnimation createTranslateLeftInAndOutAnimation(float fromXDelta,float toXDelta,long startTimeMillis) {
		// Horizontal slide of menuAnimTime length for the menu items.
		TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta,
				0f, 0f);
		animation.setDuration(menuAnimTime);
		animation.setStartOffset(startTimeMillis);
		return animation;
	}
	
	/**
	 * 开始加载首页数据
	 */
	private void startLoadHomeData(){
		// Runs LoadHomeData on a new thread, which posts ASYNC_POST only for a successful reply.
		loadDataThread = new Thread(new LoadHomeData());
		loadDataThread.start();
	}
	
	/**
	 * 填充banner数据
	 * @param videoBeans
	 */
	private void fillBannerData(List<VideoBean> videoBeans){
		// views and vRound are both reset. Each indicator dot is inserted at the same index as
		// its page.
		views.clear();
		vRound.removeAllViews();
		// One page and one dot per bean. Only the first page's title goes to tvDes here, and
		// onPageSelected updates it afterwards.
		int count = videoBeans.size();
		for (int i = 0; i < count; i++) {
			VideoBean bean = videoBeans.get(i);
			View homeBanner = getLayoutInflater().inflate(R.layout.home_banner_item,null);
			ImageView ivBannerImg = (ImageView) homeBanner.findViewById(R.id.ivBannerImg);
			String imageUrl = bean.getScreenRecom();
			String title = bean.getTitle();
			if (i == 0 && !StringUtil.isBlank(title)) {
				tvDes.setText(title);
			}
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

			// The first dot starts highlighted because the newly attached adapter shows page 0.
			if (i == 0) {
				ivRound.setImageResource(R.drawable.ic_first_flag1);
			} else {
				ivRound.setImageResource(R.drawable.ic_first_flag2);
			}
			vRound.addView(ivRound, i);
		}
		// A fresh adapter is attached so the pager picks up the new page set.
		pagerAdapter = new ViewPagerAdapter(views); 
		pager.setAdapter(pagerAdapter);
	}
	
	/**
	 * Highlights the dot at position and resets the others. It expects every child of vRound to be
	 * an ImageView, as fillBannerData adds them.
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
		// A null list adds nothing, and null entries are skipped; each item is appended.
		if (videoBeans != null) {
			// Every thumbnail gets a 10 px left margin and the last one also gets a 10 px right
			// margin. With three items the row reads 10, item, 10, item, 10, item, 10.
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
					if (i==size-1) {
						imgParam.rightMargin = 10;
					}
					ivItemImage.setLayoutParams(imgParam);
					
					String smallUrl = bean.getScreenSmall();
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
					// The bean goes under R.id.tag_data so onVideoImageItemOnClickListener can
					// read it back.
					ivItemImage.setTag(R.id.tag_data, bean);
					ivItemImage.setOnClickListener(onVideoImageItemOnClickListener);
					vParent.addView(videoItem);
				}
			}
		}
	}
	
	
	/**
	 * Drops the title buttons down from one measured height above their place, and sets them
	 * visible when the slide ends.
	 */
	private void showTitleBtnAnimation(){
		int titleHeight = vTitleBtn.getMeasuredHeight();
		TranslateAnimation animation = new TranslateAnimation(0f, 0f,-titleHeight, 0f);
		animation.setDuration(600);
		animation.setAnimationListener(new Animation.AnimationListener() {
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
	
	/**
	 * Lifts the title buttons by their measured height and sets them GONE when the slide ends.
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
	 * Slides the main title background back from -(height - 15) to 0. The hide below stops at
	 * -(height - 15), which leaves a 15 px strip on screen; a 120 px title stops at -105.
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
	/**
	 * Slides the plain title background in from the same 15 px strip and makes it visible straight
	 * away.
	 */
	private void showMainTitleWithOutTTBgAnimation(){
		int mainHeight = viewTitleBgWithoutTT.getMeasuredHeight();
		TranslateAnimation animation = new TranslateAnimation(0, 0, -mainHeight+15, 0);
		animation.setDuration(500);
		animation.setFillAfter(true);
		viewTitleBgWithoutTT.startAnimation(animation);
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
	 * Lifts the title mark 80 px, then drops it back from -80 when the lift ends: to 0 for
	 * TYPE_MAIN_BG, or to -20 for TYPE_MAIN_WITH_OUT_TT. Any other type also returns to 0.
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
				if(type==TYPE_MAIN_WITH_OUT_TT){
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
	 * Builds the slide that moves a block out of the way and records its reverse. The banner goes
	 * up by its screen top plus its height. The five sections go down by screenHeight minus their
	 * screen top, starting after 300 ms. The value recorded for sections is {0, screenHeight}, so
	 * btnBackOnclick brings them back from a delta of screenHeight.
	 */
	private TranslateAnimation videoItemOtherDownAnimation(int viewType){
		TranslateAnimation itemDownAnimation = null;
		int y=0;
		int[] location = new int[2];
		switch (viewType) {
			case TYPE_BANNERY:
				vBanner.getLocationOnScreen(location);
				int height = vBanner.getMeasuredHeight();
				y = location[1];
				recordLocation.put(viewType, new int[]{0,-y-height});
				itemDownAnimation = createTranslateUpInAnimation(0, -y-height,0,600);
				itemDownAnimation.setFillAfter(true);
				return itemDownAnimation;
			case TYPE_DESCANT:
				vDescant.getLocationOnScreen(location);
				break;
			case TYPE_WONDERFUL:
				vWonderful.getLocationOnScreen(location);
				break;
			case TYPE_TEACH:
				vTeach.getLocationOnScreen(location);
				break;
			case TYPE_AMUSEMENT:
				vAmusement.getLocationOnScreen(location);
				break;
			case TYPE_OTHER:
				vOther.getLocationOnScreen(location);
				break;
			default:
				break;
		}
		y = location[1];
		
		Log.i(TAG, "===========================y:"+y);
		recordLocation.put(viewType, new int[]{0,screenHeight});
		itemDownAnimation = createTranslateUpInAnimation(0, screenHeight-y,0,600);
		itemDownAnimation.setFillAfter(true);
		itemDownAnimation.setStartOffset(300);
		return itemDownAnimation;
	}
	
	/**
	 * Builds the slide that moves a section's overlay, or vMainList for the other section, up
	 * under the title, using screen positions measured now. It records {0, title plus bar minus
	 * section top} under the section key and {fromY, toY} under the item key for btnBackOnclick.
	 * For example, with the section at 900, the overlay at 100, a title of 80 and a bar of 50:
	 * fromY is 800 and toY is 30.
	 */
	private TranslateAnimation videoItemMainUpAnimation(final int viewType){
		
		TranslateAnimation itemUpAnimation = null;
		int locationFromY = 0;
		int tmpY = 0;
		int fromY = 0;
		int toY = 0;
		int type = TYPE_DESCANT_ITEM;
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
	    int[] location = new int[2];
		switch (viewType) {
			case TYPE_DESCANT:
				vDescant.getLocationOnScreen(location);
				locationFromY = location[1];
				vItemListDescant.getLocationOnScreen(location);
				tmpY = location[1];
				fromY = Math.abs(tmpY-locationFromY);
				if(tmpY<0){
					toY = Math.abs(tmpY-mainTitleHeight-statusBarHeight);
				}else{
					toY = mainTitleHeight+statusBarHeight-tmpY;
				}
				vLinearLayoutDescant.setVisibility(View.GONE);
				vItemListDescant.setVisibility(View.VISIBLE);
				type = TYPE_DESCANT_ITEM;
				break;
			case TYPE_WONDERFUL:
				vWonderful.getLocationOnScreen(location);
				locationFromY = location[1];
				vItemListWonderful.getLocationOnScreen(location);
				tmpY = location[1];
				fromY = Math.abs(tmpY-locationFromY);
				if(tmpY<0){
					toY = Math.abs(tmpY-mainTitleHeight-statusBarHeight);
				}else{
					toY = mainTitleHeight+statusBarHeight-tmpY;
				}
				vLinearLayoutWonderful.setVisibility(View.GONE);
				vItemListWonderful.setVisibility(View.VISIBLE);
				type = TYPE_WONDERFUL_ITEM;
				break;
			case TYPE_TEACH:
				vTeach.getLocationOnScreen(location);
				locationFromY = location[1];
				vItemListTeach.getLocationOnScreen(location);
				tmpY = location[1];
				fromY = Math.abs(tmpY-locationFromY);
				if(tmpY<0){
					toY = Math.abs(tmpY-mainTitleHeight-statusBarHeight);
				}else{
					toY = mainTitleHeight+statusBarHeight-tmpY;
				}
				vLinearLayoutTeach.setVisibility(View.GONE);
				vItemListTeach.setVisibility(View.VISIBLE);
				type = TYPE_TEACH_ITEM;
				break;
			case TYPE_AMUSEMENT:
				vAmusement.getLocationOnScreen(location);
				locationFromY = location[1];
				vItemListAmusement.getLocationOnScreen(location);
				tmpY = location[1];
				fromY = Math.abs(tmpY-locationFromY);
				if(tmpY<0){
					toY = Math.abs(tmpY-mainTitleHeight-statusBarHeight);
				}else{
					toY = mainTitleHeight+statusBarHeight-tmpY;
				}
				vLinearLayoutAmusement.setVisibility(View.GONE);
				vItemListAmusement.setVisibility(View.VISIBLE);
				type = TYPE_AMUSEMENT_ITEM;
				break;
			case TYPE_OTHER:
				vOther.getLocationOnScreen(location);
				locationFromY = location[1];
				// The other section moves vMainList itself, from the section's distance below the
				// title bar to 0. With the section at 1700, a title of 80 and a bar of 50, fromY
				// is 1570.
				fromY = -(mainTitleHeight+statusBarHeight-locationFromY);
				toY = 0;
				vLinearLayoutOther.setVisibility(View.GONE);
				vMainList.setVisibility(View.VISIBLE);
				type = TYPE_OTHER_ITEM;
				break;

			default:
				break;
		}
		// remember the offsets so the reverse animation can be played later
		recordLocation.put(viewType, new int[]{0,mainTitleHeight+statusBarHeight-locationFromY});
		recordLocation.put(type, new int[]{fromY,toY});
		Log.i(TAG, "locationFromY:"+locationFromY+"|tmpY:"+tmpY+"|fromY:"+fromY+"|toY:"+toY+"|mainTitleHeight:"+mainTitleHeight+"|statusBarHeight:"+statusBarHeight);
		itemUpAnimation = createTranslateUpInAnimation(fromY, toY,0,600);
		itemUpAnimation.setStartOffset(300);
		itemUpAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// At the end vMainList is the view left showing for every section. Each overlay
				// hides again and its section block reappears.
				vMainList.setVisibility(View.VISIBLE);
				 switch (viewType) {
					case TYPE_DESCANT:
						vLinearLayoutDescant.setVisibility(View.VISIBLE);
						vItemListDescant.setVisibility(View.GONE);
						break;
					case TYPE_WONDERFUL:
						vLinearLayoutWonderful.setVisibility(View.VISIBLE);
						vItemListWonderful.setVisibility(View.GONE);
						break;
					case TYPE_TEACH:
						vLinearLayoutTeach.setVisibility(View.VISIBLE);
						vItemListTeach.setVisibility(View.GONE);
						break;
					case TYPE_AMUSEMENT:
						vLinearLayoutAmusement.setVisibility(View.VISIBLE);
						vItemListAmusement.setVisibility(View.GONE);
						break;
					case TYPE_OTHER:
						vLinearLayoutOther.setVisibility(View.VISIBLE);
						break;
	
					default:
						break;
				}
			}
		});
		return itemUpAnimation;
	}
	
	

	/**
	 * Confirms a bulk clear in the attention views. For video attention it deletes the local file
	 * under the image cache directory and empties the list. For commentator attention it joins the
	 * ids with commas, for example 3,7,9, and sends one cancel request. For any other
	 * currRankType, confirming does nothing.
	 */
	private Dialog createDialogClearCache() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("是否确定删除!");
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (currRankType == TYPE_VIDEO_ATTENTION) {
					File file = ImageCache.getExternalCacheDir(MainActivity.this);
					String fileName = "57f1945d698592df47bdb5a13a6ccdf8";
					String filePath = file.getAbsolutePath() + "/" + fileName;
					file = new File(filePath);
					if (file.exists()) {
						file.delete();
					}
					rankBean.clear();
					rankAdapter.notifyDataSetChanged();
					btnVideoAttention.setText("视频关注(0)");
				} else if (currRankType == TYPE_EXPAIN_ATTENTION) {
					if (NetUtil.checkNet(MainActivity.this)) {
						String descantIds = "";
						int userSize = userList.size();
						if (userSize > 0) {
							for (int i = 0; i < userSize; i++) {
								UserBean bean = userList.get(i);
								int id = bean.getId();
								descantIds += id;
								if (i != userSize - 1) {
									descantIds += ",";
								}
							}
						}
						// Runs on a worker thread; the result comes back through loadDataHandler
						// with ASYNC_CANCEL_EXPAIN and descantID -1.
						Thread thread = new Thread(new CancelFallow(descantIds, -1, ASYNC_CANCEL_EXPAIN));
						thread.start();
					} else {
						Toast.makeText(MainActivity.this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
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
	 * The back key is always consumed. With the rank panel showing it returns home; otherwise it
	 * asks whether to exit. The search, attention and download views all show vRank, so the back
	 * key returns home from them as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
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

	/**
	 * Asks before exiting. Only the positive button calls AndroidUtil.exitApp.
	 */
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


	/**
	 * Fetches upgrade info on the AsyncTask's background thread using the app's version code and
	 * channel. It shows the dialog only when status is the string 1 and pause is 0. JSON and
	 * system errors are caught and leave versionBean as it was.
	 */
	private void checkVersion() {
		new AsyncTask<Void, Void, VersionBean>() {
			protected VersionBean doInBackground(Void... params) {
				try {
					JSONObject obj = new BusinessHelper().getVersionUpgrade(
							AndroidUtil.getAppVersionCode(MainActivity.this),
							AndroidUtil.getChannelId(MainActivity.this));
					if (obj != null) {
						versionBean = new VersionBean(obj);
					}
				} catch (JSONException e) {
				} catch (SystemException e) {
				}
				return versionBean;
			}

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
			}
		}.execute();
	}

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

	/**
	 * A detail screen that finishes with RESULT_OK sends this screen back to the home layout.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK&&requestCode==REQUEST_CODE_OPEN_VIDEO_DETAIL){
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			btnBackOnclick(inputManager);
		}
	}
	
	
	
	/**
	 * Grid adapter over descants that shows each name in 14 point orange. A blank name shows empty
	 * text.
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
	 * Grid adapter over catBeans. Position 0, the parent category inserted by ibClassify, is drawn
	 * larger in orange, and the children are drawn at 14 point in the line colour.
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


	// 取消关注
	class CancelFallow implements Runnable {
		/**
		 * The ids string goes to cancelFollow with the device id from AndroidUtil.getIMEI.
		 * descantID and what only travel back in the reply message: -1 with ASYNC_CANCEL_EXPAIN
		 * for a bulk clear, or one id with ASYNC_CANCEL_EXPAIN_PART.
		 */
		String descantIds;
		int descantID;
		int what;

		public CancelFallow(String descantIds, int descantID, int what) {
			this.descantIds = descantIds;
			this.descantID = descantID;
			this.what = what;
		}

		@Override
		public void run() {
			try {
				BusinessHelper bHelper = new BusinessHelper();
				JSONObject obj = bHelper.cancelFollow(
						AndroidUtil.getIMEI(MainActivity.this), descantIds);
				// The handler gets message what with arg1 = status (-1 when the reply has no
				// status) and arg2 = the id. Nothing is sent on a null reply; an exception sends
				// status 0, a failure.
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
				// An empty message carries arg1 0, which the handler treats as a failure.
				loadDataHandler.sendEmptyMessage(what);
			}
		}

	}

	// 视屏适配器
	class VideoAdapter extends BaseAdapter {
		/**
		 * Row adapter used by the rank list, the main list view and the unloaded list. Badges,
		 * delete buttons, rating and progress area depend on currRankType and isEdit when getView
		 * runs, so the adapter must be notified after either one changes.
		 */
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

			// The bean and videoID are final because the delete listener below captures them.
			final VideoBean bean = videoBeans.get(position);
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
			// A null score counts as 0. The rating shows the floor, so 3.7 becomes progress 3.
			if (score == null) {
				score = 0f;
			}
			if (StringUtil.isBlank(title)) {
				title = "";
			}
			viewHolder.tvTitle.setText(title);
			if (StringUtil.isBlank(name)) {
				// A blank commentator name is replaced by a fixed label.
				name = "示例站点";
			}
			String formatTime = "";
			// Only the text before the first space of the publish time is shown.
			if (!StringUtil.isBlank(time)) {
				String[] timeArr = time.split(" ");
				if (timeArr.length > 0) {
					formatTime = timeArr[0];
				}
			}
			viewHolder.tvName.setText(name);
			viewHolder.tvTime.setText(formatTime);
			int scoreInt = (int) Math.floor(score);
			viewHolder.ratBarScore.setProgress(scoreInt);
			viewHolder.ratBarScore.setEnabled(false);
			// 是否显示序号
			if (currRankType == TYPE_WEEK
					|| currRankType == TYPE_MONTH
					|| currRankType == TYPE_HOT_VIDEO) {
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
					// Recycled rows reset the badge image even though it is hidden.
					viewHolder.ivNo.setImageResource(R.drawable.ic_no1);
				}
				viewHolder.tvDel.setVisibility(View.GONE);
			} else if (currRankType == TYPE_VIDEO_ATTENTION) {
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
			// The unloaded view shows the progress area in place of the rating. The downloaded
			// view keeps that area invisible, so it still takes up space.
			if(currRankType == TYPE_VIDEO_UNLOAD)
			{
				viewHolder.ratBarScore.setVisibility(View.GONE);
				viewHolder.vLoad.setVisibility(View.VISIBLE);
				
			}else if(currRankType == TYPE_VIDEO_LOADED)
			{
				viewHolder.ratBarScore.setVisibility(View.GONE);
				viewHolder.vLoad.setVisibility(View.INVISIBLE);
				
			}else
			{
				viewHolder.ratBarScore.setVisibility(View.VISIBLE);
				viewHolder.vLoad.setVisibility(View.GONE);
			}
			// The delete tap rereads the local follow file, removes the first entry with this id
			// (an id of 0 never matches), and writes the rest back inside {video:[...]}, using
			// each bean's toString. It then rebuilds rankBean and the count label. If the file
			// yields null, the count is 0 and an empty array is written.
			viewHolder.tvDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<VideoBean> videoBeans = FileUtil
							.getVideosFromLocalAttention(MainActivity.this,
									"57f1945d698592df47bdb5a13a6ccdf8");
					int size = 0;
					if (videoBeans != null) {
						size = videoBeans.size();
						for (int i = 0; i < size; i++) {
							VideoBean bean = videoBeans.get(i);
							int id = bean.getId();
							if (id == videoID && id != 0) // 相同的则删除
							{
								videoBeans.remove(bean);
								size = size - 1;
								break;
							}
						}
					}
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

	/**
	 * Pager adapter over the banner views. getCount reads mListViews while instantiateItem reads
	 * the outer views field. fillBannerData passes that same list, so the two agree. destroyItem
	 * does nothing, so pages stay attached.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		public List<View> mListViews;

		public ViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		private void clear() {
			if (views != null) {
				views.clear();
			}
			notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so a plain identity check
			// is enough.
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
			// Adding a view that already has a parent throws, and the catch ignores it, so a page
			// that is already attached is reused.
			try {
				((ViewPager) container).addView(views.get(position % views.size()), 0);
			} catch (Exception e) {
			}
			return views.get(position % views.size());
		}

		@Override
		public int getCount() {
			 return mListViews.size();
		}

	}


	// 加载排行榜、热门、搜索或我的关注列表
	class LoadweekOrMonthRank implements Runnable {
		/**
		 * The rank type is fixed when the runnable is built. rankIndex and keyword are read when
		 * run executes. Week and month send typeOfDate 1 or 2 and are not paged. Hot video, hot
		 * commentators and search send rankIndex. Followed commentators send rankIndex, the device
		 * id and a page size of 30.
		 */
		private int rankType = 1;

		public LoadweekOrMonthRank(int rankType) {
			this.rankType = rankType;
		}

		@Override
		public void run() {
			try {
				// ASYNC_RANK_START is sent before the request and ASYNC_RANK_END from
				// finally. The two always come in pairs, even when the request or parsing throws.
				isLoadRank = true;
				loadDataHandler.sendEmptyMessage(ASYNC_RANK_START);
				JSONObject obj = null;
				int typeOfDate = 1;
				if (rankType == TYPE_WEEK) {
					typeOfDate = 1;
				} else if (rankType == TYPE_MONTH) {
					typeOfDate = 2;
				}
				BusinessHelper bHelper = new BusinessHelper();
				if (rankType == TYPE_WEEK
						|| rankType == TYPE_MONTH) {
					obj = bHelper.weekMonthRank(typeOfDate);
				} else if (rankType == TYPE_HOT_VIDEO) // 热门排行
				{
					obj = bHelper.hotVideo(rankIndex);
				} else if (rankType == TYPE_HOT_EXPLAIN) // 大神排行
				{
					obj = bHelper.hotExplain(rankIndex);
				} else if (rankType == TYPE_SEARCH) // 搜索
				{
					obj = bHelper.search(keyword, rankIndex);
				} else if (rankType == TYPE_EXPAIN_ATTENTION) // 我的关注
				{
					String imei = AndroidUtil.getIMEI(MainActivity.this);
					obj = bHelper
							.myDescant(rankIndex, imei, 30);
				}
				// Types with no branch above (5, 7, 8 and others) leave obj null, so only messages
				// ASYNC_RANK_START and ASYNC_RANK_END are sent.
				if (obj != null) {
					if (obj.has("status")
							&& obj.getInt("status") == 1) {
						if (obj.has("totalPage")) {
							// rankTotalPage is written here on the worker thread, before the
							// result message is posted, and the scroll listener compares rankIndex
							// against it.
							rankTotalPage = obj.getInt("totalPage");
						}
						if (obj.has("videos")) {
							JSONArray arr = obj.getJSONArray("videos");
							if (arr != null) {
								List<VideoBean> videos = VideoBean
										.constractVideoBeans(arr);
								if (videos != null) {
									Message msg = new Message();
									msg.what = ASYNC_RANK_WEEK;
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
									// The list goes out as ASYNC_RANK_HOT_EXPAIN, except for type 6, which uses
									// ASYNC_EXPAIN_ATTECTION. The handler tells the two lists apart by this code.
									int what = ASYNC_RANK_HOT_EXPAIN;
									if (rankType == TYPE_HOT_EXPLAIN) {
										what = ASYNC_RANK_HOT_EXPAIN;
									} else if (rankType == TYPE_EXPAIN_ATTENTION) {
										what = ASYNC_EXPAIN_ATTECTION;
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
				loadDataHandler.sendEmptyMessage(ASYNC_RANK_END);
			}
		}

	}

	/**
	 * Grid adapter over a video list, using the same item layout and sizes as the rows that
	 * fillDataToView builds.
	 */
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

	/**
	 * Grid adapter over heros. Avatars load through mBannerFetcher, not mVideoFetcher.
	 */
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
		/**
		 * The four ids are copied when the runnable is built, so later changes to the fields do
		 * not affect a request that has already started.
		 */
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
			// isCateLoad is set here and cleared by ASYNC_VIDEO_FILTER, or by the catch below when the request
			// fails. categoryPageIndex is read when run executes, not when the runnable is built.
			isCateLoad = true;
			try {
				BusinessHelper bHelper = new BusinessHelper();
				JSONObject obj = bHelper.videoListFilter(parentId, catId,
						heroId, descantId, categoryPageIndex);
				Message msg = new Message();
				msg.what = ASYNC_VIDEO_FILTER;
				msg.obj = obj;
				// The message is sent even when obj is null. A SystemException sends nothing.
				loadDataHandler.sendMessage(msg);
			} catch (SystemException e) {
				isCateLoad = false;
			}
		}
	}

	// 加载主页数据
	class LoadHomeData implements Runnable {

		/**
		 * Fetches the home data. Only status 1 with a data object posts ASYNC_POST. Errors are
		 * printed and nothing is posted, so the home sections keep whatever they held.
		 */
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
								msg.what = ASYNC_POST;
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
		/**
		 * Row adapter over userList for the hot commentator and commentator attention lists. A
		 * missing hp shows as HP:0. The delete button is visible only in commentator attention
		 * while isEdit is true, and a tap cancels that one commentator.
		 */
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
			if (hp == null) {
				hp = 0;
			}
			mVideoFetcher.loadImage(headUrl, viewHolder.ivItemImg);
			viewHolder.tvName.setText(name);
			viewHolder.tvDes.setText(info);
			viewHolder.tvHp.setText("HP:" + hp);
			if (currRankType == TYPE_EXPAIN_ATTENTION) {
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
					// passes. Its reply comes back as ASYNC_CANCEL_EXPAIN_PART with the id in arg2.
					if (NetUtil.checkNet(MainActivity.this)) {
						// The single id is both the request string and arg2 of the reply, so the
						// handler can remove that user from userList.
						String descantIds = id + "";
						Thread thread = new Thread(new CancelFallow(descantIds,
								id, ASYNC_CANCEL_EXPAIN_PART));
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
