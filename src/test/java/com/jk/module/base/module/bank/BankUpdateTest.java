/*
 * Runs the question-bank update the way the app does: check() registers a listener on the
 * BankUpdateController singleton and starts a check. When the check reports new questions, the
 * listener shows a DialogUpdateDB, and check() returns once that dialog exists. Each test then
 * taps the dialog's button. The first test expects the three new ids in the bank and the
 * subject-one car count to rise by three. The second test points the download at an unreachable
 * address and expects no new rows and a usable button.
 */
package com.jk.module.base.module.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.R;
import com.jk.module.base.controller.BankUpdateController;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.utils.EnumCarType;
import com.jk.module.library.http.response.GetBankNewCountResponse;
import com.jk.module.library.storage.BaseLearnPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import backend.Backend;

/**
 * The question-bank update against the replacement server: the check finds the new questions, the
 * dialog downloads them into the bank; a failed download leaves the bank as it was and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class BankUpdateTest {

    /**
     * Comma-separated, the form DBBankManager.select takes; the success test expects all three
     * rows back, the failure test none.
     */
    private static final String NEW_IDS = "90001,90002,90003";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        // Subject one, car, which is the bank whose count the success test reads under "km1Car".
        BaseLearnPreferences.setLearnKMType(1);
        BaseLearnPreferences.setLearnCarType(EnumCarType.car);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommLayoutActivityBase.class);
        intent.putExtra("showType", EnumLayoutType.SIGNS_BZ);
        // The activity only hosts the dialog; SIGNS_BZ is just a layout that opens.
        activity = Robolectric.buildActivity(CommLayoutActivityBase.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /** Checks for new questions as the app does and shows the update dialog with the answer */
    private DialogUpdateDB check() throws InterruptedException {
        // A one-element array, because the anonymous listener cannot assign a local variable but
        // can fill an array slot that idleUntil then reads.
        DialogUpdateDB[] dialog = new DialogUpdateDB[1];
        BankUpdateController.getInstance().setBankCheckListener(new BankUpdateController.IBankCheckListener() {
            @Override
            public void onNewSucc(String createTime, ArrayList<GetBankNewCountResponse.BeanResult> data) {
                // Only onNewSucc creates the dialog; if the check reports empty or an error,
                // dialog[0] stays null and the wait below never succeeds.
                dialog[0] = new DialogUpdateDB(activity, createTime);
                dialog[0].show();
                dialog[0].setUpdateTips(data);
            }

            @Override
            public void onNewEmpty() {
            }

            @Override
            public void onNewError(String errInfo) {
            }
        });
        BankUpdateController.getInstance().start(true);
        // Waits until the listener has run, so the returned dialog is never null.
        AppTestSupport.idleUntil(() -> dialog[0] != null);
        return dialog[0];
    }

    private static String text(DialogUpdateDB dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void updateAddsTheNewQuestions() throws Exception {
        int before = BankPreferences.getQuestionCount("km1Car");
        DialogUpdateDB dialog = check();
        // The first argument is the failure message, so a mismatch prints the label's actual text.
        assertTrue(text(dialog, R.id.tv_new_question_count), text(dialog, R.id.tv_new_question_count).contains("更新2题"));
        dialog.findViewById(R.id.btn_fixed).performClick();
        // The download runs off the main thread; the title changing to the completion text marks
        // its end.
        AppTestSupport.idleUntil(() -> text(dialog, R.id.tv_title).equals("题库更新完成"));
        assertEquals(3, DBBankManager.getInstance(activity).select(NEW_IDS).size());
        // The counts follow, and a question changed on the server since the bank shipped changes.
        assertEquals(before + 3, BankPreferences.getQuestionCount("km1Car"));
        assertEquals(String.valueOf(before + 3), text(dialog, R.id.tv_km1_count));
        assertTrue(DBBankManager.getInstance(activity).select("10002").get(0).getOfficialExpl().contains("醉酒驾驶"));
    }

    @Test
    public void failedUpdateChangesNothing() throws Exception {
        DialogUpdateDB dialog = check();
        // Set after check(), so the check itself still reaches the backend and only the download
        // goes to loopback port 1, where nothing answers.
        System.setProperty("jk.server", "127.0.0.1:1");
        dialog.findViewById(R.id.btn_fixed).performClick();
        AppTestSupport.idleUntil(() -> text(dialog, R.id.tv_new_question_tips1).equals("更新出错了"));
        // None of the three new ids may be stored after the failed download.
        assertEquals(0, DBBankManager.getInstance(activity).select(NEW_IDS).size());
        // The button, disabled while the update ran, can be tapped again to close the dialog.
        assertTrue(dialog.findViewById(R.id.btn_fixed).isEnabled());
        Backend.start();
    }
}
