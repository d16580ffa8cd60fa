/*
 * Inflates the exam section of the home screen: four function buttons, a badge with the error
 * count, and a ViewHomeBtn that opens the exam-ready screen. The owner calls showProgress to
 * refresh the badge and that button's average score for a subject; the constructor loads no data.
 * The fourth button shares its logic with the full-marks row. It opens hard-problem practice
 * directly for users passing isNiuBi, and for others it fetches questions from the server first.
 */
package jk.together.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.module.classify.ui.ClassifyErrCollectActivity;
import com.jk.module.base.module.classify.ui.ClassifySecretIntroDialog;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.learn.LearnFreeActivity;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.signs.SignsActivity;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.library.http.ApiBank;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.DataStringResponse;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLToast;

import jk.together.R;

public class ViewHomeBtnExam extends ConstraintLayout {

    private final AppCompatTextView tv_error_count;
    /**
     * Reuses ViewHomeBtn, whose showExamProgress acts only when the layout declares this view with
     * hb_type 1.
     */
    private final ViewHomeBtn btn_exam_ready;

    public ViewHomeBtnExam(Context context) {
        this(context, null);
    }

    public ViewHomeBtnExam(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewHomeBtnExam(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors chain here, so inflation and click wiring run once.
     */
    public ViewHomeBtnExam(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.view_home_btn_exam, this);
        tv_error_count = findViewById(R.id.tv_error_count);

        findViewById(R.id.btn_exam_fun_1).setOnClickListener(v -> ClassifyErrCollectActivity.start());
        findViewById(R.id.btn_exam_fun_2).setOnClickListener(v -> SignsActivity.start());
        findViewById(R.id.btn_exam_fun_3).setOnClickListener(v -> new ClassifySecretIntroDialog(getContext()).show());
        // Users passing isNiuBi open hard-problem practice with null data; everyone else goes
        // through the server fetch below.
        findViewById(R.id.btn_exam_fun_4).setOnClickListener(v -> {
            if (UserPreferences.isNiuBi()) {//优选权益进入
                LearnActivity.start(EnumLearnType.TYPE_HARD_PROBLEM, null);
            } else {
                getClassifyQuestionByType();
            }
        });

        btn_exam_ready = findViewById(R.id.btn_exam_ready);
        btn_exam_ready.setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.EXAM_READY, "模拟考试"));
    }

    /**
     * Both reads are synchronous database queries for the given subject, run on the caller's
     * thread.
     */
    public void showProgress(int kmType) {
        btn_exam_ready.showExamProgress(kmType);
        int count = ModuleDBUtils.getInstance(getContext()).getLearnErrorCount(kmType);
        // A zero or negative count hides the badge; the text is still written, so it is current
        // when the badge shows again.
        if (count > 0) {
            tv_error_count.setVisibility(View.VISIBLE);
        } else {
            tv_error_count.setVisibility(View.GONE);
        }
        tv_error_count.setText(count + "");
    }

    //获取难题并进入免费练习
    private void getClassifyQuestionByType() {
        // Every path that ends the request, success or failure, dismisses this loading dialog.
        PLDialogLoadTxt.show(getContext());
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String className) throws HttpException {
                // Runs in the background with 5 passed through as the third argument; the subject
                // and car type come from LearnPreferences when the request runs.
                return ApiBank.getClassifyQuestionByType(LearnPreferences.getLearnKMType(), LearnPreferences.getLearnCarTypeReal(), 5);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                PLDialogLoadTxt.dismiss(getContext());
                DataStringResponse response = (DataStringResponse) result;
                // Practice starts only for a successful response with a non-empty data string;
                // otherwise an alert tells the user the fetch failed.
                if (response.isSucc() && response.getData() != null && response.getData().length() > 0) {
                    LearnFreeActivity.start(EnumLearnType.TYPE_HARD_PROBLEM, response.getData());
                } else {
                    PLToast.showAlert(getContext(), "获取失败\n请咨询客服");
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                PLDialogLoadTxt.dismiss(getContext());
                PLToast.showErr(getContext(), HttpUtils.getFailureDesc(state, result));
            }
        });
    }
}
