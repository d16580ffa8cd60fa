/*
 * Shows a notice-style chat row with only the message text.
 */
package com.jk.module.base.module.feedback.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.base.R;
import com.jk.module.library.model.BeanAppFeedback;

class ViewHolderChatNotify extends RecyclerView.ViewHolder {
    AppCompatTextView tv_content;

    ViewHolderChatNotify(View itemView) {
        super(itemView);

        tv_content = itemView.findViewById(R.id.tv_content);
    }

    void setData(BeanAppFeedback beanAppFeedback) {
        tv_content.setText(beanAppFeedback.getMessage_());
    }
}
