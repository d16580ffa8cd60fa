/*
 * Binds an outgoing text message. The avatar comes from the current user's stored profile through
 * UserPreferences.showHead, not from the item, and the item supplies only the message text.
 */
package jk.together.module.feedback.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.library.common.view.CircleImageView;
import com.jk.module.library.model.BeanAppFeedback;

import jk.together.R;
import jk.together.storage.UserPreferences;

class ViewHolderChatRightMsg extends RecyclerView.ViewHolder {

    CircleImageView ic_head;
    TextView tv_content;

    ViewHolderChatRightMsg(View itemView) {
        super(itemView);
        ic_head = itemView.findViewById(R.id.ic_head);
        tv_content = itemView.findViewById(R.id.tv_content);
    }

    void setData(BeanAppFeedback info) {
        UserPreferences.showHead(ic_head);
        tv_content.setText(info.getMessage_());
    }
}
