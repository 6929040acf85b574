/*
 * Shows a paged, pull-to-refresh list of Zhuangyou posts fetched through NetworkController.
 * onCreateView builds the list and a NearbyAdapter over one shared ArrayList, resets the static
 * page counter to 1 and calls getData. getData clears that list for page 1 and appends to it for
 * later pages. onRefresh and onLoadMore change page and then call getData. NearbyAdapter draws
 * each post with its avatar, text, one large image or a grid of up to nine, and the heads of users
 * who liked it, plus buttons to like, delete, or open the detail, user and image-viewer screens.
 * Likes and comment deletions refetch one post through getInfo; post deletions and results from
 * the publish screen reload from page 1.
 */
package com.dz.tt.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.Image;
import com.dz.tt.model.NULLResult;
import com.dz.tt.model.Pinglun;
import com.dz.tt.model.Zhuangyou;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.ImageViewerActivity;
import com.dz.tt.ui.PublishActivity;
import com.dz.tt.ui.SharesDeatilAcitvity;
import com.dz.tt.ui.UserDetailActivity;
import com.dz.tt.ui.dialog.WaitDialog;
import com.dz.tt.ui.view.SYNCImageView;
import com.dz.tt.widget.SyncCircleImageView;
import com.dz.tt.widget.xlistview.XListView;
import com.dz.tt.utils.DensityUtil;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.ScreenUtils;
import com.dz.tt.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @comment 装友圈fragment
 */
@SuppressLint("ValidFragment")
@TargetApi(17)
public class ZhuangyouFragment extends Fragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {
	/**
	 * Either passed in the constructor or, when null, filled with the host activity in onCreate,
	 * so getData always has a Context to hand to NetworkController.
	 */
	private Context context = null;// 上下文
	private XListView listView = null;// 列表
	private NearbyAdapter adapter = null;// 装友圈list适配器
	/**
	 * The adapter receives this same instance, so clearing or appending here changes what the list
	 * shows once notifyDataSetChanged is called.
	 */
	private ArrayList<Zhuangyou> ZhuangyouLists = null;// 装友圈列表
	private RelativeLayout top_bar_publish_btn = null;// 发布分享按钮
	private WaitDialog waitDialog = null;// 加载提示
	private int sWidth = 0;// 屏幕宽
	private int sHeight = 0;// 屏幕高
	/**
	 * Static, so every instance of this fragment shares one counter. It is the page number sent
	 * with each list request; onLoadMore raises it before fetching and a failed fetch lowers it
	 * again.
	 */
	private static int page = 1;// 当前页
	/**
	 * Number of posts asked for in each page request.
	 */
	private static final int PAGE_SIZE = 20;// 页面大小

	/**
	 * Stores the given context; the no-argument constructor leaves it null for onCreate to fill.
	 */
	public ZhuangyouFragment(Context context) {
		this.context = context;
	}

	/**
	 * Used when the framework recreates the fragment itself; context stays null until onCreate.
	 */
	public ZhuangyouFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps a context passed to the constructor and only falls back to the activity when none
		// was given.
		if (context == null) {
			context = getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zhuangyouquan, null);
		listView = (XListView) view.findViewById(R.id.nearby_pull_refresh_list);
		view.findViewById(R.id.top_bar_1).setOnClickListener(this);
		// Pull-down and pull-up gestures are enabled, and setXListViewListener(this) routes them
		// to onRefresh and onLoadMore.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		// The list is created before the adapter so both hold the same reference.
		ZhuangyouLists = new ArrayList<Zhuangyou>();
		adapter = new NearbyAdapter(ZhuangyouLists);
		listView.setAdapter(adapter);

		top_bar_publish_btn = (RelativeLayout) view
				.findViewById(R.id.top_bar_publish_btn);
		top_bar_publish_btn.setOnClickListener(this);

		waitDialog = new WaitDialog(getActivity());

		// page is static and may still hold the value from an earlier view, so each new view
		// starts again from the first page.
		page = 1;

		sWidth = ScreenUtils.getScreenHeight(getActivity());
		sHeight = ScreenUtils.getScreenHeight(getActivity());

