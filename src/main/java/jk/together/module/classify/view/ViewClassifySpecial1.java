/*
 * A two-card panel that, once at construction, loads the IDs of questions that have learn records.
 * It then shows how many are done and how many remain out of the bank total for the chosen car
 * type, province and subject. init wires the card clicks and starts getCount, whose callback fills
 * hasQuestionIds; the first card's click hands that string to LearnActivity.
 */
package jk.together.module.classify.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.OnDataListener;

import jk.together.R;
import jk.together.common.view.ViewClassifyHalfCard;
import jk.together.module.learn.EnumLearnType;
import jk.together.module.learn.LearnActivity;
import jk.together.storage.LearnPreferences;

public class ViewClassifySpecial1 extends LinearLayout {

    private ViewClassifyHalfCard classify_1;
    private ViewClassifyHalfCard classify_2;

    /**
     * Comma-separated IDs from the learn-record query. It is null until onSuccess runs, so a click
     * on the first card before then, or after a failed load, starts learning with null IDs.
     */
    private String hasQuestionIds;

    public ViewClassifySpecial1(Context context) {
        super(context);
        init(null);
    }

    public ViewClassifySpecial1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewClassifySpecial1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.classify_special_type1, this);

        classify_1 = (ViewClassifyHalfCard) findViewById(R.id.classify_1);
        classify_2 = (ViewClassifyHalfCard) findViewById(R.id.classify_2);

        classify_1.setOnClickListener(v -> LearnActivity.start(EnumLearnType.TYPE_NORMAL, hasQuestionIds));
        // The second card opens the not-done mode with no ID list, so it does not wait for the
        // load to finish.
        classify_2.setOnClickListener(v -> LearnActivity.start(EnumLearnType.TYPE_NOT_DONE, null));

        getCount();
    }

    private void getCount() {
        AsyncTaskManager.getInstance(getContext()).request(1, false, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) {
                return ModuleDBUtils.getInstance(getContext()).getLearnRecordToQuestionIds();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                hasQuestionIds = (String) result;
                //题库总数
                int[] numbers = BankPreferences.getBankCountByCityAndCarType(LearnPreferences.getLearnCarTypeEnum(), LearnPreferences.getProvinceChoose());
                int numberAll = 0;

                //选择的是科目四
                if (LearnPreferences.getLearnKMType() == 4) {
                    // When the subject type is 4 the total is entries 2 and 3 of the bank counts;
                    // otherwise it is entries 0 and 1.
                    numberAll = numbers[2] + numbers[3];
                } else {
                    numberAll = numbers[0] + numbers[1];
                }

                int count = 0;
                if (!TextUtils.isEmpty(hasQuestionIds)) {
                    // An empty or null ID string counts as 0; otherwise the count is the number of
                    // pieces, e.g. "12,40,7" gives 3.
                    count = hasQuestionIds.split(",").length;
                }
                classify_1.setCount(count);
                // Remaining is the total less the done count, e.g. a total of 1000 with 3 done
                // shows 997; nothing here keeps it from going below 0.
                classify_2.setCount(numberAll - count);
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });

    }
}
