/*
 * Shows one merchant's details from a Shanghu that the launching intent carries under
 * INTENT_STORE. initView must run before initData, because initData writes the merchant's name,
 * phone, fax, description, address, rating and head image into the views that initView looks up.
 * onClick turns taps into actions on the held store: a confirm dialog for dialing or texting its
 * phone, a position screen for its address, or navigation. onTaskFinished swaps in a store from a
 * network result and builds a strip of picture thumbnails, and updateCommentView fills one comment
 * row from a Comment.
 */
package com.dz.tt.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dz.tt.model.Comment;
import com.dz.tt.model.Shanghu;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.view.SYNCImageView;
import com.dz.tt.utils.NaviUtils;
import com.dz.tt.widget.SyncCircleImageView;

import java.util.ArrayList;

/**
 * 商户详情页
 */

public class StoreDetailActivity extends BaseNewActivity implements View.OnClickListener, ITaskFinishListener {
	/**
	 * Extra key for the serializable Shanghu to show; StoreListActivity puts it and initData reads
	 * it back with getSerializableExtra.
	 */
	public static final String INTENT_STORE = "intent_store";

	/**
	 * Count label pattern for use with String.format, e.g. 12 gives "(共12条)".
	 */
	public static final String COMMENT_FORMAT = "(共%s条)";

	/**
	 * The merchant on screen; set from the intent in initData and replaced in onTaskFinished, so
	 * the click handlers act on whichever was set last.
	 */
	private Shanghu store;

	private SyncCircleImageView headImg;
	private TextView nameTxt;
	private TextView addressTxt;

	/**
	 * Besides showing the number, this text view is a second trigger for the call dialog in
	 * onClick.
	 */
	private TextView shangjiadianhua;
	private TextView shangjiachuanzhen;
	private TextView shangjiamiaoshu;

	private View addressLayout;
	private View callBtn;
	private View positionBtn;

	private View commentBtn;

	private ImageView breedingImg;
	private ImageView trainingImg;
	private ImageView homeImg;
	private ImageView goodsImg;
	private ImageView hospitalImg;
	private ImageView storeImg;
	private RatingBar rattingBar;

	private View topLayout;

	/**
	 * Thumbnail strip and its inner row, filled by onTaskFinished with one view per picture URL;
	 * divider3 is made visible together with it.
	 */
	private HorizontalScrollView imgsScrollView;

	private LinearLayout imgsLayout;

	private View divider3;

	private View commentLayout;

	/**
	 * Three comment row containers, each meant to be passed to updateCommentView.
	 */
	private View commentView1;

	private View commentView2;

	private View commentView3;

	private TextView commentSumTxt;