		// Page is 1 here, so the wait dialog shows and the callback clears the list before adding
		// results.
		getData();

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Lets a host call this fragment's onResume directly; it only runs the superclass version.
	 */
	public void onFragmentResume() {
		onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Left empty because the adapter's isEnabled returns false for every row; taps are handled by
	 * listeners set on views inside each row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_publish_btn:
			// The publish screen opens only when isLoginedToLogin returns true. It is started for
			// a result with REQUEST_RESULT so onActivityResult can reload the list.
			if (LoginStateUtil.getInstance().isLoginedToLogin(getActivity())) {
				Intent intent = new Intent(getActivity(), PublishActivity.class);
				this.startActivityForResult(intent, REQUEST_RESULT);
			}

			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("on resrult");
		// Only a result that carries a non-null Intent triggers the reload; a publish screen that
		// finishes without data leaves the list unchanged.
		if (data != null) {
			switch (requestCode) {
			case REQUEST_RESULT:
				onRefresh();
				break;
			}
		}

	}

	/**
	 * Request code that links the publish screen's result to the reload in onActivityResult.
	 */
	private static final int REQUEST_RESULT = 8800;

	/**
	 * Extra key under which the post id is passed to SharesDeatilAcitvity.
	 */
	public static String THEME_ID_KEY = "themeID";

	// 分享列表适配器
	private class NearbyAdapter extends BaseAdapter {
		/**
		 * Same list object as the fragment's ZhuangyouLists, so replacements made by getInfo and
		 * getData are visible here.
		 */
		private ArrayList<Zhuangyou> ZhuangyouLists = null;// 分享数据
		/**
		 * Reassigned on every getView call to the holder of the row being bound.
		 */
		private ViewHolder holder = null;// 分享item组件集合
		/**
		 * Pixel width used to size the single image, the grid cells and the like heads; set
		 * whenever a new row view is inflated.
		 */
		private int layoutWidth = 0;
		/**
		 * Maps a small-image URL to whether its pop-in animation has played, so each URL animates
		 * at most once while this adapter lives.
		 */
		private HashMap<String, Boolean> animatedImages;

		public NearbyAdapter(ArrayList<Zhuangyou> ZhuangyouLists) {
			super();
			this.ZhuangyouLists = ZhuangyouLists;
			animatedImages = new HashMap<String, Boolean>();
		}

		/**
		 * Writes only when the key is absent, so the first value stored for a URL is kept.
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
			return ZhuangyouLists != null ? ZhuangyouLists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return ZhuangyouLists != null ? ZhuangyouLists.get(position)
					: null;
		}
		
		/**
		 * Together with isEnabled this marks every row as not clickable, so the ListView never
		 * fires onItemClick or shows a selection for a row.
		 */
		@Override
		public boolean areAllItemsEnabled(){
			return false;
		}
		
