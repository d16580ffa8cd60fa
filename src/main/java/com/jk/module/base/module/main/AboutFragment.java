package com.jk.module.base.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jk.module.base.R;
import com.jk.module.base.module.login.dialog.DialogPraiseJump;
import com.jk.module.library.ui.web.WebActivity;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.utils.UtilToastImage;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.VersionResponse;
import com.jk.module.library.ui.ViewButtonLine;
import com.welrotro.pldialog.PLDialogLoadTxt;

public class AboutFragment extends BaseFragment {

    /**
     * Request code used to recognise this fragment's update check in doInBackground, onSuccess and
     * onFailure.
     */
    private final int api_check_update_app = 180;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        TextView textVersion = view.findViewById(R.id.about_version);
        // For version name 1.2.0 and code 42 this shows "v1.2.0(Build:42)".
        textVersion.setText("v" + Common.thisVersionName() + "(Build:" + Common.thisVersionCode() + ")");

        TextView tvCopyright = view.findViewById(R.id.about_copyright);
        tvCopyright.setText(getString(R.string.app_copyright, UtilTime.yyyy()));

        view.findViewById(R.id.btn_protocol).setOnClickListener(v -> WebActivity.start(JKUtils.getUrlProtocol()));
        view.findViewById(R.id.btn_privacy).setOnClickListener(v -> WebActivity.start(JKUtils.getUrlPrivacy()));

        view.findViewById(R.id.btn_like).setOnClickListener(v -> {
            Intent intent = Common.jumpToMarket();
            // A null intent means no market app can be opened, so an image hint is shown instead
            // of the confirmation dialog.
            if (intent == null) {
                UtilToastImage toast = new UtilToastImage(getContext(), R.mipmap.bg_comment_tips);
                toast.show();
            } else {
                DialogPraiseJump praiseDialog = new DialogPraiseJump(getContext(), (dialog, which) -> startActivity(intent));
                praiseDialog.show();
            }
        });

        // The recommendation page takes its title from the tapped button's text.
        view.findViewById(R.id.btn_recommend).setOnClickListener(v -> CommLayoutActivity.start(EnumLayoutType.RECOMMEND, ((ViewButtonLine) v).getText()));

        view.findViewById(R.id.about_logo).setOnLongClickListener(v -> {
            PLDialogLoadTxt.show(mContext, "请稍候...", true);
            request(api_check_update_app);
            // Returning false leaves the long press unconsumed.
            return false;
        });

        return view;
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == api_check_update_app) {
            return ApiBase.checkAppUpdate(1);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == api_check_update_app) {
            PLDialogLoadTxt.dismiss(mContext);
            VersionResponse response = (VersionResponse) result;
            // Only a successful response opens the update dialog; any other response is treated as
            // no update available.
            if (response.isSucc()) {
                UpdateDialog updateDialog = new UpdateDialog(mContext, response.getData(), true);
                updateDialog.show();
            } else {
                UtilToast.showSucc("已经是最新版本啦~");
            }
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (requestCode == api_check_update_app) {
            PLDialogLoadTxt.dismiss(mContext);
            UtilToast.showSucc("已经是最新版本啦~");
            // Returning here keeps this request's failure from reaching the superclass handler.
            return;
        }
        super.onFailure(requestCode, state, result);
    }
}
