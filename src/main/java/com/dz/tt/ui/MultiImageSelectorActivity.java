/*
 * Lets the user pick photos from the device's media store and returns their file paths to the
 * caller. onCreate reads the mode, the limit and any preselected paths from the intent, loads
 * every image path into images once, and binds a grid whose adapter marks each cell by looking its
 * path up in selected. Every tap goes through onImageClick: single mode returns the tapped path at
 * once, while multi mode toggles it in selected within maxCount and then refreshes the done button
 * and the grid. finishWith is the only place in this class that sets a result.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 从手机里的图片中选图（新的在前）。
 * 单选（select_count_mode=0）点一张即返回；多选（1）最多选 max_select_count 张（默认 9），
 * default_list 为已选中的路径，点“完成”返回。
 * 返回 RESULT_OK，select_result 为所选图片的文件路径（ArrayList<String>）。
 */
public class MultiImageSelectorActivity extends BaseActivity {

    /** 最多可选张数，int */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    /** 选择模式，int：MODE_SINGLE 或 MODE_MULTI */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /** 预先选中的路径，ArrayList<String> */
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    /** 返回的路径，ArrayList<String> */
    public static final String EXTRA_RESULT = "select_result";

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private static final int DEFAULT_MAX_COUNT = 9;

    private int mode;
    private int maxCount;
    /** 手机里的图片路径，新的在前 */
    private final ArrayList<String> images = new ArrayList<String>();
    /** 已选路径，按选中的先后 */
    private final ArrayList<String> selected = new ArrayList<String>();

    private TextView doneBtn;
    private ImageAdapter adapter;
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).considerExifParams(true).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_selector);
        initTopBar();
        Intent intent = getIntent();
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_MAX_COUNT);
        ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        // Preselected paths are kept only in multi mode and are kept as given, without checking
        // them against maxCount or images; with five preset paths and a limit of 4, new taps are
        // refused until enough are unticked.
        if (mode == MODE_MULTI && defaults != null) {
            selected.addAll(defaults);
        }

        doneBtn = (TextView) findViewById(R.id.multi_image_done_btn);
        // Single mode has no done button because one tap already returns.
        doneBtn.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        // Sets the first label from the preselected count; for example, 2 preset paths with
        // maxCount 4 give the done text followed by "(2/4)".
        updateDoneBtn();

        // The media query runs here on the calling thread before the grid is built, and the empty
        // view is decided once from its result.
        loadImages();
        findViewById(R.id.multi_image_empty).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        GridView grid = (GridView) findViewById(R.id.multi_image_grid);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes images, the same list the adapter counts, so it maps straight
                // to a path.
                onImageClick(images.get(position));
            }
        });
    }

    /** 查询媒体库中的全部图片，按加入时间从新到旧 */
    private void loadImages() {
        String[] proj = { MediaStore.Images.Media.DATA };
        // Only the file path column is read, and rows are sorted by DATE_ADDED descending so the
        // newest image is first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves images empty, so the empty view is shown and the grid has no cells.
        if (cursor == null) {
            return;
        }
        try {
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                // Rows with a null path are skipped, so a grid position matches an index in images
                // rather than a cursor row.
                if (path != null) {
                    images.add(path);
                }
            }
        } finally {
            // The cursor is closed even if getColumnIndexOrThrow or a read throws.
            cursor.close();
        }
    }

    private void onImageClick(String path) {
        // Single mode ignores selected and returns a one-element list holding only the tapped
        // path.
        if (mode == MODE_SINGLE) {
            ArrayList<String> result = new ArrayList<String>();
            result.add(path);
            finishWith(result);
            return;
        }
        // A tapped path that is already selected is removed and the rest keep their order.
        // Otherwise it is appended at the end if there is room. With maxCount 4 and 4 already
        // chosen, a fifth tap only shows the limit toast. Matching is by string equality.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            ToastUtil.show(this, getString(R.string.multi_image_max, maxCount));
            return;
        } else {
            selected.add(path);
        }
        updateDoneBtn();
        // Every visible cell is redrawn so its tick and mask follow the new selection.
        adapter.notifyDataSetChanged();
    }

    private void updateDoneBtn() {
        // The button is disabled while nothing is selected, so the button itself cannot return an
        // empty list.
        doneBtn.setEnabled(!selected.isEmpty());
        doneBtn.setText(selected.isEmpty() ? getString(R.string.multi_image_done)
                : getString(R.string.multi_image_done) + "(" + selected.size() + "/" + maxCount + ")");
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Reads images and selected straight from the activity, so notifyDataSetChanged is enough to
     * show a change in either list.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so every field below is set again for each position, including
            // clearing the tick and hiding the mask when the path is not selected.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_multi_image, parent, false);
            }
            String path = images.get(position);
            ImageView img = (ImageView) convertView.findViewById(R.id.multi_image_item_img);
            ImageLoader.getInstance().displayImage("file://" + path, img, options);
            TextView check = (TextView) convertView.findViewById(R.id.multi_image_item_check);
            View mask = convertView.findViewById(R.id.multi_image_item_mask);
            boolean checked = selected.contains(path);
            // The tick is shown only in multi mode.
            check.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
            check.setSelected(checked);
            check.setText(checked ? "✓" : "");
            mask.setVisibility(checked ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
