/*
 * Shows a dialog with three buttons and reports each tap to the listener as 0 for close, 1 for
 * open VIP or 2 for free removal, along with the dialog itself. The dialog never dismisses itself,
 * so the listener must do that.
 */
package com.jk.module.base.module.learn;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jk.module.base.R;
import com.jk.module.library.model.EnumFlavor;

public class RemoveADDialog extends Dialog {

    public RemoveADDialog(Context context, OnPickItemListener listener) {
        super(context, R.style.PLAppDialog_TransBg);
        setContentView(R.layout.dialog_remove_ad);
        //关闭
        findViewById(R.id.btn_close).setOnClickListener(view -> listener.onPick(this, 0));
        //开通会员
        findViewById(R.id.btn_open_vip).setOnClickListener(view -> listener.onPick(this, 1));
        // When this flavor check is true, the free-removal button is hidden and never gets a click
        // handler, so the listener can only receive 0 or 1.
        if (EnumFlavor.isHuawei()) {
            findViewById(R.id.btn_remove_free).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_remove_free).setOnClickListener(view -> listener.onPick(this, 2));
        }
    }

    public interface OnPickItemListener {
        //0 close ; 1 open vip ; 2 remove free
        void onPick(RemoveADDialog dialog, int pos);
    }
}
