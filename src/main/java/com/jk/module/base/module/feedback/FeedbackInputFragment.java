/*
 * Hosts a feedback form in which the user picks a type, writes text and attaches up to three
 * pictures, then submits them. A picked picture is copied into app storage, compressed by Luban
 * and uploaded in the background. The event-1900 handler puts each uploaded path into the first
 * empty slot of imgUrl1..imgUrl3. Deleting a picture shifts the later ones left, so the filled
 * slots always run from slot 1. Sending joins the paths with "|" and posts them with the type, the
 * text and a device remark. On success a sync event is broadcast and the host activity closes.
 */
package com.jk.module.base.module.feedback;

import android.net.Uri;
import android.os.Build;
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;

import com.bumptech.glide.Glide;
import com.jk.module.base.R;
import com.jk.module.base.common.DataSynEvent;
import com.jk.module.base.module.login.dialog.DialogSucc;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.PermissionHelper;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.utils.UtilsUri;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.common.view.MultiLineRadioGroup;
import com.jk.module.library.common.view.RoundedImageView;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.BaseResponse;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLDialogPhotoPreview;
import com.welrotro.pldialog.PLToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Slot state lives in imgUrl1..3, holding remote paths relative to the OSS base, and in the views
 * img_1..3 and btn_img_*_del. The three must be kept in step by onClick and the event handler.
 */
