/*
 * Shows a banner ad in layout_ad on the learning screen and offers a way to hide it for a while.
 * initAd first checks UserPreferences.isCreateTimeWithinHour and the last removal time. initAdReal
 * then builds the ad slots, and loadBannerExpressAd loads and renders the banner, showing a local
 * image if the load fails. Dismissing the banner leads through a full-screen video to
 * RemoveADDialog, and closing that video stores the removal time that initAd reads on a later
 * visit. Errors and dialog cancels all go through loadBannerADDelay, which retries the banner
 * after 15 seconds on the main looper.
 */
package com.jk.module.base.module.learn;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jk.module.base.R;
import com.jk.module.base.controller.TTAdManagerHolder;
import com.jk.module.base.module.member.OpenVipActivity;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.model.BeanStaticParam;
import com.jk.module.library.model.EnumFlavor;
import com.welrotro.pldialog.PLToast;

import java.util.List;

public abstract class BaseLearnADActivity extends BaseLearnDataActivity {
	private static final String TAG = "BaseLearnADActivity";

	private TTAdNative mTTAdNative; //头条穿山甲广告对象
	private TTFullScreenVideoAd mTTAdFullVideo; //插屏的全屏视频
	FrameLayout layout_ad;
	private AdSlot adSlotFullVideo;
	TTNativeExpressAd mTTAdBanner; //个性化模板Banner广告
	private AdSlot adSlotBanner;
	/**
	 * Set true when the user taps the fallback image, so a later load error does not show that
	 * image again; a rendered banner or a dislike resets it to false.
	 */
	private boolean isAlreadyShowLuokjAd; // 是否已显示洛克界广告
	/**
	 * True from a banner load error until the delayed retry runs, so a second error cannot
	 * schedule a second retry.
	 */
	private boolean isLoadBannerExpressAd2Error;
	boolean isPad;

	public void initAd() {
		if (JKUtils.isJumpToV2Activity()) return;

		BeanStaticParam beanStaticParam = BeanStaticParam.get();
		if (UserPreferences.isCreateTimeWithinHour(beanStaticParam.getAdLearnBannerHour())) {
			return;
		}

		// Example: with 12 hours, hasFreeTime is 43,200,000 ms. A removal 11h55m ago gives
		// interval 42,900,000 and time 300,000, which is under 10 minutes, so loading is posted 5
		// minutes later. A removal 2h ago leaves 10 hours, so no ad is loaded.
		long hasFreeTime = beanStaticParam.getAdLearnBannerHour() * 60 * 60 * 1000L;
		long removeADTime = DefaultPreferences.getRemoveADTimeLearnBanner();

		long interval = System.currentTimeMillis() - removeADTime; // 去除广告的差值
		if (interval > hasFreeTime) {
			initAdReal();
		} else {
			long time = hasFreeTime - interval;
			if (time < 10 * 60 * 1000L) {
				NLog.d(TAG, "在10分钟内，延时加载广告，延时时长：" + time);
				// The delayed call can fire after the user has left the screen, so initAdReal
				// checks isFinishing first.
				new Handler(Looper.getMainLooper()).postDelayed(this::initAdReal, time);
			} else {
				NLog.d(TAG, "在" + beanStaticParam.getAdLearnBannerHour() + "小时内，不显示广告");
			}
		}
	}

