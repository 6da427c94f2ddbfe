package com.jalterel.u9dota.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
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
import com.jalterel.u9dota.R;
import com.jalterel.u9dota.activity.impl.IBaseActivity;
import com.jalterel.u9dota.bean.CatBean;
import com.jalterel.u9dota.bean.Descant;
import com.jalterel.u9dota.bean.Hero;
import com.jalterel.u9dota.bean.UserBean;
import com.jalterel.u9dota.bean.VideoBean;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen. Besides the listeners made for single lists, this activity is itself the click
 * listener for the menu images, title buttons, category popup labels, rank tabs, search, attention
 * and download buttons. onClick has to tell them apart by the clicked view.
 */
public class MainActivity extends Activity implements IBaseActivity, View.OnClickListener {
    //菜单控件
    private ImageView ivMenuAdd;
    private ImageView ivMenuAddChecked;
    private ImageView ivMenuRank;
    private ImageView ivMenuSearch;
    private ImageView ivMenuAttention;
    private ImageView ivMenuVideo;
    private ImageView ivMenuSetting;
    private ImageView ivMenuAddIco;
    private ImageView ivMenuRankIco;
    private ImageView ivMenuSearchIco;
    private ImageView ivMenuAttentionIco;
    private ImageView ivMenuVideoIco;
    private ImageView ivMenuSettingIco;
    private ImageView ivMenuRealRankIco;
    private ImageView ivMenuRealSearchIco;
    private ImageView ivMenuRealAttentionIco;
    private ImageView ivMenuRealVideoIco;
    private ImageView ivMenuRealSettingIco;
    //主界面标题
    private ImageView ivTitleV;
    private ImageView ivMainTitle;
    private TextView tvVideoDetail;
    private TextView btnBack;
    private TextView btnViewType;
    //幻灯片
    private View vBanner;
    private TextView tvDes;//ViewPager 描述
    private ViewPager pager;
    private ViewPagerAdapter pagerAdapter;
    private ImageView ivBannerCenter;
    private View vBannerDes;
    private TextView tvTodayUpdate;//幻灯片数据
    private TextView tvVideoCount;

    private View frame;//底部菜单
    private ImageButton ibClassify;//“分类”
    private ImageView ivLeftChain;//左列表的链条
    private ImageView ivRigthChain;
    private ImageButton ibExplain;
    private ImageButton ibHero;

    //网格界面
    private GridView glvMainList;
    /**
     * One list object backs both the grid adapter and the list adapter of the main view, so both
     * are built on the same data.
     */
    private List<VideoBean> mainList;
    private GalleryAdapter glvMainAdapter;

    //列表界面
    private ListView lvVideoList;
    private View mainLvFooter;
    private ProgressBar pbMainLvFooterLoad;
    private TextView tvMainLvFooterMore;
    private View scrollviewMain;

    //“精彩解说”分类，另外四个分类参照此分类
    private View vDescant;//“精彩解说”视图
    private ImageButton ibDescantMore;
    private HorizontalScrollView scrollViewSubItemDescant;
    private LinearLayout linearSubItemDescant;
    private List<VideoBean> descantList;
    private GalleryAdapter galDescantAdapter;
    private GridView galDescant;
    private ImageView ivVideoIconDescant;

    //“天生不凡”
    private ImageButton ibWonderfulMore;
    private HorizontalScrollView scrollViewSubItemWonderful;
    private LinearLayout linearSubItemWonderful;
    private GalleryAdapter galWonderfulAdapter;
    private GridView galWonderful;
    private ImageView ivVideoIconWonderful;

    //“我要学习”
    private ImageButton ibTeachMore;
    private HorizontalScrollView scrollViewSubItemTeach;
    private LinearLayout linearSubItemTeach;
    private List<VideoBean> teachList;
    private GalleryAdapter galTeachAdapter;
    private GridView galTeach;
    private ImageView ivVideoIconTeach;

    //"萌宫"
    private View vAmusement;
    private ImageButton ibAmusementMore;
    private HorizontalScrollView scrollViewSubItemAmusement;
    private LinearLayout linearSubItemAmusement;
    private List<VideoBean> amusementList;
    private GalleryAdapter galAmusementAdapter;
    private GridView galAmusement;
    private ImageView ivVIdeoIconAmusement;

    //“其他”
    private ImageButton ibOtherMore;
    private HorizontalScrollView scrollViewSubItemOther;
    private LinearLayout linearSubItemOther;
    private List<VideoBean> otherList;
    private ImageView ivVideoIconOther;

    //“全部分类”弹出界面
    private View vCategoryAll;
    private TextView tvAllCategory;
    private TextView tvJinWei;
    private TextView tvTianZai;
    private TextView tvAllExplain;
    private TextView btnClose;

    private TextView tvAllHero;
    private TextView tvPowerHero;
    private TextView tvAgileHero;
    private TextView tvBrainsHero;

    private GridView gvCat;
    private List<CatBean> catBeans;
    private CatAdapter catAdapter;

