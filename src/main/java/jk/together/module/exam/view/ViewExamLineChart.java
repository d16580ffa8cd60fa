/*
 * Draws up to 20 recent exam scores as a line chart with the welrotro chart library, with an
 * average-score line of text above it. Scores come from the database or, when
 * DefaultPreferences.isExamChartTestScore() is true, from the public static arrays that
 * ViewExamHisScore also reads, so both views show the same test data. init builds the grid paint
 * and the 90-point threshold paint before calling refresh, because showLineCard uses both. refresh
 * hides the whole view when the database has no records; otherwise it fills labels and values and
 * passes them to showLineCard.
 */
package jk.together.module.exam.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.BounceInterpolator;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityExam;
import com.jk.module.library.common.utils.Common;
import com.welrotro.chart.animation.Animation;
import com.welrotro.chart.model.LineSet;
import com.welrotro.chart.renderer.AxisRenderer;
import com.welrotro.chart.util.Tools;
import com.welrotro.chart.view.LineChartView;

import java.util.List;

import jk.together.R;
import jk.together.storage.DefaultPreferences;
import jk.together.storage.LearnPreferences;

public class ViewExamLineChart extends ConstraintLayout {

    public ViewExamLineChart(Context context) {
        super(context);
        init(null);
    }

    public ViewExamLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewExamLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private LineChartView mLineChartView;
    private AppCompatTextView tv_tips1;

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.exam_view_line_chart, this);
        mLineChartView = findViewById(R.id.mLineChartView);
        tv_tips1 = findViewById(R.id.tv_tips1);

        // Must be set up before the refresh call at the end of init, since showLineCard draws with
        // these paints.
        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#c1c1c1"));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        // The grid uses thin 10-on, 10-off dashes. The threshold paint below uses longer 20/10
        // dashes and a thicker stroke, so the 90 line stands out.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        gridPaint.setStrokeWidth(Tools.fromDpToPx(.2f));

        paint90 = new Paint();
        paint90.setColor(getResources().getColor(R.color.colorPrimaryLight_t60));
        paint90.setStyle(Paint.Style.STROKE);
        paint90.setAntiAlias(true);
        paint90.setPathEffect(new DashPathEffect(new float[]{20, 10}, 0));
        paint90.setStrokeWidth(Tools.fromDpToPx(.8f));

        boolean isShowGood = LearnPreferences.isExamOnlyShowGoodScore();
        refresh(isShowGood);
    }

    /**
     * Index 0 is the newest score, matching ViewExamHisScore, where entry 0 is dated today. The
     * good-only array holds the first 16 values of the full one.
     */
    public static int[] score_test = new int[]{94, 98, 96, 100, 95, 92, 94, 90, 84, 89, 82, 78, 75, 68, 73, 62, 57, 50, 48};
    public static int[] score_test_good = new int[]{94, 98, 96, 100, 95, 92, 94, 90, 84, 89, 82, 78, 75, 68, 73, 62};
    private final boolean isAddTo20 = false;

    public void refresh(boolean isShowGood) {
        String[] labels;
        float[] values;
        int total = 0;
        int count = 0;
        // number of most recent exams (at most 3) summed into total
        int recentCount = 0;
        if (DefaultPreferences.isExamChartTestScore()) {
            int[] scoreLs = isShowGood ? score_test_good : score_test;
            count = scoreLs.length;

            labels = new String[count];
            values = new float[count];
            int limit = 3;
            // Reverses the order so the newest score is drawn last. With count 19, i=0 gives key
            // 19, labels[18]="19" and values[18]=94, while i=18 lands at index 0 with label "1".
            // The chart therefore reads oldest to newest from left to right.
            for (int i = 0; i < count; i++) {
                int key = count - i;
                labels[key - 1] = String.valueOf(key);
                values[key - 1] = scoreLs[i];
                // The first three entries are the most recent, so total sums at most three scores
                // and recentCount ends as min(count, 3).
                if (i < limit) {
                    total += scoreLs[i];
                    recentCount++;
                }
            }
        } else {
            // Fetches at most 20 records, filtered to good scores when isShowGood is set.
            List<EntityExam> dataExam = ModuleDBUtils.getInstance(getContext()).getExamRecord(20, isShowGood);
            count = dataExam.size();
            // Returns before any text or chart update, leaving the view hidden.
            if (count <= 0) {
                setVisibility(GONE);
                return;
            }

            labels = new String[count];
            values = new float[count];
            int limit = 3;
            for (int i = 0; i < count; i++) {
                int score = dataExam.get(i).getScore();
                int key = count - i;
                labels[key - 1] = String.valueOf(key);
                values[key - 1] = score;
                if (i < limit) {
                    total += score;
                    recentCount++;
                }
            }
        }

        // Below three exams the text reports an overall average; otherwise it reports the
        // last-three average. Integer division truncates, for example (94+98+96)/3 = 96.
        if (count < 3) {
            tv_tips1.setText("累计模考" + count + "次，考试平均" + total / recentCount + "分");
        } else {
            tv_tips1.setText("累计模考" + count + "次，最近3次考试平均" + total / recentCount + "分");
        }

        showLineCard(labels, values);
        // Makes the view visible again if an earlier refresh with no records hid it.
        setVisibility(VISIBLE);
    }

    private Paint gridPaint;
    private Paint paint90;

    private void showLineCard(String[] labels, float[] values) {
        // Clears the previous data set so that repeated refresh calls do not stack lines.
        mLineChartView.reset();

        LineSet set = new LineSet(labels, values);
        set.setColor(getResources().getColor(R.color.colorAccent_t66))
                .setGradientFill(new int[]{getResources().getColor(R.color.colorAccent_t66), Color.TRANSPARENT}, null)
                .setDotsColor(getResources().getColor(R.color.colorAccent))
                .setDotsRadius(5f)
                .setSmooth(true)
                .setThickness(3f)
                .setEnableDrawValue(true)
                .setValueTextSize(Common.getPixels(10))
                .setValueColor(getResources().getColor(R.color.colorAccent));
        mLineChartView.addData(set);

        mLineChartView.setYLabels(AxisRenderer.LabelPosition.OUTSIDE)
                .setXLabels(AxisRenderer.LabelPosition.OUTSIDE)
                .setLabelsColor(getResources().getColor(R.color.text_aaa))
                .setFontSize(Common.getPixels(9))
                .setAxisBorderValues(0f, 100f, 20f)
                .setGrid(5, set.size() - 1, gridPaint)
                .setValueThreshold(90f, 90f, paint90)
                .setAxisColor(getResources().getColor(R.color.colorPrimaryLight_t60))
                .setAxisThickness(3f)
                .setXAxis(true)
                .setYAxis(true);
        // Animates the chart in from fully transparent with a bounce interpolator.
        mLineChartView.show(new Animation().setInterpolator(new BounceInterpolator()).fromAlpha(0));
    }
}
