/*
 * Lets the user pick a vehicle type and a city, and shows question counts for the chosen type and
 * province. onCreate reads the stored type into oldCarType and restores the stored city; if there
 * is none, it starts a location lookup that runs through doInBackground and onSuccess. Each radio
 * change writes the type to LearnPreferences at once and refreshes both tips. A city picked in
 * ActivityPickerCity comes back as event 101 in onMessageEventPosting. The confirm button stores
 * the located city if none was chosen, then opens MainActivity in TYPE_INIT mode; otherwise it
 * runs a question-bank check when the type changed, or just finishes.
 */
package jk.together.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.EnumCarType;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.GetBankNewCountResponse;
import com.jk.module.library.ui.ViewActionBar;
import com.jk.module.library.ui.ViewButtonLine;
import com.welrotro.pldialog.PLDialogLoadTxt;

import java.util.ArrayList;

import jk.together.App;
import jk.together.R;
import jk.together.controller.BankUpdateController;
import jk.together.controller.SendApiController;
import jk.together.module.bank.DialogUpdateDB;
import jk.together.module.pickercity.ActivityPickerCity;
import jk.together.module.pickercity.http.GetBaiduCityResponse;
import jk.together.module.pickercity.http.OssAction;
import jk.together.storage.LearnPreferences;

public class InitPickActivity extends BaseActivity {
    /**
     * Request code that routes the location lookup through doInBackground, onSuccess and
     * onFailure; every other code goes to the base class.
     */
    private final int _GET_BAIDU_CITY = 18;

    /**
     * Values for the "showType" extra: TYPE_INIT ends in MainActivity, while any other value just
     * finishes, after a bank check if the type changed.
     */
    public final static int TYPE_INIT = 0;
    public final static int TYPE_CHOOSE = 1;

    /**
     * Starts from the application context, which is not an activity, so FLAG_ACTIVITY_NEW_TASK is
     * required.
     */
    public static void start(int showType) {
        Intent intent = new Intent();
        intent.setClass(App.getContext(), InitPickActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showType", showType);
        App.getContext().startActivity(intent);
    }

    private ViewButtonLine mPickCity;
    private AppCompatTextView tvTips1;
    private AppCompatTextView tvTips2;
    /**
     * City from the location lookup with 市 removed; it is used only if the user never picks a
     * city, and stays null if the lookup fails or returns an empty name.
     */
    private String currentLocationCity;

    /**
     * Type stored when the screen opened; the confirm button compares it with the current stored
     * type to decide whether a bank update check is needed.
     */
    private EnumCarType oldCarType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pickinit_activity);

        int showType = getIntent().getIntExtra("showType", TYPE_INIT);

        // In init mode the close icon leads into MainActivity rather than just closing, so the
        // first-run flow ends on the main screen.
        if (showType == TYPE_INIT) {
            ViewActionBar mViewActionBar = findViewById(R.id.mViewActionBar);
            mViewActionBar.setOnBackListener(v -> {
                startActivity(new Intent(InitPickActivity.this, MainActivity.class));
                finish();
            });
            mViewActionBar.setBackIconRes(R.drawable.ic_close_grey);
        }

        oldCarType = LearnPreferences.getLearnCarTypeEnum();

        tvTips1 = findViewById(R.id.tvTips1);
        tvTips2 = findViewById(R.id.tvTips2);
        // Shows the car title until a radio change calls setTips1 with the selected type.
        setTips1(EnumCarType.car);
        setTips2(LearnPreferences.getProvinceChoose());

        mPickCity = findViewById(R.id.mPickCity);
        mPickCity.setOnClickListener(v -> ActivityPickerCity.start());
        String city = LearnPreferences.getCityChoose();
        // With no stored city, the label shows a placeholder and a lookup starts; its result only
        // updates the label and currentLocationCity, never the preferences.
        if (TextUtils.isEmpty(city)) {
            mPickCity.setTextDesc("请选择");
            request(_GET_BAIDU_CITY);
        } else {
            mPickCity.setTextDesc(city);
        }

        findViewById(R.id.btn_fixed).setOnClickListener(v -> {

            // 如果没有手动选择城市，使用定位到的城市
            if (TextUtils.isEmpty(LearnPreferences.getCityChoose())) {
                if (!TextUtils.isEmpty(currentLocationCity)) {
                    LearnPreferences.setCityChoose(currentLocationCity);

                    // The located city is saved and reported only here, because onSuccess kept it
                    // in memory alone.
                    SendApiController.getInstance().uploadCity(currentLocationCity);
                }
            }

            if (showType == TYPE_INIT) {
                //完成
                startActivity(new Intent(InitPickActivity.this, MainActivity.class));
                finish();
            } else {
                // Runs only in choose mode when the stored type differs from oldCarType, e.g. car
                // changed to truck; checkUpdateDB finishes the activity in each of its callbacks.
                if (oldCarType != LearnPreferences.getLearnCarTypeEnum()) {
                    //检查题库更新
                    checkUpdateDB();
                } else {
                    finish();
                }
            }
        });

