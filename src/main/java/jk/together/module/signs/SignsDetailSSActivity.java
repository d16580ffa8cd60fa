/*
 * Shows a title in the action bar and an HTML fragment in a WebView, both passed in as intent
 * extras.
 */
package jk.together.module.signs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.jk.module.library.common.view.BaseActivity;

import jk.together.R;

public class SignsDetailSSActivity extends BaseActivity {
    public static void start(Context context, String title, String text) {
        Intent intent = new Intent();
        intent.setClass(context, SignsDetailSSActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signs_detail_ss_activity);
        Bundle bundle = getIntent().getExtras();
        String text = "";
        // Without extras the title is never set and the page renders an empty html element.
        if (bundle != null) {
            String title = bundle.getString(Intent.EXTRA_TITLE, "");
            text = bundle.getString(Intent.EXTRA_TEXT, "");
            setActionBarTitle(title);
        }
        WebView mWebview = findViewById(R.id.content);
        // The fragment is wrapped in html tags and given the signs_jjss asset folder as its base
        // URL, so relative image or style references inside it load from that folder.
        mWebview.loadDataWithBaseURL("file:///android_asset/signs/signs_jjss/", "<html>" + text + "</html>", "text/html", "utf-8", null);

    }
}
