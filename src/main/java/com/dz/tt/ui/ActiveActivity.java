/*
 * Hosts three swipeable pages in a ViewPager: a paged, commentable post feed (ZhuangyouView), a
 * list of DianZhuangActive entries (HuodongView) and a list of DianZhuangNews entries (ZixunView).
 * Each page is an inner View subclass that inflates its own layout, hands that layout to the
 * pager, and loads its rows through NetworkController callbacks with page-based refresh and
 * load-more. A title strip above the pager slides sideways as the pager scrolls, and its three
 * labels grow or shrink and fade with it; a touch listener records drag direction for the middle
 * page. Reply and delete actions on feed comments share activity fields (the selected Pinglun and
 * two feed positions) that click handlers set before the choice dialog, context menu or
 * onActivityResult act on them, each re-fetching one post afterwards. The static itemFlag lets
 * onResume reload one post or the whole feed after returning from another screen.
 */
package com.dz.tt.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.adapter.ZhuangyouFragmentViewPagerAdapter;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.DianZhuangActive;
import com.dz.tt.model.DianZhuangNews;
import com.dz.tt.model.NULLResult;
import com.dz.tt.model.Pinglun;
import com.dz.tt.model.Zhuangyou;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.adapter.ZhuangyouPinglunAdapter;
import com.dz.tt.ui.dialog.ChoiceListDialog;
import com.dz.tt.ui.dialog.HintDialog;
import com.dz.tt.ui.dialog.Interface.OnEnterClickListener;
import com.dz.tt.ui.view.MyListView;
import com.dz.tt.ui.view.SYNCImageView;
import com.dz.tt.utils.DensityUtil;
import com.dz.tt.utils.ImageUtil;
import com.dz.tt.utils.LoadViewUtils;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.LvHeightUtil;
import com.dz.tt.utils.ScreenUtils;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.widget.SyncCircleImageView;
import com.dz.tt.widget.xlistview.XListView;
import com.dz.tt.model.Image;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能： 庄友圈界面
 */
