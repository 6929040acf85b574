/*
 * Collects a new user's profile after phone verification and submits the registration. The fields
 * include nickname, signature, gender, charging type from a dialog, a vehicle picked in
 * SelectChexingActivity, and the password entered twice. The avatar comes from the camera or the
 * gallery and goes through the system cropper; the cropped file is uploaded at once, and the
 * server's msg is kept in filepath. Location callbacks fill in the city and coordinate fields.
 * doRegister checks the input, then calls NetworkController.register with this activity as
 * listener, and onTaskFinished logs the user in on code 200.
 */
package com.dz.tt.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.db.UserDBManager;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.model.LoginInfo;
import com.dz.tt.model.LoginResponse;
import com.dz.tt.model.Variety;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.utils.BitmapUtil;
import com.dz.tt.utils.LocationUtil;
import com.dz.tt.utils.LoginUtil;
import com.dz.tt.utils.PreferencesManager;
import com.dz.tt.utils.StorageUtil;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.Util;
import com.dz.tt.widget.SyncCircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 修改注册信息
 */
public class ModifyInfoForRegActivity extends BaseActivity implements View.OnClickListener, ITaskFinishListener, LocationUtil.OnLocationListener {
    /**
     * These codes, plus the literal 8007 used for the vehicle picker, select the branch taken in
     * onActivityResult.
     */
    private static final int REQUEST_IMAGE = 1000;
    private static final int REQUEST_PHOTO_ZOOM = 1002;
    public static final int REQUEST_RESULT = 200;
    private static final int REQUEST_AGE = 1003;
    private static final int REQUEST_VARIETY = 1004;
    private static final int REQUEST_PHOTO = 1005;
    private SyncCircleImageView headImg;
    private ImageView maleImg;
    private ImageView femaleImg;
    private TextView headText;
    private TextView nameTxt;
    private TextView signatureTxt;
    private TextView modify_age_txt;
    private TextView wodechexing;
    private EditText pwd1;
    private EditText pwd2;
    private DUserInfo Info;
    /**
     * -1 means no choice yet and makes doRegister refuse; the gender clicks set 1 for male and 0
     * for female.
     */
    private int sex = -1;
    private String uid;
    private String phone;
    private UserDBManager userDBManager = new UserDBManager(this);
    /**
     * Set only in the REQUEST_PHOTO_ZOOM branch; the REQUEST_PHOTO branch declares its own local
     * of the same name.
     */
    private String newPath = null;  //裁剪完成后处理以后的
    /**
     * Set by openCamera before the capture starts; the REQUEST_PHOTO branch reads the full-size
     * shot from this path rather than from the result intent.
     */
    private String tempPhotoPath;
    private Bitmap avatarBitmap;

