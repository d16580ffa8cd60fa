package jk.together.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.ui.web.WebActivity;

import jk.together.R;

/**
 * 关于、协议界面
 */
public class AboutFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_about, container, false);

        TextView about_version = root.findViewById(R.id.about_version);
        // Shows the version name followed by the build code; for example name 2.1 and code 21 give
        // "v2.1(Build:21)".
        about_version.setText("v" + Common.thisVersionName() + "(Build:" + Common.thisVersionCode() + ")");

        TextView about_copyright = root.findViewById(R.id.about_copyright);
        // The year returned by UtilTime.yyyy() fills the placeholder of the app_copyright string.
        about_copyright.setText(getString(R.string.app_copyright, UtilTime.yyyy()));

        //用户协议
        root.findViewById(R.id.btn_protocol).setOnClickListener(v -> WebActivity.start(JKUtils.getUrlProtocol()));

        //隐私政策
        root.findViewById(R.id.btn_privacy).setOnClickListener(v -> WebActivity.start(JKUtils.getUrlPrivacy()));

        //推送设置
        root.findViewById(R.id.btn_setting_push).setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.SETTING_PUSH, "推送设置"));

        //隐私设置
        root.findViewById(R.id.btn_setting_privacy).setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.SETTING_PRIVACY, "隐私设置"));

        AppCompatImageView about_logo = root.findViewById(R.id.about_logo);
        about_logo.setOnLongClickListener((v) -> {
            //长按查看版本更新
            SendApiController.getInstance().checkAppUpdate(mContext, 1);
            // Returning false leaves the long press unconsumed, so it does not block other
            // handling of that gesture on the logo.
            return false;
        });

        return root;
    }


}
