/*
 * Binds a group-header row in the help list, which AdapterAppHelp uses for view type 0.
 */
package com.jk.module.base.module.feedback.adapter;

import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.library.model.BeanAppHelp;
import com.welrotro.recyclerview.AbstractViewHolder;

public class ViewHolderAppHelpTitle extends AbstractViewHolder<BeanAppHelp> {

    private final AppCompatTextView tv_title;
    ViewHolderAppHelpTitle(ViewGroup parent) {
        super(parent, R.layout.feedback_question_list_title);
        tv_title = itemView.findViewById(R.id.tv_title);
    }

    @Override
    public void setData(BeanAppHelp data) {
        // Only the group title is shown; the item's seq and answer go unused here.
        tv_title.setText(data.getGroup_title_());
    }
}
