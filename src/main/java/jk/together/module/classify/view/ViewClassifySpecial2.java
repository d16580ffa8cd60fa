/*
 * A five-card panel that groups questions by difficulty. init binds each card to a key "1" to "5"
 * and starts one async query that returns a map from level to question IDs; onSuccess stores the
 * map and writes each list size to its card. A click joins that key's IDs with commas and opens
 * LearnActivity in progress mode. The fifth card first requires UserPreferences.isNiuBi() and
 * otherwise opens the VIP screen.
 */
package jk.together.module.classify.view;

import android.content.Context;
import android.util.AttributeSet;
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
import jk.together.module.member.OpenVipActivity;
import jk.together.storage.UserPreferences;

public class ViewClassifySpecial2 extends LinearLayout {

    /**
     * Used both as the source passed to OpenVipActivity and as the prefix of the per-card tag sent
     * to LearnActivity.
     */
    private final String TAG = "ViewClassifySpecial2";

    private ViewClassifyHalfCard classify_1;
    private ViewClassifyHalfCard classify_2;
    private ViewClassifyHalfCard classify_3;
    private ViewClassifyHalfCard classify_4;
    private ViewClassifyHalfCard classify_5;

    private LinkedHashMap<String, List<String>> map;

    public ViewClassifySpecial2(Context context) {
        super(context);
        init(null);
    }

    public ViewClassifySpecial2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewClassifySpecial2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.classify_special_type2, this);

        classify_1 = (ViewClassifyHalfCard) findViewById(R.id.classify_1);
        classify_2 = (ViewClassifyHalfCard) findViewById(R.id.classify_2);
        classify_3 = (ViewClassifyHalfCard) findViewById(R.id.classify_3);
        classify_4 = (ViewClassifyHalfCard) findViewById(R.id.classify_4);
        classify_5 = (ViewClassifyHalfCard) findViewById(R.id.classify_5);

        classify_1.setOnClickListener(v -> jump("1"));
        classify_2.setOnClickListener(v -> jump("2"));

        classify_3.setOnClickListener(v -> jump("3"));
        classify_4.setOnClickListener(v -> jump("4"));

        classify_5.setOnClickListener(v -> {
            if (UserPreferences.isNiuBi()) {
                jump("5");
            } else {
                OpenVipActivity.start(TAG);
            }
        });

        // Starts empty rather than null, so a click before the query returns fails the containsKey
        // check in jump and shows the wait toast.
        map = new LinkedHashMap<>();
        getCount();
    }

    private void getCount() {
        AsyncTaskManager.getInstance(getContext()).request(1, false, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) {
                return DBBankManager.getInstance(getContext()).queryQuestionByDifficulty();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // Replaces the empty map with the returned one, relying on the query returning
                // this map type. If the query fails, onFailure does nothing and every click keeps
                // showing the toast.
                map = (LinkedHashMap<String, List<String>>) result;

                setCount(classify_1, "1");
                setCount(classify_2, "2");
                setCount(classify_3, "3");
                setCount(classify_4, "4");
                setCount(classify_5, "5");
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                //nothing
            }
        });
    }

    /**
     * Sets the card's count only for a key with a non-empty list; a missing or empty key leaves
     * the card as it was inflated.
     */
    private void setCount(ViewClassifyHalfCard classify, String key) {
        if (null != map && map.containsKey(key)) {
            List<String> count = map.get(key);
            if (null != count && count.size() > 0) {
                classify.setCount(count.size());
            }
        }
    }

    private void jump(String key) {
        if (null != map && map.containsKey(key)) {
            List<String> ids = map.get(key);
            // A key that is present with an empty or null list falls through, with neither a toast
            // nor navigation.
            if (null != ids && ids.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (String id : ids) {
                    sb.append(id);
                    sb.append(",");
                }
                // Drops the trailing comma, so IDs [3, 8, 15] build "3,8,15," and become "3,8,15".
                // The size check above keeps the builder non-empty, so length - 1 is never
                // negative.
                String questionIds = sb.substring(0, sb.length() - 1);
                // The last argument tags the session with this view and the key, e.g.
                // "ViewClassifySpecial2_5".
                LearnActivity.start(EnumLearnType.TYPE_NORMAL_PROGRESS, questionIds, true, TAG + "_" + key);
            }

        } else {
            UtilToast.show("请稍候");
        }

    }


}
