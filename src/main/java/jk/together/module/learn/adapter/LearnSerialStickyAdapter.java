/*
 * Feeds a sticky-header grid where each section is one chapter's list of questions. Each header
 * shows the section number, the chapter name and the question count. Each cell shows the
 * question's number counted across all sections. A cell's color comes from the current position,
 * then from the this-session right/error sets, and from the history sets only while history
 * display is on. The addDataAnswer calls move an id out of the other three sets, so the newest
 * answer decides its color. A tap reports the cell's 0-based overall index to the callback.
 */
package jk.together.module.learn.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.db.model.BeanBankVersion;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.ICallBack;
import com.jk.module.library.common.view.StickyHeaderGridAdapter;
import com.jk.module.library.model.BeanLearn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jk.together.R;
import jk.together.storage.LearnPreferences;

public class LearnSerialStickyAdapter extends StickyHeaderGridAdapter {

    /**
     * Outer list order is the order the caller's map iterates; each inner list becomes one
     * section.
     */
    private ArrayList<ArrayList<BeanLearn>> SerialData = new ArrayList<>();
    /**
     * Chapter id to name, filled once in the constructor from the stored bank version, so later
     * bank changes are not seen here.
     */
    private final HashMap<Integer, String> ChapterMap;
    private boolean isThemeBlack, isShowHistoryRecord;

    /**
     * The _His sets hold loaded history and the others hold answers from this session;
     * onBindItemViewHolder reads the history pair only while isShowHistoryRecord is true.
     */
    private Set<Integer> learnRecordRight_His, learnRecordError_His, learnRecordRight, learnRecordError;
    /**
     * Overall index across all sections, the same numbering as the cell label minus one.
     */
    private int curPosition;
    private ICallBack callback;

    public LearnSerialStickyAdapter() {
        List<BeanBankVersion.ChapterCount> items = BankPreferences.getBankVersion().getChapterCount();
        ChapterMap = new HashMap<>();
        for (BeanBankVersion.ChapterCount t : items) {
            ChapterMap.put(t.getId(), t.getName());
        }
        isThemeBlack = LearnPreferences.isThemeColorBlack();
        isShowHistoryRecord = LearnPreferences.isShowHistoryRecord();
        learnRecordRight_His = new HashSet<>();
        learnRecordError_His = new HashSet<>();
        learnRecordRight = new HashSet<>();
        learnRecordError = new HashSet<>();
    }

    /**
     * Map keys are dropped, and headers read the chapter from each section's first question
     * instead. No refresh is triggered here, so the caller must notify after setting data.
     */
    public void setQuestionData(LinkedHashMap<Integer, ArrayList<BeanLearn>> questionBeans) {
        ArrayList<BeanLearn> list;
        SerialData = new ArrayList<>();
        for (Map.Entry<Integer, ArrayList<BeanLearn>> entry : questionBeans.entrySet()) {
            list = entry.getValue();
            SerialData.add(list);
        }
    }

    public void setShowHistoryRecord(boolean showHistoryRecord) {
        isShowHistoryRecord = showHistoryRecord;
        this.notifyDataSetChanged();
    }

    //设置历史记录
    public void setLearnRecordHis(Set<Integer> right, Set<Integer> error) {
        learnRecordRight_His = right;
        learnRecordError_His = error;
        this.notifyDataSetChanged();
    }

    /**
     * Removing the id from the other three sets makes this answer win over any earlier one; for
     * example, a question marked wrong in history turns green.
     */
    public void addDataAnswerRight(int questionId) {
        learnRecordError.remove(questionId);
        learnRecordError_His.remove(questionId);
        learnRecordRight_His.remove(questionId);
        learnRecordRight.add(questionId);
        this.notifyDataSetChanged();
    }

    public void addDataAnswerError(int questionId) {
        learnRecordRight.remove(questionId);
        learnRecordRight_His.remove(questionId);
        learnRecordError_His.remove(questionId);
        learnRecordError.add(questionId);
        this.notifyDataSetChanged();
    }

    /**
     * No redraw is triggered here; the highlight moves on the next bind.
     */
    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    public void setCallback(ICallBack callback) {
        this.callback = callback;
    }

