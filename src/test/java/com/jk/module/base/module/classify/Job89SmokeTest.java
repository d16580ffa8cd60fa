package com.jk.module.base.module.classify;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jk.module.base.module.classify.ui.ClassifyErrCollectActivity;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.sanli.SanliLearnActivity;
import com.jk.module.base.module.signs.SignsActivity;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.library.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Job89SmokeTest {
    private void run(String name, Runnable starter) {
        try {
            starter.run();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Class<?> c = Class.forName(intent.getComponent().getClassName());
            Robolectric.buildActivity((Class) c, intent).setup();
            for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
            System.out.println("SMOKE OK " + name);
        } catch (Throwable t) {
            System.out.println("SMOKE FAIL " + name + " " + t);
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void all() throws Exception {
        Backend.start();
        net.sqlcipher.database.SQLiteDatabase.loadLibs(BaseApp.getContext());
        com.jk.module.db.DBBankManager.getInstance(BaseApp.getContext()).checkDBFile();
        for (EnumLayoutType t : new EnumLayoutType[]{EnumLayoutType.CLASSIFY_CHAPTER, EnumLayoutType.CLASSIFY_SPECIAL, EnumLayoutType.CLASSIFY_NEW_QUESTION,
                EnumLayoutType.CLASSIFY_LOT_SKILL, EnumLayoutType.CLASSIFY_SPRINT, EnumLayoutType.CLASSIFY_XINGUI_List, EnumLayoutType.CLASSIFY_XINGUI_202204,
                EnumLayoutType.CLASSIFY_MANFEN_READY, EnumLayoutType.CLASSIFY_ERROR, EnumLayoutType.CLASSIFY_COLLECT, EnumLayoutType.SIGNS_BZ,
                EnumLayoutType.SANLI_HOME, EnumLayoutType.XFJF_HOME, EnumLayoutType.MF_INTRO, EnumLayoutType.CLASSIFY_SHORTHAND}) {
            run(t.name(), () -> CommLayoutActivityBase.start(t, "t"));
        }
        run("SIGNS_LIST", () -> CommLayoutActivityBase.start(EnumLayoutType.SIGNS_LIST, "t", "jtbz"));
        run("signs", SignsActivity::start);
        run("errcollect", ClassifyErrCollectActivity::start);
        run("sanli", () -> SanliLearnActivity.start(EnumLearnType.TYPE_NORMAL_ALL));
        run("sanliexam", () -> SanliLearnActivity.start(EnumLearnType.TYPE_EXAM));
    }
}
