/*
 * Binds a notice row in the chat list, showing only the item's message text, with no avatar or
 * actions.
 */
package jk.together.module.feedback.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.library.model.BeanAppFeedback;

import jk.together.R;

class ViewHolderChatNotify extends RecyclerView.ViewHolder {

    TextView tv_content;

    ViewHolderChatNotify(View itemView) {
        super(itemView);
        tv_content = itemView.findViewById(R.id.tv_content);
    }

    void setData(BeanAppFeedback info) {
        tv_content.setText(info.getMessage_());
    }
}
