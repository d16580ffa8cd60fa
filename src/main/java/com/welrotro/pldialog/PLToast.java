/*
 * Shows short toasts, either a plain system toast from showSimple or a centred layout with a
 * tinted mark character. show and the four marked variants go through showIcon, which hides the
 * mark when none is given. Every toast then passes through replace, which cancels the one held in
 * the static field before showing the new one.
 */
package com.welrotro.pldialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示：show and showSimple are plain texts, the others carry a mark: succ ✓ green, err ✕ red,
 * alert ! orange, info i blue. A new toast replaces the one still up.
 */
public class PLToast {

    /**
     * The last toast shown; replace cancels it before the next one appears.
     */
    private static Toast sToast;

    public static void show(Context context, String msg) {
        showIcon(context, msg, null, 0);
    }

    public static void showSimple(Context context, String msg) {
        replace(Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT));
    }

    public static void showSucc(Context context, String msg) {
        showIcon(context, msg, "✓", R.color.pl_succ);
    }

    public static void showErr(Context context, String msg) {
        showIcon(context, msg, "✕", R.color.pl_err);
    }

    public static void showAlert(Context context, String msg) {
        showIcon(context, msg, "!", R.color.pl_alert);
    }

    public static void showInfo(Context context, String msg) {
        showIcon(context, msg, "i", R.color.pl_info);
    }

    private static void showIcon(Context context, String msg, String mark, int color) {
        // The application context is used for the layout and for the toast, so the static field
        // holds no activity.
        Context app = context.getApplicationContext();
        View view = LayoutInflater.from(app).inflate(R.layout.pl_toast, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText(msg);
        TextView icon = view.findViewById(R.id.img_icon);
        if (mark == null) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setText(mark);
            // The colour resource tints the mark's background. getColor with a theme argument
            // needs API 23 or later.
            icon.setBackgroundTintList(ColorStateList.valueOf(app.getResources().getColor(color, null)));
        }
        Toast toast = new Toast(app);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        replace(toast);
    }

    private static void replace(Toast toast) {
        if (sToast != null) sToast.cancel();
        sToast = toast;
        toast.show();
    }
}
