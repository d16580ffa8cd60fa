package com.welrotro.pldialog;

import android.content.Context;
import android.view.View;

/**
 * 成功提示框：a tips dialog with the success mark above the title.
 */
public class PLDialogTipsSucc extends PLDialogTips {

    public PLDialogTipsSucc(Context context, String title, String content) {
        super(context);
        findViewById(R.id.img_icon).setVisibility(View.VISIBLE);
        setTitle(title);
        setContent(content);
    }
}
