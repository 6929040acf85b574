/*
 * Composes a text post with up to four photos and the current location, then sends it. The add
 * button opens MultiImageSelectorActivity with the current selection. Its result replaces
 * selectPaths, and showPictures rebuilds the thumbnail row. publish checks the text and the login,
 * reads the last location, shows a progress dialog, shrinks the photos into new files and sends
 * everything through NetworkController.publishFeed. The callback then finishes with RESULT_OK on
 * code 200 or shows the server's message.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.utils.BitmapUtil;
import com.dz.tt.utils.LocationUtil;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.StorageUtil;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 发布庄友圈动态：文字加最多 4 张图片，带上当前位置。
 * 发布成功后 setResult(RESULT_OK, Intent)，调用方据此刷新列表。
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Lets onActivityResult recognise the selector's reply.
     */
    private static final int REQUEST_IMAGE = 1000;
    /**
     * Given to the selector as its limit and enforced again when the paths come back.
     */
    private static final int MAX_PICTURES = 4;

    private EditText contentEdt;
    private LinearLayout picturesLayout;
    private View addBtn;
    /** 选中的原图路径 */
    private ArrayList<String> selectPaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        initTopBar();
        contentEdt = (EditText) findViewById(R.id.publish_content_edt);
        picturesLayout = (LinearLayout) findViewById(R.id.publish_pictures_layout);
        addBtn = findViewById(R.id.publish_add_btn);
        addBtn.setOnClickListener(this);
        findViewById(R.id.publish_send_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.publish_add_btn:
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, MAX_PICTURES);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
            // The current paths go in as the preset list, so the selector opens with them ticked
            // and the user can untick them.
            intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, selectPaths);
            startActivityForResult(intent, REQUEST_IMAGE);
            break;
        case R.id.publish_send_btn:
            publish();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the selector or any other request leaves the selection and thumbnails
        // unchanged.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            // The selection is replaced, not appended, so the selector's result is the whole new
            // set.
            selectPaths = new ArrayList<String>();
            if (paths != null) {
                // Trims to four even if more paths come back; for example, six returned paths keep
                // only the first four.
                selectPaths.addAll(paths.subList(0, Math.min(paths.size(), MAX_PICTURES)));
            }
            showPictures();
        }
    }

    /** 缩略图排在“添加图片”前面 */
    private void showPictures() {
        // This also removes addBtn, which is added back last so it always sits after the
        // thumbnails.
        picturesLayout.removeAllViews();
        // Thumbnails are square at the add button's layout width; a width of 80 gives 80×80 images
        // with a right margin of 10.
        int size = addBtn.getLayoutParams().width;
        for (String path : selectPaths) {
            ImageView img = new ImageView(this);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = size / 8;
            picturesLayout.addView(img, lp);
            ImageLoader.getInstance().displayImage("file://" + path, img);
        }
        picturesLayout.addView(addBtn);
    }

    private void publish() {
        String text = contentEdt.getText().toString();
        // Text is required, so a post with only photos is refused.
        if (TxtUtil.isEmpty(text)) {
            ToastUtil.show(this, R.string.publish_text_empty);
            return;
        }
        // Stops here when the login check returns false.
        if (!LoginStateUtil.getInstance().isLoginedToLogin(this)) {
            return;
        }
        String lat = null;
        String lng = null;
        // With no known location, lat and lng are sent as null.
        AMapLocation location = LocationUtil.getaMapLocation();
        if (location != null) {
            lat = String.valueOf(location.getLatitude());
            lng = String.valueOf(location.getLongitude());
        }
        showProgressDialog(getString(R.string.publish_sending));
        // shrinkPictures runs on the calling thread while the arguments are built, after the
        // progress dialog is shown.
        NetworkController.publishFeed(this, DianzhuangApplication.getdUserInfo().getUid(), text,
                shrinkPictures(), null, lat, lng, new ITaskFinishListener() {
                    @Override
                    public void onTaskFinished(TaskResult taskResult) {
                        dismissProgressDialog();
                        // A missing result or response object is reported as a network error.
                        if (taskResult == null || taskResult.retObj == null) {
                            ToastUtil.show(PublishActivity.this, R.string.network_error);
                            return;
                        }
                        BaseResponse response = (BaseResponse) taskResult.retObj;
                        // Only code 200 counts as success. The caller receives an empty intent,
                        // and any other code shows the server's message.
                        if (response.getCode() == 200) {
                            setResult(RESULT_OK, new Intent());
                            finish();
                        } else {
                            ToastUtil.show(PublishActivity.this, response.getMsg());
                        }
                    }
                });
    }

    /**
     * 和其他上传一样：图片缩到屏幕大小、存成质量 80 的 jpg 再上传（保留 exif）；解码不了的图片原样上传
     */
    private ArrayList<String> shrinkPictures() {
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < selectPaths.size(); i++) {
            String path = selectPaths.get(i);
            // Names are the current milliseconds plus the index, such as <millis>_0.jpg and
            // <millis>_1.jpg, so files written in the same millisecond still differ.
            String newPath = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis() + "_" + i + ".jpg";
            try {
                Bitmap bitmap = BitmapUtil.getBitmapByPath(path, BitmapUtil.getOptions(path),
                        DianzhuangApplication.getScreenWidth(), DianzhuangApplication.getScreenHeigth());
                // A picture that cannot be decoded is sent as the original path.
                if (bitmap == null) {
                    paths.add(path);
                    continue;
                }
                // If writing the new file throws, the original path is sent instead.
                FileOutputStream fOut = new FileOutputStream(newPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
                paths.add(path);
                continue;
            }
            try {
                // A failure to copy EXIF is only logged, and the shrunk file is still sent.
                BitmapUtil.setExif(path, newPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            paths.add(newPath);
        }
        // The result has one path per selected picture, in the same order as selectPaths.
        return paths;
    }
}
