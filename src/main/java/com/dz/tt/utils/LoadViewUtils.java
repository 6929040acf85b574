/*
 * Switches a screen between four status panels (loading, empty result, error and an "other" case)
 * and the content view the caller passes in. Either constructor finds the panels by fixed ids
 * under an Activity or a root View, hides them all, and takes the loading icon's background as a
 * frame animation. A load begins with requesting(), which stamps the start time, starts the frame
 * animation and reveals the loading panel. requestSuccess, requestedZero, requesteError or
 * requesteOther then stop that animation, retract the loading panel and show the content or the
 * matching panel. The error panel's click handler calls requesting() again and, once its own hide
 * animation ends, asks the caller's listener to reload.
 */
package com.dz.tt.utils;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.adapter.AnimFinishAdapter;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.dz.tt.widgets.RevealView.RelativeRevealView;

/**
 * 各种视图状态提示工具
 */
public class LoadViewUtils {

    /**
     * initWidget must run first, because the frame animation is read from requestingIc, which it
     * assigns. The cast requires that icon's background to be an AnimationDrawable.
     */
    public LoadViewUtils(Activity context) {
        initWidget(context);
        this.context = context.getBaseContext();
        frameAnim = (AnimationDrawable) requestingIc.getBackground();
    }

    /**
     * Same setup as the Activity form, but ids are searched under the given view, and the context
     * comes from that view.
     */
    public LoadViewUtils(View view) {
        initWidget(view);
        this.context = view.getContext();
        frameAnim = (AnimationDrawable) requestingIc.getBackground();
    }

    /******************视图Widgets*****************/
    private LinearLayout requesting;// 查询数据中等待效果视图
    private LinearLayout requestError;// 查询数据错误效果视图
    private LinearLayout requestZero;//查询数据为0的效果视图
    private LinearLayout requestOther;//其他情况的效果视图
    private TextView requestZeroTxt;//请求数据为0时的提示文本
    private ImageView requestingIc;//帧动画-显示中的图标控件
    private TextView tv_other;//其他情况显示标题
    private TextView tv_other_click;//其他情况显示操作标题

    /**
     * The four reveal views carry the show and hide animations; each panel's visibility is
     * switched around their show and hide calls.
     */
    private RelativeRevealView requestingRevealView;//显示中的揭开视图
    private RelativeRevealView requestZeroRevealView;//数据为0的揭开视图
    private RelativeRevealView requestErrorRevealView;//数据出错的揭开视图
    private RelativeRevealView requestOtherRevealView;//其他情况的揭开视图

    private AnimationDrawable frameAnim;// 正在查询fragment中的询问帧图对象
    /**
     * Both durations are in milliseconds. outDuration also serves as the minimum gap between an
     * error being shown and a refresh click being accepted.
     */
    private int inDuration = 1000; // 揭露动画时间
    private int outDuration = 1000;//收取动画时间
    /**
     * Threshold in milliseconds. If the loading panel has been up for no more than this, it is
     * hidden at once instead of with a hide animation. Example: a result arriving 300 ms after
     * requesting() skips the animation, while one at 800 ms plays it.
     */
    private int playAnimCoe = 500;//动画播放时间系数


    /**********************视图显示辅助字段**************************/

    private long requestingStartTime = 0; //记录开始显示requesting视图的开始时间
    /**
     * Set in requesteError, not in requesting(); the error click handler measures its throttle
     * from this moment.
     */
    private long requestStartTime = 0; //记录请求数据开始时间，当第一次请求或者点击刷新按钮时，此时间都执行一次
    /**
     * True until the first refresh from the error panel. After that, requesting() leaves the error
     * panel alone so the click handler can retract it with its own animation.
     */
    private boolean hideErrorLayout = true;// 标记隐藏ErrorLayout
    /**
     * Blocks a second refresh click while the error panel's hide animation is still running.
     */
    private boolean canRefresh = true;// 是否可以执行刷新请求数据 标记
    private Context context;

