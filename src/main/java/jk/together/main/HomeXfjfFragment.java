/*
 * Shows a home tab whose layout depends on the host, using the landscape one under
 * LandMainActivity. When the inflated layout has a btn_more view, tapping it opens a help page in
 * WebActivity.
 */
package jk.together.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.ui.web.WebActivity;

import jk.together.R;

/**
 * <p>功能描述：首页 学法减分 tab</p>
 */

public class HomeXfjfFragment extends BaseFragment {

    public static HomeXfjfFragment newInstance() {
        Bundle args = new Bundle();
        HomeXfjfFragment fragment = new HomeXfjfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = 0;
        if (requireActivity() instanceof LandMainActivity) {
            layoutId = R.layout.land_fragment_home_xfjf;
        } else {
            layoutId = R.layout.fragment_home_xfjf;
        }
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View btn_more = view.findViewById(R.id.btn_more);
        // The null check lets a layout without btn_more inflate without a crash; in that case no
        // help link is offered.
        if (null != btn_more) {
            btn_more.setOnClickListener(v -> {

                // The page address is the base path from BaseAction.getOSSPath() followed by a
                // fixed relative help path, so it moves with whatever base that call returns.
                String url = BaseAction.getOSSPath() + "jk/html/help/help_xfjf.html";
                WebActivity.start(url);

            });
        }
    }


}
