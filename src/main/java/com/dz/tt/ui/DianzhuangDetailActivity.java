/*
 * Shows one record, fetched by the integer "dianzhuangid" intent extra together with the
 * application's current latitude and longitude. onCreate binds the views and builds a three-page
 * ViewPager (charge, pictures, reviews). getData then asks NetworkController for the record; its
 * callback fills the header through setValue and builds the picture grid and review list. A
 * vertical drag inside the grid or list calls startDownLayoutAnim, which slides allLayout up or
 * back down, and the shared isAnimPlay flag stops slides from overlapping. Page changes move the
 * arrow, swap the selected tab button and rotate in one of three bottom action layouts, while
 * onActivityResult recompresses a picked image and uploads it.
 */
package com.dz.tt.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.adapter.AnimFinishAdapter;
import com.dz.tt.adapter.DZDetailViewPagerAdapter;
import com.dz.tt.anim.XRotateAnimation;
import com.dz.tt.controller.NetworkController;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.Dianzhuang;
import com.dz.tt.model.Image;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.adapter.DianzhuangPinglunAdapter;
import com.dz.tt.ui.dialog.WaitDialog;
import com.dz.tt.ui.view.SYNCImageView;
import com.dz.tt.widget.xlistview.XListView;
import com.dz.tt.utils.BitmapUtil;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.StorageUtil;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click and page-change listener, so one onClick switch on view id serves
 * the tabs, the send button, the phone text and the action layouts. The HONEYCOMB target matches
 * the View.getY and setX calls used for the slide and the arrow, which exist from that API level.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DianzhuangDetailActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private ImageView typeImageView;
	private ImageButton chargeImageButton,picsImageButton,pinglunImageButton;
	/**
	 * marker_jili is looked up in setValue rather than initView, so it stays null until the first
	 * record arrives.
	 */
	private TextView nameTxt,phoneTxt,marker_jili;
	private TextView addressTxt;
	private ViewPager viewPager;// 页卡内容  
	private ImageView arrow;
	/**
	 * The order in which initData adds pages fixes the indices used throughout: 0 charge, 1
	 * pictures, 2 reviews, matching onClick's setCurrentItem calls and the cases in
	 * onPageSelected.
	 */
	private List<View> views = null;
	private Intent intent;
	private DZDetailViewPagerAdapter pagerAdapter;
	/**
	 * Becomes 0 when the launching intent has no such extra; it is sent with both the detail
	 * request and the image upload.
	 */
	private int dianzhuangid;
	
	
	/**
	 * jiucuo, pinglun and shangchuan are the bottom action layouts, one per page, swapped by
	 * setDownViewVisiblity; allLayout is the view that slides, and upLayout is hidden while it is
	 * raised.
	 */
	private LinearLayout jiucuoLayout,pinglunLayout,shangchuanLayout,downLayout,upLayout;
	private RelativeLayout allLayout;
	private TextView typeTextView,typeActive;
	
	private Button btnSend;
	private EditText pingLunContent;
	
	
	private ChargeView chargeView;
	private PicsView picsView;
	private PinglunView pinglunView;

	/**
	 * Read once in initData; onPageScrolled splits it into thirds to place the arrow under each
	 * tab.
	 */
	private int ScreenWidth = 0;
	
	private WaitDialog waitDialog;
	
	//添加图片
	private static final int DATE_DIALOG = 0;
    /**
     * These request codes tag the gallery and camera launches so onActivityResult can tell their
     * results apart.
     */
    private static final int REQUEST_IMAGE = 1000;
    private static final int REQUEST_PHOTO = 1003;
    public static final int REQUEST_RESULT = 8800;
    
    final private String IMAGE_TYPE = "image/*";

    /**
     * Holds the compressed files for one upload; the upload callback clears it whether or not the
     * request succeeded.
     */
    private ArrayList<String> bitmapPaths = null;
    /**
     * Set by openCamera before the capture starts and read back when the REQUEST_PHOTO result
     * arrives.
     */
    String tempPhotoPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dianzhuangxiangqing);
		// initView must run before initData, which attaches listeners to the views it found.
		// getData comes last because its callback uses the page helpers that initData creates.
		initTopBar();
		dianzhuangid = getIntent().getIntExtra("dianzhuangid", 0);
		initView();
		initData();
		getData();
	}
	/**
	 * The bottom action layout now on screen; it starts as jiucuoLayout to match page 0, and each
	 * flip's end callback reassigns it.
	 */
	private LinearLayout lastView;
	private void getData() {
		// The coordinates go with the request; the returned record's getDistance later fills
		// marker_jili.
		String latitude = DianzhuangApplication.getsLocation().getLat();
		String longitude = DianzhuangApplication.getsLocation().getLng();
		NetworkController.getDianzhuangInfo(this, new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				// A null result or a null retObj only shows the network-error toast. On success
				// the record replaces dianzhuang and the header and both lists are rebuilt, which
				// is also how a new review appears after sendPinglun calls getData again.
				if(taskResult != null && taskResult.retObj != null){
					dianzhuang = (Dianzhuang) taskResult.retObj;
					setValue();
					pinglunView.createListview();
					picsView.createListView();
				}else{
					Toast.makeText(DianzhuangDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		},0,dianzhuangid,latitude,longitude);
	}
	
	/**
	 * Null until the first successful fetch; onClick and onPageSelected test it before using it.
	 */
	private Dianzhuang dianzhuang;
	@Override
	protected void onStart() {
		super.onStart();
	}
 
	private void initView() {
		typeImageView = (ImageView) findViewById(R.id.act_dianzhuang_detail_type_img);
		nameTxt = (TextView) findViewById(R.id.marker_name);
		phoneTxt = (TextView) findViewById(R.id.marker_phone);
		addressTxt = (TextView) findViewById(R.id.marker_address);
		
		viewPager = (ViewPager) findViewById(R.id.act_dianzhuang_xiangqing_viewPager);
		arrow = (ImageView) findViewById(R.id.act_dz_xiangqing_arrow);
		chargeImageButton = (ImageButton)findViewById(R.id.act_dz_xiangqing_charge);
		picsImageButton = (ImageButton)findViewById(R.id.act_dz_xiangqing_pics);
		pinglunImageButton = (ImageButton)findViewById(R.id.act_dz_xiangqing_pinglun);
		
		jiucuoLayout = (LinearLayout)findViewById(R.id.act_dz_xiangqing_jiucuo_layout);
		pinglunLayout = (LinearLayout)findViewById(R.id.act_dz_xiangqing_pinglun_layout);
		shangchuanLayout = (LinearLayout)findViewById(R.id.act_dz_xiangqing_shangchuan_layout);
		downLayout = (LinearLayout)findViewById(R.id.act_dz_xiangqing_down_layout);
		upLayout = (LinearLayout)findViewById(R.id.act_dz_xiangqing_up_layout);
		allLayout = (RelativeLayout)findViewById(R.id.act_dz_xiangqing_all_layout);
		
		
		btnSend = (Button)findViewById(R.id.act_dz_xiangqing_send);
		pingLunContent = (EditText)findViewById(R.id.act_dz_xiangqing_pinglun_content);
		
		typeTextView = (TextView) findViewById(R.id.act_main_tab_type_name);
		typeActive = (TextView) findViewById(R.id.act_dianzhuang_detail_activie);
	}
	
	private void initData() {
		ScreenWidth = getScreenWidth();
		views = new ArrayList<View>();
		viewPager.setHorizontalFadingEdgeEnabled(false);
		
		chargeView = new ChargeView();
		picsView = new PicsView();
		pinglunView = new PinglunView();
		
		views.add(chargeView.getView());
		views.add(picsView.getView());
		views.add(pinglunView.getView());
		
		
		// All three page views exist before the adapter is set, so the pager has a fixed count of
		// three.
		pagerAdapter = new DZDetailViewPagerAdapter(views);
		
		
		lastView = jiucuoLayout;
		
		bitmapPaths = new ArrayList<String>();
		
		waitDialog = new WaitDialog(this);
		
		viewPager.setAdapter(pagerAdapter);//给ViewPager设置适配器 
		viewPager.setOnPageChangeListener(this);//设置ViewPager页面切换监听器 
		// Page 0 and its tab button start selected so the tab state matches the pager before any
		// swipe.
		viewPager.setCurrentItem(0);
		chargeImageButton.setSelected(true);

		
		
		//button
		chargeImageButton.setOnClickListener(this);
		picsImageButton.setOnClickListener(this);
		pinglunImageButton.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		
		jiucuoLayout.setOnClickListener(this);
		shangchuanLayout.setOnClickListener(this);
	}

	private void setValue() {
		
		// Tapping the number reaches onClick's marker_phone case, which dials only when the text
		// is non-empty.
		findViewById(R.id.marker_phone).setOnClickListener(this);
		
		
		nameTxt.setText(dianzhuang.getTitle());//桩名
		phoneTxt.setText(dianzhuang.getTel());
		addressTxt.setText(dianzhuang.getAddress());
		marker_jili = (TextView) findViewById(R.id.marker_jili);
		// getTel must be non-null, because equals is called on it. The values 0 and 8 are
		// View.VISIBLE and View.GONE, so an empty number hides the field.
		if (!dianzhuang.getTel().equals("")) {
			phoneTxt.setText(dianzhuang.getTel());
			phoneTxt.setVisibility(0);
		}else {
			phoneTxt.setVisibility(8);
		}
		
		if (dianzhuang.getIs_active()==1) {
			typeActive.setVisibility(0);
		}else {
			typeActive.setVisibility(8);
		}

		phoneTxt.setOnClickListener(this);
		
		// Icon choice: current_state 1 picks an icon and label from type 1, 2 or 3, each with a
		// _w2 variant when is_active is 1; any other state gets the building icon. A built record
		// whose type is outside 1 to 3 keeps the layout's default icon and label.
		if (dianzhuang.getCurrent_state() == 1) {
			//已建成
			if(dianzhuang.getType() == 1){
				//国标
				if (dianzhuang.getIs_active()==1) {
					typeImageView.setImageResource(R.drawable.type_gb_w2);
				}else {
					typeImageView.setImageResource(R.drawable.type_gb);
				}
				
				typeTextView.setText("充电点");
			}else if(dianzhuang.getType() == 2){
				//比亚迪
				if (dianzhuang.getIs_active()==1) {
					typeImageView.setImageResource(R.drawable.type_byd_w2);
				}else {
					typeImageView.setImageResource(R.drawable.type_byd);
				}
				typeTextView.setText("家庭点");
			}else if(dianzhuang.getType() == 3){
				//进口
				if (dianzhuang.getIs_active()==1) {
					typeImageView.setImageResource(R.drawable.type_tsl_w2);
				}else {
					typeImageView.setImageResource(R.drawable.type_tsl);
				}
				typeTextView.setText("充电站");
			}
			
		}else {
			//建设中
			
			
			if (dianzhuang.getIs_active()==1) {
				typeImageView.setImageResource(R.drawable.type_building_w2);
			}else {
				typeImageView.setImageResource(R.drawable.type_building);
			}
			
			
			typeTextView.setText("建设中");
		}
		// Stores how far a slide down will move allLayout back. startDownLayoutAnim refreshes the
		// value before every slide up, so this reading matters only if a slide down comes first.
		downLayoutY = downLayout.getY();
		
		marker_jili.setText(TxtUtil.getNum(dianzhuang.getDistance()));
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Wraps the inflated charge-page layout. The View superclass only holds it, and getView
	 * returns the inflated layout that goes into the pager, not this object. Every constructor
	 * inflates with the outer activity, whatever context is passed in.
	 */
	class ChargeView extends View {
		private View view;
		
		public ChargeView(){
			super(DianzhuangDetailActivity.this);
			init();
		}
		
		public ChargeView(Context context, AttributeSet attr) {
			super(context, attr, 0);
			init();
		}
		
		public ChargeView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			init();
		}
		
		private void init(){
			view = inflate(DianzhuangDetailActivity.this, R.layout.view_dz_xiangqing_charge, null);
		}
		
		public View getView(){
			return view;
		}
		
	}
	/**
	 * Picture page: a GridView of the record's thumbnails, or a hint text when there are none,
	 * plus the touch and scroll tracking that drives the header slide.
	 */
	class PicsView extends View {
		private View view;
		private GridView gridView;
		private PicsAdapter adapter;
		private TextView hintTextView;
		
		/**
		 * DTOP and DDOWN equal 1 and 2, the type codes startDownLayoutAnim switches on, so a drag
		 * direction can be passed straight to it.
		 */
		public static final int PTOP = 1,PDOWN = 2,PDEFAULT = 0;
		public static final int DTOP = 1,DDOWN = 2,DDEFAULT = 0;
		
		/**
		 * currPosition becomes PTOP while the first grid item is showing. currDownState mirrors
		 * whether allLayout is raised (DTOP) or lowered (DDOWN) and is set by
		 * startDownLayoutAnim's end callbacks.
		 */
		public int currPosition = PDEFAULT;
		public int dragDirection = DDEFAULT;
		public int currDownState = DDOWN;
		public boolean scrollFlag = false;
		public float disX = 0,disY = 0;
		public float downX = 0,downY = 0;
		public PicsView(){
			super(DianzhuangDetailActivity.this);
			init();
		}
		
		public PicsView(Context context, AttributeSet attr) {
			super(context, attr, 0);
			init();
		}
		
		public PicsView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			init();
		}
		
		private void init(){
			view = inflate(DianzhuangDetailActivity.this, R.layout.view_dz_xiangqing_pics, null);
			gridView = (GridView)view.findViewById(R.id.view_dz_xiangqing_pics_gridview);
			hintTextView = (TextView)view.findViewById(R.id.view_dz_xiangqing_pics_text);
		}
		
		/**
		 * Sends the tapped index and the whole list, so the viewer can start at the tapped
		 * picture. The ArrayList goes through putExtra's Serializable overload, so Image elements
		 * must serialize.
		 */
		private void startImageViewer(int position,ArrayList<Image> ImageList){
			Intent intent = new Intent(DianzhuangDetailActivity.this, ImageViewerActivity.class);  
			intent.putExtra("intent_position", position);
			intent.putExtra("intent_urls",ImageList);
			startActivity(intent);  
		}
		
		/**
		 * Runs after each fetch. A new adapter each time makes the grid show the new record, and
		 * the empty check swaps the grid for the hint text; getPics must be non-null here because
		 * size is called on it directly.
		 */
		public void createListView(){
			adapter = new PicsAdapter();
			gridView.setAdapter(adapter);
			System.out.println(dianzhuang.getPics().size()+"      ============");
			if(dianzhuang.getPics().size() == 0){
				gridView.setVisibility(View.GONE);
				hintTextView.setVisibility(View.VISIBLE);
			}else{
				gridView.setVisibility(View.VISIBLE);
				hintTextView.setVisibility(View.GONE);
			}
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					startImageViewer(position,dianzhuang.getPics());
					
				}
			});
			// Measures the drag from the touch-down point, and sets the direction only while
			// vertical movement outweighs horizontal. For example, down at y=400 and a move to
			// y=350 with little x change gives disY=-50, so DTOP. Returning false leaves scrolling
			// and item clicks to the grid.
			gridView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float x = event.getX();
					float y = event.getY();
					switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							downX = x;
							downY = y;
							break;
						case MotionEvent.ACTION_MOVE:
							disX = x - downX;
							disY = y - downY;
							if(Math.abs(disY)> Math.abs(disX)){
								if(disY > 0){
									dragDirection = DDOWN;
								}else{
									dragDirection = DTOP;
								}
							}
							// Dragging up while the layout is lowered starts the slide up at once.
							// Dragging down slides it back only when the grid is also at its first
							// item; isAnimPlay blocks a second start during a running slide.
							if(dragDirection == DTOP && !isAnimPlay && currDownState == DDOWN){
								currPosition = PDEFAULT;
								startDownLayoutAnim(DTOP);
							}
							if(dragDirection == DDOWN && !isAnimPlay && currDownState == DTOP && currPosition == PTOP){
								currPosition = PDEFAULT;
								startDownLayoutAnim(DDOWN);
							}
							break;
						// Clearing the deltas and direction makes the next gesture start from
						// DDEFAULT instead of the last drag's direction.
						case MotionEvent.ACTION_UP:
							disX = 0;
							disY = 0;
							dragDirection = DDEFAULT;
							break;
					}
					return false;
				}
			});
			gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					// While no slide runs, records whether item 0 is the first visible one, which
					// the touch handler needs before a downward drag can lower the layout.
					if (!isAnimPlay) {
						if (firstVisibleItem == 0) {
							currPosition = PTOP;
						} else {
							currPosition = PDEFAULT;
						}
						if (firstVisibleItem != lastVisibleItemPosition) {
							lastVisibleItemPosition = firstVisibleItem;
						}
					}
				}
			});
		}
		
		/**
		 * Reads the current dianzhuang on every call, so the grid follows whichever record was
		 * last fetched; a null picture list counts as zero items.
		 */
		public class PicsAdapter extends BaseAdapter{

			private ViewHolder holder = null;
			
			@Override
			public int getCount() {
				return dianzhuang.getPics() != null ? dianzhuang.getPics().size() : 0;
			}

			@Override
			public Object getItem(int position) {
				
				return dianzhuang.getPics() != null ? dianzhuang.getPics().get(position) : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled through the ViewHolder stored in the tag; each bind loads the
				// getSmallurl image into the row and fades it in over 1000 ms.
				if(convertView == null){
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.row_pic,null);
					holder.img = (SYNCImageView)convertView.findViewById(R.id.row_pic_img);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				
				holder.img.loadImageFromURL(dianzhuang.getPics().get(position).getSmallurl());
				FadeInBitmapDisplayer.animate(holder.img, 1000);
				
				return convertView;
			}
			
			public class ViewHolder {
				SYNCImageView img;
			}
			
		}
		
		public View getView(){
			return view;
		}
		
		/**
		 * Called by startDownLayoutAnim's end callbacks so the touch handler knows whether the
		 * layout is raised or lowered.
		 */
		public void setCurrDownState(int currDownState){
			this.currDownState = currDownState;
		}
		
		/**
		 * startDownLayoutAnim resets this to 0 after each slide up.
		 */
		private int lastVisibleItemPosition;
	}
	
	/**
	 * Review page: an XListView with pull-to-refresh and load-more off, fed getPinglunlist, with
	 * the same drag and top-of-list tracking as PicsView. The two keep separate state fields but
	 * start the same shared slide animation.
	 */
	class PinglunView extends View {
		private View view;
		private XListView listView;
		
		public static final int PTOP = 1,PDOWN = 2,PDEFAULT = 0;
		public static final int DTOP = 1,DDOWN = 2,DDEFAULT = 0;
		
		public int currPosition = PDEFAULT;
		public int dragDirection = DDEFAULT;
		public int currDownState = DDOWN;
		public boolean scrollFlag = false;
		private int lastVisibleItemPosition;
		public float disX = 0,disY = 0;
		public float downX = 0,downY = 0;
		
		public PinglunView(){
			super(DianzhuangDetailActivity.this);
			init();
		}
		
		public PinglunView(Context context, AttributeSet attr) {
			super(context, attr, 0);
			init();
		}
		
		public PinglunView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			init();
		}
		
		private void init(){
			view = inflate(DianzhuangDetailActivity.this, R.layout.view_dz_xiangqing_pinglun, null);
			listView = (XListView)view.findViewById(R.id.view_dz_xiangqing_pinglun_listview);
		}
		
		public void createListview(){
			listView.setPullLoadEnable(false);// 是否开启滑到底部自动加载分页功能
			listView.setPullRefreshEnable(false);// 是否开启下拉刷新功能
			// A new adapter per fetch makes the list show the reloaded reviews, for example after
			// a post succeeds.
			listView.setAdapter(new DianzhuangPinglunAdapter(DianzhuangDetailActivity.this,dianzhuang.getPinglunlist()));
			listView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					float x = event.getX();
					float y = event.getY();
					switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							downX = x;
							downY = y;
							break;
						case MotionEvent.ACTION_MOVE:
							disX = x - downX;
							disY = y - downY;
							if(Math.abs(disY)> Math.abs(disX)){
								if(disY > 0){
									dragDirection = DDOWN;
								}else{
									dragDirection = DTOP;
								}
							}
							// Same rule as the picture grid: an upward drag raises the layout at
							// once, while a downward drag lowers it only from the list's top.
							if(dragDirection == DTOP && !isAnimPlay && currDownState == DDOWN){
								currPosition = PDEFAULT;
								startDownLayoutAnim(DTOP);
							}
							if(dragDirection == DDOWN && !isAnimPlay && currDownState == DTOP && currPosition == PTOP){
								currPosition = PDEFAULT;
								startDownLayoutAnim(DDOWN);
							}
							break;
						case MotionEvent.ACTION_UP:
							disX = 0;
							disY = 0;
							dragDirection = DDEFAULT;
							break;
					}
					return false;
				}
			});
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					// Marks the list as at its top whenever item 0 is the first visible one; the
					// downward-drag rule depends on this.
					if(!isAnimPlay){
						if(firstVisibleItem == 0){
							//顶部
							currPosition = PTOP;
						}else{
							//滚动中
							currPosition = PDEFAULT;
						}
						if(firstVisibleItem != lastVisibleItemPosition){
							lastVisibleItemPosition = firstVisibleItem;
						}
					}
				}
			});
		}
		
		public View getView(){
			return view;
		}
		
		public void setCurrDownState(int currDownState){
			this.currDownState = currDownState;
		}
		
	}
	
	
	/**
	 * Shared by both pages and onPageSelected: set when a slide starts and cleared in its end
	 * callback, so slide requests made in between are ignored.
	 */
	private boolean isAnimPlay = false;
	/**
	 * Distance a slide down moves allLayout; it is taken from downLayout's Y in setValue and
	 * before each slide up.
	 */
	private float downLayoutY = 0;
	private int lastDownHeight = 0;
	
	/**
	 * Type 1 moves allLayout up by downLayout's current Y over 300 ms, e.g. Y=480 translates it by
	 * -480. Type 2 moves it down by the saved downLayoutY over 500 ms with an overshoot of tension
	 * 2. fillAfter holds the moved position until the end callback clears the translation.
	 */
	public void startDownLayoutAnim(int type){
		isAnimPlay = true;
		switch (type){
			case 1:
				downLayoutY = downLayout.getY();
				TranslateAnimation toUpAnim = new TranslateAnimation(0, 0,0, -downLayout.getY());
				toUpAnim.setDuration(300);
				toUpAnim.setFillAfter(true);
				allLayout.startAnimation(toUpAnim);
				toUpAnim.setAnimationListener(new AnimFinishAdapter() {

					@Override
					public void end() {
						// After the slide up, the translation is cleared and upLayout is hidden
						// instead. Both pages are then marked DTOP, so the next downward drag from
						// a list's top lowers the layout.
						isAnimPlay = false;
						allLayout.clearAnimation();
						upLayout.setVisibility(View.GONE);
						pinglunView.setCurrDownState(PinglunView.DTOP);
						pinglunView.lastVisibleItemPosition = 0;//重置上一可见索引
						picsView.setCurrDownState(PicsView.DTOP);
						picsView.lastVisibleItemPosition = 0;//重置上一可见索引
					}
					
				});
				break;
			case 2:
				TranslateAnimation toDownAnim = new TranslateAnimation(0, 0, 0, downLayoutY);
				toDownAnim.setDuration(500);
				toDownAnim.setFillAfter(true);
				toDownAnim.setInterpolator(new OvershootInterpolator(2.0f));
				allLayout.startAnimation(toDownAnim);
				toDownAnim.setAnimationListener(new AnimFinishAdapter() {
					@Override
					public void end(){
						// After the slide down, upLayout comes back with a 300 ms fade-in, the
						// translation is cleared and both pages are marked DDOWN, so an upward
						// drag can raise the layout again.
						isAnimPlay = false;
						upLayout.setVisibility(View.VISIBLE);
						
						AnimationUtils mAnimationUtils = new AnimationUtils();
						Animation resultAnim = mAnimationUtils.loadAnimation(DianzhuangDetailActivity.this, android.R.anim.fade_in);
						resultAnim.setDuration(300);
						upLayout.startAnimation(resultAnim);
						
						allLayout.clearAnimation();
						
						
						pinglunView.setCurrDownState(PinglunView.DDOWN);
						picsView.setCurrDownState(PicsView.DDOWN);
					}
				});
				break;
			default:
				break;
		}
	}
	
	/**
	 * Builds the same viewer intent as PicsView.startImageViewer: the start index plus the full
	 * image list.
	 */
	private void startImageViewer(int position,ArrayList<Image> ImageList){
		Intent intent = new Intent(this, ImageViewerActivity.class);  
		intent.putExtra("intent_position", position);
		intent.putExtra("intent_urls",ImageList);
		startActivity(intent);  
	}
	
	/**
	 * Dispatches on view id. The send and correction actions both need a loaded dianzhuang and a
	 * passing LoginStateUtil.isLoginedToLogin check.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.marker_phone:
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				if(!phoneTxt.getText().toString().equals("")){
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneTxt.getText().toString()));
					startActivity(intent);
				}
			break;
		case R.id.act_dz_xiangqing_charge:
			viewPager.setCurrentItem(0);
			break;
		case R.id.act_dz_xiangqing_pics:
			viewPager.setCurrentItem(1);
			break;
		case R.id.act_dz_xiangqing_pinglun:
			viewPager.setCurrentItem(2);
			break;
		case R.id.act_dz_xiangqing_send:
			if (dianzhuang != null && LoginStateUtil.getInstance().isLoginedToLogin(this)) {
				sendPinglun();
			}
			break;
		case R.id.act_dz_xiangqing_shangchuan_layout:
			ToastUtil.show(this, "此功能暂未开通!");
			break;
		case R.id.act_dz_xiangqing_jiucuo_layout:
			if (dianzhuang != null && LoginStateUtil.getInstance().isLoginedToLogin(this)) {
			// Opens WebviewActivity on a page URL built from the logged-in user's uid and the
			// record id, with a title extra.
			intent = new Intent(this, WebviewActivity.class);
			intent.putExtra("url","http://api.charging.example/index.php?m=content&c=index&a=jiucuo&userid="+
					DianzhuangApplication.getdUserInfo().getUid()+
					"&dianzhuangid="+dianzhuang.getId());
			intent.putExtra("title", "我要纠错");
			startActivity(intent);
			}
			break;
		default:
			break;
		}
	};
	
	/**
	 * 评论方法
	 */
	private void sendPinglun(){
		
		// Empty text only shows a prompt. Otherwise the text goes to Dianzhuangfankui with the uid
		// and record id while a progress dialog shows. Code 200 clears the box and calls getData
		// so the review list reloads; other codes show the server message, and a null result only
		// dismisses the dialog.
		if(pingLunContent.getText().toString().equals("")){
			showToast("请填写您的评价信息！");
		}else{
			String beizhu = pingLunContent.getText().toString();
			showProgressDialog("请稍后...");
			NetworkController.Dianzhuangfankui(this, DianzhuangApplication.getdUserInfo().getUid(), dianzhuang.getId() + "", beizhu , new ITaskFinishListener() {
				
				@Override
				public void onTaskFinished(TaskResult taskResult) {
					dismissProgressDialog();
					if(taskResult != null && taskResult.retObj != null){
						BaseResponse _BaseResponse = (BaseResponse) taskResult.retObj;
						if(_BaseResponse.getCode() == 200){
							showToast(_BaseResponse.getMsg());
							pingLunContent.setText("");
							getData();
						}else{
							showToast(_BaseResponse.getMsg());
						}
					}
				}
			});
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int page, float bili, int juli) {
        //滚动动画
        if(bili != 0 || page == 0){
        	int tmp  = ScreenWidth/3;
			int tmp2 = ScreenWidth/6;
			arrow.setX(tmp*page + tmp2 - arrow.getWidth()/2 + tmp*bili);
        }
	}
	@Override
	public void onPageSelected(int page) {
		switch (page) {
		case 0: 
			chargeImageButton.setSelected(true);
			picsImageButton.setSelected(false);
			pinglunImageButton.setSelected(false);
			setDownViewVisiblity(page);
			if(!isAnimPlay && pinglunView.currDownState == PinglunView.DTOP){
				pinglunView.currPosition = PinglunView.PDEFAULT;
				startDownLayoutAnim(PinglunView.DDOWN);
			}
			break;
		case 1:
			chargeImageButton.setSelected(false);
			picsImageButton.setSelected(true);
			pinglunImageButton.setSelected(false);
			setDownViewVisiblity(page);
			if(dianzhuang == null || dianzhuang.getPics().size() == 0){
				if(!isAnimPlay && pinglunView.currDownState == PinglunView.DTOP){
					pinglunView.currPosition = PinglunView.PDEFAULT;
					startDownLayoutAnim(PinglunView.DDOWN);
				}
				
			}else{
				picsView.currPosition = PicsView.PTOP;
			}
			break;
		case 2:
			chargeImageButton.setSelected(false);
			picsImageButton.setSelected(false);
			pinglunImageButton.setSelected(true);
			setDownViewVisiblity(page);
			pinglunView.currPosition = PinglunView.PTOP;
			break;

		default:
			break;
		}
	}
	
	/**
	 * Flips in the page's action layout only when that layout is GONE. All three are hidden and
	 * lastView is shown again to run XRotateAnimation from 0 to 90. Its end callback hides
	 * lastView, runs -90 to 0 on the new layout, and only then reassigns lastView; the second
	 * animation's pivot comes from the old lastView's size.
	 */
	private void setDownViewVisiblity(int page){
		switch (page) {
		case 0:
			if(jiucuoLayout.getVisibility() == View.GONE){
				jiucuoLayout.setVisibility(View.GONE);
				shangchuanLayout.setVisibility(View.GONE);
				pinglunLayout.setVisibility(View.GONE);
				lastView.setVisibility(View.VISIBLE);
				
				XRotateAnimation s1 = new XRotateAnimation(0,90, lastView.getWidth()/2, lastView.getHeight()/2, 0.0f, true);
				s1.setDuration(300);
				lastView.startAnimation(s1);
				s1.setAnimationListener(new AnimFinishAdapter() {

					@Override
					public void end() {
						lastView.setVisibility(View.GONE);
						jiucuoLayout.setVisibility(View.VISIBLE);
						XRotateAnimation s1 = new XRotateAnimation(-90,0, lastView.getWidth()/2, lastView.getHeight()/2, 0.0f, true);
						s1.setDuration(300);
						jiucuoLayout.startAnimation(s1);
						lastView = jiucuoLayout;
					}
					
				});
			}
			break;
		case 1:
			if(shangchuanLayout.getVisibility() == View.GONE){
				jiucuoLayout.setVisibility(View.GONE);
				shangchuanLayout.setVisibility(View.GONE);
				pinglunLayout.setVisibility(View.GONE);
				lastView.setVisibility(View.VISIBLE);
				
				XRotateAnimation s1 = new XRotateAnimation(0,90, lastView.getWidth()/2, lastView.getHeight()/2, 0.0f, true);
				s1.setDuration(300);
				lastView.startAnimation(s1);
				s1.setAnimationListener(new AnimFinishAdapter() {
					
					@Override
					public void end() {
						shangchuanLayout.setVisibility(View.VISIBLE);
						lastView.setVisibility(View.GONE);
						XRotateAnimation s1 = new XRotateAnimation(-90,0, lastView.getWidth()/2, lastView.getHeight()/2, 0.0f, true);
						s1.setDuration(300);
						shangchuanLayout.startAnimation(s1);
						lastView = shangchuanLayout;
					}
				});
			}
			break;
		case 2:
			if(pinglunLayout.getVisibility() == View.GONE){
				jiucuoLayout.setVisibility(View.GONE);
				shangchuanLayout.setVisibility(View.GONE);
				pinglunLayout.setVisibility(View.GONE);
				lastView.setVisibility(View.VISIBLE);
				
				XRotateAnimation s1 = new XRotateAnimation(0,90, lastView.getWidth()/2, lastView.getHeight()/2, 0.0f, true);
				s1.setDuration(300);
				lastView.startAnimation(s1);
				s1.setAnimationListener(new AnimFinishAdapter() {
					
					@Override
					public void end() {
						lastView.setVisibility(View.GONE);
						pinglunLayout.setVisibility(View.VISIBLE);
						XRotateAnimation s1 = new XRotateAnimation(-90,0, lastView.getWidth()/2, lastView.getHeight()/2, 0.0f, true);
						s1.setDuration(300);
						pinglunLayout.startAnimation(s1);
						lastView = pinglunLayout;
					}
					
				});
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * Item 0 opens the camera and item 1 the gallery; their results return to onActivityResult as
	 * REQUEST_PHOTO or REQUEST_IMAGE.
	 */
	private void startChosePhotoDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items = {"照相","从相册选择"};
		builder.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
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
		builder.show();
	}
    /*打开相机*/
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full image to tempPhotoPath, so the result
        // handler reads that file rather than the returned intent.
        tempPhotoPath = StorageUtil.getDirByType(5)+ "/temp.jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(tempPhotoPath)));
        startActivityForResult(intent, REQUEST_PHOTO);
    }
    /*打开相册*/
    private void openPhotoAlbum() {
        // ACTION_GET_CONTENT with an image MIME type returns the chosen picture's URI in the
        // result intent's data.
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.setType(IMAGE_TYPE);
        startActivityForResult(getAlbum, REQUEST_IMAGE); 
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Cancelled or failed picks are ignored.
            if (resultCode == RESULT_OK) { 
                    switch (requestCode) {
                    case REQUEST_IMAGE:
                            // The URI is resolved to a file path and decoded scaled to the screen
                            // size. The bitmap is then rewritten as JPEG at quality 80 into a file
                            // named by the current millisecond timestamp.
                            Uri originalUri = data.getData(); 
                            String path = BitmapUtil.getRealPathFromURI(this,originalUri);
                            try {
                            	//鉴于图片过大，先将图片进行压缩
								Bitmap newBitmap = BitmapUtil.getBitmapByPath(path, BitmapUtil.getOptions(path),DianzhuangApplication.getScreenWidth(), DianzhuangApplication.getScreenHeigth());
								String newPath = StorageUtil.getDirByType(1)+ "/"+System.currentTimeMillis()+ ".jpg";
								File f = new File(newPath);  
								f.createNewFile();   
								FileOutputStream fOut = new FileOutputStream(f);  
								newBitmap.compress(Bitmap.CompressFormat.JPEG, 80 , fOut);  
						        fOut.flush();  
						        fOut.close();
						        // Bitmap.compress writes no EXIF data, so orientation and other
						        // tags are copied from the source file to the new one.
						        BitmapUtil.setExif(path, newPath);//将exif信息保存下来
                            	bitmapPaths.add(newPath);
                            	waitDialog.show();
                            	// Uploads every path in bitmapPaths, which holds just this image
                            	// because the callback clears the list. A null result shows the
                            	// network error, and only a 200 response shows its message.
                            	NetworkController.publishDianzhuangImg(this, DianzhuangApplication.getdUserInfo().getUid(),new StringBuilder(String.valueOf(dianzhuangid)).toString(), bitmapPaths, new ITaskFinishListener() {
									
									@Override
									public void onTaskFinished(TaskResult taskResult) {
										waitDialog.dismiss();
										bitmapPaths.clear();
										if(taskResult == null || taskResult.retObj == null){
											showToast(R.string.network_error);
										}else{
											BaseResponse response = (BaseResponse) taskResult.retObj;
											if(response.getCode() == 200){
												showToast(response.getMsg());
											}
										}
									}
								});
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e1) {
								e1.printStackTrace();
							} 
                            
                    break;
                    case REQUEST_PHOTO: 
                    	 try {
							// Applies the same decode, JPEG-80 rewrite and EXIF copy as the
							// gallery case, reading the photo the camera saved at tempPhotoPath.
							Bitmap avatarBitmap = BitmapUtil.getBitmapByPath(tempPhotoPath, BitmapUtil.getOptions(tempPhotoPath), DianzhuangApplication.getScreenWidth(), DianzhuangApplication.getScreenHeigth());
							String newPath = StorageUtil.getDirByType(1)+ "/"+System.currentTimeMillis()+ ".jpg";
							File f = new File(newPath);  
							f.createNewFile();   
							FileOutputStream fOut = new FileOutputStream(f);  
							avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80 , fOut);  
					        fOut.flush();  
					        fOut.close();
					        BitmapUtil.setExif(tempPhotoPath, newPath);//将exif信息保存下来
                            Uri.parse("file://"+newPath);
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
    
}
