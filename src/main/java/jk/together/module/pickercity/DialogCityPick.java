/*
 * Confirmation dialog that shows the picked city and passes the province and city to a question
 * count view. Views are bound in the constructor, so setCity works before show. Tapping outside
 * does not close the dialog; the fixed button dismisses it.
 */
package jk.together.module.pickercity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jk.together.R;
import jk.together.module.bank.ViewQuestionCount;

public class DialogCityPick extends Dialog {

    private final TextView tv_city_name;
    private final ViewQuestionCount mViewQuestionCount;

    public DialogCityPick(Context context) {
        super(context, R.style.AppDialog_TransBg);
        setContentView(R.layout.dialog_city_pick_succ);
        setCanceledOnTouchOutside(false);
        tv_city_name = findViewById(R.id.tv_city_name);
        mViewQuestionCount = findViewById(R.id.mViewQuestionCount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_fixed).setOnClickListener(v -> dismiss());
    }

    public void setCity(String province, String city) {
        tv_city_name.setText(city);
        mViewQuestionCount.setData(province, city);
    }

}
