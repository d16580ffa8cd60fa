/*
 * Binds an incoming text message and an optional action button whose kind comes from the item's
 * extra-button key, matched against YqjkUtil.FeedBackExtraBtn entries. Some button actions run
 * locally: opening a question in LearnActivity, or deleting and re-copying the question database.
 * The others start a request through AsyncTaskManager, which calls doInBackground with one of
 * three api codes and then onSuccess or onFailure. Those callbacks dismiss the loading dialog
 * shown at tap time and report by toast or dialog. The user-info path also updates UserPreferences
 * and posts a DataSynEvent when the membership date changes.
 */
package jk.together.module.feedback.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.db.DBBankManager;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.utils.YqjkUtil;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.UserAdvertisingResponse;
import com.jk.module.library.http.response.UserInfoResponse;
import com.jk.module.library.http.response.VersionResponse;
import com.jk.module.library.model.BeanAppFeedback;
import com.jk.module.library.model.BeanUserInfo;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLDialogTips;

import java.io.File;

import jk.together.R;
import jk.together.common.DataSynEvent;
import jk.together.module.learn.EnumLearnType;
import jk.together.module.learn.LearnActivity;
import jk.together.module.main.UpdateDialog;
import jk.together.storage.UserPreferences;

import org.greenrobot.eventbus.EventBus;

public class ViewHolderChatLeftMsg extends RecyclerView.ViewHolder implements OnDataListener {

    /**
     * Request codes sent to AsyncTaskManager and passed back to doInBackground and onSuccess,
     * where they choose the API call and the response cast.
     */
    private final int _api_getUserAdvertising = 18;
    private final int _api_check_update_app = 28;
    private final int _api_get_userinfo = 38;
    TextView tv_content;
    AppCompatButton btn_extra_option;
    /**
     * Created on the first request and reused for later requests from this holder.
     */
    private AsyncTaskManager mAsyncTaskManager;

    ViewHolderChatLeftMsg(View itemView) {
        super(itemView);
        tv_content = itemView.findViewById(R.id.tv_content);
        btn_extra_option = itemView.findViewById(R.id.btn_extra_option);
    }

    void setData(BeanAppFeedback info) {
        tv_content.setText(info.getMessage_());
        String extraButton = info.getExtra_button_();
        // With no key the button is hidden. Each known key shows its label, while an unknown key,
        // or jumpQuestion with an empty remark, also hides it.
        if (TextUtils.isEmpty(extraButton)) {
            btn_extra_option.setVisibility(View.GONE);
            // The text is cleared too, so a recycled holder does not keep the previous item's
            // label.
            btn_extra_option.setText("");
        } else {
            if (TextUtils.equals(extraButton, YqjkUtil.FeedBackExtraBtn.disableAdvertising.getKey())) {
                btn_extra_option.setText(YqjkUtil.FeedBackExtraBtn.disableAdvertising.getName());
                btn_extra_option.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(extraButton, YqjkUtil.FeedBackExtraBtn.jumpQuestion.getKey())
                    && !TextUtils.isEmpty(info.getRemark_())) {
                btn_extra_option.setText(YqjkUtil.FeedBackExtraBtn.jumpQuestion.getName());
                btn_extra_option.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(extraButton, YqjkUtil.FeedBackExtraBtn.refreshDB.getKey())) {
                btn_extra_option.setText(YqjkUtil.FeedBackExtraBtn.refreshDB.getName());
                btn_extra_option.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(extraButton, YqjkUtil.FeedBackExtraBtn.updateApp.getKey())) {
                btn_extra_option.setText(YqjkUtil.FeedBackExtraBtn.updateApp.getName());
                btn_extra_option.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(extraButton, YqjkUtil.FeedBackExtraBtn.refreshMember.getKey())) {
                btn_extra_option.setText(YqjkUtil.FeedBackExtraBtn.refreshMember.getName());
                btn_extra_option.setVisibility(View.VISIBLE);
            } else {
                btn_extra_option.setText("");
                btn_extra_option.setVisibility(View.GONE);
            }
        }
        // The listener captures this item's key and data, and it returns early unless the button
        // is visible, which covers unknown keys and jumpQuestion without a remark.
        btn_extra_option.setOnClickListener(v -> {
            if (btn_extra_option.getVisibility() != View.VISIBLE) {
                return;
            }
            if (TextUtils.equals(extraButton, YqjkUtil.FeedBackExtraBtn.disableAdvertising.getKey())) {
                PLDialogLoadTxt.show(itemView.getContext());
                // Each network action shows the loading dialog first; onSuccess dismisses it in
                // each of its three branches, and onFailure dismisses it for every code.
                request(_api_getUserAdvertising, true);
            } else if (TextUtils.equals(extraButton, YqjkUtil.FeedBackExtraBtn.jumpQuestion.getKey())) {
                if (!TextUtils.isEmpty(info.getRemark_())) {
                    LearnActivity.start(EnumLearnType.TYPE_NORMAL, info.getRemark_());
                }
            } else if (TextUtils.equals(extraButton, YqjkUtil.FeedBackExtraBtn.refreshDB.getKey())) {
                // The file is deleted, and the asset copy runs only if that delete succeeded; when
                // no file exists nothing is copied. The toast after this block is shown in every
                // case.
                File dbdata = itemView.getContext().getDatabasePath(DBBankManager.dbName);
                if (dbdata.exists()) {
                    boolean delete = dbdata.delete();
                    if (delete) {
                        DBBankManager.getInstance(itemView.getContext()).copyAssetsToFilesystem();
                    }
                }
                UtilToast.showSucc("已重建");
            } else if (TextUtils.equals(extraButton, YqjkUtil.FeedBackExtraBtn.updateApp.getKey())) {
                PLDialogLoadTxt.show(itemView.getContext());
                request(_api_check_update_app, true);
            } else if (TextUtils.equals(extraButton, YqjkUtil.FeedBackExtraBtn.refreshMember.getKey())) {
                PLDialogLoadTxt.show(itemView.getContext());
                request(_api_get_userinfo, true);
            }
        });
    }


