/*
 * Builds a developer settings screen from R.xml.dev_pref and acts on its entries. It shows
 * account, push and device identifiers as summaries. On click it runs test actions, copies
 * summaries, resets the bundled databases, or clears preferences, caches and ObjectBox boxes.
 * onCreate registers this fragment as the click listener for each key in
 * R.array.dev_preference_fun_item that exists in the XML, and as the change listener for the
 * server type list. onPreferenceClick then dispatches by comparing the clicked key with string
 * resources.
 */
package jk.together.main.dev;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.member.coupon.CouponReceiveDialog;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.GuidePreferences;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.DBEssenceManager;
import com.jk.module.db.DBSlcsManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.ObjectBoxLearn;
import com.jk.module.db.entity.EntityCourseRecord;
import com.jk.module.db.entity.EntityCourseVoteProgress;
import com.jk.module.db.entity.EntityEssenceMine;
import com.jk.module.db.entity.EntityLearnRecord;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.GetCouponResponse;
import com.jk.module.library.model.BeanCoupon;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.jk.module.library.ui.web.WebActivity;
import com.jk.module.library.webrtc.EnumSocketMsgType;
import com.jk.module.library.webrtc.SocketManagerOnce;
import com.welrotro.pldialog.PLDialogChoice;
import com.welrotro.pldialog.PLDialogInput;
import com.welrotro.pldialog.PLToast;

import java.io.File;
import java.util.ArrayList;

import jk.together.R;

