/*
 * Shows one booking's details and lets the user accept, reject or complete it. Startup reads the
 * station id and booking id from the intent. It then loads the station and, only after that
 * succeeds, the booking. The booking result comes back to this activity's own onTaskFinished,
 * which fills the views through SetValue. Each action button asks for confirmation, sends its
 * request, shows the server's message and reloads both records. The loaded booking status decides
 * which buttons stay active.
 */
package com.dz.tt.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.Dianzhuang;
import com.dz.tt.model.NULLResult;
import com.dz.tt.model.Yuyue;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;

/**
 * The activity is the click listener for the action views and the task listener for the booking
 * load only. The station load and the three actions each pass their own anonymous listeners.
 */
public class YuyuexiangqingActivity extends BaseActivity implements OnClickListener, ITaskFinishListener {

    private TextView dianzhuangmingcheng, chongdianleixing, feiyongxinxi, tel, juli, yuyueshijian, tijiaoshijian, yueyuren, yueyuezhuangtai, dianzhuangzhu;
    private TextView jieshou, jujue;// 按钮

    private LinearLayout wanchengyuyue;// 完成预约
    private TextView wanchengyuyue_btn;

    private RelativeLayout dianzhuangbtn;

    /**
     * Comes from the "dianzhuangid" extra and is 0 when the extra is absent.
     */
    private int dianzhuangid;
    /**
     * Comes from the "yuyueid" extra and is null when absent. Every booking request sends it as
     * the booking key.
     */
    private String yuyueid;

    /**
     * Set by onTaskFinished and read by SetValue and the phone click handler. It stays null until
     * the first booking load succeeds.
     */
    private Yuyue _Yuyue;
    /**
     * Set by the station load callback in getDatas. The station button passes it on, so it is null
     * if tapped before that load succeeds.
     */
    private Dianzhuang dianzhuang;// 电桩信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuyuexiangqing);
        initTopBar();
        initView();
        dianzhuangid = getIntent().getIntExtra("dianzhuangid", 0);// 电桩id
        yuyueid = getIntent().getStringExtra("yuyueid");// 预约id

        // Views must be bound first, because the callbacks that follow write into them.
        getDatas();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        dianzhuangmingcheng = (TextView) findViewById(R.id.dianzhuangmingcheng);
        chongdianleixing = (TextView) findViewById(R.id.chongdianleixing);
        feiyongxinxi = (TextView) findViewById(R.id.feiyongxinxi);
        tel = (TextView) findViewById(R.id.tel);
        juli = (TextView) findViewById(R.id.juli);
        yuyueshijian = (TextView) findViewById(R.id.yuyueshijian);
        tijiaoshijian = (TextView) findViewById(R.id.tijiaoshijian);
        yueyuren = (TextView) findViewById(R.id.yueyuren);
        yueyuezhuangtai = (TextView) findViewById(R.id.yueyuezhuangtai);

        jieshou = (TextView) findViewById(R.id.jieshou);
        jujue = (TextView) findViewById(R.id.jujue);
        dianzhuangbtn = (RelativeLayout) findViewById(R.id.dianzhuangbtn);
        // These three listeners route taps to onClick. SetValue may later replace them once the
        // booking status is known.
        jieshou.setOnClickListener(this);
        jujue.setOnClickListener(this);
        dianzhuangbtn.setOnClickListener(this);

        dianzhuangzhu = (TextView) findViewById(R.id.dianzhuangzhu);

