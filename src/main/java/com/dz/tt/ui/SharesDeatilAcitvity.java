/*
 * Shows one shared post with its comments: a header view holds the author, text, up to nine
 * thumbnails and liker avatars, and an XListView below it lists the comments. getThemeData fetches
 * one page of the post by themeID and the static page counter. The first page, or any fetch
 * flagged by refreshPage, rebuilds the header through initHeadData, while normal pages append
 * their comments to pingluns, which ShareDeailAdapter renders. Liking, deleting the post, deleting
 * a comment and posting a comment each call NetworkController and then refetch. Comments are typed
 * in CommentInputActivity and come back through onActivityResult, with parentUserId choosing
 * between a top-level comment and a reply.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.dz.tt.model.NULLResult;
import com.dz.tt.model.Pinglun;
import com.dz.tt.model.Zhuangyou;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.dialog.ChoiceListDialog;
import com.dz.tt.ui.dialog.ChoiceListDialog.OnChoiceListItemClickListener;
import com.dz.tt.ui.dialog.HintDialog;
import com.dz.tt.ui.dialog.Interface.OnEnterClickListener;
import com.dz.tt.ui.dialog.WaitDialog;
import com.dz.tt.ui.view.SYNCImageView;
import com.dz.tt.utils.DensityUtil;
import com.dz.tt.utils.ImageUtil;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.ScreenUtils;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.widget.SyncCircleImageView;
import com.dz.tt.widget.xlistview.XListView;
import com.dz.tt.widget.xlistview.XListView.IXListViewListener;
import com.dz.tt.model.Image;

import java.util.ArrayList;
import java.util.List;

public class SharesDeatilAcitvity extends BaseNewActivity implements
		IXListViewListener, OnClickListener {
	public SyncCircleImageView list_item_head_img;

	public TextView list_item_name_txt;

	public ImageView nearby_item_head_sex_img;

	public TextView pinglunshuliang;

	public TextView guanzhutxt;

	public TextView list_item_signature_txt;

	public TextView shijianxinxi;

	public LinearLayout pinglunbox;

	public TextView chakanquanwen;

	public ImageView shanchubtn;

	public View pinglunLine;

	public RelativeLayout feed_detail_image_layout;

	public SYNCImageView feed_detail_img_1;

	public SYNCImageView feed_detail_img_2;

	public SYNCImageView feed_detail_img_3;

	public SYNCImageView feed_detail_img_4;

	public SYNCImageView feed_detail_img_5;

	public SYNCImageView feed_detail_img_6;

	public SYNCImageView feed_detail_img_7;

	public SYNCImageView feed_detail_img_8;

	public SYNCImageView feed_detail_img_9;
	
	/**
	 * The comment-count text in the header, looked up by the same id as pinglunshuliang; tapping
	 * it starts a top-level comment.
	 */
	private TextView addPinglun;

	private XListView listView;

	private ShareDeailAdapter adapter;

	private View headView;

	private Intent intent;

	private WaitDialog waitDialog;

	/**
	 * Post id sent with every detail request; initData replaces it with the launch intent's extra,
	 * which is null if that extra is missing.
	 */
	private String themeID = "-1";

	/**
	 * Static, so it is shared by every instance of this screen; setData resets it to 1, and the
	 * comment delete and add handlers reset it before refetching.
	 */
	private static int page = 1;

	/**
	 * All comments loaded so far, in fetch order; the adapter reads it directly, so every change
	 * must be followed by notifyDataSetChanged.
	 */
	private ArrayList<Pinglun> pingluns;

	/**
	 * Last post returned by the server; it is null until the first fetch succeeds, so the header
	 * clicks and the comment screen depend on that fetch.
	 */
	private Zhuangyou zhuangyou = null;

	/**
	 * Width used to size thumbnails and liker avatars; it is measured or estimated in
	 * initHeadData.
	 */
	private int layoutWidth = 0;

	/**
	 * Set by a successful like. The next getThemeData then rebuilds the header from the current
	 * page without appending that page's comments again.
	 */
	private boolean refreshPage = false;

	/**
	 * User id of the comment being replied to, or "0" for a top-level comment; it is sent to
	 * CommentInputActivity.
	 */
	private String parentUserId = "0";

	/**
	 * Position of the comment picked for a reply.
	 */
	private int dangqianpinglunposition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setData needs waitDialog and themeID, which only initData assigns, so initData has to
		// have run by this point.
		setData();
	}

	@Override
	protected int setLayoutID() {
		return R.layout.act_shares_detail;
	}

	@Override
	protected void initView() {
		initTopBar();
		listView = (XListView) findViewById(R.id.act_shares_detail_listview);
		// Inflated once and reused as the list header; initHeadData looks up its children again
		// each time the header is rebuilt.
		headView = getLayoutInflater().inflate(
				R.layout.act_shares_detail_view, null);
		addPinglun=(TextView)headView.findViewById(R.id.pinglunshuliang);
	}

	@Override
	protected void initData() {
		waitDialog = new WaitDialog(this);
		pingluns = new ArrayList<Pinglun>();
		listView.addHeaderView(headView);
		// Pull-to-refresh stays off, matching the empty onRefresh. Load-more starts off, and
		// getThemeData turns it on once at least ten comments are held.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(true);
		adapter = new ShareDeailAdapter();
		listView.setAdapter(adapter);
		intent = getIntent();
		themeID = intent.getStringExtra(ActiveActivity.THEME_ID_KEY);

	}

	@Override
	protected void initListener() {
		listView.setXListViewListener(this);
		addPinglun.setOnClickListener(this);
	}

	private void setData() {
		// Starts a fresh first-page fetch; the fetch callback dismisses the dialog on both success
		// and failure.
		waitDialog.show();
		page = 1;
		getThemeData();
	}

	private void startImageViewer(int position, ArrayList<Image> ImageList) {
		// Opens ImageUtil's viewer on the whole picture list, starting at position.
		ImageUtil.startImageViewer(this, position, ImageList);
	}

	/**
	 * Fetches page `page` and merges it. Example: page 1 returns 7 comments, so pingluns holds 7
	 * and load-more stays off; with 10 it turns on, and the next load-more asks for page 2. A page
	 * with no comments marks the list as having no more, and a post without title or content
	 * closes the screen.
	 */
	private void getThemeData() {
		NetworkController.getSharesDetail(this, new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				waitDialog.dismiss();
				// A null result or a null retObj both count as a network failure.
				if (taskResult != null && taskResult.retObj != null) {
					zhuangyou = (Zhuangyou) taskResult.retObj;
					if (zhuangyou.getTitle() != null
							&& zhuangyou.getContent() != null) {
						// page == 1 also holds after the delete and comment handlers reset the
						// counter, so those reloads rebuild the header too.
						if (page == 1 || refreshPage) {
							initHeadData();
						}
						listView.stopLoadMore();
						listView.stopRefresh();
						// An empty comment page ends paging; the adapter is not notified, so rows
						// already shown stay.
						if (zhuangyou.getPinglunlist().size() <= 0) {
							listView.setNOT_MORE(true);
							listView.setPullLoadEnable(false);
						} else {
							// A refresh reloads the page already held, so its comments are skipped
							// to avoid duplicate rows.
							if (!refreshPage) {
								pingluns.addAll(zhuangyou.getPinglunlist());
							}
							listView.setNOT_MORE(false);
							// The threshold counts all accumulated comments, not just this page:
							// 10 from page 1 plus 3 from page 2 gives 13, so load-more stays on.
							if (pingluns.size() < 10) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
							adapter.notifyDataSetChanged();
						}
						// Cleared only here, so after a failed refresh the flag stays set and the
						// next successful fetch still rebuilds the header and skips appending.
						refreshPage = false;
					} else {
						Toast.makeText(SharesDeatilAcitvity.this, "该主题不存在!",
								Toast.LENGTH_SHORT).show();

						finish();
					}
				} else {
					// Undoes the increment made by onLoadMore so the same page is requested again;
					// a refresh never advanced the page, so nothing is undone.
					if (!refreshPage && page > 1) {
						page--;
					}
					listView.stopLoadMore();
					Toast.makeText(SharesDeatilAcitvity.this,
							R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		}, themeID, page);
	}

	@Override
	public void onClick(View v) {
		// Only the header's comment-count view is registered with this listener.
		if (v.getId() == addPinglun.getId()) {
			parentUserId = "0";
			startCommentInputActivityForResult();
		}
	}

	/**
	 * Left empty because pull-to-refresh is disabled in initData.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Advanced before the request; a failed request rolls it back so the next load-more
		// fetches that page again.
		page++;
		getThemeData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Fills the header from zhuangyou, which must be non-null. getThemeData calls it on page 1 and
	 * on refreshes, so every lookup, listener and tag is redone each time.
	 */
	private void initHeadData() {
		list_item_head_img = (SyncCircleImageView) headView.findViewById(R.id.list_item_head_img);

		list_item_name_txt = (TextView) headView.findViewById(R.id.list_item_name_txt);

		pinglunshuliang = (TextView) headView.findViewById(R.id.pinglunshuliang);

		guanzhutxt = (TextView) headView.findViewById(R.id.guanzhutxt);

		list_item_signature_txt = (TextView) headView.findViewById(R.id.list_item_signature_txt);

		shijianxinxi = (TextView) headView.findViewById(R.id.shijianxinxi);

		pinglunbox = (LinearLayout) headView.findViewById(R.id.pinglunbox);
		
		pinglunLine=headView.findViewById(R.id.row_item_zy_list_pinglun_line);
		
		feed_detail_image_layout = (RelativeLayout) headView.findViewById(R.id.feed_detail_image_layout);
		feed_detail_img_1 = (SYNCImageView) headView.findViewById(R.id.feed_detail_img_1);

		feed_detail_img_2 = (SYNCImageView) headView.findViewById(R.id.feed_detail_img_2);

		feed_detail_img_3 = (SYNCImageView) headView.findViewById(R.id.feed_detail_img_3);

		feed_detail_img_4 = (SYNCImageView) headView.findViewById(R.id.feed_detail_img_4);

		feed_detail_img_5 = (SYNCImageView) headView.findViewById(R.id.feed_detail_img_5);

		feed_detail_img_6 = (SYNCImageView) headView.findViewById(R.id.feed_detail_img_6);

		feed_detail_img_7 = (SYNCImageView) headView.findViewById(R.id.feed_detail_img_7);

		feed_detail_img_8 = (SYNCImageView) headView.findViewById(R.id.feed_detail_img_8);

		feed_detail_img_9 = (SYNCImageView) headView.findViewById(R.id.feed_detail_img_9);

		nearby_item_head_sex_img = (ImageView) headView.findViewById(R.id.nearby_item_head_sex_img);

		shanchubtn = (ImageView) headView.findViewById(R.id.shanchubtn);

		chakanquanwen = (TextView) headView.findViewById(R.id.chakanquanwen);

		// The measured width is 0 before the first layout pass, so screen width minus 40dp is used
		// instead.
		if (feed_detail_image_layout.getWidth() > 0) {
			layoutWidth = feed_detail_image_layout.getWidth();
		} else {
			layoutWidth = ScreenUtils.getScreenWidth(this)
					- DensityUtil.dip2px(this, 40);
		}

		// Reads zhuangyou at click time, so it opens the author of the most recently fetched post.
		list_item_head_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String userid = zhuangyou.getUser_id();
				Intent intent = new Intent(SharesDeatilAcitvity.this,
						UserDetailActivity.class);
				intent.putExtra("userid", userid);
				startActivity(intent);
			}
		});

		// Filled below in the same order as the thumbnail ids, so list index i lines up with
		// picture index i.
		ArrayList<SYNCImageView> SYNCImageViewArray = new ArrayList<SYNCImageView>();

		
		// Each thumbnail opens the viewer at its own index in the picture list; slots beyond the
		// picture count are hidden, so their indexes cannot be clicked.
		feed_detail_img_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startImageViewer(0, zhuangyou.getPics());
			}
		});
		feed_detail_img_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startImageViewer(1, zhuangyou.getPics());
			}
		});
		feed_detail_img_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startImageViewer(2, zhuangyou.getPics());
			}
		});
		feed_detail_img_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startImageViewer(3, zhuangyou.getPics());
			}
		});
		feed_detail_img_5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startImageViewer(4, zhuangyou.getPics());
			}
		});
		feed_detail_img_6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startImageViewer(5, zhuangyou.getPics());
			}
		});
		feed_detail_img_7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startImageViewer(6, zhuangyou.getPics());
			}
		});
		feed_detail_img_8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startImageViewer(7, zhuangyou.getPics());
			}
		});
		feed_detail_img_9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startImageViewer(8, zhuangyou.getPics());
			}
		});

		SYNCImageViewArray.add(feed_detail_img_1);
		SYNCImageViewArray.add(feed_detail_img_2);
		SYNCImageViewArray.add(feed_detail_img_3);
		SYNCImageViewArray.add(feed_detail_img_4);
		SYNCImageViewArray.add(feed_detail_img_5);
		SYNCImageViewArray.add(feed_detail_img_6);
		SYNCImageViewArray.add(feed_detail_img_7);
		SYNCImageViewArray.add(feed_detail_img_8);
		SYNCImageViewArray.add(feed_detail_img_9);

		// The post is stored as a tag on these views so the like and delete handlers read it from
		// the clicked view.
		pinglunshuliang.setTag(zhuangyou);
		guanzhutxt.setTag(zhuangyou);
		shanchubtn.setTag(zhuangyou);

		// 昵称
		list_item_name_txt.setText(zhuangyou.getUsername());
		// 评论数量
		pinglunshuliang.setText(zhuangyou.getPinglun_count() + "");
		// 关注人的数量，其实就是点赞你个数
		guanzhutxt.setText(zhuangyou.getLike_count() + "");
		// 内容
		list_item_signature_txt.setText(zhuangyou.getContent());

		shijianxinxi.setText(zhuangyou.getAddtime());

		// 头像
		if (zhuangyou.getUserphoto() != null
				&& zhuangyou.getUserphoto().length() != 0) {
			list_item_head_img.loadImageFromURL(zhuangyou.getUserphoto(), R.drawable.feed_image_default);
		} else {
			list_item_head_img.setImageResource(R.drawable.feed_image_default);
		}
		// 加载图片
		if (zhuangyou.getPics() != null && zhuangyou.getPics().size() > 0) {
			feed_detail_image_layout.setVisibility(View.VISIBLE);
			// Thumbnail side is (layoutWidth − 2 × 5dp) / 3. With layoutWidth 1000px and 5dp =
			// 15px, each side is (1000 − 30) / 3 = 323px. Pictures past the ninth are not shown,
			// and unused slots are set to GONE.
			for (int i = 0; i < 9; i++) {
				if (i < zhuangyou.getPics().size()) {
					int marg = DensityUtil.dip2px(this, 5);
					// 设置宽和高
					ViewGroup.LayoutParams params = SYNCImageViewArray.get(i)
							.getLayoutParams();
					params.width = (layoutWidth - marg * 2) / 3;
					params.height = (layoutWidth - marg * 2) / 3;
					SYNCImageViewArray.get(i).setLayoutParams(params);
					// Stops any running animation before the fade below starts again, since the
					// header is rebuilt on every refresh.
					SYNCImageViewArray.get(i).clearAnimation();

					SYNCImageViewArray.get(i).loadImageFromURL(zhuangyou.getPics().get(i)
							.getSmallImg(), R.drawable.feed_image_default);
					SYNCImageViewArray.get(i).setVisibility(View.VISIBLE);
					FadeInBitmapDisplayer.animate(SYNCImageViewArray.get(i)
							, 1000);
				} else {
					SYNCImageViewArray.get(i).setVisibility(View.GONE);
				}
			}
		} else {
			feed_detail_image_layout.setVisibility(View.GONE);
		}
		// 赞
		guanzhutxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// No request is sent unless isLoginedToLogin returns true.
				if (LoginStateUtil.getInstance().isLoginedToLogin(
						SharesDeatilAcitvity.this)) {
					final Zhuangyou _zhuangyou = (Zhuangyou) arg0.getTag();
					NetworkController.Zhuangyouquandanzan(
							SharesDeatilAcitvity.this,
							new ITaskFinishListener() {
								@Override
								public void onTaskFinished(
										TaskResult taskResult) {
									if (taskResult != null
											&& taskResult.retObj != null) {
										NULLResult _NULLResult = (NULLResult) taskResult.retObj;
										// A successful like refetches the current page as a
										// refresh, so the like count and avatars update without
										// duplicating comments.
										refreshPage = true;
										getThemeData();
										Toast.makeText(
												SharesDeatilAcitvity.this,
												_NULLResult.getMsg(),
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(
												SharesDeatilAcitvity.this,
												R.string.network_error,
												Toast.LENGTH_SHORT).show();
									}
								}
							}, _zhuangyou.getId(), DianzhuangApplication.getdUserInfo()
									.getUser_idStr());
				}
			}
		});
		// Visibility changes only when the user is logged in; otherwise the button keeps whatever
		// visibility it already has.
		if (LoginStateUtil.getInstance().isLogined(this)) {
			if (DianzhuangApplication.getdUserInfo().getUser_idStr().equals(
					zhuangyou.getUser_id())) {
				shanchubtn.setVisibility(View.VISIBLE);
			} else {
				shanchubtn.setVisibility(View.GONE);
			}
		}
		// 删除
		shanchubtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Zhuangyou _zhuangyou = (Zhuangyou) arg0.getTag();
				// The delete request is sent only from onEnter, after the user confirms this
				// dialog.
				HintDialog dialog = new HintDialog(SharesDeatilAcitvity.this);
				dialog.setContentString("确定删除分享？");
				dialog.setOnEnterClickListener(new OnEnterClickListener() {

					@Override
					public void onEnter() {
						NetworkController.shanchufenxiang(
								SharesDeatilAcitvity.this,
								new ITaskFinishListener() {
									@Override
									public void onTaskFinished(
											TaskResult taskResult) {
										if (taskResult != null
												&& taskResult.retObj != null) {
											NULLResult _NULLResult = (NULLResult) taskResult.retObj;
											Toast.makeText(
													SharesDeatilAcitvity.this,
													_NULLResult.getMsg(),
													Toast.LENGTH_SHORT).show();
											ActiveActivity.itemFlag = -2;
											finish();
										} else {
											Toast.makeText(
													SharesDeatilAcitvity.this,
													R.string.network_error,
													Toast.LENGTH_SHORT).show();
										}
									}
								}, _zhuangyou.getId(), DianzhuangApplication.getdUserInfo()
										.getUser_idStr());
					}
				});
				dialog.show();
			}

		});
		// Cleared first because the header is rebuilt on every refresh, and old avatars would
		// otherwise pile up.
		pinglunbox.removeAllViews();
		if (zhuangyou.getLike_count() > 0) {
			pinglunbox.setVisibility(View.VISIBLE);
			pinglunLine.setVisibility(View.VISIBLE);
			// 赞
			int newW = layoutWidth
					- DensityUtil.dip2px(SharesDeatilAcitvity.this, 5) * 10;
			int w = newW / 10;
			for (int i = 0; i < zhuangyou.getDianzanlist().size(); i++) {
				if (i < 9) {
					View zanView = getLayoutInflater().inflate(
							R.layout.view_zan_user_head, null);
					SyncCircleImageView zanHead = (SyncCircleImageView) zanView
							.findViewById(R.id.view_zan_user_head_img);
					ViewGroup.LayoutParams params = zanHead.getLayoutParams();
					params.width = w;
					params.height = w;
					zanHead.setLayoutParams(params);
					pinglunbox.addView(zanView);
					String url = zhuangyou.getDianzanlist().get(i)
							.getProfile_image_url();
					if (url != null && !url.equals("") && url.length() != 0) {
						zanHead.loadImageFromURL(url, R.drawable.feed_image_default);					}
					else {

						zanHead.setImageResource(R.drawable.feed_image_default);
					}
				}
			}
		} else {
			pinglunbox.setVisibility(View.GONE);
			pinglunLine.setVisibility(View.GONE);
		}

	}

	/**
	 * Draws one row per comment in pingluns; the post header is the list's header view, not a row
	 * of this adapter.
	 */
	private class ShareDeailAdapter extends BaseAdapter {
		/**
		 * One holder is shared across rows. getView points it at the current row's holder just
		 * before initData(i) fills it, so the two must run in that order.
		 */
		ViewHolder holder;

		@Override
		public int getCount() {
			return pingluns.size();
		}

		@Override
		public Object getItem(int i) { 
			return pingluns.get(i);
		}

		@Override
		public long getItemId(int i) { 
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			if (view == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.act_shares_detail_row, null);
				holder.head = (SyncCircleImageView) view.findViewById(R.id.act_shares_detail_row_head);
				holder.nickname = (TextView) view.findViewById(R.id.act_shares_detail_row_nickname);
				holder.content = (TextView) view.findViewById(R.id.act_shares_detail_row_content);
				holder.addtime = (TextView) view.findViewById(R.id.act_shares_detail_row_addtime);
				holder.allLayout = (RelativeLayout) view.findViewById(R.id.act_shares_detail_row_alllayout);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			initData(i);
			return view;
		}

		/**
		 * Binds comment i through the holder getView just set, and wires the row's tap menu.
		 */
		private void initData(final int i) {
			final Pinglun pinglun = pingluns.get(i);
			holder.allLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (LoginStateUtil.getInstance().isLoginedToLogin(
							SharesDeatilAcitvity.this)) {
						// Reply is always index 0. Delete is added as index 1 only when the
						// comment belongs to the logged-in user, so case 1 can only be reached for
						// the user's own comments.
						List<String> list = new ArrayList<String>();
						list.add("回复");
						if (pinglun.getUser_id().equals(
								DianzhuangApplication.getdUserInfo().getUser_idStr())) {
							list.add("删除");
						}
						ChoiceListDialog choiceListDialog = new ChoiceListDialog(
								SharesDeatilAcitvity.this, list);
						choiceListDialog.show();
						choiceListDialog
								.setOnChoiceListItemClickListener(new OnChoiceListItemClickListener() {
									@Override
									public void onListItemClick(int index) {
										switch (index) {
										case 0:
											// Reply sets the parent user before opening input;
											// the header button resets it for plain comments.
											dangqianpinglunposition = i;
											parentUserId = pinglun.getUser_id();
											startCommentInputActivityForResult();
											break;
										case 1:
											deletePinglun(pinglun.getId());
											break;
										}
									}
								});
					}
				}
			});
			// 头像
			String url = pinglun.getProfile_image_url();
			if (url != null && !url.equals("") && url.length() != 0) {
				holder.head.loadImageFromURL(url, R.drawable.feed_image_default);
			} else {
				holder.head.setImageResource(R.drawable.feed_image_default);
			}
			// Parent id "0" marks a top-level comment, so only the author's name is shown;
			// otherwise the row shows the author, 回复 and the parent's name, both names colored
			// through Html.
			if (pinglun.getParentuserid().equals("0")) {
				holder.nickname.setText(Html.fromHtml("<font color=#ff8244>"
						+ pinglun.getNickname() + "</font>"));
			} else {
				holder.nickname.setText(Html.fromHtml("<font color=#ff8244>"
						+ pinglun.getNickname()
						+ "</font>回复<font color=#ff8244>"
						+ pinglun.getParentNickname() + "</font>"));
			}
			holder.content.setText(pinglun.getContent());
			holder.addtime.setText(pinglun.getAddtime());
		}

		private class ViewHolder {
			public TextView addtime;
			public TextView nickname;
			public TextView content;
			public SyncCircleImageView head;
			public RelativeLayout allLayout;
		}
	}

	/**
	 * Deletes one comment by id for the logged-in user, then reloads from page 1. The list is
	 * cleared and notified first so stale rows are not drawn, and the page-1 fetch rebuilds the
	 * header with the new count.
	 */
	private void deletePinglun(String pinglunID) {
		NetworkController.ZhuangyouquanShanchuapinglun(this,
				new ITaskFinishListener() {
					@Override
					public void onTaskFinished(TaskResult taskResult) {
						if (taskResult != null && taskResult.retObj != null) {
							NULLResult retObj = (NULLResult) taskResult.retObj;
							page = 1;
							pingluns.clear();
							adapter.notifyDataSetChanged();
							getThemeData();
						} else {
							Toast.makeText(SharesDeatilAcitvity.this,
									R.string.network_error, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, pinglunID, DianzhuangApplication.getdUserInfo().getUser_idStr());
	}

	/**
	 * Needs zhuangyou loaded, since its id is sent, and the caller must set parentUserId
	 * beforehand; the result comes back to onActivityResult.
	 */
	private void startCommentInputActivityForResult() {
		if (LoginStateUtil.getInstance().isLoginedToLogin(this)) {
			Intent intent = new Intent(this, CommentInputActivity.class);
			intent.putExtra("id", zhuangyou.getId());
			intent.putExtra("userid", DianzhuangApplication.getdUserInfo().getUser_idStr());
			intent.putExtra("parent_user_id", parentUserId);
			startActivityForResult(intent, 1234560);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1234561 with non-null data is handled, and the request code is not
		// checked; other results go straight to the superclass.
		if (resultCode == 1234561 && data != null) {
			int id = data.getIntExtra("id", -1);
			// -1 is the default returned when the id extra is missing.
			if (id == -1) {
				return;
			}
			String userid = data.getStringExtra("userid");
			String parentuserid = data.getStringExtra("parent_user_id");
			String comment = data.getStringExtra("comment_content");
			// If the user is no longer logged in, the returned comment is dropped without a
			// message.
			if (LoginStateUtil.getInstance().isLogined(this)) {
				if (TxtUtil.isEmpty(comment)) {
					ToastUtil.show(this, "请填写评论内容！");
					return;
				}
				NetworkController.ZhuangyouquanAddPinglun(this,
						new ITaskFinishListener() {
							@Override
							public void onTaskFinished(TaskResult taskResult) {
								waitDialog.dismiss();
								if (taskResult != null
										&& taskResult.retObj != null) {
									NULLResult _NULLResult = (NULLResult) taskResult.retObj;
									// Same reset as after deleting a comment: back to page 1 with
									// an empty list, so the new comment shows up in the reloaded
									// first page.
									page = 1;
									pingluns.clear();
									adapter.notifyDataSetChanged();
									getThemeData();
									Toast.makeText(SharesDeatilAcitvity.this,
											_NULLResult.getMsg(),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(SharesDeatilAcitvity.this,
											R.string.network_error,
											Toast.LENGTH_SHORT).show();
								}
							}
						}, id, userid, parentuserid, comment);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
