/*
 * Draws a line chart of mock exam scores with a summary giving the number of exams and the average
 * of the first three. refresh fills mLabels and mValues from the demo arrays, which
 * ViewExamHisScore also uses, or from up to 20 database records, writes the summary, then calls
 * showLineCard to rebuild the chart. The constructor builds the two dashed paints before its own
 * refresh call, because showLineCard reads them. With no database records the whole view hides
 * itself.
 */
package com.jk.module.base.module.exam.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityExam;
import com.jk.module.library.common.utils.Common;
import com.welrotro.chart.animation.Animation;
import com.welrotro.chart.model.LineSet;
import com.welrotro.chart.renderer.AxisRenderer;
import com.welrotro.chart.util.Tools;
import com.welrotro.chart.view.LineChartView;

import java.util.List;

public class ViewExamLineChart extends ConstraintLayout {

    /**
     * Demo scores shared with ViewExamHisScore, which dates index 0 as the most recent; the good
     * list equals the first 16 values of the full list.
     */
    public static int[] score_test = new int[]{94, 98, 96, 100, 95, 92, 94, 90, 84, 89, 82, 78, 75, 68, 73, 62, 57, 50, 48};
    public static int[] score_test_good = new int[]{94, 98, 96, 100, 95, 92, 94, 90, 84, 89, 82, 78, 75, 68, 73, 62};

    private final boolean isAddTo20;

    private final Paint gridPaint, paint90;
    private final LineChartView mLineChartView;
    private final AppCompatTextView tv_tips1;

    /**
     * Rebuilt by each refresh and read by showLineCard.
     */
    private String[] mLabels;
    private float[] mValues;

    /**
     * Only the value 100 matters, passed to getExamRecord as its last flag.
     */
    private int showType;//显示类型
    private boolean isOnlyTestData;

    public ViewExamLineChart(@NonNull Context context) {
        this(context, null);
    }

    public ViewExamLineChart(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewExamLineChart(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        isAddTo20 = false;

        inflate(getContext(), R.layout.exam_view_line_chart, this);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Common);
            this.showType = ta.getInteger(R.styleable.Common_comm_type, 0);
            this.isOnlyTestData = ta.getBoolean(R.styleable.Common_comm_bool, false);

            View bg = findViewById(R.id.view_bg);
            if (bg != null) {
                int bg2 = ta.getResourceId(R.styleable.Common_comm_ref, R.color.white);
                if (bg2 == R.color.white) {
                    bg.setBackgroundColor(Color.WHITE);
                } else {
                    bg.setBackgroundResource(bg2);
                }
            }
            ta.recycle();
        }

        mLineChartView = findViewById(R.id.mLineChartView);
        tv_tips1 = findViewById(R.id.tv_tips1);

        gridPaint = new Paint();
        // Thin grey dashes, 10 on and 10 off, used for the chart's background grid.
        gridPaint.setColor(Color.parseColor("#c1c1c1"));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        gridPaint.setStrokeWidth(Tools.fromDpToPx(.2f));