		@Override
		public boolean isEnabled(int position){
			return false;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// item is captured as final for the detail-screen listener below; the other listeners
			// look the post up again by position when clicked.
			final Zhuangyou item = ZhuangyouLists.get(position);// 获取指定position的分享
			// A recycled view already carries its ViewHolder in its tag; only a new view is
			// inflated and searched.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.row_item_zhuangyouquan_list, parent, false);
				holder = new ViewHolder();

				holder.list_item_head_img = (SyncCircleImageView) convertView
						.findViewById(R.id.list_item_head_img);
				holder.list_item_name_txt = (TextView) convertView
						.findViewById(R.id.list_item_name_txt);
				holder.pinglunshuliang = (TextView) convertView
						.findViewById(R.id.pinglunshuliang);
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

				holder.detail_item_img_1 = (SYNCImageView) convertView
						.findViewById(R.id.detail_item_img_1);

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

				// A view that was just inflated has not been laid out, so its width is normally 0
				// and the fallback is used: screen width minus DensityUtil.dip2px of 20. For
				// example, a 1080 px screen where that returns 60 gives layoutWidth 1020.
				if (holder.feed_detail_image_layout.getWidth() > 0) {
					layoutWidth = holder.feed_detail_image_layout.getWidth();
				} else {
					layoutWidth = ScreenUtils.getScreenWidth(getActivity())
							- DensityUtil.dip2px(getActivity(), 20);
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Listeners are set again on every bind so they refer to this row's post and position,
			// not to the post a recycled view last showed.
			holder.allLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), SharesDeatilAcitvity.class);
					intent.putExtra(THEME_ID_KEY, item.getId()+"");
					getActivity().startActivity(intent);
				}
			});

			holder.list_item_head_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = ZhuangyouLists.get(position);
					String userid = itemtmp.getUserid();
					Intent intent = new Intent(getActivity(),
							UserDetailActivity.class);
					intent.putExtra("userid", userid);
					startActivity(intent);

				}
			});
			// The single large image opens the viewer at index 0 of the post's pictures.
			holder.detail_item_img_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = ZhuangyouLists.get(position);
					startImageViewer(0, itemtmp.getPics());
				}
			});
			// Ordered list of the nine grid cells, so cell i shows and opens picture i.
			ArrayList<SYNCImageView> SYNCImageViewArray = new ArrayList<SYNCImageView>();
			// Each grid cell opens the viewer at its own index, with the post's full picture list.
			holder.feed_detail_img_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = ZhuangyouLists.get(position);
					startImageViewer(0, itemtmp.getPics());
				}
			});
			holder.feed_detail_img_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = ZhuangyouLists.get(position);
					startImageViewer(1, itemtmp.getPics());
				}
			});
			holder.feed_detail_img_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = ZhuangyouLists.get(position);
					startImageViewer(2, itemtmp.getPics());
				}
			});
			holder.feed_detail_img_4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = ZhuangyouLists.get(position);
					startImageViewer(3, itemtmp.getPics());
				}
			});
			holder.feed_detail_img_5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = ZhuangyouLists.get(position);
					startImageViewer(4, itemtmp.getPics());
				}
			});
			holder.feed_detail_img_6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = ZhuangyouLists.get(position);
					startImageViewer(5, itemtmp.getPics());
				}
			});
			holder.feed_detail_img_7.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = ZhuangyouLists.get(position);
					startImageViewer(6, itemtmp.getPics());
				}
			});
			holder.feed_detail_img_8.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = ZhuangyouLists.get(position);
					startImageViewer(7, itemtmp.getPics());
				}
			});
			holder.feed_detail_img_9.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = ZhuangyouLists.get(position);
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
			// set data
			if ("male".equalsIgnoreCase(item.getGender()))
				holder.nearby_item_head_sex_img
						.setImageResource(R.drawable.add_pet_male_pressed);
			else
				holder.nearby_item_head_sex_img
						.setImageResource(R.drawable.add_pet_female_pressed);

			// The post is stored in each button's tag so the like and delete handlers read it from
			// the clicked view.
			holder.pinglunshuliang.setTag(item);
			holder.guanzhutxt.setTag(item);
			holder.shanchubtn.setTag(item);



			holder.list_item_name_txt.setText(item.getUsername());
			holder.pinglunshuliang.setText("" + item.getPinglun_count());
			holder.guanzhutxt.setText("" + item.getLike_count());

			holder.list_item_signature_txt.setText(item.getContent());

			holder.shijianxinxi.setText(item.getAddtime());

			// With no avatar URL, or an empty one, the default image is set directly instead of
			// loading.
			if (item.getUserphoto() != null
					&& item.getUserphoto().length() != 0) {

				holder.list_item_head_img.loadImageFromURL(item.getUserphoto(),
						R.drawable.feed_image_default);
			} else {
				holder.list_item_head_img
						.setImageResource(R.drawable.feed_image_default);
			}

			// reset view
			holder.detail_item_img_1.clearAnimation();

			// Three layouts: no pictures hides both image areas, one picture uses the large image,
			// and two or more use the grid.
			if (item.getPics() != null && item.getPics().size() > 0) {

				if (item.getPics().size() == 1) {
					holder.detail_item_img_1.setVisibility(View.VISIBLE);
					holder.feed_detail_image_layout.setVisibility(View.GONE);

					float w = (float) item.getPics().get(0).getWidth();
					float f = (float) item.getPics().get(0).getHeight();

					float f1 = layoutWidth / w;
					ViewGroup.LayoutParams params = holder.detail_item_img_1
							.getLayoutParams();
					// The single image takes the full layoutWidth and a fixed height of
					// dip2px(300), whatever the picture's own size.
					params.width = layoutWidth;

					params.height = DensityUtil
							.dip2px(ZhuangyouFragment.this.getActivity(), 300);

					holder.detail_item_img_1.setLayoutParams(params);
					// Animation state is keyed by the picture's small-image URL, so the same
					// picture does not pop in again after scrolling back.
					Boolean animated = this.getAnimated(item.getPics()
							.get(0).getSmallImg());
					// play the pop-in animation only the first time this image is shown
					if (animated == null || animated == false) {
						// Scale animation with an overshoot interpolator; markAnimated then
						// records the URL so later binds skip it.
						Animation animation = AnimationUtils
								.loadAnimation(getActivity(),
										R.anim.scale_05_to_1);
						animation
								.setInterpolator(new OvershootInterpolator(1));
						holder.detail_item_img_1.startAnimation(animation);

						this.markAnimated(item.getPics().get(0)
								.getSmallImg(), true);
					}

					holder.detail_item_img_1.loadImageFromURL(item.getPics()
							.get(0).getSmallImg(),
							R.drawable.feed_image_default);
				} else {
					holder.detail_item_img_1.setVisibility(View.GONE);
					holder.feed_detail_image_layout.setVisibility(View.VISIBLE);
					// All nine cells are visited so that cells past the picture count are set to
					// GONE and a recycled row does not keep stale images. With 4 pictures, cells
					// 0–3 show and 4–8 are hidden; pictures past the ninth are not shown.
					for (int i = 0; i < 9; i++) {
						if (i < item.getPics().size()) {
							Boolean animated = this.getAnimated(item
									.getPics().get(i).getSmallImg());
							// Both branches size and load the cell the same way; only a URL not
							// yet marked also plays the pop-in animation and is then marked.
							if (animated != null && animated == true) {
								int i1 = DensityUtil
										.dip2px(
												ZhuangyouFragment.this
														.getActivity(), 5) / 2;
								ViewGroup.LayoutParams params = SYNCImageViewArray
										.get(i).getLayoutParams();
								// Each cell is a square half of layoutWidth; with 1020 px that is
								// 510 by 510.
								params.width = layoutWidth / 2;
								params.height = layoutWidth / 2;
								SYNCImageViewArray.get(i).setLayoutParams(
										params);

								SYNCImageViewArray.get(i).clearAnimation();
								SYNCImageViewArray.get(i).loadImageFromURL(
										item.getPics().get(i).getSmallImg(),
										R.drawable.feed_image_default);
								SYNCImageViewArray.get(i).setVisibility(
										View.VISIBLE);
							} else {
								int i1 = DensityUtil
										.dip2px(
												ZhuangyouFragment.this
														.getActivity(), 5) / 2;

								ViewGroup.LayoutParams params = SYNCImageViewArray
										.get(i).getLayoutParams();
								params.width = layoutWidth / 2;
								params.height = layoutWidth / 2;
								SYNCImageViewArray.get(i).setLayoutParams(
										params);
								SYNCImageViewArray.get(i).clearAnimation();
								SYNCImageViewArray.get(i).loadImageFromURL(
										item.getPics().get(i).getSmallImg(),
										R.drawable.feed_image_default);
								SYNCImageViewArray.get(i).setVisibility(
										View.VISIBLE);
								Animation animation = AnimationUtils
										.loadAnimation(getActivity(),
												R.anim.scale_05_to_1);
								animation.setInterpolator(new OvershootInterpolator(
										1));
								SYNCImageViewArray.get(i).startAnimation(
										animation);

								this.markAnimated(item.getPics()
										.get(i).getSmallImg(), true);
							}

						} else {
							SYNCImageViewArray.get(i).setVisibility(View.GONE);
						}

					}
				}
			} else {
				holder.detail_item_img_1.setVisibility(View.GONE);
				holder.feed_detail_image_layout.setVisibility(View.GONE);
			}
			
			// The like handler works only after the login check. It sends the tagged post's id and
			// the current user's uid, and on success refetches this row and shows the server's
			// message.
			holder.guanzhutxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (LoginStateUtil.getInstance().isLoginedToLogin(
							getActivity())) {
						Zhuangyou _zhuangyou = (Zhuangyou) v.getTag();
						NetworkController
								.Zhuangyouquandanzan(getActivity(),
										new ITaskFinishListener() {

											@Override
											public void onTaskFinished(
													TaskResult taskResult) {
												if (taskResult != null
														&& taskResult.retObj != null) {
													NULLResult _NULLResult = (NULLResult) taskResult.retObj;
													// Replaces the post at this position with a fresh
													// copy from the server so counts and like heads
													// update.
													getInfo(position);// 刷新评论列表
													Toast.makeText(
															getActivity(),
															_NULLResult
																	.getMsg(),
															Toast.LENGTH_SHORT)
															.show();
												} else {
													Toast.makeText(
															getActivity(),
															R.string.network_error,
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										}, _zhuangyou.getId(),
										DianzhuangApplication.getdUserInfo()
												.getUid());
					}
				}
			});
			
			holder.shanchubtn.setContentDescription("删除");
			// The delete button is set to visible only when the logged-in user's uid equals the
			// post's userid, and to GONE for other users' posts.
			if (LoginStateUtil.getInstance().isLogined(getActivity())) {
				if (DianzhuangApplication.getdUserInfo().getUid()
						.equals(item.getUserid())){
					holder.shanchubtn.setVisibility(View.VISIBLE);
				}else{
					holder.shanchubtn.setVisibility(View.GONE);
				}
			}

			// Asks for confirmation first. On confirm it sends the post id and user uid to
			// shanchufenxiang; on success it shows the message and reloads from page 1.
			holder.shanchubtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final Zhuangyou _zhuangyou = (Zhuangyou) v.getTag();
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage("确定删除选定分享？");
					builder.setNegativeButton("取消", null);
					builder.setPositiveButton("确认",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									NetworkController.shanchufenxiang(
											getActivity(),
											new ITaskFinishListener() {

												@Override
												public void onTaskFinished(
														TaskResult taskResult) {
													if (taskResult != null
															&& taskResult.retObj != null) {

														NULLResult _NULLResult = (NULLResult) taskResult.retObj;
														Toast.makeText(
																getActivity(),
																_NULLResult
																		.getMsg(),
																Toast.LENGTH_SHORT)
																.show();
														onRefresh();
													} else {
														Toast.makeText(
																getActivity(),
																R.string.network_error,
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											}, _zhuangyou.getId(),
											DianzhuangApplication
													.getdUserInfo().getUid());

								}
							});
					builder.show();
				}
			});

			// Removes the like heads added by a previous bind of this recycled view before new
			// ones are added.
			holder.pinglunbox.removeAllViews();

			// restore layout view
			if (item.getLike_count() > 0) {
				holder.pinglunbox.setVisibility(View.VISIBLE);
				holder.pinglunLine.setVisibility(View.VISIBLE);
				// Gives ten equal heads across layoutWidth after ten dip2px(5) gaps; with 1020 px
				// and 15 px gaps that is (1020 − 150) / 10 = 87 px.
				int w = (layoutWidth - DensityUtil.dip2px(getActivity(), 5) * 10) / 10;

				// Shows at most nine heads, or fewer when the like list is shorter; whether the
				// box appears depends on getLike_count.
				for (int i = 0; i < item.getDianzanlist().size() && i < 9; i++) {
					View zanView = getActivity().getLayoutInflater().inflate(
							R.layout.view_zan_user_head, null);

					SyncCircleImageView zanHead = (SyncCircleImageView) zanView
							.findViewById(R.id.view_zan_user_head_img);

					ViewGroup.LayoutParams params = zanHead.getLayoutParams();
					params.width = w;
					params.height = w;
					zanHead.setLayoutParams(params);

					holder.pinglunbox.addView(zanView);
					String url = item.getDianzanlist().get(i)
							.getProfile_image_url();
					// A null or empty URL gets the default image instead of a load.
					if (url == null || url.equals("") || url.length() == 0) {

						zanHead.setImageResource(R.drawable.feed_image_default);
					} else {

						zanHead.loadImageFromURL(url,
								R.drawable.feed_image_default);
					}

				}
			} else {
				holder.pinglunbox.setVisibility(View.GONE);
				holder.pinglunLine.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Opens the image viewer with the start index and the picture list as extras, using a fade
		 * transition in both directions.
		 */
		private void startImageViewer(int i, ArrayList<Image> iamgeslist) {
			Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
			intent.putExtra("intent_position", i);

			intent.putExtra("intent_urls", iamgeslist);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.fade_in,
					R.anim.fade_out);

		}

		/**
		 * @Comment 临时持有者避免重复加载个元素
		 */
		private class ViewHolder {
			/**
			 * Caches each row's child views so findViewById runs only when a row is first
			 * inflated; the adapter stores it in the row's tag.
			 */
			public SYNCImageView detail_item_img_1;
			public SYNCImageView feed_detail_img_1;
			public SYNCImageView feed_detail_img_2;
			public SYNCImageView feed_detail_img_3;
			public SYNCImageView feed_detail_img_4;
			public SYNCImageView feed_detail_img_5;
			public SYNCImageView feed_detail_img_6;
			public SYNCImageView feed_detail_img_7;
			public SYNCImageView feed_detail_img_8;
			public SYNCImageView feed_detail_img_9;
			public RelativeLayout feed_detail_image_layout;
			public SyncCircleImageView list_item_head_img;
			public TextView list_item_name_txt;
			public TextView list_item_signature_txt;
			public TextView shijianxinxi;
			public LinearLayout pinglunbox;
			public View pinglunLine;
			public TextView guanzhutxt;
			public TextView pinglunshuliang;
			public TextView chakanquanwen;
			public ImageView shanchubtn;
			
			public ImageView nearby_item_head_sex_img;
			public LinearLayout allLayout;
		}
	}

	/**
	 * Returns the live list the adapter displays, not a copy.
	 */
	public ArrayList<Zhuangyou> getZhuangyouLists() {
		return ZhuangyouLists;
	}

	/**
	 * Reads the post id at this index when called, and the callback writes the fetched post back
	 * at that same index before refreshing the adapter.
	 */
	private void getInfo(final int position) {
		final Zhuangyou _CurZhuangyou = ZhuangyouLists.get(position);
		NetworkController.getZhuangyouquanInfo(getActivity(),
				new ITaskFinishListener() {

					@Override
					public void onTaskFinished(TaskResult taskResult) {
						if (taskResult != null && taskResult.retObj != null) {
							Zhuangyou _Zhuangyou = (Zhuangyou) taskResult.retObj;
							ZhuangyouLists.set(position, _Zhuangyou);
							adapter.notifyDataSetChanged();
							// 更新数据
						} else {
							Toast.makeText(getActivity(),
									R.string.network_error, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, _CurZhuangyou.getId());// 获取分享消息
	}

	/**
	 * The wait dialog shows only for page 1. Every callback ends refresh and load-more, sets the
	 * refresh time and dismisses the dialog. On success page 1 clears the list before appending.
	 * On failure page is decremented to undo onLoadMore's increment: for example, a load from page
	 * 3 requests page 4 and, if it fails, page returns to 3.
	 */
	private void getData() {

		if (page == 1) {
			waitDialog.show();
		}
		NetworkController.getZhuangyouquanlist(context,
				new ITaskFinishListener() {

					@Override
					public void onTaskFinished(TaskResult taskResult) {
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setRefreshTime(TimeUtils
								.getShowTime(System.currentTimeMillis()));
						waitDialog.dismiss();
						if (taskResult != null && taskResult.retObj != null) {
							if (page == 1)
								ZhuangyouLists.clear();
							ZhuangyouLists
									.addAll((ArrayList<Zhuangyou>) taskResult.retObj);
							adapter.notifyDataSetChanged();
						} else {
							page--;
							Toast.makeText(getActivity(),
									R.string.network_error, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, page, PAGE_SIZE);// 获取分享数据
	}

	/**
	 * Read by onContextItemSelected as the comment to delete and the row whose post is refetched
	 * afterwards.
	 */
	private Pinglun _CurSelPinglun = null;// 当前选中评论
	private int dangqiancaozuopostion = 0;// 当前操作行postion

	/**
	 * Menu item 1 deletes the selected comment and, on success, refetches the row at
	 * dangqiancaozuopostion. The method returns false whichever item was chosen.
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem aItem) {
		aItem.getMenuInfo();
		switch (aItem.getItemId()) {
		case 1:

			NetworkController.ZhuangyouquanShanchuapinglun(getActivity(),
					new ITaskFinishListener() {

						@Override
						public void onTaskFinished(TaskResult taskResult) {
							if (taskResult != null && taskResult.retObj != null) {

								NULLResult _NULLResult = (NULLResult) taskResult.retObj;
								getInfo(dangqiancaozuopostion);// 刷新评论列表
								Toast.makeText(getActivity(),
										_NULLResult.getMsg(),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getActivity(),
										R.string.network_error,
										Toast.LENGTH_SHORT).show();
							}
						}
					}, _CurSelPinglun.getId(), DianzhuangApplication
							.getdUserInfo().getUid());

			break;
		}
		return false;
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes getData show the wait dialog and replace the list instead of
		// appending to it.
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page before fetching; getData moves back if that request fails.
		page++;
		getData();
	}
}