    /**
     * 初始化各视图控件
     */
    private void initWidget(Activity context){
        // Activity.findViewById only finds views once the Activity's layout is set, so that must
        // happen before this constructor runs.
        requesting = (LinearLayout) context.findViewById(R.id.view_dz_detail_requesting);
        requestError = (LinearLayout) context.findViewById(R.id.view_dz_detail_request_error);
        requestZero = (LinearLayout) context.findViewById(R.id.view_dz_detail_request_zero);
        requestOther = (LinearLayout) context.findViewById(R.id.view_dz_detail_request_other);
        requestZeroTxt = (TextView) context.findViewById(R.id.view_dz_detail_request_zero_txt);
        requestingIc = (ImageView) context.findViewById(R.id.view_dz_detail_requesting_ic);
        tv_other =(TextView)context.findViewById(R.id.view_dz_detail_request_other_textview);
        tv_other_click =(TextView)context.findViewById(R.id.view_dz_detail_request_other_click_textview);
        requestingRevealView = (RelativeRevealView) context.findViewById(R.id.view_dz_detail_requesting_revealView);
        requestZeroRevealView = (RelativeRevealView) context.findViewById(R.id.view_dz_detail_request_zero_revealView);
        requestErrorRevealView = (RelativeRevealView) context.findViewById(R.id.view_dz_detail_request_error_revealView);
        requestOtherRevealView = (RelativeRevealView) context.findViewById(R.id.view_dz_detail_request_other_revealView);
        // All four panels start hidden, so nothing shows until one of the public methods is
        // called.
        requesting.setVisibility(View.GONE);
        requestError.setVisibility(View.GONE);
        requestZero.setVisibility(View.GONE);
        requestOther.setVisibility(View.GONE);
    }

    /**
     * 初始化各视图控件
     */
    private void initWidget(View view){
        requesting = (LinearLayout) view.findViewById(R.id.view_dz_detail_requesting);
        requestError = (LinearLayout) view.findViewById(R.id.view_dz_detail_request_error);
        requestZero = (LinearLayout) view.findViewById(R.id.view_dz_detail_request_zero);
        requestOther = (LinearLayout) view.findViewById(R.id.view_dz_detail_request_other);
        requestZeroTxt = (TextView)view.findViewById(R.id.view_dz_detail_request_zero_txt);
        requestingIc = (ImageView) view.findViewById(R.id.view_dz_detail_requesting_ic);
        tv_other =(TextView)view.findViewById(R.id.view_dz_detail_request_other_textview);
        tv_other_click =(TextView)view.findViewById(R.id.view_dz_detail_request_other_click_textview);
        requestingRevealView = (RelativeRevealView) view.findViewById(R.id.view_dz_detail_requesting_revealView);
        requestZeroRevealView = (RelativeRevealView) view.findViewById(R.id.view_dz_detail_request_zero_revealView);
        requestErrorRevealView = (RelativeRevealView) view.findViewById(R.id.view_dz_detail_request_error_revealView);
        requestOtherRevealView = (RelativeRevealView) view.findViewById(R.id.view_dz_detail_request_other_revealView);
        requesting.setVisibility(View.GONE);
        requestError.setVisibility(View.GONE);
        requestZero.setVisibility(View.GONE);
        requestOther.setVisibility(View.GONE);
    }

    /**
     * 请求数据时显示Requesting视图
     */
    public void requesting(View layout) {
        // Recorded so the result methods can tell how long the loading panel has been visible.
        requestingStartTime = System.currentTimeMillis();
        //显示Requesting视图
        requesting.setVisibility(View.VISIBLE);
        // The isRunning check avoids restarting the frame animation when requesting() is called
        // again during a load, as the error refresh does.
        if (frameAnim!=null && !frameAnim.isRunning()) {
            frameAnim.start();
        }
        //隐藏请求数据为0时的视图
        requestZero.setVisibility(View.GONE);
        // On a first load the reveal waits for the pre-draw callback, which supplies the reveal
        // view's width and height. When the flag is false (after an error refresh) show is called
        // directly and the error panel stays visible, because the click handler retracts it
        // separately.
        if (hideErrorLayout) {
            //隐藏错误视图
            requestError.setVisibility(View.GONE);
            //揭开操作
            new ViewPrepared().asyncPrepare(requestingRevealView, new ViewPrepared.OnPreDrawFinishListener() {
                @Override
                public void onPreDrawFinish(int width, int height) {
                    requestingRevealView.show(inDuration, null);
                }
            });
        } else {
            requestingRevealView.show(inDuration, null);
        }
        //隐藏内容视图
        layout.setVisibility(View.GONE);
    }