    private GridView gvDescant;
    private List<Descant> descants;
    private DescantAdapter descantAdapter;

    private GridView gvHero;
    private List<Hero> heros;
    private HeroAdapter heroAdapter;

    //“排行”界面
    private TextView btnWeekRank;
    private TextView btnMonthRank;
    private TextView btnHotExplain;
    private TextView btnHotVideo;
    private ListView lvRankList;
    private View rankFooter;
    private ProgressBar pbRankFooterLoad;
    private TextView tvRankFooterMore;
    private ListView lvHotExpain;
    private View rankExpainFooter;
    private ProgressBar pbRankExpainFooterLoad;
    private TextView tvRankExpainFooterMore;
    private VideoAdapter rankAdapter;
    private ProgressBar pbLoadRank;
    private HotExpainAdapter expainAdapter;
    private List<VideoBean> rankBean;
    private List<UserBean> userList;
    /**
     * Holds the four rank tabs at fixed indices 0 week, 1 month, 2 hot explain, 3 hot video. Code
     * that picks a tab by index depends on this order.
     */
    private List<TextView> btnList;

    //搜索界面
    private EditText etSearch;
    private ImageButton btnSearch;

    //关注界面
    private View vAttention;
    private TextView btnVideoAttention;
    private TextView btnExpainAttention;
    private ImageView ibClear;
    //下载界面
    private Button btnLoaded;
    private Button btnUnload;
    private VideoAdapter unLoadAdapter;
    private ListView lvUnloadList;
    private List<VideoBean> unLoadedBeans;