    /**
     * Obtains the AsyncTaskManager once and queues the api code with this holder as listener, so
     * results return to doInBackground and then onSuccess or onFailure below; isshowdlg is passed
     * through unchanged.
     */
    public void request(int api, boolean isshowdlg) {
        if (mAsyncTaskManager == null) {
            mAsyncTaskManager = AsyncTaskManager.getInstance(itemView.getContext());
        }
        mAsyncTaskManager.request(api, isshowdlg, this);
    }

    @Override
    public Object doInBackground(int api, String data) throws HttpException {
        if (api == _api_getUserAdvertising) {
            return ApiBase.getUserAdvertising();
        }
        if (api == _api_check_update_app) {
            return ApiBase.checkAppUpdate(1);
        }
        if (api == _api_get_userinfo) {
            return ApiBase.getUserInfo();
        }
        return null;
    }

    @Override
    public void onSuccess(int api, Object result) {
        if (api == _api_getUserAdvertising) {
            PLDialogLoadTxt.dismiss(itemView.getContext());
            UserAdvertisingResponse response = (UserAdvertisingResponse) result;
            // The returned data is cached in the per-user ACache under "FeedbackReplyExtraBtn"
            // followed by the disableAdvertising key.
            if (response.isSucc() && response.getData() != null) {
                ACache.getInstanceUser().put("FeedbackReplyExtraBtn" + YqjkUtil.FeedBackExtraBtn.disableAdvertising.getKey(), response.getData());
                UtilToast.showSucc("广告已禁用");
            } else {
                UtilToast.showAlert("禁用失败，请回复客服");
            }
        } else if (api == _api_check_update_app) {
            PLDialogLoadTxt.dismiss(itemView.getContext());
            VersionResponse response = (VersionResponse) result;
            // A successful response opens UpdateDialog with the version data; any other response
            // shows a toast instead.
            if (response.isSucc()) {
                final UpdateDialog dlg = new UpdateDialog(itemView.getContext(), response.getData(), true);
                dlg.show();
            } else {
                UtilToast.showSucc("已经是最新版本啦~");
            }
        } else if (api == _api_get_userinfo) {
            PLDialogLoadTxt.dismiss(itemView.getContext());
            UserInfoResponse response = (UserInfoResponse) result;
            if (response.isSucc()) {
                // Read before the new user info is stored so the old and new validity dates can be
                // compared below.
                String oldValidDate = UserPreferences.getNiuBiValidDate();
                BeanUserInfo userInfo = response.getData().getUserInfo();
                UserPreferences.setUserInfo(userInfo);

                // setNiuBi stores the membership for this user id and returns the new validity
                // date; when it is empty, an info toast is shown instead of the dialog.
                String newValidDate = UserPreferences.setNiuBi(userInfo.getId_(), response.getData().getUserNiubi());
                // Any change, including to or from empty or null, posts DataSynEvent 130 on the
                // default EventBus; TextUtils.equals treats two nulls as equal.
                if (!TextUtils.equals(oldValidDate, newValidDate)) {
                    DataSynEvent event = new DataSynEvent(130);
                    EventBus.getDefault().post(event);
                }
                if (TextUtils.isEmpty(newValidDate)) {
                    UtilToast.showInfo("您尚未开通会员哟");
                } else {
                    String message = newValidDate;
                    // a year of 2040 or later means a lifetime membership
                    if (newValidDate.length() > 4) {
                        int year = Integer.parseInt(newValidDate.substring(0, 4));
                        if (year >= 2040) {
                            message = "永久使用";
                        }
                    }
                    PLDialogTips tips = new PLDialogTips(itemView.getContext(), "您的会员有效期是：" + message);
                    tips.show();
                }
            } else {
                // Shows the server's own error text from the response.
                UtilToast.showAlert(response.getErrInfo());
            }
        }
    }

    @Override
    public void onFailure(int api, int errorCode, Object result) {
        // Each failure, whatever its api code, dismisses the loading dialog and shows a toast
        // built by HttpUtils.getFailureDesc from the error code and result.
        PLDialogLoadTxt.dismiss(itemView.getContext());
        UtilToast.show(HttpUtils.getFailureDesc(errorCode, result));
    }
}
