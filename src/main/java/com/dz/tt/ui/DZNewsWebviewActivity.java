/*
 * Shows a news item or an activity in a WebView, under a header (title, time, and for activities
 * the place and state) filled from objects passed in the intent. The FLAG extra selects the mode:
 * 1 reads a DianZhuangActive from "newAcitve", 2 reads a DianZhuangNews from "zixun". Either way
 * the item's id goes into olioId and into urlDefault, while the page loaded first is the URL
 * passed under DZINFO_KEY. Comments are typed in CommentInputActivity; its result drives the
 * network call, and a success reloads the page. A chat connection listener, registered in
 * initListener and removed in onDestroy, reloads the page with or without the user id as the
 * connection returns or drops.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.DianZhuangActive;
import com.dz.tt.model.DianZhuangNews;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.dialog.HintDialog;
import com.dz.tt.ui.dialog.Interface.OnCancelClickListener;
import com.dz.tt.ui.dialog.Interface.OnEnterClickListener;
import com.dz.tt.ui.dialog.SimpleHintDialog;
import com.dz.tt.utils.LoadViewUtils;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;

/**
 * 店装咨询详情界面
 */
public class DZNewsWebviewActivity extends BaseNewActivity {

    private WebView webView;
    private WebSettings webSettings;
    private String url;
    public static final String DZINFO_KEY = "newsUrl";
    /**
     * Key of the mode extra: 1 means activity, 2 means news. Both reads use 1 as the default when
     * the extra is missing.
     */
    public static final String FLAG = "flag";
    private TextView newsTitle, newsTime, newsPlace, newsState;
    private TextView addComment;
    private DianZhuangNews dianZhuangNews;
    private DianZhuangActive dianZhuangActive;
    /**
     * Id of the shown item. It is sent with activity comments and appended to urlDefault.
     */
    private String olioId;
    /**
     * Passed to CommentInputActivity as "flag". onActivityResult reads it back from the result to
     * choose which comment API to call.
     */
    private int flag_value;
    private int state = 0;
    private LoadViewUtils loadViewUtils;
    /**
     * Set when a comment result arrives while the user is not logged in. The next successful
     * comment then appends the user id to url before reloading.
     */
    private boolean loginFlag = false;
    /**
     * Both counters go from 0 to 1 and back to 0 within one callback, so every callback after the
     * first shows its toast.
     */
    private int connectedCount = 0;
    private int disConnectedCount = 0;
    /**
     * The first connection callback after initData, connected or disconnected, only clears this
     * flag and does nothing else.
     */
    private boolean isFirstConnect = true;
    /**
     * Page URL for the shown item without a user id. The connection listener rebuilds url from it.
     */
    private String urlDefault = "";
    /**
     * Kept so it can be unregistered in onDestroy and is not registered twice.
     */
    private ActivityConnectionListener connectionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the chat manager from calling into this activity after it is
        // destroyed.
        if (connectionListener != null) {
            EMChatManager.getInstance().removeConnectionListener(connectionListener);
            connectionListener = null;
        }
        super.onDestroy();
    }

    @Override
    public int setLayoutID() {
        return R.layout.act_zixun_detail_page;
    }

    @Override
    protected void initView() {
        newsTitle = (TextView) findViewById(R.id.act_zixun_detail_page_news_title);
        newsTime = (TextView) findViewById(R.id.act_zixun_detail_page_news_time);
        newsPlace = (TextView) findViewById(R.id.act_zixun_detail_page_active_place);
        newsState = (TextView) findViewById(R.id.act_zixun_detail_page_active_state);
        addComment = (TextView) findViewById(R.id.acti_zixun_detail_page_add_comment);
        url = getIntent().getStringExtra(DZINFO_KEY);
        webView = (WebView) findViewById(R.id.act_zixun_detail_page_wv_news_detail);
    }

    @Override
    protected void initClass() {
        loadViewUtils = new LoadViewUtils(this);
        webSettings = webView.getSettings();
    }

    @Override
    protected void initData() {
        // The switch below reads the same extra again with the same default of 1.
        if (getIntent() != null)
            flag_value = getIntent().getIntExtra(FLAG, 1);
        webSettings.setUseWideViewPort(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setVerticalScrollBarEnabled(false);

        switch (getIntent().getIntExtra(FLAG, 1)) {
            case 1:
                dianZhuangActive = (DianZhuangActive) getIntent()
                        .getSerializableExtra("newAcitve");
                // The activity's state string is converted to an int; 0, 1 and 2 pick the "not
                // started", "ongoing" and "ended" labels, and other values leave the label empty.
                state = TxtUtil.getInteger(dianZhuangActive.getState());
                newsPlace.setVisibility(View.VISIBLE);
                newsState.setVisibility(View.VISIBLE);
                newsTitle.setText(dianZhuangActive.getTitle());
                newsTime.setText(dianZhuangActive.getAddtime());
                newsPlace.setText(dianZhuangActive.getAddress());
                olioId = dianZhuangActive.getAid();
                // The base comes from the system property dianzhuang.web.url, falling back to a
                // fixed host, and the activity id is appended as aid.
                urlDefault = System.getProperty("dianzhuang.web.url", "http://app-server.example/") + "index.php?m=app_server&c=api_web&a=official_activity&aid=" + olioId;
                switch (state) {
                    case 0:
                        newsState.setText("未开始");
                        break;
                    case 1:
                        newsState.setText("进行中");
                        break;
                    case 2:
                        newsState.setText("已结束");
                        break;

                    default:
                        break;
                }
                break;
            case 2:
                dianZhuangNews = (DianZhuangNews) getIntent().getSerializableExtra(
                        "zixun");
                newsState.setVisibility(View.GONE);
                newsPlace.setVisibility(View.GONE);
                newsTitle.setText(dianZhuangNews.getTitle());
                newsTime.setText(dianZhuangNews.getAddtime());
                olioId = dianZhuangNews.getId();
                // Same base as the activity case, with the news id appended as info_id.
                urlDefault = System.getProperty("dianzhuang.web.url", "http://app-server.example/") + "index.php?m=app_server&c=api_web&a=official_info&info_id=" + olioId;
                break;

            default:
                break;
        }
        webSettings.setJavaScriptEnabled(true);
        // Resets the flag so the next connection callback is treated as the first one and ignored.
        isFirstConnect = true;
        webView.loadUrl(url);
        loadViewUtils.requesting(webView);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress reaches 100 on every completed load, reloads included, and each time it
                // replaces the loading view with the WebView.
                if (newProgress == 100) {
                    loadViewUtils.requestSuccess(webView);
                }
                super.onProgressChanged(view, newProgress);
            }

            // Returning true makes the page script wait. The dialog's enter button confirms and
            // its cancel button cancels, which completes the JavaScript confirm().
            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result) {
                HintDialog hintDialog = new HintDialog(DZNewsWebviewActivity.this);
                hintDialog.setContentString(message);
                hintDialog.setOnEnterClickListener(new OnEnterClickListener() {
                    @Override
                    public void onEnter() {
                        result.confirm();
                    }
                });
                hintDialog.setOnCancelClickListener(new OnCancelClickListener() {
                    @Override
                    public void onCancel() {
                        result.cancel();
                    }
                });
                hintDialog.show();

                return true;
            }

            // The result is confirmed at once, so the script goes on right away while the dialog
            // only shows the message.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                SimpleHintDialog hintDialog = new SimpleHintDialog(DZNewsWebviewActivity.this);
                hintDialog.setContentString(message);
                hintDialog.show();
                result.confirm();
                return true;
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            // 使页面在此WebView中加载
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded into this same WebView; returning true stops the
                // WebView from handling the URL itself.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void initListener() {
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves all touch handling to the WebView.
                return false;
            }
        });
        addComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startCommentInputActivityForResult();
            }
        });
        // Removing any earlier listener first means at most one listener from this activity is
        // ever registered.
        if (connectionListener != null) {
            EMChatManager.getInstance().removeConnectionListener(connectionListener);
        }
        connectionListener = new ActivityConnectionListener();
        EMChatManager.getInstance().addConnectionListener(
                connectionListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back steps through the WebView history first; the activity handles the key only when
        // there is no page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * The input screen starts only when LoginStateUtil reports a logged-in user; otherwise nothing
     * is started here.
     */
    private void startCommentInputActivityForResult() {
        if (LoginStateUtil.getInstance().isLoginedToLogin(this)) {
            Intent intent = new Intent(this, CommentInputActivity.class);
            intent.putExtra("user_id", DianzhuangApplication.getdUserInfo().getUser_idStr());
            intent.putExtra("olio_id", olioId);
            intent.putExtra("flag", flag_value);
            startActivityForResult(intent, 1234560);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code.
        if (resultCode == 1234561) {
            if (data != null) {
                int flag = data.getIntExtra("flag", 1);
                String user_id = data.getStringExtra("user_id");
                String olio_id = data.getStringExtra("olio_id");
                String content = data.getStringExtra("comment_content");
                // The login state is checked again. If the user is not logged in, the comment is
                // dropped and loginFlag marks that the next successful comment should add the user
                // id to the page URL.
                if (!LoginStateUtil.getInstance().isLoginedToLogin(this)) {
                    loginFlag = true;
                    return;
                }
                if (TxtUtil.isEmpty(content)) {
                    ToastUtil.show(getApplicationContext(), "您没有填写内容！");
                    return;
                }
                // The flag from the result picks the API. Mode 2 sends the news comment with
                // olio_id from the result; mode 1 sends the activity comment with this activity's
                // olioId.
                switch (flag) {
                    case 2:
                        NetworkController.sendZixunComment(getApplicationContext(), user_id, olio_id, content,
                                new ITaskFinishListener() {

                                    @Override
                                    public void onTaskFinished(TaskResult taskResult) {
                                        if (taskResult != null) {
                                            BaseResponse resObj = (BaseResponse) taskResult.retObj;
                                            if (resObj != null) {
                                                // Code 100 shows a failure toast and 200 a success
                                                // toast. Other codes, and a null task or response,
                                                // end without any message.
                                                if (resObj.getCode() == 100) {
                                                    ToastUtil.show(getApplicationContext(), "评论失败！");
                                                } else if (resObj.getCode() == 200) {
                                                    ToastUtil.show(getApplicationContext(), "评论成功！");
                                                    // For user id 42 the text "&user_id=42" is appended
                                                    // to the current url, that page is loaded, and then
                                                    // reload is called.
                                                    if (loginFlag) {
                                                        loginFlag = false;
                                                        url += "&user_id=" + DianzhuangApplication.getdUserInfo().getUser_idStr();
                                                        webView.loadUrl(url);
                                                    }
                                                    webView.reload();
                                                }
                                            }
                                        }
                                    }
                                });
                        break;
                    case 1:
                        NetworkController.sendActiveComment(getApplicationContext(), user_id, olioId, content,
                                new ITaskFinishListener() {

                                    @Override
                                    public void onTaskFinished(TaskResult taskResult) {
                                        if (taskResult != null) {
                                            BaseResponse resObj = (BaseResponse) taskResult.retObj;
                                            if (resObj != null) {
                                                if (resObj.getCode() == 100) {
                                                    ToastUtil.show(getApplicationContext(), "评论失败！");
                                                } else if (resObj.getCode() == 200) {
                                                    ToastUtil.show(getApplicationContext(), "评论成功！");
                                                    if (loginFlag) {
                                                        loginFlag = false;
                                                        url += "&user_id=" + DianzhuangApplication.getdUserInfo().getUser_idStr();
                                                        webView.loadUrl(url);
                                                    }
                                                    webView.reload();
                                                }
                                            }
                                        }
                                    }
                                });
                        break;

                    default:
                        break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The chat SDK delivers these callbacks off the UI thread, so each body is posted with
     * runOnUiThread because it touches views and shared fields.
     */
    private class ActivityConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (isFirstConnect) {
                        isFirstConnect = false;
                    } else {
                        connectedCount++;
                        // After the first callback, each reconnect shows the toast and loads
                        // urlDefault with the user id. For urlDefault X and user id 42, url
                        // becomes "X&user_id=42".
                        if (connectedCount == 1) {
                            ToastUtil.show(getApplicationContext(), "账号已经连接");
                            connectedCount = 0;
                            // loginFlag is set and cleared at once, so it is always false when
                            // this block ends.
                            loginFlag = true;
                            if (loginFlag) {
                                loginFlag = false;
                                url = urlDefault + "&user_id=" + DianzhuangApplication.getdUserInfo().getUser_idStr();
                                webView.loadUrl(url);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onDisconnected(final int error) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (isFirstConnect) {
                        isFirstConnect = false;
                    } else {
                        disConnectedCount++;
                        if (disConnectedCount == 1) {
                            ToastUtil.show(getApplicationContext(), "账号在其他地方登陆");
                            disConnectedCount = 0;
                            // Only error code -1014 reloads urlDefault without the user id; other
                            // errors only show the toast.
                            if (error == -1014) {
                                loginFlag = false;
                                if (!loginFlag) {
                                    loginFlag = false;
                                    url = urlDefault;
                                    webView.loadUrl(url);
                                    Log.e("Connected", "ActivityConnectionListener Disconnected  url  " + url);
                                }
                            }
                        }
                    }
                }
            });
        }

    }
}
