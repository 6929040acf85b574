/*
 * Binds a list of feeds to rows of one layout, reusing recycled rows through the ViewHolder tag.
 * Each bind shows the first image's small thumbnail, the pet avatar when isShowProfile is set, and
 * the title, like count and comment count. Tapping the avatar opens that pet's details. Binding
 * the last row calls the OnLastItemVisible callback, so the owner learns that the end of the list
 * was reached.
 */
package com.dz.tt.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.model.Feed;
import com.dz.tt.ui.UserDetailActivity;
import com.dz.tt.widget.SyncCircleImageView;
import com.dz.tt.ui.view.SyncScaleImageView;

import java.util.ArrayList;

public class FeedAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<Feed> feeds;
	private OnLastItemVisible onLastItemVisible;
	private boolean isShowProfile = true;

	public FeedAdapter(Context context, boolean isShowProfile) {
		this.context = context;
		this.isShowProfile = isShowProfile;
	}

	public void setDatas(ArrayList<Feed> datas) {
		this.feeds = datas;
	}

	public void setOnLastItemVisible(OnLastItemVisible onLastItemVisible) {
		this.onLastItemVisible = onLastItemVisible;
	}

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
	public View getView(int position, View convertView, ViewGroup parent) {
		// There is only one row type, so any recycled convertView already carries a ViewHolder tag
		// and only new rows are inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_feed, null);
			ViewHolder holder = new ViewHolder();
			holder.photoImg = (SyncScaleImageView) convertView
					.findViewById(R.id.feed_item_img);
			holder.headImg = (SyncCircleImageView) convertView
					.findViewById(R.id.feed_item_head_img);
			holder.commentTxt = (TextView) convertView
					.findViewById(R.id.feed_item_comment_txt);
			holder.contentTxt = (TextView) convertView
					.findViewById(R.id.feed_item_content_txt);
			holder.likeTxt = (TextView) convertView
					.findViewById(R.id.feed_item_favrate_txt);
			convertView.setTag(holder);
		}

		// Fires on every bind of the last position, including when it scrolls back into view, so
		// the listener must handle repeat calls. With 20 feeds it fires at position 19.
		if (position == getCount() - 1)
			if (onLastItemVisible != null)
				onLastItemVisible.onLastItemVisible();

		ViewHolder holder = (ViewHolder) convertView.getTag();

		final Feed feed = feeds.get(position);
		if (feed.getImgs() != null) {
			// Only the first image's small thumbnail is shown. An empty URL falls back to the
			// default feed image.
			String url = feed.getImgs().get(0).getSmallImg();
			if (url != null && url.length() != 0) {
				holder.photoImg
						.loadImageFromURL(url, R.drawable.feed_image_default);
			} else {
				holder.photoImg.setImageResource(R.drawable.feed_image_default);
			}
		}

		if (isShowProfile) {

			holder.headImg.setVisibility(View.VISIBLE);

			if (feed.getPet() != null) {
				String url = feed.getPet().getProfile_url();
				if (url != null && url.length() > 0) {
					holder.headImg.loadImageFromURL(url);
				} else {
					holder.headImg.setImageResource(R.drawable.default_pet_icon);
				}
				// A new listener per bind captures this feed, so a recycled row opens the pet it
				// currently shows.
				holder.headImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								UserDetailActivity.class);
						intent.putExtra("intent_pet", feed.getPet());
						context.startActivity(intent);
					}
				});
			}
		} else {
			// GONE also removes the avatar's space from the row.
			holder.headImg.setVisibility(View.GONE);
		}
		holder.contentTxt.setText(feed.getTitle());
		// The counts are turned into strings, because setText with a plain int is treated as a
		// resource ID.
		holder.likeTxt.setText(feed.getLike_sum() + "");
		holder.commentTxt.setText(feed.getComment_sum() + "");
		return convertView;
	}

	/**
	 * Implemented by the owner to be told when the last row is bound.
	 */
	public interface OnLastItemVisible {
		void onLastItemVisible();
	}

	public class ViewHolder {

		public SyncScaleImageView photoImg;
		public SyncCircleImageView headImg;
		public TextView contentTxt;
		public TextView commentTxt;
		public TextView likeTxt;

	}
}
