/*
 * Shows one image with a tip text and a single button, all chosen by the showType argument.
 * onCreateView only inflates the layout and caches the views. onViewCreated reads showType and
 * sets both the content and the button action for one of three known types; an unknown type leaves
 * the layout defaults and a button that does nothing. The refund type loads an image from
 * BaseAction.getOSSPath() plus a server parameter, and its button saves that same image to the
 * gallery after a storage permission check.
 */
package jk.together.module.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.utils.PermissionHelper;
import com.jk.module.library.common.utils.SaveFileToGallery;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanStaticParam;

import java.io.File;

import jk.together.R;
import jk.together.storage.LearnPreferences;

public class IntroImageFragment extends BaseFragment {
    public static final String TYPE_SKILL = "skill";
    public static final String TYPE_KF_REFUND = "kf_refund";
    public static final String TYPE_NO_AUTH = "no_auth";

    /**
     * Passes the type through fragment arguments, which Android restores when the fragment is
     * recreated.
     */
    public static IntroImageFragment newInstance(String showType) {
        IntroImageFragment fragment = new IntroImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("showType", showType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private AppCompatImageView image;
    private AppCompatButton btn_start;
    private AppCompatTextView tv_tips;

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.intro_image_fragment, viewGroup, false);
        image = view.findViewById(R.id.image);
        btn_start = view.findViewById(R.id.btn_start);
        tv_tips = view.findViewById(R.id.tv_tips);
        return view;
    }

    private String showType;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires creation through newInstance, because this reads the arguments bundle that
        // newInstance sets.
        showType = getArguments().getString("showType");

        btn_start.setOnClickListener(v -> {

            if (TextUtils.equals(showType, TYPE_SKILL)) {
                // Opens the ready screen with a title built from the stored subject and car type
                // strings, followed by the sequential practice label.
                CommLayoutActivity.start(EnumLayoutType.LEARN_READY,
                        LearnPreferences.getLearnKMTypeToString() + " "
                                + LearnPreferences.getLearnCarTypeToString() + " 顺序练习"
                );
            } else if (TextUtils.equals(showType, TYPE_KF_REFUND)) {
                String kfRefund = BeanStaticParam.get().getKfRefund();
                // With no refund image configured the button does nothing, matching the display
                // branch that leaves the image empty.
                if (TextUtils.isEmpty(kfRefund)) {
                    return;
                }
                savePic(BaseAction.getOSSPath() + kfRefund, "客服微信.jpg");
            } else if (TextUtils.equals(showType, TYPE_NO_AUTH)) {
                // The "no auth" screen offers only an acknowledgement, which closes the host
                // activity.
                requireActivity().finish();
            }

        });


        if (TextUtils.equals(showType, TYPE_SKILL)) {
            image.setImageResource(R.mipmap.intro_image_skill);
            btn_start.setText("开始练习");
            tv_tips.setText("注：有极少部分新题或部分地方题库没有技巧讲解");
            tv_tips.setGravity(Gravity.CENTER);
        } else if (TextUtils.equals(showType, TYPE_KF_REFUND)) {
            btn_start.setText("保存图片");
            tv_tips.setText("注：\n1、工作时间：周一至周五 9:00 至 17:00；\n2、若没有及时通过，烦请等待一下，都会通过请求的。");

            String kfRefund = BeanStaticParam.get().getKfRefund();
            if (TextUtils.isEmpty(kfRefund)) {
                // Returning here leaves the image blank; the button text and tips are already set
                // above.
                return;
            }
            GlideUtil.show(image, BaseAction.getOSSPath() + kfRefund, R.drawable.trans);
        } else if (TextUtils.equals(showType, TYPE_NO_AUTH)) {
            btn_start.setText("好的");
            tv_tips.setText("注：暂不支持升级会员级别，程序员们正在快马加鞭开发中...");
            // A fixed relative path is appended to the same OSS base used for the refund image.
            GlideUtil.show(image, BaseAction.getOSSPath() + "jk/static/img/no_auth_1.jpg", R.drawable.trans);
        }

    }


    /**
     * Casts the host to CommLayoutActivity, so saving works only inside that activity. Once
     * permission is granted, the image is downloaded and saved under fileName; any result that is
     * not a non-empty array whose first element is a File is ignored silently.
     */
    private void savePic(String url, final String fileName) {
        ((CommLayoutActivity) requireActivity()).permission(PermissionHelper.STORAGE, (requestCode, granted) -> {
            if (!granted) {
                UtilToast.showErr("请提供存储权限");
                return;
            }
            GlideUtil.downloadImage(getActivity(), url, (result) -> {
                if (result != null && result.length > 0 && result[0] instanceof File) {
                    SaveFileToGallery.save(fileName, (File) result[0]);
                }
            });
        });
    }
}
