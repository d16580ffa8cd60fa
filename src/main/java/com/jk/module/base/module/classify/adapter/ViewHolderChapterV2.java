/*
 * Renders one chapter row in the compact layout, which has no start button, so only a tap on the
 * row opens chapter practice. Otherwise it mirrors ViewHolderChapter: counts are read by chapter
 * id from two shared maps, missing entries count as zero, and the bar and texts compare them with
 * the chapter's question total.
 */
package com.jk.module.base.module.classify.adapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.db.model.BeanBankVersion;
import com.jk.module.library.common.utils.Common;
import com.welrotro.recyclerview.AbstractViewHolder;

import java.util.HashMap;

public class ViewHolderChapterV2 extends AbstractViewHolder<BeanBankVersion.ChapterCount> {

    private final View layout;
    private final AppCompatTextView seq;
    private final AppCompatTextView title;
    private final AppCompatTextView tv_progress;
    private final ProgressBar learn_progress;
    private final AppCompatTextView tv_progress_right;
    private final HashMap<Integer, Integer> rightCountMap;
    private final HashMap<Integer, Integer> errorCountMap;

    ViewHolderChapterV2(ViewGroup parent, HashMap<Integer, Integer> rightCountMap, HashMap<Integer, Integer> errorCountMap) {
        super(parent, R.layout.classify_chapter_list2);

        this.rightCountMap = rightCountMap;
        this.errorCountMap = errorCountMap;

        layout = itemView.findViewById(R.id.layout);
        seq = itemView.findViewById(R.id.seq);
        title = itemView.findViewById(R.id.title);
        tv_progress = itemView.findViewById(R.id.tv_progress);
        learn_progress = itemView.findViewById(R.id.learn_progress);
        tv_progress_right = itemView.findViewById(R.id.tv_progress_right);
    }

    @Override
    public void setData(BeanBankVersion.ChapterCount data) {
        seq.setText(String.valueOf(getBindingAdapterPosition() + 1));
        // The colour is chosen by the 1-based row number, and the mask caps its alpha at 0xEE.
        seq.setBackgroundTintList(ColorStateList.valueOf(seq.getResources().getColor(Common.getColor(getBindingAdapterPosition() + 1), null) & 0xEEFFFFFF));
        title.setText(data.getName());
        // Reset on each bind, so a reused holder opens the chapter it now shows.
        layout.setOnClickListener(v -> LearnActivity.startChapter(data.getId()));

        int rightCount = 0, errorCount = 0;
        // Null or empty maps, absent ids and null values all leave the count at zero.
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

        // Right answers fill the primary bar and right plus wrong fill the secondary. For example,
        // 20 questions with 5 right and 2 wrong give 5 and 7 of 20 and the text 7/20.
        learn_progress.setMax(data.getCount());
        learn_progress.setProgress(rightCount);
        learn_progress.setSecondaryProgress(rightCount + errorCount);

        tv_progress.setText((rightCount + errorCount) + "/" + data.getCount());
        // Accuracy takes right over answered, 5 and 7 in the example above.
        tv_progress_right.setText("正确率 " + Common.calcPercentage(rightCount, rightCount + errorCount, 0) + "%");
    }
}
