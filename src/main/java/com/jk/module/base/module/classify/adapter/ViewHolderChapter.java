/*
 * Renders one chapter row with its number, name, answering progress and accuracy. Tapping the row
 * or its start button starts chapter practice. Right and wrong counts come from two maps keyed by
 * chapter id, which the adapter shares with every row, and a chapter missing from either map
 * counts as zero. The bar and the texts compare those counts with the chapter's question total.
 */
package com.jk.module.base.module.classify.adapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.db.model.BeanBankVersion;
import com.jk.module.library.common.utils.Common;
import com.welrotro.recyclerview.AbstractViewHolder;

import java.util.HashMap;

public class ViewHolderChapter extends AbstractViewHolder<BeanBankVersion.ChapterCount> {

    private final View layout;
    private final AppCompatTextView seq;
    private final AppCompatTextView title;
    private final AppCompatTextView tv_progress;
    private final ProgressBar learn_progress;
    private final AppCompatTextView tv_progress_right;
    private final AppCompatButton btn_start;
    private final HashMap<Integer, Integer> rightCountMap;
    private final HashMap<Integer, Integer> errorCountMap;

    ViewHolderChapter(ViewGroup parent, HashMap<Integer, Integer> rightCountMap, HashMap<Integer, Integer> errorCountMap) {
        super(parent, R.layout.classify_chapter_list);

        this.rightCountMap = rightCountMap;
        this.errorCountMap = errorCountMap;

        layout = itemView.findViewById(R.id.layout);
        seq = itemView.findViewById(R.id.seq);
        title = itemView.findViewById(R.id.title);
        tv_progress = itemView.findViewById(R.id.tv_progress);
        learn_progress = itemView.findViewById(R.id.learn_progress);
        tv_progress_right = itemView.findViewById(R.id.tv_progress_right);
        btn_start = itemView.findViewById(R.id.btn_start);
    }

    @Override
    public void setData(BeanBankVersion.ChapterCount data) {
        seq.setText(String.valueOf(getBindingAdapterPosition() + 1));
        // The badge colour follows the 1-based row number, and the 0xEEFFFFFF mask caps alpha at
        // 0xEE so the badge is slightly translucent.
        seq.setBackgroundTintList(ColorStateList.valueOf(seq.getResources().getColor(Common.getColor(getBindingAdapterPosition() + 1), null) & 0xEEFFFFFF));
        title.setText(data.getName());
        // Both listeners are reset on every bind, so a reused holder opens the chapter it now
        // shows.
        btn_start.setOnClickListener(v -> LearnActivity.startChapter(data.getId()));
        layout.setOnClickListener(v -> LearnActivity.startChapter(data.getId()));

        int rightCount = 0, errorCount = 0;
        // A null or empty map, an absent id or a null value each leave the count at zero.
        if (rightCountMap != null && rightCountMap.size() > 0 && rightCountMap.containsKey(data.getId())) {
            Integer tmp = rightCountMap.get(data.getId());
            if (tmp != null) {
                rightCount = tmp;
            }
        }
        if (errorCountMap != null && errorCountMap.size() > 0 && errorCountMap.containsKey(data.getId())) {
            Integer tmp = errorCountMap.get(data.getId());
            if (tmp != null) {
                errorCount = tmp;
            }
        }

        // Primary progress shows right answers and secondary progress shows all answered, so wrong
        // answers appear as the gap between them. With 50 questions, 12 right and 3 wrong, the bar
        // reads 12 and 15 of 50 and the text reads 15/50.
        learn_progress.setMax(data.getCount());
        learn_progress.setProgress(rightCount);
        learn_progress.setSecondaryProgress(rightCount + errorCount);

        tv_progress.setText((rightCount + errorCount) + "/" + data.getCount());
        // Accuracy is computed from right over answered, 12 and 15 in that example; with nothing
        // answered, both arguments are 0.
        tv_progress_right.setText("正确率 " + Common.calcPercentage(rightCount, rightCount + errorCount, 0) + "%");
    }
}
