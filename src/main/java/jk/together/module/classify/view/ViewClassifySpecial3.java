/*
 * A three-card panel that groups questions by option type under keys "0", "1" and "2".
 * Construction inflates the layout, binds each card to its key and starts one async query;
 * onSuccess stores the returned key-to-IDs map and refreshes each card. Clicking a card joins that
 * key's IDs with commas and opens LearnActivity in progress mode, tagged with this view and the
 * key.
 */
package jk.together.module.classify.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jk.module.db.DBBankManager;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.OnDataListener;

import java.util.LinkedHashMap;
import java.util.List;

import jk.together.R;
import jk.together.common.view.ViewClassifyHalfCard;
import jk.together.module.learn.EnumLearnType;
import jk.together.module.learn.LearnActivity;

public class ViewClassifySpecial3 extends LinearLayout {

    private final String TAG = "ViewClassifySpecial3";

    private ViewClassifyHalfCard classify_1;
    private ViewClassifyHalfCard classify_2;
    private ViewClassifyHalfCard classify_3;

    /**
     * Empty until the query succeeds, so an early click finds no key and shows the wait toast
     * instead of starting.
     */
    private LinkedHashMap<String, List<String>> map;

    public ViewClassifySpecial3(Context context) {
        super(context);
        init(null);
    }

    public ViewClassifySpecial3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewClassifySpecial3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.classify_special_type3, this);

        classify_1 = (ViewClassifyHalfCard) findViewById(R.id.classify_1);
        classify_2 = (ViewClassifyHalfCard) findViewById(R.id.classify_2);
        classify_3 = (ViewClassifyHalfCard) findViewById(R.id.classify_3);

        classify_1.setOnClickListener(v -> jump("0"));
        classify_2.setOnClickListener(v -> jump("1"));
        classify_3.setOnClickListener(v -> jump("2"));

        map = new LinkedHashMap<>();
        getCount();
    }

    private void getCount() {
        AsyncTaskManager.getInstance(getContext()).request(1, false, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) {
                return DBBankManager.getInstance(getContext()).queryQuestionByOptionType();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                map = (LinkedHashMap<String, List<String>>) result;

                setCount(classify_1, "0");
                setCount(classify_2, "1");
                setCount(classify_3, "2");
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                //nothing
            }
        });
    }

    /**
     * A key with a non-empty list gets its count and is made visible, then returns early so the
     * hiding step below is skipped.
     */
    private void setCount(ViewClassifyHalfCard classify, String key) {
        if (null != map && map.containsKey(key)) {
            List<String> count = map.get(key);
            if (null != count && count.size() > 0) {
                classify.setCount(count.size());
                classify.setVisibility(View.VISIBLE);
                return;
            }
        }

        //只存在两个选项的情况
        if (classify == classify_3) {
            // Only the third card is hidden when its key is missing or empty; the first two stay
            // as inflated even with no questions. A failed query never reaches setCount, so the
            // third card keeps its layout visibility.
            classify_3.setVisibility(View.GONE);
        }
    }

    private void jump(String key) {
        if (null != map && map.containsKey(key)) {
            List<String> ids = map.get(key);
            if (null != ids && ids.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (String id : ids) {
                    sb.append(id);
                    sb.append(",");
                }
                // Removes the trailing comma, e.g. "5,9," becomes "5,9"; ids.size() > 0 guarantees
                // there is one to remove.
                String questionIds = sb.substring(0, sb.length() - 1);
                LearnActivity.start(EnumLearnType.TYPE_NORMAL_PROGRESS, questionIds, true, TAG + "_" + key);
            }

        } else {
            // Reached only when the map lacks the key; a present key with an empty list does
            // nothing at all.
            UtilToast.show("请稍候");
        }

    }


}