    @Override
    public int getSectionCount() {
        return SerialData.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        return SerialData.get(section).size();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learn_listview_serial_header, parent, false);
        return new MyHeaderViewHolder(view);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learn_listview_serial, parent, false);
        return new MyItemViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int section) {
        final MyHeaderViewHolder vh = (MyHeaderViewHolder) holder;
        // Each section must have at least one question, or get(0) throws.
        int chapterId = SerialData.get(section).get(0).getChapterId();
        int size = SerialData.get(section).size();
        String title = "";
        // An unknown chapter id leaves the name empty, and the header is still drawn.
        if (ChapterMap.containsKey(chapterId)) {
            title = ChapterMap.get(chapterId);
        }
        // The number comes from the section index, not the chapter id; for example, section 0 with
        // 25 questions reads "第1章 <name>(25题)".
        vh.tv_title.setText("第" + (section + 1) + "章 " + title + "(" + size + "题)");
        if (isThemeBlack) {
            vh.tv_title.setTextColor(Color.parseColor("#d3d3d3"));
            vh.tv_title.setBackgroundColor(Color.parseColor("#313131"));
        } else {
            vh.tv_title.setTextColor(Color.parseColor("#3c3c3c"));
            vh.tv_title.setBackgroundColor(Color.parseColor("#e1e1e1"));
        }
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int sectionIndex, int itemIndex) {
        final MyItemViewHolder vh = (MyItemViewHolder) holder;
        BeanLearn item = SerialData.get(sectionIndex).get(itemIndex);
        boolean isRight, isError = false;
        // With history display on, an id counts as right or wrong if it is in either the session
        // set or the history set.
        if (isShowHistoryRecord) {
            isRight = learnRecordRight.contains(item.getId()) || learnRecordRight_His.contains(item.getId());
            if (learnRecordError.contains(item.getId()) || learnRecordError_His.contains(item.getId())) {
                isError = true;
            }
        } else {
            isRight = learnRecordRight.contains(item.getId());
            if (learnRecordError.contains(item.getId())) {
                isError = true;
            }
        }

        // Overall index: sizes of all preceding sections plus the index within this section
        int position = 0;
        // Adds up the earlier sections' sizes on every bind. For sections of sizes 25 and 30, item
        // 4 of section 2 gets 25 + 30 + 4 = 59 and is labelled "60".
        for (int i = 0; i < sectionIndex; i++) {
            position = position + SerialData.get(i).size();
        }
        position = position + itemIndex;

        vh.mCity.setVisibility(TextUtils.isEmpty(item.getCityName()) ? View.GONE : View.VISIBLE);
        // The current question's style wins over any answer state. If an id is flagged both right
        // and wrong, which overlapping history sets can cause, the error branch is reached first
        // and the cell shows red.
        if (position == curPosition) {
            vh.mNum.setBackgroundResource(isThemeBlack ? R.drawable.learn_topic_num_current_night : R.drawable.learn_topic_num_current);
            vh.mNum.setTextColor(BaseApp.getContext().getResources().getColor(R.color.colorBlue));
        } else if (!isRight && !isError) {
            vh.mNum.setBackgroundResource(isThemeBlack ? R.drawable.learn_topic_num_night : R.drawable.learn_topic_num);
            vh.mNum.setTextColor(BaseApp.getContext().getResources().getColor(R.color.text_999));
        } else if (isError) {
            vh.mNum.setBackgroundResource(R.drawable.learn_topic_num_err);
            vh.mNum.setTextColor(BaseApp.getContext().getResources().getColor(R.color.colorRed));
        } else {
            vh.mNum.setBackgroundResource(R.drawable.learn_topic_num_right);
            vh.mNum.setTextColor(BaseApp.getContext().getResources().getColor(R.color.colorGreen));
        }
        vh.mNum.setText(String.valueOf(position + 1));
        vh.mNum.setOnClickListener(view -> {
            if (callback != null) {
                // Parses the label back instead of using position, giving the same 0-based index;
                // for example, "60" is reported as 59.
                callback.onCallBack(Integer.parseInt(vh.mNum.getText().toString()) - 1);
            }
        });
    }

    /**
     * Only the header and cell colors depend on isThemeBlack, so every section is rebound.
     */
    public void refreshTheme(boolean isBlack) {
        isThemeBlack = isBlack;
        notifyAllSectionsDataSetChanged();
    }

    private static class MyItemViewHolder extends StickyHeaderGridAdapter.ItemViewHolder {
        TextView mNum, mCity;

        MyItemViewHolder(View itemView) {
            super(itemView);
            mNum = itemView.findViewById(R.id.num);
            mCity = itemView.findViewById(R.id.city);
        }
    }

    private static class MyHeaderViewHolder extends StickyHeaderGridAdapter.HeaderViewHolder {
        AppCompatTextView tv_title;

        MyHeaderViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
