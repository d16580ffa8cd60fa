/*
 * Runs one feedback thread as a chat screen: it loads the thread object from the user cache, shows
 * it with its server-side reply history, and lets the user send text or a picture. Text goes
 * straight to the reply API. A picture is copied into app storage, compressed, shown locally,
 * uploaded, and then sent as a reply once a bus event delivers its URL. Every request is a tag
 * passed to request(), handled in doInBackground and finished in onSuccess or onFailure. The
 * thread object must be loaded before any request runs, because its id keys each call.
 */
package jk.together.module.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.PermissionHelper;
import com.jk.module.library.common.utils.UtilPicture;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.BaseResponse;
import com.jk.module.library.http.response.GetFeedbackListResponse;
import com.jk.module.library.model.BeanAppFeedback;
import com.welrotro.pldialog.PLDialogLoadTxt;

import java.io.File;
import java.util.ArrayList;

import jk.together.R;
import jk.together.module.feedback.adapter.AdapterChat;
import jk.together.module.main.CommLayoutActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class FeedbackChatFragment extends BaseFragment {
    
    /**
     * Request tags routed through request() to doInBackground and onSuccess; REQ_PICK_PICTURE is
     * instead the activity request code matched in onActivityResult.
     */
    private final int _api_get_feedback=0x12;
    private final int _api_add_feedback_txt=0x13;
    private final int _api_add_feedback_pic=0x14;
    private final int REQ_PICK_PICTURE = 0xb4;
    private final int API_UPLOAD = 280;
    
    private AdapterChat mAdapterChat;
    private RecyclerView rv_message;
    private AppCompatEditText editInput;
    private Button btnSend;
    
    /**
     * Sandbox folders under the app's external pictures directory; the upload field holds the
     * compressed file between compression and the upload request.
     */
    private File filePath_pic_compress;
    private File filePath_pic_pick_copy;
    private File filePath_pic_compress_upload;
    
    private View layout_reply;
    
    /**
     * Held in fields because doInBackground reads them later, when the request runs, not at the
     * moment they are set.
     */
    private String _param_input;
    
    private String _param_img_url;
    
    // 保存当前对象
    private BeanAppFeedback mAppFeedback;
    // 记录是否添加过收到提示
    private boolean isAddNotify;
    
    /**
     * The caller must have stored a BeanAppFeedback in the user ACache under this key; only the
     * key travels in the arguments.
     */
    public static FeedbackChatFragment newInstance(String cacheKey) {
        FeedbackChatFragment fragment = new FeedbackChatFragment();
        Bundle args = new Bundle();
        args.putString("cacheKey", cacheKey);
        fragment.setArguments(args);
        return fragment;
    }
    
    
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.feedback_chat, container, false);
        
        layout_reply = view.findViewById(R.id.layout_reply);
        
        rv_message = view.findViewById(R.id.rv_message);
        editInput = view.findViewById(R.id.edit_input);
        btnSend = view.findViewById(R.id.btn_send);
        
        // Storage permission is asked each time; on refusal a toast is shown and the picker never
        // opens.
        view.findViewById(R.id.btn_send_pic).setOnClickListener(v -> {
            
            ((CommLayoutActivity) requireActivity()).permission(PermissionHelper.STORAGE, (requestCode, isAllGranted) -> {
                if (!isAllGranted) {
                    UtilToast.showErr("请提供存储权限哟");
                    return;
                }
                startActivityForResult(UtilPicture.PickPhoto(), REQ_PICK_PICTURE);
            });

        });
        return view;
    }
    
    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);
        
        // #################### 获取传入的参数
        if (getArguments() != null) {
            String cacheKey = getArguments().getString("cacheKey");
            mAppFeedback = (BeanAppFeedback) ACache.getInstanceUser().getAsObject(cacheKey);
        }
        
        // mkdir makes only the last folder level, so this relies on getExternalFilesDir having
        // created the pictures directory.
        File file_pic_store = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        filePath_pic_pick_copy = new File(file_pic_store, "pickCopy/");
        filePath_pic_compress = new File(file_pic_store, "compress/");
        
        if (!filePath_pic_pick_copy.exists()) {
            filePath_pic_pick_copy.mkdir();
        }
        if (!filePath_pic_compress.exists()) {
            filePath_pic_compress.mkdir();
        }
        
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps short conversations pinned to the bottom, as a chat view
        // does.
        layoutManager.setStackFromEnd(true);
        
        mAdapterChat = new AdapterChat(getActivity());
        rv_message.setLayoutManager(layoutManager);
        rv_message.setAdapter(mAdapterChat);
        
        // The opening post is shown first; server replies are appended after it in onSuccess.
        mAdapterChat.add(mAppFeedback);
        
        editInput.setFocusable(true);
        editInput.requestFocus();
        
        editInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(
                    CharSequence s,
                    int start,
                    int count,
                    int after
            ) {
            
            }
            
            @Override
            public void onTextChanged(
                    CharSequence s,
                    int start,
                    int before,
                    int count
            ) {
            
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                String input = editInput.getText().toString().trim();
                
                if (!TextUtils.isEmpty(input)) {
                    btnSend.setTextColor(getResources().getColor(R.color.white_to_press));
                    btnSend.setBackgroundResource(R.drawable.btn_r4_weixin);
                } else {
                    btnSend.setTextColor(getResources().getColor(R.color.colorGray));
                    btnSend.setBackgroundResource(R.drawable.btn_r4_grey);
                }
                
            }
        });
        
        // The bubble is added locally right after the request is queued, without waiting for the
        // server, so a failed send still shows the message and only a toast reports the error.
        btnSend.setOnClickListener(v -> {
            String input = editInput.getText().toString().trim();
            
            if (TextUtils.isEmpty(input)) {
                Common.shakeView(editInput);
                UtilToast.show("请输入再提交");
                return;
            }
            _param_input = input;
            request(_api_add_feedback_txt);
            
            editInput.setText("");
            mAdapterChat.add(new BeanAppFeedback(input, mAppFeedback.getId_()));
            rv_message.smoothScrollToPosition(mAdapterChat.getItemCount() - 1);
    
        });
        
        
        request(_api_get_feedback);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // onResume can run many times, so the check stops duplicate registration; the fragment
        // stays subscribed while paused until onDestroy.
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
    public Object doInBackground(
            int tag,
            String what
    ) throws HttpException {
        if (tag == _api_get_feedback) {
            return ApiBase.getFeedback(mAppFeedback.getId_());
        }
        if (tag == _api_add_feedback_txt) {
            return ApiBase.replyFeedback(mAppFeedback.getId_(), _param_input, "");
        }
        if (tag == _api_add_feedback_pic) {
            return ApiBase.replyFeedback(mAppFeedback.getId_(), "", _param_img_url);
        }
        // Starts the upload but returns nothing itself, so the result comes from the superclass
        // call; the image URL arrives later through onMessageEventPosting.
        if (tag == API_UPLOAD) {
            // Files go to a per-month folder named with yyyyMM, under a name built from day and
            // time plus four random characters to lower the chance of clashes within one second.
            BaseAction.ossUploadOne(0, filePath_pic_compress_upload, "jk/feedback/" + UtilTime.now("yyyyMM") + "/", UtilTime.now("ddHHmmss") + "_" + Common.getRandom(4) + ".jpg");
        }
        return super.doInBackground(tag, what);
    }
    
    @Override
    public void onSuccess(
            int tag,
            Object obj
    ) {
        if (tag == _api_get_feedback) {
            // Input is enabled only after a successful history response; when the list request
            // fails, onFailure returns early and this line never runs.
            editInput.setEnabled(true);
            GetFeedbackListResponse resp = (GetFeedbackListResponse) obj;
            if (resp.isSucc()) {
                ArrayList<BeanAppFeedback> list = resp.getData();
                // An empty history returns early, so the closed-thread notice below is added only
                // when at least one reply exists.
                if (list == null || list.size() <= 0) {
                    return;
                }
                
                // Status -1 marks a closed thread: the reply bar is hidden and a closing notice is
                // appended as the last item.
                if (mAppFeedback.getStatus_() == -1) {
                    layout_reply.setVisibility(View.GONE);
                    list.add(new BeanAppFeedback("非常感谢您的反馈，本帖已关闭，如仍有疑问，可重新提交反馈，感谢您的支持！"));
                }
                mAdapterChat.addAll(list);
                
                rv_message.smoothScrollToPosition(mAdapterChat.getItemCount() - 1);
            }
        } else if (tag == _api_add_feedback_txt) {
            BaseResponse resp = (BaseResponse) obj;
            if (resp.isSucc()) {
                // The receipt notice is added once per fragment instance, whether the first
                // successful reply is text or a picture.
                if (!isAddNotify) {
                    mAdapterChat.add(new BeanAppFeedback("已收到，客服24小时内回复"));
                    isAddNotify = true;
                }
                rv_message.smoothScrollToPosition(mAdapterChat.getItemCount() - 1);
            } else {
                UtilToast.showAlert("发送失败：" + resp.getErrInfo());
            }
        } else if (tag == _api_add_feedback_pic) {
            BaseResponse resp = (BaseResponse) obj;
            if (resp.isSucc()) {
                if (!isAddNotify) {
                    mAdapterChat.add(new BeanAppFeedback("已收到，客服24小时内回复"));
                    isAddNotify = true;
                }
                rv_message.smoothScrollToPosition(mAdapterChat.getItemCount() - 1);
            } else {
                UtilToast.showAlert("发送失败：" + resp.getErrInfo());
            }
        }
        super.onSuccess(tag, obj);
    }
    
    @Override
    public void onFailure(
            int tag,
            int errorNo,
            Object obj
    ) {
        // A failed history load is ignored silently; failures of the other requests go to the
        // superclass handler.
        if (tag == _api_get_feedback) {
            return;
        }
        
        super.onFailure(tag, errorNo, obj);
    }
    
    
    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        if (requestCode == REQ_PICK_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
            Uri originalUri = data.getData();
            if (originalUri == null) {
                return;
            }
            // 压缩后发送所选图片
            compressPic(originalUri);
        }
    }
    
    
    /**
     * The chosen content URI is first copied to a timestamp-named file in the sandbox so the
     * compressor gets a plain file path. The loading dialog shown here is closed either on a
     * compression error or in the upload event handler.
     */
    private void compressPic(Uri originalUri) {
        PLDialogLoadTxt.show(mContext, "发送中...", false);
        
        File filePath_pickCopyFile = new File(filePath_pic_pick_copy, "pickpic_" + System.currentTimeMillis() + ".jpg");
        Common.copyUriToFile(originalUri, filePath_pickCopyFile.getPath());
        
        NLog.d("info", "选择的图片路径：" + originalUri.toString());
        NLog.d("info", "拷贝至沙盒中的路径：" + filePath_pickCopyFile.getPath());
        
        final String compBeforeImagePath = filePath_pickCopyFile.getPath();
        
        // setTargetDir     压缩后图片的存储路径
        //  压缩图片使用第三方Luban
        // ignoreBy          不压缩的图片大小
        // 不压缩的条件：空路径，或路径是gif
        Luban.with(getContext())
             .load(compBeforeImagePath)
             .setTargetDir(filePath_pic_compress.getPath())
             .ignoreBy(500) // 大小小于 500K 不压缩
             .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
             .setCompressListener(new OnCompressListener() {
                 @Override
                 public void onStart() {
                     NLog.d("info", "---->开始压缩：" + compBeforeImagePath);
                 }
    
                 @Override
                 public void onSuccess(File file) {
                     NLog.d("info", "---->压缩成功：" + file.getPath());
                     
                     // 显示 压缩后的图片
                     mAdapterChat.add(new BeanAppFeedback(mAppFeedback.getId_(), file.getPath()));
                     rv_message.smoothScrollToPosition(mAdapterChat.getItemCount() - 1);
                     
                     // Must be set before request(API_UPLOAD), since doInBackground reads this
                     // field to choose the file to upload.
                     filePath_pic_compress_upload = file;
                     request(API_UPLOAD);
                 }
    
                 @Override
                 public void onError(Throwable e) {
                     NLog.e("info", "---->压缩出错：" + e.getLocalizedMessage());
                     PLDialogLoadTxt.dismiss(mContext);
                     
                     UtilToast.showAlert("请重新选择图片");
                 }
             }).launch();
    }
    
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        NLog.d("info", "[" + getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        if (event.getEventId() == 1900) {
            PLDialogLoadTxt.dismiss(mContext);
            if (event.getData() == null) {
                postRunnable(() -> Toast.makeText(mContext, "上传失败，请重试", Toast.LENGTH_SHORT).show());
            } else {
                _param_img_url = (String) event.getData();
                request(_api_add_feedback_pic);
            }
        }
    }
}
