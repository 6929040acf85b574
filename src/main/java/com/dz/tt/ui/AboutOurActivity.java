/*
 * Shows the installed version name, asks UpdateUtils whether a newer version exists and reflects
 * the answer in a badge and a status text, and sends taps on four rows either to the update flow
 * or to other screens. initData uses the views found in initView and the UpdateUtils built in
 * initClass, so both must have run before it. The version check answers through a listener, so the
 * status text stays empty until that callback arrives.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.model.Version;
import com.dz.tt.utils.UpdateUtils;

public class AboutOurActivity extends BaseNewActivity implements View.OnClickListener {

    private TextView versionNum, updateTv;
    private TextView newIc;
    private RelativeLayout versionUpdate, sina, weixin, intro;
    private Intent intent;
    /**
     * Built once in initClass and shared by the version check in initData and the update started
     * from onClick.
     */
    private UpdateUtils updateUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @Override
    public int setLayoutID() {
        return R.layout.act_about_our;
    }

    @Override
    protected void initView() {
        this.versionNum = (TextView) this
                .findViewById(R.id.act_about_our_version_num);
        this.newIc = (TextView) this
                .findViewById(R.id.act_about_our_version_update_ic);
        this.updateTv = (TextView) this
                .findViewById(R.id.act_about_our_version_update_tv);
        this.versionUpdate = (RelativeLayout) this
                .findViewById(R.id.act_about_our_version_update);
        this.sina = (RelativeLayout) this.findViewById(R.id.act_about_our_sina);
        this.weixin = (RelativeLayout) this
                .findViewById(R.id.act_about_our_weixin);
        this.intro = (RelativeLayout) this
                .findViewById(R.id.act_about_our_intro);
    }

    @Override
    protected void initClass() {
        this.intent = new Intent();
        updateUtils = new UpdateUtils(this);
    }

    @Override
    protected void initData() {
        versionNum.setText("电桩v" + UpdateUtils.getVersionName(this));
        // The badge starts hidden and only the update callback can show it, so a check that never
        // answers leaves it hidden.
        newIc.setVisibility(View.GONE);
        updateUtils
.requestUpdate(new UpdateUtils.OnVersionUpdateListener() {

            @Override
            public void onVersionResult(Version version, boolean updateDZ) {
                if (updateDZ) {
                    newIc.setVisibility(View.VISIBLE);
                    updateTv.setText("有新版本可用");
                } else {
                    newIc.setVisibility(View.GONE);
                    updateTv.setText("无需更新");
                }

            }
        });
    }

    @Override
    protected void initListener() {
        this.versionUpdate.setOnClickListener(this);
        this.sina.setOnClickListener(this);
        this.weixin.setOnClickListener(this);
        this.intro.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // Matches the tapped view's id against each row's id, so at most one branch runs per
        // click.
        if (v.getId() == versionUpdate.getId()) {
            updateUtils.updateVersion();
        } else if (v.getId() == sina.getId()) {
            intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("url", "http://weibo.com/example");
            intent.putExtra("title", "官方微博");
            startActivity(intent);
        } else if (v.getId() == weixin.getId()) {
            // This local intent shadows the field and is built from the application context, not
            // the activity.
            Intent intent = new Intent(getApplicationContext(),
                    WeixinActivity.class);
            startActivity(intent);
        } else if (v.getId() == intro.getId()) {
            intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("url", "http://www.charger.example/appinfo.html");
            intent.putExtra("title", "关于电桩");
            startActivity(intent);
        }

    }
}
