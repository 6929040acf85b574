/*
 * Lets the logged-in user edit their profile: avatar, nickname, signature, gender, charge port
 * type and car model. initView fills the views from the user held by DianzhuangApplication, and
 * the fields sex, ct_id and chargePortTypeArrayList hold the user's choices until save. An avatar
 * change runs camera or album, then the crop screen, then a JPEG written to storage and uploaded
 * at once, apart from the save button. The charge port list is fetched on tap and picked in a
 * dialog, while the car model comes back from another activity through onActivityResult. doSave
 * checks the form and sends every field, and onTaskFinished stores the returned user in the
 * application and the local database, then closes the screen.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.db.UserDBManager;
import com.dz.tt.model.ChargePortType;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.model.LoginResponse;
import com.dz.tt.model.NULLResult;
import com.dz.tt.model.Variety;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.dialog.ChoiceListDialog;
import com.dz.tt.ui.dialog.WaitDialog;
import com.dz.tt.utils.BitmapUtil;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.StorageUtil;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.utils.Util;
import com.dz.tt.widget.SyncCircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 编辑--个人信息
 * </pre>
 */
public class ModifyUserInfoActivity extends BaseNewActivity implements
        View.OnClickListener, ITaskFinishListener {

    /**
     * MIME type sent with the image URI in the crop intent built by startPhotoZoom.
     */
    private final String IMAGE_TYPE = "image/*";
    /**
     * Built at field initialisation with the activity as context; it writes the user record after
     * an avatar upload and after a successful save.
     */
    private UserDBManager userDBManager = new UserDBManager(this);
    /**
     * Request codes tell onActivityResult which started activity has returned; the car model
     * picker uses the literal 8007 instead of one of these.
     */
    private final static int REQUEST_PHOTO = 1005;
    private final static int REQUEST_VARIETY = 1004;
    private static final int REQUEST_AGE = 1003;
    private static final int REQUEST_PHOTO_ZOOM = 1002;
    private static final int REQUEST_IMAGE = 1000;
    public static final int REQUEST_RESULT = 200;

    /**
     * 从相册选择返回的图片路径
     */
    private ArrayList<String> mSelectPath;
    /**
     * 头像
     */
    private SyncCircleImageView headImg;
    /**
     * 昵称
     */
    private TextView nameTxt;
    /**
     * 个性签名
     */
    private TextView signatureTxt;
    /**
     * 男性别图标
     */
    private ImageView maleImg;

    /**
     * 我的车型。
     */
    private TextView wodechexing;
    /**
     * 我的车型的id.
     */
    private String ct_id;
    /**
     * 充电口类型.
     */
    private TextView modifyChargeType;
    /**
     * 女性别图标
     */
    private ImageView femaleImg;
    /**
     * 用户的信息对象
     */
    private DUserInfo Info;

    /**
     * 性别，1代表男 0女 -1表示没设置
     */
    private int sex = -1;

    /** 拍照返回 **/
    private Bitmap avatarBitmap;

    /** 拍照临时文件名 **/
    private String tempPhotoPath;

    /** 登陆用户的uid */
    private String uid;

    /**
     * Cache of the last fetched charge port types. getChargePortTypeNum searches it to turn the
     * shown name into a number, so until a fetch succeeds it is empty and the stored id is sent
     * instead.
     */
    private ArrayList<ChargePortType> chargePortTypeArrayList = new ArrayList<ChargePortType>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_modify_user_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        headImg = (SyncCircleImageView) findViewById(R.id.modify_head_img);
        headImg.setOnClickListener(this);

        nameTxt = (TextView) findViewById(R.id.modify_name_txt);
        signatureTxt = (TextView) findViewById(R.id.modify_signature_txt);
        maleImg = (ImageView) findViewById(R.id.modify_male_img);
        modifyChargeType = (TextView) findViewById(R.id.modify_charge_type_txt);
        wodechexing = (TextView) findViewById(R.id.wodechexing);
        findViewById(R.id.modify_male_txt).setOnClickListener(this);
        maleImg.setOnClickListener(this);

        femaleImg = (ImageView) findViewById(R.id.modify_female_img);
        findViewById(R.id.modify_female_txt).setOnClickListener(this);
        femaleImg.setOnClickListener(this);

        findViewById(R.id.modify_age_item).setOnClickListener(this);
        findViewById(R.id.modify_kind_item).setOnClickListener(this);
        findViewById(R.id.top_bar_save_btn).setOnClickListener(this);

        // The profile kept by the application; everything below is filled from it, and
        // getChargePortTypeNum falls back to its charge port type id.
        Info = DianzhuangApplication.getdUserInfo();
        headImg.loadImageFromURL(Info.getProfile_image_url());
        nameTxt.setText(Info.getNickname());
        // Any gender other than exactly "male", including null, is shown as female with sex set to
        // 0, so sex leaves its -1 start value here.
        if ("male".equals(Info.getGender())) {
            maleImg.setImageResource(R.drawable.add_pet_male_pressed);
            femaleImg.setImageResource(R.drawable.add_pet_female);
            sex = 1;
        } else {
            sex = 0;
            femaleImg.setImageResource(R.drawable.add_pet_female_pressed);
            maleImg.setImageResource(R.drawable.add_pet_male);
        }

        signatureTxt.setText(Info.getSignature());
        modifyChargeType.setText(Info.getCharge_port_type());
        wodechexing.setText(Info.getCar_modle());
        // Appending "" turns the id into a string; it is handed to the car model picker and sent
        // as the car model on save.
        ct_id = Info.getCar_modle_id()+"";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Identifies the user in both the avatar upload and the profile save requests.
        uid = DianzhuangApplication.getdUserInfo().getUser_idStr();

        // openCamera rebuilds this same path before each capture, and the REQUEST_PHOTO branch
        // reads the captured photo from it.
        tempPhotoPath = StorageUtil
                .getDirByType(5) + "/temp.jpg";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_save_btn:
                doSave();
                break;
            case R.id.modify_head_img:// 选择头像
                startChosePhotoDialog();
                break;
            case R.id.modify_male_img:
            case R.id.modify_male_txt:
                // The icon and the label of a gender act the same; both icons are redrawn so only
                // one looks pressed, and sex becomes 1 for male or 0 for female for doSave.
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
            // The item with id modify_age_item opens the charge port type list.
            case R.id.modify_age_item:// 充电口类型
                getChargePortType();
                break;
            case R.id.modify_kind_item:// 我的车型
                Intent intent7 = new Intent(ModifyUserInfoActivity.this,
                        SelectChexingActivity.class);
                // The current ct_id is passed along; the picker's answer returns under request
                // code 8007 as a Variety extra.
                intent7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent7.putExtra("ct_id", ct_id);
                startActivityForResult(intent7, 8007);
                break;
        }
    }

    /**
     * 获充电口类型列表.
     */
    private void getChargePortType() {
        // Final so the callbacks can fill and read it; its order is the dialog's display order,
        // which lets the clicked index be used directly on it.
        final List<String> listItem = new ArrayList<String>();
        // Nothing is requested unless isLoginedToLogin returns true.
        if (LoginStateUtil.getInstance().isLoginedToLogin(this)) {
            final WaitDialog dialog = new WaitDialog(this);
            dialog.setContent("请求中...");
            dialog.show();

            NetworkController.getChargePortType(this,
                    new ITaskFinishListener() {

                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            // The wait dialog is closed first, whatever the outcome.
                            dialog.dismiss();

                            if (taskResult != null
                                    && taskResult.retObj != null) {
                                // Replaces the cache with the server list so names picked here can
                                // be mapped to numbers at save time.
                                chargePortTypeArrayList = ((ArrayList<ChargePortType>) taskResult.retObj);

                                int length = chargePortTypeArrayList.size();
                                // An empty list shows no dialog and no message.
                                if (length > 0) {
                                    // The entry named "其他" is held back and added last: server
                                    // order [A, 其他, B] is shown as [A, B, 其他]. If several entries
                                    // have that name, only the last one's index is kept and one
                                    // copy is added.
                                    int other = -1;
                                    for (int i = 0; i < length; ++i) {
                                        if ("其他".equals(chargePortTypeArrayList
                                                .get(i).getEletype())) {
                                            other = i;
                                        } else {
                                            listItem.add(chargePortTypeArrayList
                                                    .get(i).getEletype());
                                        }
                                    }

                                    if (other != -1) {
                                        listItem.add(chargePortTypeArrayList
                                                .get(other).getEletype());
                                    }
                                    ChoiceListDialog choiceListDialog = new ChoiceListDialog(
                                            ModifyUserInfoActivity.this,
                                            listItem);
                                    choiceListDialog.show();

                                    choiceListDialog
                                            .setOnChoiceListItemClickListener(new ChoiceListDialog.OnChoiceListItemClickListener() {

                                                @Override
                                                public void onListItemClick(
                                                        int which) {
                                                    // Only the display name is set; the number is looked
                                                    // up at save time by getChargePortTypeNum.
                                                    modifyChargeType
                                                            .setText(listItem
                                                                    .get(which)
                                                                    .toString());
                                                }
                                            });
                                }
                            } else {
                                // A null result or null retObj shows the network error toast.
                                ToastUtil.show(ModifyUserInfoActivity.this,
                                        R.string.network_error);
                            }
                        }
                    });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri_image = null;
        // Every branch runs only for RESULT_OK, so a cancelled camera, album, crop or picker
        // leaves the screen unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:// 从系统相册选择
                    // The album picker returns paths under "select_result"; only the first is
                    // used, and only if that file exists, before it goes to cropping.
                    mSelectPath = data
                            .getStringArrayListExtra("select_result");
                    if (mSelectPath != null && mSelectPath.size() > 0) {
                        File file = new File(mSelectPath.get(0));
                        if (file.exists()) {
                            uri_image = Uri.fromFile(file);
                            startPhotoZoom(uri_image);
                        }
                    }

                    break;
                case REQUEST_PHOTO_ZOOM: {// 裁剪后获取最后的图片
                    // Cropping was started with return-data true, so the cropped bitmap arrives in
                    // the extras under "data", not as a file.
                    final Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap avatarBitmap = (Bitmap) extras.getParcelable("data");
                        // Naming by the current time in milliseconds gives each saved avatar its
                        // own file in the directory for type 1.
                        String saveImgFile = StorageUtil
                                .getDirByType(1)
                                + "/" + System.currentTimeMillis() + ".jpg";
                        File savePhotoFile = new File(saveImgFile);
                        try {
                            savePhotoFile.createNewFile();
                            FileOutputStream fOut = new FileOutputStream(
                                    savePhotoFile);
                            avatarBitmap.compress(Bitmap.CompressFormat.JPEG,
                                    80, fOut);
                            fOut.flush();
                            fOut.close();
                            // 头像要用加圆角的
                            headImg.setImageBitmap(Util.getRoundedCornerBitmap(
                                    avatarBitmap, 180));
                            // The upload starts at once and does not wait for the save button.
                            showProgressDialog("头像更新中，请稍候...");
                            NetworkController.uploadMyProfile(this, uid,
                                    saveImgFile, new ITaskFinishListener() {

                                        @Override
                                        public void onTaskFinished(
                                                TaskResult taskResult) {
                                            dismissProgressDialog();
                                            if (taskResult != null
                                                    && taskResult.retObj != null) {
                                                NULLResult lr = (NULLResult) taskResult.retObj;
                                                // On success the application's current profile is
                                                // set back and written to the database as it is.
                                                DUserInfo info = DianzhuangApplication
                                                        .getdUserInfo();
                                                DianzhuangApplication
                                                        .setdUserInfo(info);
                                                userDBManager.updateUser(info);
                                            } else {
                                                Toast.makeText(
                                                        ModifyUserInfoActivity.this,
                                                        R.string.network_error,
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                                return;
                                            }
                                        }
                                    });
                        } catch (IOException e) {
                            // If the file cannot be created or written, the error is only logged
                            // and no upload starts.
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case REQUEST_PHOTO:// 拍照
                    try {
                        // The camera wrote the full photo to tempPhotoPath; it is decoded with
                        // options read from that file, with the screen width and height given as
                        // bounds.
                        avatarBitmap = BitmapUtil.getBitmapByPath(
                                tempPhotoPath,
                                BitmapUtil.getOptions(tempPhotoPath),
                                DianzhuangApplication.getScreenWidth(),
                                DianzhuangApplication.getScreenHeigth());
                        String saveImgPath = StorageUtil
                                .getDirByType(1)
                                + "/" + System.currentTimeMillis() + ".jpg";
                        File avatarFile = new File(saveImgPath);
                        avatarFile.createNewFile();

                        FileOutputStream fOut = new FileOutputStream(avatarFile);
                        avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80,
                                fOut);
                        fOut.flush();
                        fOut.close();

                        // Bitmap.compress writes no EXIF data, so the tags of the original capture
                        // are copied onto the new copy.
                        BitmapUtil.setExif(tempPhotoPath, saveImgPath);

                        // The copy, not the temp file, goes to the crop screen, so camera and
                        // album both end in the REQUEST_PHOTO_ZOOM branch.
                        Uri imageUri = Uri.parse("file://" + saveImgPath);
                        startPhotoZoom(imageUri);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                // The car model picker's answer: its name is shown and its ct_id replaces the one
                // sent on the next save.
                case 8007:
                    Variety dt = (Variety) data
                            .getSerializableExtra("intent_variety");
                    wodechexing.setText(dt.getName());
                    ct_id = dt.getCt_id();
                    break;
            }
            // Reached only for RESULT_OK, after the request code has been handled.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 采取头像
     */
    private void startChosePhotoDialog() {
        final List<String> listItem = new ArrayList<String>();
        // Index 0 is the camera and 1 the album; this order must match the switch in the listener
        // below.
        listItem.add("照相");
        listItem.add("从相册选择");
        ChoiceListDialog choiceListDialog = new ChoiceListDialog(this, listItem);
        choiceListDialog.show();

        choiceListDialog
                .setOnChoiceListItemClickListener(new ChoiceListDialog.OnChoiceListItemClickListener() {

                    @Override
                    public void onListItemClick(int which) {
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
    }

    private void doSave() {
        String nickname = nameTxt.getText().toString();
        String personality_signature = signatureTxt.getText().toString();

        if (TxtUtil.isEmpty(personality_signature)) {// 如果空的话，传个空的过去.
            personality_signature = "";
        }

        // The shown charge port name is turned into the number the server gets.
        String charge_port_type = getChargePortTypeNum();
        String car_modle = ct_id;

        // Trimming rejects a nickname made only of spaces, but the untrimmed text is what gets
        // sent.
        if (nickname.trim().isEmpty()) {
            showToast("请填写您的昵称");
            return;
        }

        // Stops the save while sex still holds -1.
        if (sex == -1) {
            showToast("请选择您的性别");
            return;
        }

        showProgressDialog("请稍候...");
        // The activity itself is the listener, so the reply lands in onTaskFinished.
        NetworkController.modifyMyInfo(this, uid, nickname,
                personality_signature, sex, car_modle, charge_port_type, this);
    }

    /**
     * 通过充电口类型名字来获得充电口ID.
     */
    private String getChargePortTypeNum() {
        // Returns the number of the first cached type whose name equals the shown text. It falls
        // back to the stored id when the text is empty, the list was never fetched, or nothing
        // matches. For example, a user who never opens the list sends the id from Info while the
        // text shows Info's type name.
        String name = modifyChargeType.getText().toString();
        if (!TxtUtil.isEmpty(name)) {
            int length = chargePortTypeArrayList.size();
            for (int i = 0; i < length; ++i) {
                String type = chargePortTypeArrayList.get(i).getEletype();
                if (name.equals(type)) {
                    return chargePortTypeArrayList.get(i).getEletype_num();
                }
            }
        }

        return Info.getCharge_port_type_id() + "";
    }

    /**
     * 打开照相机
     */
    private void openCamera() {
        // EXTRA_OUTPUT makes the camera write the full-size photo to tempPhotoPath, which the
        // REQUEST_PHOTO branch then reads, instead of returning only a thumbnail.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 照相
        tempPhotoPath = StorageUtil
                .getDirByType(5) + "/temp.jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(tempPhotoPath)));
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    /**
     * 打开系统相册选择图片
     */
    private void openPhotoAlbum() {
        // Sent to the picker as the select_count_mode extra; the result comes back under
        // REQUEST_IMAGE.
        int selectType = 0;
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("select_count_mode",
                selectType);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * 打开系统裁剪
     */
    public void startPhotoZoom(Uri uri) {
        // Asks for a square crop, 1:1, scaled to 180×180, with the bitmap returned in the result
        // extras because return-data is true.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_TYPE);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_PHOTO_ZOOM);
    }

    @Override
    public void onTaskFinished(TaskResult taskResult) {
        // The progress dialog is closed for every outcome, including exceptions below.
        dismissProgressDialog();

        try {
            if (taskResult != null && taskResult.retObj != null) {
                LoginResponse lr = (LoginResponse) taskResult.retObj;
                // Only a response code of 200 counts as success: the returned user replaces both
                // the application copy and the database row, the server message is shown and the
                // screen closes. Any other code shows the server message and keeps the form open
                // for another try.
                if (lr.getCode() == 200) {
                    DUserInfo info = lr.getdUserInfo();
                    DianzhuangApplication.setdUserInfo(info);
                    userDBManager.updateUser(info);
                    showToast(lr.getMsg());
                    finish();
                } else {
                    showToast(lr.getMsg());
                }
            } else {
                showToast(R.string.network_error);
            }
        } catch (Exception e) {
            // Any exception thrown here, such as a ClassCastException when retObj is not a
            // LoginResponse, is shown as a toast with its message.
            showToast(e.getMessage());
        }

    }
}
