package com.dz.tt.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.db.UserDBManager;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.model.NULLResult;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.dialog.ChoiceListDialog;
import com.dz.tt.ui.dialog.HintDialog;
import com.dz.tt.ui.dialog.Interface.OnEnterClickListener;
import com.dz.tt.utils.BitmapUtil;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.LoginUtil;
import com.dz.tt.utils.ScrollerUtils;
import com.dz.tt.utils.ScrollerUtils.OnScrollerUtilsListener;
import com.dz.tt.utils.StorageUtil;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.widget.SyncCircleImageView;
import com.easemob.chat.EMChatManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyActivity extends BaseNewActivity implements
View.OnClickListener, OnTouchListener,
OnScrollerUtilsListener {

    private ScrollerUtils scrollerUtils = null;
    private ScrollView scrollView;
    private LinearLayout upLayout;
    private LinearLayout.LayoutParams params;
    private SyncCircleImageView userHead;
    private TextView name;
    private TextView signatureTxt;
    private TextView numberTxt;
    private RelativeLayout exitlayout;

    private int lastCoe = 0;
    private int uplayoutHeight = 0;
    private int upLayoutUpHeight = 0;
    private boolean hasMeasured = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @Override
    protected int setLayoutID() {
        return R.layout.act_my;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        scrollView = (ScrollView) findViewById(R.id.fragment_my_scroll_layout);
        upLayout = (LinearLayout) findViewById(R.id.fragment_my_uplayout);

        userHead = (SyncCircleImageView) findViewById(R.id.act_my_portrait);
        name = (TextView) findViewById(R.id.fragmeng_my_nickname);
        signatureTxt = (TextView) findViewById(R.id.fragment_my_signatureTxt);
        numberTxt = (TextView) findViewById(R.id.message_item_number);
        exitlayout = (RelativeLayout) findViewById(R.id.act_my_exit);

    }

    @Override
    protected void initClass() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        ViewTreeObserver vto = upLayout.getViewTreeObserver();
        OnPreDrawListener listener = new OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Pre-draw fires before every frame, so the flag limits the capture to the first
                // frame, where the header has its natural height. Measuring later would record a
                // stretched height.
                if (!hasMeasured) {
                    int height = upLayout.getMeasuredHeight();
                    int width = upLayout.getMeasuredWidth();
                    uplayoutHeight = height;
                    // params is created only here, so touch and scroll handlers that use it must
                    // not run before the first draw.
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    hasMeasured = true;
                }
                // Returning true lets every frame draw. The listener stays registered, so it keeps
                // running but does nothing after the first time.
                return true;
            }
        };
        vto.addOnPreDrawListener(listener);


        scrollerUtils = new ScrollerUtils(this);
        scrollerUtils.setFrame(ScrollerUtils.FRAME100);
    }

    @Override
    protected void initListener() {

        findViewById(R.id.act_my_myinfo).setOnClickListener(this);
        findViewById(R.id.act_my_focus).setOnClickListener(this);
        findViewById(R.id.act_my_footmark).setOnClickListener(this);
        findViewById(R.id.act_my_activity).setOnClickListener(this);
        scrollerUtils.setOnScrollerUtilsListener(this);
        userHead.setOnClickListener(this);
        scrollView.setOnTouchListener(this);
        exitlayout.setOnClickListener(this);
    }

    private float disX = 0, disY = 0;
    private float downX = 0, downY = 0;
    private int DRAG_DIRCTION = 0;
    private boolean firstTouch = true;
    public static final int REQUEST_RESULT = 200;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The start point is taken from the first MOVE, not from DOWN, and reset on UP. A
                // gesture that never moves leaves firstTouch true.
                if (firstTouch) {
                    downX = x;
                    downY = y;
                    firstTouch = false;
                }

                disX = x - downX;
                disY = y - downY;
                // A 5-pixel threshold filters out jitter. Only mainly vertical moves count, so
                // horizontal swipes leave the header alone.
                if ((Math.abs(disX) >= 5 || Math.abs(disY) >= 5)
                        && Math.abs(disX) < Math.abs(disY)) {

                    // Upward drags only mark the direction; just downward drags stretch the
                    // header.
                    if (disY < 0) {

                        DRAG_DIRCTION = 1;
                    } else {
                        // A new pull stops any running spring-back so the two do not set the
                        // height at the same time.
                        if (scrollerUtils.getIsScroll()) {
                            scrollerUtils.stopScrolling();
                        }
                        DRAG_DIRCTION = 2;
                        verticalMove();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                firstTouch = true;
                // DRAG_DIRCTION is not reset on UP. A later tap with no qualifying move still
                // takes the last direction, and with 2 it springs back from the current params
                // height.
                switch (DRAG_DIRCTION) {
                    case 1:
                        break;
                    case 2:
                        // coe is how far the header is stretched past its measured height; the
                        // scroller animates this amount back to zero over 1000 ms so the header
                        // returns to its natural size.
                        int coe = params.height - uplayoutHeight;
                        // The starting height is saved because onScrolling subtracts the current
                        // scroll amount from it, not from the live params height.
                        upLayoutUpHeight = params.height;
                        scrollerUtils.startScroller(coe, 1000);
                        break;
                }
                break;
        }
        // Returning false leaves the event to the ScrollView, so normal scrolling continues
        // alongside the stretch effect.
        return false;
    }

    public void verticalMove() {
        switch (DRAG_DIRCTION) {
            case 1:
                break;
            case 2:
                // Height grows by a third of the downward drag distance, plus the natural height
                // and any offset left from an interrupted spring-back. Example: natural 300, drag
                // 90, lastCoe 0 gives 330.
                params.height = (int) disY / 3 + uplayoutHeight + lastCoe;
                upLayout.setLayoutParams(params);
                break;
        }
    }

    @Override
    public void onScrolling(int curr_coe, int totle) {
        // If a new drag interrupts the scroll before it finishes, lastCoe keeps the part not yet
        // scrolled back. verticalMove then adds it, so the header continues from where it stopped
        // instead of jumping.
        if (totle != curr_coe) {
            lastCoe = totle - curr_coe;
        }
        // Example: stretched to 360 with natural 300 gives coe 60; as curr_coe rises from 0 to 60
        // the height falls from 360 to 300.
        params.height = upLayoutUpHeight
                - curr_coe;
        upLayout.setLayoutParams(params);
    }

    @Override
    public void onScrollerEnd() {
        // A finished scroll leaves no offset, so the next drag starts from the natural height.
        lastCoe = 0;
    }

    public void SetUnReadCount() {
        int unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
        // The badge is hidden for zero or less, and its text is set to "0" so it never keeps an
        // old number while hidden.
        if (unreadMsgCountTotal > 0) {
            numberTxt.setText("" + unreadMsgCountTotal);
            numberTxt.setVisibility(View.VISIBLE);
        } else {
            numberTxt.setText("0");
            numberTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // These steps run before super.onResume(). onFragmentResume calls this method directly, so
        // it must not depend on a fresh lifecycle pass.
        setCBCount();
        SetUnReadCount();
        // The header text is only refreshed when logged in. Logged-out users see whatever was set
        // before.
        if (LoginStateUtil.getInstance().isLogined(this)) {
            initUserInfo();
        }
        //检查登录状态
        if (LoginStateUtil.getInstance().isLogined(this)) {
            exitlayout.setVisibility(View.VISIBLE);
        } else {
            exitlayout.setVisibility(View.GONE);
        }
        super.onResume();
    }

    public void onFragmentResume() {
        onResume();
    }

    private void initUserInfo() {
        dUserInfo = DianzhuangApplication.getdUserInfo();

        userHead.loadImageFromURL(dUserInfo.getProfile_image_url(), R.drawable.icon_default_store);
        name.setText(dUserInfo.getNickname());

        String signature = dUserInfo.getSignature();
        if (TxtUtil.isEmpty(signature)) {
            signature = "我很懒，什么都没写";
        }
        signatureTxt.setText(signature);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setCBCount() {
        if (LoginStateUtil.getInstance().isLogined(this)) {

            NetworkController.getCBNewCount(this, DianzhuangApplication.getdUserInfo().getUser_idStr(), new ITaskFinishListener() {

                @Override
                public void onTaskFinished(TaskResult taskResult) {
                    if (taskResult != null && taskResult.retObj != null) {
                        BaseResponse baseResponse = (BaseResponse) taskResult.retObj;
                        // On code 200 the message is split on commas, but the pieces are not
                        // stored or shown.
                        if (baseResponse.getCode() == 200) {
                            baseResponse.getMsg().split(",");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_my_portrait://头像
                if (LoginStateUtil.getInstance().isLogined(this)) {
                    startChosePhotoDialog();
                }

                break;
            case R.id.act_my_myinfo://设置
                // isLoginedToLogin is used for entries that should send a logged-out user to log
                // in. Avatar, followed people and exit use isLogined and do nothing when logged
                // out.
                if (LoginStateUtil.getInstance().isLoginedToLogin(this)) {
                    Intent intent = new Intent(this, MyInfoDetailActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.act_my_activity://我的活动
                if (LoginStateUtil.getInstance().isLoginedToLogin(this)) {
                    Intent intent = new Intent(this, MyJoinedActiveActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.act_my_footmark://我的足迹
                if (LoginStateUtil.getInstance().isLoginedToLogin(this)) {
                    Intent intent = new Intent(this, UserDetailActivity.class);
                    intent.putExtra("userid", DianzhuangApplication.getdUserInfo().getUser_idStr());
                    startActivity(intent);
                }

                break;
            case R.id.act_my_focus://我关注的人
                if (LoginStateUtil.getInstance().isLogined(this)) {
                    Intent intent = new Intent(this, MyFocusPeopleActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.act_my_exit://退出
                if (LoginStateUtil.getInstance().isLogined(this)) {
                final HintDialog hintDialog = new HintDialog(this);
                hintDialog.setContentString("确定退出吗？");
                hintDialog.show();
                hintDialog.setOnEnterClickListener(new OnEnterClickListener() {

                    @Override
                    public void onEnter() {
                        hintDialog.dismiss();
                        // finish() runs after login data is cleared, so this screen does not stay
                        // open for a logged-out session.
                        LoginUtil.outAndClearLoginData(MyActivity.this, false);
                        finish();
                    }
                });
                }
                break;

            default:
                break;
        }
    }

    private final String IMAGE_TYPE = "image/*";
    private final static int REQUEST_IMAGE = 1000;
    private final static int REQUEST_IMAGE_KITKAT = 1001;
    private final static int REQUEST_PHOTO_ZOOM = 1002;
    private final static int REQUEST_PHOTO_ZOOM_LATER = 2002;
    private final static int REQUEST_AGE = 1003;
    private final static int REQUEST_VARIETY = 1004;
    private final static int REQUEST_PHOTO = 1005;
    private Bitmap avatarBitmap;
    private ArrayList<String> mSelectPath;
    private DUserInfo dUserInfo;

    private void startChosePhotoDialog() {
        List<String> list = new ArrayList<>();
        list.add("照相");
        list.add("从相册选择");
        final ChoiceListDialog choiceListDialog = new ChoiceListDialog(this, list);
        choiceListDialog.show();
        choiceListDialog.setOnChoiceListItemClickListener(new ChoiceListDialog.OnChoiceListItemClickListener() {

            @Override
            public void onListItemClick(int postion) {
                switch (postion) {
                    case 0://照相
                        openCamera();
                        break;
                    case 1: //从相册选择
                        openPhotoAlbum();
                        break;
                }
            }
        });
    }

    private String tempPhotoPath;
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture uses the same fixed path, so a new photo overwrites the last one.
        // tempPhotoPath is read back in onActivityResult and is not saved in the instance state.
        tempPhotoPath = StorageUtil.getDirByType(5) +  "/temp.jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPhotoPath)));
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    private void openPhotoAlbum() {
        int selectedMode = 0;
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("select_count_mode", selectedMode);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁  
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高  
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, REQUEST_PHOTO_ZOOM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. super.onActivityResult is also called only for successful
        // results.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    // 获取返回的图片列表
                    mSelectPath = data.getStringArrayListExtra("select_result");
                    // Only the first selected path is used; selection mode 0 is passed to the
                    // picker.
                    if(mSelectPath != null && mSelectPath.size() > 0) {
                        File file = new File(mSelectPath.get(0));
                        if (file.exists()) {
                            Uri originalUri = Uri.fromFile(file);
                            startPhotoZoom(originalUri);
                        }
                    }
                    break;
                case REQUEST_PHOTO_ZOOM:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap avatarBitmap = extras.getParcelable("data");
                        // The millisecond timestamp gives each upload a new file name, so earlier
                        // avatar files are not overwritten.
                        String filePath = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis() + ".jpg";
                        File uploadFile = new File(filePath);
                        try {
                            uploadFile.createNewFile();
                            FileOutputStream fOut = new FileOutputStream(uploadFile);
                            avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                            fOut.flush();
                            fOut.close();

                            ToastUtil.show(this, "头像更新中，请稍候...");
                            NetworkController.uploadMyProfile(this, DianzhuangApplication.getdUserInfo().getUser_idStr(), filePath, new ITaskFinishListener() {

                                @Override
                                public void onTaskFinished(TaskResult taskResult) {
                                    if (taskResult != null && taskResult.retObj != null) {
                                        NULLResult nullResult = (NULLResult) taskResult.retObj;
                                        // After a successful upload the profile is fetched again
                                        // to get the server's new image URL, not a local one.
                                        updateUserHeadImg();
                                    } else {
                                        Toast.makeText(MyActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case REQUEST_PHOTO:
                    try {
                        // The camera image is scaled to screen size, then recompressed at JPEG
                        // quality 80 before cropping.
                        avatarBitmap = BitmapUtil.getBitmapByPath(tempPhotoPath, BitmapUtil.getOptions(tempPhotoPath), DianzhuangApplication.getScreenWidth(), DianzhuangApplication.getScreenHeigth());
                        String filePath = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis() + ".jpg";
                        File uploadFile = new File(filePath);
                        uploadFile.createNewFile();
                        FileOutputStream fOut = new FileOutputStream(uploadFile);
                        avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                        fOut.flush();
                        fOut.close();

                        // EXIF is copied from the original to the recompressed file, so
                        // orientation data survives the re-encode.
                        BitmapUtil.setExif(tempPhotoPath, filePath);

                        Uri uri = Uri.parse("file://" + filePath);
                        startPhotoZoom(uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private UserDBManager userDBManager = new UserDBManager(this);
    private void updateUserHeadImg() {
        if (LoginStateUtil.getInstance().isLoginedToLogin(this)) {
            NetworkController.geUserInfo(MyActivity.this, DianzhuangApplication.getdUserInfo().getUser_idStr(), "", new ITaskFinishListener() {

                @Override
                public void onTaskFinished(TaskResult taskResult) {
                    if (taskResult != null && taskResult.retObj != null) {
                        DUserInfo userInfo = (DUserInfo) taskResult.retObj;
                        DianzhuangApplication.getdUserInfo().setProfile_image_url(userInfo.getProfile_image_url());
                        DUserInfo dUserInfo = DianzhuangApplication.getdUserInfo();
                        userDBManager.updateUser(dUserInfo);
                        // onResume is called directly to rerun initUserInfo and show the new
                        // avatar URL stored in the shared user info and database.
                        onResume();
                    } else {
                        showToast("网络不稳定，头像更新失败！");
                    }
                }
            });
        }
    }

}
