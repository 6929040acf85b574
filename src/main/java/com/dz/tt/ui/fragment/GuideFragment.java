/*
 * Shows one guide page: an image loaded from a URL, plus a button that can lead into the main
 * screen. The host sets the URL and whether the button shows before the view is created, because
 * onCreateView reads both values once. Pressing the button turns off the show-guide preference,
 * opens MainTabActivity and finishes the host activity.
 */
package com.dz.tt.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dz.tt.R;
import com.dz.tt.ui.MainTabActivity;
import com.dz.tt.ui.view.SYNCImageView;
import com.dz.tt.utils.PreferencesManager;

@TargetApi(5)
public class GuideFragment extends Fragment {

    private String imageUrl;

    private SYNCImageView imageView;

    private View nextBtn;

    private boolean isShowNext = false;

    /**
     * Only stores the URL; onCreateView reads it, so a call after the view exists has no effect on
     * the image.
     */
    public void loadImage(String url) {
        this.imageUrl = url;
    }

    public void showNextBtn() {
        this.isShowNext = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_guide, null);
        imageView = (SYNCImageView) view.findViewById(R.id.guide_item_img);
        imageView.loadImageFromURL(imageUrl);
        nextBtn = view.findViewById(R.id.guide_to_main_btn);
        // The button is only made visible here; otherwise it keeps whatever visibility the layout
        // gives it.
        if (isShowNext)
            nextBtn.setVisibility(View.VISIBLE);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is cleared before navigating, and the host activity is finished
                // so Back does not return to the guide.
                PreferencesManager.getInstance(getActivity()).setIsShowGuideView(false);
                Intent intent = new Intent(getActivity(), MainTabActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        return view;
    }

}
