/*
 * Lets the user choose a car type, a subject type and a city, either on first run (TYPE_INIT) or
 * later (TYPE_CHOOSE). Each radio change writes straight to LearnPreferences, refreshes the two
 * tip lines and sends a DataSynEvent (102 for car type, 103 for subject), so the choice is saved
 * before the confirm button is pressed. When no city is saved, a background location lookup fills
 * the city button, and event 101 from the city picker updates it. In TYPE_INIT the confirm button
 * opens the main screen. In TYPE_CHOOSE it finishes directly, or runs a bank update check first
 * when the car type differs from the one read at creation.
 */
package com.jk.module.base.module.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.common.DataSynEvent;
import com.jk.module.base.controller.BankUpdateController;
import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.module.bank.DialogUpdateDB;
import com.jk.module.base.module.pickercity.ActivityPickerCity;
import com.jk.module.base.module.pickercity.http.GetBaiduCityResponse;
import com.jk.module.base.module.pickercity.http.OssAction;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.EnumCarType;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.GetBankNewCountResponse;
import com.jk.module.library.model.BeanStaticParam;
import com.jk.module.library.ui.ViewActionBar;
import com.welrotro.pldialog.PLDialogLoadTxt;

import java.util.ArrayList;

/**
 * 初始化页面
 *
 * 主要弹出条件：第一次安装使用，选择驾照类型，地域，答题类型
 */
public class InitPickActivity extends BaseActivity {

    /**
     * 初始化状态
     */
    public static final int TYPE_INIT = 0;


    /**
     * 后续重新选择
     */
    public static final int TYPE_CHOOSE = 1;

    //选中的车辆类型
    private EnumCarType oldCarType;

    //选中的城市
    private AppCompatButton mPickCity;
    /**
     * Read once from the "showType" extra, defaulting to TYPE_INIT. It decides the back button,
     * the confirm action, whether the subject choice is hidden and whether a located city is saved
     * at once.
     */
    private int showType;

    /**
     * Request code for the location lookup, routed through the doInBackground, onSuccess and
     * onFailure overrides below.
     */
    private final int _GET_BAIDU_CITY = 18;

    //百度获取到的城市信息
    private String currentLocationCity;
    private AppCompatTextView tvTips1, tvTips2;

