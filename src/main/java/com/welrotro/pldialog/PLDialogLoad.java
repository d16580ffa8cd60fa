package com.welrotro.pldialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 加载框：one at a time, shown and dismissed by static calls with the screen's context. A new show
 * replaces the one up; dismiss closes it only for the screen that showed it.
 */
public class PLDialogLoad extends Dialog {

    private static PLDialogLoad sDialog;

    PLDialogLoad(Context context, String text, boolean cancelable) {
        super(context, R.style.PLDialogStyle);
        setContentView(R.layout.pl_dialog_load);
        TextView tv_content = findViewById(R.id.tv_content);
        tv_content.setText(text);
        tv_content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    public static void show(Context context, boolean cancelable) {
        sDialog = show(sDialog, new PLDialogLoad(context, null, cancelable));
    }

    public static void dismiss(Context context) {
        sDialog = dismiss(sDialog, context);
    }

    static PLDialogLoad show(PLDialogLoad old, PLDialogLoad dialog) {
        if (old != null && old.isShowing()) old.dismiss();
        Activity activity = activityOf(dialog.getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) return null;
        dialog.show();
        return dialog;
    }

    /**
     * @return the dialog still to keep, null once dismissed
     */
    static PLDialogLoad dismiss(PLDialogLoad dialog, Context context) {
        if (dialog == null) return null;
        if (activityOf(dialog.getContext()) != activityOf(context)) return dialog;
        if (dialog.isShowing()) dialog.dismiss();
        return null;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