        // Paint for the threshold line at 90, with longer dashes and a thicker stroke than the
        // grid.
        paint90 = new Paint();
        paint90.setColor(getResources().getColor(R.color.colorPrimaryLight_t60, null));
        paint90.setStyle(Paint.Style.STROKE);
        paint90.setAntiAlias(true);
        paint90.setPathEffect(new DashPathEffect(new float[]{20, 10}, 0));
        paint90.setStrokeWidth(Tools.fromDpToPx(.8f));
        // Must follow construction of both paints, since refresh ends in showLineCard, which uses
        // them.
        refresh(LearnPreferences.isExamOnlyShowGoodScore());
    }

    /**
     * The source order is reversed so that array position 0 holds the last source entry, while
     * labels count up from 1. For scores 94, 98, 96 the labels become 1, 2, 3 and the values 96,
     * 98, 94.
     */
    public void refresh(boolean isChecked) {
        if (isOnlyTestData || DefaultPreferences.isTestUseData()) {
            int[] score_test = isChecked ? score_test_good : ViewExamLineChart.score_test;
            int scoreNum = 0, idx = 0, len = score_test.length;
            mLabels = new String[len];
            mValues = new float[len];
            for (int j = 0; j < len; j++) {
                mLabels[len - j - 1] = String.valueOf(len - j);
                mValues[len - j - 1] = score_test[j];

                // Only the first three source entries are summed, so for fewer than three idx
                // equals the count and every entry is averaged; 94, 98 and 96 give 288 / 3 = 96
                // with integer division.
                if (j < 3) {
                    scoreNum += score_test[j];
                    idx++;
                }
            }

            // Fewer than three exams gives a plain average; three or more says it is the average
            // of the last three.
            if (len < 3) {
                tv_tips1.setText("累计模考" + len + "次，" + "考试平均" + scoreNum / idx + "分");
            } else {
                tv_tips1.setText("累计模考" + len + "次，" + "最近3次考试" + "平均" + scoreNum / idx + "分");
            }
        } else {
            // At most 20 records, filtered by the good-only flag and the showType 100 flag.
            List<EntityExam> list = ModuleDBUtils.getInstance(getContext()).getExamRecord(
                    20,
                    isChecked,
                    showType == 100
            );
            int size = list.size();
            // An empty result hides the view and skips the chart; a later refresh that finds data
            // makes it visible again.
            if (size == 0) {
                setVisibility(View.GONE);
                return;
            }
            mLabels = new String[size];
            mValues = new float[size];
            int score, scoreNum = 0, idx = 0;
            for (int i = 0; i < size; i++) {
                score = list.get(i).getScore();
                mLabels[size - i - 1] = String.valueOf(size - i);
                mValues[size - i - 1] = score;

                if (i < 3) {
                    scoreNum += score;
                    idx++;
                }
            }
            if (size < 3) {
                tv_tips1.setText("累计模考" + size + "次，" + "考试平均" + scoreNum / idx + "分");
            } else {
                tv_tips1.setText("累计模考" + size + "次，" + "最近3次考试" + "平均" + scoreNum / idx + "分");
            }
        }

        showLineCard();
        // A view forced to demo data never has its visibility changed here; any other view is
        // shown again after an earlier empty load hid it.
        if (!isOnlyTestData) {
            setVisibility(View.VISIBLE);//有数据的时候显示
        }
    }

    /**
     * Clears the chart, then adds a new set only when both arrays are non-empty, drawn as one
     * smooth gradient-filled line with dots and value labels.
     */
    public void showLineCard() {
        mLineChartView.reset();
        if (mLabels != null && mLabels.length > 0 && mValues != null && mValues.length > 0) {
            LineSet chartData = new LineSet(mLabels, mValues);
            chartData.setColor(getResources().getColor(R.color.colorAccent_t66, null))
                    .setGradientFill(new int[]{
                            getResources().getColor(R.color.colorAccent_t66, null),
                            Color.TRANSPARENT}, null)
                    .setDotsColor(getResources().getColor(R.color.colorAccent, null))
                    .setDotsRadius(5)
                    .setSmooth(true)
                    .setThickness(3)
                    .setEnableDrawValue(true)
                    .setValueTextSize(Common.getPixels(10))
                    .setValueColor(getResources().getColor(R.color.colorAccent, null));
            // The axes are set in one chain: Y runs from 0 to 100 in steps of 20 with 5 horizontal
            // grid lines, there are size minus one vertical lines (19 demo points give 18), and a
            // threshold line at 90 is drawn with paint90.
            mLineChartView.addData(chartData);
            //Y轴文字样式
            mLineChartView.setYLabels(AxisRenderer.LabelPosition.OUTSIDE)
                    //X轴文字样式
                    .setXLabels(AxisRenderer.LabelPosition.OUTSIDE)
                    //文字颜色
                    .setLabelsColor(getResources().getColor(R.color.text_aaa, null))
                    .setFontSize(Common.getPixels(9))
                    //Y轴最小值、最大值、步长
                    .setAxisBorderValues(0, 100, 20)
                    //网格线 (横线数、竖线数、画笔)
                    .setGrid(5, chartData.size() - 1, gridPaint)
                    .setValueThreshold(90, 90, paint90)
                    .setAxisColor(getResources().getColor(R.color.colorPrimaryLight_t60, null))
                    .setAxisThickness(3)
                    .setXAxis(true)
                    .setYAxis(true);
            // The chart is revealed with a bounce animation that starts from fully transparent.
            mLineChartView.show(new Animation().setInterpolator(new BounceInterpolator()).fromAlpha(0));
        }
    }
}