	/**
	 * Must run before either load method, because both use mTTAdNative and the slots set here. If
	 * the manager is null, everything stays unset and no banner is requested.
	 */
	private void initAdReal() {
		if (isFinishing()) return;

		TTAdManager ttAdManager = TTAdManagerHolder.get();
		if (ttAdManager == null) {
			return;
		}

		layout_ad = findViewById(R.id.layout_ad);
		//1.创建TTAdNative 对象
		mTTAdNative = ttAdManager.createAdNative(this);

		//2.创建Banner广告对象
		adSlotBanner = new AdSlot.Builder()
				.setCodeId(getString(R.string.csj_code_id_learn_banner))
				.setAdCount(1)
				.setExpressViewAcceptedSize(400, 60)
				.setAdLoadType(TTAdLoadType.PRELOAD)// 设置为预加载
				.build();

		//3.创建全屏视频，目的是关闭Banner广告
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// The requested height is the width times 16/9, giving a portrait 9:16 frame.
		adSlotFullVideo = new AdSlot.Builder()
				.setCodeId(getString(R.string.csj_code_id_learn_banner_close))
				.setExpressViewAcceptedSize(dm.xdpi, dm.xdpi * 16 / 9)
				.setSupportDeepLink(true)
				.setOrientation(1) //期望视频的播放方向：竖屏
				.setAdLoadType(TTAdLoadType.PRELOAD)
				.build();

		loadBannerExpressAd();
	}

	private void loadBannerExpressAd() {
		if (isFinishing()) return;

		mTTAdNative.loadBannerExpressAd(adSlotBanner, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int i, String s) {
				// Only the first error after a retry is handled; the retry clears the flag.
				if (isLoadBannerExpressAd2Error) {
					return;
				}

				isLoadBannerExpressAd2Error = true;
				NLog.e(TAG, "请求Banner广告出错[" + i + "]，15秒后继续获取-->" + s);
				loadBannerADDelay();

				// 请求出错时展示默认的Banner图片，点击后关闭
				runOnUiThread(() -> {
					if (isAlreadyShowLuokjAd) {
						return;
					}

					layout_ad.setVisibility(View.VISIBLE);
					layout_ad.removeAllViews();
					ImageView imageView = new ImageView(mContext);
					imageView.setImageResource(BaseApp.isJKSKL() ? R.mipmap.ad_banner_default_600x90_jkskl : R.mipmap.ad_banner_default_600x90_yqjk);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setOnClickListener(v -> {
						isAlreadyShowLuokjAd = true;
						layout_ad.removeAllViews();
						layout_ad.setVisibility(View.GONE);
					});
					layout_ad.addView(imageView);
				});
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
				if (list == null || list.size() == 0) {
					return;
				}

				NLog.i(TAG, "请求Banner广告成功，共" + list.size() + "条");
				mTTAdBanner = list.get(0);
				//设置广告轮播时间间隔
				mTTAdBanner.setSlideIntervalTime(30 * 1000);
				mTTAdBanner.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
					@Override
					public void onAdClicked(View view, int type) {
					}

					@Override
					public void onAdShow(View view, int type) {
					}

					@Override
					public void onRenderFail(View view, String msg, int code) {
						NLog.e(TAG, "广告渲染失败[" + code + "]：" + msg);
					}

					@Override
					public void onRenderSuccess(View view, float width, float height) {
						NLog.d(TAG, "广告渲染成功：" + width + "x" + height);
						// Each successful render replaces whatever is in layout_ad, including the
						// fallback image.
						runOnUiThread(() -> {
							isAlreadyShowLuokjAd = false;
							layout_ad.setVisibility(View.VISIBLE);
							layout_ad.removeAllViews();
							layout_ad.addView(view);
						});
					}

				});
				mTTAdBanner.setDislikeCallback(BaseLearnADActivity.this, new TTAdDislike.DislikeInteractionCallback() {
					@Override
					public void onSelected(int i, String s, boolean b) {
						NLog.d(TAG, "setDislikeCallback--onSelected(" + s + "," + b + ")");
						// After a dislike the banner is already hidden, so the video is requested
						// with isNeedGoneAd false.
						layout_ad.removeAllViews();
						layout_ad.setVisibility(View.GONE);

						isAlreadyShowLuokjAd = false;
						if (EnumFlavor.isHuawei()) { // 华为市场，点击直接提示“去除广告”
							showRemoveADDialogTips();
						} else {
							loadFullScreenVideoAd(false);
						}
					}

					@Override
					public void onCancel() {
						NLog.d(TAG, "setDislikeCallback--onCancel");
						if (EnumFlavor.isHuawei()) { // 华为市场，点击直接提示“去除广告”
							showRemoveADDialogTips();
						} else {
							// On cancel the banner stays visible, so passing true makes closing
							// the video hide it.
							loadFullScreenVideoAd(true);
						}
					}

					@Override
					public void onShow() {
					}
				});

