/*
 * Compound view that shows how many questions the stored bank holds for the learner's chosen car
 * type. It reads every value from LearnPreferences and BankPreferences each time setData runs.
 */
package com.jk.module.base.module.bank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jk.module.base.R;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.utils.EnumCarType;

public class ViewQuestionCount extends LinearLayout {
	///////////////////////////////////////////////////////////////////////////
	// viewObject
	///////////////////////////////////////////////////////////////////////////
	private final TextView tv1;
	private final TextView tv_km1_count;
	private final TextView tv_km1_desc;
	private final TextView tv_km4_count;
	private final TextView tv_km4_desc;

	public ViewQuestionCount(Context context) {
		this(context, null);
	}

	public ViewQuestionCount(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewQuestionCount(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		View.inflate(getContext(), R.layout.view_question_count, this);

		tv1 = findViewById(R.id.tv1);
		tv_km1_count = findViewById(R.id.tv_km1_count);
		tv_km1_desc = findViewById(R.id.tv_km1_desc);
		tv_km4_count = findViewById(R.id.tv_km4_count);
		tv_km4_desc = findViewById(R.id.tv_km4_desc);
	}

	/**
	 * Uses the province and city saved in LearnPreferences.
	 */
	public void setData() {
		setData(LearnPreferences.getProvinceChoose(), LearnPreferences.getCityChoose());
	}

	public void setData(String provideCode, String cityName) {
		EnumCarType carType = LearnPreferences.getLearnCarTypeEnum();

		// KM type 12 shows a single total from getBankCountMF and hides the description and the
		// rl2 block.
		if (LearnPreferences.getLearnKMType() == 12) {
			tv1.setText("满分学习 共");
			tv_km1_count.setText(String.valueOf(BankPreferences.getBankCountMF(carType)));
			tv_km1_desc.setVisibility(GONE);
			findViewById(R.id.rl2).setVisibility(GONE);
		} else {
			// The four entries work in pairs: [0] national and [1] city questions for the first
			// block, [2] and [3] for the second. For example, {1000, 20, 900, 0} gives 1020 with a
			// city part in the first text, and 900 with national text only in the second, because
			// a zero city count is left out.
			int[] data1 = BankPreferences.getBankCountByCityAndCarType(carType, provideCode);
			tv_km1_count.setText(String.valueOf(data1[0] + data1[1]));
			tv_km4_count.setText(String.valueOf(data1[2] + data1[3]));
			tv_km1_desc.setText("全国题" + data1[0] + "题" + (data1[1] > 0 ? ("+" + cityName + "必考题" + data1[1] + "题") : ""));
			tv_km4_desc.setText("全国题" + data1[2] + "题" + (data1[3] > 0 ? ("+" + cityName + "必考题" + data1[3] + "题") : ""));
		}
	}
}