    /**
     * 请求数据成功后恢复视图
     */
    public void requestSuccess(View layout) {
        //隐藏请求数据为0时的视图
        requestZero.setVisibility(View.GONE);
        //隐藏错误视图
        requestError.setVisibility(View.GONE);
        //隐藏其他
        requestOther.setVisibility(View.GONE);
        // The frame animation stops first, so the icon is still while the loading panel retracts.
        if (frameAnim !=null && frameAnim.isRunning()) {
            frameAnim.stop();
        }
        // Elapsed time since requesting(). If requesting() was never called, the start time is 0,
        // so diff is the whole clock value and the animated branch is taken.
        long diff = System.currentTimeMillis() - requestingStartTime;
        if (diff > playAnimCoe) {
            requestingRevealView.hide(outDuration,new RelativeRevealView.AnimaFinshListener(){
                @Override
                public void onAnimFinish(Animator animation) {
                    // The panel is set GONE only after the hide animation ends, so the retraction
                    // is not cut short.
                    requesting.setVisibility(View.GONE);
                }
            });
        } else {
            requesting.setVisibility(View.GONE);
        }
        // Content becomes visible at once and fades in over outDuration, overlapping the loading
        // panel's retraction.
        layout.setVisibility(View.VISIBLE);
        FadeInBitmapDisplayer.animate(layout, outDuration);
    }

    /**
     * 请求数据成功后但数据为0的空视图处理
     * @param hintText 数据为0时的提示文本
     */
    public void requestedZero(final View layout,String hintText) {
        //隐藏错误视图
        requestError.setVisibility(View.GONE);
        //显示请求数据为0时的视图
        requestZero.setVisibility(View.VISIBLE);
        // hintText is handed to the empty panel's text view unchanged.
        requestZeroTxt.setText(hintText);
        if (frameAnim!= null && frameAnim.isRunning()) {
            frameAnim.stop();
        }
        long diff = System.currentTimeMillis() - requestingStartTime;
        if (diff > playAnimCoe) {
            requestingRevealView.hide(outDuration,new RelativeRevealView.AnimaFinshListener(){
                @Override
                public void onAnimFinish(Animator animation) {
                    requesting.setVisibility(View.GONE);
                }
            });
            requesting.setVisibility(View.GONE);
        } else {
            requesting.setVisibility(View.GONE);
        }
        //进行揭开操作
        new ViewPrepared().asyncPrepare(requestZeroRevealView,new ViewPrepared.OnPreDrawFinishListener() {
            @Override
            public void onPreDrawFinish(int width, int height) {
                requestZeroRevealView.show(inDuration, null);
            }
        });
        // Content stays hidden because the empty panel takes its place.
        layout.setVisibility(View.GONE);
    }

