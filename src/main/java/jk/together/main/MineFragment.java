/*
 * Builds the "mine" tab: the user card, membership banner, city and subject picker, learning
 * counts, tools card and notes button. Each onResume redraws login and membership text and either
 * fetches the feedback unread count or uses the stored one. The notes button and the feedback
 * count go through request, which calls doInBackground and then onSuccess or onFailure with the
 * same request code. The tools card's first item starts a question bank update check. EventBus
 * events refresh the membership banner or the learning counts while the fragment is alive.
 */
package jk.together.main;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.common.view.BtnLeftIcon;
import com.jk.module.base.common.view.MineLearnCount;
import com.jk.module.base.common.view.ViewUserInfo;
import com.jk.module.base.controller.BankUpdateController;
import com.jk.module.base.module.bank.DialogUpdateDB;
import com.jk.module.base.module.login.LoginWeixinDialog;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.main.InitPickActivity;
import com.jk.module.base.module.main.MineNoteFragment;
import com.jk.module.base.module.main.view.ViewHomeShare;
import com.jk.module.base.module.member.OpenVipActivity;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.library.BuildConfig;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.DataLongResponse;
import com.jk.module.library.http.response.GetBankNewCountResponse;
import com.jk.module.library.model.EnumFlavor;
import com.jk.module.library.ui.ViewButtonLine;
import com.welrotro.pldialog.PLDialogLoadTxt;

import java.util.ArrayList;