    public static void start(int showType) {
        Intent intent = new Intent();
        intent.setClass(BaseApp.getContext(), InitPickActivity.class);
        // The activity is started from the application context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK when starting an activity from outside an activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showType", showType);
        BaseApp.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is picked by BeanStaticParam.isEnableKm23(). Both layouts must contain every
        // view id looked up below, since the findViewById results are used without null checks.
        setContentView(BeanStaticParam.isEnableKm23() ? R.layout.pickinit_activity2 : R.layout.pickinit_activity);
        getWindow().setStatusBarColor(Color.WHITE);

        showType = getIntent().getIntExtra("showType", TYPE_INIT);

        // Only on first run is the action bar's back replaced with a close icon that opens the
        // main screen and then finishes.
        if(showType == TYPE_INIT) {//初始状态
            ViewActionBar mViewActionBar = findViewById(R.id.mViewActionBar);
            mViewActionBar.setOnBackListener(v -> {
                startActivity(JKUtils.getMainIntent());
                finish();
            });
            mViewActionBar.setBackIconRes(R.drawable.ic_close_grey);
        }

        // Captured before any listener runs, so the confirm button can compare it with the saved
        // car type to tell whether the user switched type.
        oldCarType = LearnPreferences.getLearnCarTypeEnum();
        int oldKmType = LearnPreferences.getLearnKMType();

        tvTips1 = findViewById(R.id.tvTips1);
        tvTips2 = findViewById(R.id.tvTips2);

        // Starts with the car title; the car-type listener rewrites this line whenever the checked
        // car-type button changes, including through the pre-selection at the end of onCreate.
        setTips1(EnumCarType.car);
        setTips2(oldCarType, oldKmType, LearnPreferences.getProvinceChoose());

        mPickCity = findViewById(R.id.mPickCity);
        mPickCity.setOnClickListener(v -> ActivityPickerCity.start());
        String cityChoose = LearnPreferences.getCityChoose();
        // With no saved city the button shows a placeholder and a location lookup starts; the
        // result fills the text and is saved in onSuccess or on confirm.
        if(TextUtils.isEmpty(cityChoose)) {
            mPickCity.setText("请选择");
            request(_GET_BAIDU_CITY);
        } else {
            mPickCity.setText(cityChoose);
        }


        findViewById(R.id.btn_fixed).setOnClickListener(v -> {
            //根据百度定位进行切换
            if(TextUtils.isEmpty(LearnPreferences.getCityChoose()) && !TextUtils.isEmpty(currentLocationCity)) {
                // In TYPE_INIT a located city stays in memory until this point; it is saved and
                // uploaded on confirm only if no city has been saved by then.
                LearnPreferences.setCityChoose(currentLocationCity);
                SendApiController.getInstance().uploadCity(currentLocationCity);
            }

            if(showType == TYPE_INIT) {//初始化阶段，
                startActivity(JKUtils.getMainIntent());
                finish();
            } else {
                // Preferences already hold the new choice, so comparing with oldCarType detects a
                // change. Only a changed car type triggers the bank update check, which finishes
                // the activity itself.
                if (oldCarType != LearnPreferences.getLearnCarTypeEnum()) {//改变类型
                    checkUpdateDB();
                } else {
                    finish();
                }
            }
        });

        ((RadioGroup) findViewById(R.id.init_choose_type)).setOnCheckedChangeListener((group, checkedId) -> {
            EnumCarType carType;
            if (checkedId == R.id.init_choose_car) {
                carType = EnumCarType.car;
            } else if (checkedId == R.id.init_choose_bus) {
                carType = EnumCarType.bus;
            } else if (checkedId == R.id.init_choose_truck) {
                carType = EnumCarType.truck;
            } else if (checkedId == R.id.init_choose_moto) {
                carType = EnumCarType.motor;
            } else {//默认小车
                carType = EnumCarType.car;
            }
            LearnPreferences.setLearnCarType(carType);
            setTips1(carType);
            setTips2(carType, LearnPreferences.getLearnKMType(), LearnPreferences.getProvinceChoose());
            // Sent after the preference is written, so receivers reading LearnPreferences see the
            // new car type.
            DataSynEvent.send(102, carType);
        });

        // For TYPE_CHOOSE with BaseApp.isJKSKL() the subject title and group are hidden, but the
        // group's listener is still attached and its pre-selection below still runs.
        if (showType == TYPE_CHOOSE && BaseApp.isJKSKL()) {
            findViewById(R.id.mPickKmTitle).setVisibility(View.GONE);
            findViewById(R.id.init_choose_km).setVisibility(View.GONE);
        }

        ((RadioGroup) findViewById(R.id.init_choose_km)).setOnCheckedChangeListener((group, checkedId) -> {
            // The previous subject is read before writing so event 103 carries both old and new
            // values; switching from subject 1 to 4 sends (1, 4).
            int fromKmType = LearnPreferences.getLearnKMType();
            EnumCarType carType = LearnPreferences.getLearnCarTypeEnum();
            if (checkedId == R.id.init_choose_mf) {
                LearnPreferences.setLearnKMType(12);
                DataSynEvent.send(103, fromKmType, 12);
                setTips2(carType, 12, null);
            } else if (checkedId == R.id.init_choose_km2) {
                LearnPreferences.setLearnKMType(2);
                DataSynEvent.send(103, fromKmType, 2);
                setTips2(carType, 2, LearnPreferences.getProvinceChoose());
            } else if (checkedId == R.id.init_choose_km3) {
                LearnPreferences.setLearnKMType(3);
                DataSynEvent.send(103, fromKmType, 3);
                setTips2(carType, 3, LearnPreferences.getProvinceChoose());
            } else if (checkedId == R.id.init_choose_km4) {
                LearnPreferences.setLearnKMType(4);
                DataSynEvent.send(103, fromKmType, 4);
                setTips2(carType, 4, LearnPreferences.getProvinceChoose());
            } else {//默认科目一
                // Any id not matched above, including the km1 button, falls back to subject 1.
                LearnPreferences.setLearnKMType(1);
                DataSynEvent.send(103, fromKmType, 1);
                setTips2(carType, 1, LearnPreferences.getProvinceChoose());
            }
        });

        // These setChecked calls run after both listeners are attached. Any change they make to
        // the checked button fires the listeners, which write the same values back to
        // LearnPreferences and send events 102 and 103.
        if (oldCarType == EnumCarType.bus) {
            ((RadioButton)findViewById(R.id.init_choose_bus)).setChecked(true);
        } else if (oldCarType == EnumCarType.truck) {
            ((RadioButton)findViewById(R.id.init_choose_truck)).setChecked(true);
        } else if (oldCarType == EnumCarType.motor) {
            ((RadioButton)findViewById(R.id.init_choose_moto)).setChecked(true);
        }
        else {
            ((RadioButton)findViewById(R.id.init_choose_car)).setChecked(true);
        }

        // Subject values other than 12, 4, 3 and 2 select the km1 button, matching the listener's
        // default of 1.
        if (oldKmType == 12) {
            ((RadioButton)findViewById(R.id.init_choose_mf)).setChecked(true);
        } else if (oldKmType == 4) {
            ((RadioButton)findViewById(R.id.init_choose_km4)).setChecked(true);
        } else if (oldKmType == 3) {
            ((RadioButton)findViewById(R.id.init_choose_km3)).setChecked(true);
        } else if (oldKmType == 2) {
            ((RadioButton)findViewById(R.id.init_choose_km2)).setChecked(true);
        } else {
            ((RadioButton)findViewById(R.id.init_choose_km1)).setChecked(true);
        }
    }