				mTTAdBanner.render();
			}
		});
	}

	/**
	 * isNeedGoneAd says whether closing the video should also hide the banner. A load error only
	 * schedules a banner retry, and no dialog is shown.
	 */
	private void loadFullScreenVideoAd(boolean isNeedGoneAd) {
		//请求全屏视频广告
		mTTAdNative.loadFullScreenVideoAd(adSlotFullVideo, new TTAdNative.FullScreenVideoAdListener() {
			@Override
			public void onError(int i, String s) {
				NLog.e(TAG, "请求FullVideo广告出错[" + i + "]：" + s);
				loadBannerADDelay();
			}

			@Override
			public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
				NLog.d(TAG, "请求FullVideo广告成功");
			}

			@Override
			public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
				NLog.d(TAG, "请求FullVideo广告成功--缓存成功");
				// The cached video is kept so that option 2 of RemoveADDialog can play it; the
				// dialog is only shown after caching succeeds.
				mTTAdFullVideo = ttFullScreenVideoAd;

				mTTAdFullVideo.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
					@Override
					public void onAdShow() {
						NLog.d(TAG, "FullVideoAD--onAdShow");
					}

					@Override
					public void onAdVideoBarClick() {
						NLog.d(TAG, "FullVideoAD--onAdVideoBarClick");
					}

					@Override
					public void onAdClose() {
						NLog.d(TAG, "FullVideoAD--onAdClose");
						// Records the removal moment that initAd later compares against the hour
						// window.
						DefaultPreferences.setRemoveADTimeLearnBanner();
						runOnUiThread(() -> {
							if (isNeedGoneAd) {
								layout_ad.removeAllViews();
								layout_ad.setVisibility(View.GONE);
							}
							PLToast.showSimple(mContext, "12小时内不再显示该广告");
						});
					}

					@Override
					public void onVideoComplete() {
						NLog.d(TAG, "FullVideoAD--onVideoComplete");
					}

					@Override
					public void onSkippedVideo() {
						NLog.d(TAG, "FullVideoAD--onSkippedVideo");
					}
				});

				showRemoveADDialogTips();
			}

			@Override
			public void onFullScreenVideoCached() {

			}
		});
	}

	private void showRemoveADDialogTips() {
		if (isFinishing()) return;

		// Option 0 cancels, which fires the cancel listener and retries the banner. Option 1
		// dismisses, which does not fire it, and opens OpenVipActivity. Option 2 plays the cached
		// video, or retries the banner if none is cached.
		RemoveADDialog removeADDialog = new RemoveADDialog(BaseLearnADActivity.this, (dialog, which) -> {
			if (which == 0) {
				dialog.cancel();
			} else if (which == 1) {
				dialog.dismiss();
				OpenVipActivity.start(TAG);
			} else if (which == 2) {
				dialog.dismiss();
				if (mTTAdFullVideo != null) {
					mTTAdFullVideo.showFullScreenVideoAd(BaseLearnADActivity.this);
					// Cleared so the same video object is not shown twice.
					mTTAdFullVideo = null;
				} else {
					loadBannerADDelay();
				}
			}
		});
		// Only cancel() reaches this listener; dismiss() in options 1 and 2 does not.
		removeADDialog.setOnCancelListener(dialog -> loadBannerADDelay());
		removeADDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Destroys the banner so its ad resources are freed with the activity.
		if (mTTAdBanner != null) {
			mTTAdBanner.destroy();
		}
		if (mTTAdFullVideo != null) {
			mTTAdFullVideo = null;
		}

		super.onDestroy();
	}

	private void loadBannerADDelay() {
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			// Cleared before reloading, so an error on this attempt can schedule the next retry.
			isLoadBannerExpressAd2Error = false;
			loadBannerExpressAd();
		}, 15 * 1000L);
	}
}
