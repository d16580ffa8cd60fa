package com.jk.module.base.module.classify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Job89SmokeTest {
    private void run(String name, Runnable starter) {
        try {
            starter.run();
            Activity a = AppTestSupport.startNext();
            long end = System.currentTimeMillis() + 1500;
            try { AppTestSupport.idleUntil(() -> System.currentTimeMillis() > end); } catch (Throwable ignored) {}
            StringBuilder sb = new StringBuilder();
            for (TextView t : AppTestSupport.find(a.getWindow().getDecorView(), TextView.class, 0)) if (t.isShown() && t.getText().length() > 0) sb.append(t.getText().toString().replace('\n', ' ')).append(" | ");
            System.out.println("SMOKE OK " + name + ": " + sb);
        } catch (Throwable t) {
            System.out.println("SMOKE FAIL " + name + " " + t);
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void all() throws Exception {
        AppTestSupport.setUp();
        for (EnumLayoutType t : new EnumLayoutType[]{EnumLayoutType.CLASSIFY_SPECIAL, EnumLayoutType.CLASSIFY_NEW_QUESTION,
                EnumLayoutType.CLASSIFY_LOT_SKILL, EnumLayoutType.CLASSIFY_SPRINT, EnumLayoutType.CLASSIFY_XINGUI_List, EnumLayoutType.CLASSIFY_XINGUI_202204,
                EnumLayoutType.CLASSIFY_MANFEN_READY, EnumLayoutType.CLASSIFY_COLLECT, 
                EnumLayoutType.SANLI_HOME, EnumLayoutType.XFJF_HOME, EnumLayoutType.MF_INTRO, EnumLayoutType.CLASSIFY_SHORTHAND, EnumLayoutType.CLASSIFY_SIMULATION, EnumLayoutType.CLASSIFY_CONSOLIDATE, EnumLayoutType.CLASSIFY_KNOWLEDGE}) {
            run(t.name(), () -> CommLayoutActivityBase.start(t, "t"));
        }
        AppTestSupport.tearDown();
    }
}
