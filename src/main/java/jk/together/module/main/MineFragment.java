/*
 * Builds the personal-center tab: it inflates the layout, routes every row click through one
 * view-id switch in onClick, and refreshes the user header, city/subject/car-type summary and
 * feedback hint on each onResume. Bank-update checks go through the shared BankUpdateController
 * with a listener set per click, while the app-update check and the unread-feedback count go
 * through request with one of two int ids. That id is matched again in doInBackground to pick the
 * API call and in onSuccess/onFailure to pick the handling. The unread count is cached in
 * DefaultPreferences, so onResume only asks the server when isNeedGetFeedback says so.
 */
package jk.together.module.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.utils.UtilToastImage;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.DataIntResponse;
import com.jk.module.library.http.response.GetBankNewCountResponse;
import com.jk.module.library.http.response.VersionResponse;
import com.jk.module.library.model.BeanVersion;
import com.jk.module.library.ui.ViewButtonLine;
import com.welrotro.pldialog.PLDialogLoadTxt;

import java.util.ArrayList;

import jk.together.R;
import jk.together.common.view.ViewUserInfo;
import jk.together.controller.BankUpdateController;
import jk.together.module.bank.DialogUpdateDB;
import jk.together.module.main.dialog.DialogPraiseJump;
import jk.together.storage.DefaultPreferences;
import jk.together.storage.LearnPreferences;
import jk.together.storage.UserPreferences;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = MineFragment.class.getSimpleName();


    /**
     * Request ids that tie a request call to its branch in doInBackground, onSuccess and
     * onFailure; they must differ from each other and from ids the base class handles, since
     * unmatched ids fall through to super.
     */
    private final int api_check_update_app = 180;
    private final int api_get_feedback_count = 280;

    private ViewUserInfo mViewUserInfo;

    /**
     * Rows kept as fields because their right-hand description text is rewritten after inflation,
     * in onResume and in the network callbacks.
     */
    private ViewButtonLine btn_bank_city, btn_feedback, btn_app_update, btn_setting_dev;

    /**
     * Obtained from getInstance on the first bank-check click and reused afterwards; its listener
     * is replaced on every click.
     */
    private BankUpdateController mBankUpdateController;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        mViewUserInfo = view.findViewById(R.id.mViewUserInfo);
        btn_bank_city = view.findViewById(R.id.btn_bank_city);
        btn_feedback = view.findViewById(R.id.btn_feedback);
        btn_app_update = view.findViewById(R.id.btn_app_update);
        btn_setting_dev = view.findViewById(R.id.btn_setting_dev);

        btn_bank_city.setOnClickListener(this);
        view.findViewById(R.id.btn_like).setOnClickListener(this);
        view.findViewById(R.id.btn_recommend).setOnClickListener(this);
        view.findViewById(R.id.btn_bank_update).setOnClickListener(this);
        view.findViewById(R.id.btn_about).setOnClickListener(this);
        btn_feedback.setOnClickListener(this);
        btn_app_update.setOnClickListener(this);
        // The dev-setting row is hidden, but its description and listener are still set, so
        // changing only the visibility makes it work.
        btn_setting_dev.setVisibility(View.GONE);
        btn_setting_dev.setTextDesc("huawei");
        btn_setting_dev.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getActivity returns null when the fragment is not attached, so the window styling is
        // skipped in that case.
        if (getActivity() != null) {
            getActivity().getWindow().setStatusBarColor(Color.WHITE);
            getActivity().getWindow().setBackgroundDrawableResource(android.R.color.white);
            // The light-status-bar flag exists from API 23; older devices get only the white color
            // and background.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        btn_app_update.setTextDesc("v1.7.1");
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        // Each branch is keyed by view id; a click from any id not listed here does nothing.
        if (vId == R.id.btn_bank_city) {
            InitPickActivity.start(InitPickActivity.TYPE_CHOOSE);
        } else if (vId == R.id.btn_like) {
            //应用市场好评
            Intent marketIntent = Common.jumpToMarket();
            // When jumpToMarket gives no intent, an image toast is shown and no dialog opens.
            if (null == marketIntent) {
                new UtilToastImage(getContext(), R.mipmap.bg_comment_tips).show();
                return;
            }
            // The market is opened only from the dialog's confirm callback, using the intent
            // captured above.
            new DialogPraiseJump(getContext(), (dialog, which) -> startActivity(marketIntent)).show();
        } else if (vId == R.id.btn_recommend) {
            //应用推荐
            CommLayoutActivity.start(EnumLayoutType.RECOMMEND, ((ViewButtonLine) view).getText());
        } else if (vId == R.id.btn_bank_update) {
            //题库检测
            PLDialogLoadTxt.show(mContext, "检测中...", true);
            if (null == mBankUpdateController) {
                mBankUpdateController = BankUpdateController.getInstance();
            }
            // The listener must be set before start so the controller's result reaches this
            // fragment; a fresh anonymous listener is installed on each click.
            mBankUpdateController.setBankCheckListener(new BankUpdateController.IBankCheckListener() {
                @Override
                public void onNewSucc(String tipsEndStr, ArrayList<GetBankNewCountResponse.BeanResult> list) {
                    PLDialogLoadTxt.dismiss(mContext);
                    // The loading dialog is dismissed first and the update dialog is built in a
                    // posted runnable, with the tip text and the list of new items from the
                    // callback.
                    postRunnable(() -> {
                        DialogUpdateDB db = new DialogUpdateDB(getActivity(), tipsEndStr);
                        db.setUpdateTips(list);
                        db.show();
                    });
                }

                @Override
                public void onNewError(String err) {
                    // isAdded is checked because requireActivity throws once the fragment is
                    // detached; the cast requires the host to be MainActivity.
                    if (isAdded()) ((MainActivity) requireActivity()).showCheckUpdateDBTips();
                }

                @Override
                public void onNewEmpty() {
                    if (isAdded()) ((MainActivity) requireActivity()).showCheckUpdateDBTips();
                }
            });
            mBankUpdateController.start();
        } else if (vId == R.id.btn_app_update) {
            //软件更新
            PLDialogLoadTxt.show(mContext, "检测中...", true);
            // The loading dialog shown above is dismissed in both onSuccess and onFailure for this
            // id.
            request(api_check_update_app);
        } else if (vId == R.id.btn_about) {
            //关于软件
            CommLayoutActivity.start(EnumLayoutType.ABOUT, "");
        } else if (vId == R.id.btn_feedback) {
            //问题与帮助
            CommLayoutActivity.start(EnumLayoutType.FEEDBACK_LIST, btn_feedback.getText());
        }else if (vId == R.id.btn_setting_dev) {
            CommLayoutActivity.start(EnumLayoutType.DEV_SETTING, btn_setting_dev.getText());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mViewUserInfo.refresh();

        // Three cases: logged out gets a login prompt, isNiuBi shows the stored date, and any
        // other logged-in user gets the not-yet-member text.
        if (UserPreferences.isUnLogin()) {
            mViewUserInfo.setTextDesc("登录后，可记录您的做题记录及错题收藏");
        } else if (UserPreferences.isNiuBi()) {
            mViewUserInfo.setTextDesc("会员有效期：" + UserPreferences.getNiuBiDate());
        } else {
            mViewUserInfo.setTextDesc("尚未开通会员");
        }

        String cityChoose = LearnPreferences.getCityChoose();
        // A null or empty city shows the choose prompt; otherwise city, subject and car type are
        // joined with full-width commas.
        if (TextUtils.isEmpty(cityChoose)) {
            btn_bank_city.setTextDesc("请选择");
        } else {
            btn_bank_city.setTextDesc(cityChoose + "，" + LearnPreferences.getLearnKMTypeToString() + "，" + LearnPreferences.getLearnCarTypeToString());
        }

        // The server is asked only when isNeedGetFeedback is true; otherwise the cached count
        // decides, where any value above zero shows the reply hint and zero or less clears it.
        if (DefaultPreferences.isNeedGetFeedback()) {
            request(api_get_feedback_count);
        } else {
            if (DefaultPreferences.getFeedbackUnreadCount() > 0) btn_feedback.setTextDesc("有回复啦");
            else btn_feedback.setTextDesc("");
        }
    }

    @Override
    public Object doInBackground(int id, String params) throws HttpException {
        if (id == api_check_update_app) {
            // Returns the response object for the given id; onSuccess casts it back by the same
            // id, so the returned type must match those casts.
            return ApiBase.checkAppUpdate();
        } else if (id == api_get_feedback_count) {
            return ApiBase.getFeedbackUnread();
        } else {
            return super.doInBackground(id, params);
        }
    }

    @Override
    public void onSuccess(int id, Object result) {
        if (id == api_check_update_app) {
            PLDialogLoadTxt.dismiss(mContext);
            VersionResponse response = (VersionResponse) result;
            // A non-success response is reported with the same up-to-date toast as a failed
            // request.
            if (response.isSucc()) {
                BeanVersion bean = response.getData();
                // A market intent opens the store directly; without one, UpdateDialog is opened
                // with blBg true, so its button starts a background download.
                final Intent intent = bean.getJumpToMarketIntent();
                if (intent != null) {
                    //去应用市场更新
                    UtilToast.showSucc("发现新版本，请更新哦~");
                    startActivity(intent);
                } else {
                    //后台更新
                    new UpdateDialog(mContext, bean, true).show();
                }
            } else {
                UtilToast.showSucc("已经是最新版本啦~");
            }
        } else if (id == api_get_feedback_count) {
            DataIntResponse res = (DataIntResponse) result;
            // If the fragment is not visible when the count arrives, nothing is stored, neither
            // the count nor the fetch time, and later resumes decide again whether to fetch.
            if (!isVisible()) {
                return;
            }
            // Both branches store the count; the fetch time is saved only on a successful
            // response, so a non-success response saves neither.
            if (res.isSucc()) {
                if (res.getData() > 0) {
                    btn_feedback.setTextDesc("有回复啦");
                    DefaultPreferences.setFeedbackUnreadCount(res.getData());
                } else {
                    btn_feedback.setTextDesc("");
                    DefaultPreferences.setFeedbackUnreadCount(res.getData());
                }
                DefaultPreferences.setGetFeedbackTime();
            }
        }
        // The base class also receives every successful result, including the two handled above.
        super.onSuccess(id, result);
    }

    @Override
    public void onFailure(int id, int code, Object result) {
        if (id == api_check_update_app) {
            PLDialogLoadTxt.dismiss(mContext);
            UtilToast.showSucc("已经是最新版本啦~");
        } else if (id == api_get_feedback_count) {
            // A failed feedback-count request is ignored: the row keeps its current text and the
            // base class is not told.
            return;
        } else {
            super.onFailure(id, code, result);
        }
    }

}
