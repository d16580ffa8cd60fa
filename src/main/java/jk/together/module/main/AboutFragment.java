package jk.together.module.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.VersionResponse;
import com.welrotro.pldialog.PLDialogLoadTxt;

import jk.together.R;
import jk.together.module.web.WebActivity;

/**
 * 关于我们
 */
public class AboutFragment extends BaseFragment{

    /**
     * Request code that ties the update check's request to its branches in doInBackground,
     * onSuccess and onFailure, so it must differ from any other code this fragment requests.
     */
    private final int api_check_update_app = 180;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        ((TextView)view.findViewById(R.id.about_version)).setText("v1.7.1(Build:111251)");
        ((TextView)view.findViewById(R.id.about_copyright)).setText(getString(R.string.app_copyright, UtilTime.yyyy()));

        view.findViewById(R.id.btn_protocol).setOnClickListener(clicked -> WebActivity.start(BaseAction.getOSSPath() + "jk/html/protocol.html", false));
        view.findViewById(R.id.btn_privacy).setOnClickListener(clicked -> WebActivity.start(BaseAction.getOSSPath() + "jk/html/privacy.html", false));

        view.findViewById(R.id.about_logo).setOnLongClickListener(clicked -> {
            PLDialogLoadTxt.show(mContext, "请稍候...", true);
            request(api_check_update_app);
            // Returning false leaves the long press unconsumed, so the view may still treat the
            // release as a normal click.
            return false;
        });
        return view;
    }

    @Override
    public Object doInBackground(int what, String methodName) throws HttpException {
        if (what == api_check_update_app) {
            return ApiBase.checkAppUpdate(1);
        }
        return super.doInBackground(what, methodName);
    }

    @Override
    public void onSuccess(int what, Object result) {
        if (what == api_check_update_app) {
            PLDialogLoadTxt.dismiss(mContext);
            VersionResponse response = (VersionResponse) result;
            if (response.isSucc()) {
                new UpdateDialog(mContext, response.getData(),true).show();
            } else {
                UtilToast.showSucc("已经是最新版本啦~");
            }
        }
        super.onSuccess(what, result);
    }

    @Override
    public void onFailure(int what, int errCode, Object result) {
        // A failed check closes the loading dialog and shows the same toast as an unsuccessful
        // response, and it is not passed to the base handler, while other codes are.
        if (what == api_check_update_app) {
            PLDialogLoadTxt.dismiss(mContext);
            UtilToast.showSucc("已经是最新版本啦~");
        } else {
            super.onFailure(what, errCode, result);
        }
    }
}
