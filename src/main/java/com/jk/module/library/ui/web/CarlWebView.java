/*
 * Wraps a WebView in a ConstraintLayout with a progress bar and a retry button, and gives loaded
 * pages a JavaScript bridge named CarlWebApi. setActivity must run before loadUrl: it configures
 * settings, installs the two client objects and the bridge, and stores the Activity that the
 * bridge, JS dialogs and the network check use. loadUrl records the URL in webUrl and its host in
 * appHost; the page callbacks then keep webUrl current as the page navigates, and each bridge
 * method acts only while webUrl's host still equals appHost. Bridge calls arrive on a WebView
 * background thread, so loads and reloads go through a main-looper Handler and dialogs through
 * runOnUiThread. Page events leave through the WebInterface listener.
 */
package com.jk.module.library.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.library.R;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.web.WebInterface;
import com.jk.module.library.http.network.HttpUtils;
import com.welrotro.pldialog.PLDialogInput;
import com.welrotro.pldialog.PLDialogPhotoPreview;
import com.welrotro.pldialog.PLDialogTips;
import com.welrotro.pldialog.PLToast;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class CarlWebView extends ConstraintLayout {
    private final String TAG = "CarlWebView";
    private final WebView mWebView;
    private final ProgressBar mProgress;
    private final AppCompatButton btnNetErr;
    /**
     * Receives title, URL and share callbacks; stays null until setOnWebListener, and every call
     * site checks for null.
     */
    private WebInterface mOnWebListener;
    /**
     * Last URL given to loadUrl or reported as valid by onPageStarted/onPageFinished; the retry
     * button reloads it and isAppPage reads its host.
     */
    private String webUrl;//H5地址
    /**
     * Assigned only in loadUrl, so in-page navigation and WebViewLoadUrl change webUrl but never
     * appHost.
     */
    private String appHost;//app 打开的页面的域名，只有它的页面能调用 CarlWebApi
    /**
     * Null until setActivity; bridge methods, JS dialogs and loadUrl's network check all read it.
     */
    private Activity mActivity;
    private final MyHandler mHandler;

    public CarlWebView(@NonNull Context context) {
        this(context, null);
    }

    public CarlWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarlWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mHandler = new MyHandler(this);

        inflate(context, R.layout.view_webview, this);
        mWebView = (WebView) findViewById(R.id.webview_webview);
        mProgress = (ProgressBar) findViewById(R.id.webview_progress);
        btnNetErr = (AppCompatButton) findViewById(R.id.webview_err);
        // Retry goes back through loadUrl, so the network is checked again and the button stays
        // visible if still offline.
        btnNetErr.setOnClickListener(view -> loadUrl(webUrl));
    }

    public void setActivity(Activity activity) {
        // Same as setActivity(activity, false), which keeps the default cache mode.
        setActivity(activity, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setActivity(Activity activity, boolean isOpenCache) {
        this.mActivity = activity;
        WebSettings mWebSettings = mWebView.getSettings();
        // Compatibility mode lets an https page load some http subresources instead of blocking
        // them all.
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        mWebSettings.setJavaScriptEnabled(true); //启用js与html交换
        mWebSettings.setSupportZoom(false);
        mWebSettings.setDomStorageEnabled(true); //设置使用内置的缓存，避免每次重新加载url，时间太长
        mWebSettings.setCacheMode(isOpenCache ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT); //开启缓存时优先使用缓存，否则采用默认的缓存模式
        // Appends a marker with the app's version code; for version 120 the agent ends in ";
        // CARL_ANDROID_120", which pages and servers can read.
        mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + "; CARL_ANDROID_" + Common.thisVersionCode());
        mWebSettings.setAllowFileAccess(true); //允许访问文件
        mWebSettings.setDatabaseEnabled(true); //保存数据
        mWebView.requestFocus(); //触控焦点
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        // Every page loaded here sees window.CarlWebApi; the isAppPage check inside each method
        // limits which pages it acts for.
        mWebView.addJavascriptInterface(new CarlScriptInterface(), "CarlWebApi");
    }

    public void setOnWebListener(WebInterface mOnWebListener) {
        this.mOnWebListener = mOnWebListener;
    }

    /**
     * 检查link是否无效
     */
    private boolean checkUrlInvalid(String url) {
        return TextUtils.isEmpty(url) || !url.startsWith("http");
    }

    /**
     * 当前页面是否在 app 打开的页面的域名下（其他网站不能调用 CarlWebApi）
     */
    private boolean isAppPage() {
        return TextUtils.equals(Uri.parse(webUrl).getHost(), appHost);
    }

    /**
     * Runs on the main looper and holds the view weakly, so queued messages don't keep a detached
     * view alive and are dropped once it is collected.
     */
    private static class MyHandler extends Handler {
        private final int MSG_LOAD_URL = 11;
        private final int MSG_RELOAD   = 12;
        private final WeakReference<CarlWebView> mWeb;

        MyHandler(CarlWebView web) {
            super(Looper.getMainLooper());
            this.mWeb = new WeakReference<>(web);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            CarlWebView mCarlWebView = mWeb.get();
            if (mCarlWebView == null) {
                return;
            }

            if (msg.what == MSG_LOAD_URL) {
                // msg.obj is the URL string that WebViewLoadUrl put into the message.
                mCarlWebView.mWebView.loadUrl((String) msg.obj);
            } else if (msg.what == MSG_RELOAD) {
                mCarlWebView.mWebView.reload();
            }
        }
    }

    /**
     * Methods called by page script as CarlWebApi.Name(...); each returns without effect when the
     * current page's host differs from appHost.
     */
    private class CarlScriptInterface {
        @JavascriptInterface
        public void Share(String title, String descr, String url) {
            // Only the URL must be non-empty; title and descr pass through as-is, and the listener
            // must move to the UI thread itself.
            if (!isAppPage() || TextUtils.isEmpty(url)) {
                return;
            }

            if (mOnWebListener != null) {
                mOnWebListener.onShare(title, descr, url);
            }
        }

        @JavascriptInterface
        public void WebViewRefresh() {
            if (!isAppPage()) {
                return;
            }
            // WebView methods must run on the UI thread, so the reload is posted to the
            // main-looper handler.
            mHandler.sendEmptyMessage(mHandler.MSG_RELOAD);
        }

        @JavascriptInterface
        public void WebViewFinish() {
            if (!isAppPage()) {
                return;
            }
            mActivity.finish();
        }

        @JavascriptInterface
        public void WebViewLoadUrl(String url) {
            if (!isAppPage() || checkUrlInvalid(url)) {
                return;
            }

            // The URL travels as msg.obj and loads in this same WebView; appHost stays unchanged,
            // so if the new page is on another host, later bridge calls from it are ignored.
            mHandler.sendMessage(mHandler.obtainMessage(mHandler.MSG_LOAD_URL, url));
        }

        /**
         * 发送消息给APP
         */
        @JavascriptInterface
        public void JumpAppController(String data) {
            if (!isAppPage()) {
                return;
            }
            BaseDataSynEvent.send(1002, data);
        }

        /**
         * 打开系统默认浏览器
         */
        @JavascriptInterface
        public void JumpAppBrowser(String url) {
            if (!isAppPage() || checkUrlInvalid(url)) {
                return;
            }

            // ACTION_VIEW with an http(s) Uri hands the link to whatever browser the system
            // resolves.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));//打开外部浏览器
            mActivity.startActivity(intent);
        }

        /**
         * 打开app webview
         */
        @JavascriptInterface
        public void WebViewLoadUrlController(String url) {
            if (!isAppPage() || checkUrlInvalid(url)) {
                return;
            }

            // Opens a separate WebActivity without a share button; its own CarlWebView takes the
            // new URL's host as its appHost.
            WebActivity.start(url);//打开一个新的页面
        }

        @JavascriptInterface
        public void PhotoPreview(String filePath) {
            if (!isAppPage()) {
                return;
            }
            // The dialog is a view, so it is built and shown on the UI thread rather than the
            // bridge thread.
            mActivity.runOnUiThread(() -> {
                PLDialogPhotoPreview mDialog = new PLDialogPhotoPreview(mActivity, filePath);
                mDialog.show();
            });
        }
    }

    public String getUrl() {
        return webUrl;
    }

    public String getWebTitle() {
        return mWebView.getTitle();
    }

    public void loadUrl(String url) {
        webUrl = url;
        // appHost is recorded before the network check, so it is set even offline and the retry
        // button reuses the same URL.
        appHost = Uri.parse(url).getHost();
        if (HttpUtils.isNetworkConnected(mActivity, true)) {
            mWebView.loadUrl(webUrl);
        } else {
            // The WebView keeps whatever it showed; the button stays until the next valid
            // onPageStarted hides it.
            btnNetErr.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 页面后退。
     *
     * @return 如果处理了页面后退，返回 false，如果没有处理页面后退返回 true
     */
    public boolean goBack() {
        // Inverted result: true means there is no history left, so the caller may close;
        // WebActivity finishes on true.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return false;
        }
        return true;
    }

    public void reload() {
        mWebView.reload();
    }

    /**
     * WebViewClient
     */
    private final WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            // Non-http URLs such as about:blank are only logged and leave webUrl, the progress bar
            // and the listener untouched.
            if (checkUrlInvalid(url)) {
                super.onPageStarted(view, url, favicon);
                NLog.d(TAG, "onPageStarted--->无效的url：" + url);
                return;
            }

            NLog.i(TAG, "onPageStarted--->" + url);
            // Tracking each navigation makes isAppPage judge the page now showing, not the first
            // one loaded.
            webUrl = url;
            super.onPageStarted(view, url, favicon);
            mWebView.setVisibility(View.VISIBLE);
            btnNetErr.setVisibility(View.INVISIBLE);
            // Zero shows the bar; onProgressChanged then raises it and 100 hides it.
            setProgress(0);
            if (mOnWebListener != null) {
                mOnWebListener.onResultUrl(url);
            }
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            if (checkUrlInvalid(url)) {
                super.onPageFinished(view, url);
                NLog.d(TAG, "onPageFinished--->无效的url：" + url);
                return;
            }

            webUrl = url;
            super.onPageFinished(view, url);
            setProgress(100);
            // The title can be null until the page has one, so nothing is reported then.
            if (mWebView.getTitle() != null && mOnWebListener != null) {
                mOnWebListener.onWebTitle(mWebView.getTitle());
            }
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, final String url) {
            String urlDecode;
            try {
                // The decoded form is only used for the checks below; the raw url is what gets
                // loaded. Decoding errors, such as a stray "%", fall back to the raw string.
                urlDecode = URLDecoder.decode(url, StandardCharsets.UTF_8.displayName());
            } catch (Exception e) {
                urlDecode = url;
            }

            if (!checkUrlInvalid(urlDecode)) {
                // http(s) links stay in this WebView, and returning true tells the WebView the
                // navigation has been handled.
                view.loadUrl(url);
                return true;
            }

            if (urlDecode.startsWith("CarlJK://event=")) {
                urlDecode = urlDecode.replace("CarlJK://event=", "");
                if (!TextUtils.isEmpty(urlDecode) && isAppPage()) {
                    BaseDataSynEvent.send(1002, urlDecode);
                }
                return true;
            }

            // Other schemes, such as tel: or mailto:, are left to the WebView's default handling.
            return false;
        }

        @Override
        public boolean shouldOverrideKeyEvent(android.webkit.WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            NLog.e(TAG, "[加载出错]--->" + description);
            // Hides the progress bar and sets the fixed title text so the bar doesn't show a stale
            // title.
            setProgress(100);
            if (mOnWebListener != null) {
                mOnWebListener.onWebTitle("提示");
            }
        }
    };

    /**
     * WebChromeClient
     */
    private final WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(android.webkit.WebView webView, String title) {
            if (mOnWebListener != null) {
                mOnWebListener.onWebTitle(title);
            }
            super.onReceivedTitle(webView, title);
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            // Progress runs 0 to 100; at 100 the bar is hidden.
            setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, final JsResult result) {
            // The alert becomes a toast and is confirmed at once, so the page's alert() returns
            // without waiting for the user.
            PLToast.showSimple(mActivity, message);
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message, final JsResult result) {
            final PLDialogTips mDialog = new PLDialogTips(mActivity, message);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setBtnOkText("确定");
            // OK confirms, so the page's confirm() returns true; dismissal is wired to cancel,
            // which covers closing the dialog without OK.
            mDialog.setOnClickOK(dialog -> result.confirm());
            mDialog.setOnDismissListener(dialog -> result.cancel());
            mDialog.show();
            return true;
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            final PLDialogInput mDialog = new PLDialogInput(mActivity);
            mDialog.setTitle(message);
            mDialog.setTitleSub("请输入");
            mDialog.setCanceledOnTouchOutside(false);
            // objects[1] is taken as the entered text and returned to the page's prompt();
            // dismissal cancels, giving the page null.
            mDialog.setCallback(objects -> result.confirm((String) objects[1]));
            mDialog.setOnDismissListener(dialog -> result.cancel());
            mDialog.show();
            return true;
        }

        @Override
        public void onCloseWindow(android.webkit.WebView window) {
            super.onCloseWindow(window);
        }
    };

    /**
     * Values of 100 or more hide the bar; lower values show it at that level, e.g. 35 shows it 35%
     * full.
     */
    private void setProgress(int progress) {
        if (progress >= 100) {
            mProgress.setVisibility(GONE);
        } else {
            mProgress.setVisibility(VISIBLE);
            mProgress.setProgress(progress);
        }
    }
}
