/*
 * Builds a developer settings screen from an XML preference resource and acts on taps. onCreate
 * gives this fragment as the click listener to each preference whose key is in a string-array
 * resource. It also fills several summaries with stored user, membership, push and device values.
 * onPreferenceClick matches the tapped key against string resources and then does one job: it
 * opens a screen, rebuilds the question database, resets membership, clears preference stores or
 * caches, or copies a summary to the clipboard. The clear-user-id preference is kept in a field so
 * its summary can be blanked after the id is cleared.
 */
package jk.together.module.dev;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.jk.module.db.DBBankManager;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.welrotro.pldialog.PLDialogInput;

import java.io.File;

import jk.together.R;
import jk.together.module.learn.EnumLearnType;
import jk.together.module.learn.LearnActivity;
import jk.together.module.video.VideoListPlayerActivity;
import jk.together.storage.DefaultPreferences;
import jk.together.storage.GuidePreferences;
import jk.together.storage.LearnPreferences;
import jk.together.storage.UserPreferences;

public class DevPrefMainFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Left empty because onCreate loads the XML itself once super.onCreate has returned.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, which sets up the preference manager that every
        // findPreference call below searches.
        addPreferencesFromResource(R.xml.dev_pref);

        // Only keys in this array get the click listener. A key with no matching preference in the
        // XML is skipped by the null check, so the array and the XML can differ without a crash.
        String[] keys = getResources().getStringArray(R.array.dev_preference_fun_item);
        for (String key : keys) {
            Preference preference = getPreferenceManager().findPreference(key);
            if (preference != null) {
                preference.setOnPreferenceClickListener(this);
            }
        }

        // Kept in a field, unlike the other summary preferences, because the clear-user-id click
        // branch must blank this summary later.
        dev_pref_clean_user_id = getPreferenceManager().findPreference(getString(R.string.dev_pref_clean_user_id));
        if (dev_pref_clean_user_id != null) {
            dev_pref_clean_user_id.setSummary(BaseDefaultPreferences.getUserId());
        }


        Preference dev_pref_user_info = getPreferenceManager().findPreference(getString(R.string.dev_pref_user_info));
        if (dev_pref_user_info != null) {
            // Built once, from the user id, the creation time and the NiuBi status, type and date.
            // The user-info click branch copies this exact text, so it shows the values as they
            // were when the fragment was created, not after later clicks.
            dev_pref_user_info.setSummary("用户id：" + BaseDefaultPreferences.getUserId()
                    + "\n创建时间：" + UserPreferences.getCreateTime()
                    + "\n会员状态：" + UserPreferences.isNiuBi()
                    + "，类型：" + UserPreferences.getNiuBiType()

                    + "，到期时间：" + UserPreferences.getNiuBiDate()


            );
        }


        Preference dev_pref_jpush_registrationId = getPreferenceManager().findPreference(getString(R.string.dev_pref_jpush_registrationId));
        if (dev_pref_jpush_registrationId != null) {
            dev_pref_jpush_registrationId.setSummary(DefaultPreferences.getJPushRegistrationId());
        }

        Preference dev_pref_jpush_third_token = getPreferenceManager().findPreference(getString(R.string.dev_pref_jpush_third_token));
        if (dev_pref_jpush_third_token != null) {
            dev_pref_jpush_third_token.setSummary(DefaultPreferences.getJPushThirdToken());
        }

        Preference dev_pref_user_oaid = getPreferenceManager().findPreference(getString(R.string.dev_pref_user_oaid));
        if (dev_pref_user_oaid != null) {
            dev_pref_user_oaid.setSummary(DefaultPreferences.getOaid());
        }
    }

    /**
     * Assigned in onCreate. The click branch that uses it runs only for a preference with the same
     * key, which findPreference would already have found.
     */
    private Preference dev_pref_clean_user_id;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // findIndexOfValue maps the stored value string back to its position, so the visible
            // entry label becomes the summary instead of the raw value. For example, a value at
            // position 2 shows entries[2].
            final int index = listPreference.findIndexOfValue((String) newValue);
            listPreference.setSummary(listPreference.getEntries()[index]);
            // Returning true lets the new value be saved. Any other preference type returns false,
            // which rejects the change.
            return true;
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Each branch compares the key with a string resource. TextUtils.equals also accepts a
        // null key, which then matches no branch.
        String key = preference.getKey();
        if (TextUtils.equals(key, getString(R.string.dev_pref_test_fragment))) {
            startActivity(new Intent(getActivity(), VideoListPlayerActivity.class));
            return false;
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_learn_db_check))) {
            PLDialogInput dialog = new PLDialogInput(getActivity(), "请输入题目id", "多少id以半角逗号分隔");
            dialog.setMustInput(true);
            // The callback takes the first returned value, casts it to String and passes it
            // unchanged to LearnActivity in normal learning mode. The hint asks for several ids
            // separated by commas.
            dialog.setCallback(values -> {
                String id = (String) values[0];
                LearnActivity.start(EnumLearnType.TYPE_NORMAL, id);
            });
            dialog.show();
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_learn_db_reset))) {
            // The old database file is deleted first. Assets are copied back only if the file
            // existed and the delete succeeded, so a failed delete leaves the old file in place.
            File dbFile = requireActivity().getDatabasePath(DBBankManager.dbName);
            if (dbFile.exists()) {
                if (dbFile.delete()) {
                    DBBankManager.getInstance(getActivity()).copyAssetsToFilesystem();
                }
            }
            UtilToast.showSucc("已重建");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_clean_vip))) {
            // Resets membership by storing an empty type string and 0 against the current user id.
            UserPreferences.setNiuBi(DefaultPreferences.getUserId(), "", 0);
            UtilToast.show("已置为非会员状态");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_clean_preferences))) {
            // Clears five preference stores in turn, DefaultPreferences among them. Clearing
            // GuidePreferences on its own is the separate option below.
            UserPreferences.clear();
            LearnPreferences.clear();
            BankPreferences.clear();
            GuidePreferences.clear();
            DefaultPreferences.clear();
            UtilToast.showSucc("已清空");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_clean_preferences_guide))) {
            GuidePreferences.clear();
            UtilToast.showSucc("已清空");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_clean_acache))) {
            // Clears three caches: the one named after the question database, the per-user one and
            // the default one.
            ACache.getInstance(DBBankManager.dbName).clear();
            ACache.getInstanceUser().clear();
            ACache.getInstance().clear();
            UtilToast.showSucc("已清空");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_clean_user_id))) {
            // Sets both the stored id and the shown summary to empty, so the screen matches
            // storage without a reload.
            BaseDefaultPreferences.setUserId("");
            dev_pref_clean_user_id.setSummary("");
            UtilToast.showSucc("已清空");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_user_info))) {
            // This branch and the next two put the preference's current summary text, as set in
            // onCreate, on the clipboard.
            Common.copyToClipboard((String) preference.getSummary());
            UtilToast.showSucc("已复制");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_jpush_registrationId))) {
            Common.copyToClipboard((String) preference.getSummary());
            UtilToast.showSucc("已复制");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_jpush_third_token))) {
            Common.copyToClipboard((String) preference.getSummary());
            UtilToast.showSucc("已复制");
        }
        // Every branch ends by returning false. The click is therefore not reported as consumed,
        // and the preference's default click handling still runs.
        return false;
    }

}
