/*
 * RecyclerView adapter for a course's comment list: every row uses a single ViewHolderComment and
 * is bound from the BeanCourseComment at its position.
 */
package com.jk.module.base.module.course.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jk.module.library.model.BeanCourseComment;
import com.welrotro.recyclerview.AbstractAdapter;

public class AdapterCourseComment extends AbstractAdapter<BeanCourseComment, ViewHolderComment> {
    @Override
    protected ViewHolderComment onNewCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderComment(parent);
    }

    @Override
    protected void onNewBindViewHolder(@NonNull ViewHolderComment holder, int position) {
        holder.setData(get(position));
    }
}