    /**
     * Binds every widget to its field, builds the empty lists and adapters and wires the
     * listeners. It must run after the content view is set: before that, findViewById returns null
     * and the first setOnClickListener throws. Calling it again would build new lists and adapters
     * and drop the data held by the old ones.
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
        // The page list starts empty; banner pages are added to it later.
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
        glvMainList = (GridView) findViewById(R.id.gallery_main_list);
        mainList = new ArrayList<>();
        glvMainAdapter = new GalleryAdapter(mainList);
        glvMainList.setAdapter(glvMainAdapter);
        // The main grid starts hidden. The main list view below is the other display of the same
        // mainList.
        vMainList.setVisibility(View.GONE);
        // The grid and the list share one item click listener and one scroll listener, so both
        // handlers serve either widget.
        glvMainList.setOnItemClickListener(onItemClickListener);
        glvMainList.setOnScrollListener(categoryOnScrollListener);

        lvVideoList = (ListView) findViewById(R.id.lvVIdeoList);
        // Inflated with no parent. The ListView supplies the layout params when the view is added
        // as a footer.
        mainLvFooter = getLayoutInflater().inflate(R.layout.footer, null);
        pbMainLvFooterLoad = (ProgressBar) mainLvFooter.findViewById(R.id.progressBar);
        tvMainLvFooterMore = (TextView) mainLvFooter.findViewById(R.id.tvMore);
        // The footer label starts blank, so nothing shows under the list until a load state sets
        // it.
        tvMainLvFooterMore.setText("");
        // The footer is added before setAdapter. On older Android releases, adding a footer after
        // the adapter is set throws IllegalStateException. The footer also takes a position after
        // the last item, so item clicks can report a position equal to mainList.size().
        lvVideoList.addFooterView(mainLvFooter);
        // Built on the same mainList as glvMainAdapter above.
        videoAdapter = new VideoAdapter(mainList);
        lvVideoList.setAdapter(videoAdapter);
        lvVideoList.setOnItemClickListener(onItemClickListener);
        lvVideoList.setOnScrollListener(categoryOnScrollListener);
        scrollviewMain = findViewById(R.id.scrollviewMain);

        vDescant = findViewById(R.id.vDescant);
        // The five category sections reuse one layout, so ibMore, scrollViewSubItem,
        // linearSubItem, view_linearlayout and ivVideoIcon occur once per section. They must be
        // looked up inside the section view. The activity's findViewById would return the first
        // match for every section.
        ibDescantMore = (ImageButton) vDescant.findViewById(R.id.ibMore);
        scrollViewSubItemDescant = (HorizontalScrollView) vDescant.findViewById(R.id.scrollViewSubItem);
        linearSubItemDescant = (LinearLayout) vDescant.findViewById(R.id.linearSubItem);
        // The list containers have distinct ids and are found from the activity. The
        // gallery_item_list grid inside each one repeats, so it is looked up inside that
        // container.
        vItemListDescant = findViewById(R.id.vDescantList);
        galDescant = (GridView) vItemListDescant.findViewById(R.id.gallery_item_list);
        descantList = new ArrayList<>();
        galDescantAdapter = new GalleryAdapter(descantList);
        galDescant.setAdapter(galDescantAdapter);
        vLinearLayoutDescant = vDescant.findViewById(R.id.view_linearlayout);
        ivVideoIconDescant = (ImageView) vDescant.findViewById(R.id.ivVideoIcon);
        // The shared layout has one icon slot. Each section sets its own drawable here.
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

        vOther = findViewById(R.id.vOther);
        ibOtherMore = (ImageButton) vOther.findViewById(R.id.ibMore);
        scrollViewSubItemOther = (HorizontalScrollView) vOther.findViewById(R.id.scrollViewSubItem);
        linearSubItemOther = (LinearLayout) vOther.findViewById(R.id.linearSubItem);
        // This section gets a list but no gallery grid or adapter here, unlike the other four.
        otherList = new ArrayList<>();
        vLinearLayoutOther = vOther.findViewById(R.id.view_linearlayout);
        ivVideoIconOther = (ImageView) vOther.findViewById(R.id.ivVideoIcon);
        ivVideoIconOther.setImageResource(R.drawable.ic_other);

        // Each section's "more" button gets its own listener instead of the activity's onClick.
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
        // Of the popup labels, tvAllHero, tvJinWei, tvTianZai, btnClose and the three hero-type
        // labels route to onClick. tvAllCategory and tvAllExplain get no listener here.
        vHeroType = findViewById(R.id.vHeroType);
        tvAllHero = (TextView) findViewById(R.id.tvAllHero);
        tvAllHero.setOnClickListener(this);
        tvPowerHero = (TextView) findViewById(R.id.tvPowerHero);
        tvAgileHero = (TextView) findViewById(R.id.tvAgileHero);
        tvBrainsHero = (TextView) findViewById(R.id.tvBrainsHero);
        vCategoryLine = findViewById(R.id.vCategoryLine);
        gvCat = (GridView) findViewById(R.id.gvCat);
        catBeans = new ArrayList<>();
        catAdapter = new CatAdapter(catBeans);
        gvCat.setAdapter(catAdapter);
        // The three popup grids (categories, commentaries, heroes) each have their own item
        // listener. Their adapters hold the lists created just before them.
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
        // Added before setAdapter for the same reason as the main list footer. A click on the
        // footer row arrives at position rankBean.size().
        lvRankList.addFooterView(rankFooter);
        rankAdapter = new VideoAdapter(rankBean);
        lvRankList.setAdapter(rankAdapter);
        pbLoadRank = (ProgressBar) findViewById(R.id.pbLoadRank);
        // The rank list and the hot-explain list share one scroll listener. It must use the
        // AbsListView argument to know which list scrolled and which footer to update.
        lvRankList.setOnScrollListener(onScrollListener);
        lvRankList.setOnItemClickListener(rankOnItemClickListener);
        btnWeekRank.setOnClickListener(this);
        btnMonthRank.setOnClickListener(this);
        btnHotExplain.setOnClickListener(this);
        btnHotVideo.setOnClickListener(this);
        userList = new ArrayList<>();
        lvHotExpain = (ListView) findViewById(R.id.lvExpainList);
        // Footer for the hot-explain list. It is added before the adapter is set, like the other
        // footers.
        rankExpainFooter = getLayoutInflater().inflate(R.layout.footer, null);
        pbRankExpainFooterLoad = (ProgressBar) rankExpainFooter.findViewById(R.id.progressBar);
        tvRankExpainFooterMore = (TextView) rankExpainFooter.findViewById(R.id.tvMore);
        lvHotExpain.addFooterView(rankExpainFooter);
        expainAdapter = new HotExpainAdapter(userList);
        lvHotExpain.setAdapter(expainAdapter);
        lvHotExpain.setOnScrollListener(onScrollListener);
        lvHotExpain.setOnItemClickListener(onHotExpainClickListener);
        btnList = new ArrayList<>();
        // The explicit indices only work when the tabs are added in this order to an empty list.
        // Adding index 1 to an empty list would throw IndexOutOfBoundsException.
        btnList.add(0, btnWeekRank);
        btnList.add(1, btnMonthRank);
        btnList.add(2, btnHotExplain);
        btnList.add(3, btnHotVideo);
        // Title bar of the rank view, kept apart from the rank list.
        vRankTitle = findViewById(R.id.viewRankTitle);

        vSearch = findViewById(R.id.viewSearch);
        // Search starts hidden and is shown when its menu item is chosen.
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
        // The loaded and not-loaded buttons both route to onClick. The list below shows
        // unLoadedBeans.
        viewDownload = findViewById(R.id.viewDownload);
        btnLoaded = (Button) findViewById(R.id.btnLoaded);
        btnUnload = (Button) findViewById(R.id.btnUnload);
        btnLoaded.setOnClickListener(this);
        btnUnload.setOnClickListener(this);
        unLoadedBeans = new ArrayList<>();
        unLoadAdapter = new VideoAdapter(unLoadedBeans);
        lvUnloadList = (ListView) findViewById(R.id.lvLoadList);
        // This list gets no footer, scroll listener or item listener here.
        lvUnloadList.setAdapter(unLoadAdapter);
    }
}
