/*
 * Fills one map pager card for a charging station, using the DianzhuangBase and position index
 * passed in the fragment arguments. onCreateView reads both arguments, binds the views and then
 * calls initData, which sets the name, address, distance, rent, network, booking, free-pile and
 * connector indicators. Several status views are written by more than one block in initData, so
 * the block that runs last decides what shows. Tapping the card opens DZDetailActivity with the
 * same station, and the booking button starts a quick booking through QuickBespeakUtil.
 */
package com.dz.tt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.ui.DZDetailActivity;
import com.dz.tt.utils.QuickBespeakUtil;
import com.dz.tt.utils.TxtUtil;

public class MapViewPagerFragment extends Fragment {
    /**
     * Argument keys: the caller must put the station and its index under these keys before the
     * view is created, because onCreateView reads getArguments without a null check.
     */
    public static String
            VIEWPAGER_FRAGMENT_DZ_KEY = "viewpager_fragment_dz_key", VIEWPAGER_FRAGMENT_ID_KEY = "viewpager_fragment_id_key";
    private View rootView = null;
    private DianzhuangBase base = null;
    /**
     * Zero-based position of the card, shown one-based in the title.
     */
    private int id = 0;
    private ImageView tv_isActive_ic, tv_charge_type_gb, tv_charge_type_tesla, iv_free;
    private TextView tv_name, tv_address, tv_distance, tv_ev_nums, tv_free, tv_quick_book, tv_isActive, tv_isRent;
    private RelativeLayout allLayout;
    private LinearLayout ll_isRentLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.viewpager_map_item, container, false);
        base = (DianzhuangBase) getArguments().getSerializable(VIEWPAGER_FRAGMENT_DZ_KEY);
        id = getArguments().getInt(VIEWPAGER_FRAGMENT_ID_KEY);
        initViewById(rootView);
        initData();
        return rootView;
    }
    /**
     * Returns this only for chaining; onCreateView ignores the result.
     */
    private MapViewPagerFragment initViewById(View v) {
        tv_name = (TextView) v.findViewById(R.id.viewpager_map_item_name);
        tv_address = (TextView) v.findViewById(R.id.viewpager_map_item_address);
        tv_distance = (TextView) v.findViewById(R.id.viewpager_map_item_distance);
        tv_isActive_ic = (ImageView) v.findViewById(R.id.viewpager_map_item_isActive_ic);
        tv_isActive = (TextView) v.findViewById(R.id.viewpager_map_item_isActive);
        tv_ev_nums = (TextView) v.findViewById(R.id.viewpager_map_item_ev_nums);
        tv_charge_type_gb = (ImageView) v.findViewById(R.id.viewpager_map_item_charge_type_gb);
        tv_charge_type_tesla = (ImageView) v.findViewById(R.id.viewpager_map_item_charge_type_tesla);
        iv_free = (ImageView) v.findViewById(R.id.viewpager_map_item_free_num_ic);
        tv_free = (TextView) v.findViewById(R.id.viewpager_map_item_free_num);
        tv_quick_book = (TextView) v.findViewById(R.id.viewpager_map_item_quick_book);
        allLayout = (RelativeLayout) v.findViewById(R.id.viewpager_map_item_layout);
        tv_isRent = (TextView) v.findViewById(R.id.viewpager_map_item_is_rent);
        ll_isRentLayout = (LinearLayout) v.findViewById(R.id.viewpager_map_item_is_rent_layout);
        return this;
    }

    /**
     * Does nothing unless both the station and the inflated view exist, so a call before
     * onCreateView has no effect.
     */
    public void initData() {
        if (base != null && rootView != null) {
            String latitude = null, longitude = null;
            // a station without a well-formed coordinate is not shown
            try {
                // For example, "30.5,114.3" splits into two parts and both reads succeed. A value
                // with no comma gives one element, so coor[1] throws, and a null coordinate throws
                // on split; either way the catch returns before any view is written or listener
                // attached.
                String[] coor = base.getCoordinate().split(",");
                longitude = coor[1];
                latitude = coor[0];
            } catch (Exception e) {
                return;
            }
            // With id 0 and name "X" the title reads "1.X".
            tv_name.setText((id + 1) + "." + base.getName());
            tv_address.setText(base.getAddress());
            tv_distance.setText(base.getDistance() + "km");
            // Only the exact string "1" shows the rent row; null or any other value hides it.
            if (!"1".equals(base.getIs_rent())) {
                ll_isRentLayout.setVisibility(View.GONE);
            } else {
                ll_isRentLayout.setVisibility(View.VISIBLE);
            }
            if (base.getIs_active() == 1) {
                tv_isActive.setText("已联网");
                tv_isActive_ic.setImageResource(R.mipmap.ic_wifi);
                // The pile count is a string parsed by TxtUtil.getInteger; only a positive count
                // gives the green button and the booking listener.
                if (TxtUtil.getInteger(base.getEv_nums()) > 0) {
                    tv_quick_book.setBackgroundResource(R.drawable.corner_green_bg);
                    tv_quick_book.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new QuickBespeakUtil(getActivity(), base).quickBespeak();
                        }

                    });
                } else {
                    tv_quick_book.setBackgroundResource(R.drawable.corner_gray_bg);
                }
            } else {
                // Offline stations get the offline label and icon, and the booking button is
                // grayed and disabled.
                tv_isActive.setText("未联网");
                tv_isActive_ic.setImageResource(R.mipmap.ic_nowifi);
                tv_free.setText("不支持预约");
                iv_free.setImageResource(R.mipmap.ic_dz_not_book);
                tv_quick_book.setBackgroundResource(R.drawable.corner_gray_bg);
                tv_quick_book.setEnabled(false);
            }
            // For an online station the free-pile block below writes tv_free and iv_free again, so
            // this construction label stays visible only on offline stations.
            if (base.getCurrent_state() != 1) {
                tv_free.setText("建设中");
                iv_free.setImageResource(R.mipmap.ic_dz_building);
            }

            if (base.getIs_active() == 1) {
                tv_ev_nums.setText(base.getEv_nums() + "个电桩");
                if (TxtUtil.getInteger(base.getFree_num()) > 0) {
                    tv_free.setText("有空闲桩");
                    iv_free.setImageResource(R.mipmap.ic_dz_free);
                } else {
                    tv_free.setText("无空闲桩");
                    iv_free.setImageResource(R.mipmap.ic_dz_busy);
                    tv_quick_book.setBackgroundResource(R.drawable.corner_gray_bg);
                    tv_quick_book.setEnabled(false);
                }
            } else {
                // Offline stations show fast plus slow piles, e.g. 2 fast and 3 slow give a count
                // of 5.
                tv_ev_nums.setText((TxtUtil.getInteger(base.getCharge_fast_num()) + TxtUtil.getInteger(base.getCharge_slow_num())) + "个电桩");
            }
            allLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DZDetailActivity.class);
                    intent.putExtra(DZDetailActivity.DIANZHUANG_BASE_KEY, base);
                    startActivity(intent);
                }
            });
            // Port type 1 shows only the GB icon and 2 only the Tesla icon; any other value leaves
            // both as the layout defines them.
            switch (base.getCharge_port_type()) {
                case 1:
                    tv_charge_type_gb.setVisibility(View.VISIBLE);
                    tv_charge_type_tesla.setVisibility(View.GONE);
                    break;
                case 2:
                    tv_charge_type_gb.setVisibility(View.GONE);
                    tv_charge_type_tesla.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
}
