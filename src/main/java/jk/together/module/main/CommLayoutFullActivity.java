/*
 * Full-screen counterpart of CommLayoutActivity for the EnumLayoutType values whose jumpType is 1.
 * It reads the same showType, title, param1 and param2 extras, draws behind a transparent status
 * bar, and places the matching fragment in its container. The exam score screen can be forced into
 * night mode before the activity is created.
 */
package jk.together.module.main;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import jk.together.R;
import jk.together.module.classify.ui.ClassifyLotSkillFragment;
import jk.together.module.classify.ui.ClassifyManFenReadyFragment;
import jk.together.module.classify.ui.ClassifySprint1Fragment;
import jk.together.module.classify.ui.ClassifySprint2Fragment;
import jk.together.module.exam.ExamScoreFragment;
import jk.together.module.learn.LearnReadyFragment;
import jk.together.storage.LearnPreferences;

/**
 * 等效{@link CommLayoutActivity}
 * 但使用AppCompatActivity作为父级
 */
public class CommLayoutFullActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EnumLayoutType showType = (EnumLayoutType) getIntent().getSerializableExtra("showType");
        if (showType == null) {
            // super.onCreate must run before finish, because an Activity whose onCreate skips the
            // superclass call fails at launch.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        // Night mode is set before super.onCreate so the delegate applies it when the activity is
        // first created. The global default is reset to unspecified, and only this activity's
        // local mode is forced to night.
        if (showType == EnumLayoutType.EXAM_SCORE && LearnPreferences.isThemeColorBlack()){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_layout_full);
        // A transparent status bar plus the layout-fullscreen flags lets content extend under the
        // status bar, and below Android 6.0 (API 23) neither is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // title is used only by LEARN_READY, and param1 only by CLASSIFY_SPRINT_2 and EXAM_SCORE,
        // while param2 is read but passed to no fragment.
        String title = getIntent().getStringExtra("title");
        String param1 = getIntent().getStringExtra("param1");
        String param2 = getIntent().getStringExtra("param2");

        switch (showType) {
            case LEARN_READY:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, LearnReadyFragment.newInstance(title)).commit();
                break;
            case CLASSIFY_LOT_SKILL:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ClassifyLotSkillFragment.newInstance()).commit();
                break;
            case CLASSIFY_MANFEN_READY:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ClassifyManFenReadyFragment.newInstance()).commit();
                break;
            case CLASSIFY_SPRINT_1:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ClassifySprint1Fragment.newInstance()).commit();
                break;
            case CLASSIFY_SPRINT_2:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ClassifySprint2Fragment.newInstance(param1)).commit();
                break;
            case EXAM_SCORE:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ExamScoreFragment.newInstance(param1)).commit();
                break;
            default:
                break;
        }

    }
}
