/*
 * Runs SMS login on the LOGIN_SMS page against one Backend started for the whole class. The first
 * test taps send with an empty number and then with a seven-digit one, and expects no request. So
 * the button stays enabled, the spinner stays hidden and the backend holds no code for that
 * number. The second test taps the protocol row and asks for a code. It then tries a code that
 * differs from the one sent and expects a toast, with the user still logged out and the page open.
 * Last, it enters the sent code and expects the page to finish with the user logged in.
 */
package com.jk.module.base.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * SMS login as the user does it on the LOGIN_SMS page, against the replacement backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LoginSmsFragmentTest {

    private static Backend server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
    }

    private static CommLayoutActivityBase openLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommLayoutActivityBase.class);
        // showType picks which page CommLayoutActivityBase shows.
        intent.putExtra("showType", EnumLayoutType.LOGIN_SMS);
        return Robolectric.buildActivity(CommLayoutActivityBase.class, intent).setup().get();
    }

    @Test
    public void anEmptyOrMalformedNumberGetsNoCode() {
        CommLayoutActivityBase activity = openLogin();
        View send = activity.findViewById(R.id.btn_send);
        EditText phone = activity.findViewById(R.id.et_input_phone);

        send.performClick();
        phone.setText("1391234");
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A request would disable the button and show the spinner until the answer.
        assertTrue(send.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        // No code is recorded for the seven-digit number, so no send request reached the backend.
        assertNull(server.smsCode("1391234"));
    }

    @Test
    public void theSentCodeLogsInAndAWrongOneIsRefused() throws InterruptedException {
        String number = "13912345699";
        CommLayoutActivityBase activity = openLogin();
        View send = activity.findViewById(R.id.btn_send);
        ((EditText) activity.findViewById(R.id.et_input_phone)).setText(number);
        EditText code = activity.findViewById(R.id.et_input_code);
        View login = activity.findViewById(R.id.btn_login);
        activity.findViewById(R.id.layout_protocol).performClick();

        send.performClick();
        // The spinner going away marks the send request as answered, after which the backend holds
        // the code.
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        String sent = server.smsCode(number);

        // Always a wrong code: 111111 if the sent code is 000000, otherwise 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        // Clearing toasts first means the wait below can only be met by a toast from this login
        // attempt.
        ShadowToast.reset();
        login.performClick();
        // The refusal comes back as the server's message in a toast.
        AppTestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(UserPreferences.isUnLogin());
        assertFalse(activity.isFinishing());

        code.setText(sent);
        login.performClick();
        // A successful login finishes the page, so the wait ends on that.
        AppTestSupport.idleUntil(activity::isFinishing);
        assertFalse(UserPreferences.isUnLogin());
    }
}