public class DevPrefMainFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Kept after onCreate so the clear-user-id branch can blank its summary; it stays null if the
     * XML has no such entry.
     */
    private Preference dev_pref_clean_user_id;

    /**
     * Left empty because the preference hierarchy is loaded in onCreate instead.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before every findPreference call below, since they search the hierarchy this
        // XML creates.
        addPreferencesFromResource(R.xml.dev_pref);

        // The summary starts as the label of the current entry and is replaced by
        // onPreferenceChange whenever another value is picked.
        ListPreference lp = (ListPreference) getPreferenceManager().findPreference("pref_server_type");
        if (lp != null) {
            lp.setSummary(lp.getEntry());
            lp.setOnPreferenceChangeListener(this);
        }

        // Only keys listed in this array get the click listener, and keys missing from the XML are
        // skipped by the null check.
        String[] keys = getResources().getStringArray(R.array.dev_preference_fun_item);
        for (String key : keys) {
            Preference preference = getPreferenceManager().findPreference(key);
            if (null != preference) {
                preference.setOnPreferenceClickListener(this);
            }
        }

        dev_pref_clean_user_id = getPreferenceManager().findPreference(getString(R.string.dev_pref_clean_user_id));
        if (dev_pref_clean_user_id != null) {
            dev_pref_clean_user_id.setSummary(BaseDefaultPreferences.getUserId());
        }

        Preference dev_pref_user_info = getPreferenceManager().findPreference(getString(R.string.dev_pref_user_info));
        if (dev_pref_user_info != null) {
            // This multi-line text is also what the click branch for this key copies to the
            // clipboard.
            dev_pref_user_info.setSummary("用户id：" + BaseDefaultPreferences.getUserId() + "\n" +
                    "创建时间：" + UserPreferences.getCreateTime() + "\n" +
                    "会员状态：" + UserPreferences.isNiuBi() +
                    "，类型：" + UserPreferences.getNiuBiType() +
                    "，到期时间：" + UserPreferences.getNiuBiDate());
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
            dev_pref_user_oaid.setSummary("OAID：" + DefaultPreferences.getOaid() + "\n" +
                    "AndroidId：" + Common.getAndroidID() + "\n" +
                    "MAC：" + Common.getMac() + "\n" +
                    "渠道：" + Common.getUmengChannel());
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Maps the chosen value back to its display label through its index, e.g. a value at index
        // 1 shows entries[1]. Returning true lets the preference store the value; other preference
        // types return false, so their change is not stored.
        if (preference instanceof ListPreference) {
            ListPreference lp = (ListPreference) preference;
            lp.setSummary(lp.getEntries()[lp.findIndexOfValue((String) newValue)]);
            return true;
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Each branch compares the key with a string resource, so an XML key is handled only if it
        // equals that resource text; a key that matches no branch does nothing.
        String key = preference.getKey();
        if (TextUtils.equals(key, getString(R.string.dev_pref_test_fragment))) {
            // Configures the single-use socket helper through set, then sends one text message.
            SocketManagerOnce.getInstance()
                    .set("livemsg.example:8880", "live_1", EnumSocketMsgType.MSG_TXT, "哈哈不错不错")
                    .send();
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_test_api))) {
            // Request code 1; onSuccess casts the result to GetCouponResponse, which matches what
            // doInBackground returns.
            AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String parameter) throws HttpException {
                    return ApiBase.getCoupon(true);
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    GetCouponResponse response = (GetCouponResponse) result;
                    // The dialog appears only for a successful response with a non-null list
                    // holding at least one coupon. Failures and empty lists show nothing.
                    if (response.isSucc()) {
                        ArrayList<BeanCoupon> arrayList = response.getData();
                        if (arrayList != null) {
                            if (arrayList.size() >= 1) {
                                CouponReceiveDialog dialog = new CouponReceiveDialog(requireActivity(), arrayList, false, null);
                                dialog.show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                }
            });
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_test_web))) {
            WebActivity.start("http://oss.example/html/webapi_demo.html");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_learn_db_check))) {
            // The entered text goes unchanged to LearnActivity as question ids, comma-separated as
            // the subtitle asks. setMustInput(true) marks input as required.
            PLDialogInput inputDialog = new PLDialogInput(getActivity());
            inputDialog.setTitle("请输入题目id");
            inputDialog.setTitleSub("多少id以半角逗号分隔");
            inputDialog.setMustInput(true);
            inputDialog.setCallback(objects -> {
                String text = (String) objects[0];
                LearnActivity.start(EnumLearnType.TYPE_NORMAL, text);
            });
            inputDialog.show();
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_learn_db_reset))) {
            // For each of the three databases, the asset copy runs only if the file existed and
            // was deleted. A missing file or a failed delete leaves it as is, and the success
            // toast shows either way.
            File file = requireActivity().getDatabasePath(DBBankManager.dbName);
            if (file.exists()) {
                if (file.delete()) {
                    DBBankManager.getInstance(getActivity()).copyAssetsToFilesystem();
                }
            }
            File file1 = requireActivity().getDatabasePath(DBSlcsManager.dbName);
            if (file1.exists()) {
                if (file1.delete()) {
                    DBSlcsManager.getInstance(getActivity()).copyAssetsToFilesystem();
                }
            }
            File file2 = requireActivity().getDatabasePath(DBEssenceManager.dbName);
            if (file2.exists()) {
                if (file2.delete()) {
                    DBEssenceManager.getInstance(getActivity()).copyAssetsToFilesystem();
                }
            }
            PLToast.showSucc(requireContext(), "已重建");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_clean_vip))) {
            // Writes the NiuBi state for the current user id with an empty type and 0, which the
            // toast reports as non-member.
            UserPreferences.setNiuBi(DefaultPreferences.getUserId(), "", 0);
            PLToast.show(requireContext(), "已置为非会员状态");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_clean_preferences))) {
            PLDialogChoice dialogChoice = new PLDialogChoice(requireContext());
            // Index 0 calls clear on all five preference stores, indexes 1 to 5 clear one store
            // each, and index 6 only calls cleanAllClassifyPosition on LearnPreferences.
            dialogChoice.setItems(new String[]{"以下全部", "UserPreferences", "LearnPreferences", "BankPreferences", "GuidePreferences", "DefaultPreferences", "做题进度"});
            dialogChoice.setOnClickListener((dialog, which) -> {
                // Negative indexes return early, with nothing cleared and no toast.
                if (which < 0) {
                    return;
                }
                if (which == 0) {
                    UserPreferences.clear();
                    LearnPreferences.clear();
                    BankPreferences.clear();
                    GuidePreferences.clear();
                    DefaultPreferences.clear();
                } else if (which == 1) {
                    UserPreferences.clear();
                } else if (which == 2) {
                    LearnPreferences.clear();
                } else if (which == 3) {
                    BankPreferences.clear();
                } else if (which == 4) {
                    GuidePreferences.clear();
                } else if (which == 5) {
                    DefaultPreferences.clear();
                } else if (which == 6) {
                    LearnPreferences.cleanAllClassifyPosition();
                }
                PLToast.showSimple(requireContext(), "已清空");
            });
            dialogChoice.show();
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_clean_acache))) {
            // Clears three caches: the one keyed by the bank database name, the per-user cache and
            // the default instance.
            ACache.getInstance(DBBankManager.dbName).clear();
            ACache.getInstanceUser().clear();
            ACache.getInstance().clear();
            PLToast.showSucc(requireContext(), "已清空");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_clean_user_id))) {
            // Stores an empty user id and blanks the summary shown since onCreate; the user info
            // summary keeps its old text until the screen is rebuilt.
            BaseDefaultPreferences.setUserId("");
            dev_pref_clean_user_id.setSummary("");
            PLToast.showSucc(requireContext(), "已清空");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_clean_db_table))) {
            PLDialogChoice dialogChoice = new PLDialogChoice(requireContext());
            // Each index empties one whole ObjectBox box: 0 course records, 1 vote progress, 2
            // learn records, 3 essence-mine notes.
            dialogChoice.setItems(new String[]{"课程的收藏、点赞和投票记录", "投票数据量", "做题记录", "我的笔记"});
            dialogChoice.setOnClickListener((dialog, which) -> {
                if (which < 0) {
                    return;
                }
                if (which == 0) {
                    ObjectBoxLearn.get().boxFor(EntityCourseRecord.class).removeAll();
                } else if (which == 1) {
                    ObjectBoxLearn.get().boxFor(EntityCourseVoteProgress.class).removeAll();
                } else if (which == 2) {
                    ObjectBoxLearn.get().boxFor(EntityLearnRecord.class).removeAll();
                } else if (which == 3) {
                    ObjectBoxLearn.get().boxFor(EntityEssenceMine.class).removeAll();
                }
                PLToast.showSimple(requireContext(), "已清空");
            });
            dialogChoice.show();
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_learn_db_test))) {
            PLDialogChoice dialogChoice = new PLDialogChoice(requireContext());
            dialogChoice.setItems(new String[]{"随机写入做题记录200条", "写入笔记"});
            dialogChoice.setOnClickListener((dialog, which) -> {
                if (which < 0) {
                    return;
                }
                if (which == 0) {
                    // Asks the helper to write 200 test learn records and shows the message it
                    // returns as the toast text.
                    String msg = ModuleDBUtils.getInstance(requireContext()).saveLearnRecordTest(200);
                    PLToast.showSimple(requireContext(), msg);
                } else if (which == 1) {
                    // This branch ignores any return value and always shows the fixed toast.
                    ModuleDBUtils.getInstance(requireContext()).saveEssenceMineTest();
                    PLToast.showSimple(requireContext(), "已生成");
                }
            });
            dialogChoice.show();
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_user_info))) {
            // Each of the three copy branches copies the summary text set in onCreate for its
            // entry.
            Common.copyToClipboard((String) preference.getSummary());
            PLToast.showSucc(requireContext(), "已复制");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_jpush_registrationId))) {
            Common.copyToClipboard((String) preference.getSummary());
            PLToast.showSucc(requireContext(), "已复制");
        } else if (TextUtils.equals(key, getString(R.string.dev_pref_jpush_third_token))) {
            Common.copyToClipboard((String) preference.getSummary());
            PLToast.showSucc(requireContext(), "已复制");
        }
        // Returns false for every key, whether or not a branch handled it.
        return false;
    }

}
