/*
 * One zoomable image view is created per page on demand, from the Image list carried in the
 * intent. A "n/total" label is kept in step with the pager. A missing list becomes an empty pager,
 * and an out-of-range start position falls back to the first page.
 */
package com.dz.tt.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.model.Image;
import com.dz.tt.ui.view.SyncScaleImageView;

import java.util.ArrayList;

/**
 * 图片查看器：左右翻页看大图（可缩放），从 intent_position 张开始。
 * 传入 intent_urls（ArrayList<Image>，取 getLargeurl）。
 */
public class ImageViewerActivity extends BaseActivity {

    public static final String INTENT_POSITION = "intent_position";
    public static final String INTENT_URLS = "intent_urls";

    private ArrayList<Image> images;
    private ViewPager pager;
    private TextView indexTxt;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        images = (ArrayList<Image>) getIntent().getSerializableExtra(INTENT_URLS);
        // Without the extra the screen still opens, showing no pages and an empty label, instead
        // of failing on null.
        if (images == null) {
            images = new ArrayList<Image>();
        }
        pager = (ViewPager) findViewById(R.id.image_viewer_pager);
        indexTxt = (TextView) findViewById(R.id.image_viewer_index);
        pager.setAdapter(new ImagePagerAdapter());
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        // For example, position 5 with 3 images, or position -1, becomes 0.
        if (position < 0 || position >= images.size()) {
            position = 0;
        }
        pager.setCurrentItem(position);
        // Set by hand because onPageSelected does not fire when the pager is already on the
        // requested page, such as page 0.
        showIndex(position);
    }

    private void showIndex(int position) {
        // Pages are 0-based, so page 0 of 3 shows "1/3".
        indexTxt.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh view is built each time a page is needed. destroyItem removes it from the
            // container when the pager drops that page.
            SyncScaleImageView imageView = new SyncScaleImageView(ImageViewerActivity.this);
            imageView.loadImageFromURL(images.get(position).getLargeurl());
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, so the match is by identity.
            return view == object;
        }
    }
}
