/*
 * Full-screen counterpart that CommLayoutActivity.start selects when EnumLayoutType.isFull() is
 * true. It reads the same "showType", "title", "param1", "param2" and "moreExtra" extras but has
 * no shared action bar. Before super.onCreate it decides the night mode, because the theme must be
 * fixed before the views are inflated. After super.onCreate it sets the layout and the window
 * flags, then places one fragment in R.id.container.
 */
package com.jk.module.base.module.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.jk.module.base.R;
import com.jk.module.base.module.classify.ui.ClassifyLotSkillFragment;
import com.jk.module.base.module.classify.ui.ClassifyManFenReadyFragment;
import com.jk.module.base.module.classify.ui.ClassifyMoreFragment;
import com.jk.module.base.module.classify.ui.ClassifySprintFragment;
import com.jk.module.base.module.classify.ui.ClassifyXinGuiFragment;
import com.jk.module.base.module.course.CourseFilterFragment;
import com.jk.module.base.module.course.CourseVideoPlayFragment;
import com.jk.module.base.module.exam.ExamScoreFragment;
import com.jk.module.base.module.learn.LearnReadyFragment;
import com.jk.module.base.module.learn.LearnScoreFragment;
import com.jk.module.base.module.manfen.MFIntroFragment;
import com.jk.module.base.module.sanli.SanliHomeFragment;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.common.utils.Common;

/**
 * Extends AppCompatActivity rather than BaseActivity, so it has no ViewActionBar and skips
 * whatever BaseActivity adds.
 */
public class CommLayoutFullActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because the night-mode choice below depends on the type.
        final EnumLayoutType enumLayoutType = (EnumLayoutType) getIntent().getSerializableExtra("showType");
        if (enumLayoutType == null) {
            // super.onCreate must still run before finish; an Activity that returns from onCreate
            // without calling it makes the platform throw.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        //如果是暗黑主题，成绩页面使用夜间模式
        if ((enumLayoutType == EnumLayoutType.EXAM_SCORE || enumLayoutType == EnumLayoutType.LEARN_SCORE) && LearnPreferences.isThemeColorBlack()) {
            // The process-wide default is reset to unspecified, and night mode is forced only on
            // this activity's delegate. For example, EXAM_SCORE with the black theme opens dark,
            // while LEARN_READY keeps the app's normal mode.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            Common.setNavigationBarColorBlack(getWindow());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_layout_full);
        // A transparent status bar with SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN lets the fragment draw
        // under the status bar.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        if (enumLayoutType == EnumLayoutType.SANLI_HOME
                || enumLayoutType == EnumLayoutType.COURSE_FILTER
        ) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR switches to dark status icons for these two screens
            // only; every other type keeps the default icons and adds
            // SYSTEM_UI_FLAG_LAYOUT_STABLE.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
        }

        // Here the title is not shown in a bar; only LEARN_READY passes it on, to its fragment.
        final String title = getIntent().getStringExtra("title");
        final String param1 = getIntent().getStringExtra("param1");
        final String param2 = getIntent().getStringExtra("param2");
        final Bundle moreExtra = getIntent().getBundleExtra("moreExtra");

        // A type with no case here leaves the transparent full-screen layout empty and the
        // activity open.
        switch (enumLayoutType) {
            case LEARN_READY:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, LearnReadyFragment.newInstance(title)).commit();
                break;
            case EXAM_SCORE:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ExamScoreFragment.newInstance(param1)).commit();
                break;
            case LEARN_SCORE:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, LearnScoreFragment.newInstance(moreExtra)).commit();
                break;
            case SANLI_HOME:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, SanliHomeFragment.newInstance()).commit();
                break;
            case CLASSIFY_LOT_SKILL:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ClassifyLotSkillFragment.newInstance()).commit();
                break;
            case CLASSIFY_MANFEN_READY:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ClassifyManFenReadyFragment.newInstance()).commit();
                break;
            case CLASSIFY_SPRINT:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ClassifySprintFragment.newInstance()).commit();
                break;
            case CLASSIFY_SHORTHAND:
                // Four types share ClassifyMoreFragment and differ only by the string key passed
                // to newInstance.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ClassifyMoreFragment.newInstance("exam_shorthand")).commit();
                break;
            case CLASSIFY_SIMULATION:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ClassifyMoreFragment.newInstance("simulation")).commit();
                break;
            case CLASSIFY_CONSOLIDATE:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ClassifyMoreFragment.newInstance("error_consolidate")).commit();
                break;
            case CLASSIFY_KNOWLEDGE:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ClassifyMoreFragment.newInstance("knowledge")).commit();
                break;
            case CLASSIFY_XINGUI:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ClassifyXinGuiFragment.newInstance()).commit();
                break;
            case COURSE_FILTER:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, CourseFilterFragment.newInstance(moreExtra)).commit();
                break;
            case VIDEO_PLAY_COURSE:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, CourseVideoPlayFragment.newInstance(moreExtra)).commit();
                break;
            case MF_INTRO:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, MFIntroFragment.newInstance(moreExtra)).commit();
                break;
        }
    }

}
