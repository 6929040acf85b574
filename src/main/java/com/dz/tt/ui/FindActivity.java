/*
 * Shows the discovery screen, where each tile either opens another screen or starts a request, all
 * through one onClick. The three category buttons open StoreListActivity with category "1", "2" or
 * "3", nearby people opens NearFriendActivity, and the build entry opens a web page for the
 * current user. The cooperation entry first requires login. It then fetches the partner types into
 * the list field and shows their names in a ChoiceListDialog. The chosen type goes to
 * cooperationMethod, which submits a cooperation request and reports the server's answer as a
 * toast.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.CooperationType;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.dialog.ChoiceListDialog;
import com.dz.tt.ui.dialog.OtherCooperationDialog;
import com.dz.tt.ui.dialog.WaitDialog;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * What：发现页
 */
public class FindActivity extends BaseNewActivity implements View.OnClickListener {
    /**
     * Partner types from the last getCooperationType reply. The field is replaced on each fetch
     * and read by index when the user picks a menu entry, so menu positions map to list positions.
     */
    private ArrayList<CooperationType> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @Override
    public int setLayoutID() {
        return R.layout.act_find;
    }

    public void onPause() {
        super.onPause();
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initClass() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
        // Every registered view is routed to this activity's onClick, which tells them apart by
        // view id.
        findViewById(R.id.fragment_my_near_friend).setOnClickListener(this);
        findViewById(R.id.fragment_my_build_dz).setOnClickListener(this);
        findViewById(R.id.fragment_faxian_my_cooperation).setOnClickListener(this);

        findViewById(R.id.found_xiaoshou_btn).setOnClickListener(this);
        findViewById(R.id.found_xiuli_btn).setOnClickListener(this);
        findViewById(R.id.found_jiuyuan_btn).setOnClickListener(this);

        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);

    }



    public void onResume() {
        super.onResume();

    }

    /**
     * Lets a caller run the resume path directly. It calls onResume, which here only calls the
     * parent's onResume.
     */
    public void onFragmentResume() {
        onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_my_near_friend://附近的人
                Intent newFriendIntent = new Intent(this, NearFriendActivity.class);
                startActivity(newFriendIntent);
                break;

            case R.id.found_xiaoshou_btn://销售
            {
                // Category is passed as a string extra, and the three buttons differ only in this
                // value: "1", "2" or "3".
                String category = "1";
                startStoreListActivity(category);
            }
                break;

            case R.id.found_xiuli_btn:
            {
                String category ="2";
                startStoreListActivity(category);
            }
                break;

            case R.id.found_jiuyuan_btn:
            {
                String category = "3";
                startStoreListActivity(category);
            }
                break;

            case R.id.fragment_faxian_my_cooperation://我和电桩
                // Created before the request and declared final so the callback can fill it with
                // one display name per fetched type, in list order.
                final List<String> listItem = new ArrayList<String>();
                // isLoginedToLogin gates the whole flow, and when it returns false nothing is
                // requested from this activity.
                if (LoginStateUtil.getInstance().isLoginedToLogin(this)) {
                    final WaitDialog dialog = new WaitDialog(this);
                    dialog.setContent("提交中...");
                    dialog.show();
                    NetworkController.getCooperationType(this, new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            // The wait dialog is dismissed before the result is examined, so it
                            // closes on every reply. A null result or null payload ends the flow
                            // with no toast.
                            dialog.dismiss();
                            if (taskResult != null && taskResult.retObj != null) {
                                // An empty list shows a toast and returns before any dialog is
                                // built.
                                list = (ArrayList<CooperationType>) taskResult.retObj;
                                if(list.size() == 0) {
                                    ToastUtil.show(FindActivity.this, "暂无合作商");
                                    return;
                                }
                                // Names are added in list order, so menu position n shows list
                                // entry n. For example, with five types, picking position 2 sends
                                // list.get(2).
                                for (int i = 0; i < list.size(); i++) {
                                    listItem.add(list.get(i).getType_name());

                                }
                                ChoiceListDialog choiceListDialog = new ChoiceListDialog(FindActivity.this, listItem);
                                choiceListDialog.show();

                                choiceListDialog.setOnChoiceListItemClickListener(new ChoiceListDialog.OnChoiceListItemClickListener() {
                                    @Override
                                    public void onListItemClick(int position) {

                                        // Each menu position sends the entry it shows. Position 4
                                        // opens the free-form partner dialog instead of sending a
                                        // request.
                                        switch (position) {
                                            case 0:
                                                cooperationMethod(list.get(0));

                                                break;
                                            case 1:

                                                 cooperationMethod(list.get(1));



                                                break;
                                            case 2:

                                                cooperationMethod(list.get(2));
                                                break;
                                            case 3:
                                                cooperationMethod(list.get(3));
                                                break;
                                            case 4:
                                              // Nothing is sent from this activity for this
                                              // position; the dialog is only created and shown.
                                              final OtherCooperationDialog otherCooperationDialog;

                                                otherCooperationDialog = new OtherCooperationDialog(FindActivity.this);
                                                otherCooperationDialog.show();
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    });
                }


                break;
            case R.id.fragment_my_build_dz://我要建电桩
                // The build page also requires login. Its address starts from the
                // dianzhuang.web.url system property, or a built-in default base when the property
                // is unset, followed by the page path and the current user id as user_id.
                if (LoginStateUtil.getInstance().isLoginedToLogin(this)) {
                    Intent intent = new Intent(this, WebviewActivity.class);
                    intent.putExtra("url", System.getProperty("dianzhuang.web.url", "http://www.service.example/") + "index.php?m=app_server&c=api_web&a=bulid_htm&user_id=" + DianzhuangApplication.getdUserInfo().getUser_idStr());
                    intent.putExtra("title", "我要建电桩");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }


    }

        /**
         * Submits one cooperation request for the given type. Company name and email are sent
         * empty, while contact name and phone come from the logged-in user's info, and the type's
         * name and id identify the partner type. A wait dialog covers the request and is dismissed
         * as soon as the callback runs.
         */
        public void  cooperationMethod(CooperationType result){

                String companyname = "";
                String email = "";
                String contactname = DianzhuangApplication.getdUserInfo().getNickname();
                String telephone = DianzhuangApplication.getdUserInfo().getPhone();
                final WaitDialog dialog = new WaitDialog(FindActivity.this);
                dialog.setContent("提交中...");
                dialog.show();
                NetworkController.getCooperationInfo(FindActivity.this, companyname, contactname, telephone, result.getType_name(), email, result.getId(), new ITaskFinishListener() {
                    @Override
                    public void onTaskFinished(TaskResult taskResult) {
                        dialog.dismiss();
                        if (taskResult != null && taskResult.retObj != null) {
                            BaseResponse response = (BaseResponse) taskResult.retObj;
                            // Code 100 and a missing reply both show the failure toast, and 300
                            // means an earlier request is still pending. Every other code is
                            // treated as success; for example, a reply of 200 shows the success
                            // toast.
                            if (response.getCode() == 100) {

                                ToastUtil.show(FindActivity.this, "请求失败！", Toast.LENGTH_LONG);
                            } else if (response.getCode() == 300) {

                                ToastUtil.show(FindActivity.this, "您还有未处理的合作，请等待客服联系您！", Toast.LENGTH_LONG);
                            } else {

                                ToastUtil.show(FindActivity.this, "请求成功，请等待客服联系您！", Toast.LENGTH_LONG);
                            }
                        } else {

                            ToastUtil.show(FindActivity.this, "请求失败！", Toast.LENGTH_LONG);
                        }
                    }
                });

    }

    /**
     * Opens the store list with the category string stored under the extra key intent_category.
     */
    private void startStoreListActivity(String category) {
        Intent intent = new Intent(this, StoreListActivity.class);
        intent.putExtra("intent_category",category);
        startActivity(intent);
    }
}
