/*
 * Keeps a text loading dialog in its own static slot, apart from PLDialogLoad's, and stores there
 * whatever PLDialogLoad's show and dismiss helpers return.
 */
package com.welrotro.pldialog;

import android.content.Context;

/**
 * 带文字的加载框，shown and dismissed like PLDialogLoad.
 */
public class PLDialogLoadTxt {

    private static PLDialogLoad sDialog;

    public static void show(Context context) {
        show(context, "加载中…", true);
    }

    public static void show(Context context, String text, boolean cancelable) {
        sDialog = PLDialogLoad.show(sDialog, new PLDialogLoad(context, text, cancelable));
    }

    public static void dismiss(Context context) {
        sDialog = PLDialogLoad.dismiss(sDialog, context);
    }
}
