/*
 * Checks the preference helpers under Robolectric. The learn car type and subject set the exam's
 * question count and length. The server type is read from the default preferences file. A stored
 * phone makes the user count as logged in.
 */
package com.jk.module.library.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceManager;

import com.jk.module.library.BaseApp;
import com.jk.module.library.TestApp;
import com.jk.module.library.common.utils.EnumCarType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PreferencesTest {

    @Test
    public void carTypeAndSubjectAreKeptAndDecideTheExam() {
        // Before any car type is set, the real car type reads as 1.
        assertEquals(1, BaseLearnPreferences.getLearnCarTypeReal());

        BaseLearnPreferences.setLearnCarType(EnumCarType.motor);
        BaseLearnPreferences.setLearnKMType(1);

        assertEquals(EnumCarType.motor, BaseLearnPreferences.getLearnCarTypeEnum());
        // motor maps to real type 4, and with subject 1 the exam has 50 questions over 30 minutes.
        assertEquals(4, BaseLearnPreferences.getLearnCarTypeReal());
        assertEquals(50, BaseLearnPreferences.getExamQuestionCount());
        assertEquals(30, BaseLearnPreferences.getExamLenToMin());
    }

    @Test
    public void serverTypeIsReadFromTheDevSettingsScreen() {
        // the dev settings screen (a PreferenceFragment) writes the default preferences file
        PreferenceManager.getDefaultSharedPreferences(BaseApp.getContext()).edit().putString("pref_server_type", "2").commit();

        // The string "2" written there is read back as the int 2.
        assertEquals(2, BaseDefaultPreferences.getServerType());
    }

    @Test
    public void userCountsAsLoggedInOnceAPhoneIsKept() {
        assertTrue(BaseUserPreferences.isUnLogin());

        BaseUserPreferences.setBaseUser("", "13912345678", "", "男");

        assertFalse(BaseUserPreferences.isUnLogin());
        assertEquals("13912345678", BaseUserPreferences.getNameOrPhone());
    }
}
