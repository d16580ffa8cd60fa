/*
 * Developer screen that fires single API calls from buttons in its layout. A tapped button's tag
 * selects a request code, and onClickApi shows a loading dialog and queues the request. The base
 * class then runs doInBackground with that code, and the code picks which call to make. onSuccess
 * closes the dialog before the base class handles the result.
 */
package jk.together.module.dev;

import android.os.Bundle;
import android.view.View;

import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpRequestOSS;
import com.welrotro.pldialog.PLDialogLoadTxt;

import jk.together.R;
import jk.together.http.ApiAliyun;
import jk.together.http.ApiBase;
import jk.together.storage.LearnPreferences;

public class DevApiTestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_api_test_activity);
    }

    public void onClickApi(View view) {
        // The tag must be a numeric string; for example, tag "104" fetches commodities. A missing
        // or non-numeric tag makes parseInt throw before any dialog work matters.
        String tag = (String) view.getTag();
        PLDialogLoadTxt.show(mContext, "调用中...", false);
        request(Integer.parseInt(tag));
    }

    @Override
    public Object doInBackground(int requestCode, String parser) throws HttpException {
        // Codes 101 and 201 run their call but do not return its result, so they fall through to
        // the superclass value, just as any unmatched code does.
        if (requestCode == 101) {
            ApiBase.getOption();
        } else if (requestCode == 102) {
            return ApiBase.uploadDevice();
        } else if (requestCode == 103) {
            return ApiBase.getUserInfo();
        } else if (requestCode == 104) {
            return ApiBase.getCommodity();
        } else if (requestCode == 105) {
            return ApiBase.updateUser("city_", LearnPreferences.getCityChoose());
        } else if (requestCode == 106) {
            return ApiBase.checkAppUpdate();
        } else if (requestCode == 201) {
            HttpRequestOSS.getInstance().initOss();
        } else if (requestCode == 202) {
            return ApiAliyun.sendVerifyMsg("13000000000", 1);
        }
        return super.doInBackground(requestCode, parser);
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        // Closes the dialog that onClickApi opened, so it does not stay up once the request has
        // succeeded.
        PLDialogLoadTxt.dismiss(mContext);
        super.onSuccess(requestCode, data);
    }

    @Override
    public void onFailure(int requestCode, int stateCode, Object data) {
        super.onFailure(requestCode, stateCode, data);
    }
}
