/*
 * Binds plain-text and join-room chat rows by rendering the message content as legacy-mode HTML
 * into the single tv_content view; unlike the other chat holders it shows no avatar.
 */
package com.jk.module.base.module.live.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.base.R;
import com.jk.module.base.module.live.model.BeanLiveChat;

class LiveViewHolderChatMsg extends RecyclerView.ViewHolder {

    AppCompatTextView tv_content;

    LiveViewHolderChatMsg(View itemView) {
        super(itemView);

        tv_content = itemView.findViewById(R.id.tv_content);
    }

    void setData(BeanLiveChat msg) {
        tv_content.setText(HtmlCompat.fromHtml(msg.getContent(), HtmlCompat.FROM_HTML_MODE_LEGACY));
    }
}
