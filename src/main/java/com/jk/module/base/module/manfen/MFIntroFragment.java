/*
 * Loads a JSON image list from OSS in the background under request code 1, then builds a stacked
 * image page inside a ConstraintLayout. Entry 0 becomes a stretched background behind everything,
 * and entries from index 1 on are chained top-to-bottom using consecutive view ids. A
 * 64-pixel-unit Space closes the chain and marks where the background ends. The showType argument,
 * read in onViewCreated, decides the pay button's text, visibility and action: open the VIP page,
 * or open the question-bank picker and close this screen.
 */
package com.jk.module.base.module.manfen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.base.module.main.InitPickActivity;
import com.jk.module.base.module.member.OpenVipActivity;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpRequestOSS;

import java.util.ArrayList;

public class MFIntroFragment extends BaseFragment {

    /**
     * Passed as the payJoin tag when the VIP page is opened from this fragment.
     */
    private final String TAG = MFIntroFragment.class.getSimpleName();

    /**
     * 显示功能，0：不显示， 1：开通VIP， 2：切换题库
     */
    private int showType;
    private ConstraintLayout layout_images;
    private AppCompatButton btn_pay;

    /**
     * The key "showType" must match the one onViewCreated reads back.
     */
    public static Bundle getBundle(int showType) {
        Bundle bundle = new Bundle();
        bundle.putInt("showType", showType);
        return bundle;
    }

    /**
     * With a null bundle no arguments are set, so showType stays 0 and the pay button never
     * becomes visible.
     */
    public static MFIntroFragment newInstance(Bundle bundle) {
        MFIntroFragment instance = new MFIntroFragment();
        if (bundle != null) {
            instance.setArguments(bundle);
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mf_intro_fragment, container, false);
        layout_images = rootView.findViewById(R.id.layout_images);
        btn_pay = rootView.findViewById(R.id.btn_pay);

        rootView.findViewById(R.id.btn_finish).setOnClickListener(v -> requireActivity().finish());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Request code 1 is the one doInBackground and onSuccess check for; showType, read just
        // below, is later used by both initData and the click handler.
        request(1);
        if(getArguments() != null) {
            showType = getArguments().getInt("showType");
        }

        // Any showType other than 1 or 2 makes the click do nothing.
        btn_pay.setOnClickListener(v -> {
            if(showType == 1) {
                OpenVipActivity.start(TAG);
            } else if(showType == 2) {
                InitPickActivity.start(InitPickActivity.TYPE_CHOOSE);
                // Only the question-bank switch finishes this screen; the VIP path leaves it open
                // underneath.
                requireActivity().finish();
            }
        });
    }

    @Override
    public Object doInBackground(int what, String urlPath) throws HttpException {
        if (what == 1) {
            // Fixed path under the OSS base; the response is parsed straight into MFBeanIntroImgs.
            String path = BaseAction.getOSSPath() + "jk/html/help/manfen/banner/img.json";
            return HttpRequestOSS.getInstance().get(path, MFBeanIntroImgs.class);
        }
        return super.doInBackground(what, urlPath);
    }

    @Override
    public void onSuccess(int what, Object data) {
        if (what == 1) {
            // A null result adds no images and leaves the pay button hidden, because initData is
            // never reached.
            if(data != null) {
                initData(((MFBeanIntroImgs) data).getData());
            }
        }
        super.onSuccess(what, data);
    }

    private void initData(ArrayList<MFBeanIntroImgs.BeanResult> list) {
        // At least three entries are needed: index 0 is the background, index 1 heads the chain,
        // and index 2 onward follow it. With two or fewer, nothing is added and the button stays
        // hidden.
        if(list == null || list.size() <= 2) {
            return;
        }


        // The background view stays detached until the chain is built, because its bottom
        // constraint needs the Space's id, which is only known at the end.
        AppCompatImageView iv = new AppCompatImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

        AppCompatImageView iv1 = new AppCompatImageView(mContext);
        ConstraintLayout.LayoutParams layoutParams1 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams1.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // Width is match-parent and height is 0, so ConstraintLayout derives the height from the
        // ratio string; for example, "750:1200" gives a height of width × 1200 / 750.
        layoutParams1.dimensionRatio = list.get(1).getRatio_();
        GlideUtil.show(iv1, list.get(1).getImageFull(), R.drawable.trans);
        layout_images.addView(iv1, layoutParams1);
        // Only the chain head gets a random id; every later view takes the next integer, so the
        // ids form one consecutive run.
        iv1.setId(Common.getRandom(100000, 999999));

        // Example: the head gets id 500000 and the list has 5 entries, so entries 2–4 get ids
        // 500001–500003, each placed below the one before, and the Space gets 500004.
        int tempId = iv1.getId();
        for(int index = 2, size = list.size(); index < size; index++) {
            MFBeanIntroImgs.BeanResult item = list.get(index);
            AppCompatImageView itemIv = new AppCompatImageView(mContext);
            ConstraintLayout.LayoutParams itemLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
            // The constraint points at the previous id before tempId is incremented to form this
            // view's own id.
            itemLayoutParams.topToBottom = tempId;
            itemLayoutParams.dimensionRatio = item.getRatio_();
            tempId++;
            itemIv.setId(tempId);
            GlideUtil.show(itemIv, item.getImageFull(), R.drawable.trans);
            layout_images.addView(itemIv, itemLayoutParams);
        }
        Space space = new Space(mContext);
        // The Space is constrained below the last image, and its id becomes the bottom anchor for
        // the background.
        ConstraintLayout.LayoutParams spaceLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Common.getPixels(64));
        spaceLayoutParams.topToBottom = tempId;
        tempId++;
        space.setId(tempId);
        layout_images.addView(space, spaceLayoutParams);
        // Aligning the background's bottom to the Space's bottom makes it cover every stacked
        // image plus the trailing space.
        layoutParams.bottomToBottom = tempId;




        GlideUtil.show(iv, list.get(0).getImageFull(), R.drawable.trans);
        // Inserted at child index 0 so it is drawn beneath the stacked images.
        layout_images.addView(iv, 0, layoutParams);


        if(showType == 1) {
            btn_pay.setText("开通会员，立即解锁");
        } else if(showType == 2) {
            btn_pay.setText("切换题库");
        }

        // Any non-zero showType shows the button, but only 1 and 2 set text and click actions;
        // other values keep the layout's default text.
        if(showType != 0) {
            btn_pay.setVisibility(View.VISIBLE);
        }
    }
}
