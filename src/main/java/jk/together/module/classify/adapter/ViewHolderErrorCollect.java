/*
 * Fills one row of classify_listview_error with a number, a chapter name and a question count. It
 * tints the number's background blue for collect rows and red for error rows. Tapping the row
 * opens LearnActivity in the matching learn type with that row's question ids.
 */
package jk.together.module.classify.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ImageViewCompat;

import com.welrotro.recyclerview.AbstractViewHolder;

import jk.together.App;
import jk.together.R;
import jk.together.module.classify.model.BeanErrorCollectList;
import jk.together.module.learn.EnumLearnType;
import jk.together.module.learn.LearnActivity;

public class ViewHolderErrorCollect extends AbstractViewHolder<BeanErrorCollectList> {
    private final View layout = itemView.findViewById(R.id.layout);
    private final AppCompatTextView seq = itemView.findViewById(R.id.seq);
    private final AppCompatImageView seqBg = itemView.findViewById(R.id.seqBg);
    private final AppCompatTextView title = itemView.findViewById(R.id.title);
    private final AppCompatTextView tv_count = itemView.findViewById(R.id.tv_count);
    private final boolean isCollect;

    ViewHolderErrorCollect(ViewGroup parent, boolean isCollect) {
        super(parent, R.layout.classify_listview_error);
        this.isCollect = isCollect;
    }

    @Override
    public void setData(BeanErrorCollectList mData) {
        // Shows the raw adapter position rather than a value from mData, so the number follows
        // where the row sits in the adapter.
        seq.setText(String.valueOf(getAdapterPosition()));// 序号

        if (isCollect) {
            ImageViewCompat.setImageTintList(seqBg, AppCompatResources.getColorStateList(App.getContext(), R.color.material_blue));
        } else {
            ImageViewCompat.setImageTintList(seqBg, AppCompatResources.getColorStateList(App.getContext(), R.color.material_red));
        }
        title.setText(mData.getChapterName());// 章节名
        // The question count is shown with the "题" suffix appended, e.g. 12 becomes "12题".
        tv_count.setText(mData.getQuestionCount()+"题");// 数量

        // The listener is set again on every bind and replaces the earlier one, so a recycled
        // holder opens the questions of its current mData.
        layout.setOnClickListener(view -> {
            LearnActivity.start(isCollect ? EnumLearnType.TYPE_COLLECT : EnumLearnType.TYPE_ERROR, mData.getQuestionIdsToString());
        });
    }

}
