/*
 * Confirmation dialog that shows the picked city's name and passes the province and city to a
 * ViewQuestionCount. The views are found in the constructor right after setContentView, so setCity
 * can be called before show.
 */
package com.jk.module.base.module.pickercity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.jk.module.base.R;
import com.jk.module.base.module.bank.ViewQuestionCount;

public class DialogCityPick extends Dialog {

    private final TextView tv_city_name;
    private final ViewQuestionCount mViewQuestionCount;

    public DialogCityPick(Context context) {
        super(context, R.style.PLAppDialog_TransBg);
        setContentView(R.layout.dialog_city_pick_succ);
        // Taps outside the dialog do not close it. The btn_fixed button dismisses it, which runs
        // any dismiss listener, such as the picker's finish.
        setCanceledOnTouchOutside(false);
        tv_city_name = findViewById(R.id.tv_city_name);
        mViewQuestionCount = findViewById(R.id.mViewQuestionCount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_fixed).setOnClickListener(v -> dismiss());
    }

    /**
     * The first argument goes unchanged to ViewQuestionCount.setData. The city picker passes the
     * city's province here.
     */
    public void setCity(String province, String cityName) {
        tv_city_name.setText(cityName);
        mViewQuestionCount.setData(province, cityName);
    }
}
