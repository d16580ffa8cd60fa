/*
 * Hosts a CarlWebView under an action bar, started by the static start methods with a URL and an
 * optional share button. onCreate links the view to this activity as its Activity and WebInterface
 * listener, then handlerBundle loads the intent's URL; onNewIntent repeats that when an existing
 * instance gets a new intent. Page titles go to the action bar, back presses walk the WebView
 * history before finishing, and shares from the action bar or the page bridge become WeChat
 * webpage messages.
 */
package com.jk.module.library.ui.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.jk.module.library.BaseApp;
import com.jk.module.library.R;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.common.web.WebInterface;
import com.jk.module.library.ui.ViewActionBar;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WebActivity extends BaseActivity implements WebInterface {
    private ViewActionBar mViewActionBar;
    private CarlWebView   mWebView;

    /**
     * @param url          页面地址
     * @param isShowShare  是否显示右上角分享
     */
    public static void start(String url, boolean isShowShare) {
        Intent mIntent = new Intent(BaseApp.getContext(), WebActivity.class);
        mIntent.putExtra("url", url);
        mIntent.putExtra("isShowShare", isShowShare);
        // Starting an activity from the application context rather than an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.getContext().startActivity(mIntent);
    }

    /**
     * @param url         页面地址
     */
    public static void start(String url) {
        start(url, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mViewActionBar = (ViewActionBar) findViewById(R.id.mViewActionBar);
        mWebView = (CarlWebView) findViewById(R.id.mCarlWebView);
        initWebView();
        handlerBundle(getIntent());
    }

    private void initWebView() {
        // Must come before handlerBundle's loadUrl, since it stores the Activity and installs the
        // bridge and clients.
        mWebView.setActivity(this);
        mWebView.setOnWebListener(this);

        // 改变软键盘弹出时，webview的滚动距离
        mWebView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {

            // 获取当前界面可视部分
            Rect rect = new Rect();
            // Example: decor height 2000, keyboard pushes the visible bottom to 1200, web view
            // ends at 2000, so top = 2000 - 1200 - 0 = 800 and it scrolls 800; with no keyboard
            // top is at most 0, so it scrolls back to 0.
            this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // 获取屏幕的高度
            int screenHeight = this.getWindow().getDecorView().getHeight();
            // webview 被可视区域底部遮挡的高度，键盘没有弹出时不大于0
            int top = screenHeight - rect.bottom - (screenHeight - mWebView.getBottom());
            // 设置webview滚动的高度
            mWebView.scrollTo(0, Math.max(top, 0));
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads with the new URL and share setting in the existing activity instead of opening
        // another.
        handlerBundle(intent);
        super.onNewIntent(intent);
    }

    private void handlerBundle(Intent intent) {
        String webUrl = intent.getStringExtra("url");
        boolean isShowShare = intent.getBooleanExtra("isShowShare", false);
        if (isShowShare) {
            mViewActionBar.setBtnOptText("分享");
            mViewActionBar.getBtnOptText().setTextColor(getResources().getColor(R.color.text_666, null));
            // The title is read at tap time, but webUrl is the intent's URL, not the page the user
            // may have navigated to.
            mViewActionBar.setOnOptTxtListener(view -> share(mViewActionBar.getTitle(),"", webUrl));
        } else {
            mViewActionBar.setBtnOptText("");
        }
        mWebView.loadUrl(webUrl);
    }

    /**
     * 监听 WebView 标题改变。
     */
    @Override
    public void onWebTitle(String webTitle) {
        mViewActionBar.setTitle(webTitle);
    }

    /**
     * 获取到微信分享到数据,这里是采用微信分享
     * @param title  标题
     * @param descr  描述
     * @param url  路径
     */
    @Override
    public void onShare(final String title, final String descr, final String url) {
        // Page bridge calls arrive on a WebView background thread, so the share runs on the UI
        // thread.
        runOnUiThread(() -> share(title, descr, url));
    }

    /**
     * 监听手机按键。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 ignores auto-repeats while the key is held, so one press steps back one
        // page.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            boolean isExit = mWebView.goBack();
            if (isExit) {
                finish();
            }
            // The back press is consumed either way: it walks the history or finishes the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取页面 URL。
     */
    @Override
    public void onResultUrl(String url) {

    }

    /**
     * 分享功能
     * @param title  标题
     * @param descr  描述
     * @param url    路径
     */
    private void share(String title, String descr, String url) {
        // Each share builds a WeChat API object from the app id and sends a webpage message to a
        // chat session (WXSceneSession).
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(this, Common.getWeixinAppId());
        WXWebpageObject mWebpageObject = new WXWebpageObject();
        mWebpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(mWebpageObject);
        msg.title = title;
        if (!TextUtils.isEmpty(descr)) {
            msg.description = descr;
        }
        // The thumbnail is the launcher icon of whichever app variant BaseApp.isJKSKL() reports.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), BaseApp.isJKSKL() ? R.mipmap.ic_launcher_r70_jkskl : R.mipmap.ic_launcher_r70_yqjk);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mIWXAPI.sendReq(req);
    }
}