        wanchengyuyue = (LinearLayout) findViewById(R.id.wanchengyuyue);
        wanchengyuyue_btn = (TextView) findViewById(R.id.wanchengyuyue_btn);
        // Completion is tappable from the start. SetValue only narrows it after a booking has
        // loaded.
        wanchengyuyue.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        // Accept, reject and complete share one pattern: a confirm dialog, a network call with the
        // booking id and the current user id string, a toast, then getDatas to reload. The
        // negative button has a null listener, so it only dismisses the dialog.
        switch (v.getId()) {
            case R.id.dianzhuangbtn:// 电桩信息
                Intent intent = new Intent(YuyuexiangqingActivity.this, DZDetailActivity.class);
                // Opens the station detail with the loaded station, not the dianzhuangid extra
                // this screen was started with.
                intent.putExtra(DZDetailActivity.DIANZHUANG_BASE_KEY, dianzhuang);
                startActivity(intent);
                break;
            case R.id.jieshou:// 接受预约
                AlertDialog.Builder adbuilder = new AlertDialog.Builder(YuyuexiangqingActivity.this);
                adbuilder.setMessage("确定接受该预约？");
                adbuilder.setNegativeButton("取消", null);
                adbuilder.setPositiveButton("确认", new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetworkController.jieshouyuyue(YuyuexiangqingActivity.this, new ITaskFinishListener() {

                            @Override
                            public void onTaskFinished(TaskResult taskResult) {
                                // A null result or missing payload counts as a network error. On
                                // success the payload is read as a result carrying only a message.
                                if (taskResult != null && taskResult.retObj != null) {
                                    NULLResult _NULLResult = (NULLResult) taskResult.retObj;
                                    Toast.makeText(YuyuexiangqingActivity.this, _NULLResult.getMsg(), Toast.LENGTH_SHORT).show();
                                    // Reloading redraws the status, so the button states change to
                                    // match what the server now reports.
                                    getDatas();
                                } else {
                                    Toast.makeText(YuyuexiangqingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                                }
                            }

                        }, yuyueid, DianzhuangApplication.getdUserInfo().getUser_idStr());
                    }
                });