import jk.together.R;
import jk.together.main.view.CardFunctionMineTools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "MineFragment";
    private BtnLeftIcon btn_mine_note;
    private ViewButtonLine btn_bank_city;
    private ViewUserInfo mViewUserInfo;
    private MineLearnCount mMineLearnCount;
    private AppCompatTextView tv_top_vip_title;
    private AppCompatTextView tv_top_vip_status;
    private CardFunctionMineTools mCardFunctionMineTools;

    private BankUpdateController mBankUpdateController;
    /**
     * Request codes sent to request and checked in doInBackground, onSuccess and onFailure; they
     * only need to be unique within this fragment.
     */
    private final int api_get_feedback_count = 280, get_note_question = 281;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The transparent, full-screen status bar is set only for the phone host; in
        // LandMainActivity the window settings made by MainActivity are left unchanged.
        if (getActivity() != null && !(requireActivity() instanceof LandMainActivity)) {
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        View view = inflater.inflate(requireActivity() instanceof LandMainActivity ? R.layout.land_fragment_mine : R.layout.fragment_mine, container, false);

        mViewUserInfo = view.findViewById(R.id.mViewUserInfo);
        tv_top_vip_title = view.findViewById(R.id.tv_top_vip_title);
        tv_top_vip_status = view.findViewById(R.id.tv_top_vip_status);
        btn_bank_city = view.findViewById(R.id.btn_bank_city);
        mMineLearnCount = view.findViewById(R.id.mMineLearnCount);
        mCardFunctionMineTools = view.findViewById(R.id.mCardFunctionMineTools);
        btn_mine_note = view.findViewById(R.id.btn_mine_note);

        btn_bank_city.setOnClickListener(this);
        view.findViewById(R.id.bg_top_vip).setOnClickListener(this);
        btn_mine_note.setOnClickListener(this);
        ((ViewHomeShare) view.findViewById(R.id.mViewHomeShare)).setActivity(requireActivity());

        AppCompatButton btn_setting_dev = view.findViewById(R.id.btn_setting_dev);
        // The developer settings button is shown only in builds where BuildConfig.Dev is true.
        btn_setting_dev.setVisibility(BuildConfig.Dev ? View.VISIBLE : View.GONE);
        btn_setting_dev.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BtnLeftIcon btn_mine_err = view.findViewById(R.id.btn_mine_err);
        btn_mine_err.setBtnType(1);
        BtnLeftIcon btn_mine_fav = view.findViewById(R.id.btn_mine_fav);
        btn_mine_fav.setBtnType(2);
        mCardFunctionMineTools.setOnClickItemListener(type -> {
            // Only item type 0 is handled here; any other type has no effect in this listener.
            if (type == 0) {
                checkBankUpdate();
            }
        });
        mViewUserInfo.setOnRefreshListener(this::showUserInfo);
        mMineLearnCount.getData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The subscription is made in onResume and removed only in onDestroy, so events also
        // arrive while the fragment is paused or its view is gone.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        showUserInfo();
        showVipStatus();
        String cityChoose = LearnPreferences.getCityChoose();
        // A chosen city is shown as city, subject and car type joined by full-width commas; an
        // empty one shows "请选择".
        if (TextUtils.isEmpty(cityChoose)) {
            btn_bank_city.setTextDesc("请选择");
        } else {
            btn_bank_city.setTextDesc(cityChoose + "，" + LearnPreferences.getLearnKMTypeToString() + "，" + LearnPreferences.getLearnCarTypeToString());
        }

        // The network fetch happens only when the stored preferences say so; otherwise the cached
        // unread count sets the tag, e.g. 3 shows "有回复" and 0 clears it.
        if (DefaultPreferences.isNeedGetFeedback()) {
            request(api_get_feedback_count);
        } else {
            int feedbackUnreadCount = DefaultPreferences.getFeedbackUnreadCount();
            if (feedbackUnreadCount > 0) {
                mCardFunctionMineTools.updateTagFeedback("有回复");
            } else {
                mCardFunctionMineTools.updateTagFeedback("");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    private void showUserInfo() {
        // The card is refreshed first; logged-out users then also get the hint text and a login
        // prompt description.
        mViewUserInfo.refresh();
        if (UserPreferences.isUnLogin()) {
            mViewUserInfo.getTextViewNameTips().setVisibility(View.VISIBLE);
            mViewUserInfo.setTextDesc("登录后，可记录您的做题记录及错题收藏");
        } else {
            mViewUserInfo.getTextViewNameTips().setVisibility(View.GONE);
        }
    }

    private void showVipStatus() {
        // Logged-out users and logged-in non-members see the same purchase text; only members see
        // their expiry date and "查看权益".
        if (UserPreferences.isUnLogin()) {
            tv_top_vip_title.setText(!EnumFlavor.isHuawei() ? "科一科四不过全额退款" : "科一科四不过全额补偿");
            tv_top_vip_status.setText("点击购买");
        } else if (UserPreferences.isNiuBi()) {
            tv_top_vip_title.setText("会员有效期：" + UserPreferences.getNiuBiDate());
            tv_top_vip_status.setText("查看权益");
        } else {
            tv_top_vip_title.setText(!EnumFlavor.isHuawei() ? "科一科四不过全额退款" : "科一科四不过全额补偿");
            tv_top_vip_status.setText("点击购买");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_bank_city) {
            InitPickActivity.start(InitPickActivity.TYPE_CHOOSE);
        } else if (id == R.id.btn_setting_dev) {
            CommLayoutActivity.start(EnumLayoutType.DEV_SETTING, "开发者设置");
        } else if (id == R.id.bg_top_vip) {
            // The same three cases as showVipStatus decide where a tap goes: login dialog, member
            // rights page without the user info header, or the purchase screen.
            if (UserPreferences.isUnLogin()) {
                LoginWeixinDialog.start();
            } else if (UserPreferences.isNiuBi()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("extra_show_userInfo", false);
                CommLayoutActivityBase.start(EnumLayoutType.MEMBER_RIGHTS, "会员权益", bundle);
            } else {
                OpenVipActivity.start(TAG);
            }
        } else if (id == R.id.btn_mine_note) {
            //收藏笔记
            PLDialogLoadTxt.show(mContext);
            request(get_note_question);
        }
    }

    //题库
    private void checkBankUpdate() {
        // The controller is fetched once and kept, but the listener is set again on every check,
        // so only the latest listener receives results.
        PLDialogLoadTxt.show(mContext, "检测中...", true);
        if (mBankUpdateController == null) {
            mBankUpdateController = BankUpdateController.getInstance();
        }
        mBankUpdateController.setBankCheckListener(new BankUpdateController.IBankCheckListener() {
            @Override
            public void onNewError(String message) {
                // The host activity must be a MainActivity for this cast; the isAdded check
                // prevents requireActivity from throwing after detach.
                if (isAdded()) ((MainActivity) requireActivity()).showCheckUpdateDBTips();
            }

            @Override
            public void onNewSucc(String createTime, ArrayList<GetBankNewCountResponse.BeanResult> data) {
                PLDialogLoadTxt.dismiss(mContext);
                // The dialog is built in postRunnable after the loading dialog is dismissed.
                MineFragment.this.postRunnable(() -> {
                    DialogUpdateDB dialogUpdateDB = new DialogUpdateDB(getActivity(), createTime);
                    dialogUpdateDB.setUpdateTips(data);
                    dialogUpdateDB.setUpdateDBListener(success -> {
                        if (success) {
                            // Only a successful update records the time through
                            // setHomeGetDBAnimTime; a failed one leaves the stored time as it was.
                            DefaultPreferences.setHomeGetDBAnimTime();
                        }
                    });
                    dialogUpdateDB.show();
                });
            }

            @Override
            public void onNewEmpty() {
                if (isAdded()) ((MainActivity) requireActivity()).showCheckUpdateDBTips();
            }
        });
        // Callbacks reach the listener set just above, so the listener must be set before start is
        // called.
        mBankUpdateController.start(true);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Feedback comes from ApiBase and notes from the local database; other codes fall through
        // to the base class.
        if (requestCode == api_get_feedback_count) {
            return ApiBase.getFeedbackUnread();
        } else if (requestCode == get_note_question) {
            return ModuleDBUtils.getInstance(mContext).getEssenceMineByKmAndCar();
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == api_get_feedback_count) {
            DataLongResponse bean = (DataLongResponse) result;
            // When the fragment is not visible the result is dropped, so the stored count and
            // fetch time stay old and the next onResume fetches again.
            if (!isVisible()) return;
            if (bean.isSucc()) {
                if (bean.getData() > 0) {
                    mCardFunctionMineTools.updateTagFeedback("有回复");
                    // The long count is cast to int before it is stored; any value above zero
                    // shows the "有回复" tag.
                    DefaultPreferences.setFeedbackUnreadCount((int) bean.getData());
                } else {
                    mCardFunctionMineTools.updateTagFeedback("");
                    DefaultPreferences.setFeedbackUnreadCount(0);
                }
                DefaultPreferences.setGetFeedbackTime();
            }
        } else if (requestCode == get_note_question) {
            PLDialogLoadTxt.dismiss(mContext);
            String titleName = btn_mine_note.getTitle();
            ArrayList list = (ArrayList) result;
            // An empty or null note list opens an intro image page with "no_my_comment"; otherwise
            // the list is passed to the note page, both titled with the button's text.
            if (null == list || list.size() == 0) {
                CommLayoutActivityBase.start(EnumLayoutType.INTRO_IMAGE, titleName, "no_my_comment");
            } else {
                CommLayoutActivityBase.start(EnumLayoutType.MINE_NOTE, titleName, MineNoteFragment.getBundle(list));
            }
        }
        // The base handler runs after both request codes are handled, and for any other code.
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int requestType, Object result) {
        if (requestCode == api_get_feedback_count) {
            // A failed feedback fetch skips the base failure handling and leaves the tag as it
            // was.
            return;
        }
        super.onFailure(requestCode, requestType, result);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        // Returns only when the fragment is neither visible nor added, so a hidden but added
        // fragment still handles events.
        if (!isVisible() && !isAdded()) {
            return;
        }
        NLog.d("info", "[" + TAG + "][EventBUS]--->" + event.getEventId());
        // Id 130 redraws the membership banner and id 102 reloads the learning counts; any other
        // id is only logged.
        if (event.getEventId() == 130) {
            showVipStatus();
        } else if (event.getEventId() == 102) {
            mMineLearnCount.getData();
        }
    }

}
