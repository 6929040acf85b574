/*
 * Shows DianzhuangPinglun comments in rows of view_item_dianzhuangpinglun, each with nickname,
 * content, time text and a circular avatar. getView reuses rows through a ViewHolder kept as the
 * row tag, then binds the item at the position. Tapping the avatar starts UserDetailActivity with
 * the comment's userid as the "userid" extra.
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
import com.dz.tt.model.DianzhuangPinglun;
import com.dz.tt.ui.UserDetailActivity;
import com.dz.tt.widget.SyncCircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DianzhuangPinglunAdapter extends BaseAdapter {
	private List<DianzhuangPinglun> list;
	private LayoutInflater mInflater;
	private Context _Context;

	public DianzhuangPinglunAdapter(Context context,
                                    ArrayList<DianzhuangPinglun> _Pinglulist) {
		mInflater = LayoutInflater.from(context);
		this.list = _Pinglulist;
		_Context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list != null ? list.size() : 0;
	}

	@Override
	public DianzhuangPinglun getItem(int positionchild) {
		return list != null ? list.get(positionchild) : null;
	}

	/**
	 * The list is the one passed to the constructor, so this empties the caller's list as well;
	 * the adapter itself is not notified here.
	 */
	public void clear() {
		if (list != null) {
			list.clear();
		}
	}

	@Override
	public long getItemId(int positionchild) {
		return positionchild;
	}


	class ViewHolder {
		public SyncCircleImageView item_head_img;
		public TextView nickname_txt;
		public TextView pingluntxt;
		public TextView item_time_txt;
	}


	@Override
	public View getView(int positionchild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.view_item_dianzhuangpinglun, null);

			holder = new ViewHolder();
			holder.item_head_img = (SyncCircleImageView) convertView
					.findViewById(R.id.item_head_img);
			holder.nickname_txt = (TextView) convertView
					.findViewById(R.id.nickname_txt);
			holder.pingluntxt = (TextView) convertView
					.findViewById(R.id.pingluntxt);
			holder.item_time_txt = (TextView) convertView
					.findViewById(R.id.item_time_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Read directly from the list; getCount returns zero for a null list, so this only runs
		// for valid positions.
		final DianzhuangPinglun _pinglunitem = list.get(positionchild);

		holder.nickname_txt.setText(_pinglunitem.getNickname());
		holder.pingluntxt.setText(_pinglunitem.getContent());
		holder.item_time_txt.setText(_pinglunitem.getAddtime());
		holder.item_head_img.loadImageFromURL(_pinglunitem
				.getProfile_image_url(), R.drawable.default_pet_icon);
		// A new listener is set on every bind, replacing the one a recycled row carried, so a tap
		// always uses this row's comment.
		holder.item_head_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userid = _pinglunitem.getUserid();
				Intent intent = new Intent(_Context, UserDetailActivity.class);
				intent.putExtra("userid", userid);
				// Started from the adapter's stored context.
				_Context.startActivity(intent);
			}
		});
		return convertView;
	}
}
