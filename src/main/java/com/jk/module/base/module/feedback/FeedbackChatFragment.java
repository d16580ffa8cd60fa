/*
 * Shows one feedback thread as a chat and lets the user add text or picture replies to it. The
 * thread record is read from the user cache under the key given to newInstance and shown as the
 * first bubble. Its history is then requested and appended; a closed thread also gets a closing
 * notice and loses its reply bar. Each server call goes through request with an integer code:
 * doInBackground picks the API call by that code, and onSuccess or onFailure handle the result by
 * the same code, with _param_input and _param_img_url carrying values between those steps. A
 * picture is picked, copied into app storage, compressed, shown locally and uploaded; its URL
 * arrives over EventBus and is then sent as a reply, so the bus subscription made in onResume must
 * be active for that flow to finish.
 */
package com.jk.module.base.module.feedback;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.base.R;
import com.jk.module.base.module.feedback.adapter.AdapterChat;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.PermissionHelper;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.utils.UtilsUri;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.BaseResponse;
import com.jk.module.library.http.response.GetFeedbackListResponse;
import com.jk.module.library.model.BeanAppFeedback;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLToast;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class FeedbackChatFragment extends BaseFragment {
    public static final String TAG = FeedbackChatFragment.class.getSimpleName();
    private View layout_reply;
    private RecyclerView rv_message;
    private AppCompatEditText editInput;
    private AppCompatButton btnSend;
    private AdapterChat mAdapterChat;
    /**
     * Thread shown by this screen, loaded in onViewCreated; its id is sent with every history and
     * reply request.
     */
    private BeanAppFeedback mAppFeedback;
    // 是否已添加"已收到"提示消息
    private boolean isAddNotify;
    private File filePath_pic_pick_copy;//选择图片拷贝存放地址
    private File filePath_pic_compress;//压缩后的图片存放地址
    /**
     * Set in the compression callback just before request(API_UPLOAD), and read by doInBackground
     * when the upload runs.
     */
    private File filePath_pic_compress_upload;//压缩后的图片文件路径-需要上传服务器的绝对路径
    // 选择图片
    private ActivityResultLauncher<String> PickPicture;
    /**
     * Request codes here and below are matched by doInBackground and onSuccess, so each code must
     * differ from the others.
     */
    private final int API_UPLOAD = 280;

    /**
     * The key names an entry in ACache's user cache that holds the BeanAppFeedback to show;
     * onViewCreated reads it.
     */
    public static FeedbackChatFragment newInstance(String cacheKey) {
        FeedbackChatFragment fragment = new FeedbackChatFragment();
        Bundle args = new Bundle();
        args.putString("cacheKey", cacheKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate because activity-result launchers must be registered before the
        // fragment is started. GetContent returns the chosen content Uri, or null when the user
        // backs out.
        PickPicture = registerForActivityResult(new ActivityResultContracts.GetContent(), result -> {
            if (result == null) {
                return;
            }
            String imgPath = UtilsUri.getFileAbsolutePath(mContext, result);
            // The path lookup only gates the flow; compressPic copies from the Uri itself, not
            // from this path.
            if (imgPath != null && new File(imgPath).exists()) {
                compressPic(result);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.feedback_chat, container, false);
        layout_reply = mView.findViewById(R.id.layout_reply);
        rv_message = mView.findViewById(R.id.rv_message);
        editInput = mView.findViewById(R.id.edit_input);
        btnSend = mView.findViewById(R.id.btn_send);
        // Read-storage permission is asked through the host activity, so this fragment only works
        // inside a CommLayoutActivityBase.
        mView.findViewById(R.id.btn_send_pic).setOnClickListener(v -> ((CommLayoutActivityBase) requireActivity()).permission(PermissionHelper.STORAGE_READ, (r, b) -> {
            if (!b) {
                PLToast.showErr(mContext, "请提供存储权限哟");
                return;
            }
            // The MIME filter limits the picker to images; the result comes back to the launcher
            // registered in onCreate.
            PickPicture.launch("image/*");
        }));

        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            String cacheKey = getArguments().getString("cacheKey");
            mAppFeedback = (BeanAppFeedback) ACache.getInstanceUser().getAsObject(cacheKey);
        }
        // 文件拷贝路径
        File file = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        filePath_pic_pick_copy = new File(file, "pickCopy/");//选择的图片拷贝路径
        filePath_pic_compress = new File(file, "compress/");//压缩后的图片路径
        // Both folders live under the app's external pictures directory and are created here so
        // the copy and the compressor have a target.
        if (!filePath_pic_pick_copy.exists()) {
            filePath_pic_pick_copy.mkdir();
        }
        if (!filePath_pic_compress.exists()) {
            filePath_pic_compress.mkdir();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps the newest messages at the bottom, next to the input bar.
        linearLayoutManager.setStackFromEnd(true);
        mAdapterChat = new AdapterChat(getActivity());
        rv_message.setLayoutManager(linearLayoutManager);
        rv_message.setAdapter(mAdapterChat);
        // The thread's own record is the first bubble; history items are appended after it.
        mAdapterChat.add(mAppFeedback);
        editInput.setFocusable(true);
        editInput.requestFocus();
        editInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Editable edt = editInput.getText();
                // The color test uses the untrimmed text, so a whitespace-only entry shows the
                // active style, while the click handler still rejects it after trimming.
                if (edt != null && (!TextUtils.isEmpty(edt.toString()))) {
                    btnSend.setTextColor(getResources().getColor(R.color.white_to_press, null));
                    btnSend.setBackgroundResource(R.drawable.btn_r4_weixin);
                } else {
                    btnSend.setTextColor(getResources().getColor(R.color.colorGray, null));
                    btnSend.setBackgroundResource(R.drawable.btn_r4_grey);
                }
            }
        });
        btnSend.setOnClickListener(v -> {
            // 文本发送
            Editable edt = editInput.getText();
            if (edt == null || TextUtils.isEmpty(edt.toString().trim())) {
                Common.shakeView(editInput);
                PLToast.show(mContext, "请输入再提交");
                return;
            }
            // Stored in a field before request is called, because doInBackground reads the text
            // from _param_input.
            _param_input = edt.toString().trim();
            // 请求服务器
            request(_api_add_feedback_txt);
            editInput.setText("");
            // 更新本地UI
            mAdapterChat.add(new BeanAppFeedback(_param_input, mAppFeedback.getId_()));
            rv_message.smoothScrollToPosition(mAdapterChat.getItemCount() - 1);
        });
        // 请求服务器
        request(_api_get_feedback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check avoids registering twice when the fragment resumes again, since EventBus
        // rejects a duplicate registration. The subscription is kept while paused and only dropped
        // in onDestroy.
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
    public Object doInBackground(int what, String url) throws HttpException {
        // Runs for whatever code was passed to request; the three reply and history calls return
        // their response for onSuccess.
        if (what == _api_get_feedback) {
            return ApiBase.getFeedback(mAppFeedback.getId_());
        } else if (what == _api_add_feedback_txt) {
            return ApiBase.replyFeedback(mAppFeedback.getId_(), _param_input, "");
        } else if (what == _api_add_feedback_pic) {
            return ApiBase.replyFeedback(mAppFeedback.getId_(), "", _param_img_url);
        } else if (what == API_UPLOAD) {
            // 上传结果通过EventBus回调
            String basePath = "jk/feedback/";
            // Uploads are grouped in a folder per month, for example jk/feedback/ followed by the
            // yyyyMM of now.
            String path = basePath + UtilTime.now("yyyyMM") + "/";
            // The name is day, hour, minute and second plus the result of Common.getRandom(4), so
            // two uploads in the same second can still differ.
            String fileName = UtilTime.now("ddHHmmss") + "_" + Common.getRandom(4) + ".jpg";
            // The upload's outcome is not returned here; it is delivered as a BaseDataSynEvent to
            // onMessageEventPosting.
            BaseAction.ossUploadOne(0, filePath_pic_compress_upload, path, fileName);
        }
        // The upload code and any unknown code fall through to the base class result.
        return super.doInBackground(what, url);
    }

    private final int _api_get_feedback = 18;
    private final int _api_add_feedback_txt = 19;
    private final int _api_add_feedback_pic = 20;
    /**
     * Text of the pending text reply, set by the send button; _param_img_url holds the uploaded
     * image URL for the pending picture reply.
     */
    private String _param_input;
    private String _param_img_url;

    @Override
    public void onSuccess(int what, Object obj) {
        if (what == _api_get_feedback) {
            // The input is enabled here when the history request succeeds, and in onFailure when
            // it fails.
            editInput.setEnabled(true);
            GetFeedbackListResponse response = (GetFeedbackListResponse) obj;
            // A null data list is treated as empty, so a closed thread with no replies still shows
            // the closing notice.
            if (response.isSucc()) {
                ArrayList<BeanAppFeedback> replyList = response.getData();
                if (replyList == null) {
                    replyList = new ArrayList<>();
                }
                // An empty history of an open thread adds nothing.
                if (replyList.size() > 0 || mAppFeedback.getStatus_() == -1) {
                    // Status -1 marks a closed thread: the reply bar is hidden and the closing
                    // notice is appended after the history.
                    int status = mAppFeedback.getStatus_();
                    if (status == -1) {
                        layout_reply.setVisibility(View.GONE);
                        replyList.add(new BeanAppFeedback("非常感谢您的反馈，本帖已关闭，如仍有疑问，可重新提交反馈，感谢您的支持！"));
                    }
                    mAdapterChat.addAll(replyList);
                    rv_message.smoothScrollToPosition(mAdapterChat.getItemCount() - 1);
                }
            }
        } else if (what == _api_add_feedback_txt) {
            // 此处不用刷新列表
            BaseResponse response = (BaseResponse) obj;
            if (response.isSucc()) {
                if (!isAddNotify) {
                    mAdapterChat.add(new BeanAppFeedback("已收到，客服24小时内回复"));
                    isAddNotify = true;
                }
                rv_message.smoothScrollToPosition(mAdapterChat.getItemCount() - 1);
            } else {
                // On failure the bubble already added by the send button stays in the list; only
                // the alert reports the error.
                PLToast.showAlert(mContext, "发送失败：" + response.getErrInfo());
            }
        } else if (what == _api_add_feedback_pic) {
            BaseResponse response = (BaseResponse) obj;
            if (response.isSucc()) {
                if (!isAddNotify) {
                    mAdapterChat.add(new BeanAppFeedback("已收到，客服24小时内回复"));
                    isAddNotify = true;
                }
                rv_message.smoothScrollToPosition(mAdapterChat.getItemCount() - 1);
            } else {
                PLToast.showAlert(mContext, "发送失败：" + response.getErrInfo());
            }
        }
        // Every code, handled here or not, is passed on to the base handling.
        super.onSuccess(what, obj);
    }

    @Override
    public void onFailure(int what, int httpError, Object errMsg) {
        // A failure while loading the history still enables the input of an open thread (status
        // -1 marks a closed one); every request falls back to the base handling.
        if (what == _api_get_feedback && mAppFeedback.getStatus_() != -1) {
            editInput.setEnabled(true);
        }
        super.onFailure(what, httpError, errMsg);
    }

    /**
     * 拷贝所选图片到沙盒并压缩，压缩成功后上传
     */
    private void compressPic(Uri imgUri) {
        // The loading dialog stays up through copy, compression and upload; it is dismissed in the
        // compression error path or when the upload event arrives.
        PLDialogLoadTxt.show(mContext, "发送中...", false);
        // A timestamped name in the app folder keeps each picked picture as its own file, so a new
        // pick never overwrites one still being compressed.
        File picForCompressBefore = new File(filePath_pic_pick_copy, "pickpic_" + System.currentTimeMillis() + ".jpg");
        // 文件拷贝
        Common.copyUriToFile(imgUri, picForCompressBefore.getPath());
        NLog.d("info", "选择的图片路径：" + imgUri.toString());
        NLog.d("info", "拷贝至沙盒中的路径：" + picForCompressBefore.getPath());
        //压缩前的图片路径
        String compBeforeImagePath = picForCompressBefore.getPath();
        // Luban writes the compressed file into the compress folder; ignoreBy(500) leaves images
        // under 500 KB uncompressed, and the filter skips empty paths and GIFs.
        Luban.with(getContext())
                .load(compBeforeImagePath)
                .setTargetDir(filePath_pic_compress.getPath())
                .ignoreBy(500)/* 忽略不压缩图片的大小*/
                .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        NLog.d("info", "---->开始压缩：" + compBeforeImagePath);
                    }

                    @Override
                    public void onSuccess(File file) {
                        NLog.d("info", "---->压缩成功：" + file.getPath());
                        // The local file is shown at once, before the upload finishes.
                        mAdapterChat.add(new BeanAppFeedback(mAppFeedback.getId_(), file.getPath()));
                        rv_message.smoothScrollToPosition(mAdapterChat.getItemCount() - 1);
                        filePath_pic_compress_upload = file;
                        request(API_UPLOAD);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error nothing is uploaded, so the dialog is closed here and the user
                        // is asked to pick again.
                        NLog.e("info", "---->压缩出错：" + e.getLocalizedMessage());
                        PLDialogLoadTxt.dismiss(mContext);
                        PLToast.showAlert(mContext, "请重新选择图片");
                    }
                }).launch();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent dataEvent) {
        NLog.d("info", "[" + getClass().getSimpleName() + "][EventBUS]--->" + dataEvent.getEventId());
        // Only upload events with id 1900 are handled; all others are just logged.
        if (dataEvent.getEventId() == 1900) {
            PLDialogLoadTxt.dismiss(mContext);
            // Null data means the upload failed. POSTING delivers on the posting thread, so the
            // toast is handed to postRunnable.
            if (dataEvent.getData() == null) {
                // 上传失败
                postRunnable(() -> Toast.makeText(mContext, "上传失败，请重试", Toast.LENGTH_SHORT).show());
            } else {
                // The event data is the uploaded image's URL, which becomes the image parameter of
                // the picture reply.
                _param_img_url = (String) dataEvent.getData();
                request(_api_add_feedback_pic);
            }
        }
    }
}
