/*
 * Shows the numbered grid of questions (position + 1) used to jump between them. Each cell is
 * coloured green for right, red for error, blue-highlighted for the current question or plain
 * otherwise, with night-theme backgrounds. Current-session right and error sets are always used;
 * history sets are merged in only while history display is on. Recording an answer moves the id
 * out of every other set, so the latest result wins. Tapping a number moves the current position,
 * reports it to the callback and rebinds the old and new cells.
 */
package com.jk.module.base.module.learn.adapter;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.base.R;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.ICallBack;
import com.jk.module.library.model.BeanLearn;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class LearnSerialAdapter extends RecyclerView.Adapter<LearnSerialAdapter.ViewHolder> {
    /**
     * setQuestionData does not notify, and several setters below use this list's size, so it must
     * be non-null before they run.
     */
    private ArrayList<BeanLearn> QuestionData = new ArrayList<>();
    /**
     * The current position is highlighted only on cells that are neither right nor error.
     */
    private int curPosition;
    /**
     * The theme and history flags are read once when the adapter is created; refreshTheme and
     * setShowHistoryRecord change them later.
     */
    private boolean isThemeBlack = LearnPreferences.isThemeColorBlack();
    private boolean isShowHistoryRecord = LearnPreferences.isShowHistoryRecord();
    private Set<Integer> learnRecordRight_His = new HashSet<>();
    private Set<Integer> learnRecordError_His = new HashSet<>();
    private Set<Integer> learnRecordRight = new HashSet<>();
    private Set<Integer> learnRecordError = new HashSet<>();
    private ICallBack callback;

    public void setQuestionData(ArrayList<BeanLearn> QuestionData) {
        this.QuestionData = QuestionData;
    }

    public void setShowHistoryRecord(boolean showHistoryRecord) {
        isShowHistoryRecord = showHistoryRecord;
        notifyItemRangeChanged(0, QuestionData.size());
    }

    /**
     * Only the keys of the error array are kept as question ids and its values are dropped. The
     * right set is kept by reference.
     */
    public void setLearnRecord(Set<Integer> learnRecordRight, SparseIntArray learnRecordError) {
        this.learnRecordRight = learnRecordRight;
        this.learnRecordError = new HashSet<>();
        for (int i = 0; i < learnRecordError.size(); i++) {
            this.learnRecordError.add(learnRecordError.keyAt(i));
        }
        notifyItemRangeChanged(0, QuestionData.size());
    }
    public void setLearnRecordHis(Set<Integer> learnRecordRight_His, Set<Integer> learnRecordError_His) {
        this.learnRecordRight_His = learnRecordRight_His;
        this.learnRecordError_His = learnRecordError_His;
        notifyItemRangeChanged(0, QuestionData.size());
    }

    /**
     * The id is cleared from every other set so only the current right set holds it, whatever
     * history showed.
     */
    public void addDataAnswerRight(int questionId) {
        learnRecordError.remove(questionId);
        learnRecordError_His.remove(questionId);
        learnRecordRight_His.remove(questionId);
        learnRecordRight.add(questionId);
        notifyDataSetChanged();
    }

    /**
     * Without removing from the right history set, a question right in history and wrong now would
     * still show green while history is on, because right is checked first.
     */
    public void addDataAnswerError(int questionId) {
        learnRecordRight.remove(questionId);
        learnRecordRight_His.remove(questionId);
        learnRecordError_His.remove(questionId);
        learnRecordError.add(questionId);

        notifyDataSetChanged();
    }

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    public void setCallback(ICallBack callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public LearnSerialAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.learn_listview_serial, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull LearnSerialAdapter.ViewHolder holder, int position) {
        BeanLearn learn = QuestionData.get(position);
        // With history on, membership in either the current set or the history set counts. Right
        // wins over error at the colour choice below.
        boolean isRight = isShowHistoryRecord ? (learnRecordRight.contains(learn.getId()) ||  learnRecordRight_His.contains(learn.getId())) : learnRecordRight.contains(learn.getId());
        boolean isError = isShowHistoryRecord ? (learnRecordError.contains(learn.getId()) ||  learnRecordError_His.contains(learn.getId())) : learnRecordError.contains(learn.getId());
        // The city label is shown only when the question has a city name.
        holder.mCity.setVisibility(TextUtils.isEmpty(learn.getCityName()) ? View.GONE : View.VISIBLE);
        if (isRight) {
            holder.mNum.setBackgroundResource(R.drawable.learn_topic_num_right);
            holder.mNum.setTextColor(BaseApp.getContext().getResources().getColor(R.color.colorGreen, null));
        } else if (isError) {
            holder.mNum.setBackgroundResource(R.drawable.learn_topic_num_err);
            holder.mNum.setTextColor(BaseApp.getContext().getResources().getColor(R.color.colorRed, null));
        } else {
            if (position == curPosition) {
                holder.mNum.setBackgroundResource(isThemeBlack ? R.drawable.learn_topic_num_current_night : R.drawable.learn_topic_num_current);
                holder.mNum.setTextColor(BaseApp.getContext().getResources().getColor(R.color.colorBlue, null));
            } else {
                holder.mNum.setBackgroundResource(isThemeBlack ? R.drawable.learn_topic_num_night : R.drawable.learn_topic_num);
                holder.mNum.setTextColor(BaseApp.getContext().getResources().getColor(R.color.text_999, null));
            }
        }
        holder.mNum.setText(String.valueOf(position + 1));
        // The handler captures the position this cell was bound at and passes it to the callback
        // when tapped.
        holder.mNum.setOnClickListener(v -> {
            int pre = curPosition;
            curPosition = position;
            if (callback != null) {
                callback.onCallBack(position);
            }
            // The new and old cells are both rebound so the highlight moves; tapping the current
            // cell rebinds the same cell twice.
            notifyItemChanged(curPosition);
            notifyItemChanged(pre);
        });
    }

    @Override
    public int getItemCount() {
        return QuestionData == null ? 0 : QuestionData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mNum;
        TextView mCity;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mNum = itemView.findViewById(R.id.num);
            mCity = itemView.findViewById(R.id.city);
        }
    }

    /**
     * Stores the theme flag and rebinds every cell so the plain and current backgrounds switch
     * variant.
     */
    public void refreshTheme(boolean isThemeBlack) {
        this.isThemeBlack = isThemeBlack;
        notifyItemRangeChanged(0, QuestionData.size());
    }
}
