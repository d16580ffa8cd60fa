/*
 * Collects and submits a refund application with a name, phone, ID number and up to three
 * screenshots, and shows the status of any earlier application. When the view is created, a
 * logged-in member's existing record is fetched and fills the form; its status (0, 1 or 2) then
 * decides whether images can change and what the send button does. Picking an image goes through
 * the picker launcher, a copy into app storage, compression and an upload request, whose result
 * arrives as an EventBus event that stores the remote path for that slot. Submission validates the
 * fields in screen order, then sends them with the stored image paths.
 */
package com.jk.module.base.module.feedback;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.jk.module.base.R;
import com.jk.module.base.module.login.dialog.DialogSucc;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.utils.IdCardUtil;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.PermissionHelper;
import com.jk.module.library.common.utils.SpannableWrap;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.utils.UtilsUri;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.common.view.RoundedImageView;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.BaseResponse;
import com.jk.module.library.http.response.GetFeedbackRefundResponse;
import com.jk.module.library.model.BeanAppFeedbackRefund;
import com.jk.module.library.ui.web.WebActivity;
import com.welrotro.pldialog.PLDialogInputNum;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLDialogPhotoPreview;
import com.welrotro.pldialog.PLToast;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Description 反馈和咨询-不过包退申请Fragment
 */

public class FeedbackRefundFragment extends BaseFragment implements View.OnClickListener {

    private View line_result;
    private AppCompatTextView tv_tips;
    private AppCompatTextView tv_result;
    private AppCompatImageButton btn_img_1_del;
    private AppCompatImageButton btn_img_2_del;
    private AppCompatImageButton btn_img_3_del;
    private RoundedImageView img_1;
    private RoundedImageView img_2;
    private RoundedImageView img_3;
    /**
     * The ID-number and phone fields are buttons, not edit texts; their text is set only by the
     * numeric input dialog opened in onClick or from the fetched record.
     */
    private AppCompatButton et_input_idcard;
    private AppCompatButton et_input_phone;
    private AppCompatEditText et_input_name;
    private AppCompatButton btn_send;

    /**
     * App-specific external pictures folder; the pick-copy and compress folders below are created
     * inside it in onViewCreated.
     */
    File filePath_pic_root;
    private File filePath_pic_pick_copy;//---拷贝到沙盒文件夹（手机选择的图片路径）
    private File filePath_pic_compress;//---压缩文件夹
    private File filePath_pic_compress_upload;//压缩后的待发送图片

    /**
     * Request codes passed to request() and matched in doInBackground and onSuccess; uploads use
     * API_UPLOAD plus the slot number, so slots 1 to 3 give 281 to 283.
     */
    private final int API_UPLOAD = 280;
    private final int _api_send = 380;
    private final int _api_getInfo = 480;
    private ActivityResultLauncher<String> PickPicture;
    /**
     * Remote picture paths per slot, relative to the OSS base path; null or empty means the slot
     * has no image. Set by upload events or the fetched record, and cleared by the delete buttons.
     */
    private String _param_imgUrl1;
    private String _param_imgUrl2;
    private String _param_imgUrl3;
    /**
     * Copied from the inputs only after each one passes validation in onClick, then read by
     * doInBackground for the send request.
     */
    private String _param_name;
    private String _param_phone;
    private String _param_idcard;
    /**
     * Slot (1 to 3) set in clickImage just before the picker opens; the picker callback and the
     * compress success handler both read it to pick the preview view and the upload code.
     */
    private int currentPickImage;
    /**
     * Latest earlier application, set only when the info request returns at least one record;
     * while null, no status rules apply in onClick or clickImage.
     */
    private BeanAppFeedbackRefund beanRefund;

    public FeedbackRefundFragment() {
    }