	private View commentMoreBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setLayoutID() {
		return R.layout.activity_store_detail;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTopBar();

		nameTxt = (TextView) findViewById(R.id.store_detail_name_txt);
		addressTxt = (TextView) findViewById(R.id.store_detail_address_txt);
		headImg = (SyncCircleImageView) findViewById(R.id.store_detail_head_icon);
		topLayout = findViewById(R.id.top_layout);

		addressLayout = findViewById(R.id.address_layout);
		// A tap anywhere in the address row opens the position screen.
		addressLayout.setOnClickListener(this);

		callBtn = findViewById(R.id.store_detail_call_btn);
		callBtn.setOnClickListener(this);

		positionBtn = findViewById(R.id.store_detail_position_btn);
		positionBtn.setOnClickListener(this);

		commentBtn = findViewById(R.id.store_detail_send_message_btn);
		commentBtn.setOnClickListener(this);

		breedingImg = (ImageView) findViewById(R.id.store_detail_breeding_btn);
		trainingImg = (ImageView) findViewById(R.id.store_detail_training_btn);
		homeImg = (ImageView) findViewById(R.id.store_detail_home_btn);
		goodsImg = (ImageView) findViewById(R.id.store_detail_goods_btn);
		hospitalImg = (ImageView) findViewById(R.id.store_detail_hospital_btn);
		storeImg = (ImageView) findViewById(R.id.store_detail_store_btn);
		rattingBar = (RatingBar) findViewById(R.id.store_detail_ratting_bar);

		imgsScrollView = (HorizontalScrollView) findViewById(R.id.store_detail_horizontal_view);

		imgsLayout = (LinearLayout) findViewById(R.id.store_detail_horizontal_linearlayout);

		divider3 = findViewById(R.id.divider3);

		commentLayout = findViewById(R.id.comment_layout);
		commentView1 = findViewById(R.id.store_detail_comment1);
		commentView2 = findViewById(R.id.store_detail_comment2);
		commentView3 = findViewById(R.id.store_detail_comment3);

		commentSumTxt = (TextView) findViewById(R.id.store_detail_comment_sum);

		commentMoreBtn = findViewById(R.id.store_detail_comment_more);

		shangjiadianhua = (TextView) findViewById(R.id.shangjiadianhua);
		shangjiadianhua.setOnClickListener(this);
		shangjiachuanzhen = (TextView) findViewById(R.id.shangjiachuanzhen);
		shangjiamiaoshu = (TextView) findViewById(R.id.shangjiamiaoshu);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Precondition: the intent must carry a Shanghu under INTENT_STORE, otherwise store is
		// null and the next line throws NullPointerException.
		store = (Shanghu) getIntent().getSerializableExtra(INTENT_STORE);
		nameTxt.setText(store.getTitle());

		// A null or empty phone clears the label instead of showing the prefix with nothing after
		// it.
		if (store.getTel() != null && !store.getTel().equals("")) {
			shangjiadianhua.setText("电话：" + store.getTel());
		} else {
			shangjiadianhua.setText("");
		}

		if (store.getFax() != null && !store.getFax().equals("")) {
			shangjiachuanzhen.setText("传真：" + store.getFax());
		} else {
			shangjiachuanzhen.setText("");
		}

		// A missing description falls back to fixed placeholder text so the area never shows
		// blank.
		if (store.getShanghumiaoshu() != null && !store.getShanghumiaoshu().equals("")) {
			shangjiamiaoshu.setText(store.getShanghumiaoshu());
		} else {
			shangjiamiaoshu.setText("暂无介绍信息");
		}

		addressTxt.setText(store.getAddress());
		// Concatenating with "" turns getXing's value into text before parsing, e.g. 4 becomes "4"
		// and then 4.0f; text that is not a number makes parseFloat throw NumberFormatException.
		rattingBar.setRating(Float.parseFloat(store.getXing() + ""));
		// Every loading callback is empty, so a load result triggers no further work here; the
		// drawable argument goes to the image view alongside the URL.
		headImg.loadImageFromURL(store.getThumb(), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		}, R.drawable.shanghu);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.store_detail_call_btn:
		// The call button and the phone text share this case, so both open the same dialog.
		case R.id.shangjiadianhua: {

			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
			mBuilder.setMessage("确定要打电话给" + store.getTitle() + "吗?");
			// A null listener on the negative button just lets the dialog close with no other
			// action.
			mBuilder.setNegativeButton("取消", null);
			mBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					Intent tel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store.getTel()));
					startActivity(tel);
				}
			});
			mBuilder.show();
			break;
		}
		case R.id.address_layout: {
			// Hands lat, lng, address and isShowPos over by string keys, which the receiving
			// activity must read under the same names.
			Intent intent = new Intent(StoreDetailActivity.this, ShanghuPositionActivity.class);
			intent.putExtra("lat", store.getLatitude());
			intent.putExtra("lng", store.getLongitude());
			intent.putExtra("address", store.getAddress());
			intent.putExtra("isShowPos", true);
			startActivity(intent);
			break;
		}
		case R.id.store_detail_send_message_btn: {
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
			mBuilder.setMessage("确定要发短信给" + store.getTitle() + "吗?");
			mBuilder.setNegativeButton("取消", null);
			mBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_SENDTO with an smsto URI opens a messaging app addressed to the
					// store's phone.
					Uri uri = Uri.parse("smsto://" + store.getTel());
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					startActivity(it);

				}
			});
			mBuilder.show();
			break;
		}
		case R.id.store_detail_position_btn: {
			NaviUtils naviUtils = new NaviUtils(this);
			// Navigation uses getPosition together with the address, while the address row passes
			// separate latitude and longitude.
			naviUtils.startNavi(store.getPosition(), store.getAddress());
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Click listener for one thumbnail, holding the index that onTaskFinished gave that picture.
	 */
	private class ImageClickedListener implements View.OnClickListener {
		private int position;

		private ImageClickedListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
		}
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// A null result or a null retObj only shows a network error toast and leaves store and the
		// views as they were.
		if (taskResult != null && taskResult.retObj != null) {
			// Replacing store here means later dial, text and navigation taps use the fetched
			// data.
			store = (Shanghu) taskResult.retObj;
			ArrayList<String> imgs = store.getPics();
			// With no picture list the strip is not made visible here and no thumbnails are built.
			if (imgs != null) {
				imgsScrollView.setVisibility(View.VISIBLE);
				divider3.setVisibility(View.VISIBLE);
				// This padding is in raw pixels, while the thumbnail size and margins below are
				// scaled by density.
				imgsLayout.setPadding(20, 0, 20, 0);
				int size = imgs.size();
				for (int i = 0; i < size; i++) {
					String imgPath = imgs.get(i);
					SYNCImageView view = new SYNCImageView(this);
					view.setImageResource(R.drawable.icon_default_store);
					// At density 2.0 a thumbnail is 156 px square and pad is 20 px, giving 10 px
					// left and right margins (20 px between neighbours) and 20 px above and below.
					int size2 = (int) (DianzhuangApplication.getDensity() * 78);
					int pad = (int) (DianzhuangApplication.getDensity() * 10);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size2, size2);
					view.setLayoutParams(params);
					// The margins are set after setLayoutParams, which works because the view
					// holds this same params object.
					params.leftMargin = pad / 2;
					params.topMargin = pad;
					params.bottomMargin = pad;
					params.rightMargin = pad / 2;
					// New views are appended without clearing imgsLayout, so each call adds one
					// view per picture after any that are already there.
					imgsLayout.addView(view);
					view.setOnClickListener(new ImageClickedListener(i));
					// The default store icon set above stays visible until the URL finishes
					// loading.
					view.loadImageFromURL(imgPath, R.drawable.icon_default_store);
				}
			}
		} else {
			showToast(R.string.network_error);
		}

	}

	/**
	 * Makes the row visible and fills it from the comment; children are looked up inside
	 * commentView because the three rows share the same child ids.
	 */
	private void updateCommentView(View commentView, Comment comment) {
		commentView.setVisibility(View.VISIBLE);
		SYNCImageView headImg = (SYNCImageView) commentView.findViewById(R.id.store_comment_item_head_img);
		TextView nameTxt = (TextView) commentView.findViewById(R.id.store_comment_item_name);
		TextView contentTxt = (TextView) commentView.findViewById(R.id.store_comment_item_content);
		TextView fromTxt = (TextView) commentView.findViewById(R.id.store_comment_item_from);
		TextView timeTxt = (TextView) commentView.findViewById(R.id.store_comment_item_time);
		// With a null avatar no load starts, so the head view keeps whatever image it had.
		if (comment.getUser_avatar() != null) {
			headImg.loadImageFromURL(comment.getUser_avatar());
		}
		nameTxt.setText(comment.getNickname());
		contentTxt.setText(comment.getComment_txt());
		// A null source falls back to fixed text.
		fromTxt.setText(comment.getFrom() == null ? "来自大众点评网" : comment.getFrom());
		timeTxt.setText(comment.getCreate_time());
	}

}
