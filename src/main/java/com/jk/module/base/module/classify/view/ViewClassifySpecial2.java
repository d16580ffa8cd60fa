/*
 * Five cards show how many questions fall under each difficulty key "1" to "5", and open a learn
 * session over those questions. The constructor wires the clicks and starts getCount. getCount
 * loads a map from difficulty key to question ids off the UI thread and replaces the field map.
 * setCount and jump both read that shared map. Until the load finishes, the map is empty, so taps
 * show a wait toast.
 */
package com.jk.module.base.module.classify.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jk.module.base.R;
import com.jk.module.base.common.view.ViewClassifyHalfCard;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.member.OpenVipActivity;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.OnDataListener;
import com.welrotro.pldialog.PLToast;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 根据难度分类
 */
public class ViewClassifySpecial2 extends LinearLayout {

    private final String TAG = "ViewClassifySpecial2";

    private final ViewClassifyHalfCard classify_1, classify_2, classify_3, classify_4, classify_5;

    /**
     * Maps a difficulty key to its list of question ids. It starts as an empty map, so jump can
     * tell "not loaded yet" apart from "loaded".
     */
    private LinkedHashMap<String, List<String>> map;

    public ViewClassifySpecial2(Context context) {
        this(context, null);
    }

    public ViewClassifySpecial2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewClassifySpecial2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.classify_special_type2, this);
        classify_1 = findViewById(R.id.classify_1);
        classify_2 = findViewById(R.id.classify_2);
        classify_3 = findViewById(R.id.classify_3);
        classify_4 = findViewById(R.id.classify_4);
        classify_5 = findViewById(R.id.classify_5);

        classify_1.setOnClickListener(v -> jump("1"));

        classify_2.setOnClickListener(v -> jump("2"));

        classify_3.setOnClickListener(v -> jump("3"));

        classify_4.setOnClickListener(v -> jump("4"));

        classify_5.setOnClickListener(v -> {
            // Only the fifth difficulty is gated: without UserPreferences.isNiuBi the tap opens
            // the VIP page, with TAG as the source, instead of a learn session.
            if (UserPreferences.isNiuBi()) {
                jump("5");
            } else {
                OpenVipActivity.start(TAG);
            }
        });

        map = new LinkedHashMap<>();
        getCount();
    }

    private void getCount() {
        AsyncTaskManager.getInstance(getContext()).request(1, false, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String params) {
                return DBBankManager.getInstance(getContext()).queryQuestionByDifficulty();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // An unchecked raw cast. The query result is assumed to map String keys to
                // List<String> ids, and it replaces the empty map wholesale.
                map = (LinkedHashMap) result;
                setCount(classify_1, "1");
                setCount(classify_2, "2");
                setCount(classify_3, "3");
                setCount(classify_4, "4");
                setCount(classify_5, "5");
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });
    }

    /**
     * Sets the card count only when the key has a non-empty list. Otherwise the card keeps
     * whatever count it already shows.
     */
    private void setCount(ViewClassifyHalfCard card, String key) {
        if (map != null && map.containsKey(key)) {
            List<String> list = map.get(key);
            if (list != null && list.size() > 0) {
                card.setCount(list.size());
            }
        }
    }

    /**
     * There are three outcomes. If the key is absent, which includes before the load, a "please
     * wait" toast is shown. If the key is present with an empty list, nothing happens. Otherwise a
     * session starts.
     */
    private void jump(String key) {
        if (map != null && map.containsKey(key)) {
            List<String> list = map.get(key);
            if (list != null && list.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (String questionId : list) {
                    sb.append(questionId).append(",");
                }

                // Joins the ids with commas and drops the trailing comma, so ["101","205"] becomes
                // "101,205". The last argument tags the session with TAG and the key, for example
                // "ViewClassifySpecial2_3".
                LearnActivity.start(EnumLearnType.TYPE_NORMAL_PROGRESS, sb.substring(0, sb.length() - 1), true, TAG + "_" + key);
            }
        } else {
            PLToast.show(getContext(), "请稍候");
        }
    }
}
