/*
 * Shows one user's profile header and a paged list of that user's posts (Zhuangyou items), with
 * pictures, likes, comments, follow and private-message actions. initView builds the XListView,
 * its header and the DetailAdapter. initData reads the "userid" extra and either fills the header
 * from the logged-in user's cached info or fetches the other user's info through
 * NetworkController; both paths end in getFeeds, which does nothing until userInfo is set. Row
 * click handlers store the selected post index and comment in fields, which later calls (comment
 * input, its activity result, comment delete) read back to know which row to refresh through
 * getInfo.
 */
package com.dz.tt.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.activity.ChatActivity;
import com.dz.tt.controller.NetworkController;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.model.NULLResult;
import com.dz.tt.model.Pinglun;
import com.dz.tt.model.Zhuangyou;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.adapter.ZhuangyouPinglunAdapter;
import com.dz.tt.ui.dialog.ChoiceListDialog;
import com.dz.tt.ui.view.MyListView;
import com.dz.tt.ui.view.SYNCImageView;
import com.dz.tt.utils.ImageUtil;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.LvHeightUtil;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.utils.ViewPrepared;
import com.dz.tt.utils.ViewPrepared.OnPreDrawFinishListener;
import com.dz.tt.utils.blurry.Blurry;
import com.dz.tt.widget.SyncCircleImageView;
import com.dz.tt.widget.xlistview.XListView;
import com.dz.tt.widget.xlistview.XListView.IXListViewListener;
import com.dz.tt.model.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户详情界面
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class UserDetailActivity extends BaseNewActivity implements OnClickListener,
		OnItemClickListener, IXListViewListener {

	public static final String INTENT_PET = "intent_pet";

	/**
	 * Number of items requested per page from getUserFeeds; the end-of-list check in getFeeds uses
	 * its own threshold of 10, not this value.
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * Profile shown in the header. It stays null until the own-profile copy or the network fetch
	 * arrives, and while null getFeeds, onLoadMore and the follow button do nothing.
	 */
	private DUserInfo userInfo = null;
	private DetailAdapter adapter;
	private RelativeLayout headerLayout;
	private LinearLayout otherLayout;
	private ImageView genderImg, headerBG;
	private TextView nameTxt;
	private TextView fasongxiaoxi,myFocus;
	/**
	 * Id of the profile being viewed. It is compared with the logged-in user's id to pick
	 * own-profile mode, and it is converted to an integer for the follow request.
	 */
	private String userid;
	/**
	 * One-based page number for getUserFeeds. onLoadMore increments it before requesting, and
	 * getFeeds steps it back on failure, but never below 1.
	 */
	private int page = 1;
	/**
	 * Parent user sent with a new comment: "0" for a top-level comment on a post, otherwise the
	 * author of the comment being replied to.
	 */
	private String parentuserid;

	private SyncCircleImageView touxiang;
	private LinearLayout loadingbox;
	private TextView errorTxt, qianming;
	private XListView listView;
	/**
	 * Backing list of DetailAdapter, indexed by row position. getFeeds appends pages, onRefresh
	 * replaces the whole list and getInfo replaces single entries.
	 */
	private ArrayList<Zhuangyou> feeds;// 动态信息
	/**
	 * Post for which the comment input was last opened; set by startCommentInputActivityForResult
	 * from dangqianpinglunposition.
	 */
	private Zhuangyou zhuangyou = null;// 被回复者
	/**
	 * Comment chosen by the last tap or long press in a row's nested list, read by the reply and
	 * delete actions.
	 */
	private Pinglun _CurSelPinglun;
	private int curSelectedItem;
	/**
	 * Row index whose comment was selected; the comment-delete callbacks pass it to getInfo to
	 * reload that row.
	 */
	private int dangqiancaozuopostion;
	/**
	 * Row index the comment input is opened for; startCommentInputActivityForResult reads it and
	 * the add-comment callback reloads this row.
	 */
	private int dangqianpinglunposition;
	private static final int REQUEST_RESULT = 200;
	/**
	 * Login state seen by initData or the last onResume, so onResume can detect a login that
	 * happened while this screen was hidden.
	 */
	private boolean loginStatus =false;

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initTopBar();
	}

	@Override
	protected int setLayoutID() {
		return R.layout.activity_user_detail;
	}

	/**
	 * 初始化View
	 */
	protected void initView(Bundle savedInstanceState) {
		listView = (XListView) findViewById(R.id.pet_detail_list);
		// Pull-to-refresh is off and auto load-more is on, so paging runs through onLoadMore; in
		// this class onRefresh is called from the delete-post callback.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		// The header is inflated without a parent and added as a list header, so it scrolls
		// together with the posts.
		View header = LayoutInflater.from(this).inflate(R.layout.view_user_header,null);
		headerLayout = (RelativeLayout) header.findViewById(R.id.pet_detail_header_layout2);
		otherLayout = (LinearLayout) header.findViewById(R.id.view_user_header_other_layout);
		genderImg = (ImageView) header.findViewById(R.id.pet_detail_gender_img);
		nameTxt = (TextView) header.findViewById(R.id.pet_detail_name_txt);
		fasongxiaoxi = (TextView) header.findViewById(R.id.view_user_header_tv_sendmsg);
		myFocus=(TextView) header.findViewById(R.id.view_user_header_tv_focus);
		headerBG = (ImageView) header.findViewById(R.id.pet_detail_header_layout_bg);
		myFocus.setOnClickListener(this);

		errorTxt = (TextView) findViewById(R.id.pet_detail_error_txt);

		// The header is added before setAdapter because older ListView versions reject
		// addHeaderView once an adapter is set.
		listView.addHeaderView(header);
		adapter = new DetailAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// qianming and touxiang are looked up in the activity layout, while loadingbox comes from
		// the inflated header view.
		qianming = (TextView) findViewById(R.id.qianming);
		touxiang = (SyncCircleImageView) findViewById(R.id.touxiang);
		loadingbox = (LinearLayout) header.findViewById(R.id.loadingbox);

	}

	protected void initData(Bundle savedInstanceState) {
		userid = getIntent().getStringExtra("userid");
		// Every initData starts paging again at page 1.
		page = 1;

		// The list is created only when absent, so a repeated call keeps the existing list and its
		// entries.
		if (feeds == null) {
			feeds = new ArrayList<Zhuangyou>();
		}
		// Placeholder label until updateUserinfo writes the real follow state; in own-profile mode
		// the button's layout is hidden instead.
		myFocus.setText("请求中");
		if (LoginStateUtil.getInstance().isLogined(this)) {
			loginStatus=true;
			// Own profile: the application's cached user is shown without a network request.
			// updateMyinfo does not load posts itself, so getFeeds is called here.
			if (DianzhuangApplication.getdUserInfo().getUser_idStr().equals(userid)) {
				updateMyinfo();
				getFeeds();
			}else{
				// The third argument is the viewer's id, or an empty string when logged out;
				// within this branch the user is logged in, so the id is always sent.
				NetworkController.geUserInfo(UserDetailActivity.this, userid,LoginStateUtil.getInstance().isLogined(this)?DianzhuangApplication.getdUserInfo().getUser_idStr():"", new ITaskFinishListener(){
					public void onTaskFinished(TaskResult taskResult)
					{
						// On success updateUserinfo renders the header and then loads posts. On
						// failure only a toast appears, userInfo stays null and no posts are
						// requested.
						if(taskResult!=null&&taskResult.retObj!=null){
							userInfo = (DUserInfo)taskResult.retObj;
							updateUserinfo();
						}else{
							Toast.makeText(UserDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		} else {
			// Guest path: the same fetch, but the ternary yields an empty viewer id. Keeping
			// loginStatus false lets onResume switch to own-profile mode if the user logs in and
			// this turns out to be their own profile.
			loginStatus=false;
			//游客
			NetworkController.geUserInfo(UserDetailActivity.this, userid,LoginStateUtil.getInstance().isLogined(this)?DianzhuangApplication.getdUserInfo().getUser_idStr():"", new ITaskFinishListener(){
				public void onTaskFinished(TaskResult taskResult)
				{
					if(taskResult!=null&&taskResult.retObj!=null){
						userInfo = (DUserInfo)taskResult.retObj;
						updateUserinfo();
					}else{
						Toast.makeText(UserDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Fills the header from the logged-in user's cached info and hides the gender icon and the
	 * follow/message layout, which make no sense on one's own profile.
	 */
	private void updateMyinfo() {
		userInfo = DianzhuangApplication.getdUserInfo();
		genderImg.setVisibility(View.GONE);
		otherLayout.setVisibility(View.GONE);
		nameTxt.setText(userInfo.getNickname());
		String qianmingTxt=userInfo.getSignature();
		// An empty signature is replaced by a fixed default text before it is shown.
		if (TxtUtil.isEmpty(qianmingTxt))
			qianmingTxt="我很懒，什么都没写";
		qianming.setText(qianmingTxt);
		touxiang.loadImageFromURL(userInfo.getProfile_image_url(),new ImageLoadingListener(){
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The loaded avatar is shrunk with factors 0.2, 0.2 and shown as the header
				// background. The blur then runs in the pre-draw callback, so the view has been
				// laid out when Blurry captures it. Blurry uses radius 25 and sampling 3 and adds
				// a white tint with alpha 55 of 255, about 22 percent.
				Bitmap tempBitmap = ImageUtil.small(loadedImage,0.2f, 0.2f);
				headerBG.setImageBitmap(tempBitmap);
				new ViewPrepared().asyncPrepare(headerBG, new OnPreDrawFinishListener() {
					public void onPreDrawFinish(final int w, final int h) {
						Blurry.with(UserDetailActivity.this)
								.radius(25)
								.sampling(3)
								.color(Color.argb(55, 255, 255, 255))
								.capture(headerBG)
								.into(headerBG);
					}
				});
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		},R.drawable.default_pet_icon);

	}

	/**
	 * Renders another user's header, including the gender and follow state, and then starts
	 * loading that user's posts.
	 */
	private void updateUserinfo() {

		genderImg.setVisibility(View.VISIBLE);
		otherLayout.setVisibility(View.VISIBLE);
		nameTxt.setText(userInfo.getNickname());
		String qianmingTxt=userInfo.getSignature();
		if (TxtUtil.isEmpty(qianmingTxt))
			qianmingTxt="我很懒，什么都没写";
		qianming.setText(qianmingTxt);
		if (userInfo.getGender() != null) {
			// Gender is matched to "male" ignoring case, and any other non-null value shows the
			// female icon. A null gender leaves the icon unchanged.
			genderImg.setImageResource(userInfo.getGender().equalsIgnoreCase("male") ? R.drawable.add_pet_male_pressed : R.drawable.add_pet_female_pressed);
		}
		// isatt equal to 1 shows the already-added label; every other value shows the add label.
		if(  userInfo.getIsatt()==1)
		{
			myFocus.setText("已添加");
		}else{
			myFocus.setText("+桩友");
		}
		// The message button gets its listener only here, so it does nothing until another user's
		// info has arrived.
		fasongxiaoxi.setOnClickListener(this);
		touxiang.loadImageFromURL(userInfo.getProfile_image_url(),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Bitmap tempBitmap = ImageUtil.small(loadedImage,
								0.2f, 0.2f);
						headerBG.setImageBitmap(tempBitmap);
						new ViewPrepared().asyncPrepare(headerBG,
								new OnPreDrawFinishListener() {
									public void onPreDrawFinish(final int w,
											final int h) {
										Blurry.with(UserDetailActivity.this)
												.radius(25).sampling(3)
												.color(Color.argb(55, 255, 255, 255))
												.capture(headerBG)
												.into(headerBG);
									}
								});
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				}, R.drawable.default_pet_icon);
		getFeeds();
	}

	/**
	 * Requests page `page` of userInfo's posts with PAGE_SIZE; the callback ends the list's
	 * loading state, appends the results and toggles the empty-state box.
	 */
	private void getFeeds() {
		if(userInfo!=null) {
			NetworkController.getUserFeeds(this, new ITaskFinishListener() {
				public void onTaskFinished(TaskResult taskResult) {
					// Both loading indicators are stopped whatever the outcome, so the list never
					// stays in a loading state.
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
					if (taskResult != null && taskResult.retObj != null) {
						ArrayList<Zhuangyou> resList = (ArrayList<Zhuangyou>) taskResult.retObj;
						// End of paging is detected by count. For example, 7 items marks no more
						// and disables load-more, while 20 items keeps it enabled. An empty page
						// also falls into the else branch and keeps load-more enabled.
						if (resList.size() > 0 && resList.size() < 10) {
							listView.setNOT_MORE(true);
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}
						// Results are appended without duplicate checks; onRefresh clears the list
						// first so page 1 does not stack on old rows.
						feeds.addAll(resList);
						adapter.notifyDataSetChanged();
					} else {
						// On failure the page number is stepped back, so the next load-more asks
						// for the same page again; page 1 is never decremented.
						if (page > 1) {
							page--;
						}
						errorTxt.setVisibility(View.VISIBLE);
					}
					// loadingbox is visible only while there are no posts at all, after either
					// success or failure.
					if (feeds.size() > 0) {
						loadingbox.setVisibility(View.GONE);
					} else {
						loadingbox.setVisibility(View.VISIBLE);
					}
				}
			}, userInfo.getUser_idStr(), "", page, PAGE_SIZE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The follow toggle needs loaded user info and a logged-in user. It sends action 2 when
		// already added and 1 otherwise. The server message is always shown, but the label and
		// isatt flip only when the response code is 200.
		case R.id.view_user_header_tv_focus:
			//加桩友
			if(userInfo!=null &&LoginStateUtil.getInstance().isLoginedToLogin(this))
			{
				myFocus.setText("请求中");
				NetworkController.getFocus(UserDetailActivity.this, DianzhuangApplication.getInstance().getdUserInfo().getUser_idStr(),
						TxtUtil.getInteger(userid), userInfo.getIsatt()==1?2:1, new ITaskFinishListener() {
							@Override
							public void onTaskFinished(TaskResult taskResult) {
								if(taskResult!=null && taskResult.retObj!=null) {
									BaseResponse baseResponse = (BaseResponse) taskResult.retObj;
									ToastUtil.show(UserDetailActivity.this, baseResponse.getMsg());
									if(baseResponse.getCode()==200)
									{
										if(userInfo.getIsatt()==1)
										{
											myFocus.setText("+桩友");
											userInfo.setIsatt(0);
										}else{
											myFocus.setText("已添加");
											userInfo.setIsatt(1);
										}
									}
								}else{
									ToastUtil.show(UserDetailActivity.this, R.string.network_error);
								}
							}
						});
			}
			break;
		// The private message is opened for the viewed user only after the login check passes.
		case R.id.view_user_header_tv_sendmsg:
			//私信
			if(LoginStateUtil.getInstance().isLoginedToLogin(this)) {
				ChatActivity.StartChat(this, userInfo.getUser_idStr());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}

	@Override
	public void onRefresh() {
		// A fresh list replaces the old one and the adapter is notified before the request, so
		// rows disappear at once and the first page is loaded into the empty list.
		page = 1;
		feeds=new ArrayList<Zhuangyou>();
		adapter.notifyDataSetChanged();
		getFeeds();
	}

	@Override
	public void onLoadMore() {
		// Without user info there is nothing to page, so the page counter is left unchanged.
		if (userInfo != null) {
			page++;
			getFeeds();
		}
	}

	/**
	 * One row per entry in feeds. The adapter reads the activity's field on each call, so it
	 * follows onRefresh's replacement list.
	 */
	private class DetailAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return feeds != null ? feeds.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * Rows are disabled, so the list's own item clicks do not fire; every action goes through
		 * listeners on views inside the row.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Zhuangyou item = feeds.get(position);
			// Views are looked up once per inflated row and cached in a ViewHolder tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(UserDetailActivity.this)
						.inflate(R.layout.view_pet_detail_item, null);
				ViewHolder holder = new ViewHolder();
				holder.list_item_head_img = (SyncCircleImageView) convertView.findViewById(R.id.list_item_head_img);
				holder.pinglunshuliang = (TextView) convertView.findViewById(R.id.pinglunshuliang);
				holder.guanzhutxt = (TextView) convertView.findViewById(R.id.guanzhutxt);
				holder.list_item_signature_txt = (TextView) convertView.findViewById(R.id.list_item_signature_txt);
				holder.pinglunhtml = (TextView) convertView.findViewById(R.id.pinglunhtml);
				holder.pinglunbox = (LinearLayout) convertView.findViewById(R.id.pinglunbox);
				holder.feed_detail_image_layout = (RelativeLayout) convertView.findViewById(R.id.feed_detail_image_layout);
				holder.detail_item_img_1 = (SYNCImageView) convertView.findViewById(R.id.detail_item_img_1);
				holder.feed_detail_img_1 = (SYNCImageView) convertView.findViewById(R.id.feed_detail_img_1);
				holder.feed_detail_img_2 = (SYNCImageView) convertView.findViewById(R.id.feed_detail_img_2);
				holder.feed_detail_img_3 = (SYNCImageView) convertView.findViewById(R.id.feed_detail_img_3);
				holder.feed_detail_img_4 = (SYNCImageView) convertView.findViewById(R.id.feed_detail_img_4);
				holder.feed_detail_img_5 = (SYNCImageView) convertView.findViewById(R.id.feed_detail_img_5);
				holder.feed_detail_img_6 = (SYNCImageView) convertView.findViewById(R.id.feed_detail_img_6);
				holder.feed_detail_img_7 = (SYNCImageView) convertView.findViewById(R.id.feed_detail_img_7);
				holder.feed_detail_img_8 = (SYNCImageView) convertView.findViewById(R.id.feed_detail_img_8);
				holder.feed_detail_img_9 = (SYNCImageView) convertView.findViewById(R.id.feed_detail_img_9);
				holder.pinglinlistView = (MyListView) convertView.findViewById(R.id.pinglinlistView);
				holder.monthTxt = (TextView) convertView.findViewById(R.id.pet_detail_item_month_txt);
				holder.dayTxt = (TextView) convertView.findViewById(R.id.pet_detail_item_day_txt);
				holder.fenxianganniu = (TextView)convertView.findViewById(R.id.fenxianganniu);
				holder.shanchubtn = (ImageView)convertView.findViewById(R.id.shanchubtn);


				convertView.setTag(holder);

			}
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			// Listeners are set again on every bind because recycled rows would otherwise keep
			// handlers for an earlier position.
			holder.fenxianganniu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Zhuangyou tag = (Zhuangyou) view.getTag();
				}
			});
			holder.monthTxt.setText(item.getTime() + "月");
			holder.dayTxt.setText(item.getDay());
			// Picture click handlers capture the bound position and read feeds at click time. The
			// index passed to the viewer matches the slot, 0 to 8, and the single large view opens
			// picture 0.
			holder.detail_item_img_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = feeds.get(position);
					startImageViewer(0, itemtmp.getPics());

				}
			});
			// Grid slots are collected in order, so slot i shows picture i in the layout loop
			// below.
			ArrayList<SYNCImageView> SYNCImageViewArray = new ArrayList<SYNCImageView>();

			holder.feed_detail_img_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = feeds.get(position);
					startImageViewer(0, itemtmp.getPics());

				}
			});
			holder.feed_detail_img_2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = feeds.get(position);
					startImageViewer(1, itemtmp.getPics());

				}
			});
			holder.feed_detail_img_3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = feeds.get(position);
					startImageViewer(2, itemtmp.getPics());

				}
			});
			holder.feed_detail_img_4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = feeds.get(position);
					startImageViewer(3, itemtmp.getPics());
				}
			});
			holder.feed_detail_img_5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = feeds.get(position);
					startImageViewer(4, itemtmp.getPics());
				}
			});
			holder.feed_detail_img_6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = feeds.get(position);
					startImageViewer(5, itemtmp.getPics());
				}
			});
			holder.feed_detail_img_7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = feeds.get(position);
					startImageViewer(6, itemtmp.getPics());

				}
			});
			holder.feed_detail_img_8.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = feeds.get(position);
					startImageViewer(7, itemtmp.getPics());

				}
			});
			holder.feed_detail_img_9.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = feeds.get(position);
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
			// Each action view carries the bound post as its tag; the delete and like handlers
			// read the post from the tag instead of the position.
			holder.pinglunshuliang.setTag(item);
			holder.guanzhutxt.setTag(item);
			holder.fenxianganniu.setTag(item);
			holder.shanchubtn.setTag(item);
			holder.pinglunshuliang.setText(item.getPinglun_count() + "");
			holder.guanzhutxt.setText(item.getLike_count() + "");
			holder.list_item_signature_txt.setText(item.getContent());
			// The delete button is shown only when the logged-in user wrote the post.
			if(LoginStateUtil.getInstance().isLogined(UserDetailActivity.this))
			{
				if(!DianzhuangApplication.getdUserInfo().getUser_idStr().equals(item.getUser_id()))
				{
					holder.shanchubtn.setVisibility(View.GONE);
				}else{
					holder.shanchubtn.setVisibility(View.VISIBLE);
				}
			}
			// Deletion asks for confirmation first. On success onRefresh reloads everything from
			// page 1 instead of removing the row locally.
			holder.shanchubtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					final Zhuangyou _zhuangyou=(Zhuangyou)view.getTag();
					AlertDialog.Builder builder= new AlertDialog.Builder(UserDetailActivity.this);
					builder.setMessage("确定删除选定分享？") ;
					builder.setNegativeButton("取消", null);
					builder.setPositiveButton("确认" , new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialogInterface, int i)
						{
							NetworkController.shanchufenxiang(UserDetailActivity.this,	new ITaskFinishListener() {
										public void onTaskFinished(TaskResult taskResult) {
											if (taskResult != null
													&& taskResult.retObj != null) {
												NULLResult _NULLResult = (NULLResult) taskResult.retObj;
												Toast.makeText(
														UserDetailActivity.this,
														_NULLResult.getMsg(),
														Toast.LENGTH_SHORT).show();
												onRefresh();
											} else {
												Toast.makeText(
														UserDetailActivity.this,
														R.string.network_error,
														Toast.LENGTH_SHORT).show();
											}
										}
									}, _zhuangyou.getId(), DianzhuangApplication.getdUserInfo().getUser_idStr());
						}
					}) ;
					builder.show() ;
				}
			});

			// One picture uses the single large view. Two or more use the grid, where slots past
			// the picture count are hidden. For example, 4 pictures show slots 0 to 3 and hide 4
			// to 8. More than 9 shows only the first 9, and none hides both.
			if (item.getPics() != null && item.getPics().size() > 0) {
				holder.detail_item_img_1.setVisibility(View.GONE);
				holder.feed_detail_image_layout.setVisibility(View.VISIBLE);
				if (item.getPics().size() == 1) {
					holder.detail_item_img_1.setVisibility(View.VISIBLE);
					holder.feed_detail_image_layout.setVisibility(View.GONE);

					holder.detail_item_img_1.loadImageFromURL(item.getPics().get(0).getSmallImg(), R.drawable.feed_image_default);
				} else {
					holder.detail_item_img_1.setVisibility(View.GONE);
					holder.feed_detail_image_layout.setVisibility(View.VISIBLE);
					for (int i = 0; i < 9; i++) {
						if (i < item.getPics().size()) {
							SYNCImageViewArray.get(i).loadImageFromURL(item.getPics().get(i).getSmallImg(),
									R.drawable.feed_image_default);
							SYNCImageViewArray.get(i).setVisibility(View.VISIBLE);

						} else {
							SYNCImageViewArray.get(i).setVisibility(View.GONE);
						}
					}
				}
			} else {
				holder.detail_item_img_1.setVisibility(View.GONE);
				holder.feed_detail_image_layout.setVisibility(View.GONE);
			}

			// A like needs a logged-in user. On success getInfo reloads this post so its like
			// count and liker names come from the server.
			holder.guanzhutxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (LoginStateUtil.getInstance().isLoginedToLogin(UserDetailActivity.this))

					{
						final Zhuangyou _zhuangyou = (Zhuangyou) view.getTag();

						NetworkController.Zhuangyouquandanzan(UserDetailActivity.this,
								new ITaskFinishListener() {
									public void onTaskFinished(
											TaskResult taskResult) {
										if (taskResult != null
												&& taskResult.retObj != null) {
											NULLResult _NULLResult = (NULLResult) taskResult.retObj;
											getInfo(position);
											Toast.makeText(
													UserDetailActivity.this,
													_NULLResult.getMsg(),
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													UserDetailActivity.this,
													R.string.network_error,
													Toast.LENGTH_SHORT).show();
										}
									}
								}, _zhuangyou.getId(), DianzhuangApplication
										.getdUserInfo().getUser_idStr());
					}
				}
			});
			// The comment count opens the input for a top-level comment on this row's post.
			holder.pinglunshuliang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dangqianpinglunposition = position;
					parentuserid = "0";
					startCommentInputActivityForResult(parentuserid);
				}
			});
			// getPinglunlist() is null-checked here, like the guarded check further down.
			if (item.getLike_count() > 0
					|| (item.getPinglunlist() != null && item.getPinglunlist().size() > 0)) {
				// The like/comment box is shown when there is at least one like or one comment.
				holder.pinglunbox.setVisibility(View.VISIBLE);
			} else {
				holder.pinglunbox.setVisibility(View.GONE);
			}
			// Liker nicknames are joined with commas. The break runs after appending, once i
			// exceeds 10, so at most 12 names are joined (i from 0 to 11).
			String dianzanName = "";
			for (int i = 0; i < item.getDianzanlist().size(); i++) {
				dianzanName += item.getDianzanlist().get(i).getNickname();
				if (i != (item.getDianzanlist().size() - 1)) {
					dianzanName += ",";
				}
				if (i > 10) {
					break;
				}

			}
			// The name line depends on like_count alone, not on whether the liker list has
			// entries.
			if (item.getLike_count() > 0) {
				holder.pinglunhtml.setText(dianzanName);
				holder.pinglunhtml.setVisibility(View.VISIBLE);
			} else {
				holder.pinglunhtml.setVisibility(View.GONE);
			}

			if (item.getPinglunlist() != null
					&& item.getPinglunlist().size() > 0) {
				holder.pinglinlistView.setVisibility(View.VISIBLE);
				// Comments are copied into a new list for the nested adapter, and the click
				// handlers index into this copy.
				final ArrayList<Pinglun> PinglunList = new ArrayList<Pinglun>();
				PinglunList.addAll(item.getPinglunlist());
				ZhuangyouPinglunAdapter _adapter = new ZhuangyouPinglunAdapter(UserDetailActivity.this, PinglunList);
				holder.pinglinlistView.setAdapter(_adapter);
				holder.pinglinlistView.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int positionchild, long id) {
						// Tapping a comment records it and the row index, then offers reply, plus
						// delete when the comment is the logged-in user's own.
						if(LoginStateUtil.getInstance().isLoginedToLogin(UserDetailActivity.this))
						{
							_CurSelPinglun = PinglunList.get(positionchild);
							dangqiancaozuopostion = position;
							dangqianpinglunposition = position;
							if (!LoginStateUtil.getInstance().isLogined(UserDetailActivity.this)) {
								ToastUtil.show(UserDetailActivity.this, "需要登录后才能使用回复功能");
							} else {
								parentuserid = _CurSelPinglun.getUser_id();
								boolean isHaveDelete = false;
								if (parentuserid.equals(DianzhuangApplication.getdUserInfo().getUser_idStr())) {
									isHaveDelete = true;
								}
								showChoiceItem(isHaveDelete);
							}
						}
					}
				});
				LvHeightUtil.setListViewHeightBasedOnChildren(holder.pinglinlistView);
				LvHeightUtil.setListViewHeightBasedOnChildren(holder.pinglinlistView);
				LvHeightUtil.setListViewHeightBasedOnChildren(holder.pinglinlistView);
				// When logged out the long press is consumed after the toast. Otherwise the
				// selection is recorded and false leaves the press unconsumed, so default
				// long-press handling such as a context menu can still run and read the selection.
				holder.pinglinlistView.setOnItemLongClickListener(new OnItemLongClickListener(){
					@Override
					public boolean onItemLongClick(AdapterView<?> adapterView, View view, int positionchild, long l) {
						if (!LoginStateUtil.getInstance().isLogined(UserDetailActivity.this)) {
							ToastUtil.show(UserDetailActivity.this,"需要登录后才能使用回复功能");
							return true;
						}
						_CurSelPinglun = PinglunList.get(positionchild);
						dangqiancaozuopostion = position;
						dangqianpinglunposition = position;
						return false;
					}
				});
				LvHeightUtil.setListViewHeightBasedOnChildren(holder.pinglinlistView);
				LvHeightUtil.setListViewHeightBasedOnChildren(holder.pinglinlistView);
			} else {
				holder.pinglinlistView.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Cached child views of one post row, filled once when the row is inflated.
		 */
		private class ViewHolder {
			public TextView monthTxt, dayTxt;
			public SyncCircleImageView list_item_head_img;
			public TextView pinglunshuliang, guanzhutxt, list_item_signature_txt, pinglunhtml, fenxianganniu;
			public ImageView shanchubtn;
			public MyListView pinglinlistView;
			public LinearLayout pinglunbox;
			public RelativeLayout feed_detail_image_layout;
			public SYNCImageView detail_item_img_1, feed_detail_img_1, feed_detail_img_2,
					feed_detail_img_3, feed_detail_img_4, feed_detail_img_5,
					feed_detail_img_6, feed_detail_img_7, feed_detail_img_8,
					feed_detail_img_9;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only a change from logged out to logged in is handled. If the viewed profile is the
		// user's own, the list is cleared and rebuilt in own-profile mode.
		if(!loginStatus&& LoginStateUtil.getInstance().isLogined(this)) {
			loginStatus=true;
			if(DianzhuangApplication.getdUserInfo().getUser_idStr().equals(userid)) {
				feeds.clear();
				updateMyinfo();
				getFeeds();
			}
		}
	}

	/**
	 * Builds the choice list: index 0 is reply and index 1 is delete, which exists only when
	 * isHaveDelete is true. So position 1 can only be picked for the user's own comment.
	 */
	private void showChoiceItem(boolean isHaveDelete) {
		List<String> list = new ArrayList<String>();
		list.add("回复");
		if (isHaveDelete) {
			list.add("删除");
		}
		ChoiceListDialog _Dialog = new ChoiceListDialog(UserDetailActivity.this, list);
		_Dialog.show();
		_Dialog.setOnChoiceListItemClickListener(new ChoiceListDialog.OnChoiceListItemClickListener(){
			@Override
			public void onListItemClick(int position) {
				switch (position) {
					case 0:
						// Reply uses the parentuserid set from the tapped comment's author.
						startCommentInputActivityForResult(parentuserid);
						break;
					case 1:
						NetworkController.ZhuangyouquanShanchuapinglun(
								UserDetailActivity.this,
								new ITaskFinishListener() {
									public void onTaskFinished(TaskResult taskResult) {
										if (taskResult != null && taskResult.retObj != null) {
											NULLResult _NULLResult = (NULLResult) taskResult.retObj;
											// After a delete, the row of the selected comment is
											// reloaded from the server.
											getInfo(dangqiancaozuopostion);
											Toast.makeText(UserDetailActivity.this,	_NULLResult.getMsg(), Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(UserDetailActivity.this,	R.string.network_error, Toast.LENGTH_SHORT).show();
										}
									}
								}, _CurSelPinglun.getId(), DianzhuangApplication.getdUserInfo().getUser_idStr());
						break;

				}
			}
		});
	}

	/**
	 * Fetches one post by id and writes it back at the same index, then redraws. The index is
	 * captured when the request starts.
	 */
	private void getInfo(final int position) {
		Zhuangyou _CurZhuangyou = feeds.get(position);
		NetworkController.getZhuangyouquanInfo(UserDetailActivity.this,
				new ITaskFinishListener() {
					public void onTaskFinished(TaskResult taskResult) {
						if (taskResult != null && taskResult.retObj != null) {
							Zhuangyou _Zhuangyou = (Zhuangyou) taskResult.retObj;
							feeds.set(position, _Zhuangyou);
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(UserDetailActivity.this,
									R.string.network_error, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, _CurZhuangyou.getId());
	}

	/**
	 * Item id 0 replies to the selected comment's author and item id 1 deletes that comment; false
	 * is always returned.
	 */
	public boolean onContextItemSelected(MenuItem	aItem) {
		aItem.getMenuInfo();
		switch (aItem.getItemId()) {
			case 0: {
				final String parentuserid = _CurSelPinglun.getUser_id();
				startCommentInputActivityForResult(parentuserid);
				break;
			}
			case 1: {
				NetworkController.ZhuangyouquanShanchuapinglun(UserDetailActivity.this,
							new ITaskFinishListener()
							{
								public void onTaskFinished(TaskResult taskResult) {
									if (taskResult != null && taskResult.retObj != null) {
										NULLResult _NULLResult = (NULLResult) taskResult.retObj;
										getInfo(dangqiancaozuopostion);
										Toast.makeText(UserDetailActivity.this,
												_NULLResult.getMsg(),
												Toast.LENGTH_SHORT).
												show();
									} else {
										Toast.makeText(UserDetailActivity.this,
												R.string.network_error,
												Toast.LENGTH_SHORT).show();
									}
								}
							},_CurSelPinglun.getId(), DianzhuangApplication.getdUserInfo().getUser_idStr());
				break;
			}
			default:
		}


		return (false);
	}


	/**
	 * Opens the picture viewer at the given index over the post's picture list.
	 */
	private void startImageViewer(int position, ArrayList<Image> ImageList) {
		ImageUtil.startImageViewer(UserDetailActivity.this, position, ImageList);

	}

	private void startCommentInputActivityForResult(String parentuserid) {
		// Nothing opens unless the user is logged in. The post is taken from
		// dangqianpinglunposition, so callers set that index first.
		if(LoginStateUtil.getInstance().isLoginedToLogin(UserDetailActivity.this)) {
			zhuangyou = feeds.get(dangqianpinglunposition);
			Intent tmpintent = new Intent(UserDetailActivity.this, CommentInputActivity.class);
			tmpintent.putExtra("id", zhuangyou.getId());
			tmpintent.putExtra("userid", DianzhuangApplication.getdUserInfo().getUser_idStr());
			tmpintent.putExtra("parent_user_id", parentuserid);
			// The post id, viewer id and parent user go to CommentInputActivity; the result is
			// read in onActivityResult.
			startActivityForResult(tmpintent, 1234560);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1234561 is handled and the request code is not checked. A missing id
		// (-1), an empty comment or a logged-out user ends without posting, and those early
		// returns also skip the super call.
		if (resultCode == 1234561) {
			if (data != null) {
				int id = data.getIntExtra("id", -1);
				if (id == -1) {
					return;
				}
				String userid = data.getStringExtra("userid");
				String parentuserid = data.getStringExtra("parent_user_id");
				String comment = data.getStringExtra("comment_content");

				if (LoginStateUtil.getInstance().isLogined(this)) {
					if (TxtUtil.isEmpty(comment)) {
						return;
					}
					NetworkController.ZhuangyouquanAddPinglun(
							UserDetailActivity.this,
							new ITaskFinishListener() {
								public void onTaskFinished(TaskResult taskResult) {
									if (taskResult != null
											&& taskResult.retObj != null) {
										NULLResult _NULLResult = (NULLResult) taskResult.retObj;
										// After a comment is added, the row it was written for is
										// reloaded from the server.
										getInfo(dangqianpinglunposition);
										Toast.makeText(UserDetailActivity.this,	_NULLResult.getMsg(), Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(UserDetailActivity.this,	R.string.network_error, Toast.LENGTH_SHORT).show();
									}
								}
							}, id, userid, parentuserid, comment);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
