/*
 * Shows the question totals for two subjects, read from BankPreferences for the learner's car type
 * and a province. The no-argument setData takes the province and city from LearnPreferences. The
 * two-argument form fills the four text views, so a caller can show any place without changing
 * saved choices.
 */
package jk.together.module.bank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jk.module.db.storage.BankPreferences;

import jk.together.R;
import jk.together.storage.LearnPreferences;

public class ViewQuestionCount extends LinearLayout {
    private TextView tv_km1_count;
    private TextView tv_km1_desc;
    private TextView tv_km4_count;
    private TextView tv_km4_desc;

    public ViewQuestionCount(Context context) {
        super(context);
        init(null);
    }

    public ViewQuestionCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewQuestionCount(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflates the layout with this view as its parent, so the four text views can be looked
        // up straight after.
        View.inflate(getContext(), R.layout.view_question_count, this);
        tv_km1_count = (TextView) findViewById(R.id.tv_km1_count);
        tv_km1_desc = (TextView) findViewById(R.id.tv_km1_desc);
        tv_km4_count = (TextView) findViewById(R.id.tv_km4_count);
        tv_km4_desc = (TextView) findViewById(R.id.tv_km4_desc);
    }

    public void setData() {
        String provinceChoose = LearnPreferences.getProvinceChoose();
        String cityChoose = LearnPreferences.getCityChoose();

        setData(provinceChoose, cityChoose);
    }

    public void setData(String provinceName, String cityName) {
        // Only the province and car type select the counts; the city name appears only in the
        // labels. Indexes 0 and 1 are the national and local counts for km1, and indexes 2 and 3
        // are the same for km4.
        int[] counts = BankPreferences.getBankCountByCityAndCarType(LearnPreferences.getLearnCarTypeEnum(), provinceName);

        // Each total is the national count plus the local count.
        tv_km1_count.setText(String.valueOf((counts[0] + counts[1])));
        tv_km4_count.setText(String.valueOf((counts[2] + counts[3])));
        // The local part appears only when its count is above zero. For counts {1000, 20, 1200,
        // 0}, km1 shows 1020 with the local suffix for cityName, and km4 shows 1200 with no
        // suffix.
        tv_km1_desc.setText("全国题" + counts[0] + "题" + (counts[1] > 0 ? "+" + cityName + "必考题" + counts[1] + "题" : ""));
        tv_km4_desc.setText("全国题" + counts[2] + "题" + (counts[3] > 0 ? "+" + cityName + "必考题" + counts[3] + "题" : ""));
    }
}