    /**
     * 请求数据后的出错处理
     */
    public void requesteError(final View layout,final OnRequestErrorRefreshListener onRequestErrorRefreshListener) {
        // Starts the refresh throttle window: a click within outDuration (1000 ms) of this call
        // only shows a toast. Example: a click at 600 ms is refused, and one at 1200 ms goes on.
        requestStartTime = System.currentTimeMillis();
        //显示错误视图
        requestError.setVisibility(View.VISIBLE);
        //隐藏请求的视图
        layout.setVisibility(View.GONE);
        if (frameAnim != null && frameAnim.isRunning()) {
            frameAnim.stop();
        }
        long diff = System.currentTimeMillis() - requestingStartTime;
        if (diff > playAnimCoe) {
            requestingRevealView.hide(outDuration,new RelativeRevealView.AnimaFinshListener(){
                @Override
                public void onAnimFinish(Animator animation) {
                    requesting.setVisibility(View.GONE);
                }
            });
        } else {
            requesting.setVisibility(View.GONE);
        }
        //进行揭开操作
        new ViewPrepared().asyncPrepare(requestErrorRevealView,new ViewPrepared.OnPreDrawFinishListener() {
            @Override
            public void onPreDrawFinish(int width, int height) {
                requestErrorRevealView.show(inDuration, null);
            }
        });

        // Each error call replaces the panel's click listener, so a click uses the layout and
        // refresh listener from the latest call.
        requestError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long diff = System.currentTimeMillis() - requestStartTime;
                if(diff < outDuration){
                    ToastUtil.show(context,"您刷新太快了哦！");
                    return;
                }
                // The flag is cleared here and restored only in the hide animation's finish
                // callback, so repeated taps before then return early.
                if(canRefresh){
                    canRefresh = false;
                }else{
                    return;
                }
                //还原标记，不隐藏错误视图
                if (onRequestErrorRefreshListener != null) {
                    // Cleared before requesting() so that call neither hides the error panel nor
                    // waits for a pre-draw; the error panel is retracted just below instead.
                    hideErrorLayout = false;
                    //显示请求中视图
                    requesting(layout);
                    //动画收起错误视图
                    requestErrorRevealView.hide(outDuration,new RelativeRevealView.AnimaFinshListener(){
                        @Override
                        public void onAnimFinish(Animator animation) {
                            // The flag is restored and the panel hidden before the caller reloads,
                            // so an error from that reload can show the panel again.
                            canRefresh = true;
                            requestError.setVisibility(View.GONE);
                            //通知刷新数据
                            onRequestErrorRefreshListener.onErrorRefresh();
                        }
                    });
                }
            }
        });
    }

    /**
     * 其他情况
     */
    public void requesteOther(View layout, String hintTxt, String clickTxt, final OnRequestOtherClickListener onRequestOtherClickListener) {
        // Unlike the other result methods, this one does not touch the empty or error panels.
        requestOther.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
        // A null text keeps whatever that text view already shows.
        if(hintTxt != null)
            tv_other.setText(hintTxt);
        if(clickTxt != null)
            tv_other_click.setText(clickTxt);
        if (frameAnim != null && frameAnim.isRunning()) {
            frameAnim.stop();
        }
        long diff = System.currentTimeMillis() - requestingStartTime;
        if (diff > playAnimCoe) {
            requestingRevealView.hide(outDuration,new RelativeRevealView.AnimaFinshListener(){
                @Override
                public void onAnimFinish(Animator animation) {
                    requesting.setVisibility(View.GONE);
                }
            });
        } else {
            requesting.setVisibility(View.GONE);
        }
        //进行揭开操作
        new ViewPrepared().asyncPrepare(requestOtherRevealView,new ViewPrepared.OnPreDrawFinishListener() {
            @Override
            public void onPreDrawFinish(int width, int height) {
                requestOtherRevealView.show(inDuration, null);
            }
        });

        // Clicks are forwarded with no throttle and no state change; with a null listener a click
        // does nothing.
        requestOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRequestOtherClickListener != null){
                    onRequestOtherClickListener.onOtherClick();
                }
            }
        });
    }

    /**
     * Fades a view from opaque to transparent over outDuration, with the given adapter set as the
     * animation listener.
     */
    private void fadeOutAnim(View view, AnimFinishAdapter animFinishAdapter){
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(outDuration);
        alphaAnimation.setAnimationListener(animFinishAdapter);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Implemented by callers of requesteError. It is called once the error panel has finished
     * retracting after a click.
     */
    public interface OnRequestErrorRefreshListener{
        void onErrorRefresh();
    }

    /**
     * Implemented by callers of requesteOther. It is called on every click on that panel.
     */
    public interface OnRequestOtherClickListener{
        void onOtherClick();
    }

    /**************************各类信息提示视图 end**********************************/
    private interface AnimaFinshListener{
        void onAnimFinish();
    }
}
