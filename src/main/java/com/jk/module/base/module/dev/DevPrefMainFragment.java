/*
 * Builds a developer settings screen from an XML preference resource. onCreate loads the hierarchy
 * and registers this fragment as the change listener for the server-type list. It also registers
 * the fragment as the click listener for each key named in a string-array resource, and fills
 * read-only summaries with user, push and device identifiers. onPreferenceChange keeps the list's
 * summary in step with the chosen entry. onPreferenceClick dispatches on the clicked key to test
 * actions, reset actions (databases, preferences, caches, user id, ObjectBox tables) and clipboard
 * copies of summaries. The user-id preference is held in a field so its summary can be blanked
 * after the id is cleared.
 */
package com.jk.module.base.module.dev;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.jk.module.base.R;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.member.coupon.CouponReceiveDialog;
import com.jk.module.library.ui.web.WebActivity;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.GuidePreferences;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.DBSlcsManager;
import com.jk.module.db.ObjectBoxLearn;
import com.jk.module.db.entity.EntityCourseRecord;
import com.jk.module.db.entity.EntityCourseVoteProgress;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.GetCouponResponse;
import com.jk.module.library.model.BeanCoupon;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.jk.module.library.webrtc.EnumSocketMsgType;
import com.jk.module.library.webrtc.SocketManagerOnce;
import com.welrotro.pldialog.PLDialogChoice;
import com.welrotro.pldialog.PLDialogInput;
import com.welrotro.pldialog.PLToast;

import java.io.File;
import java.util.ArrayList;