    private final String IMAGE_TYPE = "image/*";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifyinfo_reg);
        initTopBar();
        initView();
    }

    private void initView() {
        headImg = (SyncCircleImageView) findViewById(R.id.modify_head_img);
        headText = (TextView) findViewById(R.id.act_modify_reg_head_text);
        headImg.setOnClickListener(this);
        headText.setOnClickListener(this);
        nameTxt = (TextView) findViewById(R.id.modify_name_txt);
        signatureTxt = (TextView) findViewById(R.id.modify_signature_txt);
        maleImg = (ImageView) findViewById(R.id.modify_male_img);
        modify_age_txt = (TextView) findViewById(R.id.modify_age_txt);
        wodechexing = (TextView) findViewById(R.id.wodechexing);
        pwd1 = (EditText) findViewById(R.id.act_modify_reg_location_pwd1);
        pwd2 = (EditText) findViewById(R.id.act_modify_reg_location_pwd2);
        wodechexing.setOnClickListener(this);
        findViewById(R.id.modify_male_txt).setOnClickListener(this);
        maleImg.setOnClickListener(this);
        femaleImg = (ImageView) findViewById(R.id.modify_female_img);
        findViewById(R.id.modify_female_txt).setOnClickListener(this);
        femaleImg.setOnClickListener(this);
        findViewById(R.id.modify_age_item).setOnClickListener(this);
        findViewById(R.id.modify_kind_item).setOnClickListener(this);
        findViewById(R.id.top_bar_save_btn).setOnClickListener(this);
        nameTxt.setText("");
        nameTxt.setSelected(false);
        signatureTxt.setSelected(false);
        phone = getIntent().getStringExtra("phone");
        femaleImg.setImageResource(R.drawable.add_pet_female);
        maleImg.setImageResource(R.drawable.add_pet_male);
        // Paired with removeLocation in onDestroy.
        LocationUtil.getInstance(this).setOnLocationListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_save_btn:
                doRegister();
                break;
            case R.id.modify_age_item:
                final CharSequence dianzhuangleixing[] = {"特斯拉(Tesla)", "欧标(ABB)", "国标", "其他"};
                // Item 0 is pre-checked, but the label is written into modify_age_txt only when an
                // item is tapped; doRegister later sends that text as the charging type.
                new AlertDialog.Builder(this).setTitle("选择充电类型").setIcon(android.R.drawable.ic_menu_more).setSingleChoiceItems(dianzhuangleixing, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        modify_age_txt.setText(dianzhuangleixing[which].toString()); //设置显示
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", null).show();
                break;
            case R.id.modify_head_img:
            case R.id.act_modify_reg_head_text:
                startChosePhotoDialog();
                break;
            case R.id.modify_male_img:
            case R.id.modify_male_txt:
                maleImg.setImageResource(R.drawable.add_pet_male_pressed);
                femaleImg.setImageResource(R.drawable.add_pet_female);
                sex = 1;
                break;
            case R.id.modify_female_img:
            case R.id.modify_female_txt:
                femaleImg.setImageResource(R.drawable.add_pet_female_pressed);
                maleImg.setImageResource(R.drawable.add_pet_male);
                sex = 0;
                break;
            case R.id.wodechexing:
                Intent intent = (new Intent(this, SelectChexingActivity.class));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The matching result arrives as case 8007 in onActivityResult.
                startActivityForResult(intent, 8007);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip every branch and the super call as well.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PHOTO_ZOOM:
                    Bundle extras = data.getExtras();
                    // The cropper returns the bitmap itself under "data" because startPhotoZoom
                    // sets return-data.
                    if (extras != null) {
                        //这里就是出来的bitmap, 已经切好了
                        Bitmap photo = extras.getParcelable("data");
                        // A millisecond timestamp gives each crop its own file name in directory
                        // type 1.
                        newPath = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis() + ".jpg";
                        File f = new File(newPath);
                        try {
                            f.createNewFile();
                            FileOutputStream fOut = new FileOutputStream(f);
                            photo.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                            fOut.flush();
                            fOut.close();
                            // Shows the cropped image at once, before the upload answers.
                            headImg.setImageBitmap(Util.getRoundedCornerBitmap(photo, 180));
                            showProgressDialog("头像更新中，请稍候...");
                            NetworkController.firstUploadHead(ModifyInfoForRegActivity.this, newPath, new ITaskFinishListener() {
                                @Override
                                public void onTaskFinished(TaskResult taskResult) {
                                    dismissProgressDialog();
                                    if (taskResult == null || taskResult.retObj == null) {
                                        Toast.makeText(ModifyInfoForRegActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                                    } else {
                                        BaseResponse information = (BaseResponse) taskResult.retObj;
                                        // The server's msg is kept as the avatar path that
                                        // doRegister sends. If an upload fails, filepath keeps its
                                        // earlier value, which starts as "".
                                        filepath = information.getMsg();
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
                        // Decodes the camera file scaled to the screen size and re-encodes it as
                        // JPEG at quality 80, so the cropper gets a bounded image.
                        avatarBitmap = BitmapUtil.getBitmapByPath(tempPhotoPath, BitmapUtil.getOptions(tempPhotoPath), DianzhuangApplication.getScreenWidth(), DianzhuangApplication.getScreenHeigth());
                        String newPath = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis() + ".jpg";
                        File f = new File(newPath);
                        f.createNewFile();
                        FileOutputStream fOut = new FileOutputStream(f);
                        avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                        fOut.flush();
                        fOut.close();
                        // Copies EXIF data from the camera file onto the re-encoded copy, since
                        // compress writes none.
                        BitmapUtil.setExif(tempPhotoPath, newPath);
                        Uri uri = Uri.parse("file://" + newPath);
                        // The camera path thus runs capture, rescale, crop, upload, while the
                        // gallery path below runs pick, crop, upload.
                        startPhotoZoom(uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_IMAGE://从相册选图返回
                    Uri originalUri = data.getData();
                    startPhotoZoom(originalUri);
                    break;
                case 8007:
                    // SelectChexingActivity returns a Variety under "intent_variety"; only its
                    // name is shown and later sent.
                    Variety variety = (Variety) data.getSerializableExtra("intent_variety");
                    wodechexing.setText(variety.getName());
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 点击头像
     */
    private void startChosePhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = {"拍照", "从相册选择"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openPhotoAlbum();
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Avatar path from the last successful upload, passed to NetworkController.register.
     */
    String filepath = "";

    @Override
    public void onLocationFinish(AMapLocation amapLcation) {
        // Fields change only when both the location and its extras bundle are present; citycode
        // and desc are read from those extras.
        if (amapLcation != null) {
            Bundle locBundle = amapLcation.getExtras();
            if (null != locBundle) {
                cityCode = locBundle.getString("citycode");
                address = locBundle.getString("desc");
                city = amapLcation.getCity();
                lat = amapLcation.getLatitude() + "";
                lng =amapLcation.getLongitude() + "";
            }
        }
    }

    /**
     * These stay "" until a location fix arrives, and doRegister sends whatever they hold at that
     * moment.
     */
    String cityCode = "";
    String city = "";
    String address = "";
    String lat = "";
    String lng = "";

    @Override
    protected void onDestroy() {
        LocationUtil.getInstance(this).removeLocation(this);
        super.onDestroy();
    }

    private void doRegister() {
        String nickname = nameTxt.getText().toString();
        String signature = signatureTxt.getText().toString();
        String mychongdianleixing = modify_age_txt.getText().toString();
        String wodechexingtxt = wodechexing.getText().toString();
        String p1 = pwd1.getText().toString();
        String p2 = pwd2.getText().toString();

        // The checks run in order and only the first failure is shown. For example, a nickname
        // "Tom", a gender chosen and passwords "abc12"/"abc12" stop at the six-character minimum.
        // The nickname length limit applies to the untrimmed text.
        if (nickname.trim().isEmpty()) {
            ToastUtil.show(this, "请输入您的昵称");
        } else if (nickname.length() > 15) {
            ToastUtil.show(this, "昵称太长啦");
        } else if (sex == -1) {
            ToastUtil.show(this, "请选择您的性别");
        } else if (p1.isEmpty() || p2.isEmpty()) {
            ToastUtil.show(this, "请输入您的密码");
        } else if (p1.length() < 6) {
            ToastUtil.show(this, "密码至少六位数");
        } else if (p1.length() > 20) {
            ToastUtil.show(this, "密码最大20位数");
        } else if (!p1.equals(p2)) {
            ToastUtil.show(this, "密码和确认密码不一致");
        } else if (phone.isEmpty()) {
            ToastUtil.show(this, "手机号异常");
        } else {
            showProgressDialog("请稍候...");
            // Passing this makes the server reply arrive in this activity's onTaskFinished.
            NetworkController.register(this, nickname, signature, sex, mychongdianleixing, wodechexingtxt, lat, lng, address, filepath, p1, p2, cityCode, phone, this);
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Fixed name, so each capture overwrites the previous temp file.
        tempPhotoPath = StorageUtil.getDirByType(5) + "/temp.jpg";
        // EXTRA_OUTPUT makes the camera write the full image to the file rather than into the
        // result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPhotoPath)));
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    /**
     * 打开相册
     */
    private void openPhotoAlbum() {
        //在相册中选取
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.setType(IMAGE_TYPE);
        startActivityForResult(getAlbum, REQUEST_IMAGE);
    }

    /**
     * 打开系统的裁剪器
     *
     * @param uri 选中的图片的uri
     */
    public void startPhotoZoom(Uri uri) {

        // Square crop at 180x180, with the result bitmap returned inline and handled by the
        // REQUEST_PHOTO_ZOOM branch.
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
    public void onBackPressed() {
        //若未点击保存   则提示
        showToast("请填写信息");
    }

    @Override
    public void onTaskFinished(TaskResult taskResult) {
        // Runs only for the register call; the avatar upload has its own anonymous listener.
        dismissProgressDialog();
        try {
            if (taskResult == null || taskResult.retObj == null) {
                showToast(R.string.network_error);
            } else {
                LoginResponse loginResponse = (LoginResponse) taskResult.retObj;
                //注册成功  直接登录
                if (loginResponse.getCode() == 200) {
                    DUserInfo userInfo = loginResponse.getdUserInfo();
                    DianzhuangApplication.setdUserInfo(userInfo);
                    //保存用户信息至内存与数据库
                    userDBManager.addUserInof(userInfo);
                    LoginInfo info = new LoginInfo();
                    info.setOtherId(loginResponse.getdUserInfo().getUser_idStr());
                    // The login record stores the phone number as its nickname, with login type
                    // 100.
                    info.setNickName(phone);
                    info.setLoginType(100);
                    LoginUtil.saveLoginInfo(info);
                    DianzhuangApplication.setsLoginInfo(info);
                    DianzhuangApplication.currentUserNick = userInfo.getNickname();
                    showToast(loginResponse.getMsg());
                    PreferencesManager.getInstance(this).putString("dianzhuang_pre_login_phone", phone);
                    // The saved password is set to empty, so only the phone number is stored for
                    // later logins.
                    PreferencesManager.getInstance(this).putString("dianzhuang_pre_login_password", "");
                    // Finishes the existing main screen and the login screen, then starts a fresh
                    // MainTabActivity as the user who just registered.
                    MainTabActivity.activity.finish();
                    Intent intent = new Intent(this, MainTabActivity.class);
                    LoginUsernameActivity.instance.finish();
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                } else {
                    showToast(loginResponse.getMsg());
                }
            }
        } catch (Exception e) {
            // Any exception in this handler, such as a failed cast of retObj, ends up as a toast
            // of its message.
            showToast(e.getMessage());
        }
    }
}