                adbuilder.show();
                break;
            case R.id.jujue:// 拒绝预约
                AlertDialog.Builder adbuilder1 = new AlertDialog.Builder(YuyuexiangqingActivity.this);
                adbuilder1.setMessage("确定拒绝该预约？");
                adbuilder1.setNegativeButton("取消", null);
                adbuilder1.setPositiveButton("确认", new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetworkController.jujueyuyue(YuyuexiangqingActivity.this, new ITaskFinishListener() {

                            @Override
                            public void onTaskFinished(TaskResult taskResult) {
                                if (taskResult != null && taskResult.retObj != null) {
                                    NULLResult _NULLResult = (NULLResult) taskResult.retObj;
                                    Toast.makeText(YuyuexiangqingActivity.this, _NULLResult.getMsg(), Toast.LENGTH_SHORT).show();
                                    getDatas();
                                } else {
                                    Toast.makeText(YuyuexiangqingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, yuyueid, DianzhuangApplication.getdUserInfo().getUser_idStr());

                    }
                });
                adbuilder1.show();

                break;
            case R.id.wanchengyuyue:// 完成预约
                AlertDialog.Builder adbuilder2 = new AlertDialog.Builder(YuyuexiangqingActivity.this);
                adbuilder2.setMessage("确定完成该预约？");
                adbuilder2.setNegativeButton("取消", null);
                adbuilder2.setPositiveButton("确认", new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetworkController.wancheng(YuyuexiangqingActivity.this, new ITaskFinishListener() {

                            @Override
                            public void onTaskFinished(TaskResult taskResult) {
                                if (taskResult != null && taskResult.retObj != null) {
                                    NULLResult _NULLResult = (NULLResult) taskResult.retObj;
                                    Toast.makeText(YuyuexiangqingActivity.this, _NULLResult.getMsg(), Toast.LENGTH_SHORT).show();
                                    getDatas();
                                } else {
                                    Toast.makeText(YuyuexiangqingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                                }


                            }
                        }, yuyueid, DianzhuangApplication.getdUserInfo().getUser_idStr());
                    }
                });
                adbuilder2.show();

                break;
        }

    }

    private static final int DATE_DIALOG = 0;

    /**
     * Starts the two-step refresh. It fetches the station for dianzhuangid, sending the user id
     * and the app's current latitude and longitude. On success it stores the station and calls
     * getInfo. On failure the booking is not requested at all.
     */
    private void getDatas() {
        String latitude = DianzhuangApplication.getsLocation().getLat();
        String longitude = DianzhuangApplication.getsLocation().getLng();
        NetworkController.getDianzhuangInfo(YuyuexiangqingActivity.this, new ITaskFinishListener() {

            @Override
            public void onTaskFinished(TaskResult taskResult) {
                if (taskResult != null && taskResult.retObj != null) {
                    dianzhuang = (Dianzhuang) taskResult.retObj;
                    getInfo();
                } else {
                    Toast.makeText(YuyuexiangqingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }

            }
        }, DianzhuangApplication.getdUserInfo().getUser_id(), dianzhuangid, latitude, longitude);
    }

    /**
     * Second step of the refresh. It requests the booking with the same stored location and passes
     * this activity as the listener, so the reply lands in onTaskFinished.
     */
    private void getInfo() {
        String latitude = DianzhuangApplication.getsLocation().getLat();
        String longitude = DianzhuangApplication.getsLocation().getLng();
        NetworkController.getYuyueInfo(YuyuexiangqingActivity.this, YuyuexiangqingActivity.this, yuyueid, DianzhuangApplication.getdUserInfo().getUser_idStr(), latitude, longitude);
    }

    /**
     * Receives only the booking load. A valid payload is stored and drawn, and anything else shows
     * the network error toast.
     */
    @Override
    public void onTaskFinished(TaskResult taskResult) {
        if (taskResult != null && taskResult.retObj != null) {
            _Yuyue = (Yuyue) taskResult.retObj;
            SetValue();
        } else {
            showToast(R.string.network_error);
        }

    }

    /**
     * Fills every text view from the loaded booking, adding a label prefix to most values. It then
     * sets the button states from the status string.
     */
    private void SetValue() {
        dianzhuangmingcheng.setText(_Yuyue.getDianzhuangname());
        chongdianleixing.setText("适配车型：" + _Yuyue.getChexing());
        feiyongxinxi.setText("充电价格：" + _Yuyue.getPrice());
        tel.setText(_Yuyue.getTel());
        // A new listener is set on each refresh. It reads _Yuyue when tapped, so it always dials
        // the latest loaded number.
        tel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty number opens nothing. Otherwise the dialer opens with the number filled
                // in, without placing the call.
                if (!_Yuyue.getTel().equals("")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + _Yuyue.getTel()));
                    startActivity(intent);
                }
            }
        });
        juli.setText(_Yuyue.getDistance());// 距离
        yuyueshijian.setText("预约时间：" + _Yuyue.getYuyueshijian());
        tijiaoshijian.setText("提交时间：" + _Yuyue.getAddtime());
        yueyuren.setText("桩主名称：" + _Yuyue.getDianzhuangzhu()); // 预约人
        yueyuren.setText("预约用户：" + _Yuyue.getNickname());
        yueyuezhuangtai.setText("预约状态：" + _Yuyue.getStatus());
        dianzhuangzhu.setText("电桩桩主：" + _Yuyue.getDianzhuangzhu());

        // 已处理的预约不可再接受或拒绝
        if (_Yuyue.getStatus().equals("已接受") || _Yuyue.getStatus().equals("已拒绝") || _Yuyue.getStatus().equals("已取消") || _Yuyue.getStatus().equals("已完成")) {
            // Any of the four handled statuses greys out accept and reject and swaps in empty
            // listeners, so taps do nothing. No later branch sets the original listeners back, so
            // they stay inert for the life of this screen.
            jieshou.setBackgroundColor(Color.parseColor("#CCCCCC"));
            jujue.setBackgroundColor(Color.parseColor("#CCCCCC"));
            jieshou.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            jujue.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

        }

        // Only an accepted booking can be completed. The row is made tappable and the inner button
        // is drawn active.
        if (_Yuyue.getStatus().equals("已接受")) {
            wanchengyuyue_btn.setBackgroundColor(Color.parseColor("#ff1e00"));
            // Removing the button's listener and making it non-clickable lets its touches fall
            // through to the parent row, which calls onClick.
            wanchengyuyue_btn.setOnClickListener(null);
            wanchengyuyue_btn.setClickable(false);
            wanchengyuyue.setOnClickListener(this);
        } else {
            // In every other status the row loses its listener. The empty listener makes the inner
            // button clickable, so it takes taps and nothing happens.
            wanchengyuyue_btn.setBackgroundColor(Color.parseColor("#CCCCCC"));
            wanchengyuyue.setOnClickListener(null);
            wanchengyuyue_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
    }

}