public class DevPrefMainFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Left empty because the hierarchy is added in onCreate after super.onCreate, which is where
     * PreferenceFragmentCompat invokes this callback.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which sets up the preference manager; every findPreference
        // lookup below depends on this resource being loaded.
        addPreferencesFromResource(R.xml.dev_pref);

        //服务器类型
        ListPreference serverTypePreference = (ListPreference) getPreferenceManager().findPreference("pref_server_type");
        if (serverTypePreference != null) {
            // Shows the human-readable label of the stored value rather than the raw value; later
            // changes are mirrored by onPreferenceChange.
            serverTypePreference.setSummary(serverTypePreference.getEntry());
            serverTypePreference.setOnPreferenceChangeListener(this);
        }

        //item点击事件
        String[] itemKeys = getResources().getStringArray(R.array.dev_preference_fun_item);
        // Only keys listed in this array reach onPreferenceClick, so a new action needs both an
        // array entry and a branch there; keys absent from the XML are skipped by the null check.
        for (String it : itemKeys) {
            Preference itemPreference = getPreferenceManager().findPreference(it);
            if (itemPreference != null) {
                itemPreference.setOnPreferenceClickListener(this);
            }
        }
        // Kept in a field because the clean-user-id click branch blanks this summary after
        // clearing the stored id.
        dev_pref_clean_user_id = getPreferenceManager().findPreference(getString(R.string.dev_pref_clean_user_id));
        if (dev_pref_clean_user_id != null) {
            dev_pref_clean_user_id.setSummary(BaseDefaultPreferences.getUserId());
        }

        Preference dev_pref_user_info = getPreferenceManager().findPreference(getString(R.string.dev_pref_user_info));
        if (dev_pref_user_info != null) {
            // Built once at creation and not refreshed by later clicks such as clearing member
            // state; the user-info click copies this exact text to the clipboard.
            dev_pref_user_info.setSummary(
                    "用户id：" + BaseDefaultPreferences.getUserId()
                            + "\n创建时间：" + UserPreferences.getCreateTime()
                            + "\n会员状态：" + UserPreferences.isNiuBi() + "，类型：" + UserPreferences.getNiuBiType() + "，到期时间：" + UserPreferences.getNiuBiDate()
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
            dev_pref_user_oaid.setSummary("OAID：" + DefaultPreferences.getOaid() + "\nAndroidId：" + Common.getAndroidID() + "\nMAC：" + Common.getMac() + "\n渠道：" + Common.getUmengChannel());
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The new value is mapped back to its position in the values array and the entry at that
        // position becomes the summary, e.g. picking the second value shows the second label;
        // returning true lets the value be persisted, while any other preference type has its
        // change rejected.
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            int index = listPreference.findIndexOfValue((String) newValue);
            preference.setSummary(listPreference.getEntries()[index]);

            return true;
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Each branch compares the key with a string resource; TextUtils.equals tolerates a null
        // key, which then matches no branch.
        String key = preference.getKey();

        if (TextUtils.equals(key, getString(R.string.dev_pref_test_fragment))) {
            // The chained set call configures host, room, message type and text for a one-off
            // message that send then dispatches.
            SocketManagerOnce
                    .getInstance()
                    .set("msg.example:8880", "live_1", EnumSocketMsgType.MSG_TXT, "哈哈不错不错")
                    .send();
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_test_api))) {
            // doInBackground runs the coupon request and its return value arrives in onSuccess as
            // result, hence the cast there; request code 1 is not checked by either callback.
            AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String id) throws HttpException {
                    return ApiBase.getCoupon(true);
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    GetCouponResponse response = (GetCouponResponse) result;
                    if (response.isSucc()) {
                        ArrayList<BeanCoupon> arrayList = response.getData();
                        // The coupon dialog opens only for a successful response carrying at least
                        // one coupon; otherwise nothing is shown.
                        if (arrayList != null && arrayList.size() >= 1) {
                            new CouponReceiveDialog(requireActivity(), arrayList, false, null).show();
                        }
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {

                }
            });
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_test_web))) {
            WebActivity.start("http://static.example/html/webapi_demo.html", true);
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_learn_db_check))) {
            // Input is mandatory, and the typed text is passed unchanged to LearnActivity; the
            // subtitle asks for comma-separated question ids.
            PLDialogInput dialogInput = new PLDialogInput(getActivity());
            dialogInput.setTitle("请输入题目id");
            dialogInput.setTitleSub("多少id以半角逗号分隔");
            dialogInput.setMustInput(true);
            dialogInput.setCallback(objects -> {
                String id = (String) objects[0];
                LearnActivity.start(EnumLearnType.TYPE_NORMAL, id);
            });
            dialogInput.show();
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_learn_db_reset))) {
            // Each database file is re-copied from assets only if it existed and was deleted; a
            // missing file is left missing, and the success toast below appears in every case.
            File fileBank = requireActivity().getDatabasePath(DBBankManager.dbName);
            if (fileBank.exists()) {
                boolean delete = fileBank.delete();
                if (delete) {
                    DBBankManager.getInstance(getActivity()).copyAssetsToFilesystem();
                }
            }
            File fileSlcs = requireActivity().getDatabasePath(DBSlcsManager.dbName);
            if (fileSlcs.exists()) {
                boolean delete = fileSlcs.delete();
                if (delete) {
                    DBSlcsManager.getInstance(getActivity()).copyAssetsToFilesystem();
                }
            }
            UtilToast.showSucc("已重建");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_clean_vip))) {
            // Member state is reset for the current user id with an empty type and a zero date.
            UserPreferences.setNiuBi(DefaultPreferences.getUserId(), "", 0);
            UtilToast.show("已置为非会员状态");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_clean_preferences))) {
            // Clears all five preference stores in one step, unlike the guide-only branch below.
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
            // Empties three caches: the one named after the bank database, the per-user one and
            // the default one.
            ACache.getInstance(DBBankManager.dbName).clear();
            ACache.getInstanceUser().clear();
            ACache.getInstance().clear();
            UtilToast.showSucc("已清空");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_clean_user_id))) {
            BaseDefaultPreferences.setUserId("");
            // Uses the field set in onCreate so the displayed summary matches the now-empty stored
            // id.
            dev_pref_clean_user_id.setSummary("");
            UtilToast.showSucc("已清空");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_clean_db_table))) {
            PLDialogChoice dialogChoice = new PLDialogChoice(requireContext());
            dialogChoice.setItems(new String[]{"课程的收藏、点赞和投票记录", "投票数据量"});
            dialogChoice.setOnClickListener((dialogInterface, position) -> {
                // A negative position is ignored, so no table is cleared and no toast is shown.
                if (position < 0) {
                    return;
                }
                if (position == 0) {
                    // Position 0 matches the first dialog item and removes every course record;
                    // position 1 removes every vote-progress entry.
                    ObjectBoxLearn.get().boxFor(EntityCourseRecord.class).removeAll();
                } else if (position == 1) {
                    ObjectBoxLearn.get().boxFor(EntityCourseVoteProgress.class).removeAll();
                }
                PLToast.showSimple(requireContext(), "已清空");
            });
            dialogChoice.show();
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_user_info))) {
            // Copies the summary text set in onCreate for this preference; the two branches below
            // do the same for the push identifiers.
            Common.copyToClipboard((String) preference.getSummary());
            UtilToast.showSucc("已复制");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_jpush_registrationId))) {
            Common.copyToClipboard((String) preference.getSummary());
            UtilToast.showSucc("已复制");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_jpush_third_token))) {
            Common.copyToClipboard((String) preference.getSummary());
            UtilToast.showSucc("已复制");
        }
        // Always reports the click as unhandled, for every key.
        return false;
    }

    private Preference dev_pref_clean_user_id;
}
