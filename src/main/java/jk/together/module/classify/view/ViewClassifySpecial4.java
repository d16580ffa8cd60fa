/*
 * A two-card panel that splits questions by the media-URL query into keys "0" and "1". init
 * inflates the layout, binds the first card to "0" and the second to "1", and starts an async
 * query. The returned map of key to question IDs replaces the empty map. Each card then shows its
 * list size, and a click opens LearnActivity in progress mode with that key's IDs joined by
 * commas.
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

public class ViewClassifySpecial4 extends LinearLayout {


    private final String TAG = "ViewClassifySpecial4";

    private ViewClassifyHalfCard classify_1;
    private ViewClassifyHalfCard classify_2;

    /**
     * Set to an empty map in init before getCount, so until onSuccess runs jump sees a non-null
     * map without the key and shows the wait toast.
     */
    private LinkedHashMap<String, List<String>> map;

    public ViewClassifySpecial4(Context context) {
        super(context);
        init(null);
    }

    public ViewClassifySpecial4(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewClassifySpecial4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.classify_special_type4, this);

        classify_1 = (ViewClassifyHalfCard) findViewById(R.id.classify_1);
        classify_2 = (ViewClassifyHalfCard) findViewById(R.id.classify_2);

        classify_1.setOnClickListener(v -> jump("0"));
        classify_2.setOnClickListener(v -> jump("1"));

        map = new LinkedHashMap<>();
        getCount();
    }

    private void getCount() {
        AsyncTaskManager.getInstance(getContext()).request(1, false, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) {
                return DBBankManager.getInstance(getContext()).queryQuestionByMediaUrl();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // If the query fails, onFailure leaves the map empty, so neither card gets a count
                // and clicks keep showing the toast.
                map = (LinkedHashMap<String, List<String>>) result;

                setCount(classify_1, "0");
                setCount(classify_2, "1");
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                //nothing
            }
        });
    }

    /**
     * Only makes a card visible and never hides one, so a card whose key is missing or empty keeps
     * the visibility and count it had from the layout.
     */
    private void setCount(ViewClassifyHalfCard classify, String key) {
        if (null != map && map.containsKey(key)) {
            List<String> count = map.get(key);
            if (null != count && count.size() > 0) {
                classify.setCount(count.size());
                classify.setVisibility(View.VISIBLE);
            }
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
                // Strips the last comma, so IDs [2, 6] pass as "2,6"; the non-empty check keeps
                // length - 1 valid.
                String questionIds = sb.substring(0, sb.length() - 1);
                // The tag sent along is TAG plus the key, e.g. "ViewClassifySpecial4_1".
                LearnActivity.start(EnumLearnType.TYPE_NORMAL_PROGRESS, questionIds, true, TAG + "_" + key);
            }

        } else {
            UtilToast.show("请稍候");
        }
    }

}