public class FeedbackInputFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Picks the correction type list and the optional pre-attached picture, and is also the prefix
     * that _param_type keeps on each send.
     */
    public final static String defaultType_correct = "题目纠错";
    /**
     * Live reports hide the type picker entirely, so _param_type is fixed in onViewCreated.
     */
    private final static String defaultType_live = "直播举报";
    /**
     * Serves both as the magic remark value passed to newInstance and as the argument key for the
     * resulting flag.
     */
    public final static String jumpToFeedbackList = "jumpToFeedbackList";
    private MultiLineRadioGroup mMultiLineRadioGroup;
    private AppCompatEditText et_input;
    private RoundedImageView img_1, img_2, img_3;
    private AppCompatImageButton btn_img_1_del, btn_img_2_del, btn_img_3_del;

    /**
     * A remark equal to jumpToFeedbackList is not stored as text; it only sets the flag that opens
     * the feedback list after success. An empty or null remark stores nothing, so onViewCreated
     * falls back to "".
     */
    public static FeedbackInputFragment newInstance(String defaultType, String remark) {
        FeedbackInputFragment fragment = new FeedbackInputFragment();
        Bundle args = new Bundle();
        args.putString("defaultType", defaultType);
        if (!TextUtils.isEmpty(remark)) {
            if (TextUtils.equals(remark, jumpToFeedbackList)) args.putBoolean(jumpToFeedbackList, true);
            else args.putString("remark", remark);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The picture at picFilePath is shown in slot 1 and uploaded as soon as the view is created,
     * without going through compression.
     */
    public static FeedbackInputFragment newInstanceCorrect(String picFilePath, String remark) {
        FeedbackInputFragment fragment = new FeedbackInputFragment();
        Bundle args = new Bundle();
        args.putString("defaultType", defaultType_correct);
        args.putString("remark", Common.doNullStr(remark));
        args.putString("picFilePath", picFilePath);
        fragment.setArguments(args);
        return fragment;
    }

    public static FeedbackInputFragment newInstanceLive() {
        FeedbackInputFragment fragment = new FeedbackInputFragment();
        Bundle args = new Bundle();
        args.putString("defaultType", defaultType_live);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Upload request codes span API_UPLOAD..API_UPLOAD+3, which is the range doInBackground
     * checks. 281 is used for the pre-attached correction picture; picks use 280 plus the slot
     * number, e.g. slot 2 gives 282.
     */
    private final int API_UPLOAD = 280, API_SEND = 380;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Every tap, including send, is routed to onClick by view id.
        final View v = inflater.inflate(R.layout.feedback_fragment_input, container, false);
        mMultiLineRadioGroup = v.findViewById(R.id.mMultiLineRadioGroup);
        et_input = v.findViewById(R.id.et_input);
        img_1 = v.findViewById(R.id.img_1);
        img_2 = v.findViewById(R.id.img_2);
        img_3 = v.findViewById(R.id.img_3);
        btn_img_1_del = v.findViewById(R.id.btn_img_1_del);
        btn_img_2_del = v.findViewById(R.id.btn_img_2_del);
        btn_img_3_del = v.findViewById(R.id.btn_img_3_del);
        img_1.setOnClickListener(this);
        img_2.setOnClickListener(this);
        img_3.setOnClickListener(this);
        btn_img_1_del.setOnClickListener(this);
        btn_img_2_del.setOnClickListener(this);
        btn_img_3_del.setOnClickListener(this);
        v.findViewById(R.id.btn_send).setOnClickListener(this);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pick-copy and compress folders must exist before compressPic writes into them, which
        // is why they are created here before any picker can run.
        filePath_pic_root = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        filePath_pic_pick_copy = new File(filePath_pic_root, "pickCopy/");
        filePath_pic_compress = new File(filePath_pic_root, "compress/");
        if (!filePath_pic_pick_copy.exists()) filePath_pic_pick_copy.mkdir();
        if (!filePath_pic_compress.exists()) filePath_pic_compress.mkdir();

        Bundle bd = getArguments();
        if (bd != null) {
            String defaultType = bd.getString("defaultType");
            // A live report hides the type title and group, so a send never finds a checked value
            // and keeps this _param_type.
            if (TextUtils.equals(defaultType, defaultType_live)) {
                view.findViewById(R.id.tv_title_type).setVisibility(View.GONE);
                mMultiLineRadioGroup.setVisibility(View.GONE);
                et_input.setHint("请留言...");

                _param_type = defaultType_live;
            } else if (TextUtils.equals(defaultType, defaultType_correct)) {
                mMultiLineRadioGroup.addAll(Arrays.asList(getResources().getStringArray(R.array.feedback_types_correct)));
                String picFilePath = bd.getString("picFilePath");
                if (!TextUtils.isEmpty(picFilePath)) {
                    Glide.with(img_1.getContext())
                        .load(picFilePath)
                        .dontAnimate().into(img_1);
                    filePath_pic_compress_upload = new File(picFilePath);
                    // No loading dialog is shown for this upload. When event 1900 arrives, imgUrl1
                    // is still empty, so the path lands in slot 1.
                    request(API_UPLOAD + 1);
                }
                et_input.setHint("请输入您想要反馈的内容。" + "\n" + getString(R.string.app_name) + "的点滴进步，感谢有您的参与！");

                _param_type = defaultType_correct;
            } else {
                mMultiLineRadioGroup.addAll(Arrays.asList(getResources().getStringArray(R.array.feedback_types)));
                mMultiLineRadioGroup.setItemChecked(defaultType);
                et_input.setHint("请输入您想要反馈的内容。" + "\n" + "问题、意见、想法和期望都可以。" + "\n" + getString(R.string.app_name) + "的点滴进步，感谢有您的参与！");
            }
            // The caller's remark is followed with no separator by
            // versionName|versionCode|model|release|widthxheight. For example, an empty remark
            // yields just those five pipe-joined fields.
            _param_remark = bd.getString("remark", "") + Common.thisVersionName() + "|" + Common.thisVersionCode() + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + getResources().getDisplayMetrics().widthPixels + "x" + getResources().getDisplayMetrics().heightPixels;
            isNeedJumpToFeedbackList = bd.getBoolean(jumpToFeedbackList, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on each resume but is guarded, so it occurs once; unregistering
        // only in onDestroy keeps upload results arriving while the fragment is paused.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        int _id = view.getId();
        if (_id == R.id.img_1) {
            // Only slot 1 asks for storage read permission before picking. Slots 2 and 3 are only
            // made visible after an earlier upload, by which time the permission has been granted.
            if (TextUtils.isEmpty(imgUrl1)) {
                ((CommLayoutActivityBase) requireActivity()).permission(PermissionHelper.STORAGE_READ, (requestCode, b) -> {
                    if (!b) {
                        PLToast.showAlert(mContext, "请提供存储权限哟");
                    } else {
                        captureWhichImageView = 1;
                        PickPicture.launch("image/*");
                    }
                });
            } else new PLDialogPhotoPreview(mContext, BaseAction.getOSSPath() + imgUrl1).show();
        } else if (_id == R.id.img_2) {
            if (TextUtils.isEmpty(imgUrl2)) {
                captureWhichImageView = 2;
                PickPicture.launch("image/*");
            } else new PLDialogPhotoPreview(mContext, BaseAction.getOSSPath() + imgUrl2).show();
        } else if (_id == R.id.img_3) {
            if (TextUtils.isEmpty(imgUrl3)) {
                captureWhichImageView = 3;
                PickPicture.launch("image/*");
            } else new PLDialogPhotoPreview(mContext, BaseAction.getOSSPath() + imgUrl3).show();
        } else if (_id == R.id.btn_img_1_del) {
            // Deleting slot 1 shifts any later pictures left. With one picture, slot 1 becomes the
            // add button and slot 2 is hidden; with two, slot 2's path moves to slot 1 and slot 3
            // is hidden.
            if (TextUtils.isEmpty(imgUrl3)) {
                if (TextUtils.isEmpty(imgUrl2)) {
                    imgUrl1 = null;
                    btn_img_1_del.setVisibility(View.GONE);
                    img_1.setImageResource(R.drawable.feedback_ic_addpic);
                    img_2.setVisibility(View.GONE);
                } else {
                    imgUrl1 = imgUrl2;
                    imgUrl2 = null;
                    btn_img_2_del.setVisibility(View.GONE);
                    img_2.setImageResource(R.drawable.feedback_ic_addpic);
                    img_3.setVisibility(View.GONE);
                    Glide.with(img_1.getContext())
                        .load(BaseAction.getOSSPath() + imgUrl1)
                        .dontAnimate().into(img_1);
                }
            } else {
                // With three pictures, slots 2 and 3 move to 1 and 2. Slot 3 stays visible as the
                // add button because slot 2 is now filled.
                imgUrl1 = imgUrl2;
                imgUrl2 = imgUrl3;
                imgUrl3 = null;
                btn_img_3_del.setVisibility(View.GONE);
                img_3.setImageResource(R.drawable.feedback_ic_addpic);
                Glide.with(img_1.getContext()).load(BaseAction.getOSSPath() + imgUrl1).dontAnimate().into(img_1);
                Glide.with(img_2.getContext()).load(BaseAction.getOSSPath() + imgUrl2).dontAnimate().into(img_2);
            }
        } else if (_id == R.id.btn_img_2_del) {
            // Same left shift as slot 1, applied from slot 2 onward, so no filled slot ever
            // follows an empty one.
            if (TextUtils.isEmpty(imgUrl3)) {
                imgUrl2 = null;
                btn_img_2_del.setVisibility(View.GONE);
                img_2.setImageResource(R.drawable.feedback_ic_addpic);
                img_3.setVisibility(View.GONE);
            } else {
                imgUrl2 = imgUrl3;
                imgUrl3 = null;
                btn_img_3_del.setVisibility(View.GONE);
                img_3.setImageResource(R.drawable.feedback_ic_addpic);
                Glide.with(img_2.getContext()).load(BaseAction.getOSSPath() + imgUrl2).dontAnimate().into(img_2);
            }
        } else if (_id == R.id.btn_img_3_del) {
            // Slot 3 stays visible here because slots 1 and 2 are still filled.
            imgUrl3 = null;
            btn_img_3_del.setVisibility(View.GONE);
            img_3.setImageResource(R.drawable.feedback_ic_addpic);
        } else if (_id == R.id.btn_send) {
            String selectedType = "";
            List<String> ls = mMultiLineRadioGroup.getCheckedValues();
            if (ls != null && ls.size() > 0) selectedType = ls.get(0);
            // Because of startsWith, a second send after "题目纠错|A" yields "题目纠错|B" rather than a
            // doubled prefix. With nothing checked, _param_type keeps its earlier value.
            if (!TextUtils.isEmpty(selectedType)) {
                // A general form takes the selected type. Error correction becomes
                // "题目纠错|<selected>". Each send takes the type selected at that time.
                if (TextUtils.isEmpty(_param_type) || !_param_type.startsWith(defaultType_correct)) _param_type = selectedType;
                else _param_type = defaultType_correct + "|" + selectedType;
            }

            Editable ed = et_input.getText();
            // Blank or whitespace-only text stops here, before the loading dialog or any request
            // starts.
            if (ed == null || TextUtils.isEmpty(ed.toString().trim())) {
                PLToast.showAlert(mContext, "请输入内容");
                return;
            }

            _param_input = ed.toString().trim();
            // This dialog is dismissed in onSuccess on both the success and the error branch of
            // the response.
            PLDialogLoadTxt.show(mContext, "提交中", true);
            request(API_SEND);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        NLog.d("info", "[" + this.getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        int _eventId = event.getEventId();

        // result of an image upload; data is the uploaded path, or null on failure
        if (_eventId == 1900) {
            PLDialogLoadTxt.dismiss(mContext);
            // On failure the thumbnail Glide already drew stays in the slot, but its imgUrl stays
            // empty, so tapping it picks a picture again.
            if (event.getData() == null) postRunnable(() -> Toast.makeText(mContext, "上传失败，请重试", Toast.LENGTH_SHORT).show());
            else if (TextUtils.isEmpty(imgUrl1)) {
                imgUrl1 = (String) event.getData();
                postRunnable(() -> {
                    // Revealing the next slot only after a successful upload is what limits
                    // picking to one slot at a time.
                    img_2.setVisibility(View.VISIBLE);
                    btn_img_1_del.setVisibility(View.VISIBLE);
                });
            } else if (TextUtils.isEmpty(imgUrl2)) {
                imgUrl2 = (String) event.getData();
                postRunnable(() -> {
                    img_3.setVisibility(View.VISIBLE);
                    btn_img_2_del.setVisibility(View.VISIBLE);
                });
            } else {
                imgUrl3 = (String) event.getData();
                postRunnable(() -> btn_img_3_del.setVisibility(View.VISIBLE));
            }
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode >= API_UPLOAD && requestCode <= (API_UPLOAD + 3)) {
            BaseAction.ossUploadOne(0, filePath_pic_compress_upload, "jk/feedback/" + UtilTime.now("yyyyMM") + "/", UtilTime.now("ddHHmmss") + "_" + Common.getRandom(4) + ".jpg");
        } else if (requestCode == API_SEND) {
            // Slots are contiguous, so the result has no leading separator; two pictures "a.jpg"
            // and "b.jpg" give "a.jpg|b.jpg". No pictures give "".
            String imgPaths = "";
            if (!TextUtils.isEmpty(imgUrl1)) imgPaths = imgUrl1;
            if (!TextUtils.isEmpty(imgUrl2)) imgPaths += "|" + imgUrl2;
            if (!TextUtils.isEmpty(imgUrl3)) imgPaths += "|" + imgUrl3;

            return ApiBase.addFeedback(0, _param_type, _param_input, imgPaths, _param_remark);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        if (requestCode == API_SEND) {
            BaseResponse response = (BaseResponse) obj;
            if (response.isSucc()) {
                // The sync event is broadcast before the dialog, so listeners can refresh while
                // the user reads it.
                DataSynEvent.send(140);
                PLDialogLoadTxt.dismiss(mContext);
                DialogSucc succ = new DialogSucc(mContext, "提交成功", "感谢您的反馈");
                // Whenever the success dialog is dismissed, the activity is finished, after first
                // opening the feedback list if the flag was set.
                succ.setOnDismissListener(dialogInterface -> {
                    if (isNeedJumpToFeedbackList)
                        CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_LIST, "常见问题");
                    requireActivity().finish();
                });
                succ.show();
            } else {
                PLDialogLoadTxt.dismiss(mContext);
                PLToast.showErr(mContext, response.getErrInfo());
            }
        }
        super.onSuccess(requestCode, obj);
    }

    @Override
    public void onFailure(int requestCode, int errorNo, Object obj) {
        super.onFailure(requestCode, errorNo, obj);
    }

    /**
     * Registered in onCreate because activity-result launchers must be registered before the
     * fragment is started.
     */
    private ActivityResultLauncher<String> PickPicture;
    /**
     * The slot whose tap last launched the picker. It is read both when showing the preview and
     * when building the upload request code.
     */
    private int captureWhichImageView;
    File filePath_pic_root;
    private File filePath_pic_pick_copy;
    private File filePath_pic_compress;
    /**
     * The one file that the next upload request sends. It is set either by the correction path or
     * by a successful compression.
     */
    private File filePath_pic_compress_upload;
    private String imgUrl1, imgUrl2, imgUrl3;
    private boolean isNeedJumpToFeedbackList;
    private String _param_remark, _param_type, _param_input;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null uri means the picker was cancelled. A uri whose local path cannot be resolved or
        // does not exist is ignored, with no dialog and no upload.
        PickPicture = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            if (uri == null) return;
            String fileAbsolutePath = UtilsUri.getFileAbsolutePath(mContext, uri);

            if (fileAbsolutePath != null && new File(fileAbsolutePath).exists()) {
                if (captureWhichImageView == 1)
                    Glide.with(img_1.getContext()).load(uri).dontAnimate().into(img_1);
                else if (captureWhichImageView == 2)
                    Glide.with(img_2.getContext()).load(uri).dontAnimate().into(img_2);
                else if (captureWhichImageView == 3)
                    Glide.with(img_3.getContext()).load(uri).dontAnimate().into(img_3);

                // The preview is loaded from the uri, while compression works on a sandbox copy,
                // so both the preview and the upload come from the same picture.
                compressPic(uri);
            }
        });
    }

    /**
     * Shows a loading dialog that is dismissed either by the event-1900 handler after upload or by
     * onError here.
     */
    private void compressPic(Uri data) {
        PLDialogLoadTxt.show(mContext);

        // A millisecond timestamp in the copy name keeps successive picks from overwriting each
        // other in pickCopy.
        File f = new File(filePath_pic_pick_copy, "pickpic_" + System.currentTimeMillis() + ".jpg");
        Common.copyUriToFile(data, f.getPath());
        NLog.d("info", "选择的图片路径：" + data.toString());
        NLog.d("info", "拷贝至沙盒中的路径：" + f.getPath());

        final String compBeforeImagePath = f.getPath();
        // Luban writes into the compress folder and leaves files under 500 KB as they are. The
        // filter decides which paths are compressed and excludes empty paths and .gif files.
        Luban.with(getContext())
            .load(compBeforeImagePath)
            .setTargetDir(filePath_pic_compress.getPath())
            .ignoreBy(500)
            .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
            .setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {
                    NLog.d("info", "---->开始压缩：" + compBeforeImagePath);
                }

                @Override
                public void onSuccess(File file) {
                    NLog.d("info", "---->压缩成功：" + file.getPath());
                    filePath_pic_compress_upload = file;
                    // For example, a picture picked for slot 3 issues request 283, which
                    // doInBackground still treats as an upload.
                    request(API_UPLOAD + captureWhichImageView);
                }

                @Override
                public void onError(Throwable e) {
                    NLog.e("info", "---->压缩出错：" + e.getLocalizedMessage());
                    PLDialogLoadTxt.dismiss(mContext);
                    // The loading dialog is dismissed here because no upload, and so no event-1900
                    // result, will follow.
                    PLToast.showAlert(mContext, "请重新选择图片");
                }
            }).launch();
    }
}
