/*
 * Renders a single HTML fragment in a WebView. The fragment arrives under Intent.EXTRA_TEXT in the
 * arguments.
 */
package com.jk.module.base.module.signs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jk.module.base.R;
import com.jk.module.library.common.view.BaseFragment;

public class SignsDetailSSFragment extends BaseFragment {
  public static SignsDetailSSFragment newInstance(String content) {
    SignsDetailSSFragment fragment = new SignsDetailSSFragment();
    Bundle bundle = new Bundle();
    bundle.putString(Intent.EXTRA_TEXT, content);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.signs_detail_ss_fragment, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    String content = "";
    Bundle bundle = getArguments();
    if (bundle != null) {
      // If the arguments or the key are missing, content stays empty and the page renders as an
      // empty <html></html>.
      content = bundle.getString(Intent.EXTRA_TEXT,"");
    }
    WebView webView = view.findViewById(R.id.content);
    // The base URL points at the signs_jjss asset folder, so relative references in the content
    // resolve there. The content is wrapped in <html> tags with no head or body added.
    webView.loadDataWithBaseURL("file:///android_asset/signs/signs_jjss/", "<html>"+content+"</html>", "text/html", "utf-8", null);
  }
}
