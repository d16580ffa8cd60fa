/*
 * Offers payment in a dialog: tapping the pay button runs the caller's listener with that button
 * and then dismisses, so the caller decides what paying does.
 */
package com.jk.module.base.module.exam;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.jk.module.base.R;

public class ExamSimulationDialogPay extends Dialog {

    public ExamSimulationDialogPay(@NonNull Context context, View.OnClickListener onClickListener) {
        super(context, R.style.PLAppDialog_TransBg);
        setContentView(R.layout.exam_simulation_dialog_pay);
        findViewById(R.id.btn_pay).setOnClickListener(v -> {
            onClickListener.onClick(v);
            dismiss();
        });
    }

}
