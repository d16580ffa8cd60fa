/*
 * Binds an exam-score chat row by rendering the message content as legacy-mode HTML into
 * tv_content and passing the sender's avatar URL to GlideUtil.show with a default head image
 * resource.
 */
package com.jk.module.base.module.live.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.base.R;
import com.jk.module.base.module.live.model.BeanLiveChat;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.view.CircleImageView;

class LiveViewHolderChatExamScore extends RecyclerView.ViewHolder {

    CircleImageView image_head;
    AppCompatTextView tv_content;

    LiveViewHolderChatExamScore(View itemView) {
        super(itemView);

        // Both views are looked up once here, so the inflated layout must contain image_head and
        // tv_content or setData fails.
        image_head = itemView.findViewById(R.id.image_head);
        tv_content = itemView.findViewById(R.id.tv_content);
    }

    void setData(BeanLiveChat msg) {
        tv_content.setText(HtmlCompat.fromHtml(msg.getContent(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        GlideUtil.show(image_head, msg.getHeadUrl(), R.mipmap.simulation_default_head);
    }
}