        RadioGroup radioGroup = findViewById(R.id.init_choose_type);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Car is the fallback when checkedId matches none of the four buttons.
            EnumCarType enumCarType = EnumCarType.car;
            if (checkedId == R.id.init_choose_car) {
                enumCarType = EnumCarType.car;
            } else if (checkedId == R.id.init_choose_bus) {
                enumCarType = EnumCarType.bus;
            } else if (checkedId == R.id.init_choose_truck) {
                enumCarType = EnumCarType.truck;
            } else if (checkedId == R.id.init_choose_moto) {
                enumCarType = EnumCarType.motor;
            }
            // Saved immediately, so the type persists even if the user leaves without confirming;
            // setTips2 reads this new value from preferences.
            LearnPreferences.setLearnCarType(enumCarType);
            setTips1(enumCarType);
            setTips2(LearnPreferences.getProvinceChoose());
        });

        // Preselects the button for the stored type; car is selected for car or any unmatched
        // value.
        if (oldCarType == EnumCarType.bus) {
            RadioButton radioButton = findViewById(R.id.init_choose_bus);
            radioButton.setChecked(true);
        } else if (oldCarType == EnumCarType.truck) {
            RadioButton radioButton = findViewById(R.id.init_choose_truck);
            radioButton.setChecked(true);
        } else if (oldCarType == EnumCarType.motor) {
            RadioButton radioButton = findViewById(R.id.init_choose_moto);
            radioButton.setChecked(true);
        } else {
            RadioButton radioButton = findViewById(R.id.init_choose_car);
            radioButton.setChecked(true);
        }
    }

    /**
     * The date shown is today's date as month and day, not a date read from the bank data.
     */
    private void setTips1(EnumCarType enumCarType) {
        tvTips1.setText("已更新至" + UtilTime.now("MM月dd日")
                + "交管指定题库(" + enumCarType.getTitle() + ")");
    }

    private void setTips2(String province) {
        // The four counts are summed in pairs, the first two for subject one and the last two for
        // subject four; e.g. {800, 200, 900, 100} gives 1000 and 1000.
        int[] ints = BankPreferences.getBankCountByCityAndCarType(LearnPreferences.getLearnCarTypeEnum(), province);
        int typeOne = ints[0] + ints[1];
        int typeFour = ints[2] + ints[3];
        tvTips2.setText("科目一共" + typeOne + "题，科目四共" + typeFour + "题");
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == _GET_BAIDU_CITY) {
            // Runs off the UI thread; the returned object reaches onSuccess and is cast there to
            // GetBaiduCityResponse.
            return OssAction.getLocateCity(null);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        if (requestCode == _GET_BAIDU_CITY) {
            GetBaiduCityResponse data = (GetBaiduCityResponse) obj;
            String city = data.getCity();
            if (!TextUtils.isEmpty(city)) {
                // Every 市 character is removed before display, so a name ending in it shows
                // without it.
                currentLocationCity = city.replace("市", "");
                mPickCity.setTextDesc(currentLocationCity);
            }
        }
        super.onSuccess(requestCode, obj);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (requestCode == _GET_BAIDU_CITY) {
            // Location failures are swallowed so the base class never handles them, and the label
            // keeps its placeholder.
            return;
        }
        super.onFailure(requestCode, state, result);
    }

    @Override
    public void onMessageEventPosting(BaseDataSynEvent synEvent) {
        super.onMessageEventPosting(synEvent);
        // 城市选择更新
        if (synEvent.getEventId() == 101) {
            // The event carries the province as data and the city as sub-data; the counts follow
            // the province, and the city is uploaded right away.
            String province = (String) synEvent.getData();
            String city = (String) synEvent.getSubData();

            setTips2(province);
            mPickCity.setTextDesc(city);

            SendApiController.getInstance().uploadCity(city);
        }
    }


    private void checkUpdateDB() {
        // Non-cancellable loading dialog; each of the three listener callbacks dismisses it.
        PLDialogLoadTxt.show(mContext, "请稍候...", false);
        BankUpdateController.getInstance().setBankCheckListener(new BankUpdateController.IBankCheckListener() {
            @Override
            public void onNewError(String msg) {
                PLDialogLoadTxt.dismiss(mContext);
                finish();
            }

            @Override
            public void onNewSucc(String msg, ArrayList<GetBankNewCountResponse.BeanResult> updateTips) {
                PLDialogLoadTxt.dismiss(mContext);
                // The update dialog is built on the UI thread, and the activity finishes once the
                // dialog reports back, whatever isSucc is.
                runOnUiThread(() -> {
                    DialogUpdateDB dialog = new DialogUpdateDB(mContext, msg);
                    dialog.setUpdateTips(updateTips);
                    dialog.setUpdateDBListener(isSucc -> {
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
        BankUpdateController.getInstance().start();
    }

}
