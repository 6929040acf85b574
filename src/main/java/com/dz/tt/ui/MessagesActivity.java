/*
 * Hosts a two-page ViewPager, with MessageFragment at index 0 and OfficialMsgFragment at index 1,
 * under two tab labels and a sliding arrow. initView finds the views, and initData builds the
 * adapter, opens the page named by the intent extra and installs the page listener. Scroll events
 * move the arrow through setArrowPosition, page selection recolors the labels, and label clicks in
 * onClick switch the pager.
 */
package com.dz.tt.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.adapter.FragmentViewPagerAdapter;
import com.dz.tt.ui.fragment.MessageFragment;
import com.dz.tt.ui.fragment.OfficialMsgFragment;

import java.util.ArrayList;
import java.util.List;

public class MessagesActivity extends BaseFragmentActivity implements View.OnClickListener{


    /**
     * Intent extra key for the page shown first; only the values 0 and 1 style the tabs in
     * initData.
     */
    public static String INDEX_PAGE_NUM_KEY= "index_page_num_key";
    private ViewPager viewPager;

    private TextView tv_msg;
    private TextView tv_official;
    private ImageView iv_arrow;
    private FragmentViewPagerAdapter fragmentViewPagerAdapter=null;
    private List<Fragment> fragmentList =null;
    private MessageFragment messageFragment;
    private OfficialMsgFragment officialMsgFragment;

    /**
     * Filled in initData from getScreenWidth(); setArrowPosition computes every arrow offset from
     * it, so a call made before initData would place the arrow from a width of 0.
     */
    private int ScreenWidth=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @Override
    protected int setLayoutID() {
        return R.layout.act_message;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // initData uses viewPager, tv_msg, tv_official and iv_arrow, so these lookups must run
        // before it.
        viewPager= (ViewPager) findViewById(R.id.act_message_viewPager);
        //最底部箭头
        iv_arrow= (ImageView) findViewById(R.id.act_message_arrow);
        tv_msg= (TextView) findViewById(R.id.act_message_tv_msg);
        tv_official= (TextView) findViewById(R.id.act_message_tv_official);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The order of the adds fixes the page indices (0 for messages, 1 for official messages)
        // that the switches, onClick and setArrowPosition all assume.
        fragmentList=new ArrayList<Fragment>();
        messageFragment=new MessageFragment();
        officialMsgFragment=new OfficialMsgFragment();
        ScreenWidth=getScreenWidth();

        fragmentList.add(messageFragment);
        fragmentList.add(officialMsgFragment);

        //viewpager   adapter
        fragmentViewPagerAdapter=new FragmentViewPagerAdapter(getSupportFragmentManager(),fragmentList);
        viewPager.setAdapter(fragmentViewPagerAdapter);

        //初始页面
        Bundle bundle=getIntent().getExtras();
        // Stays 0 when the intent has no extras or lacks the key.
        int index=0;
        if(bundle!=null){
            index=bundle.getInt(INDEX_PAGE_NUM_KEY,0);
        }
        // Any index other than 0 or 1 skips the arrow placement and text colors, though
        // setCurrentItem below still gets it.
        switch (index){
            case 0:
                setArrowPosition(0, 0, 0);
                tv_msg.setTextColor(getResources().getColor(R.color.app_main_color));
                tv_official.setTextColor(getResources().getColor(R.color.gray_3));
                break;
            case 1:
                setArrowPosition(1,0,0);
                tv_msg.setTextColor(getResources().getColor(R.color.gray_3));
                tv_official.setTextColor(getResources().getColor(R.color.app_main_color));
                break;
        }

        viewPager.setCurrentItem(index);

        //滑动监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //箭头位置
                setArrowPosition(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {

                switch (position){
                    case 0:
                        tv_msg.setTextColor(getResources().getColor(R.color.app_main_color));
                        tv_official.setTextColor(getResources().getColor(R.color.gray_3));
                        break;
                    case 1:
                        tv_msg.setTextColor(getResources().getColor(R.color.gray_3));
                        tv_official.setTextColor(getResources().getColor(R.color.app_main_color));
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void initListener() {

        tv_msg.setOnClickListener(this);
        tv_official.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only moves the pager; the page listener then updates the arrow and the colors.
        switch (v.getId()){
            case R.id.act_message_tv_msg:
                viewPager.setCurrentItem(0);
                break;
            case R.id.act_message_tv_official:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * 箭头位置
     * @param page 当前页
     * @param offset 滑动比例
     * @param offsetPixels 滑动距离
     */
    private void setArrowPosition(int page, float offset, int offsetPixels) {
        //箭头位置
        int quater_sreen=ScreenWidth/2;
        int halfWidth = ScreenWidth/4;
        // Each tab spans ScreenWidth/2, and the arrow is centered in it. With ScreenWidth 1080 and
        // an arrow 40 px wide: page 0 gives 0+(270-20)=250, page 1 gives 540+250=790, and page 0
        // at offset 0.5 gives 250+270=520. It uses the arrow width measured at the time of the
        // call.
        iv_arrow.setX((quater_sreen*page)
                +(halfWidth-iv_arrow.getWidth()/2)+(quater_sreen*offset));
    }


}