    private void setTips1(EnumCarType carType) {
        // Shows today's date formatted as "MM月dd日" together with the car type title.
        tvTips1.setText("已更新至" + UtilTime.now("MM月dd日") + "交管指定题库(" + carType.getTitle() + ")");
    }

    /**
     * Subjects 2 and 3 clear the line, 12 shows the count from getBankCountMF, and every other
     * value sums pairs from the province counts.
     */
    private void setTips2(EnumCarType carType, int kmType, String province) {
        if (kmType == 2 || kmType == 3) {
            tvTips2.setText("");
        } else if (kmType == 12) {
            tvTips2.setText("满分学习 共" + BankPreferences.getBankCountMF(carType) + "题");
        } else {
            int[] counts = BankPreferences.getBankCountByCityAndCarType(carType, province);

            // Expects at least four entries: indexes 0 and 1 are added for subject 1, and indexes
            // 2 and 3 for subject 4. With counts {100, 50, 200, 30} the text reads
            // "科目一共150题，科目四共230题".
            tvTips2.setText("科目一共" + (counts[0] + counts[1]) + "题，科目四共" + (counts[2] + counts[3]) + "题");
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case _GET_BAIDU_CITY:
                return OssAction.getLocateCity(null);
            default:
                return super.doInBackground(requestCode, id);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case _GET_BAIDU_CITY:
                String city = ((GetBaiduCityResponse) result).getCity();
                if(!TextUtils.isEmpty(city)) {
                    // replace removes every "市" in the name, so "杭州市" becomes "杭州".
                    currentLocationCity = city.replace("市", "");
                    mPickCity.setText(currentLocationCity);
                    // In TYPE_CHOOSE the located city is saved and uploaded at once if none is
                    // saved; in TYPE_INIT this waits for the confirm button.
                    if(showType == TYPE_CHOOSE && TextUtils.isEmpty(LearnPreferences.getCityChoose()) && !TextUtils.isEmpty(currentLocationCity)) {
                        LearnPreferences.setCityChoose(currentLocationCity);
                        SendApiController.getInstance().uploadCity(currentLocationCity);
                    }
                }
                break;
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int httpCode, Object result) {
        switch (requestCode) {
            // A failed lookup is swallowed without calling super, so the button keeps "请选择" and
            // nothing is saved.
            case _GET_BAIDU_CITY:

                break;
            default:
                super.onFailure(requestCode, httpCode, result);
                break;
        }
    }

    @Override
    public void onMessageEventPosting(BaseDataSynEvent event) {
        super.onMessageEventPosting(event);
        // Event 101 carries the province as data and the city as sub-data, both cast to String.
        // This method uploads the city but writes nothing to LearnPreferences.
        if (event.getEventId() == 101) {
            String province = (String) event.getData();
            String city = (String) event.getSubData();
            setTips2(LearnPreferences.getLearnCarTypeEnum(), LearnPreferences.getLearnKMType(), province);
            mPickCity.setText(city);

            SendApiController.getInstance().uploadCity(city);
        }
    }

    /**
     * Every outcome ends the activity. Error and empty results dismiss the loading dialog and
     * finish at once. Success shows DialogUpdateDB and finishes when it reports back, whatever
     * isDownLoad is.
     */
    private void checkUpdateDB() {
        PLDialogLoadTxt.show(mContext, "请稍候...", false);
        // The listener is set on the shared controller before start is called, so the results of
        // this check reach this activity.
        BankUpdateController.getInstance().setBankCheckListener(new BankUpdateController.IBankCheckListener() {
            @Override
            public void onNewError(String msg) {
                PLDialogLoadTxt.dismiss(mContext);
                finish();
            }

            @Override
            public void onNewSucc(String createTime, ArrayList<GetBankNewCountResponse.BeanResult> list) {
                PLDialogLoadTxt.dismiss(mContext);
                // runOnUiThread creates and shows the dialog on the main thread, whatever thread
                // delivers the callback.
                runOnUiThread(() -> {
                    DialogUpdateDB dialog = new DialogUpdateDB(mContext, createTime);
                    dialog.setUpdateTips(list);
                    dialog.setUpdateDBListener(isDownLoad -> {
                        finish();
                    });
                    dialog.show();
                });
            }

            @Override
            public void onNewEmpty() {
                PLDialogLoadTxt.dismiss(mContext);
                finish();
            }
        });
        BankUpdateController.getInstance().start(true);
    }
}
