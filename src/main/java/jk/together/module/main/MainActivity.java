/*
 * Hosts the bottom navigation with its NavController and, on start, runs a chain of prompts.
 * Logged-out users see only the login dialog. Otherwise getCoupon may offer coupons, or else falls
 * through to getVersionUpdate, which may show an app update dialog. The public flags are shared
 * with other screens, and the update check is skipped while isShowUpdateDBDialog is set. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy. Back returns to the
 * home tab, or exits on a second press within two seconds.
 */
package jk.together.module.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.GetCouponResponse;
import com.jk.module.library.http.response.VersionResponse;
import com.jk.module.library.model.BeanStaticParam;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLDialogTipsSucc;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

import jk.together.R;
import jk.together.common.DataSynEvent;
import jk.together.controller.SendApiController;
import jk.together.module.login.LoginWeixinDialog;
import jk.together.module.member.coupon.CouponReceiveDialog;
import jk.together.storage.ACacheKey;
import jk.together.storage.DefaultPreferences;
import jk.together.storage.UserPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {
    /**
     * getVersionUpdate reads isShowUpdateDBDialog and sets isShowUpdateDialog;
     * isUnShowUpdateDBAnim is not read in this class.
     */
    public boolean isShowUpdateDBDialog, isShowUpdateDialog, isUnShowUpdateDBAnim;

    private MainActivity mContext;
    private BottomNavigationView navigation;
    private NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;

        navigation = findViewById(R.id.nav_view);
        navigation.inflateMenu(R.menu.bottom_nav_menu);
        // A null tint list keeps the menu icons in their own colors instead of tinting them.
        navigation.setItemIconTintList(null);
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // The graph is set before setupWithNavController, so menu item ids resolve to destinations
        // in this graph.
        navController.setGraph(R.navigation.navigation_main);
        NavigationUI.setupWithNavController(navigation, navController);

        // The OAID is uploaded only for a user with an id who has not uploaded one yet; the
        // callback hands it to SendApiController.
        if (!TextUtils.isEmpty(DefaultPreferences.getUserId())) {
            if (!DefaultPreferences.isUploadOaid()) {
                // 提交oaid
                UMConfigure.getOaid(MainActivity.this, oaid1 -> {
                    SendApiController.getInstance().uploadDeviceOaid(oaid1);
                });
            }
        }
        jumpNavigate(R.id.f_navigation_home);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        showLoginDialog();
    }



    /**
     * Refreshes the member tab title first, then navigates on the UI thread; any navigation
     * exception, such as an id missing from the graph, is swallowed.
     */
    public void jumpNavigate(int id) {
        refreshNavigationMenu();
        runOnUiThread(() -> {
            try {
                navController.navigate(id);
            } catch (Exception e) {
                //不执行操作
            }
        });
    }

    /**
     * The center tab title follows member status, which is why jumpNavigate refreshes it before
     * each navigation.
     */
    public void refreshNavigationMenu() {
        runOnUiThread(()->{
            MenuItem item = navigation.getMenu().findItem(R.id.f_navigation_center);
            if(UserPreferences.isNiuBi()){
                item.setTitle("会员课程");
            }else{
                item.setTitle("开通会员");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when registered, mirroring the guard in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(DataSynEvent synEvent) {
        NLog.d("info", "[" + getClass().getSimpleName() + "][EventBUS]--->" + synEvent.getEventId());
    }

    public void showCheckUpdateDBTips() {
        runOnUiThread(() -> {
            // Dismisses any loading dialog still shown before the success tip appears.
            PLDialogLoadTxt.dismiss(mContext);
            PLDialogTipsSucc succ = new PLDialogTipsSucc(mContext, "已经最新题库了", "快去刷题吧~");
            succ.setImageResource(R.mipmap.ic_successful);
            succ.show();
        });
    }


    private void showLoginDialog() {
        // For logged-out users the coupon and update checks are skipped on this start.
        if (UserPreferences.isUnLogin()) {
            LoginWeixinDialog.start("并检查题库更新", false);
            return;
        }
        getCoupon();
    }

    /**
     * Set by the first back press on home and cleared after 2000 ms; a second press inside that
     * window finishes the activity.
     */
    private boolean isQuit = false;

    @Override
    public void onBackPressed() {
        // From any tab other than home, or when home is not found, back navigates to home instead
        // of exiting.
        Fragment fragment = getFragment(HomeFragment.class);
        if (fragment == null || !fragment.isVisible()) {
            jumpNavigate(R.id.f_navigation_home);
        } else {
            doubleBackLogout();
        }
    }

    private void doubleBackLogout() {
        if (isQuit) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            UtilToast.show("再点一次退出");
            isQuit = true;
            navigation.postDelayed(() -> isQuit = false, 2000);
        }
    }

    /**
     * Takes the first top-level fragment as the NavHostFragment and searches its children; it
     * returns null when there are no fragments or none match.
     */
    private Fragment getFragment(Class cl) {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();//第一级fragment
        if (fragmentList.size() > 0) {
            for (Fragment targetFragment : ((NavHostFragment) fragmentList.get(0)).getChildFragmentManager().getFragments()) {
                if (targetFragment.getClass().isAssignableFrom(cl))
                    return targetFragment;
            }
        }
        return null;
    }


    private void getCoupon() {

        // Members skip coupons. Non-members also skip the fetch when both coupon beans are cached,
        // or when isCreateTimeWithin24Hour is true and isOrderPreTimeExceed2Hour is false.
        if (UserPreferences.isNiuBi()) {
            getVersionUpdate();
        } else {
            Object coupon1 = ACache.getInstanceUser().getAsObject(ACacheKey.COUPON_BEAN_1);
            Object coupon2 = ACache.getInstanceUser().getAsObject(ACacheKey.COUPON_BEAN_2);
            if (coupon1 != null && coupon2 != null) {
                getVersionUpdate();
            } else if (UserPreferences.isCreateTimeWithin24Hour()
                    && !UserPreferences.isOrderPreTimeExceed2Hour()) {
                getVersionUpdate();
            } else {
                // The fetch starts after 1000 ms. The dialog appears only for more than one
                // coupon: 2 coupons show it, while 0 or 1 fall through to the update check.
                navigation.postDelayed(() -> {
                    AsyncTaskManager.getInstance(MainActivity.this)
                            .request(1, new OnDataListener() {
                                @Override
                                public Object doInBackground(int requestCode, String id) throws HttpException {
                                    return ApiBase.getCoupon(false);
                                }

                                @Override
                                public void onSuccess(int requestCode, Object obj) {
                                    GetCouponResponse response = (GetCouponResponse) obj;
                                    if (response.isSucc()) {
                                        if (mContext == null || mContext.isFinishing()) {
                                            return;
                                        }
                                        ArrayList data = response.getData();
                                        if (data != null && data.size() > 1) {
                                            runOnUiThread(() -> {
                                                CouponReceiveDialog dialog = new CouponReceiveDialog(mContext, data);
                                                dialog.show();
                                            });
                                        } else {
                                            getVersionUpdate();
                                        }
                                    } else {
                                        getVersionUpdate();
                                    }
                                }

                                @Override
                                public void onFailure(int requestCode, int state, Object result) {

                                }
                            });
                }, 1000);
            }
        }
    }

    private void getVersionUpdate() {
        int lastVersionCode = BeanStaticParam.get().getLastVersionCode();
        // The check stops at the first failing guard: a server version code at or below 111251, no
        // pending check, an account created within six hours, or a bank update dialog already
        // showing.
        if (lastVersionCode <= 111251) {
            return;
        }
        if (!DefaultPreferences.isNeedGetVersion()) {
            return;
        }
        if (UserPreferences.isCreateTimeWithin6Hour()) {
            return;
        }
        if (isShowUpdateDBDialog) {
            return;
        }
        navigation.postDelayed(() -> {
            AsyncTaskManager.getInstance(MainActivity.this)
                    .request(1, new OnDataListener() {
                        @Override
                        public Object doInBackground(int requestCode, String id) throws HttpException {
                            return ApiBase.checkAppUpdate();
                        }

                        @Override
                        public void onSuccess(int requestCode, Object obj) {
                            // The check time is recorded whenever a response arrives, even when it
                            // offers no update.
                            DefaultPreferences.setHomeGetVersionTime();
                            VersionResponse response = (VersionResponse) obj;
                            if (response.isSucc()) {
                                // The flag is checked again because it may have been set during
                                // the 750 ms delay and the network call.
                                if (!isShowUpdateDBDialog) {
                                    isShowUpdateDialog = true;
                                    runOnUiThread(() -> {
                                        UpdateDialog dialogApk = new UpdateDialog(mContext, response.getData(), false);
                                        dialogApk.show();
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFailure(int requestCode, int state, Object result) {
                        }
                    });
        }, 750);
    }

}