    /**
     * No values are put into the argument bundle.
     */
    public static FeedbackRefundFragment newInstance() {
        FeedbackRefundFragment fragment = new FeedbackRefundFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher is registered in onCreate because the Activity Result API requires
        // registration before the fragment is started; the callback receives null when the user
        // leaves the picker without choosing.
        PickPicture = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            if (uri == null) return;

            // The Uri is turned into a file path only to check that the picked image exists; the
            // preview and the compression still read from the Uri itself.
            String pathReal = UtilsUri.getFileAbsolutePath(mContext, uri);
            if (pathReal != null && new File(pathReal).exists()) {
                if (currentPickImage == 1) {
                    Glide.with(img_1.getContext()).load(uri).dontAnimate().into(img_1);
                } else if (currentPickImage == 2) {
                    Glide.with(img_2.getContext()).load(uri).dontAnimate().into(img_2);
                } else if (currentPickImage == 3) {
                    Glide.with(img_3.getContext()).load(uri).dontAnimate().into(img_3);
                }
                // The preview is set before compression and upload finish, so if either fails the
                // slot shows the new image while its remote path stays unchanged.
                compressPic(uri);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        et_input_name = view.findViewById(R.id.et_input_name);
        et_input_phone = view.findViewById(R.id.et_input_phone);
        et_input_idcard = view.findViewById(R.id.et_input_idcard);

        // Every clickable view shares this fragment's onClick, which dispatches on the view id.
        img_1.setOnClickListener(this);
        img_2.setOnClickListener(this);
        img_3.setOnClickListener(this);
        btn_img_1_del.setOnClickListener(this);
        btn_img_2_del.setOnClickListener(this);
        btn_img_3_del.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        et_input_phone.setOnClickListener(this);
        et_input_idcard.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getExternalFilesDir creates the pictures folder when needed, so a single-level mkdir is
        // enough for each sub-folder.
        filePath_pic_root = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        filePath_pic_pick_copy = new File(filePath_pic_root, "pickCopy/");
        filePath_pic_compress = new File(filePath_pic_root, "compress/");
        if (!filePath_pic_pick_copy.exists()) filePath_pic_pick_copy.mkdir();
        if (!filePath_pic_compress.exists()) filePath_pic_compress.mkdir();

        // Builds the numbered tips text; the first two items open help pages under the OSS base
        // path, and the final link opens the feedback list screen.
        SpannableWrap.setText("")
                .append("1、").append("点击查看如何找到『电子学习驾驶证明』")
                .onclick(v -> {
                    WebActivity.start(BaseAction.getOSSPath() + "jk/html/help/help_refund_dzxxzm.html");
                }, true).textColor(getResources().getColor(R.color.colorPrimary, null))
                .append("；\n2、").append("点击查看如何找到『我的』页面").onclick(v -> {
                    WebActivity.start(BaseAction.getOSSPath() + "jk/html/help/help_refund_me.html");
                }, true).textColor(getResources().getColor(R.color.colorPrimary, null))
                .append("；\n3、若无法提示考试成绩截图，可以提供多次预约考试的记录；\n")
                .append("4、提交申请后1个工作日内审核完毕；\n")
                .append("5、审核通过后，退款原路退回；\n")
                .append("6、没有参加车管所正式考试的，不支持不过包退；\n")
                .append("7、我们提供的是理论学习，仅支持科一科四理论考试不过包退；\n")
                .append("8、如需帮助，可查看常见问题或咨询").append("客服")
                .onclick(v -> CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_LIST, "帮助、反馈及咨询"), true)
                .textColor(getResources().getColor(R.color.colorPrimary, null)).append("。")
                .into(tv_tips);

        // The earlier application is fetched only for a logged-in member; for anyone else
        // beanRefund stays null and the form starts empty.
        if (!UserPreferences.isUnLogin() && UserPreferences.isNiuBi()) {
            request(_api_getInfo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration runs on every resume but is guarded, since EventBus rejects registering the
        // same subscriber twice; it is undone only in onDestroy, so upload results still arrive
        // while the fragment is paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Image taps pass the slot's current remote path to clickImage, which uses it to choose
        // between picking a new image and previewing the uploaded one.
        if (id == R.id.img_1) {
            clickImage(_param_imgUrl1, 1);
        } else if (id == R.id.img_2) {
            clickImage(_param_imgUrl2, 2);
        } else if (id == R.id.img_3) {
            clickImage(_param_imgUrl3, 3);
        } else if (id == R.id.btn_img_1_del) {
            // Deleting only clears the stored remote path and restores the placeholder, so the
            // slot then counts as empty for validation and for clickImage.
            _param_imgUrl1 = null;
            btn_img_1_del.setVisibility(View.GONE);
            img_1.setImageResource(R.drawable.feedback_ic_add_refund1);
        } else if (id == R.id.btn_img_2_del) {
            _param_imgUrl2 = null;
            btn_img_2_del.setVisibility(View.GONE);
            img_2.setImageResource(R.drawable.feedback_ic_add_refund2);
        } else if (id == R.id.btn_img_3_del) {
            _param_imgUrl3 = null;
            btn_img_3_del.setVisibility(View.GONE);
            img_3.setImageResource(R.drawable.feedback_ic_add_refund3);
        } else if (id == R.id.et_input_phone) {
            // Focus moves from the name field to the tapped button; the dialog's first callback
            // value becomes the phone text only if it is a non-empty string.
            et_input_name.clearFocus();
            et_input_phone.requestFocus();
            new PLDialogInputNum(mContext).setShowType(PLDialogInputNum.TYPE.PHONE).setCallback(callbackP -> {
                if (callbackP == null || callbackP.length <= 0) return;
                String s = (String) callbackP[0];
                if (TextUtils.isEmpty(s)) return;
                et_input_phone.setText(s);
            }).show();
        } else if (id == R.id.et_input_idcard) {
            // Same flow as the phone field, with the dialog in ID-card mode.
            et_input_name.clearFocus();
            et_input_idcard.requestFocus();
            new PLDialogInputNum(mContext).setShowType(PLDialogInputNum.TYPE.IDCARD).setCallback(callbackP -> {
                if (callbackP == null || callbackP.length <= 0) return;
                String s = (String) callbackP[0];
                if (TextUtils.isEmpty(s)) return;
                et_input_idcard.setText(s);
            }).show();
        } else if (id == R.id.btn_send) {
            // Status rules for an earlier application: 0 (under review) blocks sending, 1
            // (refunded) just closes the screen, and 2 (rejected) allows resending only if slot 1
            // or slot 2 differs from the record's pictures; slot 3 is not compared.
            if (beanRefund != null) {
                if (beanRefund.getStatus_() == 0) {
                    PLToast.showInfo(mContext, "审核中");
                    return;
                } else if (beanRefund.getStatus_() == 1) {
                    requireActivity().finish();
                    return;
                } else if (beanRefund.getStatus_() == 2) {
                    if (TextUtils.equals(beanRefund.getPic1_(), _param_imgUrl1)
                            && TextUtils.equals(beanRefund.getPic2_(), _param_imgUrl2)) {
                        PLToast.showAlert(mContext, "请提供新的截图");
                        return;
                    }
                }
            }
            // The first failed check toasts, shakes that view and stops, so later fields are not
            // checked and the _param values from an earlier attempt may remain.
            Editable editable = et_input_name.getText();
            if (editable == null || TextUtils.isEmpty(editable.toString().trim())) {
                PLToast.showSimple(mContext, "请输入姓名");
                Common.shakeView(et_input_name);
                return;
            }
            _param_name = editable.toString().trim();
            _param_phone = et_input_phone.getText().toString().trim();
            if (TextUtils.isEmpty(_param_phone)) {
                PLToast.showSimple(mContext, "请输入手机号");
                Common.shakeView(et_input_phone);
                return;
            }
            if (!Common.isMobileNO(_param_phone)) {
                PLToast.showSimple(mContext, "请输入有效的手机号");
                Common.shakeView(et_input_phone);
                return;
            }
            _param_idcard = et_input_idcard.getText().toString().trim();
            if (TextUtils.isEmpty(_param_idcard)) {
                PLToast.showSimple(mContext, "请输入身份证码号");
                Common.shakeView(et_input_idcard);
                return;
            }
            if (!IdCardUtil.isValidCard(_param_idcard)) {
                PLToast.showSimple(mContext, "请输入有效的身份证号码");
                Common.shakeView(et_input_idcard);
                return;
            }
            // Slots 1 and 2 are required; slot 3 is optional and is sent as whatever
            // _param_imgUrl3 holds, possibly null.
            if (TextUtils.isEmpty(_param_imgUrl1)) {
                PLToast.showSimple(mContext, "请上传截图");
                Common.shakeView(img_1);
                return;
            }
            if (TextUtils.isEmpty(_param_imgUrl2)) {
                PLToast.showSimple(mContext, "请上传截图");
                Common.shakeView(img_2);
                return;
            }
            // The loading dialog is closed on a successful response. On an error reply it is
            // closed before the toast is shown.
            PLDialogLoadTxt.show(mContext, "提交中", true);
            request(_api_send);
        }
    }


    /**
     * Gates image actions. With an earlier application under review, an empty slot shows a toast;
     * when it is refunded, an empty slot does nothing; filled slots can still be previewed in both
     * cases. Login, membership and membership type are then checked before any pick or preview.
     */
    private void clickImage(String pic, int index) {
        if (beanRefund != null) {
            if (beanRefund.getStatus_() == 0 && TextUtils.isEmpty(pic)) {
                PLToast.showInfo(mContext, "审核中");
                return;
            } else if (beanRefund.getStatus_() == 1 && TextUtils.isEmpty(pic)) {
                return;
            }
        }

        if (UserPreferences.isUnLogin()) {
            PLToast.showErr(mContext, "请先登录哟~");
            return;
        }
        if (!UserPreferences.isNiuBi()) {
            PLToast.showErr(mContext, "您还没有开通会员哟~");
            return;
        }
        // 实惠版会员
        if (UserPreferences.getNiuBiType() == 11) {
            PLToast.show(mContext, "您开通的是实惠版，不支持不过包退哦");
            return;
        }

        // An empty slot asks for storage read permission and then opens the picker for any image
        // type; the slot index is saved only once permission is granted.
        if (TextUtils.isEmpty(pic)) {
            ((CommLayoutActivityBase) requireActivity()).permission(PermissionHelper.STORAGE_READ, (requestCode, grantResults) -> {
                if (!grantResults) {
                    PLToast.showErr(mContext, "请提供存储权限哟");
                    return;
                }
                currentPickImage = index;
                PickPicture.launch("image/*");
            });
        } else {
            // Stored paths are relative, so the OSS base path is put in front for the preview.
            new PLDialogPhotoPreview(mContext, BaseAction.getOSSPath() + pic).show();
        }

    }

    /**
     * POSTING delivers on the thread that posted the event, which may be a background thread, so
     * the toast and the visibility changes are wrapped in postRunnable.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(final BaseDataSynEvent event) {
        NLog.d("info", "[" + this.getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        int eventId = event.getEventId();
        // Ids 1900 to 1909 are handled as upload results: the loading dialog from compressPic is
        // closed, null data means failure, and eventId minus 1900 picks the slot, so 1902 stores
        // the path for slot 2. Positions 0 and 4 to 9 close the dialog but store nothing.
        if (eventId >= 1900 && eventId <= 1909) {
            PLDialogLoadTxt.dismiss(mContext);
            if (event.getData() == null) {
                postRunnable(() -> Toast.makeText(mContext, "上传失败，请重试", Toast.LENGTH_SHORT).show());
                return;
            }
            int position = eventId - 1900;
            if (position == 1) {
                _param_imgUrl1 = (String) event.getData();
                postRunnable(() -> btn_img_1_del.setVisibility(View.VISIBLE));
            } else if (position == 2) {
                _param_imgUrl2 = (String) event.getData();
                postRunnable(() -> btn_img_2_del.setVisibility(View.VISIBLE));
            } else if (position == 3) {
                _param_imgUrl3 = (String) event.getData();
                postRunnable(() -> btn_img_3_del.setVisibility(View.VISIBLE));
            }
        }
    }

    //----------------------------------BACKGROUND-----------------------------
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Codes 280 to 283 map to index 0 to 3; picking slot 3 gives request(283) and index 3. The
        // file sent is whatever compressPic last stored in filePath_pic_compress_upload.
        if (requestCode >= API_UPLOAD && requestCode <= API_UPLOAD + 3) {
            int index = requestCode - API_UPLOAD;
            // 上传结果通过 EventBus 回传
            BaseAction.ossUploadOne(index, filePath_pic_compress_upload,
                    "jk/feedback/" + UtilTime.now("yyyyMM") + "/",
                    UtilTime.now("ddHHmmss") + "_" + Common.getRandom(4) + ".jpg");
        } else if (requestCode == _api_send) {
            // Sends the values captured by the last validation in onClick that reached this
            // request.
            return ApiBase.addFeedbackRefund(_param_name, _param_phone, _param_idcard, _param_imgUrl1, _param_imgUrl2, _param_imgUrl3);
        } else if (requestCode == _api_getInfo) {
            return ApiBase.getFeedbackRefund();
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // On success a dialog confirms the submission, and dismissing it finishes the activity;
        // otherwise the server's error text is shown after the loading dialog closes.
        if (requestCode == _api_send) {
            BaseResponse response = (BaseResponse) result;
            if (response.isSucc()) {
                PLDialogLoadTxt.dismiss(mContext);
                DialogSucc dialogSucc = new DialogSucc(mContext, "提交成功", "客服将在1个工作日内审核处理，感谢您的支持");
                dialogSucc.setOnDismissListener(dialog -> requireActivity().finish());
                dialogSucc.show();
            } else {
                PLDialogLoadTxt.dismiss(mContext);
                PLToast.showErr(mContext, response.getErrInfo());
            }
        } else if (requestCode == _api_getInfo) {
            GetFeedbackRefundResponse res = (GetFeedbackRefundResponse) result;
            // Only the first record is used; an unsuccessful or empty reply leaves the form
            // unchanged and beanRefund null.
            if (res.isSucc() && res.getData() != null && res.getData().size() > 0) {
                beanRefund = res.getData().get(0);
                // A stored picture becomes the slot's remote path and is loaded from the OSS base
                // path; its delete button shows only for status 2, so a rejected application can
                // swap screenshots while one under review or refunded cannot.
                if (TextUtils.isEmpty(beanRefund.getPic1_())) {
                    img_1.setImageResource(R.drawable.feedback_ic_add_refund1);
                    btn_img_1_del.setVisibility(View.GONE);
                } else {
                    _param_imgUrl1 = beanRefund.getPic1_();
                    GlideUtil.show(img_1, BaseAction.getOSSPath() + beanRefund.getPic1_(), R.drawable.feedback_ic_add_refund1);
                    if (beanRefund.getStatus_() == 2) btn_img_1_del.setVisibility(View.VISIBLE);
                    else btn_img_1_del.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(beanRefund.getPic2_())) {
                    img_2.setImageResource(R.drawable.feedback_ic_add_refund2);
                    btn_img_2_del.setVisibility(View.GONE);
                } else {
                    _param_imgUrl2 = beanRefund.getPic2_();
                    GlideUtil.show(img_2, BaseAction.getOSSPath() + beanRefund.getPic2_(), R.drawable.feedback_ic_add_refund2);
                    if (beanRefund.getStatus_() == 2) btn_img_2_del.setVisibility(View.VISIBLE);
                    else btn_img_2_del.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(beanRefund.getPic3_())) {
                    img_3.setImageResource(R.drawable.feedback_ic_add_refund3);
                    btn_img_3_del.setVisibility(View.GONE);
                } else {
                    _param_imgUrl3 = beanRefund.getPic3_();
                    GlideUtil.show(img_3, BaseAction.getOSSPath() + beanRefund.getPic3_(), R.drawable.feedback_ic_add_refund3);
                    if (beanRefund.getStatus_() == 2) btn_img_3_del.setVisibility(View.VISIBLE);
                    else btn_img_3_del.setVisibility(View.GONE);
                }
                // Status sets the send button label and the text and colour of the result line;
                // any other status value leaves them as they are.
                if (beanRefund.getStatus_() == 0) {
                    btn_send.setText("审核中");
                    tv_result.setText("已提交，1个工作日内审核，通过后立即原路退回款项");
                    tv_result.setTextColor(getResources().getColor(R.color.text_333, null));
                    tv_result.setVisibility(View.VISIBLE);
                    line_result.setVisibility(View.VISIBLE);
                } else if (beanRefund.getStatus_() == 1) {
                    btn_send.setText("审核通过，已退款");
                    tv_result.setText(beanRefund.getResult_());
                    tv_result.setTextColor(getResources().getColor(R.color.colorGreen, null));
                    tv_result.setVisibility(View.VISIBLE);
                    line_result.setVisibility(View.VISIBLE);
                } else if (beanRefund.getStatus_() == 2) {
                    btn_send.setText("重新提交");
                    tv_result.setText(beanRefund.getResult_());
                    tv_result.setTextColor(getResources().getColor(R.color.colorRed, null));
                    tv_result.setVisibility(View.VISIBLE);
                    line_result.setVisibility(View.VISIBLE);
                }
                // Inputs are refilled from the record, so a resubmission after rejection starts
                // from the earlier values.
                et_input_name.setText(Common.doNullStr(beanRefund.getName_()));
                et_input_phone.setText(Common.doNullStr(beanRefund.getPhone_()));
                et_input_idcard.setText(Common.doNullStr(beanRefund.getIdcard_()));
            }
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Failures are handled only by the base class.
        super.onFailure(requestCode, state, result);
    }

    // 压缩单张图片
    private void compressPic(Uri uri) {
        // The loading dialog stays up through copy, compression and upload; it is closed here on a
        // compression error, or when the upload event arrives.
        PLDialogLoadTxt.show(mContext);
        // The picked content is copied into the pick-copy folder under a timestamped name, so
        // Luban can load it as a plain file path.
        File fileCopy = new File(filePath_pic_pick_copy, "pickpic_" + System.currentTimeMillis() + ".jpg");
        Common.copyUriToFile(uri, fileCopy.getPath());
        NLog.d("info", "选择的图片路径：" + uri.toString());
        NLog.d("info", "拷贝至沙盒中的路径：" + fileCopy.getPath());


        final String compBeforeImagePath = fileCopy.getPath();
        // ignoreBy(500) leaves files under 500 KB uncompressed, and the filter excludes empty
        // paths and GIF files from compression.
        Luban.with(getContext())
                .load(compBeforeImagePath)
                .setTargetDir(filePath_pic_compress.getPath())
                .ignoreBy(500)
                .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                        NLog.d("info", "---->开始压缩：" + compBeforeImagePath);
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        NLog.d("info", "---->压缩成功：" + file.getPath());
                        // This single shared field holds the file for doInBackground, so it must
                        // be set before request() and is replaced by each later compression; the
                        // code comes from currentPickImage, so slot 1 gives 281.
                        filePath_pic_compress_upload = file;
                        request(API_UPLOAD + currentPickImage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        NLog.e("info", "---->压缩出错：" + e.getLocalizedMessage());
                        // No upload is requested after a compression error, so the slot keeps its
                        // earlier remote path.
                        PLDialogLoadTxt.dismiss(mContext);
                        PLToast.showAlert(mContext, "请重新选择图片");
                    }
                })
                .launch();
    }
}
