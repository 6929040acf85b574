/*
 * Shows the signed-in user's own feed posts in a pull-to-refresh list, under a profile header
 * whose background is a blurred copy of the avatar. Posts load page by page into the shared feeds
 * list, which DetailAdapter renders. Each row carries like, comment, delete and picture-tap
 * controls that call NetworkController. After a change, the code either re-fetches the one changed
 * post through getInfo or, after a delete, reloads the whole list through onRefresh. Comment
 * actions share state across callbacks: a row's comment button, or a tap on one of its nested
 * comments, records which post and comment are current, and the comment dialog and the context
 * menu read those fields later.
 */
package com.dz.tt.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.model.Image;
import com.dz.tt.model.NULLResult;
import com.dz.tt.model.Pinglun;
import com.dz.tt.model.Zhuangyou;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.adapter.ZhuangyouPinglunAdapter;
import com.dz.tt.ui.view.MyListView;
import com.dz.tt.ui.view.SYNCImageView;
import com.dz.tt.widget.SyncCircleImageView;
import com.dz.tt.widget.xlistview.XListView;
import com.dz.tt.utils.BlurUtil;
import com.dz.tt.utils.ImageUtil;
import com.dz.tt.utils.LvHeightUtil;
import com.dz.tt.utils.TimeUtils;

import java.util.ArrayList;

