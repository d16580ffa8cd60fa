/*
 * Offers four share buttons that send the same promotional title, text, link and images to WeChat
 * chat, WeChat Moments, QQ and QZone. The WeChat paths need only a Context and build requests
 * through the WeChat open SDK. The QQ paths use a Tencent instance and host Activity stored by
 * setActivity, so until setActivity runs their buttons do nothing. QQ outcomes are only logged by
 * qqShareListener.
 */
package jk.together.module.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;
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

import jk.together.R;

public class ViewHomeShare extends ConstraintLayout {

    /**
     * Share payload used by every channel; being static, it also lets shareWeixinFriend run
     * without an instance.
     */
    public static final String title = "技巧练题，顺口溜记！一起驾考助您快速通过考试";
    public static final String text = "最新题库，实时更新，记住少量的技巧，刷掉1/3的题目，只做500题，还原真实考场！";
    public static final String titleUrl = "https://android.myapp.com/myapp/detail.htm?apkName=jk.together";

    /**
     * The logo image appears only in the QZone image list; the large image is the Moments picture
     * and the QQ and QZone image.
     */
    public static final String imageUrlLogo = "http://oss.share-demo.example/jk/static/img/ic_logo_256.png";
    public static final String imageUrlBig = "http://oss.share-demo.example/jk/static/img/share_pyq.jpg";

    private Tencent mTencent;
    private Activity mActivity;

    public ViewHomeShare(Context context) {
        this(context, null);
    }

    public ViewHomeShare(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewHomeShare(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.view_home_share, ViewHomeShare.this);

        findViewById(R.id.btn_share_wx_friend).setOnClickListener(v -> shareWeixinFriend(getContext()));
        findViewById(R.id.btn_share_wx_pyq).setOnClickListener(v -> shareWeixinPyq());
        findViewById(R.id.btn_share_qq).setOnClickListener(v -> shareQQ());
        findViewById(R.id.btn_share_qzone).setOnClickListener(v -> shareQZone());
    }

    /**
     * Must be called with the hosting Activity before shareQQ or shareQZone can send; it also sets
     * the SDK's permission-granted flag to true.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
        mTencent = Tencent.createInstance(Common.getQQAppId(), activity);
        Tencent.setIsPermissionGranted(true);
    }

    /**
     * Sends a link card to a WeChat chat with title, description and a thumbnail decoded from a
     * local mipmap, opening titleUrl; static so it can be called without this view.
     */
    public static void shareWeixinFriend(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Common.getWeixinAppId());

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = titleUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = text;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo_share);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private void shareWeixinPyq() {
        // Moments receives a picture rather than a link, so the large image is downloaded first
        // and the request is built only in onResourceReady; if that callback never fires, nothing
        // is sent.
        Glide.with(getContext()).asBitmap().load(imageUrlBig).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                IWXAPI api = WXAPIFactory.createWXAPI(getContext(), Common.getWeixinAppId());

                // The downloaded bitmap itself becomes the image object, while a local logo is
                // decoded separately as the thumbnail.
                WXImageObject imgObj = new WXImageObject(resource);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_share);
                msg.setThumbImage(thumb);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    private void shareQQ() {
        if (mActivity == null || mTencent == null) {
            return;
        }
        // When the device can't share to QQ the tap is silently ignored; the same holds for QZone
        // below.
        if (Tencent.isSupportShareToQQ(getContext())) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", text);
            params.putString("imageUrl", ViewHomeShare.imageUrlBig);
            params.putString("targetUrl", ViewHomeShare.titleUrl);
            params.putString("appName", getContext().getString(R.string.app_name));
            params.putInt("cflag", 0x02);
            mTencent.shareToQQ(mActivity, params, new qqShareListener());
        }
    }

    private void shareQZone() {
        if (mActivity == null || mTencent == null) {
            return;
        }
        if (Tencent.isSupportPushToQZone(getContext())) {
            final Bundle params = new Bundle();
            // 分享类型
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", text);
            params.putString("appName", getContext().getString(R.string.app_name));
            // QZone takes a list of images, logo first, then the large image.
            ArrayList<String> imgUrlList = new ArrayList<>();
            imgUrlList.add(ViewHomeShare.imageUrlLogo);
            imgUrlList.add(ViewHomeShare.imageUrlBig);
            params.putStringArrayList("imageUrl", imgUrlList);
            params.putString("targetUrl", ViewHomeShare.titleUrl);
            mTencent.shareToQzone(mActivity, params, new qqShareListener());
        }
    }

    /**
     * Used by both QQ paths; each callback only writes a debug log under the info tag, so the user
     * gets no feedback from this view.
     */
    private static class qqShareListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            NLog.d("info", "分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            NLog.d("info", "分享失败：" + uiError.errorDetail);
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
