/*
 * Drives a home screen with an optional image banner, two learn and exam buttons that show
 * progress, and a pull-to-refresh gesture. The refresh does not reload anything by itself. It
 * plays an update animation whose listener callbacks later refresh the button progress. The
 * isSwipeRefresh flag is shared between the refresh listener and those callbacks, so only one
 * animation runs at a time. Both the banner and the animation live in ViewStubs and are inflated
 * lazily, once per view.
 */
package jk.together.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.main.view.ViewHomeShare;
import com.jk.module.base.module.main.view.ViewHomeUpdateAnim;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.common.view.RoundedImageView;
import com.jk.module.library.model.BeanStaticParam;
import com.welrotro.pldialog.PLToast;

import java.util.List;

import jk.together.R;
import jk.together.main.view.ViewHomeBtnExamMF;
import jk.together.main.view.ViewHomeBtnLearnMF;

public class HomeMFFragment extends BaseFragment {
	public static final String TAG = "HomeMFFragment";

	private ViewStub viewStub_update_anim;
	private ViewStub viewStub_banner;
	private BGABanner mBGABanner;
	private ViewHomeBtnLearnMF mViewHomeBtnLearnMF;
	private ViewHomeBtnExamMF mViewHomeBtnExamMF;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ViewHomeUpdateAnim mViewHomeUpdateAnim;
	/**
	 * True while an update animation is running. Each of the three animation callbacks sets it
	 * back to false.
	 */
	private boolean isSwipeRefresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_mf, container, false);
		viewStub_update_anim = view.findViewById(R.id.viewStub_update_anim);
		viewStub_banner = view.findViewById(R.id.viewStub_banner);
		mViewHomeBtnLearnMF = view.findViewById(R.id.mViewHomeBtnLearnMF);
		mViewHomeBtnExamMF = view.findViewById(R.id.mViewHomeBtnExamMF);
		mSwipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.material_colors));
		mSwipeRefreshLayout.setOnRefreshListener(() -> {
			if (!isSwipeRefresh) {
				isSwipeRefresh = true;
				// Hides the spinner at once because the update animation replaces it as the
				// progress indicator. Pulls made while the flag is set are ignored.
				mSwipeRefreshLayout.setRefreshing(false);
				showUpdateAnim();
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewHomeShare mViewHomeShare = view.findViewById(R.id.mViewHomeShare);
		mViewHomeShare.setActivity(requireActivity());
		// A recreated view has fresh stubs. Dropping the old banner and update animation makes
		// them inflate again, since a ViewStub can be inflated only once.
		mBGABanner = null;
		mViewHomeUpdateAnim = null;
		isSwipeRefresh = false;
		showBanner();
		showDBCount();
	}


	private void showUpdateAnim() {
		// Inflates the stub and registers the listener only on the first refresh of each view.
		// Later refreshes just restart the animation.
		if (mViewHomeUpdateAnim == null) {
			//添加更新数据按钮动画
			View inflate = viewStub_update_anim.inflate();
			mViewHomeUpdateAnim = inflate.findViewById(R.id.mViewHomeUpdateAnim);
			mViewHomeUpdateAnim.setOnUpdateAnimListener(new ViewHomeUpdateAnim.OnUpdateAnimListener() {
				@Override
				public void onAnimEnd() {
					isSwipeRefresh = false;
					// The spinner reset, progress refresh and toast run through postRunnable
					// rather than directly inside the callback.
					postRunnable(() -> {
						mSwipeRefreshLayout.setRefreshing(false);
						showDBCount();
						PLToast.showSimple(mContext, "已经是最新题库了");
					});
				}

				@Override
				public void hasNewQuestion() {
					// Only clears the flag and leaves the progress display as it is. The matching
					// refresh happens in onUpdateOver.
					isSwipeRefresh = false;
				}

				@Override
				public void onUpdateOver() {
					isSwipeRefresh = false;
					postRunnable(() -> {
						mSwipeRefreshLayout.setRefreshing(false);
						showDBCount();
					});
				}
			});
		}
		mViewHomeUpdateAnim.startAnim();
	}

	private void showBanner() {
		List<List<String>> bannerHomeImageData = BeanStaticParam.get().getBannerHomeImageData();
		// When no banner data exists, the stub is never inflated and the banner stays absent from
		// the layout.
		if (bannerHomeImageData == null) {
			return;
		}
		if (mBGABanner == null) {
			View inflate = viewStub_banner.inflate();
			mBGABanner = inflate.findViewById(R.id.mBGABanner);
		}
		mBGABanner.setAdapter((BGABanner.Adapter<RoundedImageView, String>)
				(banner, itemView, model, position) -> Glide.with(requireActivity())
				.load(model)
				.centerCrop()
				.dontAnimate()
				.into(itemView));
		// Index 0 holds the image URLs. Autoplay runs only with more than one image, for example
		// three images rotate but a single one stays still.
		mBGABanner.setAutoPlayAble(bannerHomeImageData.get(0).size() > 1);
		mBGABanner.setData(R.layout.view_home_banner_list, bannerHomeImageData.get(0), null);
		// Index 1 is read at the same position as the tapped image, so it must have an entry for
		// every image in index 0. Tapping the third image passes index 1's third entry to
		// EnumLayoutType.jump.
		mBGABanner.setDelegate((banner, itemView, model, position) ->
				EnumLayoutType.jump(bannerHomeImageData.get(1).get(position))
		);
	}

	/**
	 * Called when the view is created and again after an update finishes, so both buttons show
	 * their current progress.
	 */
	void showDBCount() {
		mViewHomeBtnLearnMF.showProgress();
		mViewHomeBtnExamMF.showProgress();
	}

}
