/*
 * Wraps a WebView with a progress bar and a retry button, and passes page events and script calls
 * on to the hosting screen. setActivity must run before pages load: it configures the settings,
 * installs the two clients below and registers CarlScriptInterface for page scripts. The page
 * callbacks keep webUrl current, toggle the progress bar and the error button, and forward titles
 * and URLs to the WebInterface listener. Script calls go to the PaySuccessListener, to the
 * listener's share hook, to App.jumpToActivity or to MyHandler, which moves reload and load
 * requests onto the thread that built the view.
 */
package jk.together.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.web.WebInterface;
import com.jk.module.library.http.network.HttpUtils;
import com.welrotro.pldialog.PLDialogInput;
import com.welrotro.pldialog.PLDialogTips;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import jk.together.App;
import jk.together.R;

@SuppressWarnings("unused")
public class CarlWebView extends ConstraintLayout {

    private WebView mWebView;
    private ProgressBar mProgress;
    private Button btnNetErr;
    /**
     * Last address given to loadUrl or seen at an http page start or finish; the retry button
     * reloads it and getUrl returns it.
     */
    private String webUrl;
    private PaySuccessListener mPaySuccessListener;
    private WebInterface mOnWebListener;
    /**
     * Set only by setActivity; dialogs, toasts, finish and intent launches from the script
     * callbacks all use it, so setActivity has to run first.
     */
    private Activity mActivity;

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
        // Inflates the layout into this view; the retry button reloads webUrl until setError
        // replaces its listener.
        inflate(context, R.layout.view_webview, this);
        mWebView = findViewById(R.id.webview_webview);
        mProgress = findViewById(R.id.webview_progress);
        btnNetErr = findViewById(R.id.webview_err);
        btnNetErr.setOnClickListener(onClickReload);
    }

    /**
     * 设置支付监听
     *
     * @param paySucListener 回调
     */
    public void setPaySuccessListener(PaySuccessListener paySucListener) {
        mPaySuccessListener = paySucListener;
    }

    /**
     * 设置支持的Activity
     *
     * @param activity activity
     */
    public void setActivity(Activity activity) {
        setActivity(activity, false);
    }

    /**
     * 设置支持的Activity
     *
     * @param activity activity
     * @param isCache  是否缓存
     */
    public void setActivity(Activity activity, boolean isCache) {
        mActivity = activity;
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        mWebSettings.setJavaScriptEnabled(true); // 支持JS
        mWebSettings.setSupportZoom(false); // 是否设置缩放
        mWebSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        // With isCache true, cached copies are used even when stale, and the network is used only
        // when nothing is cached.
        mWebSettings.setCacheMode(isCache? WebSettings.LOAD_CACHE_ELSE_NETWORK: WebSettings.LOAD_DEFAULT); // 缓存模式
        String userAgent = mWebSettings.getUserAgentString();
        // Appends a marker to the default user agent so that served pages can recognise this
        // client from the request header.
        mWebSettings.setUserAgentString(userAgent + "; CARL_ANDROID_111251"); // AndroidApp User Agent
        mWebSettings.setAllowFileAccess(true);//设置可以访问文件
        mWebSettings.setAppCacheEnabled(true);//设置HTML5 Application Cache缓存
        mWebSettings.setDatabaseEnabled(true);
        mWebView.requestFocus();
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        // Exposes CarlScriptInterface to page scripts as window.CarlWebApi; only methods marked
        // @JavascriptInterface can be called from scripts.
        mWebView.addJavascriptInterface(new CarlScriptInterface(), "CarlWebApi");
    }

    public void setOnWebListener(WebInterface mOnWebListener) {
        this.mOnWebListener = mOnWebListener;
    }

    private final WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Any address not starting with http skips all bookkeeping, so webUrl, the error
            // button and the listener keep their previous state.
            if (checkUrlInvalid(url)) {
                super.onPageStarted(view, url, favicon);
                NLog.d("WebView", "onPageStarted--->无效的url：" + url);
                return;
            }
            NLog.i("WebView", "onPageStarted--->" + url);
            webUrl = url;
            super.onPageStarted(view, url, favicon);
            mWebView.setVisibility(VISIBLE);
            btnNetErr.setVisibility(INVISIBLE);
            // Shows the bar at zero until onProgressChanged takes over.
            setProgress(0);
            if (null != mOnWebListener) {
                mOnWebListener.onResultUrl(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (checkUrlInvalid(url)) {
                super.onPageFinished(view, url);
                NLog.d("WebView", "onPageFinished--->无效的url：" + url);
                return;
            }
            webUrl = url;
            super.onPageFinished(view, url);
            setProgress(100);
            // The title can still be null at this point, in which case the listener is not told.
            if (null != mWebView.getTitle() && null != mOnWebListener) {
                mOnWebListener.onWebTitle(mWebView.getTitle());
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * 当WebView得url发生改变时回调
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Those two app schemes are handed to whatever activity handles them; if none
                // does, startActivity throws and returning false lets the WebView try the URL
                // itself.
                if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getContext().startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            String decodedUrl;
            try {
                // Decoding lets an encoded link such as CarlJK%3A%2F%2Fevent%3Dabc match the
                // prefix check below; on a malformed escape the raw URL is used instead.
                decodedUrl = URLDecoder.decode(url, "UTF-8");
            } catch (Exception e) {
                decodedUrl = url;
            }
            if (checkUrlInvalid(decodedUrl)) {
                if (decodedUrl.startsWith("CarlJK://event=")) {//处理跳转事件
                    String target = decodedUrl.replace("CarlJK://event=", "");
                    if (!TextUtils.isEmpty(target)) {
                        App.jumpToActivity(target);
                    }
                    return true;
                }
            } else {
                // http pages are loaded with the original, still-encoded URL and reported as
                // handled.
                view.loadUrl(url);
                return true;
            }
            return false;
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any reported load error hides the page, shows the retry button with the reload
            // listener restored in case setError replaced it, completes the progress and shows a
            // generic title.
            mWebView.setVisibility(INVISIBLE);
            btnNetErr.setVisibility(VISIBLE);
            btnNetErr.setOnClickListener(onClickReload);
            setProgress(100);
            if (null != mOnWebListener) {
                mOnWebListener.onWebTitle("提示");
            }
        }
    };

    private final WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (null != mOnWebListener) {
                mOnWebListener.onWebTitle(title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // setProgress hides the bar once the value reaches 100.
            setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        // window.alert
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            NLog.i("info", "onJsAlert url=" + url + ";message=" + message);
            // Alerts become a short toast and are confirmed at once, so the script does not wait
            // for the user.
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            result.confirm();
            return true;
        }

        // window.confirm
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            PLDialogTips mPLDialogTips = new PLDialogTips(mActivity, message);
            mPLDialogTips.setCanceledOnTouchOutside(false);
            mPLDialogTips.setBtnOkText("确定");
            // OK confirms the script's confirm() call, and any dismissal of the dialog reports
            // cancel.
            mPLDialogTips.setOnClickOK(v -> result.confirm());
            mPLDialogTips.setOnDismissListener(dialog -> result.cancel());
            mPLDialogTips.show();
            return true;
        }

        // window.prompt
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            PLDialogInput mPLDialogInput = new PLDialogInput(mActivity, message, "确定");
            mPLDialogInput.setCanceledOnTouchOutside(false);
            // The callback's second argument is taken as the entered text and returned to the
            // script's prompt().
            mPLDialogInput.setCallback(args -> result.confirm((String) args[1]));
            mPLDialogInput.setOnDismissListener(dialog -> result.cancel());
            mPLDialogInput.show();
            return true;
        }

        @Override
        public void onCloseWindow(WebView w) {
            super.onCloseWindow(w);
        }

    };

    /**
     * 支付结果监听
     */
    public interface PaySuccessListener {
        /**
         * Called from CarlScriptInterface when a page script reports the payment outcome, so it
         * runs on the WebView's script thread and not on the UI thread.
         */
        void paySuccess();

        void payCancel();
    }

    /**
     * 获取链接
     *
     * @return s
     */
    public String getUrl() {
        return webUrl;
    }

    /**
     * 获取title
     *
     * @return s
     */
    public String getWebTitle() {
        return mWebView.getTitle();
    }

    /**
     * Created together with the view, so it is bound to the looper of the thread that constructed
     * the view.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Holds the view weakly so queued messages do not keep a discarded view alive; messages that
     * arrive after it is collected are dropped.
     */
    private static class MyHandler extends android.os.Handler {
        private final WeakReference<CarlWebView> mWeb;
        /**
         * Message codes shared with CarlScriptInterface: 11 loads msg.obj as a URL and 12 reloads
         * the current page.
         */
        private final int MSG_LOAD_URL = 11, MSG_RELOAD = 12;

        MyHandler(CarlWebView webView) {
            mWeb = new WeakReference<>(webView);
        }

        @Override
        public void handleMessage(Message msg) {
            CarlWebView mWebView = mWeb.get();
            if (null == mWebView) return;
            if (msg.what == MSG_LOAD_URL) {
                mWebView.mWebView.loadUrl((String) msg.obj);
            } else if (msg.what == MSG_RELOAD) {
                mWebView.mWebView.reload();
            }
        }
    }


    /**
     * Methods here are called by page scripts through window.CarlWebApi on a WebView background
     * thread, so calls that touch the WebView go through mHandler.
     */
    private class CarlScriptInterface {
        /**
         * 支付成功
         */
        @JavascriptInterface
        public void paySuccess() {
            if (null != mPaySuccessListener) {
                mPaySuccessListener.paySuccess();
            }
        }

        /**
         * 支付失败
         */
        @JavascriptInterface
        public void payCancel() {
            if (null != mPaySuccessListener) {
                mPaySuccessListener.payCancel();
            }
        }

        /**
         * android调用
         * 分享
         *
         * @param title  标题
         * @param desc   描述
         * @param url    链接
         * @param imgUrl 图标
         */
        @JavascriptInterface
        public void Share(String title, String desc, String url, String imgUrl) {
            // Share requests without a URL are ignored; title, desc and imgUrl are passed on as
            // they are.
            if (TextUtils.isEmpty(url)) return;
            if (null != mOnWebListener) {
                mOnWebListener.onShare(title, desc, url, imgUrl);
            }
        }

        /**
         * android调用
         * h5刷新
         */
        @JavascriptInterface
        public void WebViewRefresh() {
            // Reloading is posted to the handler's thread rather than done on the script thread.
            mHandler.sendEmptyMessage(mHandler.MSG_RELOAD);
        }

        /**
         * android调用
         * 关闭h5页面
         */
        @JavascriptInterface
        public void WebViewFinish() {
            // Finishes the hosting screen directly, which needs setActivity to have been called.
            mActivity.finish();
        }

        /**
         * android调用
         * h5加载新得url
         *
         * @param url url
         */
        @JavascriptInterface
        public void WebViewLoadUrl(String url) {
            // Only addresses starting with http are queued; any other address is ignored without
            // notice.
            if(checkUrlInvalid(url)) return;
            mHandler.sendMessage(mHandler.obtainMessage(mHandler.MSG_LOAD_URL, url));
        }

        /**
         * android调用
         * 跳转
         *
         * @param target String
         */
        @JavascriptInterface
        public void JumpAppController(String target) {
            // The target goes to App.jumpToActivity with no empty check, unlike the CarlJK event
            // link path.
            App.jumpToActivity(target);
        }

        /**
         * android调用
         * 跳转
         *
         * @param url url
         */
        @JavascriptInterface
        public void JumpAppBrowser(String url) {
            if(checkUrlInvalid(url)) return;
            // Opens the http address in whatever external app handles ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mActivity.startActivity(intent);
        }

        /**
         * android调用
         * 在新的页面中加载url
         *
         * @param url url
         */
        @JavascriptInterface
        public void WebViewLoadUrlController(String url) {
            if(checkUrlInvalid(url)) return;
            // Opens the URL in a new WebActivity with sharing turned off.
            Intent intent = new Intent(mActivity, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("isShowShare", false);
            mActivity.startActivity(intent);
        }

        /**
         * 复制内容到剪贴板
         *
         * @param content content
         */
        @JavascriptInterface
        public void copyToClipboard(String content) {
            if (TextUtils.isEmpty(content)) return;
            // Empty text is skipped; otherwise the text is copied and a confirmation toast is
            // shown.
            Common.copyToClipboard(content);
            UtilToast.showSucc("已复制");
        }
    }

    private boolean checkUrlInvalid(String url) {
        return TextUtils.isEmpty(url) || !url.startsWith("http");
    }

    private final OnClickListener onClickReload = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Goes through loadUrl, so the network check runs again before retrying.
            loadUrl(webUrl);
        }
    };

    public void loadUrl(String url) {
        // Stored before the network check so that a later retry uses it; when the check fails, the
        // retry button is shown and the page's visibility is left as it was.
        webUrl = url;
        if(HttpUtils.isNetworkConnected(mActivity, true)) {
            mWebView.loadUrl(webUrl);
        }else {
            btnNetErr.setVisibility(VISIBLE);
            btnNetErr.setOnClickListener(onClickReload);
        }
    }

    public void setError(String txt, OnClickListener listener) {
        mWebView.setVisibility(INVISIBLE);
        btnNetErr.setVisibility(VISIBLE);
        // onReceivedError and loadUrl later put back the reload listener but not this text.
        btnNetErr.setText(txt);
        btnNetErr.setOnClickListener(listener);
    }


    public boolean goBack() {
        // Returns true only when there is no web history left, which tells the caller to close the
        // screen.
        if (mWebView.canGoBack() ) {
            mWebView.goBack();
            return false;//只是返回html层那个页面
        }
        return true;
    }

    public void reload() {
        mWebView.reload();
    }

    private void setProgress(int loadProgress) {
        // For example, 40 shows the bar at 40, while 100 or more hides it without updating its
        // value.
        if (loadProgress >= 100) {
            mProgress.setVisibility(GONE);
        } else {
            mProgress.setVisibility(VISIBLE);
            mProgress.setProgress(loadProgress);
        }
    }
}
