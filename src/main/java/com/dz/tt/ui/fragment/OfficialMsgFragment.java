/*
 * Shows a paged list of official push notifications for the current user in an XListView.
 * onCreateView binds the views and then calls initData, which resets the page counter, the list
 * and the adapter before starting getData. getData asks NetworkController for one page, and its
 * callback appends the results to the pushNotifications list that the inner adapter reads.
 * XListView's load-more hook advances page and calls getData again, so the page field and the list
 * together hold the paging state. LoadViewUtils switches between the loading, content, empty and
 * error views around each request.
 */
package com.dz.tt.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.push.domain.PushNotification;
import com.dz.tt.utils.LoadViewUtils;
import com.dz.tt.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 官方消息
 */
public class OfficialMsgFragment extends Fragment  implements XListView.IXListViewListener {
    /**
     * Non-null only after onCreateView, and initData checks it, so calling initData before the
     * view exists does nothing.
     */
    private View rootView = null;

    private OfficialMsgAdapter officialMsgAdapter;
    /**
     * Stays null until initData runs; the adapter's getCount and getItem guard against that.
     */
    private List<PushNotification> pushNotifications = null;
    private XListView listView;
    private LoadViewUtils loadViewUtils;
    /**
     * 1-based page number sent with each request; initData, onRefresh and the error retry all
     * reset it to 1.
     */
    private int page = 1;

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.view_message_official_msg, container, false);

        initViewById(rootView);
        initData();

        return rootView;
    }

    /**
     * Returns this so calls can be chained; must run before initData, because both fields it sets
     * are used there.
     */
    private OfficialMsgFragment initViewById(View rootView){
        loadViewUtils = new LoadViewUtils(rootView);
        listView = (XListView) rootView.findViewById(R.id.view_message_official_msg_listview);
        return this;
    }

    /**
     * Each call starts a fresh list and adapter, so results from earlier pages are dropped before
     * page 1 is fetched again.
     */
    public void initData(){
        if(rootView != null){
            loadViewUtils.requesting(listView);
            page = 1;
            pushNotifications = new ArrayList<>();
            // Auto-load is on, but manual pull-to-load and pull-to-refresh start off; getData
            // turns pull-to-load on later once enough items are held.
            listView.setAutoLoadEnable(true);
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(false);
            listView.setXListViewListener(this);

            officialMsgAdapter = new OfficialMsgAdapter();
            listView.setAdapter(officialMsgAdapter);

            getData();
        }
    }

    private void getData(){
        // The request is asynchronous; the callback appends to pushNotifications rather than
        // replacing it, so each page adds to the earlier ones.
        NetworkController.getOfficialMsg(getActivity(), DianzhuangApplication.getdUserInfo().getUser_id(), page, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                // A null result or a null retObj is treated as a failed request and shows the
                // error view with a retry.
                if (taskResult != null && taskResult.retObj != null) {
                    // Unchecked cast: retObj must hold a List of PushNotification, or a
                    // ClassCastException is thrown here.
                    List<PushNotification> objs = (List<PushNotification>) taskResult.retObj;
                    if (objs.size() > 0) {
                        pushNotifications.addAll(objs);
                    }
                    // The check uses the accumulated list, not just this page, so an empty later
                    // page still shows the items already loaded.
                    if (pushNotifications.size() > 0) {
                        officialMsgAdapter.notifyDataSetChanged();
                        loadViewUtils.requestSuccess(listView);
                        // Example: a first page of 20 items turns pull-to-load on, while a first
                        // page of 12 leaves it off; later pages keep it on, because the total only
                        // grows.
                        if (pushNotifications.size() >= 20) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        // An empty page that arrives after earlier items marks the list as having
                        // no more data.
                        if (objs.size() == 0) {
                            listView.setNOT_MORE(true);
                        }
                    } else {
                        // The empty-state view is shown only when nothing has been loaded at all.
                        loadViewUtils.requestedZero(listView,"您还没有消息哦");
                    }
                } else {
                    loadViewUtils.requesteError(listView, new LoadViewUtils.OnRequestErrorRefreshListener() {

                        @Override
                        public void onErrorRefresh() {
                            // The retry goes back to the first page, so items already appended
                            // are cleared here.
                            pushNotifications.clear();
                            officialMsgAdapter.notifyDataSetChanged();
                            page = 1;
                            getData();
                        }
                    });
                }
            }
        });
    }

    /**
     * Restarts paging at page 1; getData's callback still appends to the list that already exists.
     */
    public void onRefresh() {
        page = 1;
        getData();
    }

    /**
     * Advances the page before the request, for example from 1 to 2 on the first load-more.
     */
    public void onLoadMore() {
        page += 1;
        getData();
    }

    private class OfficialMsgAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Returns 0 before initData has created the list.
            return pushNotifications != null ? pushNotifications.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return pushNotifications != null ? pushNotifications.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reads the shared list directly; position stays in range because getCount reports
            // that same list's size.
            PushNotification pushNotification = pushNotifications.get(position);
            ViewHolder viewHolder = null;

            // Inflates a new row only when there is no recycled view; the holder stored as the tag
            // avoids repeated findViewById calls.
            if(convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_message_official_msg, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_extras = (TextView) convertView.findViewById(R.id.item_message_official_msg_extras);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.item_message_official_msg_state);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.item_message_official_msg_time);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String push_time = pushNotification.getPush_time();
            // A null time is set to empty text, so a recycled row does not keep the previous
            // item's time.
            if(push_time == null){
                viewHolder.tv_time.setText("");
            } else {
                viewHolder.tv_time.setText(push_time);
            }

            int push_action = pushNotification.getPush_action();

            // Codes 300–302 and 400–402 each set both texts and a state color; any other code
            // matches no case and leaves the row's texts as the recycled view had them.
            switch(push_action){
                case 300:
                    viewHolder.tv_extras.setText("您探索的点位信息");
                    viewHolder.tv_state.setText("未通过");
                    viewHolder.tv_state.setTextColor(getResources().getColor(R.color.main_red));
                    break;
                case 301:
                    viewHolder.tv_extras.setText("您探索的点位信息");
                    viewHolder.tv_state.setText("已通过");
                    viewHolder.tv_state.setTextColor(getResources().getColor(R.color.main_green));
                    break;
                case 302:
                    viewHolder.tv_extras.setText("您探索的点位信息正在");
                    viewHolder.tv_state.setText("审核中");
                    viewHolder.tv_state.setTextColor(getResources().getColor(R.color.app_main_color));
                    break;
                case 400:
                    viewHolder.tv_extras.setText("您提交的图片审核");
                    viewHolder.tv_state.setText("未通过");
                    viewHolder.tv_state.setTextColor(getResources().getColor(R.color.main_red));
                    break;
                case 401:
                    viewHolder.tv_extras.setText("您提交的图片审核");
                    viewHolder.tv_state.setText("通过");
                    viewHolder.tv_state.setTextColor(getResources().getColor(R.color.main_green));
                    break;
                case 402:
                    viewHolder.tv_extras.setText("您提交的图片审核正在");
                    viewHolder.tv_state.setText("审核中");
                    viewHolder.tv_state.setTextColor(getResources().getColor(R.color.app_main_color));
                    break;

            }

            return convertView;
        }

        private class ViewHolder{
            public TextView tv_extras;
            public TextView tv_time;
            public TextView tv_state;

        }
    }
}
