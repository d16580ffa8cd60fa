/*
 * Shows a support-side chat message and, when the message carries a recognized extra-button key,
 * one action button that runs that action on click. Local actions run directly in the click
 * handler: opening a question, rebuilding the two question databases from assets, or starting the
 * update check. Server actions pass a request code to an AsyncTaskManager with this holder as
 * listener. doInBackground maps the code to an ApiBase call, and onSuccess or onFailure handles
 * the result for the same code. Each server action shows a loading dialog first, and both
 * callbacks dismiss it.
 */
package com.jk.module.base.module.feedback.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.base.R;
import com.jk.module.base.common.DataSynEvent;
import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.module.feedback.FeedbackChatFragment;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.member.OpenVipActivity;
import com.jk.module.base.module.member.coupon.CouponReceiveDialog;
import com.jk.module.base.storage.ACacheKey;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.DBEssenceManager;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.GetCouponResponse;
import com.jk.module.library.http.response.UserAdvertisingResponse;
import com.jk.module.library.http.response.UserInfoResponse;
import com.jk.module.library.model.BeanAppFeedback;
import com.jk.module.library.model.BeanCoupon;
import com.jk.module.library.model.BeanUserInfo;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLDialogTips;
import com.welrotro.pldialog.PLToast;

import java.io.File;
import java.util.ArrayList;

public class ViewHolderChatLeftMsg extends RecyclerView.ViewHolder implements OnDataListener {
    /**
     * Request codes must stay distinct, because doInBackground and onSuccess pick their branch by
     * comparing against them.
     */
    private final int _api_getUserAdvertising = 18;
    private final int _api_get_userinfo = 38;
    private final int _api_get_coupon = 48;

    AppCompatTextView tv_content;
    AppCompatButton btn_extra_option;

    private AsyncTaskManager mAsyncTaskManager;

    ViewHolderChatLeftMsg(View itemView) {
        super(itemView);

        tv_content = itemView.findViewById(R.id.tv_content);
        btn_extra_option = itemView.findViewById(R.id.btn_extra_option);
    }

