/*
 * Two-line question and answer view. All constructors funnel into the four-argument one. When XML
 * attributes are present, it fills the question from comm_title and the answer from comm_content
 * of the shared Common styleable, and later setQuestion and setAnswer calls overwrite those texts.
 */
package com.jk.module.base.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.library.common.utils.Common;

/**
 * 问题，答案
 */
public class ViewQuestionAnswer extends ConstraintLayout {

    private final AppCompatTextView tv_question;
    private final AppCompatTextView tv_answer;

    public ViewQuestionAnswer(@NonNull Context context) {
        this(context, null);
    }

    public ViewQuestionAnswer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewQuestionAnswer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ViewQuestionAnswer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.view_question_answer, this);
        tv_question = findViewById(R.id.tv_question);
        tv_answer = findViewById(R.id.tv_answer);

        // When the view is built in code without attrs, both texts stay as the layout defines them
        // until the setters are called.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Common);
            setQuestion(typedArray.getString(R.styleable.Common_comm_title));
            setAnswer(typedArray.getString(R.styleable.Common_comm_content));
            typedArray.recycle();
        }
    }

    public void setQuestion(String q) {
        // The text passes through Common.doNullStr first, as the answer does in setAnswer.
        this.tv_question.setText(Common.doNullStr(q));
    }

    public void setAnswer(String answer) {
        this.tv_answer.setText(Common.doNullStr(answer));
    }
}
