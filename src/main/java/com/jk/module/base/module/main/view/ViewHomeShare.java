/*
 * Provides a home-screen share panel with four buttons: one sends a link card to a Weixin chat,
 * one posts a picture to the Weixin timeline, and two share to QQ and QZone through the Tencent
 * SDK. All four share the same title, text, target URL and image URLs, which are built fresh on
 * each call. The Weixin buttons work as soon as the layout is inflated. The QQ and QZone buttons
 * do nothing until setActivity has supplied an Activity, because the Tencent SDK is created and
 * called with it.
 */
package com.jk.module.base.module.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jk.module.base.R;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.http.BaseAction;
import com.welrotro.pldialog.PLToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ViewHomeShare extends ConstraintLayout {
    /**
     * Stays null until setActivity is called; while it is null, shareQQ and shareQZone return at
     * once without any message.
     */
    private Activity mActivity;

    public ViewHomeShare(Context context) {
        this(context, null);
    }


    public ViewHomeShare(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewHomeShare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before the findViewById calls below, or they
        // would return null and setting the listeners would throw.
        inflate(getContext(), R.layout.view_home_share, this);
        findViewById(R.id.btn_share_wx_friend).setOnClickListener(view -> shareWeixinFriend(getContext()));
        findViewById(R.id.btn_share_wx_pyq).setOnClickListener(view -> shareWeixinPyq());
        findViewById(R.id.btn_share_qq).setOnClickListener(view -> shareQQ());
        findViewById(R.id.btn_share_qzone).setOnClickListener(view -> shareQZone());
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    private static String getTitle() {
        return "技巧练题，顺口溜记！【" + BaseApp.getContext().getString(R.string.app_name) + "】助您快速通过考试";
    }

    private static String getText() {
        // UtilTime.yyyy() is read on every call, so the text follows the clock rather than a year
        // fixed at build time.
        return "驾考速成口诀，精选" + UtilTime.yyyy() + "年最新考场题库，更多答题技巧，等你来领取";
    }


    /**
     * Every channel sends a reader to this URL. In the isJKSKL build it is whatever
     * JKUtils.getCoachQrcode returns; otherwise it is an app-detail page keyed by the application
     * id.
     */
    private static String getTitleUrl() {
        if (BaseApp.isJKSKL()) {
            return JKUtils.getCoachQrcode();
        } else {
            return "https://sj.qq.com/appdetail/" + BaseApp.getApplicationId();
        }
    }


    /**
     * Folder of the share pictures: on the backend's bucket when the jk.server setting is set.
     */
    private static String getImagePath() {
        // getImageUrlLogo and getImageUrlBig both append a file name to this folder, so changing
        // it moves every picture the QQ, QZone and timeline shares use.
        return (BaseAction.getLocalServer() != null ? BaseAction.getOSSPath() : "https://oss.app.example/").concat("jk/static/img/");
    }

    private static String getImageUrlLogo() {
        return getImagePath().concat(BaseApp.isJKSKL() ? "logo_jkskl_256.png" : "ic_logo_256.png");
    }

    private static String getImageUrlBig() {
        return getImagePath().concat(BaseApp.isJKSKL() ? "share_pyq_jkskl.png" : "share_pyq.jpg");
    }

    /**
     * 分享链接到好友
     */
    public static void shareWeixinFriend(Context context) {
        // A new API object is created on each share from the app id in Common. The transaction is
        // the current time in milliseconds, which tells one request from the next. The thumbnail
        // is decoded from a launcher mipmap, chosen the same way as the other isJKSKL branches.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, Common.getWeixinAppId());
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = getTitleUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getTitle();
        msg.description = getText();
        msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), BaseApp.isJKSKL() ? com.jk.module.base.R.mipmap.ic_launcher_r70_jkskl : com.jk.module.base.R.mipmap.ic_launcher_r70_yqjk));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        iwxapi.sendReq(req);
    }


    /**
     * 分享图片到朋友圈
     */
    private void shareWeixinPyq() {
        // Unlike the chat share, this shares the picture itself. The picture is downloaded by
        // Glide first, and the request is only sent from onResourceReady, so a failed download
        // sends nothing and shows nothing to the user.
        Glide.with(getContext()).asBitmap()
                .load(getImageUrlBig())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), Common.getWeixinAppId());
                        WXImageObject imgObj = new WXImageObject(resource);
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), BaseApp.isJKSKL() ? com.jk.module.base.R.mipmap.ic_launcher_r70_jkskl : com.jk.module.base.R.mipmap.ic_launcher_r70_yqjk));
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        api.sendReq(req);
                    }

                    // Nothing needs releasing, because the bitmap is handed to WXImageObject at
                    // once and not kept by this view.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });

    }

    /**
     * 分享链接到QQ
     */
    private void shareQQ() {
        // Both checks return before the SDK is created. A missing Activity is silent, while a
        // missing QQ app shows a toast.
        if (mActivity == null) {
            return;
        }
        if (!Common.isQQInstalled()) {
            PLToast.showSimple(mActivity, "没有安装QQ");
            return;
        }
        Tencent tencent = Tencent.createInstance(Common.getQQAppId(), mActivity);
        // Set on each share call, before the support check and the share request below.
        Tencent.setIsPermissionGranted(true);
        // If the installed QQ does not support this share, the method ends silently and the
        // listener is never called.
        if (tencent.isSupportShareToQQ(getContext())) {
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", getTitle());// 标题
            bundle.putString("summary", getText());// 摘要
            // QQ takes a single image URL string here, whereas shareQZone passes a list under the
            // same key.
            bundle.putString("imageUrl", getImageUrlBig());
            bundle.putString("targetUrl", getTitleUrl());
            bundle.putString("appName", getContext().getString(R.string.app_name));
            bundle.putInt("cflag", 2);
            tencent.shareToQQ(mActivity, bundle, new qqShareListener());
        }
    }

    /**
     * 分享链接到QQ空间
     */
    private void shareQZone() {
        if (mActivity == null) {
            return;
        }
        if (!Common.isQQInstalled()) {
            PLToast.showSimple(mActivity, "没有安装QQ");
            return;
        }
        Tencent tencent = Tencent.createInstance(Common.getQQAppId(), mActivity);
        Tencent.setIsPermissionGranted(true);
        if (tencent.isSupportPushToQZone(getContext())) {
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", getTitle());// 标题
            bundle.putString("summary", getText());// 摘要
            bundle.putString("appName", getContext().getString(R.string.app_name));
            // The list holds the logo first and the big share picture second, in that order.
            ArrayList<String> list = new ArrayList<>();
            list.add(getImageUrlLogo());
            list.add(getImageUrlBig());
            bundle.putStringArrayList("imageUrl", list);
            bundle.putString("targetUrl", getTitleUrl());// 分享的链接地址, 这条分享消息被好友点击后的跳转URL。
            tencent.shareToQzone(mActivity, bundle, new qqShareListener());
        }
    }

    /**
     * One instance is created per share, and it only logs results. The user sees no feedback on
     * success, failure or cancel, and onWarning logs its code under the cancel message.
     */
    private static class qqShareListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            NLog.d("info", "分享成功");
        }

        @Override
        public void onError(UiError e) {
            NLog.d("info", "分享失败：" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            NLog.d("info", "取消分享");
        }

        @Override
        public void onWarning(int i) {
            NLog.d("info", "取消分享：" + i);
        }
    }
}