    /**
     * Each bind recomputes the button's text and visibility from the message, since a recycled
     * holder may still show the previous message's button.
     */
    void setData(BeanAppFeedback beanAppFeedback) {
        tv_content.setText(beanAppFeedback.getMessage_());

        String extraButton = beanAppFeedback.getExtra_button_();
        // An empty key hides the button and clears its text, so no stale label survives recycling.
        if (TextUtils.isEmpty(extraButton)) {
            btn_extra_option.setVisibility(View.GONE);
            btn_extra_option.setText("");
        } else if (TextUtils.equals(extraButton, JKUtils.FeedBackExtraBtn.disableAdvertising.getKey())) {
            btn_extra_option.setText(JKUtils.FeedBackExtraBtn.disableAdvertising.getName());
            btn_extra_option.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(extraButton, JKUtils.FeedBackExtraBtn.jumpQuestion.getKey()) && !TextUtils.isEmpty(beanAppFeedback.getRemark_())) {
            btn_extra_option.setText(JKUtils.FeedBackExtraBtn.jumpQuestion.getName());
            btn_extra_option.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(extraButton, JKUtils.FeedBackExtraBtn.refreshDB.getKey())) {
            btn_extra_option.setText(JKUtils.FeedBackExtraBtn.refreshDB.getName());
            btn_extra_option.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(extraButton, JKUtils.FeedBackExtraBtn.updateApp.getKey())) {
            btn_extra_option.setText(JKUtils.FeedBackExtraBtn.updateApp.getName());
            btn_extra_option.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(extraButton, JKUtils.FeedBackExtraBtn.refreshMember.getKey())) {
            btn_extra_option.setText(JKUtils.FeedBackExtraBtn.refreshMember.getName());
            btn_extra_option.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(extraButton, JKUtils.FeedBackExtraBtn.sendCoupon.getKey())) {
            btn_extra_option.setText(JKUtils.FeedBackExtraBtn.sendCoupon.getName());
            btn_extra_option.setVisibility(View.VISIBLE);
        } else {
            btn_extra_option.setText("");
            btn_extra_option.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind and captures this bind's key and bean, so a click
        // always acts on the message currently shown.
        btn_extra_option.setOnClickListener(view -> {
            // Hidden buttons ignore clicks, matching the cases where setData chose GONE.
            if (btn_extra_option.getVisibility() != View.VISIBLE) {
                return;
            }

            if (TextUtils.equals(extraButton, JKUtils.FeedBackExtraBtn.disableAdvertising.getKey())) {
                PLDialogLoadTxt.show(itemView.getContext());
                // The loading dialog shown above stays up until onSuccess or onFailure dismisses
                // it.
                request(_api_getUserAdvertising, true);
            } else if (TextUtils.equals(extraButton, JKUtils.FeedBackExtraBtn.jumpQuestion.getKey())) {
                if (!TextUtils.isEmpty(beanAppFeedback.getRemark_())) {
                    LearnActivity.start(EnumLearnType.TYPE_NORMAL, beanAppFeedback.getRemark_());
                }
            } else if (TextUtils.equals(extraButton, JKUtils.FeedBackExtraBtn.refreshDB.getKey())) {
                PLDialogLoadTxt.show(itemView.getContext());

                // Each database file is deleted and then copied back from assets only if the
                // delete succeeded; a missing file is neither deleted nor copied.
                File dbFile = itemView.getContext().getDatabasePath(DBBankManager.dbName);
                if (dbFile.exists()) {
                    if (dbFile.delete()) {
                        DBBankManager.getInstance(itemView.getContext()).copyAssetsToFilesystem();
                    }
                }

                dbFile = itemView.getContext().getDatabasePath(DBEssenceManager.dbName);
                if (dbFile.exists()) {
                    if (dbFile.delete()) {
                        DBEssenceManager.getInstance(itemView.getContext()).copyAssetsToFilesystem();
                    }
                }

                // The rebuild runs synchronously inside the click, so the dialog is dismissed and
                // the success toast shown whether or not either file was replaced.
                PLDialogLoadTxt.dismiss(itemView.getContext());
                PLToast.showSucc(itemView.getContext(), "已重建");
            } else if (TextUtils.equals(extraButton, JKUtils.FeedBackExtraBtn.updateApp.getKey())) {
                SendApiController.getInstance().checkAppUpdate(itemView.getContext(), 1);
            } else if (TextUtils.equals(extraButton, JKUtils.FeedBackExtraBtn.refreshMember.getKey())) {
                PLDialogLoadTxt.show(itemView.getContext());
                request(_api_get_userinfo, true);
            } else if (TextUtils.equals(extraButton, JKUtils.FeedBackExtraBtn.sendCoupon.getKey())) {
                // Members get a notice and no coupon request is sent.
                if (UserPreferences.isNiuBi()) {
                    PLToast.showSimple(itemView.getContext(), "您已经是会员啦，无须领取");
                    return;
                }

                // A coupon already cached under COUPON_BEAN_1 counts as claimed, so the user is
                // taken to the membership page instead of requesting another.
                BeanCoupon coupon = (BeanCoupon) ACache.getInstanceUser().getAsObject(ACacheKey.COUPON_BEAN_1);
                if (coupon != null) {
                    PLToast.showSimple(itemView.getContext(), "已领取");
                    OpenVipActivity.start(FeedbackChatFragment.TAG);
                    return;
                }

                PLDialogLoadTxt.show(itemView.getContext());
                request(_api_get_coupon, true);
            }
        });
    }

    /**
     * The manager is fetched on the first request and reused afterwards; this holder is passed as
     * the listener that receives doInBackground and the result callbacks.
     */
    public void request(int apiId, boolean isShowDialog) {
        if (mAsyncTaskManager == null) {
            mAsyncTaskManager = AsyncTaskManager.getInstance(itemView.getContext());
        }
        mAsyncTaskManager.request(apiId, isShowDialog, this);
    }

    @Override
    public Object doInBackground(int requestCode, String tag) throws HttpException {
        if (requestCode == _api_getUserAdvertising) {
            return ApiBase.getUserAdvertising();
        } else if (requestCode == _api_get_userinfo) {
            return ApiBase.getUserInfo();
        } else if (requestCode == _api_get_coupon) {
            return ApiBase.getCoupon(true);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The result is cast to the response type of the ApiBase call that doInBackground made for
        // the same code.
        if (requestCode == _api_getUserAdvertising) {
            PLDialogLoadTxt.dismiss(itemView.getContext());
            UserAdvertisingResponse response = (UserAdvertisingResponse) result;
            if (response.isSucc() && response.getData() != null) {
                // The returned data is cached per user under "FeedbackReplyExtraBtn" followed by
                // the disable-advertising key.
                ACache.getInstanceUser().put("FeedbackReplyExtraBtn" + JKUtils.FeedBackExtraBtn.disableAdvertising.getKey(), response.getData());
                PLToast.showSucc(itemView.getContext(), "广告已禁用");
            } else {
                PLToast.showAlert(itemView.getContext(), "禁用失败，请回复客服");
            }
        } else if (requestCode == _api_get_userinfo) {
            PLDialogLoadTxt.dismiss(itemView.getContext());
            UserInfoResponse response = (UserInfoResponse) result;
            if (response.isSucc()) {
                // The old expiry date is read before setNiuBi overwrites it, so the comparison
                // below can detect a change and send event 130 only when the date actually
                // differs.
                String niubiValidOld = UserPreferences.getNiuBiValidDate();
                BeanUserInfo userInfo = response.getData().getUserInfo();
                UserPreferences.setUserInfo(userInfo);
                String niubiValidNew = UserPreferences.setNiuBi(userInfo.getId_(), response.getData().getUserNiubi());
                if (!TextUtils.equals(niubiValidOld, niubiValidNew)) {
                    DataSynEvent.send(130);
                }

                // An empty new date means the user has no membership.
                if (TextUtils.isEmpty(niubiValidNew)) {
                    PLToast.showInfo(itemView.getContext(), "您尚未开通会员哟");
                } else {
                    String validDesc = niubiValidNew;
                    // a year of 2040 or later means a lifetime membership
                    if (validDesc.length() > 4 && Integer.parseInt(validDesc.substring(0, 4)) >= 2040) {
                        validDesc = "永久使用";
                    }
                    new PLDialogTips(itemView.getContext(), "您的会员有效期是：" + validDesc).show();
                }
            } else {
                PLToast.showAlert(itemView.getContext(), response.getErrInfo());
            }
        } else if (requestCode == _api_get_coupon) {
            PLDialogLoadTxt.dismiss(itemView.getContext());
            GetCouponResponse response = (GetCouponResponse) result;
            if (response.isSucc()) {
                ArrayList<BeanCoupon> coupons = response.getData();
                // A successful response with a null or empty coupon list only shows an alert.
                if (coupons == null || coupons.size() < 1) {
                    PLToast.showAlert(itemView.getContext(), "当前没有优惠券哟~");
                    return;
                }

                // Clicking inside the coupon dialog opens the membership page.
                new CouponReceiveDialog(itemView.getContext(), coupons, false, view -> OpenVipActivity.start(FeedbackChatFragment.TAG)).show();
            } else {
                PLToast.showAlert(itemView.getContext(), "领取失败，请重试");
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Failures of every request code dismiss the loading dialog and show the text HttpUtils
        // derives from the state and result.
        PLDialogLoadTxt.dismiss(itemView.getContext());
        PLToast.show(itemView.getContext(), HttpUtils.getFailureDesc(state, result));
    }
}
