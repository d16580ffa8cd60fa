/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, a shortened user id, the
 * bound phone and the WeChat binding state. Each row's text is loaded from UserPreferences, and
 * edits go to the server through BaseFragment's request/doInBackground/onSuccess/onFailure cycle,
 * keyed by request code. The fields _param_key and _param_values carry one pending edit from the
 * click handler to the background call and then to onSuccess, which saves the value locally only
 * when the server accepts it. The avatar path runs camera or gallery, then onActivityResult, then
 * the square cropper, then an upload; an EventBus event with id 1900 brings the upload's outcome
 * back, which then starts the avatar-URL update.
 */
package jk.together.module.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.jk.module.library.common.cropper.CropImage;
import com.jk.module.library.common.cropper.CropImageView;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.PermissionHelper;
import com.jk.module.library.common.utils.UtilPicture;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.common.view.CircleImageView;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.BaseResponse;
import com.jk.module.library.http.response.ThirdUserInfoResponse;
import com.jk.module.library.model.BeanWXUser;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.jk.module.library.ui.ViewButtonLine;
import com.welrotro.pldialog.PLDialogChoice;
import com.welrotro.pldialog.PLDialogInput;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLDialogTips;

import java.io.File;

import jk.together.App;
import jk.together.R;
import jk.together.common.DataSynEvent;
import jk.together.controller.WeixinBindController;
import jk.together.module.login.LoginBindPhoneDialog;
import jk.together.storage.UserPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {
    private final int REQ_TAKE_PICTURE = 180; // 拍照
    /**
     * Request code for the gallery picker; its result reaches cropPicture only with RESULT_OK and
     * a non-null data URI.
     */
    private final int REQ_PICK_PICTURE = 181;
    /**
     * Request code for the phone-binding screen, whose result intent carries the new number under
     * the "phone" extra.
     */
    private final int REQ_BIND_PHONE = 182;

    /**
     * Request code for the background upload of the cropped avatar held in cropPictureUri.
     */
    private final int API_UPLOAD = 280;
    private final int API_MODIFY_USER = 380; // 修改用户信息 380-389

    private final int API_QUERY_THIRD_INFO = 480; // 查询第三方账号绑定关系

    /**
     * Camera output target. It is saved to and restored from the instance state so the photo can
     * still be found if the fragment is recreated while the camera app is open.
     */
    private File takePictureFile;

    /**
     * Restores takePictureFile's path only when a saved state exists and holds the key written by
     * onSaveInstanceState.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("takePictureFile");
            if (path != null) {
                takePictureFile = new File(path);
            }
        }
    }

    /**
     * Writes the pending camera file's absolute path under the same key that onCreate reads.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (takePictureFile != null) {
            outState.putString("takePictureFile", takePictureFile.getAbsolutePath());
        }
    }

    /**
     * Creates a fresh file in the app cache for each shot, with the current time in the name so
     * shots get distinct names, and launches the camera to write into it.
     */
    private void GoTakePicture() {
        takePictureFile = new File(App.getCacheFile(), "takepic_" + System.currentTimeMillis() + ".jpg");
        Intent intent = UtilPicture.TakePhoto(getActivity(), takePictureFile);
        startActivityForResult(intent, REQ_TAKE_PICTURE);
    }
    /**
     * Opens the system picker; the chosen image comes back to onActivityResult as the result's
     * data URI.
     */
    private void GoPicPhoto() {
        Intent intent = UtilPicture.PickPhoto();
        startActivityForResult(intent, REQ_PICK_PICTURE);
    }

    private ViewButtonLine btn_nickname,btn_sex,btn_user_id,btn_phone,btn_weixin;
    private CircleImageView account_head_img;
    /**
     * Output of the cropper; it is set in onActivityResult and read by the API_UPLOAD branch of
     * doInBackground.
     */
    private Uri cropPictureUri;

    /**
     * One pending profile edit: the server field name and its new value, read both by
     * doInBackground and by onSuccess.
     */
    private String _param_key, _param_values;

    /**
     * False until the WeChat-binding query succeeds or fails, so the WeChat row ignores taps while
     * its state is unknown.
     */
    private boolean isQueryThirdInfoOver; // 第三方绑定关系查询是否完毕

    /**
     * Inflates the layout, keeps references to the rows and routes every clickable row, plus the
     * logout and delete-account buttons, to onClick.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_userinfo, container, false);
        account_head_img = root.findViewById(R.id.account_head_img);
        btn_nickname = root.findViewById(R.id.btn_nickname);
        btn_sex = root.findViewById(R.id.btn_sex);
        btn_user_id = root.findViewById(R.id.btn_user_id);
        btn_phone = root.findViewById(R.id.btn_phone);
        btn_weixin = root.findViewById(R.id.btn_weixin);

        root.findViewById(R.id.account_head).setOnClickListener(this);
        btn_nickname.setOnClickListener(this);
        btn_sex.setOnClickListener(this);
        btn_phone.setOnClickListener(this);
        btn_weixin.setOnClickListener(this);
        btn_user_id.setOnClickListener(this);

        root.findViewById(R.id.btn_logout).setOnClickListener(this);
        root.findViewById(R.id.btn_account_del).setOnClickListener(this);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String uid = BaseDefaultPreferences.getUserId();
        if (TextUtils.isEmpty(uid)) {
            btn_user_id.setTextDesc("");
        } else {
            // Shows the id from index 8 on, so a stored id of at least eight characters is
            // assumed; for example "abcdefgh42" is shown as "42".
            btn_user_id.setTextDesc(uid.substring(8));
        }
        initData();

        // Resets the flag and shows a placeholder before each query, so a recreated view starts
        // over in the "still loading" state.
        isQueryThirdInfoOver = false;
        btn_weixin.setTextDesc("...");
        request(API_QUERY_THIRD_INFO);
    }

    /**
     * Redraws the avatar, nickname, sex and phone rows from UserPreferences; empty nickname and
     * phone fall back to prompt texts, and the phone row's prompt also gates taps in onClick.
     */
    private void initData() {
        UserPreferences.showHead(account_head_img);
        String nickname = UserPreferences.getName();
        if (TextUtils.isEmpty(nickname)) {
            btn_nickname.setTextDesc("请设置");
        } else {
            btn_nickname.setTextDesc(nickname);
        }
        btn_sex.setTextDesc(UserPreferences.getSex());


        String phone = UserPreferences.getPhone();
        if (TextUtils.isEmpty(phone)) {
            btn_phone.setTextDesc("请绑定");
        } else {
            btn_phone.setTextDesc(phone);
        }
    }

    /**
     * Dispatches on the tapped view's id. Every branch that starts a server call puts its values
     * in _param_key and _param_values first and encodes which field changed as API_MODIFY_USER
     * plus 1, 2 or 3.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Returns early once the fragment is detached, because the dialogs below need a live
        // activity.
        if (getActivity() == null) {
            return;
        }

        if (id == R.id.account_head) {
            final PLDialogChoice dialog = new PLDialogChoice(getActivity());
            dialog.setItems(new String[]{"拍照", "从相册中选取", "同步微信头像"})
                    .setOnClickListener((dialog1, sels) -> {
                        // Index 0 takes a photo and index 1 picks from the gallery, each only
                        // after the host activity grants the matching permission; index 2 copies
                        // the WeChat avatar.
                        if (sels == 0) {
                            ((CommLayoutActivity) requireActivity()).permission(PermissionHelper.CAMERA, (request, boo) -> {
                                if (!boo) {
                                    UtilToast.showErr("请提供拍摄权限哟");
                                    return;
                                }
                                GoTakePicture();
                            });
                        } else if (sels == 1) {
                            ((CommLayoutActivity) requireActivity()).permission(PermissionHelper.STORAGE, (request, boo) -> {
                                if (!boo) {
                                    UtilToast.showErr("请提供存储权限哟");
                                    return;
                                }
                                GoPicPhoto();
                            });
                        } else if (sels == 2) {
                            // 去授权登录回调
                            PLDialogLoadTxt.show(mContext);
                            // Uses the shared controller instance with option type 0; the listener
                            // set here replaces any earlier one.
                            WeixinBindController controller = WeixinBindController.getInstance();
                            controller.setOptType(0);
                            controller.setWeixinBindListener(new WeixinBindController.IWeixinBindChangeListener() {
                                @Override
                                public void onError(String err) {
                                    // The error callback may arrive off the main thread, so the
                                    // dialog and toast are moved onto the UI thread.
                                    requireActivity().runOnUiThread(() -> {
                                        PLDialogLoadTxt.dismiss(mContext);
                                        UtilToast.showAlert(err);
                                    });
                                }

                                @Override
                                public void onCallBack(BeanWXUser bean, String _oprenId, String errorMsg) {
                                    PLDialogLoadTxt.dismiss(mContext);
                                    if (!TextUtils.isEmpty(errorMsg)) {
                                        postRunnable(() -> {
                                            UtilToast.showAlert(errorMsg);
                                        });
                                    } else {
                                        // Code 383 (API_MODIFY_USER + 3) makes onSuccess store the
                                        // URL with setHeadUrl once the server accepts it.
                                        _param_key = "head_img_url_";
                                        _param_values = bean.getHeadimgurl();
                                        request(API_MODIFY_USER + 3);
                                        // The image is shown at once, before the server replies; a
                                        // failed update redraws the row from the stored head in
                                        // initData.
                                        postRunnable(() -> {
                                            Glide.with(account_head_img.getContext()).load(bean.getHeadimgurl()).into(account_head_img);
                                        });
                                    }
                                }
                            });
                            controller.authorizeWeChat();
                        }
                        // Closes the choice dialog right after any pick; the permission and WeChat
                        // flows go on asynchronously.
                        dialog1.dismiss();
                    })
                    .show();
        } else if (id == R.id.btn_nickname) {
            final PLDialogInput dialog = new PLDialogInput(getActivity(), "昵称", "");
            // An empty entry is allowed to close the dialog, and the callback then sends nothing.
            dialog.setMustInput(false);
            EditText editText = dialog.getEditText();
            editText.setTextColor(getResources().getColor(R.color.colorAccent));
            dialog.setCallback(dialogs -> {
                String value = (String) dialogs[0];
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                _param_key = "nick_name_";
                _param_values = value;
                // Code 381 makes onSuccess call setName; the row is updated optimistically and
                // redrawn from preferences if the request fails.
                request(API_MODIFY_USER + 1);

                btn_nickname.setTextDesc(_param_values);
            });
            dialog.show();
        } else if (id == R.id.btn_sex) {
            String[] sexArrays = new String[]{"男", "女"};
            final PLDialogChoice dialog = new PLDialogChoice(getActivity());
            dialog.setItems(sexArrays)
                    .setOnClickListener((dialog1, sels) -> {
                        // A negative index means no choice was made, so nothing is sent.
                        if (sels < 0) return;

                        _param_key = "sex_";
                        _param_values = sexArrays[sels];
                        // Code 382 stores the chosen label ("男" or "女") through setSex on success.
                        request(API_MODIFY_USER + 2);

                        btn_sex.setTextDesc(_param_values);
                    })
                    .show();
        } else if (id == R.id.btn_user_id) {
            // Copies the shortened id that the row shows, not the full stored one.
            Common.copyToClipboard(btn_user_id.getTextDesc());
            UtilToast.showSucc("已复制");
        } else if (id == R.id.btn_phone) {
            // The bind screen opens only while the row still shows the "请绑定" prompt, so a bound
            // number cannot be rebound from here.
            if (!TextUtils.equals(btn_phone.getTextDesc(), "请绑定")) {
                return;
            }
            Intent intent_login = new Intent(requireActivity(), LoginBindPhoneDialog.class);
            startActivityForResult(intent_login, REQ_BIND_PHONE);
        } else if (id == R.id.btn_weixin) {
            // Taps before the binding query finishes only show a wait hint; after a query failure
            // the row is empty, so the next check ignores the tap.
            if (!isQueryThirdInfoOver) {
                UtilToast.show("请稍候...");
                return;
            }
            if (!TextUtils.equals(btn_weixin.getTextDesc(), "去绑定")) {
                return;
            }

            // 去授权登录回调
            PLDialogLoadTxt.show(mContext);
            WeixinBindController controller = WeixinBindController.getInstance();
            // Same controller as the avatar sync, but with option type 2 and a listener that saves
            // the WeChat profile.
            controller.setOptType(2);
            controller.setWeixinBindListener(new WeixinBindController.IWeixinBindChangeListener() {
                @Override
                public void onError(String err) {
                    requireActivity().runOnUiThread(() -> {
                        PLDialogLoadTxt.dismiss(mContext);
                        UtilToast.showAlert(err);
                    });
                }

                @Override
                public void onCallBack(BeanWXUser bean, String _oprenId, String errorMsg) {
                    PLDialogLoadTxt.dismiss(mContext);
                    if (!TextUtils.isEmpty(errorMsg)) {
                        UtilToast.showAlert(errorMsg);
                    } else {
                        // On success the WeChat nickname, avatar and gender overwrite the local
                        // profile, and initData then redraws every row from them.
                        UserPreferences.setName(bean.getNickname());
                        UserPreferences.setHeadUrl(bean.getHeadimgurl());
                        UserPreferences.setSex(bean.getGender());

                        UtilToast.showSucc("绑定成功");
                        btn_weixin.setTextDesc("已绑定");

                        initData();
                    }
                }
            });
            controller.authorizeWeChat();
        } else if (id == R.id.btn_logout) {
            // 退出登录
            UserPreferences.clear();
            // Posts event id 1000 right after the preferences are cleared, then closes the host
            // activity.
            EventBus.getDefault().post(new DataSynEvent(1000));
            requireActivity().finish();
        } else if (id == R.id.btn_account_del) {
            // 注销账号说明
            PLDialogTips dialogTips = new PLDialogTips(mContext);
            // The contact text is HTML, so the <br/> tags become line breaks; title and body are
            // aligned to the start.
            dialogTips.setTitle("注销帐号");
            dialogTips.getTitleView().setGravity(Gravity.START);
            dialogTips.getContentView().setGravity(Gravity.START);
            dialogTips.setContent(Html.fromHtml("如果您不再需要本帐号，你可以将『个人中心』页截图发送邮件给客服处理。客服邮箱：service@mail.example。<br/><br/>注意事项：<br/><br/>1、注销帐号后，会清空所有跟你帐号相关的数据，若你购买了会员，也同样不可恢复，请谨慎操作；<br/>2、做题相关的记录保存在本地，卸载或清空app数据即可；<br/>3、为确保安全，客服将在24小时内处理完毕，请耐心等待；<br/>4、发送邮件时，标题备注：帐号注销。<br/><br/>感谢您的支持。"));
            dialogTips.show();
        }
    }

    /**
     * Registers on each resume; the isRegistered check stops a second registration, which EventBus
     * would reject.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters only in onDestroy, so events still arrive while the fragment is paused.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * POSTING mode runs this on whatever thread posted the event. Id 1900 carries the uploaded
     * avatar URL, or null on failure; 1083 carries an authorization error; 1082 carries the code
     * passed on to the WeChat controller.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        NLog.d("info", "[" + this.getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        if (event.getEventId() == 1900) {
            if (event.getData() == null) {
                PLDialogLoadTxt.dismiss(mContext);
                Toast.makeText(mContext, "上传失败，请重试", Toast.LENGTH_SHORT).show();
            } else {
                _param_key = "head_img_url_";
                _param_values = (String)event.getData();
                // Starts the server-side avatar update; the loading dialog shown before the upload
                // stays up until onSuccess or onFailure dismisses it.
                request(API_MODIFY_USER + 3);
            }
        } else if(event.getEventId() == 1083) {
            UtilToast.showErr("微信授权失败：" + event.getData());
        } else if(event.getEventId() == 1082) {
            // The data is passed on unchanged to getUserInfoByAuthCode as the authorization code.
            String oprenId = (String)event.getData();
            WeixinBindController controller = WeixinBindController.getInstance();
            controller.getUserInfoByAuthCode(oprenId);
        }
    }

    /**
     * A null source means "use the camera file"; the method returns without cropping when that
     * file was never created or was not written, for example after a cancelled capture.
     */
    private void cropPicture(Uri sourceUri) {
        if (sourceUri == null) {
            if (takePictureFile == null || !takePictureFile.exists()) {
                return;
            }
            sourceUri = Uri.fromFile(takePictureFile);
            if (sourceUri == null) return;
        }

        CropImage.ActivityBuilder builder = CropImage.activity(sourceUri);
        // Requests a square 240x240 crop with a 1:1 frame; the cropped image comes back through
        // onActivityResult.
        builder.setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setRequestedSize(240, 240)
                .setAspectRatio(1, 1)
                .setAutoZoomEnabled(true)
                .setBackgroundColor(getResources().getColor(R.color.colorBlack))
                .setActivityTitle("裁切") // 设置裁剪界面标题
                .setActivityMenuIconColor(getResources().getColor(R.color.text_666))
                .start(App.getContext(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every camera result except a non-OK, non-cancelled one with no data goes to cropPicture,
        // which itself checks whether the photo file exists.
        if (requestCode == REQ_TAKE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                cropPicture(null);
            } else if (data != null) {
                cropPicture(null);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                cropPicture(null);
            } else {
                UtilToast.showErr("拍摄出错");
            }
        } else if (requestCode == REQ_PICK_PICTURE && resultCode == Activity.RESULT_OK) {
            // Gallery results are used only when they carry a non-null URI; others are ignored
            // silently.
            if (null != data) {
                Uri uri = data.getData();
                if (uri != null) {
                    cropPicture(uri);
                }
            }
        } else if (requestCode == 203) {
            // CropImage.getActivityResult reads this result; only an OK result with a URI goes on
            // to display and upload.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result != null && resultCode == Activity.RESULT_OK) {
                cropPictureUri = result.getUri();
                NLog.d(">>>>>>>", "裁切后的路径：" + cropPictureUri);
                Glide.with(account_head_img.getContext()).load(cropPictureUri).into(account_head_img);
                // 上传
                PLDialogLoadTxt.show(getActivity(), "上传中", false);
                // The upload runs in doInBackground; its outcome comes back through the 1900
                // event, not through onSuccess.
                request(API_UPLOAD);
            }
        } else if (requestCode == REQ_BIND_PHONE) {
            // Only an OK result with a non-empty "phone" extra updates the row; a cancelled bind
            // leaves the prompt in place.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String phone = data.getStringExtra("phone");
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                UtilToast.showSucc("绑定成功");
                btn_phone.setTextDesc(phone);
            }
        }
        // Every result is also passed to the base class after the branches above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs the network call for a request code. The upload branch returns nothing of its own and
     * falls through to super, while codes 380 to 389 all send the one pending field in _param_key
     * and _param_values.
     */
    @Override
    public Object doInBackground(int requestCode, String BusiCode) throws HttpException {
        if (requestCode == API_UPLOAD) {
            BaseAction.ossUploadOne(0, cropPictureUri, "jk/userHead/", "head_", ".jpg");
        } else if (requestCode >= API_MODIFY_USER && requestCode <= (API_MODIFY_USER + 9)) {
            return ApiBase.updateUser(_param_key, _param_values);
        } else if (requestCode == API_QUERY_THIRD_INFO) {
            return ApiBase.queryThirdUserInfo();
        }
        return super.doInBackground(requestCode, BusiCode);
    }

    /**
     * For profile edits, the offset from API_MODIFY_USER picks which preference to update, and it
     * is updated only when the response reports success.
     */
    @Override
    public void onSuccess(int requestCode, Object obj) {
        if (requestCode >= API_MODIFY_USER && requestCode <= (API_MODIFY_USER + 9)) {
            PLDialogLoadTxt.dismiss(mContext);
            BaseResponse baseResponse = (BaseResponse) obj;
            // For example code 383 gives option 3, which stores the new avatar URL.
            int option = requestCode - API_MODIFY_USER;
            if (baseResponse.isSucc()) {
                if (option == 1) {
                    UserPreferences.setName(_param_values);
                } else if (option == 2) {
                    UserPreferences.setSex(_param_values);
                } else if (option == 3) {
                    UserPreferences.setHeadUrl(_param_values);
                }
            }
        } else if (requestCode == API_QUERY_THIRD_INFO) {
            // A failed or empty response is shown as "去绑定", the same as an unbound account, so the
            // user can still start binding.
            ThirdUserInfoResponse resp = (ThirdUserInfoResponse) obj;
            if (resp.isSucc() && resp.getData() != null) {
                if (resp.getData().isBindWeixin()) {
                    btn_weixin.setTextDesc("已绑定");
                } else {
                    btn_weixin.setTextDesc("去绑定");
                }
            } else {
                btn_weixin.setTextDesc("去绑定");
            }
            // Set after the row text, so the WeChat tap handler never sees the flag true while the
            // text is still the placeholder.
            isQueryThirdInfoOver = true;
        }
        super.onSuccess(requestCode, obj);
    }

    /**
     * Profile-edit failures are handled in full here; for the binding query the row is cleared and
     * the flag set so taps are no longer blocked.
     */
    @Override
    public void onFailure(int requestCode, int errorNo, Object obj) {
        if (requestCode >= API_MODIFY_USER && requestCode <= (API_MODIFY_USER + 9)) {
            // Profile-edit failures end here without calling super.onFailure. The preferences keep
            // their old values, and the rows are redrawn from them.
            PLDialogLoadTxt.dismiss(mContext);
            UtilToast.showErr("修改失败，请重试");
            initData();
            return;
        } else if (requestCode == API_QUERY_THIRD_INFO) {
            isQueryThirdInfoOver = true;
            btn_weixin.setTextDesc("");
        }
        // Failures of other request codes, including the binding query, reach the base handler.
        super.onFailure(requestCode, errorNo, obj);
    }
}
