/*
 * Three cards show question counts per option-type key "0", "1" and "2", and open a learn session
 * over the matching ids. The constructor wires the clicks and starts getCount. getCount loads a
 * key-to-ids map from the local bank off the UI thread, then updates each card through setCount.
 * jump reads the same map. Until the load finishes, the map is empty and taps show a wait toast.
 */
package com.jk.module.base.module.classify.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jk.module.base.R;
import com.jk.module.base.common.view.ViewClassifyHalfCard;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.db.DBBankManager;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.OnDataListener;
import com.welrotro.pldialog.PLToast;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 根据选项类型分类
 */
public class ViewClassifySpecial3 extends LinearLayout {

    private final String TAG = "ViewClassifySpecial3";

    private final ViewClassifyHalfCard classify_1, classify_2, classify_3;

    /**
     * Maps an option-type key to its question ids. It is replaced wholesale when the query
     * succeeds.
     */
    private LinkedHashMap<String, List<String>> map;

    public ViewClassifySpecial3(Context context) {
        this(context, null);
    }

    public ViewClassifySpecial3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewClassifySpecial3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.classify_special_type3, this);
        classify_1 = findViewById(R.id.classify_1);
        classify_2 = findViewById(R.id.classify_2);
        classify_3 = findViewById(R.id.classify_3);

        classify_1.setOnClickListener(v -> jump("0"));

        classify_2.setOnClickListener(v -> jump("1"));

        classify_3.setOnClickListener(v -> jump("2"));

        map = new LinkedHashMap<>();
        getCount();
    }

    private void getCount() {
        AsyncTaskManager.getInstance(getContext()).request(1, false, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String params) {
                return DBBankManager.getInstance(getContext()).queryQuestionByOptionType();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // An unchecked raw cast of the query result to a map of String keys to id lists.
                map = (LinkedHashMap) result;
                setCount(classify_1, "0");
                setCount(classify_2, "1");
                setCount(classify_3, "2");
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });
    }

    /**
     * A card with questions gets its count and is made visible. Only the third card is hidden when
     * its key is missing or empty; the first two are left as they were.
     */
    private void setCount(ViewClassifyHalfCard card, String key) {
        if (map != null && map.containsKey(key)) {
            List<String> list = map.get(key);
            if (list != null && list.size() > 0) {
                card.setCount(list.size());
                card.setVisibility(VISIBLE);
            } else {
                if (card == classify_3) {
                    // This hides the key "2" card only, because the other categories are expected
                    // to always have questions.
                    classify_3.setVisibility(GONE);
                }
            }
        } else {
            if (card == classify_3) {
                classify_3.setVisibility(GONE);
            }
        }
    }

    /**
     * An absent key, which includes before the load completes, shows a wait toast. A present but
     * empty list does nothing.
     */
    private void jump(String key) {
        if (map != null && map.containsKey(key)) {
            List<String> list = map.get(key);
            if (list != null && list.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (String questionId : list) {
                    sb.append(questionId).append(",");
                }
                // Joins the ids into "a,b,c" by trimming the final comma. The session source is
                // tagged with TAG and the key, for example "ViewClassifySpecial3_2".
                LearnActivity.start(EnumLearnType.TYPE_NORMAL_PROGRESS, sb.substring(0, sb.length() - 1), true, TAG + "_" + key);
            }
        } else {
            PLToast.show(getContext(), "请稍候");
        }
    }

}
