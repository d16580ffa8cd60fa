/*
 * Shows the user's submitted feedback items as a list of rows under a header with a button for new
 * feedback. Calling setData rebuilds the list. Tapping a row clears its new-reply marker and
 * caches the feedback item. It then opens the chat screen, which receives the cache key to look
 * the item up.
 */
package jk.together.module.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.model.BeanAppFeedback;

import java.util.ArrayList;

import jk.together.R;
import jk.together.controller.SendApiController;
import jk.together.module.main.CommLayoutActivity;
import jk.together.module.main.EnumLayoutType;
import jk.together.storage.DefaultPreferences;

/**
 * 我提交的问题反馈
 */
public class ViewMineQuestion extends ConstraintLayout {

    /**
     * Also the prefix of the cache key under which a tapped feedback item is stored.
     */
    private final String TAG = "ViewMineQuestion";

    private AppCompatTextView tv_title;
    private LinearLayout      layout_main;

    public ViewMineQuestion(Context context) {
        super(context);
        init(null);
    }

    public ViewMineQuestion(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewMineQuestion(Context context,
                            AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.feedback_question_mine, this);
        // Fills the parent's width and wraps its height, so the view grows with the rows added to
        // layout_main.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tv_title    = findViewById(R.id.tv_title);
        layout_main = findViewById(R.id.layout_main);

        findViewById(R.id.btn_new_feedback).setOnClickListener((v) -> {
            CommLayoutActivity.start(EnumLayoutType.FEEDBACK_INPUT, "反馈或咨询");
        });
    }

    public void setData(ArrayList<BeanAppFeedback> mData) {
        // Old rows are cleared first, so calling setData again replaces the list instead of
        // appending to it, and null or empty data leaves it empty.
        layout_main.removeAllViews();

        if (mData == null || mData.size() <= 0) {
            return;
        }

        for (BeanAppFeedback feedback : mData) {
            // The view is passed as parent only to build layout params; the row is attached later
            // to layout_main, not to this view.
            final View item = LayoutInflater.from(getContext()).inflate(R.layout.feedback_question_mine_list, this, false);
            AppCompatTextView tv_title = item.findViewById(R.id.tv_title);
            tv_title.setText(feedback.getMessage_());
            AppCompatTextView tv_time = item.findViewById(R.id.tv_time);
            // The stored "yyyy-MM-dd HH:mm:ss" time is parsed and shown again as month, day, hour
            // and minute, with the year dropped.
            tv_time.setText(UtilTime.formatDate(UtilTime.parseDate(feedback.getCreate_time_(), "yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm"));
            final AppCompatTextView tv_new = item.findViewById(R.id.tv_new);
            final AppCompatImageView seq   = item.findViewById(R.id.seq);
            if (feedback.hasNewReply()) {
                tv_new.setVisibility(VISIBLE);
                seq.setVisibility(VISIBLE);
            } else {
                tv_new.setVisibility(GONE);
                seq.setVisibility(INVISIBLE);
            }
            // A one-element array lets the click lambda change this flag, so the server call and
            // the unread-count decrement run once per row, not on every tap.
            final boolean[] isNew = {feedback.hasNewReply()};
            item.setOnClickListener(v -> {
                tv_new.setVisibility(GONE);
                seq.setVisibility(INVISIBLE);
                if (isNew[0]) {
                    isNew[0] = false;
                    SendApiController.getInstance().setFeedbackUnNew(feedback.getId_());
                    DefaultPreferences.setFeedbackUnreadCount(DefaultPreferences.getFeedbackUnreadCount() - 1);
                }
                String key = TAG + "_" + feedback.getId_();
                ACache.getInstanceUser().put(key, feedback);
                // this.tv_title is the header field, not the row's local tv_title, so the chat
                // screen is titled with the header text.
                CommLayoutActivity.start(EnumLayoutType.FEEDBACK_CHAT, this.tv_title.getText().toString(), key);
            });
            layout_main.addView(item);
        }


    }


}
