/*
 * Wraps a WebView, a progress bar and a retry button in a ConstraintLayout that loads pages and
 * bridges them to the app. Callers call setActivity first, because it configures the settings,
 * installs both clients and registers the CarlWebApi bridge, and because loadUrl passes the
 * activity to the network check. The WebViewClient copies the current URL into webUrl, drives the
 * progress bar and forwards URL and title to the WebInterface listener. The WebChromeClient turns
 * JavaScript alerts, confirms and prompts into app dialogs. Bridge calls act only while isAppPage
 * holds, and those that touch the WebView are posted to the main thread through MyHandler.
 */
package com.jk.module.base.module.web;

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
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.library.R;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.web.WebInterface;
import com.jk.module.library.http.network.HttpUtils;
import com.welrotro.pldialog.PLDialogInput;
import com.welrotro.pldialog.PLDialogPhotoPreview;
import com.welrotro.pldialog.PLDialogTips;
import com.welrotro.pldialog.PLToast;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;

public class CarlWebView extends ConstraintLayout {
    private final String TAG = "CarlWebView";
    private WebView mWebView;
    private Activity mActivity;
    private ProgressBar mProgress;
    private Button btnNetErr;
    private WebInterface mOnWebListener;
    /**
     * Address of the current page: set by loadUrl, overwritten on each page start or finish whose
     * URL starts with http, and reused by the retry button.
     */
    private String webUrl;
    private String appHost;//app 打开的页面的域名，只有它的页面能调用 CarlWebApi

    public CarlWebView(Context context) {
        super(context);
        initView(context, null);
    }

