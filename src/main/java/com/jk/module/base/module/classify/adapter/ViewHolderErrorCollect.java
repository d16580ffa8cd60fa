/*
 * Renders one chapter group of wrongly answered or collected questions and opens a learning
 * session over that group's questions when tapped. The show type fixed at construction picks both
 * the badge colour and the session kind, so one holder never mixes the two lists.
 */
package com.jk.module.base.module.classify.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.module.classify.model.BeanErrorCollectList;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.library.BaseApp;
import com.welrotro.recyclerview.AbstractViewHolder;

public class ViewHolderErrorCollect extends AbstractViewHolder<BeanErrorCollectList> {

    private final View layout ;
    private final AppCompatTextView tvSeq;
    private final AppCompatTextView tvTitle;
    private final AppCompatTextView tvCount;

    private final int showType;

    ViewHolderErrorCollect(ViewGroup parent,int showType) {
        super(parent, R.layout.classify_listview);
        layout = itemView.findViewById(R.id.layout);
        tvSeq = itemView.findViewById(R.id.tv_seq);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvCount = itemView.findViewById(R.id.tv_count);
        // The shared row layout has a description view that this list never uses, so it is hidden
        // once here rather than on each bind.
        itemView.findViewById(R.id.tv_desc).setVisibility(View.GONE);
        this.showType=showType;
    }

    @Override
    public void setData(final BeanErrorCollectList data) {
        // The list header takes position 0, so the raw binding position numbers the rows from 1.
        tvSeq.setText(String.valueOf(getBindingAdapterPosition()));
        // Type 1 paints the badge red for the error list; any other value paints it blue.
        if(showType==1) {
            tvSeq.setBackgroundTintList(AppCompatResources.getColorStateList(BaseApp.getContext(), R.color.material_red));
        }else{
            tvSeq.setBackgroundTintList(AppCompatResources.getColorStateList(BaseApp.getContext(), R.color.material_blue));
        }

        tvTitle.setText(data.getChapterName());
        tvCount.setText(data.getQuestionCount() + "题");

        // The question ids are passed as one string, with TYPE_ERROR for type 1 and TYPE_COLLECT
        // otherwise.
        layout.setOnClickListener(v -> {
            if(showType==1){
                LearnActivity.start(EnumLearnType.TYPE_ERROR,data.getQuestionIdsToString());
            }else{
                LearnActivity.start(EnumLearnType.TYPE_COLLECT,data.getQuestionIdsToString());
            }
        });

    }
}
