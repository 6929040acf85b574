/*
 * Shows the current user's followed people in a pull-to-refresh list, with a filter by nickname, a
 * chat on tap, a profile from the avatar and a delete option on long press. initView creates the
 * backing list and helpers, and initData reads the stored location and starts the first request.
 * getData's callback fills myFocusPeopleList, which the adapter holds by reference, so
 * notifyDataSetChanged is enough to show new rows. The text watcher switches the adapter between
 * that list and searchResult. The page field is the state shared by onRefresh, onLoadMore and
 * getData.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.activity.ChatActivity;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.MyFocusPeople;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.dialog.ChoiceListDialog;
import com.dz.tt.ui.dialog.WaitDialog;
import com.dz.tt.utils.LoadViewUtils;
import com.dz.tt.utils.LocationUtil;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.widget.SyncCircleImageView;
import com.dz.tt.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的人
 */
public class MyFocusPeopleActivity extends BaseNewActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, LocationUtil.OnLocationListener, AdapterView.OnItemLongClickListener {
    /**
     * Reports positions shifted by one, because the item listeners subtract 1 for the list header.
     */
    private XListView focusListView;
    /**
     * Full, unfiltered data and the list the adapter starts with; created as an ArrayList, which
     * the cast in the text watcher relies on.
     */
    private List<MyFocusPeople> myFocusPeopleList;
    private MyFocusPeopleAdapter adapter;
    private EditText searchEdt;
    private String searchText;
    /**
     * Reused for every filter pass: it is cleared and refilled instead of being replaced, so the
     * adapter can keep holding it.
     */
    private ArrayList<MyFocusPeople> searchResult = new ArrayList<MyFocusPeople>();
    private InputMethodManager inputMethodManager;
    private LoadViewUtils loadViewUtils;
    /**
     * Latitude and longitude are read once in initData and sent with every list request, including
     * refreshes.
     */
    private String lat;
    private String lng;
    /**
     * One-based page number for the list request; 1 means the first page and makes the callback
     * clear the list before adding.
     */
    private int page = 1;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_my_focus_people_list;
    }

    @Override
    protected void initView() {
        // Must run before initData and initListener, which use the list view, the backing list and
        // loadViewUtils set up here.
        focusListView = (XListView) findViewById(R.id.activity_my_focus_people_listview);
        searchEdt = (EditText) findViewById(R.id.query);
        myFocusPeopleList = new ArrayList<>();
        userId = DianzhuangApplication.getdUserInfo().getUser_id();
        loadViewUtils = new LoadViewUtils(this);
    }

    @Override
    protected void initData() {
        lat = DianzhuangApplication.getsLocation().getLat();
        lng = DianzhuangApplication.getsLocation().getLng();
        // Shows the loading state on the list until the callback reports success, an empty result
        // or an error.
        loadViewUtils.requesting(focusListView);
        getData();
        // Passes myFocusPeopleList itself, not a copy, so rows added by getData appear in the
        // adapter.
        adapter = new MyFocusPeopleAdapter(myFocusPeopleList);
        focusListView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        focusListView.setPullRefreshEnable(true);
        // Loading more by scrolling is off, so only pull-to-refresh and the error retry call
        // getData here; onLoadMore still handles paging if it is triggered.
        focusListView.setPullLoadEnable(false);
        focusListView.setAutoLoadEnable(false);
        focusListView.setXListViewListener(this);
        focusListView.setOnItemClickListener(this);
        focusListView.setOnItemLongClickListener(this);//设置长按事件
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchText = s.toString();
                // Posts the filtering to the current thread's looper, so it runs after the text
                // change event has finished.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Blank or whitespace-only text shows the full list again. Otherwise the
                        // match is a case-sensitive substring test on the raw text, spaces
                        // included.
                        if (searchText != null && searchText.trim().length() > 0) {
                            searchResult.clear();
                            int size = myFocusPeopleList.size();
                            for (int i = 0; i < size; i++) {
                                MyFocusPeople myFocusPeople = myFocusPeopleList.get(i);
                                // Entries without a nickname never match a non-blank search.
                                if (myFocusPeople.getAtt_nick() != null
                                        && myFocusPeople.getAtt_nick().contains(searchText)) {
                                    searchResult.add(myFocusPeople);
                                }
                            }
                            adapter.setData(searchResult);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.setData((ArrayList<MyFocusPeople>) myFocusPeopleList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        // Set before hideSoftKeyboard is called on the next line, which uses it.
        inputMethodManager = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        hideSoftKeyboard();
    }

    @Override
    public void onRefresh() {
        // A refresh always starts again from the first page, so the callback replaces the list
        // instead of appending to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; the failure branch in getData moves it back.
        page++;
        getData();
    }

    @Override
    public void onLocationFinish(AMapLocation location) {

    }

    /**
     * Requests the current page for userId at the stored location. The callback first ends any
     * refresh or load-more animation and stamps the refresh time, then merges the result into
     * myFocusPeopleList.
     */
    public void getData() {
        NetworkController.getMyFocusPeopleList(MyFocusPeopleActivity.this,
                userId + "", lat, lng, page, 1, new ITaskFinishListener() {
                    @Override
                    public void onTaskFinished(TaskResult taskResult) {
                        focusListView.stopRefresh();
                        focusListView.stopLoadMore();
                        focusListView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
                        if (taskResult != null && taskResult.retObj != null) {
                            ArrayList<MyFocusPeople> myFocusPeoples = (ArrayList<MyFocusPeople>) taskResult.retObj;
                            // Only page 1 clears old rows. Later pages are appended, so page 2
                            // adds to what page 1 loaded.
                            if (page == 1) {
                                myFocusPeopleList.clear();
                            }
                            // An empty page turns off further loading and shows the empty-list
                            // message.
                            if (myFocusPeoples.size() == 0) {
                                focusListView.setNOT_MORE(true);
                                loadViewUtils.requestedZero(focusListView, "您还没有关注的人哦!");
                            } else {
                                focusListView.setNOT_MORE(false);
                                myFocusPeopleList.addAll(myFocusPeoples);
                                loadViewUtils.requestSuccess(focusListView);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // On failure a later page is rolled back: if page 3 fails, page goes
                            // back to 2, so the next load-more asks for page 3 again. Page 1 stays
                            // 1.
                            if (page != 1) {
                                page--;
                            }
                            loadViewUtils.requesteError(focusListView, new LoadViewUtils.OnRequestErrorRefreshListener() {
                                @Override
                                public void onErrorRefresh() {
                                    // The retry reuses the current page value, which the rollback
                                    // above has already restored.
                                    getData();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 减去列表头部
        position = position - 1;
        // The chat opens only when isLoginedToLogin returns true; otherwise a toast says a login
        // is needed to chat.
        if (LoginStateUtil.getInstance().isLoginedToLogin(this)) {
            // adapter.getItem reads whichever list the adapter currently holds, so with a filter
            // active the shifted position indexes searchResult.
            ChatActivity.StartChat(this, ((MyFocusPeople) adapter.getItem(position)).getAtt_auid());
        } else {
            ToastUtil.show(this, "登录后才能聊天");
        }
    }

    /**
     * 长按
     *
     * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView,
     * android.view.View, int, long)
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Same header offset as in onItemClick: list position 1 is adapter item 0.
        position = position - 1;
        List<String> contentList = new ArrayList<String>();
        contentList.add("删除桩友");
        // Copied to a final local so the dialog and network callbacks can read it later.
        final int choicePosition = position;
        ChoiceListDialog choiceListDialog = new ChoiceListDialog(
                MyFocusPeopleActivity.this, contentList);
        choiceListDialog.show();
        choiceListDialog
                .setOnChoiceListItemClickListener(new ChoiceListDialog.OnChoiceListItemClickListener() {
                    @Override
                    public void onListItemClick(int index) {
                        if (LoginStateUtil.getInstance().isLoginedToLogin(MyFocusPeopleActivity.this)) {
                            final WaitDialog dialog = new WaitDialog(
                                    MyFocusPeopleActivity.this);
                            dialog.setContent("请求中，请稍后...");
                            dialog.show();
                            // Sends the chosen person's id, converted to an integer by
                            // TxtUtil.getInteger, while the wait dialog blocks further input.
                            NetworkController.getFocus(MyFocusPeopleActivity.this, userId + "",
                                    TxtUtil.getInteger(((MyFocusPeople) adapter.getItem(choicePosition)).getAtt_auid()),
                                    2, new ITaskFinishListener() {
                                        @Override
                                        public void onTaskFinished(TaskResult taskResult) {
                                            // The wait dialog is closed before the result is
                                            // checked, so it closes on both success and failure.
                                            dialog.dismiss();
                                            if (taskResult != null && taskResult.retObj != null) {
                                                BaseResponse baseResponse = (BaseResponse) taskResult.retObj;
                                                if (baseResponse.getCode() == 200) {
                                                    ToastUtil.show(MyFocusPeopleActivity.this, "删除成功!");
                                                    // After a delete succeeds, the list is reloaded at
                                                    // the current page value, so at page 1 it is rebuilt
                                                    // from scratch.
                                                    getData();
                                                }
                                            } else {
                                                ToastUtil.show(MyFocusPeopleActivity.this, "删除失败!");
                                            }

                                        }
                                    });
                        } else {
                            ToastUtil.show(MyFocusPeopleActivity.this, "请先登录");
                        }
                    }
                });
        // Returning true marks the long press as handled, so the list does not also run the item
        // click for it.
        return true;
    }


    void hideSoftKeyboard() {
        // Hides the keyboard only when the window's soft input mode is not already the hidden
        // state and a view has focus, since the window token comes from that view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Binds MyFocusPeople rows. Its list is swapped by setData and never copied, so it always
     * reflects the list object it was last given.
     */
    private class MyFocusPeopleAdapter extends BaseAdapter {
        private List<MyFocusPeople> mList;

        public MyFocusPeopleAdapter(List<MyFocusPeople> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is only the row position, so ids are not stable across filtering or reloads.
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is no recycled view; recycled rows reuse the
            // ViewHolder stored in their tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyFocusPeopleActivity.this).inflate(R.layout.view_item_my_focus_people_list, null);
                holder = new ViewHolder();
                holder.headImg = (SyncCircleImageView) convertView.findViewById(R.id.view_item_my_focus_people_list_head_img);
                holder.sexImg = (ImageView) convertView.findViewById(R.id.view_item_my_focus_people_list_sex_img);
                holder.nameTxt = (TextView) convertView.findViewById(R.id.view_item_my_focus_people_list_name_txt);
                holder.lastTxt = (TextView) convertView.findViewById(R.id.view_item_my_focus_people_list_signature_txt);
                holder.tvDistance = (TextView) convertView.findViewById(R.id.view_item_my_focus_people_list_distance_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MyFocusPeople focusPeople = mList.get(position);
            String iconPath = focusPeople.getAtt_head();
            // A null or empty avatar path shows the default icon. This also clears any image left
            // in a recycled row.
            if (iconPath == null || iconPath.length() == 0) {
                holder.headImg.setImageResource(R.drawable.default_pet_icon);
            } else {
                holder.headImg.loadImageFromURL(iconPath);
            }
            holder.nameTxt.setText(focusPeople.getAtt_nick());
            String att_sign = focusPeople.getAtt_sign();
            // An empty signature is replaced by the placeholder text, so no row shows a blank or
            // leftover line.
            if (TxtUtil.isEmpty(att_sign)) {
                att_sign = "我很懒，什么都没写";
            }
            holder.lastTxt.setText(att_sign);
            holder.tvDistance.setText(focusPeople.getDistance());
            // This null check runs after focusPeople has already been dereferenced above. A null
            // gender shows the male icon here. Any value other than "female" shows the male icon.
            if (mList.get(position) != null) {
                holder.sexImg
                        .setImageResource("female".equals(mList.get(position).getGender())
                                ? R.drawable.add_pet_female_pressed
                                : R.drawable.add_pet_male_pressed);
            }
            // The listener is set again on every bind, so a recycled row opens the profile of the
            // person it now shows and not the one it showed before.
            holder.headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyFocusPeopleActivity.this,
                            UserDetailActivity.class);
                    intent.putExtra("userid", focusPeople.getAtt_auid());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Replaces the list reference only; the caller must call notifyDataSetChanged afterwards,
         * as the text watcher does.
         */
        public void setData(ArrayList<MyFocusPeople> result) {
            mList = result;
        }

        private class ViewHolder {
            private SyncCircleImageView headImg;
            private ImageView sexImg;
            private TextView nameTxt;
            private TextView lastTxt, tvDistance;
        }

    }
}