@SuppressLint("ValidFragment")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class ActiveActivity extends BaseNewActivity implements
        View.OnClickListener {
    /**
     * Extra key under which the post id is passed to SharesDeatilAcitvity when a feed row is
     * clicked; it is public, static and not final, so any code can reassign it.
     */
    public static String THEME_ID_KEY = "themeID";
    /**
     * Static, so it outlives a single activity instance and is shared by every ZhuangyouView; the
     * two other page views declare their own page field that shadows this one. initData and
     * onRefresh set it to 1, onLoadMore raises it before the request, and a failed non-first
     * request lowers it again.
     */
    private static int page = 1; // 当前页
    /**
     * Sent only with the feed request, alongside page.
     */
    private static final int PAGE_SIZE = 20; // 每页总数
    /**
     * Request code used to open PublishActivity; when that returns with non-null data,
     * onActivityResult refreshes the feed from page 1.
     */
    private static final int REQUEST_RESULT = 8800; // 进行跳转活动

    private View CurrFoucesView = null;
    private Context context = null;
    /**
     * The pager's page index follows the order in which views are added here: 0 is the feed, 1 is
     * HuodongView, 2 is ZixunView. The title clicks in onClick and the cases in onPageScrolled
     * both assume this order.
     */
    private List<View> views = null; // 存放预先创建view的集合
    private ZhuangyouFragmentViewPagerAdapter viewPagerAdapter = null;
    private TextView titleZhuangyou;
    private TextView titleInfo;
    private TextView titleNearby;
    private LinearLayout titleLayout;
    private ViewPager viewPager;

    private LayoutInflater layoutInflater = null;

    /**
     * The selected label is drawn at this size and the unselected ones at 4 less; with 19 that
     * means 19 versus 15, passed to setTextSize in its default scaled-pixel unit.
     */
    private int titleTxtMaxSize = 19;
    /**
     * Alpha of the selected label; unselected labels use 0.2 less, so 1 versus 0.8.
     */
    private int titleMaxAlpha = 1;

    // 存储X和Y轴上的偏移量
    private float disX = 0;
    /**
     * disX and disY hold the drag distance from the first MOVE point of the current gesture; only
     * their signs and relative sizes are used, to pick DRAG_DIRCTION.
     */
    private float disY = 0;
    /**
     * Start point of the current drag, captured at the first MOVE event instead of at DOWN;
     * firstTouch controls when it is captured again.
     */
    private float downX = 0;
    private float downY = 0;
    /**
     * Read and reset in onResume: a value of 0 or more is a feed position to re-fetch, -2 asks for
     * a full feed refresh, and -1 means nothing to do. A feed row click sets it to that row's
     * position just before opening the detail screen.
     */
    public static int itemFlag = -1;
    /**
     * Feed position of the post whose comment was last clicked; the comment delete callbacks
     * re-fetch the post at this index.
     */
    private int dangqiancaozuopostion;
    /**
     * Feed position that startCommentInputActivityForResult uses to pick the post being commented
     * on, and that the add-comment callback re-fetches; it must be set before either runs.
     */
    private int dangqianpinglunposition;

    /**
     * Comment chosen by the last tap in a row's comment list; it stays null until such a tap, and
     * the context menu and choice dialog both read it.
     */
    private Pinglun _CurSelPinglun;
    /**
     * 0 until a horizontal drag is seen, then 1 when the finger moved left and 2 when it moved
     * right; it is never reset to 0, so it keeps the last recorded direction. Only the middle-page
     * case of onPageScrolled reads it.
     */
    private int DRAG_DIRCTION = 0;

    private HuodongView huodongView;
    private ZhuangyouView zhuangyouView;
    private ZixunView zixunView;
    /**
     * Guards the pre-draw listener so the title strip is measured and placed once, not on every
     * frame.
     */
    private boolean hasMeasured = false;
    /**
     * True between gestures; the first MOVE of a gesture clears it and ACTION_UP sets it back.
     */
    private boolean firstTouch = true;
    /**
     * halfWidth, WHalfWidth and moveWidth are filled once in the pre-draw listener and stay 0
     * until then, so onPageScrolled positions the strip with zeros if it runs before the first
     * draw.
     */
    private int halfWidth = 0;
    private int WHalfWidth = 0;
    private int moveWidth = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after the base class's onCreate has returned, so it sees whatever that base class
        // has already set up.
        initTopBar();
    }

    @Override
    public int setLayoutID() {
        // Layout resource the base class inflates; it must contain the pager and the title views
        // looked up in initView.
        return R.layout.act_active;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Kept as a field because ZixunAdapter and HuodongView.init inflate with it; initView must
        // therefore run before initData, which constructs those views.
        layoutInflater = LayoutInflater.from(this);

        viewPager = (ViewPager) findViewById(R.id.frg_zhongyou_viewpager);
        titleZhuangyou = (TextView) findViewById(R.id.fragment_zhuangyouquan_title_zhuangyou);
        titleInfo = (TextView) findViewById(R.id.fragment_zhuangyouquan_title_info);
        titleNearby = (TextView) findViewById(R.id.fragment_zhuangyouquan_title_nearby);
        titleLayout = (LinearLayout) findViewById(R.id.fragment_zhuangyouquan_title_layout);

    }

    @Override
    protected void initClass() {
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Needed because page is static: a new activity instance would otherwise inherit the last
        // page number of an earlier instance.
        page = 1;
        views = new ArrayList<View>();
        // The feed view only inflates here and fetches at the explicit getData call below, while
        // HuodongView and ZixunView each start their own first fetch from inside their
        // constructors.
        zhuangyouView = new ZhuangyouView(ActiveActivity.this);
        huodongView = new HuodongView(this);
        zixunView = new ZixunView(this);
        // 添加View
        views.add(zhuangyouView.getView());
        views.add(huodongView.getView());
        views.add(zixunView.getView());
        // Starts the first feed request with page 1; the list stays in the loading state set by
        // init until the callback arrives.
        zhuangyouView.getData(); // 获取数据
        viewPagerAdapter = new ZhuangyouFragmentViewPagerAdapter(views);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);
        ViewTreeObserver vto = titleLayout.getViewTreeObserver();
        // A pre-draw listener fires before every frame of the title layout, when its width is
        // already known. It is never removed, so the hasMeasured flag keeps the measuring body to
        // the first frame, and returning true lets each draw continue.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                if (!hasMeasured) {
                    // 获得容器的高度
                    @SuppressWarnings("unused")
                    int height = titleLayout.getMeasuredHeight();
                    // 获得容器的宽度
                    int width = titleLayout.getMeasuredWidth();
                    // For example, a strip 600 px wide with a first label 120 px wide gives
                    // halfWidth 300, WHalfWidth 60 and moveWidth 240.
                    hasMeasured = true; // 只测量一次，以后不需要测量
                    halfWidth = titleLayout.getWidth() / 2;
                    WHalfWidth = titleZhuangyou.getWidth() / 2;
                    moveWidth = halfWidth - WHalfWidth;
                    // 标题栏的初始位置和样式
                    titleLayout.setX(width / 2 - titleZhuangyou.getWidth() / 2);
                    titleZhuangyou.setTextSize(titleTxtMaxSize);
                    titleZhuangyou.setAlpha(titleMaxAlpha);
                    titleInfo.setTextSize(titleTxtMaxSize - 4);
                    titleInfo.setAlpha(titleMaxAlpha - 0.2f);
                    titleNearby.setTextSize(titleTxtMaxSize - 4);
                    titleNearby.setAlpha(titleMaxAlpha - 0.2f);

                }
                return true;
            }

        });
        // This listener is the older single-listener setter of ViewPager, which is why initData
        // carries the deprecation suppression.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 根据当前viewpager所处的位置和偏移量移动标题栏
                titleLayout.setX(halfWidth - WHalfWidth - moveWidth * positionOffset
                        - titleZhuangyou.getWidth() * position);
                // position is the page at the left edge and positionOffset runs from 0 to 1 toward
                // position + 1, so each case blends the label of that page with the one to its
                // right.
                switch (position) {
                    case 0:
                        // First label shrinks from 19 to 15 and fades from 1 to 0.8 while the
                        // second grows from 15 to 19 and brightens; at offset 0.5 both are 17 and
                        // 0.9. The third label is pinned to the small, dimmed style.
                        titleZhuangyou
                                .setTextSize(titleTxtMaxSize - 4 * positionOffset);
                        titleZhuangyou.setAlpha(titleMaxAlpha - 0.2f * positionOffset);
                        titleInfo
                                .setTextSize(titleTxtMaxSize - 4 + 4 * positionOffset);
                        titleInfo.setAlpha(titleMaxAlpha - 0.2f + 0.2f * positionOffset);
                        titleNearby
                                .setTextSize(titleTxtMaxSize - 4);
                        titleNearby.setAlpha(titleMaxAlpha - 0.2f);
                        break;
                    // Between the middle and last page: the second label shrinks and fades with
                    // the offset, the first is pinned small, and the third is updated by direction
                    // below.
                    case 1:
                        titleInfo
                                .setTextSize(titleTxtMaxSize - 4 * positionOffset);
                        titleInfo.setAlpha(titleMaxAlpha - 0.2f * positionOffset);
                        titleZhuangyou
                                .setTextSize(titleTxtMaxSize - 4);
                        titleZhuangyou.setAlpha(titleMaxAlpha - 0.2f);
                        // Both branches give the same value: 19 - 4 + 4 * offset and 19 - 4 * (1 -
                        // offset) are both 15 + 4 * offset, and the alpha terms are both 0.8 + 0.2
                        // * offset. At offset 0.25 either gives 16 and 0.85. The third label is
                        // left as it was only while DRAG_DIRCTION is still 0.
                        switch (DRAG_DIRCTION) {
                            case 1:// 左滑
                                titleNearby.setTextSize(titleTxtMaxSize - 4
                                        + 4 * positionOffset);
                                titleNearby.setAlpha(titleMaxAlpha - 0.2f + 0.2f
                                        * positionOffset);
                                break;
                            case 2:// 右滑
                                titleNearby.setTextSize(titleTxtMaxSize - 4
                                        * (1 - positionOffset));
                                titleNearby.setAlpha(titleMaxAlpha - 0.2f
                                        * (1 - positionOffset));
                                break;
                        }
                        break;
                    // Position 2 is the last page, so the pager reports it with offset 0: the
                    // first two labels end at 15 and 0.8 and the third at 19 and 1.
                    case 2:
                        titleInfo
                                .setTextSize(titleTxtMaxSize - 4 + 4 * positionOffset);
                        titleInfo.setAlpha(titleMaxAlpha - 0.2f + 0.2f * positionOffset);
                        titleZhuangyou
                                .setTextSize(titleTxtMaxSize - 4);
                        titleZhuangyou.setAlpha(titleMaxAlpha - 0.2f);
                        titleNearby.setTextSize(titleTxtMaxSize - 4
                                * positionOffset);
                        titleNearby.setAlpha(titleMaxAlpha - 0.2f
                                * positionOffset);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Returning false means the pager still receives every event and swipes as normal; the
        // listener only observes the gesture.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float curX = event.getX();
                float curY = event.getY();
                switch (event.getAction()) {
                    // DOWN is ignored; the first MOVE after a reset stands in as the start point.
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (firstTouch) {
                            downX = curX;
                            downY = curY;
                            firstTouch = false;
                        }

                        // 得到当前视图的X和Y轴上的偏移量
                        disX = curX - downX;
                        disY = curY - downY;

                        // Movements under 10 px on both axes are ignored, and a mostly vertical
                        // movement leaves the previous direction unchanged. For example, a move of
                        // (-30, 12) sets 1, while (5, 40) changes nothing.
                        if (Math.abs(disX) >= 10f || Math.abs(disY) >= 10f) {
                            if (Math.abs(disX) > Math.abs(disY)) {
                                if (disX < 0) {
                                    DRAG_DIRCTION = 1;
                                } else {
                                    DRAG_DIRCTION = 2;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Re-arms the start-point capture for the next gesture.
                        firstTouch = true;
                        break;
                }
                return false;
            }

        });
    }

    @Override
    protected void initListener() {
        // The three labels double as tabs, each jumping the pager to its page.
        titleZhuangyou.setOnClickListener(this);
        titleInfo.setOnClickListener(this);
        titleNearby.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Page indexes follow the order of the views list built in initData.
        switch (view.getId()) {
            case R.id.fragment_zhuangyouquan_title_zhuangyou:
                viewPager.setCurrentItem(0);

                break;
            case R.id.fragment_zhuangyouquan_title_info:
                viewPager.setCurrentItem(1);

                break;
            case R.id.fragment_zhuangyouquan_title_nearby:
                viewPager.setCurrentItem(2);

                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        // Only acts while the feed page is current. Position 0 or more re-fetches that single
        // post, -2 reloads the feed from page 1, and the flag is then cleared to -1. On another
        // page the flag is kept until a later resume finds the feed current.
        super.onResume();
        if (viewPager.getCurrentItem() == 0) { // 如果在庄游圈界面
            if (itemFlag >= 0)
                zhuangyouView.getInfo(itemFlag); // 获取改动的item详情
            else if (itemFlag == -2)
                zhuangyouView.onRefresh(); // 刷新列表
            itemFlag = -1;
        }
    }

    /**
     * Runs the activity's own onResume, including its call to super.onResume, on demand.
     */
    public void onFragmentResume() {
        onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
        // Item 0 opens comment input with the selected comment's author as parent user id; item 1
        // deletes the selected comment and then re-fetches the post at dangqiancaozuopostion. Both
        // read _CurSelPinglun, so a comment must have been tapped first. Returning false lets
        // normal menu processing go on.
        switch (aItem.getItemId()) {
            case 0:
                String parentuserid = _CurSelPinglun.getUser_id();
                zhuangyouView.startCommentInputActivityForResult(parentuserid);
                break;
            case 1:
                NetworkController.ZhuangyouquanShanchuapinglun(this,
                        new ITaskFinishListener() {
                            @Override
                            public void onTaskFinished(TaskResult taskResult) {
                                // A null result or null payload counts as a network error;
                                // otherwise the payload is cast to NULLResult and its message is
                                // shown.
                                if (taskResult != null
                                        && taskResult.retObj != null) {
                                    NULLResult _NULLResult = (NULLResult) taskResult.retObj;

                                    zhuangyouView
                                            .getInfo(dangqiancaozuopostion);
                                    Toast.makeText(ActiveActivity.this,
                                            _NULLResult.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ActiveActivity.this,
                                            R.string.network_error,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, _CurSelPinglun.getId(), DianzhuangApplication
                                .getdUserInfo().getUser_idStr());
                break;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All handling, including the call to super, happens only when data is non-null.
        if (data != null) {
            switch (requestCode) {
                // Returning from PublishActivity with data reloads the feed from page 1.
                case REQUEST_RESULT:
                    zhuangyouView.onRefresh();
                    break;

            }
            // This branch tests resultCode, not requestCode; the comment input screen is opened
            // with request code 1234560 and is expected to answer with this result code.
            if (resultCode == 1234561) {
                if (data != null) {
                    // A missing id reads as -1 and returns from the method, so
                    // super.onActivityResult is not reached on that path.
                    final int id = data.getIntExtra("id", -1); // 庄友圈消息id
                    if (id == -1) {
                        return;
                    }
                    final String userid = data.getStringExtra("userid"); // 评论的用户id
                    final String parentuserid = data
                            .getStringExtra("parent_user_id");
                    final String comment = data.getStringExtra("comment_content");
                    // Posting requires LoginStateUtil.isLogined to be true, and a comment that
                    // TxtUtil.isEmpty reports as empty returns without a request.
                    if (LoginStateUtil.getInstance().isLogined(
                            ActiveActivity.this)) {
                        if (TxtUtil.isEmpty(comment))
                            return;
                        // Sends post id, commenting user, parent user and text as read from the
                        // returned intent; on success only the post at dangqianpinglunposition is
                        // re-fetched.
                        NetworkController.ZhuangyouquanAddPinglun(this,
                                new ITaskFinishListener() {
                                    @Override
                                    public void onTaskFinished(
                                            TaskResult taskResult) {
                                        if (taskResult != null
                                                && taskResult.retObj != null) {
                                            NULLResult _NULLResult = (NULLResult) taskResult.retObj;

                                            // Re-fetch by position, so the feed list must not have
                                            // been reloaded into a different order since the
                                            // comment screen was opened.
                                            zhuangyouView
                                                    .getInfo(dangqianpinglunposition);
                                            Toast.makeText(
                                                    ActiveActivity.this,
                                                    _NULLResult.getMsg(),
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(
                                                    ActiveActivity.this,
                                                    R.string.network_error,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, id, userid, parentuserid, comment);
                    }

                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 功能： 庄友圈
     */
    class ZhuangyouView extends View implements
            XListView.IXListViewListener, View.OnTouchListener {

        private View view;

        private LinearLayout pinglunlayout;

        private Context context = null;
        /**
         * The same list instance is passed to the adapter, so getData and getInfo mutate it in
         * place and then notify the adapter.
         */
        private ArrayList<Zhuangyou> ZhuangyouLists;
        private ZhuangyouAdapter adapter;
        private XListView listView;
        /**
         * Post being commented on, set from dangqianpinglunposition when the comment input screen
         * opens.
         */
        private Zhuangyou zhuangyou = null;
        private ImageView publishDongTai;
        private LoadViewUtils loadViewUtils; // 加载页面
        /**
         * Parent user id for the next reply: "0" for a reply from the comment-count button, or the
         * author of the tapped comment; the choice dialog's reply option reads it.
         */
        private String parentuserid;


        /**
         * Every constructor ends in init, so each instance inflates its layout at construction.
         */
        public ZhuangyouView(Context context) {

            super(context);
            this.context = context;
            init();
        }

        public ZhuangyouView(Context context, AttributeSet attryteSet) {

            super(context, attryteSet);
            this.context = context;
            init();
        }

        public ZhuangyouView(Context context, AttributeSet attryteSet,
                             int defStyle) {

            super(context, attryteSet, defStyle);
            this.context = context;
            init();
        }

        private void init() {
            // Inflated with no parent, so the root has no layout params until the pager adds it.
            view = inflate(getContext(), R.layout.view_zhuangyou_dongtai, null);
            listView = (XListView) view.findViewById(R.id.nearby_pull_refresh_list);
            publishDongTai = (ImageView) view.findViewById(R.id.top_PUblish_dong_tai);
            pinglunlayout = (LinearLayout) view.findViewById(R.id.view_zhuangyou_dongtai_pinglunlayout);
            ZhuangyouLists = new ArrayList<Zhuangyou>();
            adapter = new ZhuangyouAdapter(ZhuangyouLists);
            listView.setAdapter(adapter);
            listView.setXListViewListener(this);
            // Enables pull-down refresh, pull-up load-more and automatic load-more; XListView
            // calls onRefresh and onLoadMore below.
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(true);
            listView.setAutoLoadEnable(true);
            listView.setOnTouchListener(this);
            // The list is shown in its loading state until the first response calls requestSuccess
            // or requesteError.
            loadViewUtils = new LoadViewUtils(view);
            loadViewUtils.requesting(listView);
            // The publish button only opens PublishActivity when isLoginedToLogin returns true;
            // its result comes back through REQUEST_RESULT.
            publishDongTai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (LoginStateUtil.getInstance().isLoginedToLogin(
                            ActiveActivity.this)) {
                        Intent intent = new Intent(ActiveActivity.this,
                                PublishActivity.class);
                        ActiveActivity.this.startActivityForResult(intent, REQUEST_RESULT);
                    }
                }
            });
        }

        @Override
        public void onRefresh() {
            page = 1;
            getData();
        }

        @Override
        public void onLoadMore() {
            page++;
            getData();
        }



        /**
         * Picks the post at dangqianpinglunposition, so callers set that field first; the row
         * buttons and comment taps do. The screen receives the post id, the current user id and
         * the parent user id, and onActivityResult reads the same keys back.
         */
        private void startCommentInputActivityForResult(String parentuserid) {
			if (LoginStateUtil.getInstance().isLoginedToLogin(
					ActiveActivity.this)) {
                this.zhuangyou = ZhuangyouLists.get(dangqianpinglunposition);

                Intent intent = new Intent(ActiveActivity.this,
                        CommentInputActivity.class);
                intent.putExtra("id", zhuangyou.getId());

				intent.putExtra("userid", DianzhuangApplication.getdUserInfo()
                        .getUser_idStr());
                intent.putExtra("parent_user_id", parentuserid);
                ActiveActivity.this.startActivityForResult(intent,
                        1234560);
            }
        }

        /**
         * Requests the current page with PAGE_SIZE. The callback stops both the refresh and
         * load-more indicators whichever one started it, and stamps the refresh time.
         */
        private void getData() {
            NetworkController.getZhuangyouquanlist(context,
                    new ITaskFinishListener() {

                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            listView.stopRefresh();
                            listView.stopLoadMore();
                            listView.setRefreshTime(TimeUtils
                                    .getShowTime(System.currentTimeMillis()));
                            // Success state is applied before the result is checked; on failure
                            // requesteError below replaces it with the error view.
                            loadViewUtils.requestSuccess(listView);
                            if (taskResult != null
                                    && taskResult.retObj != null) {
                                ArrayList<Zhuangyou> resList = (ArrayList<Zhuangyou>) taskResult.retObj;

                                // Page 1 replaces the list, later pages append. A response with no
                                // rows sets NOT_MORE and adds nothing; any rows clear NOT_MORE and
                                // are appended.
                                if (page == 1) {
                                    ZhuangyouLists.clear();
                                }
                                if (resList.size() == 0) {
                                    listView.setNOT_MORE(true);
                                } else {
                                    listView.setNOT_MORE(false);
                                    ZhuangyouLists.addAll(resList);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // Page 1 failures keep page at 1, while later failures roll back
                                // one page. The error view's retry runs getData again with the
                                // current page value.
                                if (page != 1) {
                                    page--;
                                }

                                loadViewUtils.requesteError(listView,
                                        new LoadViewUtils.OnRequestErrorRefreshListener() {

                                            @Override
                                            public void onErrorRefresh() {
                                                getData();
                                            }
                                        });
                            }
                        }
                    }, page, PAGE_SIZE);

        }

        /**
         * Reads the post at position before the request, so position must be a valid index at call
         * time. The reply replaces whatever post is then at that index, by index rather than by
         * id, and redraws the list.
         */
        private void getInfo(final int position) {
            final Zhuangyou _CurZhuangyou = ZhuangyouLists.get(position);
            NetworkController.getZhuangyouquanInfo(ActiveActivity.this,
                    new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            if (taskResult != null
                                    && taskResult.retObj != null) {
                                Zhuangyou _Zhuangyou = (Zhuangyou) taskResult.retObj;
                                ZhuangyouLists.set(position, _Zhuangyou);
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(ActiveActivity.this,
                                        R.string.network_error,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, _CurZhuangyou.getId());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }

        /**
         * Options are built in order, so dialog index 0 is always reply and index 1 exists only
         * when isHaveDelete is true; the switch below relies on that mapping.
         */
        private void showChoiceItem(boolean isHaveDelete) {
            List<String> list = new ArrayList<String>();
            list.add("回复");
            if (isHaveDelete) {
                list.add("删除");
            }
            ChoiceListDialog choiceListDialog = new ChoiceListDialog(context,
                    list);
            // The listener is attached after show, which still works because choices are only
            // delivered on a later tap.
            choiceListDialog.show();
            choiceListDialog.setOnChoiceListItemClickListener(new ChoiceListDialog.OnChoiceListItemClickListener() {
                @Override
                public void onListItemClick(int index) {
                    switch (index) {
                        case 0:
                            // Uses the parentuserid field set by the comment tap that opened this
                            // dialog.
                            startCommentInputActivityForResult(parentuserid);
                            break;
                        case 1:
                            // Same delete flow as context menu item 1: delete _CurSelPinglun, then
                            // re-fetch the post at dangqiancaozuopostion and show the server
                            // message.
                            NetworkController
                                    .ZhuangyouquanShanchuapinglun(
                                            context,
                                            new ITaskFinishListener() {
                                                @Override
                                                public void onTaskFinished(
                                                        TaskResult taskResult) {
                                                    if (taskResult != null
                                                            && taskResult.retObj != null) {
                                                        NULLResult _NULLResult = (NULLResult) taskResult.retObj;

                                                        getInfo(dangqiancaozuopostion); // 获取待改动的item详情
                                                        Toast.makeText(
                                                                context,
                                                                _NULLResult
                                                                        .getMsg(),
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    } else {
                                                        Toast.makeText(
                                                                context,
                                                                R.string.network_error,
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                }
                                            },
                                            _CurSelPinglun.getId(),
                                            DianzhuangApplication.getdUserInfo()
                                                    .getUser_idStr());
                            break;
                    }
                }
            });

        }

        /**
         * The inflated layout, not this View instance, is what initData adds to the pager.
         */
        public View getView() {
            return view;
        }

        private class ZhuangyouAdapter extends BaseAdapter {

            /**
             * Same instance as the outer ZhuangyouLists, so rows reflect outer mutations once
             * notifyDataSetChanged runs.
             */
            private ArrayList<Zhuangyou> ZhuangyouLists = null;
            /**
             * Holder of the row being bound in the current getView call; it is reassigned on every
             * call, and listeners capture position and item instead of it.
             */
            private ViewHolder holder = null;

            /**
             * Width of the image area, taken the first time a row is inflated. A newly inflated
             * row usually reports 0, so it falls back to screen width minus 40 dp; on a 1080 px
             * screen at density 3 that is 1080 - 120 = 960.
             */
            private int layoutWidth = 0;

            /**
             * Keyed by a picture's small-image URL, so the grow-in animation plays once per URL
             * for the life of the adapter, even across refreshes and row recycling.
             */
            private HashMap<String, Boolean> animatedImages; // 记录已播放过出现动画的图片地址

            public ZhuangyouAdapter(ArrayList<Zhuangyou> ZhuangyouLists) {
                this.ZhuangyouLists = ZhuangyouLists;
                animatedImages = new HashMap<String, Boolean>();
            }

            /**
             * Stores only the first value given for a key; later calls with a key already present
             * change nothing.
             */
            private void markAnimated(String key, Boolean animated) {
                if (getAnimated(key) == null) {
                    animatedImages.put(key, animated);
                }
            }

            private Boolean getAnimated(String key) {
                return animatedImages.get(key);
            }

            @Override
            public int getCount() {
                // Count and item lookups allow a null backing list, though the constructor is
                // always given the outer list.
                return ZhuangyouLists != null ? ZhuangyouLists.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return ZhuangyouLists != null ? ZhuangyouLists.get(position)
                        : null;
            }

            /**
             * All rows report as disabled, so the list performs no row selection or item clicks;
             * taps are handled by the listeners on each row's child views.
             */
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return false;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {
                // Captured as final so the listeners created below refer to this row's post even
                // after the row view is recycled for another position.
                final Zhuangyou item = ZhuangyouLists.get(position);
                if (convertView == null) {
                    // Inflated against the parent without attaching, so the row gets layout params
                    // from the list.
                    convertView = getLayoutInflater().inflate(
                            R.layout.row_item_zhuangyouquan_list, parent, false);
                    holder = new ViewHolder();

                    holder.list_item_head_img = (SyncCircleImageView) convertView
                            .findViewById(R.id.list_item_head_img);
                    holder.list_item_name_txt = (TextView) convertView
                            .findViewById(R.id.list_item_name_txt);
                    holder.pinglunshuliang = (TextView) convertView
                            .findViewById(R.id.pinglunshuliang);
                    holder.pinglinlistView = (MyListView) convertView
                            .findViewById(R.id.pinglinlistView);
                    holder.guanzhutxt = (TextView) convertView
                            .findViewById(R.id.guanzhutxt);
                    holder.list_item_signature_txt = (TextView) convertView
                            .findViewById(R.id.list_item_signature_txt);
                    holder.shijianxinxi = (TextView) convertView
                            .findViewById(R.id.shijianxinxi);
                    holder.pinglunbox = (LinearLayout) convertView
                            .findViewById(R.id.row_item_zy_list_pinglun_layout);

                    holder.pinglunLine = convertView
                            .findViewById(R.id.row_item_zy_list_pinglun_line);
                    holder.feed_detail_image_layout = (RelativeLayout) convertView
                            .findViewById(R.id.feed_detail_image_layout);

                    holder.feed_detail_img_1 = (SYNCImageView) convertView
                            .findViewById(R.id.feed_detail_img_1);
                    holder.feed_detail_img_2 = (SYNCImageView) convertView
                            .findViewById(R.id.feed_detail_img_2);
                    holder.feed_detail_img_3 = (SYNCImageView) convertView
                            .findViewById(R.id.feed_detail_img_3);
                    holder.feed_detail_img_4 = (SYNCImageView) convertView
                            .findViewById(R.id.feed_detail_img_4);
                    holder.feed_detail_img_5 = (SYNCImageView) convertView
                            .findViewById(R.id.feed_detail_img_5);
                    holder.feed_detail_img_6 = (SYNCImageView) convertView
                            .findViewById(R.id.feed_detail_img_6);
                    holder.feed_detail_img_7 = (SYNCImageView) convertView
                            .findViewById(R.id.feed_detail_img_7);
                    holder.feed_detail_img_8 = (SYNCImageView) convertView
                            .findViewById(R.id.feed_detail_img_8);
                    holder.feed_detail_img_9 = (SYNCImageView) convertView
                            .findViewById(R.id.feed_detail_img_9);
                    holder.nearby_item_head_sex_img = (ImageView) convertView
                            .findViewById(R.id.nearby_item_head_sex_img);
                    holder.shanchubtn = (ImageView) convertView
                            .findViewById(R.id.shanchubtn);
                    holder.chakanquanwen = (TextView) convertView
                            .findViewById(R.id.chakanquanwen);
                    holder.allLayout = (LinearLayout) convertView
                            .findViewById(R.id.row_item_zhuangyouquan_list_layout);

                    // Only read while inflating a new row; recycled rows keep whatever layoutWidth
                    // was last computed.
                    if (holder.feed_detail_image_layout.getWidth() > 0) {
                        layoutWidth = holder.feed_detail_image_layout
                                .getWidth();
                    } else {
                        layoutWidth = ScreenUtils.getScreenWidth(ActiveActivity.this)
                                - DensityUtil.dip2px(ActiveActivity.this, 40);
                    }

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The comment-count button always starts a top-level comment: it fixes the target
                // post to this row and the parent user id to "0".
                holder.pinglunshuliang
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dangqianpinglunposition = position;
                                parentuserid = "0";
                                startCommentInputActivityForResult("0");
                            }
                        });

                // Opens the post detail screen and stores this row's position in itemFlag, so
                // onResume re-fetches this post when the activity returns while the feed page is
                // current.
                holder.allLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ActiveActivity.this,
								SharesDeatilAcitvity.class);
                        intent.putExtra(THEME_ID_KEY, "" + item.getId());
                        itemFlag = position;
                        ActiveActivity.this.startActivity(intent);
                    }
                });

                // Looks the post up again at click time; the user detail screen opens only when
                // the post's user id is non-empty.
                holder.list_item_head_img
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Zhuangyou itemtmp = ZhuangyouLists
                                        .get(position);
                                if (itemtmp != null) {
                                    String userid = itemtmp
                                            .getUser_id();

                                    if (!userid.isEmpty()) {
                                        Intent intent = new Intent(
                                                ActiveActivity.this,
                                                UserDetailActivity.class);
                                        intent.putExtra("userid",
                                                userid);
                                        ActiveActivity.this.startActivity(intent);

                                    }
                                }
                            }
                        });

                // Built afresh on each bind so index i, from 0 to 8, refers to the i-th picture
                // slot of the row being bound.
                final ArrayList<SYNCImageView> SYNCImageViewArray = new ArrayList<SYNCImageView>();

                // Each of the nine slots opens the image viewer at its own index over the post's
                // full picture list, read from the list when tapped.
                holder.feed_detail_img_1
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Zhuangyou itemtmp = ZhuangyouLists
                                        .get(position);
                                startImageViewer(0, itemtmp.getPics());
                            }
                        });
                holder.feed_detail_img_2
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Zhuangyou itemtmp = ZhuangyouLists
                                        .get(position);
                                startImageViewer(1, itemtmp.getPics());
                            }
                        });
                holder.feed_detail_img_3
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Zhuangyou itemtmp = ZhuangyouLists
                                        .get(position);
                                startImageViewer(2, itemtmp.getPics());
                            }
                        });

                holder.feed_detail_img_4
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Zhuangyou itemtmp = ZhuangyouLists
                                        .get(position);
                                startImageViewer(3, itemtmp.getPics());

                            }
                        });
                holder.feed_detail_img_5
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Zhuangyou itemtmp = ZhuangyouLists
                                        .get(position);
                                startImageViewer(4, itemtmp.getPics());
                            }
                        });
                holder.feed_detail_img_6
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Zhuangyou itemtmp = ZhuangyouLists
                                        .get(position);
                                startImageViewer(5, itemtmp.getPics());
                            }
                        });

                holder.feed_detail_img_7
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Zhuangyou itemtmp = ZhuangyouLists
                                        .get(position);
                                startImageViewer(6, itemtmp.getPics());
                            }
                        });
                holder.feed_detail_img_8
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Zhuangyou itemtmp = ZhuangyouLists
                                        .get(position);
                                startImageViewer(7, itemtmp.getPics());
                            }
                        });
                holder.feed_detail_img_9
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Zhuangyou itemtmp = ZhuangyouLists
                                        .get(position);
                                startImageViewer(8, itemtmp.getPics());
                            }
                        });

                SYNCImageViewArray.add(holder.feed_detail_img_1);
                SYNCImageViewArray.add(holder.feed_detail_img_2);
                SYNCImageViewArray.add(holder.feed_detail_img_3);
                SYNCImageViewArray.add(holder.feed_detail_img_4);
                SYNCImageViewArray.add(holder.feed_detail_img_5);
                SYNCImageViewArray.add(holder.feed_detail_img_6);
                SYNCImageViewArray.add(holder.feed_detail_img_7);
                SYNCImageViewArray.add(holder.feed_detail_img_8);
                SYNCImageViewArray.add(holder.feed_detail_img_9);
                // The sex icon is hidden on every row.
                holder.nearby_item_head_sex_img.setVisibility(View.GONE);
                // The comment-count button, delete button and like button carry the post as a tag;
                // the like and delete listeners read it back with v.getTag().
                holder.pinglunshuliang.setTag(item);
                holder.shanchubtn.setTag(item);
                holder.list_item_name_txt.setText(item.getUsername());
                holder.pinglunshuliang.setText("" + item.getPinglun_count());
                holder.guanzhutxt.setText("" + item.getLike_count());

                holder.guanzhutxt.setTag(item);

                holder.list_item_signature_txt.setText(item.getTitle());
                holder.shijianxinxi.setText(item.getAddtime());


                // A null or empty avatar URL shows the default drawable; otherwise it loads from
                // the URL with the same drawable as placeholder.
                if (item.getUserphoto() == null
                        || item.getUserphoto().length() == 0) {
                    holder.list_item_head_img
                            .setImageResource(R.drawable.feed_image_default);
                } else {
                    holder.list_item_head_img.loadImageFromURL(
                            item.getUserphoto(),
                            R.drawable.feed_image_default);
                }
                // With pictures, each of the nine slots is shown with picture i when i is below
                // the picture count and hidden otherwise. Each slot is sized to (layoutWidth - 2 *
                // 5 dp) / 3; with layoutWidth 960 and 5 dp = 15 px that is (960 - 30) / 3 = 310 px
                // square.
                if (item.getPics() != null && item.getPics().size() > 0) {
                    holder.feed_detail_image_layout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 9; i++) {
                        if (i < item.getPics().size()) {
                            // A URL already in animatedImages as true is loaded without animation;
                            // an unseen URL takes the else branch, which also plays the grow-in
                            // animation and then records the URL.
                            Boolean animated = getAnimated(item.getPics()
                                    .get(i).getSmallImg());
                            if (animated != null && animated == true) {
                                int marg = DensityUtil.dip2px(
                                        ActiveActivity.this, 5);
                                ViewGroup.LayoutParams params = SYNCImageViewArray
                                        .get(i).getLayoutParams();
                                params.width = (layoutWidth - marg * 2) / 3;
                                params.height = (layoutWidth - marg * 2) / 3;
                                SYNCImageViewArray.get(i).setLayoutParams(params);
                                // Clears any animation still attached from the post this recycled
                                // row showed before.
                                SYNCImageViewArray.get(i).clearAnimation();
                                SYNCImageViewArray.get(i).loadImageFromURL(
                                        item.getPics().get(i).getSmallImg(),
                                        R.drawable.feed_image_default);
                                SYNCImageViewArray.get(i).setVisibility(
                                        View.VISIBLE);
                            } else {
                                int marg = DensityUtil.dip2px(
                                        ActiveActivity.this, 5);
                                ViewGroup.LayoutParams params = SYNCImageViewArray
                                        .get(i).getLayoutParams();
                                params.width = (layoutWidth - marg * 2) / 3;
                                params.height = (layoutWidth - marg * 2) / 3;
                                SYNCImageViewArray.get(i).setLayoutParams(params);
                                SYNCImageViewArray.get(i).clearAnimation();
                                SYNCImageViewArray.get(i).loadImageFromURL(
                                        item.getPics().get(i).getSmallImg(),
                                        R.drawable.feed_image_default);
                                SYNCImageViewArray.get(i).setVisibility(
                                        View.VISIBLE);
                                // Scale animation from the anim resources with an overshoot
                                // interpolator of tension 1.0, so the picture grows slightly past
                                // full size before settling.
                                Animation animation = AnimationUtils
                                        .loadAnimation(ActiveActivity.this,
                                                R.anim.scale_05_to_1);
                                animation.setInterpolator(new OvershootInterpolator(
                                        1.0f));
                                SYNCImageViewArray.get(i).startAnimation(
                                        animation);
                                // Recorded after the animation starts, so the next bind of the
                                // same URL skips it.
                                markAnimated(item.getPics().get(i)
                                        .getSmallImg(), true);
                            }

                        } else {
                            SYNCImageViewArray.get(i).setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.feed_detail_image_layout.setVisibility(View.GONE);
                }

                // Liking requires isLoginedToLogin to pass. It sends the tagged post's id and the
                // current user id, then re-fetches this row's position so the like count and
                // avatar strip update.
                holder.guanzhutxt
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (LoginStateUtil.getInstance()
                                        .isLoginedToLogin(ActiveActivity.this)) {
                                    final Zhuangyou _zhuangyou = (Zhuangyou) v
                                            .getTag();

                                    NetworkController.Zhuangyouquandanzan(
                                            ActiveActivity.this,
                                            new ITaskFinishListener() {
                                                @Override
                                                public void onTaskFinished(
                                                        TaskResult taskResult) {
                                                    if (taskResult != null
                                                            && taskResult.retObj != null) {
                                                        NULLResult _NULLResult = (NULLResult) taskResult.retObj;
                                                        getInfo(position);

                                                        Toast.makeText(
                                                                ActiveActivity.this,
                                                                _NULLResult
                                                                        .getMsg(),
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    } else {
                                                        Toast.makeText(
                                                                ActiveActivity.this,
                                                                R.string.network_error,
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                }
                                            },
                                            _zhuangyou.getId(),
                                            DianzhuangApplication.getdUserInfo()
                                                    .getUser_idStr());
                                }
                            }
                        });

                // When logged in, the delete button is shown only on posts whose user id equals
                // the current user's id string and hidden on all others; when logged out this
                // block does not touch its visibility.
                if (LoginStateUtil.getInstance()
                        .isLogined(ActiveActivity.this)) {
                    if (DianzhuangApplication.getdUserInfo().getUser_idStr()
                            .equals(item.getUser_id())) {
                        holder.shanchubtn.setVisibility(View.VISIBLE);
                    } else {
                        holder.shanchubtn.setVisibility(View.GONE);
                    }
                }

                // Deleting asks for confirmation in a HintDialog, then sends the tagged post's id
                // with the current user id and reloads the feed from page 1 on success.
                holder.shanchubtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Zhuangyou _zhuangyou = (Zhuangyou) v.getTag();
                        if (LoginStateUtil.getInstance().isLoginedToLogin(
                                ActiveActivity.this)) {
                            HintDialog hintDialog = new HintDialog(
                                    ActiveActivity.this);
                            hintDialog.setContentString("确定删除选定分享？");
                            hintDialog
                                    .setOnEnterClickListener(new OnEnterClickListener() {
                                        @Override
                                        public void onEnter() {
                                            NetworkController.shanchufenxiang(ActiveActivity.this,
                                                    new ITaskFinishListener() {
                                                        @Override
                                                        public void onTaskFinished(
                                                                TaskResult taskResult) {
                                                            if (taskResult != null
                                                                    && taskResult.retObj != null) {
                                                                NULLResult _NULLResult = (NULLResult) taskResult.retObj;
                                                                Toast.makeText(ActiveActivity.this,
                                                                        _NULLResult
                                                                                .getMsg(),
                                                                        Toast.LENGTH_SHORT)
                                                                        .show();
                                                                onRefresh();
                                                            } else {
                                                                Toast.makeText(
                                                                        ActiveActivity.this,
                                                                        R.string.network_error,
                                                                        Toast.LENGTH_SHORT)
                                                                        .show();
                                                            }
                                                        }
                                                    },
                                                    _zhuangyou.getId(),
                                                    DianzhuangApplication.getdUserInfo().getUser_idStr());
                                        }
                                    });
                            hintDialog.show();
                        }
                    }
                });

                // Cleared on every bind because a recycled row still holds the previous post's
                // avatars.
                holder.pinglunbox.removeAllViews();
                // The avatar strip appears only when the like count is positive, and draws at most
                // the first nine entries of getDianzanlist.
                if (item.getLike_count() > 0) {
                    holder.pinglunbox.setVisibility(View.VISIBLE);
                    holder.pinglunLine.setVisibility(View.VISIBLE);
                    // Avatar size is (layoutWidth - 10 * 5 dp) / 10; with layoutWidth 960 and 5 dp
                    // = 15 px, that is (960 - 150) / 10 = 81 px.
                    int w = (layoutWidth - DensityUtil.dip2px(
                            ActiveActivity.this, 5) * (10)) / 10;
                    for (int i = 0; i < item.getDianzanlist().size()
                            && i < 9; i++) {
                        View zanView = getLayoutInflater().inflate(
                                R.layout.view_zan_user_head, null);
                        SyncCircleImageView zanHead = (SyncCircleImageView) zanView
                                .findViewById(R.id.view_zan_user_head_img);
                        ViewGroup.LayoutParams params = zanHead
                                .getLayoutParams();
                        params.width = w;
                        params.height = w;

                        zanHead.setLayoutParams(params);
                        holder.pinglunbox.addView(zanView);
                        String url = item.getDianzanlist().get(i)
                                .getProfile_image_url();
                        // A null or empty URL shows the default drawable; otherwise the avatar
                        // loads from the URL with the same placeholder.
                        if (url != null && !url.equals("") && url.length() != 0) {
                            zanHead.loadImageFromURL(url,
                                    R.drawable.feed_image_default);
                        } else {
                            zanHead.setImageResource(R.drawable.feed_image_default);
                        }

                    }
                } else {
                    holder.pinglunbox.setVisibility(View.GONE);
                    holder.pinglunLine.setVisibility(View.GONE);
                }

                // Each bind copies the post's comments into a new list and a new
                // ZhuangyouPinglunAdapter, so the nested list never shares a list with the post
                // object.
                if (item.getPinglunlist() != null
                        && item.getPinglunlist().size() > 0) {
                    holder.pinglinlistView.setVisibility(View.VISIBLE);
                    final ArrayList<Pinglun> PinglunList = new ArrayList<Pinglun>();
                    PinglunList.addAll(item.getPinglunlist());
                    holder.pinglinlistView.setAdapter(new ZhuangyouPinglunAdapter(
                            context, PinglunList));

                    // A comment tap records the comment and points both position fields at this
                    // row before the login check. When logged in, the comment's author becomes
                    // parentuserid, and delete is offered only when that author is the current
                    // user.
                    holder.pinglinlistView
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int positionchild, long id) {
                                    _CurSelPinglun = PinglunList
                                            .get(positionchild);
                                    dangqiancaozuopostion = position;
                                    dangqianpinglunposition = position;
                                    if (LoginStateUtil.getInstance()
                                            .isLoginedToLogin(
                                                    ActiveActivity.this)) {
                                        parentuserid = _CurSelPinglun
                                                .getUser_id();
                                        boolean isHaveDelete;
                                        if (parentuserid
                                                .equals(DianzhuangApplication
                                                        .getdUserInfo()
                                                        .getUser_idStr())) {
                                            isHaveDelete = true;
                                        } else {
                                            isHaveDelete = false;
                                        }
                                        showChoiceItem(isHaveDelete);
                                    }

                                }
                            });
                    // Sets the nested list's height from its children so all comments show inside
                    // the outer list row.
                    LvHeightUtil
                            .setListViewHeightBasedOnChildren(holder.pinglinlistView);
                } else {
                    holder.pinglinlistView.setVisibility(View.GONE);
                }

                return convertView;
            }

            /**
             * Delegates to ImageUtil with the activity as context, the tapped slot index and the
             * post's picture list.
             */
            private void startImageViewer(int position,
                                          ArrayList<Image> ImageList) {
                ImageUtil.startImageViewer(ActiveActivity.this, position,
                        ImageList);
            }

            /**
             * Caches the row's child views so a recycled row skips findViewById.
             */
            private class ViewHolder {
                public SyncCircleImageView list_item_head_img;
                public TextView list_item_name_txt;

                public SYNCImageView feed_detail_img_1;
                public SYNCImageView feed_detail_img_2;
                public SYNCImageView feed_detail_img_3;
                public SYNCImageView feed_detail_img_4;
                public SYNCImageView feed_detail_img_5;
                public SYNCImageView feed_detail_img_6;
                public SYNCImageView feed_detail_img_7;
                public SYNCImageView feed_detail_img_8;
                public SYNCImageView feed_detail_img_9;

                public TextView pinglunshuliang;
                public MyListView pinglinlistView;
                public TextView guanzhutxt;
                public TextView chakanquanwen;
                public TextView list_item_signature_txt;
                public TextView shijianxinxi;
                public ImageView shanchubtn;
                public ImageView nearby_item_head_sex_img;

                public LinearLayout pinglunbox;

                public RelativeLayout feed_detail_image_layout;
                public LinearLayout allLayout;

                public View pinglunLine;

            }

        }
    }

    /**
     * 功能：资讯
     */
    class ZixunView extends View implements XListView.IXListViewListener {

        private Context context = null;
        private View view;
        private XListView newsListView;
        private List<DianZhuangNews> list;
        private ZixunAdapter zixunAdapter;
        private LoadViewUtils loadViewUtils; // 加载页面
        /**
         * Shadows the activity's static page, so paging here is independent of the feed.
         */
        private int page = 1;

        public ZixunView(Context context) {
            super(context);
            this.context = context;
            init();
        }

        public ZixunView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.context = context;
            init();
        }

        public ZixunView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            this.context = context;
            init();
        }

        /**
         * getData runs before the adapter is created and assigned, while its callback calls
         * zixunAdapter.notifyDataSetChanged; this order works only when the callback runs after
         * init has returned.
         */
        private void init() {
            view = inflate(getContext(), R.layout.view_zi_xun, null);
            newsListView = (XListView) view.findViewById(R.id.frg_zixun_listview);

            list = new ArrayList<DianZhuangNews>();
            loadViewUtils = new LoadViewUtils(view);
            loadViewUtils.requesting(newsListView);
            getData();
            zixunAdapter = new ZixunAdapter(list);
            newsListView.setAdapter(zixunAdapter);
            newsListView.setXListViewListener(this);

        }

        @Override
        public void onRefresh() {
            page = 1;
            getData();
        }

        @Override
        public void onLoadMore() {
            page++;
            getData();
        }

        /**
         * Requests only the page number. The callback stops both list indicators and stamps the
         * refresh time before checking the result.
         */
        private void getData() {
            NetworkController.getDianZhuangNews(context,
                    new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            newsListView.stopRefresh();
                            newsListView.stopLoadMore();
                            newsListView.setRefreshTime(TimeUtils
                                    .getShowTime(System.currentTimeMillis()));
                            if (taskResult != null
                                    && taskResult.retObj != null) {
                                ArrayList<DianZhuangNews> resList = (ArrayList<DianZhuangNews>) taskResult.retObj;
                                if (page == 1)
                                    list.clear();
                                list.addAll(resList);
                                // A page of 10 rows or fewer turns pull-up loading off; a larger
                                // page only clears NOT_MORE. For example, 8 rows disables
                                // load-more, and 0 rows also sets NOT_MORE.
                                if (resList.size() <= 10) {
                                    newsListView.setPullLoadEnable(false);
                                } else {
                                    newsListView.setNOT_MORE(false);
                                }
                                if (resList.size() == 0) {
                                    newsListView.setNOT_MORE(true);
                                }
                                zixunAdapter.notifyDataSetChanged();
                                // After a successful response, a list that is still empty overall
                                // switches to the empty-result view with a fixed message.
                                loadViewUtils.requestSuccess(newsListView);

                                if (list.size() == 0)
                                    loadViewUtils.requestedZero(newsListView,
                                            "服务器还没有数据！");
                            } else {
                                // Same rollback as the feed: later pages step back one on failure,
                                // and the error view's retry calls getData again.
                                if (page != 1)
                                    page--;
                                loadViewUtils.requesteError(newsListView,
                                        new LoadViewUtils.OnRequestErrorRefreshListener() {
                                            @Override
                                            public void onErrorRefresh() {
                                                getData();
                                            }
                                        });
                            }
                        }
                    }, page);

        }

        public View getView() {
            return view;
        }


        /**
         * getView reads the outer list field rather than mList; both refer to the same list
         * object, since the constructor receives that list.
         */
        public class ZixunAdapter extends BaseAdapter {

            private List<DianZhuangNews> mList;
            private ViewHolder holder = null;

            public ZixunAdapter(List<DianZhuangNews> list) {
                this.mList = list;
            }

            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object getItem(int i) {
                return mList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Inflated through the activity's layoutInflater with no parent.
                    convertView = layoutInflater.inflate(
                            R.layout.view_item_zixun_huodong, null);
                    holder = new ViewHolder();
                    holder.newsItem = (LinearLayout) convertView
                            .findViewById(R.id.view_item_zixun_huodong_ll_news_item);
                    holder.newsTitle = (TextView) convertView
                            .findViewById(R.id.view_item_zixun_huodong_tv_news_title);
                    holder.newsContent = (TextView) convertView
                            .findViewById(R.id.view_item_zixun_huodong_tv_news_content);
                    holder.newsIcon = (SYNCImageView) convertView
                            .findViewById(R.id.view_item_zixun_huodong_iv_image);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.newsTitle.setText(list.get(position).getTitle());
                holder.newsContent.setText(list.get(position).getIntro());
                // The icon only loads when the item has a non-null image URL.
                if (list.get(position).getImg() != null) {
                    holder.newsIcon.loadImageFromURL(list.get(position).getImg());
                }
                // The target address is built from the system property dianzhuang.web.url, or its
                // built-in default base, plus the item id; the user id is appended only when
                // logged in. DZNewsWebviewActivity receives the address, flag 2 and the item
                // itself.
                holder.newsItem.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String activeUrl;
                        if (!LoginStateUtil.getInstance().isLogined(context)) {
                            activeUrl = System.getProperty("dianzhuang.web.url", "http://api.example/") + "index.php?m=app_server&c=api_web&a=official_info&info_id="
                                    + list.get(position).getId();
                        } else {
                            activeUrl = System.getProperty("dianzhuang.web.url", "http://api.example/") + "index.php?m=app_server&c=api_web&a=official_info&info_id="
                                    + list.get(position).getId() + "&user_id="
                                    + DianzhuangApplication.getdUserInfo().getUser_id();
                        }
                        Intent intent = new Intent(context,
                                DZNewsWebviewActivity.class);
                        intent.putExtra("newsUrl", activeUrl);
                        intent.putExtra("flag", 2);
                        // The cast makes the item a Serializable extra; it throws
                        // ClassCastException if DianZhuangNews does not implement Serializable.
                        intent.putExtra("zixun", (Serializable) list.get(position));

                        ActiveActivity.this.startActivity(intent);
                    }
                });
                return convertView;
            }

            class ViewHolder {
                private LinearLayout newsItem;
                private TextView newsTitle;
                private TextView newsContent;
                private SYNCImageView newsIcon;
            }
        }

    }

    /**
     * 功能：活动
     */
    class HuodongView extends View implements XListView.IXListViewListener {

        /**
         * Root of the inflated layout, passed to the pager through getView.
         */
        private LinearLayout view;
        private Context context = null;
        private XListView listview;
        private List<DianZhuangActive> list;
        private HuodongAdapter adapter;
        private int page = 1;
        private LoadViewUtils loadViewUtils; // 加载页面

        public HuodongView(Context context) {
            super(context);
            this.context = context;
            init();
        }

        public HuodongView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.context = context;
            init();
        }

        public HuodongView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            this.context = context;
            init();
        }

        /**
         * Inflates through the activity's layoutInflater field, so initView must have set it. As
         * in ZixunView, getData starts before the adapter is assigned, and the callback needs the
         * adapter to exist when it runs.
         */
        private void init() {
            list = new ArrayList<>();
            view = (LinearLayout) layoutInflater.inflate(R.layout.view_item_zixun_header, null);
            listview = (XListView) view.findViewById(R.id.act_dz_active_listview);
            loadViewUtils = new LoadViewUtils(view);
            loadViewUtils.requesting(listview);
            getData();
            adapter = new HuodongAdapter(ActiveActivity.this, list);
            listview.setAdapter(adapter);
            listview.setXListViewListener(this);

        }

        /**
         * The indicators are stopped and the time stamped when the request starts, before any
         * response; only the page number is sent.
         */
        private void getData() {
            listview.stopRefresh();
            listview.stopLoadMore();
            listview.setRefreshTime(TimeUtils.getShowTime(System
                    .currentTimeMillis()));
            NetworkController.getDianZhuangActive(ActiveActivity.this,
                    new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            if (taskResult != null
                                    && taskResult.retObj != null) {
                                ArrayList<DianZhuangActive> resList = (ArrayList<DianZhuangActive>) taskResult.retObj;
                                if (page == 1)
                                    list.clear();
                                list.addAll(resList);
                                // Same thresholds as the news list: 10 rows or fewer disables
                                // pull-up loading, more than 10 clears NOT_MORE, and 0 rows also
                                // sets NOT_MORE.
                                if (resList.size() <= 10) {
                                    listview.setPullLoadEnable(false);
                                } else {
                                    listview.setNOT_MORE(false);
                                }
                                if (resList.size() == 0) {
                                    listview.setNOT_MORE(true);
                                }
                                adapter.notifyDataSetChanged();
                                loadViewUtils.requestSuccess(listview);

                            } else {
                                // Later pages step back one on failure; page 1 stays at 1, and the
                                // error view's retry calls getData again.
                                if (page != 1)
                                    page--;

                                loadViewUtils.requesteError(listview,
                                        new LoadViewUtils.OnRequestErrorRefreshListener() {

                                            @Override
                                            public void onErrorRefresh() {
                                                getData();
                                            }
                                        });
                            }
                        }
                    }, page);
        }

        @Override
        public void onRefresh() {
            page = 1;
            getData();
        }

        @Override
        public void onLoadMore() {
            page++;
            getData();
        }

        public View getView() {
            return view;
        }

        /**
         * Inflates rows with the activity's LayoutInflater taken at construction, and reads items
         * from the list it was given.
         */
        class HuodongAdapter extends BaseAdapter {

            private List<DianZhuangActive> mList;
            private LayoutInflater layoutInflater;

            public HuodongAdapter(Context context, List<DianZhuangActive> list) {
                this.mList = list;
                this.layoutInflater = getLayoutInflater();
            }

            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object getItem(int i) {
                return mList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {
                ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = layoutInflater.inflate(
                            R.layout.act_dz_active_list_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.activePlace = (TextView) convertView
                            .findViewById(R.id.act_dz_active_list_item_tv_activePlace);
                    viewHolder.activeIntro = (TextView) convertView
                            .findViewById(R.id.act_dz_active_list_item_tv_activeIntro);
                    viewHolder.activePeople = (TextView) convertView
                            .findViewById(R.id.act_dz_active_list_item_tv_activePeople);
                    viewHolder.activeTitle = (TextView) convertView
                            .findViewById(R.id.act_dz_active_list_item_tv_activeTitle);
                    viewHolder.activeState = (ImageView) convertView
                            .findViewById(R.id.act_dz_active_list_item_iv_activeState);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // The click target is looked up on each bind, not kept in the holder. Its listener
                // builds the address from the dianzhuang.web.url property and the item's aid, adds
                // the user id only when logged in, and opens DZNewsWebviewActivity with flag 1 and
                // the item as Serializable.
                convertView.findViewById(R.id.act_dz_active_list_item)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String activeUrl;
                                if (!LoginStateUtil.getInstance().isLogined(
                                        context)) {
                                    activeUrl = System.getProperty("dianzhuang.web.url", "http://api.example/") + "index.php?m=app_server&c=api_web&a=official_activity&aid="
                                            + mList.get(position).getAid();
                                } else {
                                    activeUrl = System.getProperty("dianzhuang.web.url", "http://api.example/") + "index.php?m=app_server&c=api_web&a=official_activity&aid="
                                            + mList.get(position).getAid()
                                            + "&user_id="
                                            + DianzhuangApplication.getdUserInfo()
                                            .getUser_id();
                                }
                                Intent intent = new Intent(ActiveActivity.this,
                                        DZNewsWebviewActivity.class);
                                intent.putExtra("newsUrl", activeUrl);
                                intent.putExtra("newAcitve",
                                        (Serializable) mList.get(position));
                                intent.putExtra("flag", 1);
                                ActiveActivity.this.startActivity(intent);
                            }
                        });
                viewHolder.activeTitle.setText(mList.get(position).getTitle());
                viewHolder.activeIntro.setText(mList.get(position).getIntro());
                viewHolder.activePlace
                        .setText(mList.get(position).getAddress());
                // The participant count is shown with a fixed text suffix appended.
                viewHolder.activePeople.setText(mList.get(position)
                        .getAypt_sum() + "人参加");
                // The state string goes through TxtUtil.getInteger; 0, 1 and 2 each select one of
                // three status drawables, and any other value leaves the icon as the recycled row
                // had it.
                switch (TxtUtil.getInteger(mList.get(position).getState())) {
                    case 0:
                        viewHolder.activeState
                                .setImageResource(R.drawable.ic_not_start);
                        break;
                    case 1:
                        viewHolder.activeState
                                .setImageResource(R.drawable.ic_activitying);
                        break;
                    case 2:
                        viewHolder.activeState
                                .setImageResource(R.drawable.ic_activityed);
                        break;
                }

                return convertView;
            }

            class ViewHolder {
                TextView activeTitle;
                TextView activeIntro;
                TextView activePlace;
                TextView activePeople;
                ImageView activeState;
            }

        }
    }
}
