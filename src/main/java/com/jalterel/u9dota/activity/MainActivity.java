package com.jalterel.u9dota.activity;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalterel.u9dota.CommonApplication;
import com.jalterel.u9dota.activity.impl.IBaseActivity;
import com.jalterel.u9dota.bean.CatBean;
import com.jalterel.u9dota.bean.Descant;
import com.jalterel.u9dota.bean.Hero;
import com.jalterel.u9dota.bean.UserBean;
import com.jalterel.u9dota.bean.VersionBean;
import com.jalterel.u9dota.bean.VideoBean;
import com.jalterel.u9dota.db.DataBaseAdapter;
import com.jalterel.u9dota.imagecache.ImageFetcher;
import com.jalterel.u9dota.util.DownloadListener;
import com.jalterel.u9dota.view.RefreshableView;
import java.util.List;

/**
 * The activity is its own View.OnClickListener, so one onClick method receives the clicks of every
 * view it is registered on and has to branch on which view fired.
 */
public class MainActivity extends Activity implements IBaseActivity,
		View.OnClickListener {

	private static final String TAG = "MainActivity";
	private ImageFetcher mBannerFetcher;
	private ImageFetcher mVideoFetcher;
	private DownloadListener downloadListener;
	private CommonApplication app;
	private DataBaseAdapter dbAdapter;
	VersionBean versionBean;
	
	/**
	 * ********ui********
	 */
	// 主界面
	//主界面banner
	private ViewPager pager;
	private ViewPagerAdapter pagerAdapter;
	private ImageView ivTitleV;////无边框的V标
	private ImageView ivBannerCenter,ivLeftChain,ivRigthChain;
	private TextView tvTodayUpdate,tvVideoCount;
	private View vBanner,vBannerDes,vTitleChainLeft,vTitleChainRight;//title下的粉色背景，banner下的"今日更新"部分，标题左右边的链码布局
	private View vRefreshTop,vMainList,mainLvFooter,scrollviewMain;//刷新头部，主界面listview，footer，总的滚动布局
	private View viewTitleBgWithoutTT;//老版本的背景图
	private View vFramePager;//老版本的viewpager布局
	//主界面游戏列表
	private int screenWidth;
	private int screenHeight;
	private int imageBgWidth,imageBgHeight;//粉色背景图片的宽度和高度
	private int[] imageSize;
	private int mainTitleBtnBgWidth,mainTitleBtnBgHeight;//title处按键的背景图片的宽度
	private int mainTitleHeight;//标题栏的高度
	private int mianTitleBtnMarginTop;//主界面title处的按钮的顶部距屏幕的距离
	private int statusBarHeight;//手机的通知栏的高度
	private float density;
	private int marginTopBanner, marginTopWonderful,marginTopDescant, marginTopTeach, marginTopAmusement,marginTopOther;//视频推荐栏的顶部margin距离最顶处的距离累加值
	private int mainTitleNameCenter;//名字距离title左边的距离
	
	private List<VideoBean> mainList;
	private List<VideoBean> recomList;//推荐列表数据集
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
	private LinearLayout linearSubItemWonderful,linearSubItemDescant,linearSubItemTeach,linearSubItemAmusement,
	                    linearSubItemOther;//底部更多部分的布局
	private HorizontalScrollView scrollViewSubItemWonderful,
			scrollViewSubItemDescant,
			scrollViewSubItemTeach,
			scrollViewSubItemAmusement,
	        scrollViewSubItemOther;//底部的滚动布局
	private View vLinearLayoutWonderful,vLinearLayoutDescant,vLinearLayoutTeach,vLinearLayoutAmusement,vLinearLayoutOther;
	private TextView tvTianZai,tvJinWei;//排序的时候的天梯榜的左右年月字样
	
	//粉色背景图
	private final int imageHeight ;		
	/**
	 * These finals, and imageHeight above, have no initializer, so Java requires every constructor
	 * or instance initializer to assign each of them exactly once. They cannot be set later, for
	 * example in onCreate.
	 */
	private final int imageWidth ;		
	/**
	 * SparseArray keys on plain ints without boxing. Each value is an int array per key.
	 */
	private SparseArray<int[]> recordLocation;
	
	// 下载界面
	private View viewDownload;
	
	// 菜单栏
	private View vMenuAdd,vMenuAttention,vMenuRank,vMenuVideo,vMenuSetting,vMenuSearch;
	private ImageView ivMenuAdd,ivMenuAttention,ivMenuVideo,ivMenuSetting;
	private ImageView ivMenuAddIco,ivMenuAddChecked,ivMenuAttentionIco,ivMenuRankIco,ivMenuVideoIco,
			ivMenuSettingIco,ivMenuSearchIco;
	private View vMenuRealAttention,vMenuRealRank,vMenuRealVideo,vMenuRealSetting,vMenuRealSearch;
	private ImageView ivMenuRealAttentionIco,ivMenuRealRankIco,ivMenuRealVideoIco,
			ivMenuRealSettingIco,ivMenuRealSearchIco;
	private ImageView ivMenuSearch;
	private ImageView ivMenuRank;
	
	private int menuAnimTime = 400;
	
	private int menuAddWidth;
	private int menuAttentionX;
	private int menuRankLeftX;
	private int menuVideoX;
	private int menuSettingX;
	private int menuSearchLeftX;
	private boolean isEndAnim = false;
	
	//搜索界面
	private View vSearch,vCategoryAll,vCategoryLine;
	private ImageButton ibHero,ibExplain,ibClassify;
	private ImageButton ibDescantMore,ibAmusementMore,ibTeachMore,ibWonderfulMore,ibOtherMore;
	private ImageButton btnSearch;
	private TextView tvDes;//视频描述
	private TextView tvAllHero,tvPowerHero,tvAgileHero,tvBrainsHero,tvAllExplain,tvAllCategory;
	private ListView lvHotExpain;
	private GridView gvHero,gvCat,gvDescant;
	private List<CatBean> catBeans;
	private int currPosition = 0;
	private boolean isClass = false;
	private boolean isHero = false;
	private boolean isExplain = false;
	
	private List<TextView> btnList;
	
	private List<View> views;
	private View vAttention, vHeroType, vRank, vWonderful, vDescant, vTeach, vAmusement, vOther;
	private View vItemListWonderful, vItemListDescant, vItemListTeach, vItemListAmusement;

	private TextView btnMonthRank,btnWeekRank,btnHotExplain,btnBack,btnClose;
	
	private TextView btnViewType;
	
	private TextView btnExpainAttention,btnHotVideo,btnVideoAttention;
	
	private LinearLayout vRound;
	
	/**
	 * These four finals, like the two below, must be assigned exactly once during construction,
	 * before any layout size is known.
	 */
	private final int controlSpace;//视频推荐部分，视频与视频之间的margin
	private final int controlCount;//视频推荐部分，一排显示的视频数目
	private int videoItemWidth;
	private int videoItemHeight;
	private final int videoHalf;//主界面图片上面部分的空隙的一半，用来设置高度
	private final int videoImgHeight;//主界面视频缩略图的高度
	private final int videoImgWidth;////主界面视频缩略图的宽度
	
	private ListView lvRankList;
	private EditText etSearch;
	private View frame;
	private ImageView ivMainTitle;
	
	private View vRankTitle;//排序界面的title
	private View vTitleBtn;
	private List<VideoBean> rankBean;
	private List<Descant> descants;
	private List<Hero> heros;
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
	
	private TextView tvRankFooterMore, tvRankExpainFooterMore;
	private ProgressBar pbRankFooterLoad, pbRankExpainFooterLoad;
	private View rankFooter, rankExpainFooter;
	
	private ProgressBar pbMainLvFooterLoad;
	private TextView tvMainLvFooterMore;
	
	//加载仓库列表  
	private TextView tvVideoDetail;
	private ListView lvVideoList,lvUnloadList;
	private ProgressBar pbLoadRank;
	private Button btnLoaded,btnUnload;
	
	private Thread loadDataThread;
	
	/**
	 * The default 1 equals JUNTUAN_JINWEI.
	 */
	private int currJunT = 1;//排序部分的军团的默认位置的索引值//默认为金
	
	/**
	 * The default 1 equals HERO_POWER, so the strength group is selected first.
	 */
	private int currHeroType = 1;//默认是力量英雄
	
	//排行
	private int currRankType;
	/**
	 * Rank pages start at 1, not 0.
	 */
	private int rankIndex = 1;
	/**
	 * -1 is below any real page count.
	 */
	private int rankTotalPage = -1;
	private boolean isLoadRank = false;
	
	// 数据集
	private List<VideoBean> unLoadedBeans;
	
	//所有分类类型的id
	private int parentId = -1;//父类querytype=，总类，全部类为-1
	/**
	 * All four ids start at -1, the same value HERO_All uses for "all".
	 */
	private int catId = -1;//中类id
	private int heroId = -1;//英雄id
	private int descantId = -1;//解说id
	
	// 检索关键词
	private String keyword;
	
	private int currID = 0;//选中的数据
	
	//分类列表页数
	private int categoryPageIndex = 1;
	//分类列表总数据数
	private int categoryTotalSize = 1;
	//分类是否在加载
	private boolean isCateLoad = false;
	/**
	 * The async codes run 11 through 22 with no two alike, so any branch on one of them reaches a
	 * single case.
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
	 */
	private int currViewType = VIEW_TYPE_TILE;//用来记录当前主界面视频列表的显示样式，平铺显示或列表显示
	
	/**
	 * HERO_POWER, HERO_AGILE and HERO_BRAINS are 1, 2 and 3. The "all" entry uses -1 so it cannot
	 * collide with them.
	 */
	private final static int HERO_All = -1;//选择英雄部分的全部的id是-1
	private final static int HERO_POWER = 1;//选择英雄部分的力量的id是1
	private final static int HERO_AGILE = 2;//选择英雄部分的敏捷的id是2
	private final static int HERO_BRAINS = 3;//选择英雄部分的智力的id是3
	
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
	 * Week is 0 and month is 1. These are separate from the ASYNC_RANK_WEEK and ASYNC_RANK_MONTH
	 * codes, which are 14 and 15.
	 */
	private final static int TYPE_WEEK = 0;//周
	private final static int TYPE_MONTH = 1;//月
	
	
	/**
	 * The main-screen section types run 101 to 111, apart from the 1 to 9 range of the types
	 * above.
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
	private final static int JUNTUAN_TIANZAI = 2;//天梯榜军团
	
	//title按钮的中心点
	private final static int TITLE_BUTTON_CENTER_480_800 = 9;
	/**
	 * The 720x1280 values are the 480x800 values times 1.5, rounded to whole pixels. 9 × 1.5 =
	 * 13.5 becomes 14, 80 × 1.5 = 120, and 11 × 1.5 = 16.5 becomes 16.
	 */
	private final static int TITLE_BUTTON_CENTER_720_1280 = 14;
	
	//title的高度
	private final static int TITLE_HEIGHT_480_800 = 80;
	private final static int TITLE_HEIGHT_720_1280 = 120;
	
	//title中控件的marginTop
	private final static int TITLE_BUTTON_MARGIN_TOP_480_800 = 11;
	private final static int TITLE_BUTTON_MARGIN_TOP_720_1280 = 16;
	
	private ImageView ibClear;
	
	private int lastItem;
	private int lastCateItem;
	private boolean isEdit = false;

	View.OnClickListener bannerOnclickClickListener;
	
	Animation.AnimationListener animationListener;
	
	RefreshableView.RefreshListener refreshListener;
	
	private final static int REQUEST_CODE_OPEN_VIDEO_DETAIL = 1001;
	
	Handler loadDataHandler;
	
	private ViewPager.OnPageChangeListener onPageChangeListener;

	View.OnClickListener onVideoImageItemOnClickListener;

	View.OnClickListener onDescantClickListener;
	
	View.OnClickListener onWonderfulClickListener;
	
	View.OnClickListener onTeachClickListener;
	
	View.OnClickListener onAmusementClickListener;
	
	View.OnClickListener onOtherClickListener;
	
	/**
	 * 英雄教程的热门解说的listview监听器
	 */
	AdapterView.OnItemClickListener onHotExpainClickListener;
	
	/**
	 * 描述：主界面视频item的listener
	 */
	AdapterView.OnItemClickListener onItemClickListener;
	
	AdapterView.OnItemClickListener rankOnItemClickListener;

	AbsListView.OnScrollListener onScrollListener;
	
	/**
	 * 描述：分类列表滚动监听器  
	 */
	AbsListView.OnScrollListener categoryOnScrollListener;
	
	AdapterView.OnItemClickListener catOnItemClickListener;
	
	AdapterView.OnItemClickListener descantOnItemClickListener;
	
	AdapterView.OnItemClickListener heroOnItemClickListener;
	
}
