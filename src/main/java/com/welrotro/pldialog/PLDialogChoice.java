/*
 * Lists the items as equal-height text rows in layout_items and reports the choice through a
 * DialogInterface.OnClickListener. The cancel button, the back key and an outside touch all end in
 * cancel, and the cancel listener reports -1. An item tap dismisses instead, so only its index is
 * reported.
 */
package com.welrotro.pldialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选择框：one row per item. The listener gets the index of the tapped item, or -1 when the
 * dialog is cancelled (cancel button, back key or a touch outside).
 */
public class PLDialogChoice extends Dialog {

    private final LinearLayout layout_items;
    private DialogInterface.OnClickListener mListener;

    public PLDialogChoice(Context context) {
        super(context, R.style.PLDialogStyle);
        setContentView(R.layout.pl_dialog_choice);
        layout_items = findViewById(R.id.layout_items);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> cancel());
        setOnCancelListener(dialog -> {
            if (mListener != null) mListener.onClick(this, -1);
        });
    }

    public void setItems(String[] items) {
        // Old rows are cleared first, so calling again replaces the list rather than appending to
        // it.
        layout_items.removeAllViews();
        // 48 dp per row, converted to pixels; at density 3 that is 144.
        int height = (int) (48 * getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.length; i++) {
            // Copied into a final local so each row's lambda keeps its own index.
            final int which = i;
            TextView item = new TextView(getContext());
            item.setText(items[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            item.setTextColor(getContext().getResources().getColor(R.color.pl_dialog_text, null));
            item.setOnClickListener(v -> {
                // dismiss rather than cancel, so the cancel listener does not also send -1.
                dismiss();
                if (mListener != null) mListener.onClick(this, which);
            });
            layout_items.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
    }
}
