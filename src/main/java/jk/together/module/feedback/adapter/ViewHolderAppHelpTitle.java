/*
 * Binds a group-heading row in the help list, showing only the group title of a BeanAppHelp in the
 * title layout.
 */
package jk.together.module.feedback.adapter;

import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.library.model.BeanAppHelp;
import com.welrotro.recyclerview.AbstractViewHolder;

import jk.together.R;

public class ViewHolderAppHelpTitle extends AbstractViewHolder<BeanAppHelp> {

    private final AppCompatTextView tv_title;

    ViewHolderAppHelpTitle(ViewGroup parent) {
        super(parent, R.layout.feedback_question_list_title);

        tv_title = itemView.findViewById(R.id.tv_title);
    }

    @Override
    public void setData(BeanAppHelp data) {
        // Only the group title is read; the question fields of the same bean are not shown here.
        tv_title.setText(data.getGroup_title_());
    }
}
