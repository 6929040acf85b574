/*
 * Lists the signed-in user's rental orders page by page in a pull-to-refresh list and opens the
 * detail screen for a tapped row. Every fetch goes through getData, which uses the shared page
 * counter. Refresh, including the one run on each resume, resets the counter to 1 and clears the
 * list. Load-more raises the counter and appends. The inner adapter holds the same ArrayList
 * instance the activity fills, so notifyDataSetChanged shows new rows without handing data over.
 * Each row shows the car, the pickup station, the return station for returned orders, and a
 * colored status label.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.DZRentCar;
import com.dz.tt.model.RentalCarInfo;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.view.SYNCImageView;
import com.dz.tt.utils.LoadViewUtils;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.widget.xlistview.XListView;

import java.util.ArrayList;

/****
 * @Description: 我的租车列表
 */
public class MyRentCarListActivity extends BaseNewActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private XListView listView;
    private ArrayList<DZRentCar> list = null;
    private RentCatAdapter rentCatAdapter;
    private LoadViewUtils loadViewUtils;

    /**
     * One-based page number sent with each request. onRefresh and onResume set it to 1, and
     * onLoadMore increments it before fetching.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @Override
    protected int setLayoutID() {
        return R.layout.act_my_rent_car_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        listView = (XListView) findViewById(R.id.act_myrent_car_listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(false);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    @Override
    protected void initClass() {
        list = new ArrayList<DZRentCar>();
        loadViewUtils = new LoadViewUtils(this);
        rentCatAdapter = new RentCatAdapter(list);
        listView.setAdapter(rentCatAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This only switches the list into its loading view. The first request is sent from
        // onResume.
        loadViewUtils.requesting(listView);
    }

    @Override
    protected void initListener() {

    }

    private void getData() {
        // -2 is passed unchanged as the status argument of the list request, together with the
        // signed-in user's id from the application.
        int status = -2;
        NetworkController.getUserRentCarList(this, DianzhuangApplication.getdUserInfo().getUser_idStr(), status, page,
                new ITaskFinishListener() {

                    @Override
                    public void onTaskFinished(TaskResult taskResult) {
                        // Both the refresh and load-more indicators are stopped on every response,
                        // because the same callback serves both gestures.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));

                        if (taskResult != null && taskResult.retObj != null) {

                            ArrayList<DZRentCar> relist = (ArrayList<DZRentCar>) taskResult.retObj;
                            // Page 1 replaces the contents, while later pages append to what is
                            // already loaded.
                            if (page == 1) {
                                list.clear();
                            }
                            // An empty page marks the end and disables load-more. A non-empty page
                            // re-enables it.
                            if (relist != null && relist.size() == 0) {
                                listView.setNOT_MORE(true);
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setNOT_MORE(false);
                                listView.setPullLoadEnable(true);
                            }
                            if (relist.size() > 0) {
                                list.addAll(relist);
                            }

                            // The total count decides between the empty view and the list. For a
                            // non-empty list this branch enables load-more again, even after an
                            // empty page disabled it above.
                            if (list.size() == 0) {
                                loadViewUtils.requestedZero(listView, "暂无租车数据");
                                listView.setPullLoadEnable(false);
                            } else {
                                loadViewUtils.requestSuccess(listView);
                                listView.setPullLoadEnable(true);
                                rentCatAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // Retrying from the error view fetches again only when the login check
                            // passes, with the same page value as the failed request.
                            loadViewUtils.requesteError(listView, new LoadViewUtils.OnRequestErrorRefreshListener() {

                                @Override
                                public void onErrorRefresh() {
                                    if (LoginStateUtil.getInstance().isLoginedToLogin(MyRentCarListActivity.this)) {
                                        getData();
                                    }
                                }
                            });

                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();

    }

    @Override
    public void onLoadMore() {
        // Requests the next page. For example, after pages 1 and 2 are loaded, this asks for page
        // 3 and appends its rows.
        page++;
        getData();
    }

    @Override
    protected void onResume() {
        // Every return to this screen reloads from page 1, so a cancellation made on the detail
        // screen shows up here.
        super.onResume();
        page = 1;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is one greater than the index into list, so position 1 opens list
        // item 0.
        int pos = position - 1;
        Intent intent = new Intent(this, MyRentCarDetailActivity.class);
        intent.putExtra(MyRentCarDetailActivity.ORDER_ID_KEY, list.get(pos).getOrderid());
        intent.putExtra(MyRentCarDetailActivity.CAR_INFO_KEY, list.get(pos).getRentalCarInfo());
        startActivity(intent);

    }

    /****
     * @Description: 租车列表
     */
    class RentCatAdapter extends BaseAdapter {
        /**
         * The same list object the activity fills, not a copy. Changes made in getData are visible
         * here once notifyDataSetChanged runs.
         */
        private ArrayList<DZRentCar> relist;
        /**
         * Set by getView just before initData runs, and initData writes into whichever row this
         * points to. The two calls must stay in that order.
         */
        private ViewHolder holder = null;
        private RentalCarInfo rentalCarInfo;

        public RentCatAdapter(ArrayList<DZRentCar> list) {
            relist = list;

        }

        @Override
        public int getCount() {
            return relist != null ? relist.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return relist != null ? relist.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MyRentCarListActivity.this).inflate(R.layout.act_my_rent_car_list_item, null);
                holder = new ViewHolder();
                holder.carImg = (SYNCImageView) convertView.findViewById(R.id.act_rent_car_list_item_img);
                holder.carName = (TextView) convertView.findViewById(R.id.act_rent_car_list_item_carname);
                holder.rentStation = (TextView) convertView.findViewById(R.id.act_rent_car_list_item_rent_station_name);
                holder.returnStatiom = (TextView) convertView.findViewById(R.id.act_rent_car_list_item_return_station_name);
                holder.rentStatus = (TextView) convertView.findViewById(R.id.act_rent_car_list_item_state);
                holder.returnLayout = (LinearLayout) convertView.findViewById(R.id.act_rent_car_list_item_return_layout);
                holder.allLayout = (LinearLayout) convertView.findViewById(R.id.act_rent_car_list_item_all_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Binds row data into the holder chosen above, which belongs to the view being
            // returned.
            initData(position);

            return convertView;
        }

        private void initData(int pos) {

            // The return-station line is shown only for status 4; other codes hide it.
            if (4 != relist.get(pos).getOrderstatus()) {
                holder.returnLayout.setVisibility(View.GONE);
            } else {
                holder.returnLayout.setVisibility(View.VISIBLE);
                holder.returnStatiom.setText(relist.get(pos).getBackdstationname());
            }
            rentalCarInfo = relist.get(pos).getRentalCarInfo();
            holder.carImg.loadImageFromURL(rentalCarInfo.getImg());
            holder.carName.setText(rentalCarInfo.getCarname());
            holder.rentStation.setText(relist.get(pos).getTakestationname());

            // Each known status code from -1 to 5 gets its label and color. Codes 0 and 2 share
            // one color, and codes 1, 3 and 5 share another.
            if (relist.get(pos).getOrderstatus() == -1) {
                holder.rentStatus.setText("已取消");
                holder.rentStatus.setTextColor(getResources().getColor(R.color.gray_4));
            } else if (relist.get(pos).getOrderstatus() == 0) {
                holder.rentStatus.setText("未取车");
                holder.rentStatus.setTextColor(getResources().getColor(R.color.blue_half));
            } else if (relist.get(pos).getOrderstatus() == 1) {
                holder.rentStatus.setText("逾期未取");
                holder.rentStatus.setTextColor(getResources().getColor(R.color.btn_logout_pressed));
            } else if (relist.get(pos).getOrderstatus() == 2) {
                holder.rentStatus.setText("使用中");
                holder.rentStatus.setTextColor(getResources().getColor(R.color.blue_half));
            } else if (relist.get(pos).getOrderstatus() == 3) {
                holder.rentStatus.setText("逾期未还");
                holder.rentStatus.setTextColor(getResources().getColor(R.color.btn_logout_pressed));
            } else if (relist.get(pos).getOrderstatus() == 4) {
                holder.rentStatus.setText("已还车");
                holder.rentStatus.setTextColor(getResources().getColor(R.color.gray_mid));
            } else if (relist.get(pos).getOrderstatus() == 5) {
                holder.rentStatus.setText("换车中");
                holder.rentStatus.setTextColor(getResources().getColor(R.color.btn_logout_pressed));
            }

        }

        class ViewHolder {
            private SYNCImageView carImg;
            private TextView carName, rentStation, returnStatiom, rentStatus;
            private LinearLayout allLayout;
            private LinearLayout returnLayout;

        }

    }

}
