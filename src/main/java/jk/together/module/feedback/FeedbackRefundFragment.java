/*
 * Runs the refund claim form: the user attaches up to three screenshots and submits them, and an
 * existing claim is shown with its review state. A picked image goes through onActivityResult,
 * then compressPic (copy into the app folder, then Luban compression), then a background OSS
 * upload in doInBackground. The upload result comes back as an EventBus event numbered 1900 plus
 * the slot, which stores the remote path in _param_imgUrlN. Request codes carry the slot by
 * offset: pick is 180 plus slot and upload is 280 plus slot. Submitting sends the stored paths,
 * and for a logged-in member the last claim is loaded on view creation and its status drives the
 * buttons and texts.
 */
package jk.together.module.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.PermissionHelper;
import com.jk.module.library.common.utils.SpannableWrap;
import com.jk.module.library.common.utils.UtilPicture;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.common.view.RoundedImageView;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.BaseResponse;
import com.jk.module.library.http.response.GetFeedbackRefundResponse;
import com.jk.module.library.model.BeanAppFeedbackRefund;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLDialogPhotoPreview;
import com.welrotro.pldialog.PLDialogTipsSucc;

import java.io.File;

import jk.together.R;
import jk.together.module.main.CommLayoutActivity;
import jk.together.module.main.EnumLayoutType;
import jk.together.module.web.WebActivity;
import jk.together.storage.UserPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class FeedbackRefundFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Base pick code; slots 1 to 3 use 181 to 183, and onActivityResult subtracts this base to get
     * the slot back.
     */
    private final int REQ_PICK_PICTURE = 180;
    /**
     * Base upload id; 281 to 283 carry the slot, and doInBackground passes the id minus this base
     * to ossUploadOne.
     */
    private final int API_UPLOAD = 280;
    private final int API_SEND = 380;
    private final int API_GET = 480;

    private RoundedImageView img_1;
    private RoundedImageView img_2;
    private RoundedImageView img_3;
    private AppCompatImageButton btn_img_1_del;
    private AppCompatImageButton btn_img_2_del;
    private AppCompatImageButton btn_img_3_del;
    private AppCompatButton btn_send;
    private AppCompatTextView tv_result;
    private View line_result;

    private AppCompatTextView tv_tips;

    /**
     * Remote paths relative to the OSS root, one per slot. Empty or null means no picture. They
     * are set by the upload event or the fetched claim and cleared by the delete buttons. Slots 1
     * and 2 are required for submission; slot 3 is optional.
     */
    private String _param_imgUrl1, _param_imgUrl2, _param_imgUrl3;

    /**
     * Latest claim from the server, or null when none was fetched. Its status is 0 for pending, 1
     * for approved and refunded, and 2 for rejected. It gates onClick and clickImage.
     */
    private BeanAppFeedbackRefund beanRefund;

    public FeedbackRefundFragment() {
    }

    /**
     * Arguments are empty; no state is passed in.
     */
    public static FeedbackRefundFragment newInstance() {
        FeedbackRefundFragment fragment = new FeedbackRefundFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.feedback_fragment_refund, container, false);

        img_1 = view.findViewById(R.id.img_1);
        img_2 = view.findViewById(R.id.img_2);
        img_3 = view.findViewById(R.id.img_3);
        btn_img_1_del = view.findViewById(R.id.btn_img_1_del);
        btn_img_2_del = view.findViewById(R.id.btn_img_2_del);
        btn_img_3_del = view.findViewById(R.id.btn_img_3_del);
        btn_send = view.findViewById(R.id.btn_send);
        tv_tips = view.findViewById(R.id.tv_tips);
        tv_result = view.findViewById(R.id.tv_result);
        line_result = view.findViewById(R.id.line_result);

        // All six image and delete views share onClick, which tells them apart by view id.
        img_1.setOnClickListener(this);
        img_2.setOnClickListener(this);
        img_3.setOnClickListener(this);

        btn_img_1_del.setOnClickListener(this);
        btn_img_2_del.setOnClickListener(this);
        btn_img_3_del.setOnClickListener(this);

        btn_send.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // compressPic needs both folders, under the app's external pictures directory: pickCopy
        // holds the raw copy of a picked image and compress holds the Luban output. mkdir creates
        // only the last level, so the root must already exist.
        filePath_pic_root = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        filePath_pic_pick_copy = new File(filePath_pic_root, "pickCopy/");
        filePath_pic_compress = new File(filePath_pic_root, "compress/");
        if (!filePath_pic_pick_copy.exists()) filePath_pic_pick_copy.mkdir();
        if (!filePath_pic_compress.exists()) filePath_pic_compress.mkdir();

        // Builds the tips list; three segments are clickable and open a help page or the feedback
        // list, and they are tinted with the primary color.
        SpannableWrap.setText("").append("1、").append("点击查看如何找到『电子学习驾驶证明』")
                .onclick(v -> WebActivity.start(BaseAction.getOSSPath() + "jk/html/help/help_refund_dzxxzm.html", false), true)
                .textColor(getResources().getColor(R.color.colorPrimary)).append("；\n")
                .append("2、").append("点击查看如何找到『我的』页面").onclick(v -> WebActivity.start(BaseAction.getOSSPath() + "jk/html/help/help_refund_me.html", false), true).textColor(getResources().getColor(R.color.colorPrimary)).append("；\n")
                .append("3、若无法提示考试成绩截图，可以提供多次预约考试的记录；\n")
                .append("4、提交申请后1个工作日内审核完毕；\n")
                .append("5、审核通过后，退款原路退回；\n")
                .append("6、没有参加车管所正式考试的，不支持不过包退；\n").append("7、我们提供的是理论学习，仅支持科一科四理论考试不过包退；\n")
                .append("8、如需帮助，可查看常见问题或咨询").append("客服").onclick(v -> CommLayoutActivity.start(EnumLayoutType.FEEDBACK_LIST, "帮助、反馈及咨询"), true)
                .textColor(getResources().getColor(R.color.colorPrimary)).append("。").into(tv_tips);

        // The existing claim is fetched only for logged-in members; otherwise beanRefund stays
        // null and the form starts empty.
        if (!UserPreferences.isUnLogin() && UserPreferences.isNiuBi())
            request(API_GET);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers in onResume because it can run many times, and unregisters only in onDestroy.
        // The fragment therefore keeps receiving upload events while it is paused or stopped.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        int v_id = view.getId();
        if (v_id == R.id.img_1) {
            clickImage(_param_imgUrl1, REQ_PICK_PICTURE + 1);

        } else if (v_id == R.id.img_2) {
            clickImage(_param_imgUrl2, REQ_PICK_PICTURE + 2);

        } else if (v_id == R.id.img_3) {
            clickImage(_param_imgUrl3, REQ_PICK_PICTURE + 3);

        } else if (v_id == R.id.btn_img_1_del) {
            // Only the local path is cleared and the placeholder restored; for slot 3 this means
            // submission sends null.
            _param_imgUrl1 = null;
            btn_img_1_del.setVisibility(View.GONE);
            img_1.setImageResource(R.drawable.feedback_ic_add_refund1);

        } else if (v_id == R.id.btn_img_2_del) {
            _param_imgUrl2 = null;
            btn_img_2_del.setVisibility(View.GONE);
            img_2.setImageResource(R.drawable.feedback_ic_add_refund2);

        } else if (v_id == R.id.btn_img_3_del) {
            _param_imgUrl3 = null;
            btn_img_3_del.setVisibility(View.GONE);
            img_3.setImageResource(R.drawable.feedback_ic_add_refund3);

        } else if (v_id == R.id.btn_send) {
            // Checks the claim status before validation: pending shows a toast, approved closes
            // the screen, and rejected is blocked while slots 1 and 2 still equal the rejected
            // pictures. Example: a rejected claim with pic1 a.jpg and pic2 b.jpg stays blocked
            // even if only slot 3 is replaced, because slot 3 is not compared.
            if (beanRefund != null) {
                if (beanRefund.getStatus_() == 0) {
                    UtilToast.showInfo("审核中");
                    return;
                } else if (beanRefund.getStatus_() == 1) {
                    requireActivity().finish();
                    return;
                } else if (beanRefund.getStatus_() == 2 &&
                        TextUtils.equals(beanRefund.getPic1_(), _param_imgUrl1)
                        && TextUtils.equals(beanRefund.getPic2_(), _param_imgUrl2)) {
                    UtilToast.showAlert("请提供新的截图");
                    return;
                }
            }

            // Slots are checked in order, so only the first missing required view shakes.
            if (TextUtils.isEmpty(_param_imgUrl1)) {
                UtilToast.show("请上传截图");
                Common.shakeView(img_1);
                return;
            }
            if (TextUtils.isEmpty(_param_imgUrl2)) {
                UtilToast.show("请上传截图");
                Common.shakeView(img_2);
                return;
            }
            // This loading dialog is dismissed in onSuccess for API_SEND.
            PLDialogLoadTxt.show(mContext, "提交中", true);
            request(API_SEND);
        }
    }

    /**
     * Tapping an empty slot while the claim is pending shows a toast, and when it is approved the
     * tap does nothing. A filled slot skips these checks but still needs login, membership and a
     * membership type other than 11, even just to preview. An empty slot asks the host activity
     * for storage permission, so the host must be a CommLayoutActivity, then opens the picker with
     * the slot's request code. A filled slot opens a preview of the OSS root plus the stored path.
     */
    private void clickImage(String imgUrl, int requestCode) {
        if (beanRefund != null) {
            if (beanRefund.getStatus_() == 0 && TextUtils.isEmpty(imgUrl)) {
                UtilToast.showInfo("审核中");
                return;
            }
            if (beanRefund.getStatus_() == 1 && TextUtils.isEmpty(imgUrl)) {
                return;
            }
        }

        if (UserPreferences.isUnLogin()) {
            UtilToast.showErr("请先登录哟~");
            return;
        } else if (!UserPreferences.isNiuBi()) {
            UtilToast.showErr("您还没有开通会员哟~");
            return;
        } else if (UserPreferences.getNiuBiType() == 11) {
            UtilToast.show("您开通的是实惠版，不支持不过包退哦");
            return;
        }

        if (TextUtils.isEmpty(imgUrl))
            ((CommLayoutActivity) requireActivity()).permission(PermissionHelper.STORAGE, (i, b) -> {
                if (!b)
                    UtilToast.showErr("请提供存储权限哟");
                else
                    startActivityForResult(UtilPicture.PickPhoto(), requestCode);
            });
        else
            new PLDialogPhotoPreview(mContext, BaseAction.getOSSPath() + imgUrl).show();
    }

    /**
     * Set by the compression success callback just before request(API_UPLOAD plus slot), and read
     * by doInBackground for that upload.
     */
    private File filePath_pic_compress_upload;// 提交上传的图片
    private File filePath_pic_pick_copy;
    private File filePath_pic_compress;
    File filePath_pic_root;// 图片根目录地址

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent revent) {
        // POSTING delivers on the thread that posted the event, so view visibility changes go
        // through postRunnable.
        NLog.d("info", "[" + this.getClass().getSimpleName() + "][EventBUS]--->" + revent.getEventId());
        int eventId = revent.getEventId();
        // 上传结果事件，1900 + 图片序号
        if (eventId >= 1900 && eventId <= 1909) {
            PLDialogLoadTxt.dismiss(mContext);
            if (revent.getData() == null)
                postRunnable(() -> Toast.makeText(mContext, "上传失败，请重试", Toast.LENGTH_SHORT).show());
            else {
                eventId = eventId - 1900;
                if (eventId == 1) {
                    _param_imgUrl1 = (String) revent.getData();
                    postRunnable(() -> btn_img_1_del.setVisibility(View.VISIBLE));
                } else if (eventId == 2) {
                    _param_imgUrl2 = (String) revent.getData();
                    postRunnable(() -> btn_img_2_del.setVisibility(View.VISIBLE));
                } else if (eventId == 3) {
                    _param_imgUrl3 = (String) revent.getData();
                    postRunnable(() -> btn_img_3_del.setVisibility(View.VISIBLE));
                }
            }
        }
    }

    /**
     * The slot is the request code minus 180. The picked image is shown locally at once, before
     * compression and upload. If the upload later fails, the thumbnail stays but the slot's path
     * is unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode >= REQ_PICK_PICTURE && requestCode <= REQ_PICK_PICTURE + 3 && resultCode == Activity.RESULT_OK && data != null) {
            Uri pickPicUri = data.getData();
            if (pickPicUri == null) return;
            int index = requestCode - REQ_PICK_PICTURE;
            if (index == 1)
                Glide.with(img_1.getContext()).load(pickPicUri).dontAnimate().into(img_1);
            else if (index == 2)
                Glide.with(img_2.getContext()).load(pickPicUri).dontAnimate().into(img_2);
            else if (index == 3)
                Glide.with(img_3.getContext()).load(pickPicUri).dontAnimate().into(img_3);
            compressPic(index, pickPicUri);
        }
    }

    @Override
    public Object doInBackground(int requestId, String cacheKey) throws HttpException {
        if (requestId >= API_UPLOAD && requestId <= API_UPLOAD + 3) {
            BaseAction.ossUploadOne(requestId - API_UPLOAD, filePath_pic_compress_upload, "jk/feedback/" + UtilTime.now("yyyyMM") +
                    "/", UtilTime.now("ddHHmmss") + "_" + Common.getRandom(4) + ".jpg");
        } else if (requestId == API_SEND) {
            return ApiBase.addFeedbackRefund(_param_imgUrl1, _param_imgUrl2, _param_imgUrl3);
        } else if (requestId == API_GET) {
            return ApiBase.getFeedbackRefund();
        }
        return super.doInBackground(requestId, cacheKey);
    }

    /**
     * A successful submit shows a dialog whose dismissal finishes the activity; a failed one
     * dismisses the loading dialog and shows the server's error text.
     */
    @Override
    public void onSuccess(int requestId, Object result) {
        if (requestId == API_SEND) {
            BaseResponse response = (BaseResponse) result;
            if (response.isSucc()) {

                PLDialogLoadTxt.dismiss(mContext);

                PLDialogTipsSucc r = new PLDialogTipsSucc(mContext, "提交成功", "客服将在1个工作日内审核处理，感谢您的支持");
                r.setOnDismissListener(dialog -> {
                    requireActivity().finish();
                });
                r.show();
            } else {
                PLDialogLoadTxt.dismiss(mContext);
                UtilToast.showErr(response.getErrInfo());
            }
        } else if (requestId == API_GET) {
            // Only the first element of a non-empty list is used as the current claim.
            GetFeedbackRefundResponse response = (GetFeedbackRefundResponse) result;
            if (response.isSucc() && response.getData() != null && response.getData().size() > 0) {
                beanRefund = response.getData().get(0);

                // Each slot either resets to its placeholder or stores the server path and loads
                // it. Delete buttons are shown only for a rejected claim (status 2), so only a
                // rejected claim's pictures can be replaced.
                if (TextUtils.isEmpty(beanRefund.getPic1_())) {
                    img_1.setImageResource(R.drawable.feedback_ic_add_refund1);
                    btn_img_1_del.setVisibility(View.GONE);
                } else {
                    _param_imgUrl1 = beanRefund.getPic1_();
                    GlideUtil.show(img_1, BaseAction.getOSSPath() + beanRefund.getPic1_(), R.drawable.feedback_ic_add_refund1);
                    if (beanRefund.getStatus_() == 2)
                        btn_img_1_del.setVisibility(View.VISIBLE);
                    else
                        btn_img_1_del.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(beanRefund.getPic2_())) {
                    img_2.setImageResource(R.drawable.feedback_ic_add_refund2);
                    btn_img_2_del.setVisibility(View.GONE);
                } else {
                    _param_imgUrl2 = beanRefund.getPic2_();
                    GlideUtil.show(img_2, BaseAction.getOSSPath() + beanRefund.getPic2_(), R.drawable.feedback_ic_add_refund2);
                    if (beanRefund.getStatus_() == 2)
                        btn_img_2_del.setVisibility(View.VISIBLE);
                    else
                        btn_img_2_del.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(beanRefund.getPic3_())) {
                    img_3.setImageResource(R.drawable.feedback_ic_add_refund3);
                    btn_img_3_del.setVisibility(View.GONE);
                } else {
                    _param_imgUrl3 = beanRefund.getPic3_();
                    GlideUtil.show(img_3, BaseAction.getOSSPath() + beanRefund.getPic3_(), R.drawable.feedback_ic_add_refund3);
                    if (beanRefund.getStatus_() == 2)
                        btn_img_3_del.setVisibility(View.VISIBLE);
                    else
                        btn_img_3_del.setVisibility(View.GONE);
                }

                // 0-审核中，1-搞定，2-退回
                if (beanRefund.getStatus_() == 0) {
                    // Only the labels change here; onClick still handles taps by checking
                    // beanRefund's status.
                    btn_send.setText("审核中");
                    tv_result.setText("已提交，1个工作日内审核，通过后立即原路退回款项");
                    tv_result.setTextColor(getResources().getColor(R.color.text_333));
                    tv_result.setVisibility(View.VISIBLE);
                    line_result.setVisibility(View.VISIBLE);
                } else if (beanRefund.getStatus_() == 1) {
                    btn_send.setText("审核通过，已退款");
                    tv_result.setText(beanRefund.getResult_());
                    tv_result.setTextColor(getResources().getColor(R.color.colorGreen));
                    tv_result.setVisibility(View.VISIBLE);
                    line_result.setVisibility(View.VISIBLE);
                } else if (beanRefund.getStatus_() == 2) {
                    btn_send.setText("重新提交");
                    tv_result.setText(beanRefund.getResult_());
                    tv_result.setTextColor(getResources().getColor(R.color.colorRed));
                    tv_result.setVisibility(View.VISIBLE);
                    line_result.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs for every request id after the handling above.
        super.onSuccess(requestId, result);
    }

    @Override
    public void onFailure(int requestId, int state, Object result) {
        // Failures go only to BaseFragment's handling; nothing here changes the form state.
        super.onFailure(requestId, state, result);
    }

    /**
     * The loading dialog opened here is closed either by the upload event or by onError. The
     * picked URI is first copied into pickCopy under a millisecond-stamped name, so Luban works on
     * a local file path.
     */
    private void compressPic(int requestCode, Uri pickPicUri) {
        PLDialogLoadTxt.show(mContext);
        File file_pic_copy = new File(filePath_pic_pick_copy, "pickpic_" + System.currentTimeMillis() + ".jpg");
        Common.copyUriToFile(pickPicUri, file_pic_copy.getPath());
        NLog.d("info", "选择的图片路径：" + pickPicUri.toString());
        NLog.d("info", "拷贝至沙盒中的路径：" + file_pic_copy.getPath());
        // 对沙盒里的图片拷贝进行压缩
        final String compBeforeImagePath = file_pic_copy.getPath();
        Luban.with(getContext())
                .load(compBeforeImagePath)
                .setTargetDir(filePath_pic_compress.getPath())
                .ignoreBy(500)
                .filter(path -> {
                    // Empty paths and GIF files are filtered out of compression.
                    return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        NLog.d("info", "---->开始压缩：" + compBeforeImagePath);
                    }

                    @Override
                    public void onSuccess(File file) {
                        NLog.d("info", "---->压缩成功：" + file.getPath());
                        // The compressed file is stored before the upload request, because
                        // doInBackground reads this field for the upload.
                        filePath_pic_compress_upload = file;
                        request(API_UPLOAD + requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        NLog.e("info", "---->压缩出错：" + e.getLocalizedMessage());
                        // Compression failure ends the flow: no upload is made and the slot's path
                        // stays unchanged.
                        PLDialogLoadTxt.dismiss(mContext);
                        UtilToast.showAlert("请重新选择图片");
                    }
                }).launch();
    }
}