    public CarlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CarlWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_webview, this);
        mWebView = findViewById(R.id.webview_webview);
        mProgress = findViewById(R.id.webview_progress);
        btnNetErr = findViewById(R.id.webview_err);
        // The retry button is shown by loadUrl when there is no network; it calls loadUrl again
        // with the last known webUrl, which also recomputes appHost from that URL.
        btnNetErr.setOnClickListener(v -> {
            loadUrl(webUrl);
        });
    }

    /**
     * @param activity 页面跳转的时候，当js调用Controller的时候必须传递当前页面上下文
     */
    public void setActivity(Activity activity) {
        // Defaults to LOAD_DEFAULT rather than LOAD_CACHE_ELSE_NETWORK.
        setActivity(activity, false);
    }

    /**
     * @param activity 页面跳转的时候，当js调用Controller的时候必须传递当前页面上下文
     * @param isCache  是否开启缓存
     */
    public void setActivity(Activity activity, boolean isCache) {
        this.mActivity = activity;
        // The user agent gets a suffix so pages can detect the app; for example, a version code of
        // 120 appends "; CARL_ANDROID_120" to the existing string.
        final WebSettings settings = mWebView.getSettings();
        //----有些地方使用的是http请求，https请求，混合加载会出现无法访问
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        //----与js交互，允许js脚本管理
        settings.setJavaScriptEnabled(true);
        //-----是否允许使用手势缩放
        settings.setSupportZoom(false);
        //-----支持LocaLStorage
        settings.setDomStorageEnabled(true);
        //----是否优先使用缓存
        settings.setCacheMode(isCache ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);
        //----显示网站标识
        settings.setUserAgentString(settings.getUserAgentString() + "; CARL_ANDROID_" + Common.thisVersionCode());
        //----允许访问文件
        settings.setAllowFileAccess(true);
        //----启用应用缓存
        settings.setAppCacheEnabled(true);
        //----启用数据库存储
        settings.setDatabaseEnabled(true);
        //---让webview获取焦点，防止键盘上下左右键不能用
        mWebView.requestFocus();
        //----处理js的对话框、网站标题、加载进度
        // ----如果不设置WebChromeClient()：不能支持js的alert弹窗
        mWebView.setWebChromeClient(mWebChromeClient);
        //----处理页面开始、结束加载的回调，以及请求、错误事件
        mWebView.setWebViewClient(mWebViewClient);

        //----暴露让html调用操作
        mWebView.addJavascriptInterface(new CarlScriptInterface(), "CarlWebApi");
    }

    /**
     * 设置监听回调
     */
    public void setOnWebListener(WebInterface listener) {
        // The listener may stay null; every callback site checks for null before calling it.
        mOnWebListener = listener;
    }

    /**
     * 检查url是否不可请求（为空或不是http开头）
     */
    private boolean checkUrlInvalid(String url) {
        return (TextUtils.isEmpty(url) || !url.startsWith("http"));
    }

    /**
     * 当前页面是否在 app 打开的页面的域名下（其他网站不能调用 CarlWebApi）
     */
    private boolean isAppPage() {
        // Compares the host of webUrl with the host captured by the last loadUrl call; navigations
        // inside the WebView update webUrl but not appHost, so once a link leads to another host
        // this returns false.
        return TextUtils.equals(Uri.parse(webUrl).getHost(), appHost);
    }

    /**
     * 获取本地储存的webUrl
     *
     * @return String-webUrl
     */
    public String getUrl() {
        return webUrl;
    }

    /**
     * 获取webTitle
     *
     * @return String-mWebView.getTitle()
     */
    public String getWebTitle() {
        return mWebView.getTitle();
    }

    /**
     * 允许外部使用加载网络资源
     */
    public void loadUrl(String webUrl) {
        this.webUrl = webUrl;
        // appHost is set only here, and it fixes which host the bridge answers to until the next
        // call.
        appHost = Uri.parse(webUrl).getHost();
        // Without a connection nothing is loaded and only the retry button is made visible.
        if (HttpUtils.isNetworkConnected(mActivity, true)) {
            mWebView.loadUrl(this.webUrl);
        } else {
            btnNetErr.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 允许外部调用webView执行返回上一页或者关闭当前页面
     * 建议在调用的地方使用：
     * public void onBackPressed() {
     * if (mCarlWebView.goBack()) {
     * super.onBackPressed();
     * }
     * }
     *
     * @return true表示webView已无法返回，可关闭当前页面
     */
    public boolean goBack() {
        // Returns false after stepping back in history, so the caller keeps the screen open; true
        // means no history is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 刷新
     */
    public void reload() {
        mWebView.reload();
    }

    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Moves reload and load requests from bridge calls, which run off the main thread, onto the
     * main looper. It holds the view only weakly, so a queued message does not keep a discarded
     * view alive.
     */
    private static class MyHandler extends Handler {
        private final int MSG_LOAD_URL = 11;
        private final int MSG_RELOAD = 12;
        private final WeakReference<CarlWebView> mWeb;

        MyHandler(CarlWebView web) {
            super(Looper.getMainLooper());
            mWeb = new WeakReference<>(web);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the view has already been collected, the message is dropped.
            CarlWebView web = mWeb.get();
            if (web == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_URL:
                    web.mWebView.loadUrl((String) msg.obj);
                    break;
                case MSG_RELOAD:
                    web.mWebView.reload();
                    break;
            }
        }
    }

    /**
     * //----------处理WebView各种事件
     */
    private final WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Non-http starts, such as custom-scheme URLs, are only logged and change neither
            // webUrl, the progress bar nor the listener.
            if (checkUrlInvalid(url)) {
                super.onPageStarted(view, url, favicon);
                NLog.d(TAG, "onPageStarted--->无效的url：" + url);
                return;
            }
            NLog.i(TAG, "onPageStarted--->" + url);
            // Each http start becomes the current page, which isAppPage and the retry button later
            // read.
            webUrl = url;
            super.onPageStarted(view, url, favicon);
            // Hides a retry button left over from an offline attempt and shows the bar at zero.
            mWebView.setVisibility(View.VISIBLE);
            btnNetErr.setVisibility(View.INVISIBLE);
            setProgress(0);
            if (mOnWebListener != null) {
                mOnWebListener.onResultUrl(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (checkUrlInvalid(url)) {
                super.onPageFinished(view, url);
                NLog.d(TAG, "onPageFinished--->无效的url：" + url);
                return;
            }
            webUrl = url;
            super.onPageFinished(view, url);
            setProgress(100);
            // The title is also forwarded by onReceivedTitle, so the listener may receive the same
            // title twice.
            if (mWebView.getTitle() != null && mOnWebListener != null) {
                mOnWebListener.onWebTitle(mWebView.getTitle());
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 跳转拦截处理
            String newUrl = url;
            try {
                newUrl = URLDecoder.decode(url, "UTF-8");
            } catch (Exception e) {
                // 解码失败时使用原始url
            }
            if (checkUrlInvalid(newUrl)) {
                //----如果是EVENT
                if (newUrl.startsWith("CarlJK://event=")) {
                    String event = newUrl.replace("CarlJK://event=", "");
                    if (!TextUtils.isEmpty(event) && isAppPage()) {
                        EnumLayoutType.jump(event);
                    }
                    // Event URLs are always consumed, even when ignored, so the WebView never
                    // tries to open the custom scheme.
                    return true;
                }
                // Other non-http URLs are left to the WebView's default handling.
                return false;
            } else {
                //---load a url
                view.loadUrl(url);
                // http URLs are loaded into this same WebView using the original undecoded URL,
                // and are reported as handled.
                return true;
            }
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            NLog.e(TAG, "[加载出错]--->" + description);
            // A failed load hides the progress bar and replaces the listener's title with a fixed
            // prompt text; webUrl is not changed here.
            setProgress(100);
            if (mOnWebListener != null) {
                mOnWebListener.onWebTitle("提示");
            }
        }
    };
    /**
     * 处理js的三种弹框以及webview的进度回调
     * <p>
     * 其实WebViewClient与WebChromeClient:一个主要帮WebView处理各种通知、请求事件，另一个主要辅助WebView处理Javascript的对话框，网站图标，网站标题等等
     */
    private final WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mOnWebListener != null) {
                mOnWebListener.onWebTitle(title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Values 0 to 99 show the bar at that value, and 100 hides it.
            setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts become a toast and are confirmed at once, so the page script continues
            // without waiting for the user.
            PLToast.showSimple(mActivity, message);
            result.confirm();// 对应的JsPromptResult也有confirm和cancel方法。
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // The OK button confirms the result and dismissing the dialog cancels it.
            PLDialogTips dialog = new PLDialogTips(mActivity, message);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setBtnOkText("确定");
            dialog.setOnClickOK(vv -> result.confirm());
            dialog.setOnDismissListener(dialog1 -> {
                result.cancel();
            });
            dialog.show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            // On the callback, the entered text is returned to the script's prompt(); dismissing
            // the dialog cancels it, which the script sees as null.
            PLDialogInput dialog = new PLDialogInput(mActivity);
            dialog.setTitle(message);
            dialog.setTitleSub("请输入");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCallback(args -> {
                // The cast requires the dialog to pass a String as args[1].
                String responseValue = (String) args[1];
                result.confirm(responseValue);
            });
            dialog.setOnDismissListener(dialog1 -> {
                result.cancel();
            });
            dialog.show();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }
    };

    /**
     * 设置进度条，以及进度监听
     */
    private void setProgress(int progress) {
        // Values of 100 or more, such as the 100 sent from onPageFinished, hide the bar instead of
        // setting it; lower values make it visible.
        if (progress >= 100) {
            mProgress.setVisibility(GONE);
        } else {
            mProgress.setVisibility(VISIBLE);
            mProgress.setProgress(progress);
        }
    }

    /**
     * Methods exposed to page scripts as CarlWebApi.<name>. Each one first checks isAppPage and
     * returns silently otherwise, and some also reject empty or non-http arguments.
     */
    private class CarlScriptInterface {
        @JavascriptInterface
        public void Share(String title, String subTitle, String url) {
            if (!isAppPage() || TextUtils.isEmpty(url)) {
                return;
            }
            if (mOnWebListener != null) {
                mOnWebListener.onShare(title, subTitle, url);
            }
        }

        @JavascriptInterface
        public void WebViewRefresh() {
            if (!isAppPage()) {
                return;
            }
            // The reload is posted through the handler because bridge calls arrive on a background
            // thread, not on the main thread.
            mHandler.sendEmptyMessage(mHandler.MSG_RELOAD);
        }

        @JavascriptInterface
        public void WebViewFinish() {
            if (!isAppPage()) {
                return;
            }
            // Requires setActivity to have been called, since mActivity is otherwise null.
            mActivity.finish();
        }

        @JavascriptInterface
        public void WebViewLoadUrl(String url) {
            if (!isAppPage() || checkUrlInvalid(url)) {
                return;
            }
            // The URL travels as the message object and is loaded straight into the WebView
            // without going through loadUrl, so appHost stays the same.
            mHandler.sendMessage(mHandler.obtainMessage(mHandler.MSG_LOAD_URL, url));
        }

        @JavascriptInterface
        public void JumpAppController(String sign) {
            if (!isAppPage()) {
                return;
            }
            // The sign is passed to EnumLayoutType.jump as given, with no empty check, unlike the
            // event path in shouldOverrideUrlLoading.
            EnumLayoutType.jump(sign);
        }

        @JavascriptInterface
        public void JumpAppBrowser(String url) {
            if (!isAppPage() || checkUrlInvalid(url)) {
                return;
            }
            // Opens the http URL outside this WebView through an ACTION_VIEW intent started from
            // the hosting activity.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mActivity.startActivity(intent);
        }

        @JavascriptInterface
        public void WebViewLoadUrlController(String url) {
            if (!isAppPage() || checkUrlInvalid(url)) {
                return;
            }
            // Opens the URL in a new WebActivity rather than in this view.
            WebActivity.start(url, false);
        }

        @JavascriptInterface
        public void PhotoPreview(String url) {
            if (!isAppPage()) {
                return;
            }
            // The preview dialog is built on the UI thread because bridge calls arrive on another
            // thread.
            mActivity.runOnUiThread(() -> {
                PLDialogPhotoPreview dialog = new PLDialogPhotoPreview(mActivity, url);
                dialog.show();
            });
        }

        @JavascriptInterface
        public void copyToClipboard(String text) {
            if (!isAppPage() || TextUtils.isEmpty(text)) {
                return;
            }
            // Copies non-empty text only, then shows a success toast.
            Common.copyToClipboard(text);
            UtilToast.showSucc("已复制");
        }
    }
}
