/*
 * Builds the home screen. It reads the saved city, subject (科目一 or 科目四) and car type from
 * LearnPreferences, and wires every tile to onClick, which either opens another screen or sends
 * one server request. It also runs a status panel about the question bank with two states:
 * checkUpdateDB plays a one-shot GIF and asks the shared BankUpdateController for new questions,
 * while showDBCount writes the local question counts. The panel returns to counts when the GIF
 * ends, when an update dialog succeeds, on the skip path in onViewCreated, or on a city-change
 * event (id 101 from EventBus). Request tab 181 passes through request, doInBackground, onSuccess
 * and onFailure, which recognise it by range. Flags on MainActivity are read and written here, so
 * once the automatic check has played or been skipped, later view creations skip it.
 */
package jk.together.module.main;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.EnumCarType;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.common.view.CircleImageView;
import com.jk.module.library.http.ApiBank;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.DataStringResponse;
import com.jk.module.library.http.response.GetBankNewCountResponse;
import com.welrotro.pldialog.PLDialogLoadTxt;

import java.util.ArrayList;

import jk.together.R;
import jk.together.controller.BankUpdateController;
import jk.together.module.bank.DialogUpdateDB;
import jk.together.module.classify.ui.ClassifyErrCollectActivity;
import jk.together.module.classify.ui.ClassifySecretIntroDialog;
import jk.together.module.exam.ExamSimulationReadyActivity;
import jk.together.module.learn.EnumLearnType;
import jk.together.module.learn.LearnActivity;
import jk.together.module.learn.LearnFreeActivity;
import jk.together.module.login.LoginWeixinDialog;
import jk.together.module.main.view.ViewHomeBtn;
import jk.together.module.main.view.ViewHomeShare;
import jk.together.module.main.view.ViewHomeShortVideo;
import jk.together.module.member.OpenVipActivity;
import jk.together.module.pickercity.ActivityPickerCity;
import jk.together.module.signs.SignsActivity;
import jk.together.storage.DefaultPreferences;
import jk.together.storage.LearnPreferences;
import jk.together.storage.UserPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Also passed to OpenVipActivity.start when the VIP screen opens from the btn_fun_2 tile.
     */
    public static final String TAG = "HomeFragment";

    private CircleImageView iv_head;
    private RadioButton rb_km_1, rb_km_4;
    private View line_km1, line_km4;
    private AppCompatTextView tv_city_name;
    private ViewHomeBtn btn_start_learn;//顺序练习
    private ViewHomeBtn btn_exam_ready;//模拟考试
    private ViewHomeShortVideo mViewHomeShortVideo;
    private AppCompatImageView img_update_db_anim;
    private TextView tv_update_db_title, tv_update_db_desc;
    private AppCompatImageButton btn_update_db_refresh;
    /**
     * Obtained from BankUpdateController.getInstance() on the first checkUpdateDB call and null
     * until then.
     */
    private BankUpdateController mBankUpdateController;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change or process restart.
     */
    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        iv_head = view.findViewById(R.id.iv_head);
        tv_city_name = view.findViewById(R.id.tv_city_name);
        tv_city_name.setOnClickListener(this);
        String city = LearnPreferences.getCityChoose();
        // An empty stored city means no city was picked, so the label shows the national bank name
        // instead.
        if (TextUtils.isEmpty(city)) {
            tv_city_name.setText("全国题库");
        } else {
            tv_city_name.setText(city);
        }
        rb_km_1 = view.findViewById(R.id.rb_km_1);
        rb_km_4 = view.findViewById(R.id.rb_km_4);
        line_km1 = view.findViewById(R.id.line_km1);
        line_km4 = view.findViewById(R.id.line_km4);
        mViewHomeShortVideo = view.findViewById(R.id.mViewHomeShortVideo);
        iv_head.setOnClickListener(this);
        img_update_db_anim = view.findViewById(R.id.img_update_db_anim);
        tv_update_db_title = view.findViewById(R.id.tv_update_db_title);
        tv_update_db_desc = view.findViewById(R.id.tv_update_db_desc);
        btn_update_db_refresh = view.findViewById(R.id.btn_update_db_refresh);
        btn_update_db_refresh.setOnClickListener(this);
        btn_start_learn = view.findViewById(R.id.btn_start_learn);
        btn_start_learn.setOnClickListener(this);

        btn_exam_ready = view.findViewById(R.id.btn_exam_ready);
        btn_exam_ready.setOnClickListener(this);
        // Tiles btn_fun_1 to btn_fun_8 are found by building each id name and resolving it through
        // Common.getResId against R.id, so the eight ids must keep this naming for the loop to
        // find them.
        for (int i = 1; i <= 8; i++) {
            view.findViewById(Common.getResId("btn_fun_" + i, R.id.class)).setOnClickListener(this);
        }
        AppCompatTextView btn_fun_2 = view.findViewById(R.id.btn_fun_2);
        // The motorcycle type gets the 200-question label and every other car type the
        // 500-question label; the click handler for this tile is the same in both cases.
        if (LearnPreferences.getLearnCarTypeEnum() == EnumCarType.motor) {
            btn_fun_2.setText("精简200题");
        } else {
            btn_fun_2.setText("精简500题");
        }

        view.findViewById(R.id.btn_item_fun_1).setOnClickListener(this);
        view.findViewById(R.id.btn_item_fun_2).setOnClickListener(this);
        view.findViewById(R.id.btn_item_fun_3).setOnClickListener(this);
        view.findViewById(R.id.btn_item_fun_4).setOnClickListener(this);
        view.findViewById(R.id.btn_jump_kf).setOnClickListener(this);

        int km = LearnPreferences.getLearnKMType();
        // Any stored value other than 4 is treated as 科目一. The button is checked before the
        // RadioGroup listener is attached below, so this initial selection does not trigger the
        // toast, the preference write or the bank check.
        if (km == 4) {
            rb_km_4.setChecked(true);
        } else {
            rb_km_1.setChecked(true);
        }
        initDataShowKm(km);
        RadioGroup radioGroup = view.findViewById(R.id.layout_rg_kmtype);
        // Each change persists the new subject, restyles the tabs, re-runs the bank check as a
        // non-button check (errors and empty results stay silent) and reloads the short-video
        // block.
        radioGroup.setOnCheckedChangeListener((radioGroups, checkedId) -> {
            int km1 = (checkedId == R.id.rb_km_4) ? 4 : 1;
            initDataShowKm(km1);
            LearnPreferences.setLearnKMType(km1);
            UtilToast.showSucc("已切换至\n" + (km1 == 4 ? "科目四" : "科目一"));
            checkUpdateDB(false);
            mViewHomeShortVideo.refresh();
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            getActivity().getWindow().setBackgroundDrawableResource(android.R.color.white);
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check;
            // the fullscreen layout flag lets content draw under the now transparent status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//状态栏字体颜色为黑色
            }
        }

        ViewHomeShare viewHomeShare = view.findViewById(R.id.mViewHomeShare);
        viewHomeShare.setActivity(requireActivity());

        // The automatic check runs only if the activity has not already played or skipped it, the
        // stored setting allows the animation, the activity is not showing its own update dialog,
        // and the user is logged in.
        boolean allow = !((MainActivity) requireActivity()).isUnShowUpdateDBAnim
                && DefaultPreferences.isShowHomeGetDBAnim()
                && !((MainActivity) requireActivity()).isShowUpdateDialog
                && !UserPreferences.isUnLogin();
        if (allow) {
            postDelayed(() -> checkUpdateDB(false), 1500);
        } else {
            ((MainActivity) requireActivity()).isUnShowUpdateDBAnim = true;
            showDBCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered guard stops a second register call, which EventBus rejects, each time
        // the fragment resumes. Because unregistering happens only in onDestroy, events keep
        // arriving while the fragment is paused or stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The avatar is redrawn on every resume, so a login or profile change made on another
        // screen shows up here.
        UserPreferences.showHead(iv_head);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //切换 科目一 科目四
    private void initDataShowKm(int km) {
        // The selected tab gets 16dp text in text_333 plus its underline; the other gets 13dp text
        // in text_999 with its underline gone. Any km other than 4 gives the 科目一 look.
        if (km == 4) {
            rb_km_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            rb_km_4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            rb_km_1.setTextColor(getResources().getColor(R.color.text_999));
            rb_km_4.setTextColor(getResources().getColor(R.color.text_333));
            line_km1.setVisibility(View.GONE);
            line_km4.setVisibility(View.VISIBLE);
        } else {
            rb_km_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            rb_km_4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            rb_km_1.setTextColor(getResources().getColor(R.color.text_333));
            rb_km_4.setTextColor(getResources().getColor(R.color.text_999));
            line_km1.setVisibility(View.VISIBLE);
            line_km4.setVisibility(View.GONE);
        }
    }

    void showDBCount() {
        // Hiding the animation and showing the refresh button is also how onMessageEventPosting
        // tells that no check is in progress.
        img_update_db_anim.setVisibility(View.GONE);
        btn_update_db_refresh.setVisibility(View.VISIBLE);
        String month = UtilTime.now("M月");
        tv_update_db_title.setText("已更新至" + month + "最新官方" + LearnPreferences.getLearnCarTypeToString() + "题库");
        // result holds four counts: indexes 0 and 1 are the national and local totals for 科目一, and
        // 2 and 3 the same for 科目四, for the current car type and chosen province. For example,
        // {1000, 50, 1200, 0} with 科目一 checked gives 科目一1050题 with both parts listed. With 科目四
        // checked, the local count is 0, so the text reads 科目四1200题 and says there is no local
        // bank.
        int[] result = BankPreferences.getBankCountByCityAndCarType(LearnPreferences.getLearnCarTypeEnum(), LearnPreferences.getProvinceChoose());
        if (rb_km_1.isChecked()) {
            if (result[1] > 0) {
                tv_update_db_desc.setText("科目一" + (result[0] + result[1]) + "题（全国通用题库" + result[0] + "题+" + LearnPreferences.getCityChoose() + "地方" + result[1] + "题）");
            } else {
                tv_update_db_desc.setText("科目一" + result[0] + "题（全国通用题库，无地方题库）");
            }
        }
        if (rb_km_4.isChecked()) {
            if (result[3] > 0) {
                tv_update_db_desc.setText("科目四" + (result[2] + result[3]) + "题（全国通用题库" + result[2] + "题+" + LearnPreferences.getCityChoose() + "地方" + result[3] + "题）");
            } else {
                tv_update_db_desc.setText("科目四" + result[2] + "题（全国通用题库，无地方题库）");
            }
        }
        // The progress buttons are redrawn as well, since the counts they depend on may have
        // changed.
        btn_start_learn.showLearnProgress();
        btn_exam_ready.showExamProgress();
    }

    /**
     * Base id for this fragment's requests. Tab ids from 180 to 189 belong here and the offset
     * from 180 picks the command, so 181 is the hard-question fetch.
     */
    private final int api_getClassifyQuestionByType = 40 * 4 + 20;//180

    @Override
    public Object doInBackground(int tabId, String taskId) throws HttpException {
        // Only command 1 is served. Other ids in the range, and all ids outside it, fall through
        // to BaseFragment. For example, request(181) gives commandId 1 and calls ApiBank with the
        // current subject, the real car type and 5.
        if (tabId >= api_getClassifyQuestionByType && tabId <= api_getClassifyQuestionByType + 9) {
            int commandId = tabId - api_getClassifyQuestionByType;
            switch (commandId) {
                case 1://获取难题
                    return ApiBank.getClassifyQuestionByType(LearnPreferences.getLearnKMType(), LearnPreferences.getLearnCarTypeReal(), 5);
            }
        }
        return super.doInBackground(tabId, taskId);
    }

    @Override
    public void onSuccess(int tabId, Object result) {
        if (tabId >= api_getClassifyQuestionByType && tabId <= api_getClassifyQuestionByType + 9) {
            int commandId = tabId - api_getClassifyQuestionByType;
            // Closes the loading dialog opened by the btn_fun_8 click. A successful response with
            // non-empty data opens the free-learn screen for hard questions with that data; any
            // other outcome sends the user to the navigation centre tab instead.
            PLDialogLoadTxt.dismiss(mContext);
            DataStringResponse response = (DataStringResponse) result;
            if (response.isSucc() && response.getData() != null && response.getData().length() > 0) {
                if (commandId == 1) {//获取难题
                    LearnFreeActivity.start(EnumLearnType.TYPE_HARD_PROBLEM, response.getData());
                } else {
                    ((MainActivity) requireActivity()).jumpNavigate(R.id.f_navigation_center);
                }
            } else {
                ((MainActivity) requireActivity()).jumpNavigate(R.id.f_navigation_center);
            }
        }
        // super.onSuccess still runs for ids in this range, unlike onFailure, which returns early.
        super.onSuccess(tabId, result);
    }

    @Override
    public void onFailure(int tabId, int code, Object error) {
        if (tabId >= api_getClassifyQuestionByType && tabId <= api_getClassifyQuestionByType + 9) {
            // Failures in this range close the loading dialog and, for command 1, fall back to the
            // centre tab; they return without calling super.
            PLDialogLoadTxt.dismiss(mContext);
            int commandId = tabId - api_getClassifyQuestionByType;
            switch (commandId) {
                case 1://获取难题
                    ((MainActivity) requireActivity()).jumpNavigate(R.id.f_navigation_center);
                    break;
            }
            return;
        }
        super.onFailure(tabId, code, error);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)//事件处理
    public void onMessageEventPosting(BaseDataSynEvent event) {
        NLog.d("info", "[" + this.getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        // On a city change the label updates at once, but the counts are rebuilt only when the
        // check animation is hidden, so a running check keeps its progress text until it finishes.
        if (event.getEventId() == 101) {//城市更换
            // The sub data is cast to String, so event 101 must carry the city name.
            String city = (String) event.getSubData();
            tv_city_name.setText(city);
            if (img_update_db_anim.getVisibility() != View.VISIBLE) {
                showDBCount();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_head) {
            // When logged out, tapping the avatar opens the login dialog; otherwise it opens the
            // personal centre.
            if (UserPreferences.isUnLogin()) {
                LoginWeixinDialog.start();
            } else {
                CommLayoutActivity.start(EnumLayoutType.USER_INFO, "个人中心");
            }
        } else if (id == R.id.btn_update_db_refresh) {
            checkUpdateDB(true);
        } else if (id == R.id.btn_start_learn) {
            CommLayoutActivity.start(EnumLayoutType.LEARN_READY, LearnPreferences.getLearnKMTypeToString() + " " + LearnPreferences.getLearnCarTypeToString() + " 顺序练习");
        } else if (id == R.id.tv_city_name) {
            ActivityPickerCity.start();
        } else if (id == R.id.btn_exam_ready) {
            CommLayoutActivity.start(EnumLayoutType.EXAM_READY, "模拟考试");
        } else if (id == R.id.btn_jump_kf) {
            //反馈帮助及咨询页面
            CommLayoutActivity.start(EnumLayoutType.FEEDBACK_LIST, "帮助、反馈及咨询");
        } else if (id == R.id.btn_fun_1) {//全部题目
            ((MainActivity) requireActivity()).jumpNavigate(R.id.f_navigation_center);
        } else if (id == R.id.btn_fun_2) {//精简500
            // When UserPreferences.isNiuBi() is true, the 500-question list opens directly; when
            // false, the user goes to OpenVipActivity with TAG.
            if (UserPreferences.isNiuBi()) {
                LearnActivity.start(EnumLearnType.TYPE_500, null, true, null);
            } else {
                OpenVipActivity.start(1, TAG);
            }
        } else if (id == R.id.btn_fun_3) {//专项练习
            CommLayoutActivity.start(EnumLayoutType.CLASSIFY_SPECIAL, LearnPreferences.getLearnKMTypeToString() + " " + LearnPreferences.getLearnCarTypeToString() + " 专项练习");
        } else if (id == R.id.btn_fun_4) {
            LearnActivity.start(EnumLearnType.TYPE_NOT_DONE, null);
        } else if (id == R.id.btn_fun_5) {
            ClassifyErrCollectActivity.start();
        } else if (id == R.id.btn_fun_6) {//交通标志
            SignsActivity.start();
        } else if (id == R.id.btn_fun_7) {
            ClassifySecretIntroDialog dialog = new ClassifySecretIntroDialog(getActivity());
            dialog.show();
        } else if (id == R.id.btn_fun_8) {//难题
            // When isNiuBi() is false, the hard questions come from the server instead: a loading
            // dialog is shown and request 181 is sent, finished in onSuccess or onFailure.
            if (UserPreferences.isNiuBi()) {
                LearnActivity.start(EnumLearnType.TYPE_HARD_PROBLEM, null);
            } else {
                PLDialogLoadTxt.show(mContext);
                request(api_getClassifyQuestionByType + 1);
            }
        } else if (id == R.id.btn_item_fun_1) {
            CommLayoutActivity.start(EnumLayoutType.CLASSIFY_SPRINT_1);
        } else if (id == R.id.btn_item_fun_2) {//必学新题
            CommLayoutActivity.start(EnumLayoutType.NEW_QUESTION, "必学新题");
        } else if (id == R.id.btn_item_fun_3) {//模拟考试
            ExamSimulationReadyActivity.start();
        } else if (id == R.id.btn_item_fun_4) {//满分攻略
            CommLayoutActivity.start(EnumLayoutType.CLASSIFY_MANFEN_READY, "");
        }
    }

    /**
     * isByBtn is true only for the refresh button. It decides whether error and empty results show
     * a tip, and whether the check runs even while MainActivity shows its update dialog. The panel
     * switches to its animated state first; the controller listener or the end of the GIF switches
     * it back.
     */
    void checkUpdateDB(boolean isByBtn) {
        if (mBankUpdateController == null) {
            mBankUpdateController = BankUpdateController.getInstance();
        }
        img_update_db_anim.setVisibility(View.VISIBLE);
        btn_update_db_refresh.setVisibility(View.GONE);
        tv_update_db_title.setText("正在连接" + LearnPreferences.getCityChoose() + "交通管理官方题库");
        tv_update_db_desc.setText("实时更新官方题库，请稍后...");
        // After 960 ms (32*30) the text moves to the comparison stage, but only if the animation
        // is still visible, so it does not overwrite counts or update results already shown.
        postDelayed(() -> {
            if (img_update_db_anim.getVisibility() == View.VISIBLE) {
                tv_update_db_title.setText(LearnPreferences.getCityChoose() + "交通管理最新题库比对中");
                tv_update_db_desc.setText("实时更新官方题库，请稍后...");
            }
        }, 32 * 30);
        // Falls back to the static home_update_db image if the animation fails to load. Returning
        // false from both listener methods lets Glide put the drawable into the view itself.
        RequestOptions options = new RequestOptions().error(R.mipmap.home_update_db);
        Glide.with(img_update_db_anim.getContext())
                .load(R.mipmap.home_update_db_anim)
                .apply(options)
                .centerCrop()
                .override(1125, 255)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable final GlideException e, Object model, Target<Drawable> target, final boolean isFirstResource) {
                        //加载本地图片失败了
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The resource is cast to GifDrawable, so home_update_db_anim must be a
                        // GIF. It plays once, and its end is the normal way the panel returns to
                        // counts.
                        GifDrawable drawable = (GifDrawable) resource;
                        drawable.setLoopCount(1);
                        drawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                            @Override
                            public void onAnimationStart(Drawable drawable) {
                                super.onAnimationStart(drawable);
                            }

                            @Override
                            public void onAnimationEnd(Drawable animDrawable) {
                                super.onAnimationEnd(animDrawable);
                                // The callback removes itself so a later replay does not call
                                // showDBCount again. It also sets the activity flag so the
                                // automatic check is not repeated on later view creations.
                                drawable.unregisterAnimationCallback(this);
                                ((MainActivity) requireActivity()).isUnShowUpdateDBAnim = true;
                                postRunnable(() -> {
                                    showDBCount();
                                });
                            }
                        });
                        return false;
                    }
                })
                .into(img_update_db_anim);
        // The listener is set on the shared controller each time checkUpdateDB runs, so results
        // reach the panel of the current call.
        mBankUpdateController.setBankCheckListener(new BankUpdateController.IBankCheckListener() {
            @Override
            public void onNewError(String msg) {
                // The tip is shown only for button-started checks, and only while attached, since
                // requireActivity throws when the fragment is detached.
                if (isByBtn && isAdded()) {
                    ((MainActivity) requireActivity()).showCheckUpdateDBTips();
                }
            }

            @Override
            public void onNewSucc(String dateTime, ArrayList<GetBankNewCountResponse.BeanResult> dataResult) {
                // After the detach guard, the activity is marked as showing an update dialog; the
                // panel changes and the dialog run inside postRunnable.
                if (!isAdded()) return;
                ((MainActivity) requireActivity()).isShowUpdateDBDialog = true;
                postRunnable(() -> {
                    img_update_db_anim.setVisibility(View.GONE);
                    btn_update_db_refresh.setVisibility(View.VISIBLE);
                    tv_update_db_title.setText("题库有更新啦");
                    StringBuilder stringBuilder = new StringBuilder();
                    // Each result adds one line of creation time, then 更新 and the count, so two
                    // update batches give two lines.
                    for (GetBankNewCountResponse.BeanResult beanResult : dataResult) {
                        stringBuilder.append(beanResult.getCreateTime()).append("，更新").append(beanResult.getCount_()).append("题\n");
                    }
                    tv_update_db_desc.setText(stringBuilder.toString());
                    btn_start_learn.showLearnProgress();
                    btn_exam_ready.showExamProgress();
                    DialogUpdateDB dialogUpdateDB = new DialogUpdateDB(getActivity(), dateTime);
                    dialogUpdateDB.setUpdateTips(dataResult);
                    // When the dialog reports success, the animation time is stored and the counts
                    // are redrawn; on failure the update text stays as it is.
                    dialogUpdateDB.setUpdateDBListener(isSucc -> {
                        if (isSucc) {
                            DefaultPreferences.setHomeGetDBAnimTime();
                            postRunnable(() -> {
                                showDBCount();
                            });
                        }
                    });
                    dialogUpdateDB.show();
                });
            }

            @Override
            public void onNewEmpty() {
                // With no new questions, the animation time is recorded however the check started,
                // but a tip is shown only for button-started checks.
                DefaultPreferences.setHomeGetDBAnimTime();
                if (isByBtn && isAdded()) {
                    ((MainActivity) requireActivity()).showCheckUpdateDBTips();
                }
            }
        });
        // Button checks always start the controller; automatic ones start it only when
        // MainActivity is not already showing its update dialog. The animation above plays in both
        // cases.
        if (isByBtn || !((MainActivity) requireActivity()).isShowUpdateDialog) {
            mBankUpdateController.start();
        }
    }
}
