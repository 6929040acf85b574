/*
 * Binds a list of DianzhuangBase charging-station records to rows inflated from
 * view_dz_marker_detail. getView inflates a row or reuses a recycled one, keeps its child views in
 * a ViewHolder stored as the row's tag, and puts that holder in the shared holder field. setData
 * then fills that holder for the position, so it must run right after getView sets the field. The
 * booking button ends up enabled only when is_active is 1, ev_nums parses above zero and free_num
 * parses above zero; its click starts a QuickBespeakUtil booking for that station.
 */
package com.dz.tt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.utils.QuickBespeakUtil;
import com.dz.tt.utils.TxtUtil;

import java.util.List;

public class DZListAdapter extends BaseAdapter {
	private Context context;
	private List<DianzhuangBase> stores;
	private LayoutInflater inflater;
	/**
	 * Holder of the row currently being bound; getView sets it and setData reads it, so it is only
	 * meaningful between those two calls.
	 */
	private ViewHolder holder;

	public DZListAdapter(List<DianzhuangBase> stores, Context context) {
		this.stores = stores;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a position.
		return stores != null ? stores.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// For a non-null list the position must be in range, or List.get throws.
		return stores != null ? stores.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items shift in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Inflating with a null root means the layout's own root layout parameters are not
			// applied against the list.
			convertView = inflater.inflate(
					R.layout.view_dz_marker_detail, null);
			holder = new ViewHolder();
			holder.TvTitle = (TextView) convertView
					.findViewById(R.id.view_dz_item_title);
			holder.Tvaddress = (TextView) convertView
					.findViewById(R.id.view_dz_item_address);
			holder.Tvdistance = (TextView) convertView
					.findViewById(R.id.view_dz_item_distance);
			holder.TvIsActive = (TextView) convertView
					.findViewById(R.id.view_dz_item_tv_isactive);
			holder.TvEvNums = (TextView) convertView
					.findViewById(R.id.view_dz_item_ev_nums);
			holder.TvFree = (TextView) convertView
					.findViewById(R.id.view_dz_item_tv_free);
			holder.TvBook = (TextView) convertView
					.findViewById(R.id.view_dz_item_book);
			holder.IvFree = (ImageView) convertView
					.findViewById(R.id.view_dz_item_ic_free);
			holder.IvGb = (ImageView) convertView
					.findViewById(R.id.view_dz_item_ic_gb);
			holder.IvTsl = (ImageView) convertView
					.findViewById(R.id.view_dz_item_dz_tsl);
			holder.IvIsActive = (ImageView) convertView
					.findViewById(R.id.view_dz_item_ic_isactive);
			holder.tvIsRnet = (TextView) convertView.findViewById(R.id.view_dz_item_is_rent);
			holder.llIsRentLayout = (LinearLayout) convertView.findViewById(R.id.view_dz_item_is_rent_layout);
			// The tag lets recycled rows skip the findViewById lookups above.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// setData reads the holder field assigned in either branch just above.
		setData(position);
		return convertView;
	}

	private void setData(int position) {
		final DianzhuangBase base = stores.get(position);
		// Made visible on every bind; the steps below only change their text and icon.
		holder.TvFree.setVisibility(View.VISIBLE);
		holder.IvFree.setVisibility(View.VISIBLE);
		holder.TvTitle.setText(base.getName());
		holder.Tvaddress.setText(base.getAddress());
		// The distance value is shown with a "km" suffix, e.g. 2.5 becomes "2.5km".
		holder.Tvdistance.setText(base.getDistance() + "km");
		// is_rent is compared as the string "1"; null or any other value hides the rent layout,
		// and calling equals on the constant avoids a null check.
		if("1".equals(base.getIs_rent())){
			holder.llIsRentLayout.setVisibility(View.VISIBLE);
		}else {
			holder.llIsRentLayout.setVisibility(View.GONE);
		}
		/** 是否联网 */
		if (base.getIs_active() == 1) {
			// Networked branch: the button is enabled only if the parsed ev_nums is above zero;
			// the free-pile check further down can still disable it.
			holder.TvIsActive.setText("已联网");
			holder.IvIsActive.setImageResource(R.mipmap.ic_wifi);
			if(TxtUtil.getInteger(base.getEv_nums()) > 0){
				holder.TvBook.setBackgroundResource(R.drawable.corner_green_bg);
				holder.TvBook.setEnabled(true);
				holder.TvBook.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// base is final, so each click books the station this row was bound to.
						new QuickBespeakUtil(context, base).quickBespeak();
					}
				});
			}else {
				holder.TvBook.setBackgroundResource(R.drawable.corner_gray_bg);
				holder.TvBook.setEnabled(false);
			}
		} else {
			// Non-networked stations cannot be booked, so the free label becomes a not-bookable
			// notice and the button is greyed and disabled.
			holder.TvIsActive.setText("未联网");
			holder.IvIsActive.setImageResource(R.mipmap.ic_nowifi);
			holder.TvFree.setText("不支持预约");
			holder.IvFree.setImageResource(R.mipmap.ic_dz_not_book);
			holder.TvBook.setBackgroundResource(R.drawable.corner_gray_bg);
			holder.TvBook.setEnabled(false);
		}
		/** 是否建设中 */
		if (base.getCurrent_state() != 1) {
			// A current_state other than 1 replaces the free label with the under-construction
			// one; for a networked station the free-pile block below overwrites it again, so it
			// stays only when is_active is not 1.
			holder.TvFree.setText("建设中");
			holder.IvFree.setImageResource(R.mipmap.ic_dz_building);
		}
		/** 是否空闲 */
		if (base.getIs_active() == 1) {
			/** 电桩总数 */
			holder.TvEvNums.setText(base.getEv_nums() + "个电桩");
			// With no free piles the button is greyed and disabled even if ev_nums allowed booking
			// above.
			if(TxtUtil.getInteger(base.getFree_num()) > 0){
				holder.TvFree.setText("有空闲桩");
				holder.IvFree.setImageResource(R.mipmap.ic_dz_free);
			}else {
				holder.TvFree.setText("无空闲桩");
				holder.IvFree.setImageResource(R.mipmap.ic_dz_busy);
				holder.TvBook.setBackgroundResource(R.drawable.corner_gray_bg);
				holder.TvBook.setEnabled(false);
			}
		} else{
			// Offline stations show fast plus slow counts, e.g. 3 fast and 4 slow give "7个电桩".
			holder.TvEvNums.setText((TxtUtil.getInteger(base.getCharge_fast_num()) + TxtUtil.getInteger(base.getCharge_slow_num())) + "个电桩");
		}
			
		
		/** 国标、特斯拉 */
		switch (base.getCharge_port_type()) {
		// Port type 1 shows the national-standard icon and hides the Tesla one; 2 does the
		// reverse.
		case 1:
			holder.IvGb.setVisibility(View.VISIBLE);
			holder.IvTsl.setVisibility(View.GONE);
			break;
		case 2:
			holder.IvGb.setVisibility(View.GONE);
			holder.IvTsl.setVisibility(View.VISIBLE);
			break;
		// Other port types leave both icons' visibility as it was on the reused row.
		default:
			break;
		}
	}

	private class ViewHolder {
		private ImageView IvFree, IvGb, IvTsl,IvIsActive;
		private TextView TvTitle, Tvaddress, Tvdistance, TvEvNums, TvBook,
				TvFree, TvIsActive,tvIsRnet;
		private LinearLayout llIsRentLayout;
	}

}
