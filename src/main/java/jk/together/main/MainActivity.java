/*
 * Hosts the bottom navigation and picks either the phone or the landscape tablet layout and
 * navigation graph from the screen size. The center menu item's icon and title depend on whether
 * courses are enabled and on membership, and they are refreshed before each jump made by this
 * class. Back presses on the home tab go to doubleBackLogout; on any other tab they go back to
 * home.
 */
package jk.together.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.jk.module.base.module.main.BaseMainActivity;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.model.BeanStaticParam;

import jk.together.R;

public class MainActivity extends BaseMainActivity {
    private NavController navController;
    private MenuItem menuCenter;
    private View navCenter;
    private boolean isPad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This single size check picks the layout, the status bar style, the navigation graph and
        // the home fragment class that onBackPressed looks for, so these must stay consistent.
        isPad = Common.isPadBySize();
        setContentView(isPad ? R.layout.land_activity_main : R.layout.activity_main);
        if (isPad) {
            Window w = getWindow();
            w.setStatusBarColor(Color.WHITE);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        navigation = findViewById(R.id.nav_view);
        navigation.inflateMenu(R.menu.bottom_nav_menu);
        // A null tint list lets the menu icons keep their own colors.
        navigation.setItemIconTintList(null);

        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        if (isPad) {
            navController.setGraph(R.navigation.land_navigation_main);
        } else {
            navController.setGraph(R.navigation.navigation_main);
        }
        NavigationUI.setupWithNavController(navigation, navController);

        menuCenter = navigation.getMenu().findItem(R.id.f_navigation_center);
        // The MenuItem is used to change the icon and title, and the View with the same id is used
        // to simulate a tap in jumpNavigateOpenVip.
        navCenter = navigation.findViewById(R.id.f_navigation_center);
        jumpNavigate(R.id.f_navigation_home);
    }

    /**
     * The center item is refreshed before navigating; any exception thrown by navigate is caught
     * and ignored, so a failed jump leaves the current tab shown.
     */
    private void jumpNavigate(int navigationId) {
        refreshNavigationMenu();
        runOnUiThread(() -> {
            try {
                navController.navigate(navigationId);
            } catch (Exception e) {

            }
        });
    }

    @Override
    public void jumpNavigateOpenVip() {
        refreshNavigationMenu();
        try {
            // Clicking the center item's view goes through the same NavigationUI handling as a
            // real tap.
            navCenter.performClick();
        } catch (Exception e) {
        }
    }

    void refreshNavigationMenu() {
        runOnUiThread(() -> {
            // Three labels: "课程" when courses are enabled, otherwise "会员课程" for members or "开通会员"
            // for others.
            if (BeanStaticParam.isEnableCourse()) {
                //课程
                menuCenter.setIcon(R.drawable.nav_icon_live);
                menuCenter.setTitle("课程");
            } else {
                //会员
                menuCenter.setIcon(R.drawable.nav_icon_vip);
                if (UserPreferences.isNiuBi()) {
                    menuCenter.setTitle("会员课程");
                } else {
                    menuCenter.setTitle("开通会员");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On the home tab a back press goes to doubleBackLogout; on any other tab it returns to
        // home instead of leaving.
        if (isPad) {
            LandHomeFragment fragment = (LandHomeFragment) getFragment(LandHomeFragment.class);
            if (fragment != null && fragment.isVisible()) {
                doubleBackLogout();
            } else {
                jumpNavigate(R.id.f_navigation_home);
            }
        } else {
            HomeFragment fragment = (HomeFragment) getFragment(HomeFragment.class);
            if (fragment != null && fragment.isVisible()) {
                doubleBackLogout();
            } else {
                jumpNavigate(R.id.f_navigation_home);
            }
        }
    }
}
