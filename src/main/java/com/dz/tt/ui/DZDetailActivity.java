/*
 * Shows the details of one charging station, starting from the DianzhuangBase passed in the intent
 * and then filling in a full Dianzhuang record fetched from the network. A ViewPager holds two to
 * four pages, each built by an inner class: a slot list, a rental car list (only when is_rent is
 * "1"), a station info page and a comments page. Which pages exist depends on is_active and
 * is_rent, and the same page-index mapping is repeated in onClick, onPageScrolled and
 * onPageSelected. Vertical drags on the activity or on any page go through shared gesture fields
 * and slide the whole layout up to hide the header, or back down, driven by ScrollerUtils. The
 * activity also handles favouriting, error reports, navigation, and the photo selections that come
 * back through onActivityResult to be recompressed and uploaded.
 */
package com.dz.tt.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.activity.ChatActivity;
import com.dz.tt.adapter.DZDetailViewPagerAdapter;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.DZEv;
import com.dz.tt.model.DZUserIcon;
import com.dz.tt.model.Dianzhuang;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.model.DianzhuangPinglun;
import com.dz.tt.model.RentalCarInfo;
import com.dz.tt.model.ReportErrorType;
import com.dz.tt.model.Seeker;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.adapter.DianzhuangPinglunAdapter;
import com.dz.tt.ui.dialog.ChoiceListDialog;
import com.dz.tt.ui.dialog.DZAdviceDialog;
import com.dz.tt.ui.dialog.HintDialog;
import com.dz.tt.ui.dialog.Interface.OnEnterClickListener;
import com.dz.tt.ui.dialog.ReportOtherDialog;
import com.dz.tt.ui.dialog.WaitDialog;
import com.dz.tt.ui.view.SYNCImageView;
import com.dz.tt.utils.BitmapUtil;
import com.dz.tt.utils.DensityUtil;
import com.dz.tt.utils.DistanceUtils;
import com.dz.tt.utils.ImageUtil;
import com.dz.tt.utils.LoadViewUtils;
import com.dz.tt.utils.LocationUtil;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.NaviUtils;
import com.dz.tt.utils.PreferencesManager;
import com.dz.tt.utils.ScreenUtils;
import com.dz.tt.utils.ScrollerUtils;
import com.dz.tt.utils.StorageUtil;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.utils.ViewPrepared;
import com.dz.tt.widget.SyncCircleImageView;
import com.dz.tt.widget.xlistview.XListView;
import com.dz.tt.model.Image;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 电桩详情页面 Activity
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DZDetailActivity extends BaseNewActivity implements View.OnClickListener,ViewPager.OnPageChangeListener ,ScrollerUtils.OnScrollerUtilsListener {
    /**
     * Intent extra key under which the caller must put a Serializable DianzhuangBase. initView
     * reads it, and almost every later method dereferences dianzhuangBase without a null check, so
     * the activity depends on this extra being present.
     */
    public static String DIANZHUANG_BASE_KEY="dianzhuang_base_key";

    /**
     * Header widgets and the tab labels. zwBtn, leaseBtn, picsBtn and commentBtn act as tabs:
     * clicking one moves the pager, and onPageSelected recolours them so the active page's tab
     * uses the main colour and the rest are grey.
     */
    private TextView nameTxt,addressTxt,zwBtn,leaseBtn, picsBtn, commentBtn,typeTextView,distance;
    /**
     * The ic_* views are port-type badges that setValue makes visible by charge port type. arrow
     * is the indicator that onPageScrolled slides under the active tab, and up_img only receives
     * the activity's click listener.
     */
    private ImageView arrow,ic_our,ic_tesla,ic_gb,ic_byd,ic_other,up_img;
    private RelativeLayout navBtn,allLayout;
    private LinearLayout collectBtn;
    private TextView collectTxt;
    private LinearLayout errorBtn,icLayout;
    private ImageView collectionImg;

    private ViewPager viewPager;
    /**
     * Page layouts in the order they are handed to the pager adapter. Their order defines every
     * tab index used elsewhere, so a change here must be mirrored in onClick, onPageScrolled and
     * onPageSelected.
     */
    private List<View> views = null;
    /**
     * Single Intent shared by the slot list's booking buttons. Each click calls setClass and
     * putExtra on this same object rather than a new one, so extras from an earlier click stay on
     * it.
     */
    private Intent intent;
    private DZDetailViewPagerAdapter pagerAdapter;
    private int dianzhuangid;
    /**
     * Screen width in pixels, read once in initData. onPageScrolled divides it by the tab count to
     * place the arrow.
     */
    private int ScreenWidth = 0;
    private final String IMAGE_TYPE = "image/*";
    private static final int REQUEST_PHOTO = 1003;
    /**
     * Paths of the recompressed copies made from the latest image selection. It is cleared and
     * refilled per result, and the upload callbacks compare their index with its size to recognise
     * the last upload.
     */
    private ArrayList<String> allPath;
    /**
     * Also set to a new empty list in initData.
     */
    private ArrayList<String> bitmapPaths=null;
    private ArrayList<String> mSelectPath;
    /**
     * Path of the upload most recently scheduled by the loop in onActivityResult. The upload
     * callbacks themselves do not read it.
     */
    private String newPath = null;
    private Bitmap avatarBitmap;
    private Dianzhuang dianzhuang;
    private DianzhuangBase dianzhuangBase;
    private LinearLayout upLayout;
    /**
     * Measured height of the collapsible header in pixels, captured on the first pre-draw pass. It
     * is the distance the whole layout moves when sliding up or down.
     */
    private int uplayoutHeight=0;
    /**
     * SWidth is the screen width and SHeight the screen height minus the status bar. verticalMove
     * uses them to enlarge allLayout before it slides up.
     */
    private int SWidth=0,SHeight=0;
    /**
     * Left at 0 below API 19. On newer versions it is subtracted from the slide distance, so the
     * part of the header under the translucent status bar stays on screen.
     */
    private int statusHeight=0;

    private boolean hasMeasured=false;
    /**
     * Null until the first pre-draw pass creates it. verticalMove writes height and width into
     * this object before applying it, and onScrollerEnd replaces it with a fresh MATCH_PARENT
     * instance after sliding back down.
     */
    private android.widget.FrameLayout.LayoutParams params=null;
    private ScrollerUtils scrollerUtils=null;
    /**
     * True while the header is showing. It changes only in onScrollerEnd, after an animation
     * finishes, so every touch handler decides the allowed direction from the state before the
     * slide.
     */
    private boolean isUpShow = true;
    /**
     * Set to false when a slide starts and back to true on ACTION_UP, so one gesture can start at
     * most one slide. MOVE events that arrive after the start are ignored until the finger lifts.
     */
    private boolean scrollAble = true;
    /**
     * 0 when nobody is logged in. Otherwise it holds the logged-in user's id, which getData sends
     * so the server can return per-user fields such as the favourite flag.
     */
    private int user_id=0;
    /**
     * Gesture fields shared by the activity's onTouchEvent and every page's touch listener.
     * ACTION_DOWN in any of them resets the origin and distances, and MOVE events measure from
     * that origin.
     */
    private float disX = 0;
    private float disY = 0;
    private float downX = 0;
    private float downY = 0;
    /**
     * 1 for an upward drag and 2 for a downward drag, 0 before any vertical drag. verticalMove,
     * onScrolling and onScrollerEnd all switch on it, so the touch handlers stop updating it while
     * scrollerUtils.IS_SCROLLING is true, which keeps an animation from changing direction
     * halfway.
     */
    private int DRAG_DIRCTION = 0;
    private final static int REQUEST_IMAGE = 1000;


    public final static int REQUEST_RESULT = 8800;
    private static final int DATE_DIALOG = 0;

    /**
     * Controllers for the four possible pages. They are created in initData before getData runs,
     * because its callback calls interactView and picsView directly.
     */
    private InteractView interactView;
    private LeaseView leaseView;
    private ZhuangweiView zwView;
    private InfoView picsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setLayoutID() {
        return R.layout.act_dz_detail;
    }

    /**
     * Fetches the full station record for the current user and location. On success it stores
     * dianzhuang and reruns setValue so the port icon and favourite state appear, then lets the
     * info and comments pages finish. On failure or an empty result the info page shows an error
     * whose retry calls this method again.
     */
    private void getData(){
        // The position comes from the application object, not from LocationUtil, which setValue
        // and InteractView use.
        String latitude = DianzhuangApplication.getsLocation().getLat();
        String longitude = DianzhuangApplication.getsLocation().getLng();
        NetworkController.getDianzhuangInfo(this, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                if(taskResult!=null&&taskResult.retObj!=null){
                    dianzhuang=(Dianzhuang)taskResult.retObj;
                    // setValue runs before picsView.createListView(1), so the header already
                    // reflects the fetched record when the info page reads it.
                    setValue();
                    // The comments list gets its touch and scroll listeners only after the record
                    // has arrived. Until then, drags on that list do not slide the header.
                    interactView.createListview();
                    picsView.createListView(1);
                }else{
                    picsView.createListView(2);
                    Toast.makeText(DZDetailActivity.this,R.string.network_error,Toast.LENGTH_SHORT).show();
                }

            }
        }, user_id, TxtUtil.getInteger(dianzhuangBase.getCharge_station_id()), latitude, longitude);
    }

    @Override
    protected void onStart() { super.onStart(); }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTopBar();
        // Everything else in initView, initData and onResume reads this base object. The full
        // Dianzhuang record is only available after getData's callback.
        dianzhuangBase = (DianzhuangBase) getIntent().getSerializableExtra(DIANZHUANG_BASE_KEY);
        // TxtUtil converts the station id string to an int. The same conversion is repeated
        // wherever the id is sent to the server.
        dianzhuangid = TxtUtil.getInteger(dianzhuangBase.getCharge_station_id());
        // A logged-out user keeps user_id 0. getData passes that value to the server as is.
        if(LoginStateUtil.getInstance().isLogined(this)){
            user_id = DianzhuangApplication.getdUserInfo().getUser_id();
        }
        allPath = new ArrayList<String>();
        nameTxt = (TextView) findViewById(R.id.marker_name);
        addressTxt = (TextView) findViewById(R.id.marker_address);//地址
        zwBtn = (TextView) findViewById(R.id.act_dz_detail_charge);//设置桩位图片按钮
        leaseBtn = (TextView) findViewById(R.id.act_dz_detail_lease);
        picsBtn=(TextView) findViewById(R.id.act_dz_detail_pics);//设置图片图片按钮
        commentBtn = (TextView) findViewById(R.id.act_dz_detail_comment);//设置评论图片按钮
        typeTextView = (TextView) findViewById(R.id.act_main_tab_type_name);
        distance = (TextView) findViewById(R.id.act_dz_detail_distance);
        arrow = (ImageView) findViewById(R.id.act_dz_xiangqing_arrow);
        up_img = (ImageView) findViewById(R.id.act_dz_xiangqing_up_img);
        viewPager = (ViewPager) findViewById(R.id.act_dianzhuang_xiangqing_viewPager);
        navBtn = (RelativeLayout) findViewById(R.id.act_dz_detail_nav);
        allLayout = (RelativeLayout) findViewById(R.id.act_dz_detail_all_layout);
        collectBtn = (LinearLayout) findViewById(R.id.view_dz_detail_pics_collect);
        collectTxt = (TextView) findViewById(R.id.view_dz_detail_pics_collect_txt);
        collectionImg = (ImageView) findViewById(R.id.view_dz_detail_pics_collect_img);
        errorBtn = (LinearLayout) findViewById(R.id.view_dz_detail_pics_report_error);
        upLayout=(LinearLayout)findViewById(R.id.act_dz_xiangqing_up_layout);
        icLayout = (LinearLayout) findViewById(R.id.act_dz_detail_ic_layout);
        ic_our = (ImageView) findViewById(R.id.act_dz_detail_ic_our);
        ic_tesla = (ImageView) findViewById(R.id.act_dz_detail_ic_tesla);
        ic_gb = (ImageView) findViewById(R.id.act_dz_detail_ic_gb);
        ic_byd = (ImageView) findViewById(R.id.act_dz_detail_ic_byd);
        ic_other = (ImageView) findViewById(R.id.act_dz_detail_ic_other);

        // At this point dianzhuang is still null, so only the base fields are shown, no port icon
        // appears and the favourite button shows its plain state. getData's callback calls
        // setValue again once the full record arrives.
        setValue();
    }

    @Override
    protected void initClass() {

    }

    /**
     * Reads views that initView found, so it has to run after initView. It builds the pages,
     * starts the station request and wires the pager, the scroller and the header measurement.
     */
    @Override
    protected void initData() {
        intent = new Intent();
        ScreenWidth = getScreenWidth();
        views = new ArrayList<View>();

        viewPager.setHorizontalFadingEdgeEnabled(false);

        // Each constructor inflates its page layout immediately. LeaseView's constructor also
        // starts its rental car request right away.
        zwView = new ZhuangweiView();
        leaseView = new LeaseView();
        picsView = new InfoView();
        interactView = new InteractView();

        // The request is asynchronous, so the page list below is built before any result arrives.
        // The callback only uses pages that already exist.
        getData();

        // Page order: an active station gets slots, then rentals if is_rent is "1", then info and
        // comments; an inactive one gets only info and comments. For example, an active station
        // without rentals has three pages, with info at index 1 and comments at index 2.
        if(dianzhuangBase.getIs_active() == 1){
            views.add(zwView.getView());
           if("1".equals(dianzhuangBase.getIs_rent())){
               views.add(leaseView.getView());
               leaseBtn.setVisibility(View.VISIBLE);
           }else{
               leaseBtn.setVisibility(View.GONE);
           }
            views.add(picsView.getView());
            views.add(interactView.getView());
            zwBtn.setVisibility(View.VISIBLE);
        }else{
            views.add(picsView.getView());
            views.add(interactView.getView());
            leaseBtn.setVisibility(View.GONE);
            zwBtn.setVisibility(View.GONE);
        }
        pagerAdapter = new DZDetailViewPagerAdapter(views);

        bitmapPaths = new ArrayList<>();

        scrollerUtils = new ScrollerUtils(this);
        scrollerUtils.setOnScrollerUtilsListener(this);
        // ScrollerUtils.FRAME100 sets the animation frame setting. Each frame is reported back
        // through onScrolling.
        scrollerUtils.setFrame(ScrollerUtils.FRAME100);
        SWidth = ScreenUtils.getScreenWidth(this);
        // SHeight excludes the status bar. In verticalMove it becomes the base height of the
        // enlarged layout.
        SHeight = ScreenUtils.getScreenHeight(this)-ScreenUtils.getStatusHeight(this);
        if(Build.VERSION.SDK_INT>=19){//小于19的版本高度为0，手机顶部没有透明栏
            statusHeight = ScreenUtils.getStatusHeight(this);
        }

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);

        // All tabs turn grey first, then the tab for page 0 is highlighted: the slots tab on an
        // active station, the info tab otherwise. This matches the first entry that was added to
        // views.
        zwBtn.setTextColor(getResources().getColor(R.color.gray_2));
        leaseBtn.setTextColor(getResources().getColor(R.color.gray_2));
        picsBtn.setTextColor(getResources().getColor(R.color.gray_2));
        commentBtn.setTextColor(getResources().getColor(R.color.gray_2));

       if(dianzhuangBase.getIs_active() == 1){
           zwBtn.setTextColor(getResources().getColor(R.color.app_main_color));
       }else{
           picsBtn.setTextColor(getResources().getColor(R.color.app_main_color));
       }

        // The header's height is only known after layout, so it is read on the first pre-draw
        // pass. The listener stays registered, but hasMeasured makes later passes do nothing, and
        // returning true lets every draw go ahead.
        ViewTreeObserver vto = upLayout.getViewTreeObserver();
        vto.addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if(!hasMeasured){
                    int height= upLayout.getMeasuredHeight();
                    upLayout.getMeasuredWidth();
                    uplayoutHeight = height;
                    // params starts as a MATCH_PARENT template. verticalMove then sets its height
                    // and width in pixels.
                    params = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
                    hasMeasured= true;
                }
                return true;
            }
        });
    }

    @Override
    protected void initListener() {
        icLayout.setOnClickListener(this);
        up_img.setOnClickListener(this);
        errorBtn.setOnClickListener(this);
        collectBtn.setOnClickListener(this);
        zwBtn.setOnClickListener(this);
        leaseBtn.setOnClickListener(this);
        picsBtn.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        navBtn.setOnClickListener(this);
    }

    /**
     * Starts the header slide chosen by DRAG_DIRCTION, but only when that move makes sense: up
     * only while the header shows, down only while it is hidden. Sliding up first makes allLayout
     * taller than the screen by the header height, so moving it up still leaves the pages covering
     * the screen. For example, with a 300 px header and a 60 px status bar, the layout grows by
     * 300 px and moves 240 px. Duration 500 is passed to ScrollerUtils as is.
     */
    public void verticalMove() {
        switch (DRAG_DIRCTION ) {
            case 1:
                if(isUpShow){
                    params.height = SHeight+uplayoutHeight;
                    params.width = SWidth;
                    allLayout.setLayoutParams(params);
                    scrollerUtils.startScroller(uplayoutHeight-statusHeight, 500);
                    // Blocks further MOVE events in the same gesture from starting the slide
                    // again. ACTION_UP resets it.
                    scrollAble = false;
                }
                break;
            case 2:
                if(!isUpShow){
                    // Slides back over the same distance. The enlarged layout params stay in place
                    // until onScrollerEnd restores MATCH_PARENT.
                    scrollerUtils.startScroller(uplayoutHeight-statusHeight, 500);
                    scrollAble = false;
                }
                break;
            default:
                break;

        }

    }

    @Override
    public void onScrolling(int curr_coe, int totle) {
        switch (DRAG_DIRCTION ) {
            case 1://上移；
                    allLayout.setY(-curr_coe);
                break;
            case 2://下移；
                    allLayout.setY(-uplayoutHeight+curr_coe+statusHeight);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollerEnd() {
        switch (DRAG_DIRCTION ) {
            case 1:
                isUpShow = false;
                break;
            case 2:
                isUpShow = true;
                params = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
                allLayout.setLayoutParams(params);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the header from the base object, and from the full record when it exists. Port type 1
     * to 4 each reveals one badge and any other value reveals none. No badge is ever hidden here,
     * so calling this again can only add badges.
     */
    private void setValue(){

        if(dianzhuang != null){
            switch (dianzhuang.getCharge_port_type()){
                case 1:
                    ic_gb.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ic_tesla.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ic_byd.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    ic_other.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
        nameTxt.setText(dianzhuangBase.getName());
        nameTxt.setFocusable(true);
        nameTxt.requestFocus();
        addressTxt.setText(dianzhuangBase.getAddress());

        // A server distance that parses to 0 is replaced by one computed from the user's location.
        // The coordinate string is split on a comma with longitude first: "116.4,39.9" gives lng
        // 116.4 and lat 39.9. A coordinate without a comma makes tmp[1] throw
        // ArrayIndexOutOfBoundsException.
        float dis = TxtUtil.getFloat(dianzhuangBase.getDistance());
        if(dis == 0f){
            String tmp[] = dianzhuangBase.getCoordinate().split(",");
            String lat = tmp[1];
            String lng = tmp[0];
            distance.setText(DistanceUtils.getDistanceFormatRS(DistanceUtils.getDistance("" + LocationUtil.getaMapLocation().getLatitude(), "" + LocationUtil.getaMapLocation().getLongitude(), lat, lng)) + "km");
        }else{
            distance.setText(dis + "km");
        }

        // Logged-out users always see the plain favourite state. Logged-in users see the filled
        // icon only when the fetched record marks the station as favourited, so the plain state
        // shows until getData returns.
        if(!LoginStateUtil.getInstance().isLogined(this)){
            collectTxt.setText("收藏");
            collectionImg.setImageResource(R.mipmap.ic_details_collection);
        }else if(dianzhuang!=null && "1".equals(dianzhuang.getIs_enshrine())){
            collectTxt.setText("已收藏");
            collectionImg.setImageResource(R.mipmap.ic_details_collection_true);
        }else {
            collectTxt.setText("收藏");
            collectionImg.setImageResource(R.mipmap.ic_details_collection);
        }

        // Only current_state 1 shows the type label, for types 1, 2 and 3. Any other state shows
        // the "under construction" label, and an unknown type leaves the text as it was.
        if(dianzhuangBase.getCurrent_state()==1) {
            if (dianzhuangBase.getType() == 1) {
                typeTextView.setText("充电点");
            } else if (dianzhuangBase.getType() == 2) {
                typeTextView.setText("家庭点");
            } else if(dianzhuangBase.getType() == 3) {
                typeTextView.setText("充电站");
            }
        }else{
            typeTextView.setText("建设中");
        }
    }

    /**
     * Receives only the touches that no child view consumed. A move has to reach 10 px on either
     * axis, and the vertical distance has to exceed the horizontal one, before it counts as a
     * vertical drag. For example, a press at (100,500) moved to (104,480) gives disX 4 and disY
     * -20, which is an upward drag. Returning true during a slide swallows the events, returning
     * false after a slide started gives them up, and every other event goes to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event ){
        boolean flag = true;
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = x;//点下的x
                downY = y;
                disX = 0;
                disY = 0;
                break;
            case MotionEvent.ACTION_MOVE:

                // While an animation runs, moves are consumed so DRAG_DIRCTION cannot change under
                // onScrolling.
                if(scrollerUtils.IS_SCROLLING){//正在滑动，不处理其它事件;
                    return true;
                }
                if(!scrollAble)return false;
                disX = x - downX;
                disY = y - downY;
                if( Math.abs(disX)>=10||Math.abs(disY)>=10 ){//判读斜率，是上下移动还是左右移动
                    if(Math.abs(disX)<Math.abs(disY)){
                        if(disY<0){//上移；
                            DRAG_DIRCTION = 1;
                            // Only the direction that changes the header state returns early. A
                            // drag in the other direction falls through to super and then to the
                            // false return.
                            if(isUpShow){
                                verticalMove();
                                return flag;
                            }
                        }else{//下移；
                            DRAG_DIRCTION = 2;
                            if(!isUpShow){
                                verticalMove();
                                return flag;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                scrollAble = true;
                break;

        }

        flag = super.onTouchEvent(event);
        return flag;
    }

    /**
     * Reloads the slot list on each resume of an active station, so bookings or charges made in
     * other screens show up here. The rental list reloads whenever is_rent is "1".
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(dianzhuangBase.getIs_active() == 1){
            zwView.requestList();
        }
        if("1".equals(dianzhuangBase.getIs_rent())){
            leaseView.initCar();
        }
    }

    /**
     * 功能描述：启动图片查看器,查看图片
     *
     * @param position
     * @param ImageList 图片地址列表只可以传大一点的图片地址
     */
    private void startImageViewer(final int position, final ArrayList<Image> ImageList) {
        ImageUtil.startImageViewer(this, position, ImageList);
    }

    /**
     * The lease tab maps to page 1, which exists only for a rental station; leaseBtn is hidden
     * otherwise. The info tab maps to 2, 1 or 0 and the comments tab to 3, 2 or 1, depending on
     * how many pages come before them.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.act_dz_detail_nav:
                // Navigation receives the raw "lng,lat" coordinate string and the station name.
                new NaviUtils(this).startNavi(dianzhuangBase.getCoordinate(), dianzhuangBase.getName());
                break;
            case R.id.act_dz_detail_ic_layout:
            // Does nothing until getData has loaded the full record. A missing or empty operator
            // name is replaced by the generic third-party label.
            if(dianzhuang != null){
                Intent intent = new Intent(this,IconShowActivity.class);
                if(dianzhuang.getOper_name()!=null&&!"".equals(dianzhuang.getOper_name())){
                    intent.putExtra("operator_name",dianzhuang.getOper_name());
                }else{
                    intent.putExtra("operator_name","第三方运营商");
                }
                startActivity(intent);
            }
                break;
            case R.id.act_dz_detail_charge:
                viewPager.setCurrentItem(0);
                break;
            case R.id.act_dz_detail_lease:
                viewPager.setCurrentItem(1);
                break;
            case R.id.act_dz_detail_pics:
                if(dianzhuangBase.getIs_active() == 1){
                    if("1".equals(dianzhuangBase.getIs_rent())){
                        viewPager.setCurrentItem(2);
                    }else{
                        viewPager.setCurrentItem(1);
                    }
                }else{
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.act_dz_detail_comment:
                if(dianzhuangBase.getIs_active() == 1){
                    if("1".equals(dianzhuangBase.getIs_rent())){
                        viewPager.setCurrentItem(3);
                    }else{
                        viewPager.setCurrentItem(2);
                    }
                }else{
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.view_dz_detail_pics_collect:
                // Proceeds only when isLoginedToLogin returns true. Favouriting needs the
                // logged-in user's id string.
                if(LoginStateUtil.getInstance().isLoginedToLogin(this)) {
                    doCollection();
                }
                break;
            case R.id.view_dz_detail_pics_report_error:
                reportError();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the favourite state on the server. The label shows a pending text until the reply
     * arrives. Message "1" means now favourited and "0" means now removed; any other message shows
     * a failure toast. A null result leaves the pending text on screen. The flag is written to
     * dianzhuangBase, not to dianzhuang, which is what setValue reads.
     */
    private void doCollection() {
        collectTxt.setText("请求中");
        NetworkController.CollectionInterface(this, DianzhuangApplication.getdUserInfo().getUser_idStr(),
                dianzhuangBase.getCharge_station_id(), new ITaskFinishListener() {
                    @Override
                    public void onTaskFinished(TaskResult taskResult) {
                        if (taskResult != null && taskResult.retObj != null) {
                            BaseResponse baseResponse = (BaseResponse) taskResult.retObj;
                            if ("1".equals(baseResponse.getMsg())){
                                dianzhuangBase.setIs_enshrine("1");
                                collectTxt.setText("已收藏");
                                collectionImg.setImageResource(R.mipmap.ic_details_collection_true);
                                ToastUtil.show(DZDetailActivity.this, "收藏成功");
                            }else if ("0".equals(baseResponse.getMsg())){
                                dianzhuangBase.setIs_enshrine("0");
                                collectTxt.setText("收藏");
                                collectionImg.setImageResource(R.mipmap.ic_details_collection);
                                ToastUtil.show(DZDetailActivity.this, "取消收藏成功");
                            }else {
                                ToastUtil.show(DZDetailActivity.this,"请求失败，请重试!");
                            }
                        }
                    }
                });
    }

    /**
     * After the login check, shows a wait dialog while the error types load, then offers them in
     * server order. A failed request still opens the choice dialog, with an empty list.
     */
    private void reportError() {
        if(LoginStateUtil.getInstance().isLoginedToLogin(this)) {
            WaitDialog dialog = new WaitDialog(this);
            dialog.setContent("提交中...");
            dialog.show();
            NetworkController.getReportErrorType(this, new ITaskFinishListener() {
                @Override
                public void onTaskFinished(TaskResult taskResult) {
                    dialog.dismiss();

                    final List<String> list = new ArrayList<>();

                    if(taskResult != null && taskResult.retObj != null){
                        ArrayList<ReportErrorType> errorTypeList = (ArrayList<ReportErrorType>)taskResult.retObj;
                        for(int i=0; i<errorTypeList.size(); i++){
                            list.add(errorTypeList.get(i).getError_type());
                        }
                    }
                    // Index 4 opens the free-text dialog whatever name the list shows at that
                    // position. Indexes 0 to 3 read list entries, so they depend on the server
                    // returning at least that many types.
                    ChoiceListDialog choiceListDialog = new ChoiceListDialog(DZDetailActivity.this,list);
                    choiceListDialog.show();
                    choiceListDialog.setOnChoiceListItemClickListener(new ChoiceListDialog.OnChoiceListItemClickListener() {
                        @Override
                        public void onListItemClick(int index) {
                            // Choice index i sends error type i+1 with the name it showed.
                            // Index 4 opens free-text reporting instead.
                            switch (index) {
                                case 0:
                                    commitError(list.get(0),list.get(0),1);
                                    break;
                                case 1:
                                    commitError(list.get(1),list.get(1),2);
                                    break;
                                case 2:
                                    commitError(list.get(2),list.get(2),3);
                                    break;
                                case 3:
                                    commitError(list.get(3),list.get(3),4);
                                    break;
                                case 4:
                                    ReportOtherDialog reportOtherDialog = new ReportOtherDialog(DZDetailActivity.this,
                                            TxtUtil.getInteger(dianzhuangBase.getCharge_station_id()));
                                    reportOtherDialog.show();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                }
            });

        }

    }

    /**
     * Sends one error report with the user's id and phone and the station id. Callers pass the
     * type name as both name and content. Only response code 200 counts as success; a null result
     * shows the network error toast.
     */
    private void commitError(String error_name,String error_content,int error_type_id) {
        if(LoginStateUtil.getInstance().isLoginedToLogin(this)) {
            NetworkController.getReportError(this,DianzhuangApplication.getdUserInfo().getUser_idStr(),
                    TxtUtil.getInteger(dianzhuangBase.getCharge_station_id()),error_name,error_content,DianzhuangApplication.getdUserInfo().getPhone(),error_type_id,new ITaskFinishListener() {
                           @Override
                           public void onTaskFinished(TaskResult taskResult) {
                               if (taskResult != null && taskResult.retObj != null) {
                                   BaseResponse response = (BaseResponse) taskResult.retObj;
                                   if(response.getCode() == 200){
                                       Toast.makeText(DZDetailActivity.this,"提交报错成功，感谢您的反馈",Toast.LENGTH_SHORT).show();
                                   }else{
                                       Toast.makeText(DZDetailActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
                                   }
                               } else {
                                   Toast.makeText(DZDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                               }
                           }
                       });
        }
    }

    /**
     * Offers camera or album. Both choices end in onActivityResult: the camera under
     * REQUEST_PHOTO, the album under REQUEST_IMAGE.
     */
    private void startChosePhotoDialog() {
        List<String> list = new ArrayList<>();
        list.add("照相");
        list.add("从相册选择");
        ChoiceListDialog choiceListDialog = new ChoiceListDialog(this,list);
        choiceListDialog.show();
        choiceListDialog.setOnChoiceListItemClickListener(new ChoiceListDialog.OnChoiceListItemClickListener() {
            @Override
            public void onListItemClick(int index) {
                switch (index){
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openPhotoAlbum();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Set by openCamera and read in onActivityResult. The camera app writes the full-size photo to
     * this file instead of returning it in the result intent.
     */
    String tempPhotoPath;

    /**
     * Each capture reuses the same temp.jpg path, so a new photo replaces the previous one.
     * StorageUtil's directory type 5 is passed as is.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        tempPhotoPath = StorageUtil.getDirByType(5) + "/temp.jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPhotoPath)));
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    /**
     * Uses the same request code as the multi-image selector, so onActivityResult handles both
     * results in one branch that reads the "select_result" string list.
     */
    private void openPhotoAlbum() {
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.setType(IMAGE_TYPE);
        startActivityForResult(getAlbum, REQUEST_IMAGE);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) { }

    /**
     * Moves the arrow under the tabs as the pager scrolls. x = tabWidth × page + tabWidth/2 −
     * arrowWidth/2 + tabWidth × offset, which centres the arrow under the tab and follows the
     * drag. With 4 tabs on a 1080 px screen, page 1 at offset 0.5 gives 270 + 135 + 135 = 540,
     * minus half the arrow width. Calls with offset exactly 0 are skipped except on page 0.
     */
    @Override
    public void onPageScrolled(int page, float bili, int juli) {
        if(bili != 0 || page == 0){
            if(dianzhuangBase.getIs_active() == 1){
                if("1".equals(dianzhuangBase.getIs_rent())){
                    // tmp is one tab width and tmp2 half a tab, both from integer division of the
                    // screen width.
                    int tmp = ScreenWidth/4;
                    int tmp2 = ScreenWidth/8;
                    arrow.setX(tmp * page + tmp2 - arrow.getWidth() / 2+tmp*bili);
                }else{
                    int tmp = ScreenWidth/3;
                    int tmp2 = ScreenWidth/6;
                    arrow.setX((tmp) * (page) + tmp2 - arrow.getWidth() / 2+tmp*bili);
                }
            }else{
                int tmp = ScreenWidth/2;
                int tmp2 = ScreenWidth/4;
                arrow.setX((tmp) * (page) + tmp2 - arrow.getWidth() / 2+tmp*bili);

            }
        }
    }

    /**
     * Highlights the tab for the newly selected page and greys the others. The layout is chosen by
     * is_active and is_rent, as in initData. Tabs missing from a layout are hidden and are left
     * alone.
     */
    @Override
    public void onPageSelected(int page) {
        if(dianzhuangBase.getIs_active() == 1){
            if("1".equals(dianzhuangBase.getIs_rent())){
                switch (page) {
                    case 0:
                        zwBtn.setTextColor(getResources().getColor(R.color.app_main_color));
                        leaseBtn.setTextColor(getResources().getColor(R.color.gray_2));
                        picsBtn.setTextColor(getResources().getColor(R.color.gray_2));
                        commentBtn.setTextColor(getResources().getColor(R.color.gray_2));
                        break;
                    case 1:
                        zwBtn.setTextColor(getResources().getColor(R.color.gray_2));
                        leaseBtn.setTextColor(getResources().getColor(R.color.app_main_color));
                        picsBtn.setTextColor(getResources().getColor(R.color.gray_2));
                        commentBtn.setTextColor(getResources().getColor(R.color.gray_2));
                        break;
                    case 2:
                        zwBtn.setTextColor(getResources().getColor(R.color.gray_2));
                        leaseBtn.setTextColor(getResources().getColor(R.color.gray_2));
                        picsBtn.setTextColor(getResources().getColor(R.color.app_main_color));
                        commentBtn.setTextColor(getResources().getColor(R.color.gray_2));
                        break;
                    case 3:
                        zwBtn.setTextColor(getResources().getColor(R.color.gray_2));
                        leaseBtn.setTextColor(getResources().getColor(R.color.gray_2));
                        picsBtn.setTextColor(getResources().getColor(R.color.gray_2));
                        commentBtn.setTextColor(getResources().getColor(R.color.app_main_color));
                        break;
                    default:
                        break;
                }
            }else{
                switch (page) {
                    case 0:
                        zwBtn.setTextColor(getResources().getColor(R.color.app_main_color));
                        picsBtn.setTextColor(getResources().getColor(R.color.gray_2));
                        commentBtn.setTextColor(getResources().getColor(R.color.gray_2));
                        break;
                    case 1:
                        zwBtn.setTextColor(getResources().getColor(R.color.gray_2));
                        picsBtn.setTextColor(getResources().getColor(R.color.app_main_color));
                        commentBtn.setTextColor(getResources().getColor(R.color.gray_2));
                        break;
                    case 2:
                        zwBtn.setTextColor(getResources().getColor(R.color.gray_2));
                        picsBtn.setTextColor(getResources().getColor(R.color.gray_2));
                        commentBtn.setTextColor(getResources().getColor(R.color.app_main_color));
                        break;
                    default:
                        break;
                }
            }
        }else{
            switch (page) {
                case 0:
                    picsBtn.setTextColor(getResources().getColor(R.color.app_main_color));
                    commentBtn.setTextColor(getResources().getColor(R.color.gray_2));
                    break;
                case 1:
                    picsBtn.setTextColor(getResources().getColor(R.color.gray_2));
                    commentBtn.setTextColor(getResources().getColor(R.color.app_main_color));
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Handles results only when resultCode is RESULT_OK, and only then passes them to super.
     * REQUEST_IMAGE recompresses and uploads the selected images. REQUEST_PHOTO recompresses the
     * camera capture and copies its EXIF data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    try {
                    // The "select_result" extra is read without a null check on data or on the
                    // list.
                    mSelectPath = data.getStringArrayListExtra("select_result");
                        if(allPath != null && allPath.size() > 0){
                            allPath.clear();
                        }
                       for(String path : mSelectPath){
                            // Each image is decoded scaled to the screen size, then written as
                            // JPEG at quality 80 into directory type 1, named by the current time
                            // in milliseconds. The uploads send these copies, not the originals.
                            Bitmap bitmap = BitmapUtil.getBitmapByPath(path, BitmapUtil.getOptions(path), DianzhuangApplication.getScreenWidth(), DianzhuangApplication.getScreenHeigth());
                            String newPath = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis() + ".jpg";
                            allPath.add(newPath);
                            File f = new File(newPath);
                            f.createNewFile();
                            FileOutputStream fOut = new FileOutputStream(f);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                            fOut.flush();
                            fOut.close();
                        }
                        // One progress dialog covers all uploads, but every callback dismisses it.
                        // It therefore closes when the first reply arrives, not the last.
                        showProgressDialog("图片上传中，请稍候...");
                        for (int i = 0; i < allPath.size(); i++) {
                            // index is 1-based, so index == allPath.size() identifies the last
                            // file in selection order. The thank-you toast depends on that upload
                            // succeeding, whatever order the replies come in. Any failure shows
                            // its own toast.
                            final int index = i+1;
                            newPath = allPath.get(i);
                            NetworkController.uploadDianzhanImg(this,newPath, TxtUtil.getInteger(dianzhuangBase.getCharge_station_id()), new ITaskFinishListener() {
                                @Override
                                public void onTaskFinished(TaskResult taskResult) {
                                    dismissProgressDialog();
                                    if (taskResult != null && taskResult.retObj != null) {
                                        BaseResponse response = (BaseResponse)taskResult.retObj;
                                        if(response.getCode() == 200){
                                            if(index == allPath.size()){
                                                ToastUtil.show(DZDetailActivity.this,"感谢您分享的图片，待图片审核通过之后便会显示在该站上！",Toast.LENGTH_LONG);
                                            }
                                        }
                                        else{
                                            ToastUtil.show(DZDetailActivity.this,"上传失败!");
                                        }
                                    } else {
                                        ToastUtil.show(DZDetailActivity.this, R.string.network_error);
                                    }
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    break;
                case REQUEST_PHOTO:
                     try {
                        // Decodes the captured photo scaled to the screen and writes a JPEG copy
                        // at quality 80. setExif then copies the capture's EXIF data onto the
                        // copy, which re-encoding drops.
                        avatarBitmap = BitmapUtil.getBitmapByPath(tempPhotoPath, BitmapUtil.getOptions(tempPhotoPath), DianzhuangApplication.getScreenWidth(), DianzhuangApplication.getScreenHeigth());
                        String newPath = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis() + ".jpg";
                        File f = new File(newPath);
                        f.createNewFile();
                        FileOutputStream fOut = new FileOutputStream(f);
                        avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                        fOut.flush();
                        fOut.close();
                        BitmapUtil.setExif(tempPhotoPath, newPath);
                        Uri.parse("file://" + newPath);

                     } catch (FileNotFoundException e) {
                        e.printStackTrace();
                     } catch (IOException e) {
                        e.printStackTrace();
                     }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Holds the rental car page. The pager receives the inflated layout from getView, not this
     * View. The list loads as soon as it is built, and its touch listener feeds the shared gesture
     * fields so vertical drags over the list can slide the header.
     */
    class LeaseView extends View{

        /**
         * Values for currPosition. PTOP means the list's first item is the first visible one, and
         * downward slides are allowed only then.
         */
        public final static int PDEFAULT = 0;
        public final static int PTOP = 1;
        public final static int PDOWN = 2;

        public int currPosition = 0;
        private View view;
        private ListView listView;
        private LeaseAdapter adapter;
        private LoadViewUtils loadViewUtils;
        private List<RentalCarInfo> leaseList;
        private int lastVisibleItemPosition;

        public LeaseView(){
            super(DZDetailActivity.this);
            init();
        }

        public LeaseView(Context context, AttributeSet attr) {
            super(context, attr, 0);
            init();
        }

        public LeaseView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        /**
         * The list's touch listener returns false on every event, so the ListView still scrolls
         * normally while the activity watches the same gesture. The rental list loads through
         * initCar before the listener is attached.
         */
        private void init(){
            view = inflate(DZDetailActivity.this, R.layout.view_dz_detail_leaselist, null);
            listView = (ListView)view.findViewById(R.id.view_dz_detail_listview);
            loadViewUtils=new LoadViewUtils(view);
            leaseList = new ArrayList<RentalCarInfo>();

            initCar();

            listView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float x = event.getX();
                    float y = event.getY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = x;// 点下的x
                            downY = y;
                            disX = 0;
                            disY = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:

                            if (scrollerUtils.IS_SCROLLING) {// 正在滑动，不处理其它事件;
                                return false;
                            }
                            if (!scrollAble)
                                return false;
                            disX = x - downX;
                            disY = y - downY;
                            if (Math.abs(disX) >= 10 || Math.abs(disY) >= 10) {// 判读斜率，是上下移动还是左右移动
                                if (Math.abs(disX) < Math.abs(disY)) {
                                    if (disY < 0) {// 上移；
                                        DRAG_DIRCTION = 1;
                                        if (isUpShow) {
                                            verticalMove();
                                        }
                                    } else {// 下移；
                                        DRAG_DIRCTION = 2;
                                        // Sliding the header back down requires the list to sit at
                                        // its top. Dragging down in the middle of the list only
                                        // scrolls it.
                                        if (!isUpShow && currPosition == PTOP) {
                                            verticalMove();
                                        }
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            scrollAble = true;
                            break;

                    }
                    return false;
                }
            });
        }

        /**
         * Shows the loading state, then requests page 1 of the station's rental cars. A non-empty
         * list gets a new adapter, an empty one shows a "coming soon" placeholder, and a failure
         * shows an error whose retry calls this method again.
         */
        private void initCar(){
            loadViewUtils.requesting(listView);
            NetworkController.getRentCarList(DZDetailActivity.this,dianzhuangBase.getCharge_station_id(),1,new ITaskFinishListener() {//租车列表
                @Override
                public void onTaskFinished(TaskResult taskResult) {
                    if (taskResult != null && taskResult.retObj != null) {
                        // Replaces the list the adapter reads, and a new adapter is created over
                        // it. An earlier adapter, if any, is discarded.
                        leaseList =(List<RentalCarInfo>) taskResult.retObj;
                        if(leaseList!=null&&leaseList.size()>0){
                            loadViewUtils.requestSuccess(listView);
                            adapter = new LeaseAdapter();
                            listView.setAdapter(adapter);

                        }else{
                            loadViewUtils.requestedZero(listView,"租车即将上线");
                        }
                    } else {
                        loadViewUtils.requesteError(listView,new LoadViewUtils.OnRequestErrorRefreshListener() {
                            @Override
                            public void onErrorRefresh() {
                                initCar();
                            }
                        });
                    }
                }
            });
        }

        public View getView() {
            return view;
        }

        /**
         * holder is set in each getView call and then read by initData and btnStatus. Those
         * helpers must therefore run right after getView assigns it, for the row being bound.
         */
        public class LeaseAdapter extends BaseAdapter {

            private ViewHolder holder=null;

            class ViewHolder {
                private SYNCImageView carImg;
                private TextView carName,carCruising,carBypersoncount,carPrice,carBespeak;
                private RelativeLayout bespeakLayout;
            }

            @Override
            public int getCount() {
                return leaseList.size();
            }

            @Override
            public Object getItem(int position) {
                return leaseList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            /**
             * Reuses convertView through its tag. The booking click listener set here on every
             * bind is then replaced by btnStatus. Statuses -1 and 1 to 4 clear it, status 0
             * installs a ButtonListener, and any other status keeps this one.
             */
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if(convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.view_item_lease, null);
                    holder = new ViewHolder();
                    holder.carImg = (SYNCImageView)convertView.findViewById(R.id.view_item_lease_car_img);
                    holder.carName=(TextView)convertView.findViewById(R.id.view_item_lease_car_name);
                    holder.carCruising=(TextView)convertView.findViewById(R.id.view_item_lease_car_cruising);
                    holder.carBypersoncount=(TextView)convertView.findViewById(R.id.view_item_lease_car_bypersoncount);
                    holder.carPrice=(TextView)convertView.findViewById(R.id.view_item_lease_car_price);
                    holder.carBespeak=(TextView)convertView.findViewById(R.id.view_item_lease_car_bespeak_txt);
                    holder.bespeakLayout=(RelativeLayout)convertView.findViewById(R.id.view_item_lease_car_bespeak);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.bespeakLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DZDetailActivity.this,RentCarBookActivity.class);
                        intent.putExtra("RentalCarInfoKey",(Serializable) leaseList.get(position));
                        intent.putExtra("site",dianzhuangBase);
                        startActivity(intent);
                    }
                });

                initData(position);
                return convertView;
            }

            /**
             * Status -1 shows a grey, disabled booking button, 0 a green bookable one, and 1 to 4
             * the rented state. Other values leave the row's button as it was bound before.
             */
            private void initData(final int position){
                holder.carImg.loadImageFromURL(leaseList.get(position).getImg());
                holder.carName.setText(leaseList.get(position).getCarname());
                holder.carCruising.setText("续航"+leaseList.get(position).getCruising()+"km");
                holder.carBypersoncount.setText("可载"+leaseList.get(position).getBypersoncount()+"人");
                holder.carPrice.setText(leaseList.get(position).getLeaseprice()+"");
                switch (leaseList.get(position).getStatus()) {
                    case -1:
                        btnStatus(0,position);
                        break;
                    case 0://预约
                        btnStatus(1,position);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        btnStatus(2,position);
                        break;
                    default:
                        break;
                }

                // A new scroll listener replaces the previous one each time a row binds. It keeps
                // currPosition current so the touch listener knows whether the list is at its top.
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) { }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Skipped while the header animation runs, because the layout is still
                        // moving and the first visible item may not reflect where the user has
                        // scrolled.
                        if (!scrollerUtils.IS_SCROLLING ) {//防止滚动未完成绘制
                            if(firstVisibleItem == 0){
                                currPosition = PTOP;
                            }else{
                                currPosition = PDEFAULT;
                            }
                            if(firstVisibleItem != lastVisibleItemPosition ) {
                                lastVisibleItemPosition = firstVisibleItem;
                            }
                        }
                    }
                });
            }

            /**
             * Opens the booking screen for the car at the stored position, together with the base
             * station object.
             */
            class ButtonListener implements OnClickListener {
                int position=-1;
                public ButtonListener(int position) {
                   this.position=position;
                }

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DZDetailActivity.this,RentCarBookActivity.class);
                    intent.putExtra("RentalCarInfoKey",(Serializable)leaseList.get(position));
                    intent.putExtra("site",dianzhuangBase);
                    startActivity(intent);
                }
            };

            /**
             * index 0 is the disabled grey state, 1 the bookable green state and 2 the rented grey
             * state. Only states 1 and 2 set the text colour, so state 0 keeps the colour from the
             * row's previous binding.
             */
            private void btnStatus(int index,int position){
                switch (index) {
                    case 0:
                        holder.carBespeak.setText("预约");
                        holder.bespeakLayout.setOnClickListener(null);
                        holder.bespeakLayout.setBackgroundColor(getResources().getColor(R.color.gray_3));
                        break;
                    case 1://预约
                        holder.carBespeak.setText("预约");
                        holder.carBespeak.setTextColor(getResources().getColor(R.color.white));
                        holder.bespeakLayout.setOnClickListener(new ButtonListener(position));
                        holder.bespeakLayout.setBackgroundResource(R.drawable.zwxq_yuyue_bg_green);
                        break;
                    case 2:
                        holder.carBespeak.setText("已租");
                        holder.carBespeak.setTextColor(getResources().getColor(R.color.gray_3));
                        holder.bespeakLayout.setOnClickListener(null);
                        holder.bespeakLayout.setBackgroundResource(R.drawable.zwxq_yuyue_bg_gray);
                        break;
                    default:
                        break;

                }
            }
        }
    }

    /**
     * Holds the slot page. It inflates the list, tracks whether the list is at its top, and lets
     * vertical drags slide the header the same way the rental page does. requestList, called from
     * onResume, fetches, orders and shows the slots.
     */
    class ZhuangweiView extends View{

        public final static int PDEFAULT = 0;
        public final static int PTOP = 1;
        public final static int PDOWN = 2;

        public int currPosition = 0;
        private View view;
        private ListView listView;
        private List<DZEv> list = null;
        private LoadViewUtils loadViewUtils;
        private int lastVisibleItemPosition;

        public ZhuangweiView(){
            super(DZDetailActivity.this);
            init();
        }

        public ZhuangweiView(Context context, AttributeSet attr) {
            super(context, attr, 0);
            init();
        }

        public ZhuangweiView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        private void init(){
            view = inflate(DZDetailActivity.this, R.layout.view_dz_detail_zwlist, null);
            listView = (ListView)view.findViewById(R.id.view_dz_detail_listview);
            loadViewUtils=new LoadViewUtils(view);
            list=new ArrayList<DZEv>();
            listView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float x = event.getX();
                    float y = event.getY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = x;// 点下的x
                            downY = y;
                            disX = 0;
                            disY = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:

                            if (scrollerUtils.IS_SCROLLING) {// 正在滑动，不处理其它事件;
                                return false;
                            }
                            if (!scrollAble)
                                return false;
                            disX = x - downX;
                            disY = y - downY;
                            if (Math.abs(disX) >= 10 || Math.abs(disY) >= 10) {// 判读斜率，是上下移动还是左右移动
                                if (Math.abs(disX) < Math.abs(disY)) {
                                    if (disY < 0) {// 上移；
                                        DRAG_DIRCTION = 1;
                                        if (isUpShow) {
                                            verticalMove();
                                        }
                                    } else {// 下移；
                                        DRAG_DIRCTION = 2;
                                        if (!isUpShow && currPosition == PTOP) {
                                            verticalMove();
                                        }
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            scrollAble = true;
                            break;

                    }
                    return false;
                }
            });
        }

        /**
         * Fetches the station's slots, sorts them by charid ascending and groups them by who holds
         * them. The list shows the user's charging slots first, then the user's bookings, free
         * slots and slots held by others. An empty result shows a placeholder, and a failure shows
         * an error whose retry calls this method again.
         */
        public void requestList(){

            loadViewUtils.requesting(listView);

            NetworkController.getDZNumList(DZDetailActivity.this, TxtUtil.getInteger(dianzhuangBase.getCharge_station_id()), new ITaskFinishListener() {
                @Override
                public void onTaskFinished(TaskResult taskResult) {
                    if (taskResult != null && taskResult.retObj != null) {
                        ArrayList<DZEv> resList = (ArrayList<DZEv>)taskResult.retObj;

                        // 我充电的桩位
                        ArrayList<DZEv> myChargeList = new ArrayList<DZEv>();
                        // 我预约的桩位
                        ArrayList<DZEv> myBespeakList = new ArrayList<DZEv>();
                        // 空闲的桩位
                        ArrayList<DZEv> freeList = new ArrayList<DZEv>();
                        // 被占用的桩位
                        ArrayList<DZEv> otherList = new ArrayList<DZEv>();

                        // 排序 从小到大
                        for(int i=0;i<resList.size();i++){
                            // Swap-based ascending sort: each later slot with a smaller charid is
                            // swapped into position i. For charids [3,1,2], i=0 swaps with 1 to
                            // give [1,3,2], and i=1 swaps with 2 to give [1,2,3].
                            for (int j = i; j < resList.size(); j++) {
                                int a = resList.get(i).getCharid();
                                int b = resList.get(j).getCharid();
                                if (a - b > 0) {
                                    DZEv tmp = resList.get(i);
                                    resList.set(i, resList.get(j));
                                    resList.set(j, tmp);
                                }
                            }
                        }

                        // The user's pay card number from preferences, compared with each slot's
                        // now_user to tell the user's own slots from others.
                        String userCard = PreferencesManager.getInstance(DZDetailActivity.this).getString("dianzhuang_userpaycard","");

                        for (int i = 0; i < resList.size(); i++) {
                            // The checks run in order, so a slot goes into the first group it
                            // matches. A slot that matches none, for example one whose flags are
                            // neither "0" nor "1", is left out of list.
                            if (resList.get(i).getCharge().equals("1") && resList.get(i).getNow_user().equals(userCard)) {//自己充电；
                                myChargeList.add(resList.get(i));
                            } else if (resList.get(i).getBespeak().equals("1") && resList.get(i).getNow_user().equals(userCard)) {//预约用户是自己；
                                myBespeakList.add(resList.get(i));
                            } else if (resList.get(i).getBespeak().equals("0") && resList.get(i).getCharge().equals("0")) {//空闲桩位；
                                freeList.add(resList.get(i));
                            } else if ((resList.get(i).getCharge().equals("1") || resList.get(i).getBespeak().equals("1")) && !resList.get(i).getNow_user().equals(userCard)) {//被占用的桩位；
                                otherList.add(resList.get(i));
                            }
                        }

                        list.clear();
                        if(!myChargeList.isEmpty()){
                            list.addAll(myChargeList);
                        }
                        if(!myBespeakList.isEmpty()){
                            list.addAll(myBespeakList);
                        }
                        if(!freeList.isEmpty()){
                            list.addAll(freeList);
                        }
                        if(!otherList.isEmpty()){
                            list.addAll(otherList);
                        }
                    if(list.size()==0){
                        loadViewUtils.requestedZero(listView,"电桩即将上线");
                    } else{
                        loadViewUtils.requestSuccess(listView);
                        ZWXQAdapter adapter = new ZWXQAdapter();
                        listView.setAdapter(adapter);
                    }
                    } else {
                        loadViewUtils.requesteError(listView,new LoadViewUtils.OnRequestErrorRefreshListener() {
                            @Override
                            public void onErrorRefresh() {
                                requestList();
                            }
                        });
                    }
                }
            });

            // Registered again on each call, replacing the previous listener. It sets currPosition
            // to PTOP while the first item is visible.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) { }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (!scrollerUtils.IS_SCROLLING ) {//防止滚动未完成绘制
                        if(firstVisibleItem == 0){
                            currPosition = PTOP;
                        }else{
                            currPosition = PDEFAULT;
                        }
                        if(firstVisibleItem != lastVisibleItemPosition ) {
                            lastVisibleItemPosition = firstVisibleItem;
                        }
                    }
                }
            });
        }

        public View getView() { return view; }

        /**
         * Binds one slot row. The status text, the button and its ButtonListener type depend on
         * the booking and charging flags and on whether the slot's user is the current user.
         * YUYUE, CHAKANYUYUE and CHAKANCHONGDIAN tell the listener whether to book, show the
         * user's bookings or show the user's charges.
         */
        public class ZWXQAdapter extends BaseAdapter {

            private ViewHolder holder=null;

            class ViewHolder {
                TextView num,stateText,bespeakBtnTxt,ZYcontact,ZYSignature,ZYstate;
                RelativeLayout bespeakBtnBg,otherLayout,chargingLayout;
                SyncCircleImageView ZYicon;
                ImageView ZYsex;
            }

            private int YUYUE = 1;
            private int CHAKANYUYUE = 2;
            private int CHAKANCHONGDIAN = 3;


            @Override
            public int getCount() { return list.size(); }

            @Override
            public Object getItem(int position) { return list.get(position); }

            @Override
            public long getItemId(int position) { return position; }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if(convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.view_item_zwxq, null);
                    holder = new ViewHolder();
                    holder.num = (TextView)convertView.findViewById(R.id.view_item_zwxq_nums);
                    holder.bespeakBtnBg = (RelativeLayout)convertView.findViewById(R.id.view_item_zwxq_yuyue);
                    holder.bespeakBtnTxt = (TextView)convertView.findViewById(R.id.view_item_zwxq_yuyue_text);
                    holder.stateText = (TextView)convertView.findViewById(R.id.view_item_zwxq_state);
                    holder.otherLayout = (RelativeLayout)convertView.findViewById(R.id.view_item_zwxq_other);
                    holder.chargingLayout = (RelativeLayout)convertView.findViewById(R.id.view_item_zwxq_charging);
                    holder.ZYcontact = (TextView)convertView.findViewById(R.id.view_item_zwxq_contact);
                    holder.ZYicon = (SyncCircleImageView)convertView.findViewById(R.id.view_item_zwxq_icon);
                    holder.ZYsex = (ImageView)convertView.findViewById(R.id.view_item_zwxq_sex);
                    holder.ZYSignature = (TextView)convertView.findViewById(R.id.view_item_zwxq_signature);
                    holder.ZYstate = (TextView)convertView.findViewById(R.id.view_item_zwxq_zy_state);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Chat and profile clicks read the row's user id when the click happens, from the
                // position captured at bind time.
                holder.ZYcontact.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(LoginStateUtil.getInstance().isLoginedToLogin(DZDetailActivity.this)) {
                            ChatActivity.StartChat(DZDetailActivity.this, list.get(position).getUser_id());
                        }
                    }
                });

                holder.ZYicon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DZDetailActivity.this,UserDetailActivity.class);
                        intent.putExtra("userid",list.get(position).getUser_id());
                        startActivity(intent);
                    }
                });
                initData(position);
                return convertView;
            }

            public boolean checkIsOfflineUser(String now_user) {
                // A card is treated as offline unless characters 3 and 4 are "08". The caller only
                // passes strings of length 20 or more when booking, and of length 5 or more in
                // the charging branch.
                return !"08".equals(now_user.substring(3,5))?true:false;
            }

            /**
             * Three cases. A booked slot shows "booked by me" with a view button, or a disabled
             * card-user row, or the booker's profile panel. A charging slot follows the same
             * pattern with charging texts. Any other slot is styled by is_off: "0" free and
             * bookable, "2" unstable but bookable, "1" offline and disabled. Any other is_off
             * value leaves the recycled row unchanged.
             */
            private void initData(final int position){
                holder.num.setText(""+list.get(position).getCharid());
                String booking = list.get(position).getBespeak();
                String charging = list.get(position).getCharge();
                if(booking.equals("1")) {
                    if (list.get(position).getNow_user().equals(PreferencesManager.getInstance(DZDetailActivity.this).getString("dianzhuang_userpaycard", ""))) {//自己预约；
                        holder.stateText.setText("被我预约");
                        holder.stateText.setTextColor(getResources().getColor(R.color.app_main_color));
                        holder.bespeakBtnTxt.setText("查看");
                        holder.bespeakBtnTxt.setTextColor(getResources().getColor(R.color.white));
                        holder.bespeakBtnBg.setOnClickListener(new ButtonListener(position, CHAKANYUYUE));
                        holder.bespeakBtnBg.setBackgroundResource(R.drawable.zwxq_yuyue_bg_blue);
                    } else if (!list.get(position).getNow_user().equals("0") && list.get(position).getNow_user().length() >= 20){//充电卡充电
                        if(checkIsOfflineUser(list.get(position).getNow_user())){//是离线状态的卡
                            holder.otherLayout.setVisibility(View.VISIBLE);
                            holder.chargingLayout.setVisibility(View.GONE);
                            holder.stateText.setText("充电卡用户正在使用");
                            holder.stateText.setTextColor(getResources().getColor(R.color.gray_5));
                            holder.bespeakBtnTxt.setText("预约");
                            holder.bespeakBtnTxt.setTextColor(getResources().getColor(R.color.gray_5));
                            holder.bespeakBtnBg.setOnClickListener(null);
                            holder.bespeakBtnBg.setBackgroundResource(R.drawable.zwxq_yuyue_bg_gray);
                        }else{
                            holder.otherLayout.setVisibility(View.GONE);
                            holder.chargingLayout.setVisibility(View.VISIBLE);
                            holder.ZYstate.setText("已被预约");
                            String signature = list.get(position).getSignature();
                            if (TxtUtil.isEmpty(signature)) {
                                signature = "我很懒，什么都没写";
                            }
                            holder.ZYSignature.setText(signature);
                            holder.ZYicon.loadImageFromURL(list.get(position).getProfile_image_url());

                            String gender = list.get(position).getGender();
                            if (gender != null) {
                                holder.ZYsex.setImageResource(gender.equals("male")
                                        ? R.drawable.add_pet_male_pressed
                                        : R.drawable.add_pet_female_pressed);
                            }
                        }
                    } else{
                        holder.otherLayout.setVisibility(View.GONE);
                        holder.chargingLayout.setVisibility(View.VISIBLE);
                        holder.ZYstate.setText("已被预约");
                        String signature = list.get(position).getSignature();
                        if (TxtUtil.isEmpty(signature)) {
                            signature = "我很懒，什么都没写";
                        }
                        holder.ZYSignature.setText(signature);
                        holder.ZYicon.loadImageFromURL(list.get(position).getProfile_image_url());

                        String gender = list.get(position).getGender();
                        if (gender != null) {
                            holder.ZYsex.setImageResource(gender.equals("male")
                                    ? R.drawable.add_pet_male_pressed
                                    : R.drawable.add_pet_female_pressed);
                        }
                    }
                } else if(charging.equals("1")) {
                    if(list.get(position).getNow_user().equals(PreferencesManager.getInstance(DZDetailActivity.this).getString("dianzhuang_userpaycard", ""))) {//自己充电；
                        holder.stateText.setText("我正在充电");
                        holder.stateText.setTextColor(getResources().getColor(R.color.main_red));
                        holder.bespeakBtnTxt.setText("查看");
                        holder.bespeakBtnTxt.setTextColor(getResources().getColor(R.color.white));
                        holder.bespeakBtnBg.setOnClickListener(new ButtonListener(position, CHAKANCHONGDIAN));
                        holder.bespeakBtnBg.setBackgroundResource(R.drawable.zwxq_yuyue_bg_red);
                    }
                    else if(list.get(position).getNow_user().length() >= 5 && checkIsOfflineUser(list.get(position).getNow_user())){//是离线状态的卡
                        holder.otherLayout.setVisibility(View.VISIBLE);
                        holder.chargingLayout.setVisibility(View.GONE);
                        holder.stateText.setText("充电卡用户正在使用");
                        holder.stateText.setTextColor(getResources().getColor(R.color.gray_5));
                        holder.bespeakBtnTxt.setText("预约");
                        holder.bespeakBtnTxt.setTextColor(getResources().getColor(R.color.gray_5));
                        holder.bespeakBtnBg.setOnClickListener(null);
                        holder.bespeakBtnBg.setBackgroundResource(R.drawable.zwxq_yuyue_bg_gray);
                    }
                    else {
                        holder.otherLayout.setVisibility(View.GONE);
                        holder.chargingLayout.setVisibility(View.VISIBLE);

                        holder.ZYstate.setText("正在充电");

                        String signature = list.get(position).getSignature();//个性签名
                        if (TxtUtil.isEmpty(signature)) {
                            signature = "我很懒，什么都没写";
                        }
                        holder.ZYSignature.setText(signature);

                        holder.ZYicon.loadImageFromURL(list.get(position).getProfile_image_url());

                        String gender = list.get(position).getGender();//性别
                        if (gender != null) {
                            holder.ZYsex.setImageResource(gender.equals("male")
                                    ? R.drawable.add_pet_male_pressed
                                    : R.drawable.add_pet_female_pressed);
                        }

                    }
                }else {
                    if(list.get(position).getIs_off().equals("0")){
                        holder.stateText.setText("空闲中");
                        holder.stateText.setTextColor(getResources().getColor(R.color.main_green));
                        holder.bespeakBtnTxt.setText("预约");
                        holder.bespeakBtnTxt.setTextColor(getResources().getColor(R.color.white));
                        holder.bespeakBtnBg.setOnClickListener(new ButtonListener(position, YUYUE));
                        holder.bespeakBtnBg.setBackgroundResource(R.drawable.zwxq_yuyue_bg_green);
                    }else if(list.get(position).getIs_off().equals("2")) {
                        holder.stateText.setText("不稳定");
                        holder.stateText.setTextColor(getResources().getColor(R.color.main_red));
                        holder.bespeakBtnTxt.setText("预约");
                        holder.bespeakBtnTxt.setTextColor(getResources().getColor(R.color.white));
                        holder.bespeakBtnBg.setOnClickListener(new ButtonListener(position, YUYUE));
                        holder.bespeakBtnBg.setBackgroundResource(R.drawable.zwxq_yuyue_bg_green);
                    }else if(list.get(position).getIs_off().equals("1")) {
                        holder.stateText.setText("下线");
                        holder.stateText.setTextColor(getResources().getColor(R.color.gray_5));
                        holder.bespeakBtnTxt.setText("预约");
                        holder.bespeakBtnTxt.setTextColor(getResources().getColor(R.color.gray_5));
                        holder.bespeakBtnBg.setOnClickListener(null);
                        holder.stateText.setText("下线");
                        holder.bespeakBtnBg.setBackgroundResource(R.drawable.zwxq_yuyue_bg_gray);
                    }
                }
            }

            /**
             * Stores the slot position and the action type chosen at bind time. The id check
             * compares with holder's button, which has the same id in every row inflated from this
             * layout, so it matches the booking button of any row.
             */
            class ButtonListener implements OnClickListener {
                String danzhuanghao = null;
                String zhuangweid = "0";
                int position=-1;
                int type=0;

                public ButtonListener(int position,int type) {
                    this.position=position;
                    this.type=type;
                }

                @Override
                public void onClick(View v) {
                    if (v.getId() == holder.bespeakBtnBg.getId()) {
                        danzhuanghao = list.get(position).getEvc_number();
                        zhuangweid = list.get(position).getCharid()+"";
                        if(type == YUYUE){
                            // An unstable slot ("2") asks for confirmation before booking and
                            // sends the base station's id. The normal path needs the fetched
                            // dianzhuang and sends its id, so before getData returns a click does
                            // nothing.
                            if(list.get(position).getIs_off().equals("2")){
                                final HintDialog hintDialog = new HintDialog(DZDetailActivity.this);
                                hintDialog.setContentString("异常状态预约可以能会预约失败，您还要继续预约吗？");
                                hintDialog.show();
                                hintDialog.setOnEnterClickListener(new OnEnterClickListener() {
                                    @Override
                                    public void onEnter() {
                                        intent.setClass(DZDetailActivity.this, BespeakHardActivity.class);
                                        intent.putExtra("dianzhuangid", TxtUtil.getInteger(dianzhuangBase.getCharge_station_id()));
                                        intent.putExtra("dianzhuanghao", danzhuanghao);
                                        intent.putExtra("zhuangweiid", zhuangweid);
                                        intent.putExtra("dianzhuang", dianzhuang);
                                        startActivity(intent);
                                        hintDialog.dismiss();
                                    }
                                });
                            }else{
                                intent.setClass(DZDetailActivity.this, BespeakHardActivity.class);
                                if(dianzhuang!=null) {
                                    intent.putExtra("dianzhuangid", TxtUtil.getInteger(dianzhuang.getCharge_station_id()));
                                    intent.putExtra("dianzhuanghao", danzhuanghao);
                                    intent.putExtra("zhuangweiid", zhuangweid);
                                    intent.putExtra("dianzhuang", dianzhuang);
                                    startActivity(intent);
                                }
                            }
                        }
                        else if(type == CHAKANYUYUE){
                            // Both view actions go through the login check and reuse the shared
                            // activity intent, with only its target class changed.
                            if(LoginStateUtil.getInstance().isLoginedToLogin(DZDetailActivity.this)) {
                                intent.setClass(DZDetailActivity.this, MyBespeakListActivity.class);
                                startActivity(intent);
                            }
                        }
                        else if(type == CHAKANCHONGDIAN){
                            if(LoginStateUtil.getInstance().isLoginedToLogin(DZDetailActivity.this)) {
                                intent.setClass(DZDetailActivity.this, MyChargeListActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }
            };
        }

    }

    /**
     * Holds the station info page: photos, operator, port type, usage numbers and the station
     * tracker panel. It shows loading until getData succeeds. createListView(1) then fills it from
     * dianzhuang, while createListView(2) shows an error whose retry refetches the whole record.
     */
    class InfoView extends View implements OnClickListener {

        public final static int PDEFAULT = 0;
        public final static int PTOP = 1;
        public final static int PDOWN = 2;
        private View view;
        private TextView lowNum,msgTxt,workdayTime,holidayTime,serviceCost,parkCost,peopleNumber,totalTime,gbTxt,teslaTxt,operatorName,chargeCost;
        private ImageView callPhone;
        private SYNCImageView image;
        private RelativeLayout imageLayout;
        private Button btnImageNum,btnImageAdd,btnImageNewAdd;
        private LoadViewUtils loadViewUtils;
        private int lastVisibleItemPosition;
        private LinearLayout alllyaout,willdolayout,doinglayout,donelayout,is_activity_layout,pay_layout,open_layout,paytype_layout,holidaytime_layout,workdaytime_layout;
        private TextView seeker_nickname,seeker_time,seeker_DZnum,seeker_like,seeker_like_num;
        private SyncCircleImageView seeker_icon;
        public int currPosition = 0;
        private Seeker seeker;
        private ArrayList<Image> images;

        public InfoView(){
            super(DZDetailActivity.this);
            init();
        }

        public InfoView(Context context, AttributeSet attr) {
            super(context, attr, 0);
            init();
        }

        public InfoView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        private void init(){
            view = inflate(DZDetailActivity.this, R.layout.view_dz_detail_pics, null);
            loadViewUtils=new LoadViewUtils(view);
            loadViewUtils.requesting(view);
            image = (SYNCImageView)view.findViewById(R.id.view_dz_xiangqing_pics_gridview);
            btnImageNum=(Button)view.findViewById(R.id.view_dz_detail_pic_number);
            btnImageAdd = (Button)view.findViewById(R.id.view_dz_detail_add_pic);
            btnImageNewAdd = (Button)view.findViewById(R.id.view_dz_detail_add_newpic);
            imageLayout = (RelativeLayout)view.findViewById(R.id.view_dz_xiangqing_pics_layout);
            gbTxt = (TextView)view.findViewById(R.id.view_dz_detail_pics_gb);
            teslaTxt = (TextView)view.findViewById(R.id.view_dz_detail_pics_tesla);
            lowNum = (TextView)view.findViewById(R.id.view_dz_detail_pics_dz_low_number);
            msgTxt = (TextView)view.findViewById(R.id.view_dz_detail_pics_dz_msg);
            workdayTime = (TextView)view.findViewById(R.id.view_dz_detail_pics_workday_time);
            holidayTime = (TextView)view.findViewById(R.id.view_dz_detail_pics_offday_time);
            serviceCost = (TextView)view.findViewById(R.id.view_dz_detail_pics_server_cost);
            operatorName = (TextView)view.findViewById(R.id.view_dz_detail_pics_operator);
            peopleNumber = (TextView)view.findViewById(R.id.view_dz_detail_pics_service_people);
            totalTime = (TextView)view.findViewById(R.id.view_dz_detail_pics_service_time);
            callPhone = (ImageView)view.findViewById(R.id.view_dz_detail_pics_phone);
            willdolayout = (LinearLayout)view.findViewById(R.id.view_dz_detail_tracker_willdo);
            doinglayout = (LinearLayout)view.findViewById(R.id.view_dz_detail_tracker_doing);
            donelayout = (LinearLayout)view.findViewById(R.id.view_dz_detail_tracker_finish);
            alllyaout = (LinearLayout)view.findViewById(R.id.view_dz_detail_tracker_layout);
            seeker_icon = (SyncCircleImageView)view.findViewById(R.id.view_dz_detail_tracker_icon);
            seeker_nickname = (TextView)view.findViewById(R.id.view_dz_detail_tracker_name);
            seeker_DZnum = (TextView)view.findViewById(R.id.view_dz_detail_tracker_number);
            seeker_like = (TextView)view.findViewById(R.id.view_dz_detail_tracker_good);
            seeker_like_num = (TextView)view.findViewById(R.id.view_dz_detail_tracker_good_num);
            seeker_time = (TextView)view.findViewById(R.id.view_dz_detail_tracker_time);
            is_activity_layout = (LinearLayout)view.findViewById(R.id.view_dz_detail_is_activity_layout);


            willdolayout.setOnClickListener(this);
            seeker_like.setOnClickListener(this);
            donelayout.setOnClickListener(this);
            btnImageAdd.setOnClickListener(this);
            btnImageNewAdd.setOnClickListener(this);
            image.setOnClickListener(this);

        }
        /**
         * Photo thumbnail clicks open the viewer at the first image. Both add buttons open the
         * multi-image selector with a limit of 9 after the login check. The like button shows a
         * toast if the tracker was already liked, and otherwise sends a like request.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.view_dz_detail_tracker_finish:
                    Intent intent=new Intent(getContext(),UserDetailActivity.class);
                    intent.putExtra("userid",seeker.getSeeker_user_id());
                    startActivity(intent);
                    break;
                case R.id.view_dz_xiangqing_pics_gridview:
                    startImageViewer(0,images);
                    break;
                case R.id.view_dz_detail_add_pic:
                    if(LoginStateUtil.getInstance().isLoginedToLogin(DZDetailActivity.this)) {
                        openPhoto(9);
                    }
                    break;
                case R.id.view_dz_detail_add_newpic:
                    if(LoginStateUtil.getInstance().isLoginedToLogin(DZDetailActivity.this)) {
                        openPhoto(9);
                    }
                    break;
                case R.id.view_dz_detail_tracker_good:
                    if(LoginStateUtil.getInstance().isLoginedToLogin(DZDetailActivity.this)) {
                    if ("1".equals(seeker.getSeeker_islike())) {
                        ToastUtil.show(DZDetailActivity.this, "你已经点过赞了");
                    } else {
                        NetworkController.getDZPraise(DZDetailActivity.this, seeker.getSeeker_user_id(), DianzhuangApplication.getdUserInfo().getUser_idStr(), dianzhuang.getCharge_station_id(), new ITaskFinishListener() {
                            @Override
                            public void onTaskFinished(TaskResult taskResult) {
                                if (taskResult != null && taskResult.retObj != null) {
                                    BaseResponse baseResponse = (BaseResponse) taskResult.retObj;
                                    if (baseResponse.getCode() == 200) {
                                        // The reply is told apart by its message text. On success
                                        // the count shown becomes the tracker's stored like count
                                        // plus one. The stored count on seeker is not updated.
                                        if ("点赞成功！".equals(baseResponse.getMsg())) {
                                            seeker_like_num.setText("" + (TxtUtil.getInteger(seeker.getSeeker_Ilike()) + 1));
                                        } else if ("已点赞！".equals(baseResponse.getMsg())) {
                                            ToastUtil.show(DZDetailActivity.this, "你已经点过赞了");
                                        }
                                    }
                                } else {
                                    ToastUtil.show(DZDetailActivity.this, R.string.network_error);
                                }
                            }
                        });
                    }
                    }
                    break;
                case R.id.view_dz_detail_tracker_willdo:
                    if(LoginStateUtil.getInstance().isLoginedToLogin(DZDetailActivity.this)) {
                    Intent intent1 = new Intent(DZDetailActivity.this, SeekerActivity.class);
                    intent1.putExtra("dz_name", dianzhuangBase.getName());
                    intent1.putExtra("dz_address", dianzhuangBase.getAddress());
                    startActivity(intent1);
                }
                    break;
            }
        }

         /**
          * Results come back under REQUEST_IMAGE, and onActivityResult reads the "select_result"
          * list from them and uploads each image. selectedMode 1 is passed to the selector as is.
          */
         private void openPhoto(int maxNum) {//打开多图选择
            int selectedMode = 1;
            Intent intent = new Intent(DZDetailActivity.this, MultiImageSelectorActivity.class);
            intent.putExtra("max_select_count", maxNum);
            intent .putExtra("select_count_mode", selectedMode);
            DZDetailActivity.this.startActivityForResult(intent, REQUEST_IMAGE);// the Activity's, not View's hidden one
        }

        /**
         * Needs dianzhuang to be loaded, so it runs only from createListView(1). Inactive stations
         * hide the activity section and show the tracker panel: verification "3" shows the
         * tracker's profile, anything else shows the invite panel. A missing or empty photo list
         * shows the add button; otherwise the first large image and the photo count are shown.
         */
        private void initData(){
            seeker = dianzhuang.getSeeker();
            if (dianzhuangBase.getIs_active() != 1) {
                is_activity_layout.setVisibility(View.GONE);
                msgTxt.setVisibility(View.GONE);
                alllyaout.setVisibility(View.VISIBLE);
                if ("3".equals(dianzhuang.getVerifiable())) {
                    donelayout.setVisibility(View.VISIBLE);
                    doinglayout.setVisibility(View.GONE);
                    willdolayout.setVisibility(View.GONE);
                    seeker_icon.loadImageFromURL(seeker.getSeeker_headpath());
                    seeker_nickname.setText(seeker.getSeeker_nickname());
                    seeker_time.setText(seeker.getSeeker_time());
                    seeker_DZnum.setText("已探索" + seeker.getSeeker_count() + "个桩");
                    seeker_like_num.setText(seeker.getSeeker_Ilike());
                } else {
                    willdolayout.setVisibility(View.VISIBLE);
                    doinglayout.setVisibility(View.GONE);
                    donelayout.setVisibility(View.GONE);
                }
            }
            images = new ArrayList<Image>();
            images = dianzhuang.getPics();
            if(images == null || images.size() == 0){
                btnImageNewAdd.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
            }else{
                image.loadImageFromURL(images.get(0).getLargeurl());
                btnImageNum.setText(images.size()+"张");
                imageLayout.setVisibility(View.VISIBLE);
                btnImageNewAdd.setVisibility(View.GONE);
            }
            lowNum.setText(dianzhuang.getEv_nums());
            if(dianzhuang.getOper_name()!=null&&!"".equals(dianzhuang.getOper_name())){
                operatorName.setText(dianzhuang.getOper_name());
            }else{
                operatorName.setText("第三方运营商");
            }
            peopleNumber.setText(dianzhuang.getCharge_members()+"人次");
            totalTime.setText(dianzhuang.getCharge_total_time());
            // The dialog offers one entry, so any selected index dials the operator's phone with
            // ACTION_CALL, which Android allows only with the CALL_PHONE permission.
            callPhone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                List<String> list = new ArrayList<String>();
                list.add("打电话给 " + dianzhuang.getOper_name());
                ChoiceListDialog dialog = new ChoiceListDialog(DZDetailActivity.this, list);
                dialog.show();
                dialog.setOnChoiceListItemClickListener(new ChoiceListDialog.OnChoiceListItemClickListener() {
                    @Override
                    public void onListItemClick(int index) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dianzhuang.getOper_tel()));
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
            }
        });

        // Only port types 1 and 2 have text labels here. Other types show neither label.
        switch (dianzhuang.getCharge_port_type()){
        case 1:
            gbTxt.setVisibility(View.VISIBLE);
            break;
        case 2:
            teslaTxt.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }


    }

    private void startImageViewer(final int position, final ArrayList<Image> ImageList) {
        ImageUtil.startImageViewer(DZDetailActivity.this, position, ImageList);
    }

    /**
     * The success path attaches a touch listener to the whole page, not to a list, so there is no
     * top-of-list check. A downward drag calls verticalMove directly, and that method acts only
     * when the header is hidden.
     */
    public void createListView(int index){
        if(index == 1){
            initData();
            loadViewUtils.requestSuccess(view);
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float x = event.getX();
                    float y = event.getY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = x;// 点下的x
                            downY = y;
                            disX = 0;
                            disY = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:

                            if (scrollerUtils.IS_SCROLLING) {// 正在滑动，不处理其它事件;
                                return false;
                            }
                            if (!scrollAble)
                                return false;
                            disX = x - downX;
                            disY = y - downY;
                            if (Math.abs(disX) >= 10 || Math.abs(disY) >= 10) {// 判读斜率，是上下移动还是左右移动
                                if (Math.abs(disX) < Math.abs(disY)) {
                                    if (disY < 0) {// 上移；
                                        DRAG_DIRCTION = 1;
                                        if (isUpShow) {
                                            verticalMove();
                                        }
                                    } else {// 下移；
                                        DRAG_DIRCTION = 2;
                                        verticalMove();
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            scrollAble = true;
                            break;

                    }
                    return false;
                }
            });
        }else {
            // The retry calls the activity's getData, which refetches the station and rebuilds
            // both this page and the comments page.
            loadViewUtils.requesteError(view,new LoadViewUtils.OnRequestErrorRefreshListener() {
                @Override
                public void onErrorRefresh() {
                    getData();
                }
            });
        }


    }


        public View getView() {

            return view;
        }
        
    }

    /**
     * Holds the comments page: an XListView with a header that lists recent visitor icons and an
     * invite-to-comment panel, and a footer shown while there are no comments. Loading waits until
     * the icon row has been measured, because icon widths depend on it. Loading more comments
     * raises page and fetches again.
     */
    class InteractView extends View implements XListView.IXListViewListener,OnClickListener{
        public final static int PDEFAULT = 0;
        public final static int PTOP = 1;
        public final static int PDOWN = 2;

        private TextView addpinglunTxt,addpinglunTxt1,allpeople;
        private LinearLayout icon_layout,nullMsgLayout,userIconLayout,advicelayout;
        private View headerview,footerview;
        public int currPosition = 0;//为 PTOP 时列表位于顶部
        private View view;
        private LoadViewUtils loadViewUtils;
        private XListView listView;
        private ArrayList<DianzhuangPinglun> commentList;
        private DianzhuangPinglunAdapter dianzhuangPinglunAdapter = null;
        private int lastVisibleItemPosition;
        private String lat ="";
        private String lng ="";
        private int page=1;
        private int layoutWidth;

        public InteractView(){
            super(DZDetailActivity.this);
            init();
        }

        public InteractView(Context context, AttributeSet attr) {
            super(context, attr, 0);
            init();
        }

        public InteractView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        /**
         * The icon row is made visible so ViewPrepared can measure it. Only after that measurement
         * does loading start, and layoutWidth is stored for the icon width calculation. If the row
         * is already visible, no request starts here. Paging stays off until initComment sees a
         * full page.
         */
        private void init(){
            view = inflate(DZDetailActivity.this, R.layout.view_dz_detail_pinglun, null);
            listView = (XListView) view.findViewById(R.id.view_dz_xiangqing_pinglun_listview);
            commentList = new ArrayList<DianzhuangPinglun>();
            loadViewUtils = new LoadViewUtils(view);

            headerview = getLayoutInflater().inflate(R.layout.view_dz_detail_pinglun_header_layout, null);
            footerview = getLayoutInflater().inflate(R.layout.view_dz_detail_pinglun_footer, null);
            nullMsgLayout = (LinearLayout) footerview.findViewById(R.id.view_dz_detail_requesting);
            addpinglunTxt1 = (TextView)footerview.findViewById(R.id.view_dz_detail_request_advice);
            userIconLayout = (LinearLayout) headerview.findViewById(R.id.view_dz_detail_pinglun_user_detil);
            icon_layout = (LinearLayout) headerview.findViewById(R.id.view_dz_detail_icon_layout);
            advicelayout = (LinearLayout) headerview.findViewById(R.id.view_dz_detail_advice_layout);
            allpeople = (TextView) headerview.findViewById(R.id.view_dz_detail_look_allpeople);
            allpeople.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DZDetailActivity.this, ComingPeopleActivity.class);
                    intent.putExtra("charge_station_id", TxtUtil.getInteger(dianzhuangBase.getCharge_station_id()));
                 startActivity(intent);
                }
            });
            addpinglunTxt = (TextView)headerview.findViewById(R.id.view_dz_xiangqing_pinglun_add);
            addpinglunTxt.setOnClickListener(this);
            addpinglunTxt1.setOnClickListener(this);
            if(userIconLayout.getVisibility() == View.GONE){
            userIconLayout.setVisibility(View.VISIBLE);
            new ViewPrepared().asyncPrepare(userIconLayout, new ViewPrepared.OnPreDrawFinishListener() {
                @Override
                public void onPreDrawFinish(int w, int h) {
                    layoutWidth = w;
                    loadViewUtils.requesting(listView);
                    initComment();
                    initUserIconLayout();
                }
            });
            }

           listView.setPullRefreshEnable(false);
           listView.setAutoLoadEnable(false);
           listView.setPullLoadEnable(false);
           listView.setXListViewListener(this);
           listView.addHeaderView(headerview);
           listView.addFooterView(footerview);

            dianzhuangPinglunAdapter = new DianzhuangPinglunAdapter(DZDetailActivity.this, commentList);
            listView.setAdapter(dianzhuangPinglunAdapter);

        }

        /**
         * Both add-comment texts open the comment dialog after the login check. When the dialog
         * reports an update, comments reload with the current page value, which is 1 unless more
         * pages were loaded.
         */
        @Override
        public void onClick(View v) {
            if(LoginStateUtil.getInstance().isLoginedToLogin(DZDetailActivity.this)) {
                DZAdviceDialog advice_dialog = new DZAdviceDialog(DZDetailActivity.this, TxtUtil.getInteger(dianzhuangBase.getCharge_station_id()));
                advice_dialog.setUpdataPinglunListener(new DZAdviceDialog.UpdataPinglunListener() {
                    @Override
                    public void updata() {
                        initComment();
                    }
                });
                advice_dialog.show();
            }
        }

        /**
         * Sends the user's position when LocationUtil has one, otherwise empty strings, and user
         * id 0 when logged out. The reply marks the list as loaded, then shows up to six visitor
         * icons or hides the row when there are none.
         */
        public void initUserIconLayout() {
            AMapLocation aMapLocation = LocationUtil.getInstance(getContext()).getaMapLocation();
            if(aMapLocation != null){
                lat =""+ LocationUtil.getInstance(getContext()).getaMapLocation().getLatitude();
                lng =""+ LocationUtil.getInstance(getContext()).getaMapLocation().getLongitude();
            }
            int user_id =0;
            if(LoginStateUtil.getInstance().isLogined(DZDetailActivity.this)){
                 user_id = DianzhuangApplication.getdUserInfo().getUser_id();
             }
            NetworkController.getUserIcon(DZDetailActivity.this,user_id,
                    TxtUtil.getInteger(dianzhuangBase.getCharge_station_id()),lat,lng, 1,new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            loadViewUtils.requestSuccess(listView);
                            if(taskResult != null && taskResult.retObj != null){
                                ArrayList<DZUserIcon> userIcon = (ArrayList<DZUserIcon>)taskResult.retObj;
                                // Six icons share the measured row width after 1 dp per icon is
                                // taken off. For a 1080 px row at density 3: 1080 − 18 = 1062, so
                                // each icon is 177 px wide.
                                int newW = layoutWidth-DensityUtil.dip2px(DZDetailActivity.this, 1)*6;

                                int w = newW/6;

                                if(userIcon != null && userIcon.size() > 0) {
                                    userIconLayout.setVisibility(View.VISIBLE);
                                    icon_layout.setVisibility(View.VISIBLE);
                                    advicelayout.setVisibility(View.VISIBLE);
                               int lenth=userIcon.size();
                            for(int i=0;i<lenth;i++){
                                final String url = userIcon.get(i).getProfile_image_url();
                                final String name = userIcon.get(i).getNickname();
                                final String userid = userIcon.get(i).getUser_id();
                                View userView =LayoutInflater.from(DZDetailActivity.this).inflate(R.layout.dz_detail_user_icon, null);
                                userView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(DZDetailActivity.this,UserDetailActivity.class);
                                        intent.putExtra("userid",userid);
                                        startActivity(intent);
                                    }
                                });
                                SyncCircleImageView userfile =(SyncCircleImageView) userView.findViewById(R.id.dz_detail_user_icon_item);
                                TextView userName = (TextView) userView.findViewById(R.id.dz_detail_user_name_item);
                                ViewGroup.LayoutParams params = userfile.getLayoutParams();
                                ViewGroup.LayoutParams params1 = userName.getLayoutParams();
                                params.width=w;
                                params1.width=w;
                                userfile.setLayoutParams(params);
                                userName.setLayoutParams(params1);
                                userfile.loadImageFromURL(url,R.drawable.feed_image_default );
                                userName.setText(name);
                                userIconLayout.addView(userView);
                                // Breaks after the sixth view (i == 5), so at most six icons are
                                // added whatever the reply size. Views are appended to the row
                                // without clearing it first.
                                if(i == 5)break;
                            }
                        }else {
                                    userIconLayout.setVisibility(View.GONE);
                                    icon_layout.setVisibility(View.GONE);
                                }
                            } else {
                                loadViewUtils.requesteError(listView,new LoadViewUtils.OnRequestErrorRefreshListener() {
                                    @Override
                                    public void onErrorRefresh() {
                                        initUserIconLayout();
                                        initComment();
                                    }
                                });
                            }
                        }
                    });
        }

        /**
         * Page 1 replaces the comment list, and later pages append to it. A non-empty reply
         * removes the empty-state footer and shows the invite panel. An empty reply shows the
         * empty message and hides the panel. Twenty or more comments turn on pull-to-load and
         * auto-load for the next page, and a failure shows an error whose retry reloads both icons
         * and comments.
         */
        public void initComment(){
        NetworkController.getDZDetailFeedback(getContext(),TxtUtil.getInteger(dianzhuangBase.getCharge_station_id()),page,new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                if(taskResult != null && taskResult.retObj != null){
                    ArrayList<DianzhuangPinglun> relist=(ArrayList<DianzhuangPinglun>)taskResult.retObj;
                    if(page == 1){
                        commentList.clear();
                    }
                    if(relist != null && relist.size() > 0){
                        commentList.addAll(relist);
                        listView.removeFooterView(footerview);
                        advicelayout.setVisibility(View.VISIBLE);
                    }else{
                        nullMsgLayout.setVisibility(View.VISIBLE);
                        advicelayout.setVisibility(View.GONE);
                    }
                    if(relist!= null && relist.size() >= 20){
                        listView.setPullLoadEnable(true);
                        listView.setAutoLoadEnable(true);
                    }else{
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                    }
                    dianzhuangPinglunAdapter.notifyDataSetChanged();
                }else {
                    loadViewUtils.requesteError(listView,new LoadViewUtils.OnRequestErrorRefreshListener() {
                        @Override
                        public void onErrorRefresh() {
                            initUserIconLayout();
                            initComment();
                        }
                    });
                }
            }
        });
         }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // Advances page before fetching, so initComment appends the next page instead of
            // clearing the list.
            page++;
            initComment();
        }

        /**
         * Called from getData's success callback. It attaches the same gesture handling as the
         * other pages, and a downward slide needs the list to be at its top, which the scroll
         * listener tracks.
         */
        public void createListview(){
            listView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float x = event.getX();
                    float y = event.getY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = x;// 点下的x
                            downY = y;
                            disX = 0;
                            disY = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:

                            if (scrollerUtils.IS_SCROLLING) {// 正在滑动，不处理其它事件;
                                return false;
                            }
                            if (!scrollAble)
                                return false;
                            disX = x - downX;
                            disY = y - downY;
                            if (Math.abs(disX) >= 10 || Math.abs(disY) >= 10) {// 判读斜率，是上下移动还是左右移动
                                if (Math.abs(disX) < Math.abs(disY)) {
                                    if (disY < 0) {// 上移；
                                        DRAG_DIRCTION = 1;
                                        if (isUpShow) {
                                            verticalMove();
                                        }
                                    } else {// 下移；
                                        DRAG_DIRCTION = 2;
                                        if (!isUpShow && currPosition == PTOP) {
                                            verticalMove();
                                        }
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            scrollAble = true;
                            break;

                    }
                    return false;
                }
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) { }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // While the header animation runs, currPosition is not updated, because the
                    // list's first visible item can change only from the layout moving.
                    if (!scrollerUtils.IS_SCROLLING ) {//防止滚动未完成绘制

                        if(firstVisibleItem == 0){
                            currPosition = PTOP;
                        }else{
                            currPosition = PDEFAULT;
                        }

                        if(firstVisibleItem != lastVisibleItemPosition ) {
                            lastVisibleItemPosition = firstVisibleItem;
                        }
                    }

                }
            });
        }

        public View getView() { return view; }

    }


}