/**
 * Acts as its own click listener, list item listener and XListView listener; the refresh and
 * load-more callbacks drive the paging done in getFeeds.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MyActiveListActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
		XListView.IXListViewListener {

	public static final String INTENT_PET = "intent_pet";
	/**
	 * Passed together with page to getUserFeeds on every fetch.
	 */
	private static final int PAGE_SIZE = 20;
	private static final int REQUEST_RESULT = 200;
	private XListView listView;

	private View headerLayout;
	private ImageView genderImg;
	private TextView nameTxt;

	private TextView errorTxt;

	/**
	 * Profile taken from DianzhuangApplication and read by initView to fill the header; getFeeds
	 * and the row code call getdUserInfo directly instead.
	 */
	private DUserInfo userInfo;
	private int curSelectedItem;
	private ImageView headerBG;
	private TextView qianming;
	private SyncCircleImageView touxiang;

	/**
	 * Comment last tapped or long-pressed in any row's nested list; the context menu builder and
	 * onContextItemSelected both read it.
	 */
	private Pinglun _CurSelPinglun;
	/**
	 * Index in feeds of the post whose nested comment was last tapped; after a comment delete,
	 * that post is re-fetched.
	 */
	private int dangqiancaozuopostion;
	/**
	 * Index in feeds of the post that a new comment or reply is posted to; set by a row's comment
	 * button or by tapping a nested comment.
	 */
	private int dangqianpinglunposition;

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_detail);
		initTopBar();
		page = 1;
		// feeds exists before the adapter is attached, so the first layout pass counts zero rows
		// rather than depending on getCount's null check.
		feeds = new ArrayList<Zhuangyou>();
		// getData must run before initView, which dereferences userInfo for the header. getFeeds
		// runs last because its callback uses listView and adapter.
		getData();
		initView();
		initTopBar();
		getFeeds();
	}

	private void getData() {
		userInfo = DianzhuangApplication.getdUserInfo();
	}

	/**
	 * Requests one page of the current user's posts and appends it to feeds. Nothing is cleared
	 * here, so onRefresh swaps in a fresh list before calling this; otherwise page 1 would be
	 * appended after the old rows.
	 */
	private void getFeeds() {
		NetworkController.getUserFeeds(this, new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				// Both loading indicators stop first, so the spinner ends whether the request
				// succeeded, came back empty or failed.
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
				if (taskResult != null && taskResult.retObj != null) {
					// An empty page leaves feeds and the adapter untouched; only a null result or
					// a null retObj shows the error text.
					if (((ArrayList<Zhuangyou>) taskResult.retObj).size() > 0) {
						feeds.addAll(((ArrayList<Zhuangyou>) taskResult.retObj));
						adapter.notifyDataSetChanged();
					}
				} else {
					errorTxt.setVisibility(View.VISIBLE);
				}
			}
		}, DianzhuangApplication.getdUserInfo().getUid(), "", page, PAGE_SIZE);
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.pet_detail_list);

		// Pull-to-refresh calls onRefresh, and pull or automatic load-more calls onLoadMore,
		// through the listener registered below.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);

		listView.setOnItemClickListener(this);
		View header = LayoutInflater.from(this).inflate(R.layout.view_my__header, null);
		headerBG = (ImageView) header.findViewById(R.id.pet_detail_header_layout_bg);
		headerLayout = header.findViewById(R.id.pet_detail_header_layout);
		genderImg = (ImageView) header.findViewById(R.id.pet_detail_gender_img);
		nameTxt = (TextView) header.findViewById(R.id.pet_detail_name_txt);
		header.findViewById(R.id.pet_detail_fans_layout).setOnClickListener(this);
		header.findViewById(R.id.pet_detail_follow_layout).setOnClickListener(this);
		errorTxt = (TextView) findViewById(R.id.pet_detail_error_txt);
		// The header is added before setAdapter, the order ListView requires on older platform
		// versions.
		listView.addHeaderView(header);
		adapter = new DetailAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Gender is optional: a null value keeps the layout's default image, and any value other
		// than male (ignoring case) gets the female icon.
		if (userInfo.getGender() != null) {
			genderImg.setImageResource(userInfo.getGender().equalsIgnoreCase("male") ? R.drawable.add_pet_male_pressed
					: R.drawable.add_pet_female_pressed);
		}
		qianming = (TextView) findViewById(R.id.qianming);
		nameTxt.setText(userInfo.getNickname());
		qianming.setText(userInfo.getSignature());
		touxiang = (SyncCircleImageView) findViewById(R.id.touxiang);
		// The avatar load also supplies the header background; default_pet_icon is passed as the
		// fallback drawable.
		touxiang.loadImageFromURL(userInfo.getUserProfileUrl(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				// The old background fades out over 2000 ms. The loaded bitmap goes through
				// ImageUtil.small with factors 0.5 and then BlurUtil.blurBitmap, and the result is
				// animated in over the same 2000 ms.
				Animation animation = AnimationUtils.loadAnimation(MyActiveListActivity.this, R.anim.fade_out);
				animation.setDuration(2000);
				headerBG.startAnimation(animation);
				Bitmap tmpBitmap = BlurUtil.blurBitmap(MyActiveListActivity.this,
						ImageUtil.small(loadedImage, 0.5f, 0.5f), 5);
				FadeInBitmapDisplayer.animate(headerBG, 2000);
				headerBG.setImageBitmap(tmpBitmap);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		}, R.drawable.default_pet_icon);

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	private int page = 1;

	/**
	 * Starts over at page 1 with a new empty list. The adapter is notified first, so the old rows
	 * vanish at once instead of staying until the reply; getFeeds then fills the new list.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		feeds = new ArrayList<Zhuangyou>();
		adapter.notifyDataSetChanged();
		getFeeds();
	}

	/**
	 * Advances the page before fetching, so after the first load a pull-up requests page 2 and its
	 * rows are appended after those already shown.
	 */
	@Override
	public void onLoadMore() {
		page++;
		getFeeds();
	}

	private DetailAdapter adapter;

	/**
	 * Renders the feeds field by position. Because rows are read from the field itself, a list
	 * swapped in by onRefresh is picked up on the next notifyDataSetChanged.
	 */
	private class DetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return feeds != null ? feeds.size() : 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * Every row reports itself disabled, so the list delivers no row clicks or selection of
		 * its own; all interaction goes through listeners on the row's child views.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rebuilds every listener on each bind, because a recycled view still carries the previous
		 * row's listeners and visibility; the branches below set visibility explicitly in both
		 * directions for the same reason.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Zhuangyou item = feeds.get(position);
			// Child views are looked up once per inflated row and cached in a ViewHolder stored as
			// the view's tag; reused rows skip the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyActiveListActivity.this).inflate(R.layout.view_pet_detail_item,
						null);
				ViewHolder holder = new ViewHolder();
				holder.list_item_head_img = (SyncCircleImageView) convertView.findViewById(R.id.list_item_head_img);
				holder.pinglunshuliang = (TextView) convertView.findViewById(R.id.pinglunshuliang);
				holder.guanzhutxt = (TextView) convertView.findViewById(R.id.guanzhutxt);
				holder.list_item_signature_txt = (TextView) convertView.findViewById(R.id.list_item_signature_txt);
				holder.shijianxinxi = (TextView) convertView.findViewById(R.id.shijianxinxi);
				holder.pinglunhtml = (TextView) convertView.findViewById(R.id.pinglunhtml);
				holder.pinglunbox = (LinearLayout) convertView.findViewById(R.id.pinglunbox);
				holder.feed_detail_image_layout = (RelativeLayout) convertView
						.findViewById(R.id.feed_detail_image_layout);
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
				holder.fenxianganniu = (TextView) convertView.findViewById(R.id.fenxianganniu);
				holder.shanchubtn = (ImageView) convertView.findViewById(R.id.shanchubtn);

				convertView.setTag(holder);
			}

			final ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.monthTxt.setText(item.getDay());
			holder.dayTxt.setText(item.getTime());
			// Each picture listener reads feeds again at click time and passes the post's full
			// picture list plus the tapped index, so the viewer opens at that picture within the
			// whole list.
			holder.detail_item_img_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou itemtmp = feeds.get(position);
					startImageViewer(0, itemtmp.getPics());
				}
			});

			// Holds the nine grid views in display order, so the loop below can address them by
			// picture index.
			final ArrayList<SYNCImageView> SYNCImageViewArray = new ArrayList<SYNCImageView>();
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

			// Tags link the action buttons to the bound post, so their click handlers read the
			// post from the clicked view.
			holder.pinglunshuliang.setTag(item);
			holder.guanzhutxt.setTag(item);
			holder.fenxianganniu.setTag(item);
			holder.shanchubtn.setTag(item);

			holder.pinglunshuliang.setText("" + item.getPinglun_count());
			holder.guanzhutxt.setText("" + item.getLike_count());
			holder.list_item_signature_txt.setText(item.getContent());
			holder.shijianxinxi.setText(item.getAddtime());
			// A single picture uses the one large view; two or more use the nine-cell grid, and no
			// picture at all hides both.
			if (item.getPics() != null && item.getPics().size() > 0) {
				holder.detail_item_img_1.setVisibility(View.GONE);
				holder.feed_detail_image_layout.setVisibility(View.VISIBLE);

				if (item.getPics().size() == 1) {
					holder.detail_item_img_1.setVisibility(View.VISIBLE);
					holder.feed_detail_image_layout.setVisibility(View.GONE);
					holder.detail_item_img_1.loadImageFromURL(item.getPics().get(0).getSmallImg(),
							R.drawable.feed_image_default);
				} else {
					holder.detail_item_img_1.setVisibility(View.GONE);
					holder.feed_detail_image_layout.setVisibility(View.VISIBLE);
					// With 4 pictures, cells 0 to 3 load and show and cells 4 to 8 are hidden;
					// pictures past the ninth are not shown.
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
			// Likes the post for the signed-in user. On success only this row is re-fetched
			// through getInfo, which replaces it with the server's copy.
			holder.guanzhutxt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Zhuangyou _zhuangyou = (Zhuangyou) v.getTag();
					NetworkController.Zhuangyouquandanzan(MyActiveListActivity.this, new ITaskFinishListener() {
						@Override
						public void onTaskFinished(TaskResult taskResult) {
							if (taskResult != null && taskResult.retObj != null) {
								NULLResult _NULLResult = (NULLResult) taskResult.retObj;
								getInfo(position);
								Toast.makeText(MyActiveListActivity.this, _NULLResult.getMsg(), Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(MyActiveListActivity.this, R.string.network_error, Toast.LENGTH_SHORT)
										.show();
							}

						}
					}, _zhuangyou.getId(), DianzhuangApplication.getdUserInfo().getUid());
				}
			});
			holder.fenxianganniu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final Zhuangyou tag = (Zhuangyou) v.getTag();

				}
			});
			holder.shanchubtn.setContentDescription("" + "删除");
			// The delete control appears only on posts whose userid equals the signed-in uid.
			if (DianzhuangApplication.getdUserInfo().getUid().equals(item.getUserid())) {
				holder.shanchubtn.setVisibility(View.VISIBLE);
			} else {
				holder.shanchubtn.setVisibility(View.GONE);
			}
			// Deletion asks for confirmation first. On success the whole list reloads from page 1
			// through onRefresh, since removing a row shifts every later position.
			holder.shanchubtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final Zhuangyou _zhuangyou = (Zhuangyou) v.getTag();
					AlertDialog.Builder builder = new AlertDialog.Builder(MyActiveListActivity.this);
					builder.setMessage("确定删除选定分享？");
					builder.setNegativeButton("取消", null);
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							NetworkController.shanchufenxiang(MyActiveListActivity.this, new ITaskFinishListener() {
								@Override
								public void onTaskFinished(TaskResult taskResult) {
									if (taskResult != null && taskResult.retObj != null) {
										NULLResult _NULLResult = (NULLResult) taskResult.retObj;
										Toast.makeText(MyActiveListActivity.this, _NULLResult.getMsg(),
												Toast.LENGTH_SHORT).show();
										onRefresh();
									} else {
										Toast.makeText(MyActiveListActivity.this, R.string.network_error,
												Toast.LENGTH_SHORT).show();
									}

								}
							}, _zhuangyou.getId(), DianzhuangApplication.getdUserInfo().getUid());
						}
					});
					builder.show();
				}
			});
			// Starts a top-level comment: records this row as the target and sends "0" as the
			// parent user id, whereas a reply from the context menu sends the replied comment's
			// author id.
			holder.pinglunshuliang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final Zhuangyou tag = (Zhuangyou) v.getTag();
					dangqianpinglunposition = position;
					String parentuserid = "0";
					Addpinglun(parentuserid);
				}
			});
			// getPinglunlist is null-checked here, like the check further down.
			if (item.getLike_count() > 0 || (item.getPinglunlist() != null && item.getPinglunlist().size() > 0)) {
				holder.pinglunbox.setVisibility(View.VISIBLE);
			} else {
				holder.pinglunbox.setVisibility(View.GONE);
			}

			// Joins liker nicknames with commas for display through Html.fromHtml. The break check
			// runs after index 11 is appended, so at most twelve names appear; with 15 likers,
			// names 0 through 11 are joined.
			String dianzanName = "";
			for (int i = 0; i < item.getDianzanlist().size(); i++) {
				dianzanName += item.getDianzanlist().get(i).getNickname();
				if (i != item.getDianzanlist().size() - 1) {
					dianzanName += ",";
				}
				if (i > 10) {
					break;
				}
			}
			// Whether the names line shows depends on like_count, not on the size of the liker
			// list.
			if (item.getLike_count() > 0) {
				holder.pinglunhtml.setText(Html.fromHtml(dianzanName));
				holder.pinglunhtml.setVisibility(View.VISIBLE);
			} else {
				holder.pinglunhtml.setVisibility(View.GONE);
			}

			// A copy of the comment list backs the nested adapter and is captured by the listeners
			// below, so they index the same list the adapter displays.
			if (item.getPinglunlist() != null && item.getPinglunlist().size() > 0) {
				holder.pinglinlistView.setVisibility(View.VISIBLE);
				final ArrayList<Pinglun> PinglunList = new ArrayList<Pinglun>();
				PinglunList.addAll(item.getPinglunlist());
				holder.pinglinlistView.setAdapter(new ZhuangyouPinglunAdapter(MyActiveListActivity.this, PinglunList));

				holder.pinglinlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int positionchild, long id) {
						_CurSelPinglun = PinglunList.get(positionchild);
						dangqiancaozuopostion = position;
						dangqianpinglunposition = position;
					}
				});
				// Returning false lets the long press continue on to the context menu, so
				// _CurSelPinglun and both positions are set before onCreateContextMenu reads them.
				holder.pinglinlistView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int positionchild, long id) {
						_CurSelPinglun = PinglunList.get(positionchild);
						dangqiancaozuopostion = position;
						dangqianpinglunposition = position;
						return false;
					}
				});
				// Menu id 0 is reply and id 1 is delete, and onContextItemSelected switches on
				// these ids; delete is offered only when the selected comment's author is the
				// signed-in user.
				holder.pinglinlistView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
						menu.setHeaderTitle("评论操作");
						menu.add(0, 0, 0, "回复评论");
						if (_CurSelPinglun.getUserid().equals(DianzhuangApplication.getdUserInfo().getUid())) {
							menu.add(0, 1, 1, "删除评论");
						}
					}
				});
				// Runs after setAdapter, so it works on this post's comments rather than those of
				// a previously bound row.
				LvHeightUtil.setListViewHeightBasedOnChildren(holder.pinglinlistView);
			} else {
				holder.pinglinlistView.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Cached child views of one row; created once per inflated row and reused through the
		 * view's tag.
		 */
		private class ViewHolder {
			public TextView monthTxt;
			public TextView dayTxt;
			public SyncCircleImageView list_item_head_img;
			public TextView pinglunshuliang;
			public TextView guanzhutxt;
			public TextView list_item_signature_txt;
			public TextView shijianxinxi;
			public TextView pinglunhtml;
			public MyListView pinglinlistView;
			public TextView fenxianganniu;
			public ImageView shanchubtn;
			public LinearLayout pinglunbox;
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
		}
	}

	/**
	 * Backing list for DetailAdapter: appended to by getFeeds, replaced by onRefresh, and patched
	 * one entry at a time by getInfo.
	 */
	private ArrayList<Zhuangyou> feeds;

	/**
	 * Shows a comment dialog and posts its text, with the given parent user id, to the post at
	 * dangqianpinglunposition. That index is read when Submit is pressed, not when the dialog
	 * opens.
	 */
	private void Addpinglun(final String parentuserid) {
		final View dialogView = LayoutInflater.from(this).inflate(R.layout.view_addpinglun, null);
		final EditText pingluneditText = (EditText) dialogView.findViewById(R.id.pingluntext);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.sym_action_chat);
		builder.setTitle("发布评论");
		builder.setView(dialogView);

		builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int whichButton) {
				// Empty text is rejected with a toast, and the dialog is cancelled without sending
				// a request.
				if (pingluneditText.getText().toString().length() > 0) {
					String pingluntxt = pingluneditText.getText().toString();
					final Zhuangyou _zhuangyou = feeds.get(dangqianpinglunposition);
					NetworkController.ZhuangyouquanAddPinglun(MyActiveListActivity.this, new ITaskFinishListener() {
						@Override
						public void onTaskFinished(TaskResult taskResult) {
							if (taskResult != null && taskResult.retObj != null) {
								NULLResult _NULLResult = (NULLResult) taskResult.retObj;
								// On success only the commented post is re-fetched. The text is
								// cleared and the dialog dismissed whether or not the request
								// succeeded.
								getInfo(dangqianpinglunposition);
								Toast.makeText(MyActiveListActivity.this, _NULLResult.getMsg(), Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(MyActiveListActivity.this, R.string.network_error, Toast.LENGTH_SHORT)
										.show();
							}
							pingluneditText.setText("");
							dialog.dismiss();
						}
					}, _zhuangyou.getId(), DianzhuangApplication.getdUserInfo().getUid(), parentuserid, pingluntxt);
				} else {
					Toast.makeText(MyActiveListActivity.this, "请填写评论内容！", Toast.LENGTH_SHORT).show();
					dialog.cancel();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Re-fetches one post by its id, overwrites feeds at the same index and redraws. The index is
	 * captured at call time and used again when the reply arrives.
	 */
	private void getInfo(final int position) {
		final Zhuangyou _CurZhuangyou = feeds.get(position);
		NetworkController.getZhuangyouquanInfo(this, new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				if (taskResult != null && taskResult.retObj != null) {
					Zhuangyou _Zhuangyou = (Zhuangyou) taskResult.retObj;
					feeds.set(position, _Zhuangyou);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(MyActiveListActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}

			}
		}, _CurZhuangyou.getId());
	}

	/**
	 * Handles the nested-comment menu built in getView, acting on _CurSelPinglun. Id 0 opens the
	 * comment dialog as a reply to that comment's author; id 1 deletes the comment and then
	 * re-fetches the post at dangqiancaozuopostion.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		menuItem.getMenuInfo();
		switch (menuItem.getItemId()) {
		case 0:
			String parentuserid = _CurSelPinglun.getUserid();
			Addpinglun(parentuserid);
			break;
		case 1:
			NetworkController.ZhuangyouquanShanchuapinglun(this, new ITaskFinishListener() {
				@Override
				public void onTaskFinished(TaskResult taskResult) {
					if (taskResult != null && taskResult.retObj != null) {
						NULLResult _NULLResult = (NULLResult) taskResult.retObj;
						getInfo(dangqiancaozuopostion);
						Toast.makeText(MyActiveListActivity.this, _NULLResult.getMsg(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MyActiveListActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					}

				}
			}, _CurSelPinglun.getId(), DianzhuangApplication.getdUserInfo().getUid());
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Opens ImageViewerActivity with the start index under intent_position and the picture list
	 * under intent_urls. Because ArrayList is Serializable, the list goes through the Serializable
	 * overload of putExtra.
	 */
	private void startImageViewer(int position, ArrayList<Image> ImageList) {
		Intent intent = new Intent(this, ImageViewerActivity.class);
		intent.putExtra("intent_position", position);
		intent.putExtra("intent_urls", ImageList);
		startActivity(intent);
	}
}
