/*
 * Hosts a full-screen web page in a custom web view, with a title bar whose text follows the page
 * and an optional share button that sends the page to a WeChat chat. Callers use the static start
 * methods, which pack the URL and share flag into the intent. handlerBundle reads them both at
 * creation and on reuse through onNewIntent. The activity registers itself as the view's
 * WebInterface listener, so page title changes and page-triggered shares come back through
 * onWebTitle and onShare. The back key is routed to the web view first.
 */
package com.jk.module.base.module.web;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.jk.module.base.R;
import com.jk.module.library.BaseApp;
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
    private CarlWebView mWebView;

    /**
     * Starts from the application context, which has no task of its own, so FLAG_ACTIVITY_NEW_TASK
     * is needed or startActivity would fail.
     */
    public static void start(String url, boolean isShowShare) {
        Intent intent = new Intent(BaseApp.getContext(), WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isShowShare", isShowShare);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.getContext().startActivity(intent);
    }
    public static void start(String url) {
        start(url,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        mViewActionBar = findViewById(R.id.mViewActionBar);

        mWebView = findViewById(R.id.mCarlWebView);

        initWebView();
        // Runs after initWebView so the listener and activity are already attached before the
        // first load.
        handlerBundle(getIntent());
    }

    private void initWebView(){
        mWebView.setActivity(this);
        mWebView.setOnWebListener(this);
        // Scroll the web view up so that content stays visible above the soft keyboard
        mWebView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int decorH = getWindow().getDecorView().getHeight();
            // Simplifies to the web view's bottom minus the visible frame's bottom. For example,
            // with the view bottom at 1900 and the keyboard leaving the frame bottom at 1200, it
            // scrolls by 700. With no keyboard and a frame bottom of 2000 the value is -100, which
            // is clamped to 0.
            int distance = decorH - rect.bottom - (decorH - mWebView.getBottom());
            mWebView.scrollTo(0, Math.max(distance, 0));
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads with the new intent's URL when an existing instance is brought forward, instead
        // of creating a second activity.
        handlerBundle(intent);
        super.onNewIntent(intent);
    }

    private void handlerBundle(Intent intent) {
        String url = intent.getStringExtra("url");
        boolean isShowShare = intent.getBooleanExtra("isShowShare",false);
        if (isShowShare){
            mViewActionBar.setBtnOptText("分享");
            mViewActionBar.getBtnOptText().setTextColor(getResources().getColor(R.color.text_666,null));
            // The lambda captures this intent's URL but reads the title when tapped, so it shares
            // whatever title the page has set by then.
            mViewActionBar.setOnOptTxtListener(view ->
                    share(mViewActionBar.getTitle(),"",url)
            );
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void onWebTitle(String title) {
        mViewActionBar.setTitle(title);
    }
    @Override
    public void onShare(String title, String description, String webpageUrl) {
        // The callback may arrive off the main thread, so the share, which touches resources, is
        // posted to the UI thread.
        runOnUiThread(() -> share(title,description,webpageUrl));
    }

    @Override
    public void onResultUrl(String url) {

    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Only the first press is handled; auto-repeats from a held key fall through to the
        // default handling.
        if ((paramInt == KeyEvent.KEYCODE_BACK) && (paramKeyEvent.getRepeatCount() == 0)) {
            boolean isReturn = mWebView.goBack();
            // The activity closes only when goBack reports true. The back key is consumed in both
            // branches.
            if (isReturn) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    private void share(String title, String description, String webpageUrl) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, Common.getWeixinAppId());
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        // An empty or null description is left unset rather than sent as an empty string.
        if (!TextUtils.isEmpty(description)){
            msg.description = description;
        }
        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_share));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction identifier.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Targets a chat session rather than the timeline or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }


}
