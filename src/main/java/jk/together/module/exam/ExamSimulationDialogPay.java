/*
 * Dialog with a single pay button that runs the caller's listener and then dismisses itself.
 */
package jk.together.module.exam;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import jk.together.R;

public class ExamSimulationDialogPay extends Dialog {
    public ExamSimulationDialogPay(Context context, View.OnClickListener l) {
        super(context, R.style.AppDialog_TransBg);
        setContentView(R.layout.exam_simulation_dialog_pay);

        findViewById(R.id.btn_pay).setOnClickListener(v -> {
            l.onClick(v);
            dismiss();
        });
    }
}
