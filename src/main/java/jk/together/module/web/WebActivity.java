/*
 * Hosts CarlWebView in a screen of its own: start builds an intent carrying url and isShowShare,
 * onCreate wires the view to this activity, and both onCreate and onNewIntent load the intent's
 * url. Titles for the action bar and share requests arrive through WebInterface, and payment
 * results reported by page scripts close the screen. The back key walks the web history first and
 * finishes only when none is left.
 */
package jk.together.module.web;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.common.web.WebInterface;
import com.jk.module.library.ui.ViewActionBar;

import jk.together.App;
import jk.together.R;
import jk.together.common.DataSynEvent;

import org.greenrobot.eventbus.EventBus;

public class WebActivity extends BaseActivity implements WebInterface{
    private ViewActionBar mViewActionBar;
    private CarlWebView mWebView;
    public static void start(String url) {
        start(url, false);
    }

    public static void start(String url, boolean isShowShare) {
        Intent intent = new Intent(App.getContext(), WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isShowShare", isShowShare);
        // NEW_TASK is needed because the application context, not an activity, starts the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mViewActionBar = findViewById(R.id.mViewActionBar);
        mWebView = findViewById(R.id.mCarlWebView);
        initWebView();
        handlerBundle(getIntent());
    }

    private void initWebView() {
        mWebView.setActivity(this);
        mWebView.setOnWebListener(this);
        // 软键盘弹出时滚动页面，避免输入框被遮挡
        mWebView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = getWindow().getDecorView().getHeight();
            // Example: screen height 2000, visible bottom 1200 and web view bottom 1900 give
            // 2000-1200-100 = 700, so the page scrolls up by the keyboard's overlap; a negative
            // result is clamped to 0.
            int keyheight = screenHeight - r.bottom - (screenHeight - mWebView.getBottom());
            mWebView.scrollTo(0, Math.max(keyheight, 0));
        });
        mWebView.setPaySuccessListener(new CarlWebView.PaySuccessListener() {
            @Override
            public void paySuccess() {
                // Notifies other screens through EventBus, then shows a toast and closes.
                EventBus.getDefault().post(new DataSynEvent(121));
                UtilToast.showSucc("支付成功");
                finish();
            }

            @Override
            public void payCancel() {
                UtilToast.showSucc("支付失败");
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Loads the new intent's url into the existing page.
        handlerBundle(intent);
        super.onNewIntent(intent);
    }

    private void handlerBundle(Intent intent) {
        getIntent().getBooleanExtra("isShowShare", false);
        String url = intent.getStringExtra("url");
        mWebView.loadUrl(url);
    }

    @Override
    public void onResultUrl(String url) {
    }

    @Override
    public void onWebTitle(String title) {
        mViewActionBar.setTitle(title);
    }

    @Override
    public void onShare(String title, String desc, String url, String imgUrl) {
        // Share requests arrive from the script thread, so the work is moved to the UI thread.
        runOnUiThread(() -> share(title, desc, url, imgUrl));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key acts, and it is consumed whether the page went
        // back or the activity finished.
        if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
            if(mWebView.goBack()){
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void share(String title, String desc, String url, String imgUrl) {
    }




}
