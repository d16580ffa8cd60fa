/*
 * Shows a grid of question-number buttons grouped into sections with sticky headers, and colors
 * each button by whether that question was answered right, wrong, or not yet, and whether it is
 * the current one. The caller fills sections with setQuestionData, supplies earlier results with
 * setLearnRecordHis, and reports new results through addDataAnswerRight and addDataAnswerError.
 * Every bind rebuilds a running index across all sections, so the number on a button, curPosition
 * and the value handed to the callback all use the same 0-based overall position. A tap stores
 * that position, calls the callback, and redraws the old and the new button.
 */
package com.jk.module.base.module.learn.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.db.model.BeanBankVersion;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.ICallBack;
import com.jk.module.library.common.view.StickyHeaderGridAdapter;
import com.jk.module.library.model.BeanLearn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class LearnSerialStickyAdapter extends StickyHeaderGridAdapter {

    private final Set<Integer> learnRecordRight;       //新增的答对的记录
    private final Set<Integer> learnRecordError;       //新增的答错的记录
    private Set<Integer> learnRecordRight_His;         //历史的答对的记录
    private Set<Integer> learnRecordError_His;         //历史的答错的记录

    /**
     * Chapter id to chapter name, filled once in the constructor and read only when a header title
     * is built.
     */
    private final HashMap<Integer, String> ChapterMap;

    /**
     * One inner list per section, in the order setQuestionData put them in; section and item
     * counts come straight from these sizes.
     */
    private ArrayList<ArrayList<BeanLearn>> SerialData = new ArrayList<>();
    private boolean isThemeBlack;       //夜间模式
    private boolean isShowHistoryRecord; //历史记录
    /**
     * 0-based position counted across all sections, not within one section; it is compared with
     * the overall index worked out in onBindItemViewHolder.
     */
    private int curPosition;

    private ICallBack callback;

    /**
     * Reads the question bank version from BankPreferences to map chapter ids to names, and reads
     * the night-mode and show-history flags from LearnPreferences.
     */
    public LearnSerialStickyAdapter() {
        BeanBankVersion bankVersion = BankPreferences.getBankVersion();
        List<BeanBankVersion.ChapterCount> chapterCount = bankVersion.getChapterCount();
        ChapterMap = new HashMap<>();
        for (BeanBankVersion.ChapterCount info : chapterCount) {
            ChapterMap.put(info.getId(), info.getName());
        }

        isThemeBlack = LearnPreferences.isThemeColorBlack();
        isShowHistoryRecord = LearnPreferences.isShowHistoryRecord();
        learnRecordRight_His = new HashSet<>();
        learnRecordError_His = new HashSet<>();

        //为了储存新增的记录
        learnRecordRight = new HashSet<>();
        learnRecordError = new HashSet<>();
    }



    /**
     * A TreeMap iterates in ascending key order, so sections appear sorted by key. The method
     * makes no notify call itself, so the grid changes on screen only after a later refresh.
     */
    public void setQuestionData(TreeMap<Integer, ArrayList<BeanLearn>> mapQuestion){
        this.SerialData = new ArrayList<>();
        for (Map.Entry<Integer, ArrayList<BeanLearn>> entry : mapQuestion.entrySet()) {
            SerialData.add(entry.getValue());
        }
    }

    public void setShowHistoryRecord(boolean isShowHistoryRecord) {
        this.isShowHistoryRecord = isShowHistoryRecord;
        notifyAllSectionsDataSetChanged();
    }

    /**
     * The caller's own set objects are stored, not copies, so the removals done in
     * addDataAnswerRight and addDataAnswerError also change those sets.
     */
    public void setLearnRecordHis(Set<Integer> learnRecordHisRight, Set<Integer> learnRecordHisError) {
        this.learnRecordRight_His = learnRecordHisRight;
        this.learnRecordError_His = learnRecordHisError;
        notifyAllSectionsDataSetChanged();
    }

    /** 单选正确改变样式 */
    public void addDataAnswerRight(int questionId) {
        // Taking the id out of the other three sets first leaves it only in learnRecordRight, so a
        // question that was wrong before now shows as right whether or not history is displayed.
        learnRecordError.remove(questionId);
        learnRecordError_His.remove(questionId);
        learnRecordRight_His.remove(questionId);
        learnRecordRight.add(questionId);
        notifyDataSetChanged();
    }
    //单选错误改变样式
    public void addDataAnswerError(int questionId) {
        // Mirrors addDataAnswerRight: the id ends up only in learnRecordError.
        learnRecordRight.remove(questionId);
        learnRecordRight_His.remove(questionId);
        learnRecordError_His.remove(questionId);
        learnRecordError.add(questionId);
        notifyDataSetChanged();
    }

    /**
     * Only stores the value; nothing is redrawn until the next bind or refresh.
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
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learn_listview_serial_header, parent, false);
        return new MyHeaderViewHolder(view);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learn_listview_serial, parent, false);
        return new MyItemViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {
        final MyHeaderViewHolder headerViewHolder = (MyHeaderViewHolder) viewHolder;
        // The chapter id comes from the section's first question, so each section must hold at
        // least one entry.
        int chapterId = SerialData.get(section).get(0).getChapterId();
        int num = SerialData.get(section).size();
        String chapterName = "";
        // Ids 0 and -1 get fixed names; any other id not found in ChapterMap falls back to a
        // generic name.
        switch (chapterId) {
            case 0:
                chapterName = "新增题";
                break;
            case -1:
                chapterName = "小试牛刀";
                break;
            default:
                chapterName = ChapterMap.containsKey(chapterId) ? ChapterMap.get(chapterId) : "其它分类";
                break;
        }
        // The number in the title is the section index plus one, not the chapter id; for example,
        // section 2 holding 30 questions reads "第3章 <name>(30题)".
        headerViewHolder.tv_title.setText("第" + (section + 1) + "章 " + chapterName + "(" + num + "题)");

        //夜间模式
        if (isThemeBlack) {
            headerViewHolder.tv_title.setTextColor(Color.parseColor("#d3d3d3")); //浅灰
            headerViewHolder.tv_title.setBackgroundColor(Color.parseColor("#313131"));
        } else {
            headerViewHolder.tv_title.setTextColor(Color.parseColor("#3c3c3c"));
            headerViewHolder.tv_title.setBackgroundColor(Color.parseColor("#e1e1e1"));
        }
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, final int section, final int position) {
        final MyItemViewHolder itemViewHolder = (MyItemViewHolder) viewHolder;

        //本地记录判断
        final BeanLearn learn = SerialData.get(section).get(position);
        // When history is hidden, only answers given since this adapter was created count. The
        // right check comes first below, so it wins if an id were in both a right set and an error
        // set.
        boolean isAnswerRight = isShowHistoryRecord ? learnRecordRight.contains(learn.getId()) || learnRecordRight_His.contains(learn.getId()) : learnRecordRight.contains(learn.getId());
        boolean isAnswerError = isShowHistoryRecord ? learnRecordError.contains(learn.getId()) || learnRecordError_His.contains(learn.getId()) : learnRecordError.contains(learn.getId());


        //计算question，是总position
        int countPosition = 0;
        // Adds up the sizes of all earlier sections. With sections of sizes 3 and 5, item 2 of
        // section 1 gets 3 + 2 = 5 and shows "6".
        for (int i = 0; i < section; i++) {
            countPosition = countPosition + SerialData.get(i).size();
        }
        final int questionPosition = countPosition + position;


        //显示城市
        itemViewHolder.mCity.setVisibility(TextUtils.isEmpty(learn.getCityName()) ? View.GONE : View.VISIBLE);

        //背景样式
        if (isAnswerRight) {  //回答正确
            itemViewHolder.mNum.setBackgroundResource(R.drawable.learn_topic_num_right);
            itemViewHolder.mNum.setTextColor(BaseApp.getContext().getResources().getColor(R.color.colorGreen,null));
        } else if (isAnswerError) { //回答错误
            itemViewHolder.mNum.setBackgroundResource(R.drawable.learn_topic_num_err);
            itemViewHolder.mNum.setTextColor(BaseApp.getContext().getResources().getColor(R.color.colorRed,null));
        } else {  //未作答
            // The current-position highlight applies only to unanswered questions; an answered
            // current question keeps its right or wrong style.
            if (questionPosition == curPosition) {  //当前选中的
                //设置背景
                itemViewHolder.mNum.setBackgroundResource(isThemeBlack ? R.drawable.learn_topic_num_current_night : R.drawable.learn_topic_num_current);
                itemViewHolder.mNum.setTextColor(BaseApp.getContext().getResources().getColor(R.color.colorBlue,null));
            } else {  //其它的
                //设置背景
                itemViewHolder.mNum.setBackgroundResource(isThemeBlack ? R.drawable.learn_topic_num_night : R.drawable.learn_topic_num);
                itemViewHolder.mNum.setTextColor(BaseApp.getContext().getResources().getColor(R.color.text_999,null));
            }
        }

        //页面显示的内容
        itemViewHolder.mNum.setText((String.valueOf(questionPosition + 1)));

        itemViewHolder.mNum.setOnClickListener(v -> {
            int oldPosition = curPosition;
            // Recovers the overall position from the shown number minus one, which is the same
            // questionPosition computed for this bind.
            curPosition = Integer.parseInt(itemViewHolder.mNum.getText().toString()) - 1;
            if (callback != null) {
                callback.onCallBack(curPosition);
            }

            //刷新界面
            int oldSection = 0;
            // Turns the old overall position back into a section and offset. With sizes 3 and 5
            // and oldPosition 4, it subtracts 3 and stops at section 1, offset 1.
            while (oldSection < SerialData.size() && oldPosition >= SerialData.get(oldSection).size()) {
                oldPosition -= SerialData.get(oldSection).size();
                oldSection++;
            }
            // If the old position lies past the last question, the loop ends with oldSection equal
            // to the section count and no old item is redrawn.
            if (oldPosition >= 0 && oldSection < SerialData.size()) {
                notifySectionItemChanged(oldSection, oldPosition);
            }
            // Redraws the tapped button so it picks up the current-position style.
            notifySectionItemChanged(section, position);
        });

    }

    /**
     * Rebinds every section so the headers and the unanswered buttons switch to the night or day
     * style.
     */
    public void refreshTheme(boolean isThemeBlack) {
        this.isThemeBlack = isThemeBlack;
        notifyAllSectionsDataSetChanged();
    }

    /**
     * Holds the header title view, which is looked up once in the constructor.
     */
    private static class MyHeaderViewHolder extends HeaderViewHolder {
        AppCompatTextView tv_title;

        MyHeaderViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Holds the question-number button and the city label; the label is hidden when the question
     * has no city name.
     */
    private static class MyItemViewHolder extends ItemViewHolder {
        TextView mNum;
        TextView mCity;

        MyItemViewHolder(View itemView) {
            super(itemView);
            mNum = itemView.findViewById(R.id.num);
            mCity = itemView.findViewById(R.id.city);
        }
    }
}
