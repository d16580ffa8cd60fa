/*
 * Full-screen VIP purchase page that hosts a PayFragment declared in its layout. The start
 * overloads fill in a default show type and a null extra bundle, then launch from the application
 * context. When isJKSKL and isJumpToV2Activity both hold, they open OpenVipDialog instead, passing
 * only payJoin. Night mode is chosen from the current hour before super.onCreate, and the back key
 * and payment events are routed to the PayFragment.
 */
package com.jk.module.base.module.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.jk.module.base.R;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.BaseActivity;
import com.welrotro.pldialog.PLToast;

public class OpenVipActivity extends BaseActivity {
	
	/** 展示方式  */
	public EnumOpenVIPIntroType showType;
	private PayFragment mFragmentPay;
	public Bundle moreBundle;
	public static void start(String payJoin) {
		start(EnumOpenVIPIntroType.DEFAULT, payJoin);
	}
	public static void start(EnumOpenVIPIntroType showType, String payJoin) {
		start(showType, null, payJoin);
	}

	/**
	 * 展示开通VIP页面
	 * @param showType      页面展示方式
	 * @param moreBundle    更多参数
	 */
	public static void start(EnumOpenVIPIntroType showType, Bundle moreBundle, String payJoin) {
		// The redirect drops showType and moreBundle; only payJoin reaches the dialog.
		if (BaseApp.isJKSKL() && JKUtils.isJumpToV2Activity()) {
			OpenVipDialog.start(payJoin);
			return;
		}
		Intent intent = new Intent(BaseApp.getContext(), OpenVipActivity.class);
		// Needed because the launch comes from the application context, not from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The enum travels as a Serializable extra and is read back with getSerializableExtra.
		intent.putExtra("showType", showType);
		intent.putExtra("payJoin", payJoin);
		if(moreBundle != null) {
			intent.putExtra("moreBundle", moreBundle);
		}
		BaseApp.getContext().startActivity(intent);
	}
	
	private String payJoin;
	public String getPayJoin() {
		return payJoin;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		payJoin = getIntent().getStringExtra("payJoin");
		// The hour is parsed from "HH" (0–23). Night applies for hours below 6 or from 22 on, and
		// only with the black theme preference: hour 23 gives night, hour 6 gives day.
		int hour = Integer.parseInt(UtilTime.now("HH"));
		if((hour<6 || hour>=22) && LearnPreferences.isThemeColorBlack()){
			// The global default is reset while only this activity's delegate is forced to night;
			// the day branch forces both to off. This runs before super.onCreate so the mode
			// applies from creation.
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
			getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
		}else {
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
			getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		}

		showType = (EnumOpenVIPIntroType) getIntent().getSerializableExtra("showType");
		moreBundle = getIntent().getBundleExtra("moreBundle");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_openvip_activity);
		getWindow().setStatusBarColor(Color.TRANSPARENT);
		// The layout extends under a transparent status bar.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		getWindow().setNavigationBarColor(getResources().getColor(R.color.colorBlack, null));

		mFragmentPay = (PayFragment) getSupportFragmentManager().findFragmentById(R.id.mFragmentPay);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is consumed and handed to the PayFragment's
		// quit-confirm flow; held-key repeats fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(mFragmentPay != null) {
				mFragmentPay.quitShowPayConfirmTips(true, false);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMessageEventPosting(BaseDataSynEvent event) {
		super.onMessageEventPosting(event);
		// Event 141 reloads coupons, event 1080 reports payment success, and event 1081 shows a
		// toast for data -2 and then, if the quit-tips flag is set, resumes the quit flow with the
		// second argument true.
		if(event.getEventId() == 141) {
			mFragmentPay.initCouponData();
		} else if (event.getEventId() == 1080) {
			mFragmentPay.onPaySuccess();
		} else if (event.getEventId() == 1081) {

			if (event.getData() instanceof Integer) {
				int data = (int) event.getData();
				if (data == -2) {
					PLToast.showAlert(mContext, "已取消支付");
				}
			}

			if(mFragmentPay.isQuitShowPayConfirmTips) {
				mFragmentPay.quitShowPayConfirmTips(false, true);
			}
		}
	}
}
