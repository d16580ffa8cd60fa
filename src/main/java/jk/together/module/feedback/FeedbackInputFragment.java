/*
 * Builds and submits one feedback entry: a category from a multi-line radio group, typed text, and
 * up to three pictures. Each picked picture is shown at once, copied from its content Uri into app
 * storage, compressed with Luban and uploaded by a background request whose code carries the slot
 * number. A 1900 event carrying the uploaded path then fills the first empty imgUrl field. The
 * three imgUrl fields stay packed from slot 1 upward, and the delete buttons shift later pictures
 * down. Sending joins the paths with "|" and posts them with type, text and a remark built from
 * the arguments and device details. On success it broadcasts event 140 and closes the activity
 * once the success dialog is dismissed.
 */
package jk.together.module.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;

import com.bumptech.glide.Glide;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.PermissionHelper;
import com.jk.module.library.common.utils.UtilPicture;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.common.view.MultiLineRadioGroup;
import com.jk.module.library.common.view.RoundedImageView;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.BaseResponse;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLDialogPhotoPreview;
import com.welrotro.pldialog.PLDialogTipsSucc;

import java.io.File;
import java.util.List;

import jk.together.R;
import jk.together.module.main.CommLayoutActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class FeedbackInputFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Base code for the gallery picker. The slot number 1 to 3 is added to it, so codes 181 to 183
     * map back to img_1 to img_3 in onActivityResult.
     */
    private final int REQ_PICK_PICTURE = 180;
    /**
     * Base code for uploads, with the slot number added (281 to 283); doInBackground accepts the
     * whole range 280 to 283.
     */
    private final int API_UPLOAD = 280;
    private final int API_SEND = 380;
    private MultiLineRadioGroup mMultiLineRadioGroup;
    private AppCompatEditText et_input;
    private RoundedImageView img_1;
    private RoundedImageView img_2;
    private RoundedImageView img_3;
    private AppCompatImageButton btn_img_1_del;
    private AppCompatImageButton btn_img_2_del;
    private AppCompatImageButton btn_img_3_del;

    /**
     * App-specific external Pictures folder; the pick-copy and compress folders are created inside
     * it in onViewCreated.
     */
    File filePath_pic_root;
    private File filePath_pic_pick_copy;
    private File filePath_pic_compress;
    /**
     * File that the next upload request sends. It is either the Luban output, or an answer-sheet
     * file from the arguments sent as it is, without compression.
     */
    private File filePath_pic_compress_upload;

    /**
     * Object paths returned by uploads, prefixed with BaseAction.getOSSPath() for display. The
     * event handler fills them in the order 1, 2, 3 and the delete buttons shift them down, so a
     * set imgUrl2 means imgUrl1 is set too.
     */
    private String imgUrl1, imgUrl2, imgUrl3;
    /**
     * _param_type keeps its last value, null at first, when no category is checked at send time.
     */
    private String _param_type, _param_input, _param_remark;

    public FeedbackInputFragment() {
        // Required empty public constructor
    }

    /**
     * The remark passes through Common.doNullStr before it is stored as the prefix for the remark
     * sent later.
     */
    public static FeedbackInputFragment newInstance(String type, String remark) {
        FeedbackInputFragment fragment = new FeedbackInputFragment();
        Bundle args = new Bundle();
        args.putString("defaultType", type);
        args.putString("remark", Common.doNullStr(remark));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pre-checks the error-report category and passes an existing picture, which onViewCreated
     * shows and uploads into slot 1 right away.
     */
    public static FeedbackInputFragment newInstanceCorrect(String answerSheetPath, String remark) {
        FeedbackInputFragment fragment = new FeedbackInputFragment();
        Bundle args = new Bundle();
        args.putString("defaultType", "题目纠错");
        args.putString("remark", Common.doNullStr(remark));
        args.putString("picFilePath", answerSheetPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedback_fragment_input, container, false);
        mMultiLineRadioGroup = view.findViewById(R.id.mMultiLineRadioGroup);
        et_input = view.findViewById(R.id.et_input);
        img_1 = view.findViewById(R.id.img_1);
        img_2 = view.findViewById(R.id.img_2);
        img_3 = view.findViewById(R.id.img_3);
        btn_img_1_del = view.findViewById(R.id.btn_img_1_del);
        btn_img_2_del = view.findViewById(R.id.btn_img_2_del);
        btn_img_3_del = view.findViewById(R.id.btn_img_3_del);

        img_1.setOnClickListener(this);
        img_2.setOnClickListener(this);
        img_3.setOnClickListener(this);
        btn_img_1_del.setOnClickListener(this);
        btn_img_2_del.setOnClickListener(this);
        btn_img_3_del.setOnClickListener(this);
        view.findViewById(R.id.btn_send).setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mkdir creates only the last folder level, so the two subfolders depend on this root
        // folder already existing.
        filePath_pic_root = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        filePath_pic_pick_copy = new File(filePath_pic_root, "pickCopy/");
        filePath_pic_compress = new File(filePath_pic_root, "compress/");
        if (!filePath_pic_pick_copy.exists()) filePath_pic_pick_copy.mkdir();
        if (!filePath_pic_compress.exists()) filePath_pic_compress.mkdir();

        Bundle args = getArguments();
        if (args != null) {
            String defType = args.getString("defaultType");
            mMultiLineRadioGroup.setItemChecked(defType);

            _param_remark = args.getString("remark", "");
            // Appends a fixed segment, then the device model, Android release and screen size in
            // pixels, separated by "|". For example, on a 1080x2340 screen it ends in
            // "|MODEL|13|1080x2340".
            _param_remark += "1.7.1|111251|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + getResources().getDisplayMetrics().widthPixels + "x" + getResources().getDisplayMetrics().heightPixels;

            String picFilePath = args.getString("picFilePath");
            if (!TextUtils.isEmpty(picFilePath)) {
                Glide.with(img_1.getContext())
                        .load(picFilePath)
                        .dontAnimate()
                        .into(img_1);
                // The given file goes to the upload unchanged and skips compressPic. Code 281
                // stands for slot 1, and the later 1900 event puts the path into imgUrl1 if that
                // slot is empty.
                filePath_pic_compress_upload = new File(picFilePath);

                request(API_UPLOAD + 1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on resume and removal only in onDestroy, so upload events still
        // arrive while the fragment is paused. The check avoids the error EventBus raises when an
        // object is registered twice.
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
        if (id == R.id.img_1) {
            // An empty slot opens the picker, while a filled slot previews its uploaded image from
            // the full remote address.
            if (TextUtils.isEmpty(imgUrl1)) {
                ((CommLayoutActivity) requireActivity()).permission(PermissionHelper.STORAGE, (requestCode, granted) -> {
                    if (!granted) {
                        UtilToast.showErr("请提供存储权限哟");
                        return;
                    }
                    startActivityForResult(UtilPicture.PickPhoto(), REQ_PICK_PICTURE + 1);
                });
            } else {
                new PLDialogPhotoPreview(mContext, BaseAction.getOSSPath() + imgUrl1).show();
            }
        } else if (id == R.id.img_2) {
            if (TextUtils.isEmpty(imgUrl2)) {
                startActivityForResult(UtilPicture.PickPhoto(), REQ_PICK_PICTURE + 2);
            } else {
                new PLDialogPhotoPreview(mContext, BaseAction.getOSSPath() + imgUrl2).show();
            }
        } else if (id == R.id.img_3) {
            if (TextUtils.isEmpty(imgUrl3)) {
                startActivityForResult(UtilPicture.PickPhoto(), REQ_PICK_PICTURE + 3);
            } else {
                new PLDialogPhotoPreview(mContext, BaseAction.getOSSPath() + imgUrl3).show();
            }
        } else if (id == R.id.btn_img_1_del) {
            // Deleting slot 1 shifts any later pictures down so the slots stay packed. The emptied
            // last slot shows the add icon, and the slot after it is hidden.
            if (TextUtils.isEmpty(imgUrl3)) {
                if (TextUtils.isEmpty(imgUrl2)) {
                    // Single picture: slot 1 goes back to the add icon and slot 2 is hidden again.
                    imgUrl1 = null;
                    btn_img_1_del.setVisibility(View.GONE);
                    img_1.setImageResource(R.drawable.feedback_ic_addpic);
                    img_2.setVisibility(View.GONE);
                } else {
                    // Two pictures: slot 2 moves into slot 1, slot 2 becomes the add button, and
                    // slot 3 is hidden.
                    imgUrl1 = imgUrl2;
                    imgUrl2 = null;
                    btn_img_2_del.setVisibility(View.GONE);
                    img_2.setImageResource(R.drawable.feedback_ic_addpic);
                    img_3.setVisibility(View.GONE);

                    Glide.with(img_1.getContext())
                            .load(BaseAction.getOSSPath() + imgUrl1)
                            .dontAnimate()
                            .into(img_1);
                }
            } else {
                // Three pictures: slot 2 moves to 1 and slot 3 moves to 2. Slot 3 is cleared but
                // stays visible as the add button.
                imgUrl1 = imgUrl2;
                imgUrl2 = imgUrl3;
                imgUrl3 = null;
                btn_img_3_del.setVisibility(View.GONE);
                img_3.setImageResource(R.drawable.feedback_ic_addpic);

                Glide.with(img_1.getContext())
                        .load(BaseAction.getOSSPath() + imgUrl1)
                        .dontAnimate()
                        .into(img_1);
                Glide.with(img_2.getContext())
                        .load(BaseAction.getOSSPath() + imgUrl2)
                        .dontAnimate()
                        .into(img_2);
            }
        } else if (id == R.id.btn_img_2_del) {
            // Same shifting as slot 1: a picture in slot 3 moves down, otherwise slot 2 becomes
            // the add button and slot 3 is hidden.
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

                Glide.with(img_2.getContext())
                        .load(BaseAction.getOSSPath() + imgUrl2)
                        .dontAnimate()
                        .into(img_2);
            }
        } else if (id == R.id.btn_img_3_del) {
            // Slot 3 is the last slot, so nothing shifts; it stays visible as the add button.
            imgUrl3 = null;
            btn_img_3_del.setVisibility(View.GONE);
            img_3.setImageResource(R.drawable.feedback_ic_addpic);
        } else if (id == R.id.btn_send) {
            List<String> values = mMultiLineRadioGroup.getCheckedValues();
            // With no checked category, the earlier _param_type is sent.
            if (values != null && values.size() > 0) {
                _param_type = values.get(0);
            }
            _param_input = et_input.getText().toString().trim();
            if (TextUtils.isEmpty(_param_input)) {
                UtilToast.showAlert("请输入内容");
                return;
            }

            // The loading dialog is closed in onSuccess for API_SEND.
            PLDialogLoadTxt.show(mContext, "提交中", true);
            request(API_SEND);
        }
    }

    //订阅事件
    @Subscribe(threadMode = ThreadMode.POSTING)//设置订阅方法的回调线程
    public void onMessageEventPosting(final BaseDataSynEvent event) {
        NLog.d("info", "[" + this.getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        // 1900：图片上传完成
        if (event.getEventId() == 1900) {
            // Any 1900 event closes the loading dialog that compressPic opened, whether the upload
            // succeeded or failed.
            PLDialogLoadTxt.dismiss(mContext);
            if (event.getData() == null) {
                // POSTING delivers on the thread that posted the event, so every view change here
                // goes through postRunnable.
                postRunnable(() -> Toast.makeText(mContext, "上传失败，请重试", Toast.LENGTH_SHORT).show());
            } else {
                // The path goes into the first empty slot, not the slot from the request code.
                // Each fill reveals the next slot and the delete button of the slot just filled;
                // for example, with imgUrl1 set, the path fills imgUrl2 and img_3 appears.
                if (TextUtils.isEmpty(imgUrl1)) {
                    imgUrl1 = (String) event.getData();

                    postRunnable(() -> {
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
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Accepts codes 180 to 183 with RESULT_OK only. Subtracting the base gives the slot, so
        // 182 gives 2.
        if (requestCode >= REQ_PICK_PICTURE && requestCode <= REQ_PICK_PICTURE + 3 && resultCode == Activity.RESULT_OK) {
            if (data == null) return;
            Uri photoUri = data.getData();
            if (photoUri == null) return;
            // The preview is shown before compression and upload, so a failed upload leaves the
            // local image showing while the slot's imgUrl stays empty.
            int targetIndex = requestCode - REQ_PICK_PICTURE;
            if (targetIndex == 1) {
                Glide.with(img_1.getContext())
                        .load(photoUri)
                        .dontAnimate()
                        .into(img_1);
            } else if (targetIndex == 2) {
                Glide.with(img_2.getContext())
                        .load(photoUri)
                        .dontAnimate()
                        .into(img_2);
            } else if (targetIndex == 3) {
                Glide.with(img_3.getContext())
                        .load(photoUri)
                        .dontAnimate()
                        .into(img_3);
            }

            //压缩图片
            compressPic(targetIndex, photoUri);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Every upload code sends the same filePath_pic_compress_upload, so it has to be set just
        // before the request is made. The key is jk/feedback/ plus a year-month folder, and the
        // name is day-hour-minute-second, "_", a random part from Common.getRandom(4), and ".jpg".
        // This branch returns nothing of its own and falls through to super.doInBackground.
        if (requestCode >= API_UPLOAD && requestCode <= API_UPLOAD + 3) {
            BaseAction.ossUploadOne(0,
                    filePath_pic_compress_upload,
                    "jk/feedback/" + UtilTime.now("yyyyMM") + "/",
                    UtilTime.now("ddHHmmss") + "_" + Common.getRandom(4) + ".jpg");
        } else if (requestCode == API_SEND) {
            // Joins the paths in slot order, for example "a.jpg" and "b.jpg" become "a.jpg|b.jpg";
            // with no pictures it sends "".
            String _param_image = "";
            if (!TextUtils.isEmpty(imgUrl1)) {
                _param_image += imgUrl1;
            }
            if (!TextUtils.isEmpty(imgUrl2)) {
                _param_image += "|" + imgUrl2;
            }
            if (!TextUtils.isEmpty(imgUrl3)) {
                _param_image += "|" + imgUrl3;
            }
            return ApiBase.addFeedback(0, _param_type, _param_input, _param_image, _param_remark);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Results for other request codes go only to super.onSuccess.
        if (requestCode == API_SEND) {
            BaseResponse baseResponse = (BaseResponse) result;
            if (baseResponse.isSucc()) {
                //通知反馈列表刷新
                EventBus.getDefault().post(new BaseDataSynEvent(140, null));
                PLDialogLoadTxt.dismiss(mContext);
                PLDialogTipsSucc dialog = new PLDialogTipsSucc(mContext, "提交成功", "感谢您的反馈");
                // The activity finishes only after the success dialog is dismissed.
                dialog.setOnDismissListener((dialog1) -> requireActivity().finish());
                dialog.show();
            } else {
                PLDialogLoadTxt.dismiss(mContext);
                UtilToast.showErr(baseResponse.getErrInfo());
            }
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object errorMessage) {
        super.onFailure(requestCode, errorCode, errorMessage);
    }

    /*压缩图片*/
    private void compressPic(int targetIndex, Uri uri) {
        // Dismissed later by the 1900 event handler, or by onError below.
        PLDialogLoadTxt.show(mContext);
        // The picked Uri is copied into app storage first, so Luban can read it from a file path.
        // The millisecond timestamp keeps each copy's name distinct.
        File outFile_copy = new File(filePath_pic_pick_copy, "pickpic_" + System.currentTimeMillis() + ".jpg");
        Common.copyUriToFile(uri, outFile_copy.getPath());
        NLog.d("info", "选择的图片路径：" + uri.toString());
        NLog.d("info", "拷贝至沙盒中的路径：" + outFile_copy.getPath());


        final String compBeforeImagePath = outFile_copy.getPath();//压缩之前的图片路径

        // ignoreBy(500) makes Luban skip compressing images under about 500 KB. The filter leaves
        // empty paths and GIFs out of compression.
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

                        // Stores the result for doInBackground, then uploads with the code for
                        // this slot, for example 282 for slot 2.
                        filePath_pic_compress_upload = file;
                        request(API_UPLOAD + targetIndex);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        NLog.e("info", "---->压缩出错：" + e.getLocalizedMessage());
                        // The picked preview stays on screen while the slot's path stays empty, so
                        // the user is asked to pick again.
                        PLDialogLoadTxt.dismiss(mContext);
                        UtilToast.showAlert("请重新选择图片");
                    }
                }).launch();//启动压缩
    }
}
