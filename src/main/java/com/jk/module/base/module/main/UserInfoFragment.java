/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, phone, WeChat binding,
 * logout and account removal. Click handlers and dialogs put the pending value in _param_values
 * and call request with one of the API_ codes. That leads to doInBackground with the same code,
 * and its result reaches onSuccess or onFailure, which branch on the code again. An avatar change
 * goes through two activity-result steps (take or pick, then crop), then an upload whose outcome
 * returns as EventBus event 1900, which starts the head-url update. Account removal with local
 * cleanup chains a second request from onSuccess.
 */
package com.jk.module.base.module.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jk.module.base.R;
import com.jk.module.base.common.DataSynEvent;
import com.jk.module.base.controller.WeixinBindController;
import com.jk.module.base.module.login.LoginBindPhoneDialog;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.CropImage;
import com.jk.module.library.common.utils.CropImageResult;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.PermissionHelper;
import com.jk.module.library.common.utils.UtilPicture;
import com.jk.module.library.common.utils.UtilsUri;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.common.view.PLDialogInputCaptcha;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.ApiBase2;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.BaseResponse;
import com.jk.module.library.http.response.ThirdUserInfoResponse;
import com.jk.module.library.model.BeanUserInfo;
import com.jk.module.library.model.BeanUserNiubi;
import com.jk.module.library.model.BeanWXUser;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.jk.module.library.ui.ViewAvatar;
import com.jk.module.library.ui.ViewButtonLine;
import com.welrotro.pldialog.PLDialog;
import com.welrotro.pldialog.PLDialogChoice;
import com.welrotro.pldialog.PLDialogInput;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLDialogTips;
import com.welrotro.pldialog.PLDialogTipsSucc;
import com.welrotro.pldialog.PLToast;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes dispatched in doInBackground, onSuccess and onFailure; each value must stay
     * distinct so the three switches pick the same branch.
     */
    private final int API_UPLOAD = 280;
    private final int API_MODIFY_NAME = 380;
    private final int API_MODIFY_SEX = 382;
    private final int API_MODIFY_HEAD = 383;
    private final int API_QUERY_THIRD_INFO = 480;
    private final int API_REMOVE_USER = 580;
    private final int API_REMOVE_USER_AND_REMOVE_DB = 581;
    private final int API_REMOVE_DB = 582;

    private ViewAvatar mViewAvatar;
    private ViewButtonLine btn_nickname, btn_user_id, btn_phone, btn_weixin, btn_sex;
    /**
     * Pending value for the name, sex and head-url requests, written before request and read again
     * in doInBackground and onSuccess, so a second request started before the first completes
     * overwrites what the first one saves.
     */
    private String _param_values;
    /**
     * False from onViewCreated until the third-party query reaches onSuccess or onFailure; the
     * WeChat button refuses to act while false.
     */
    private boolean isQueryThirdInfoOver;
    private ActivityResultLauncher<Uri> TakePicture;
    private ActivityResultLauncher<String> PickPicture;
    private ActivityResultLauncher<CropImageResult> CropPicture;
    /**
     * Set just before the camera launch and read back in the TakePicture callback, since that
     * contract only returns a success flag, not the image location.
     */
    private Uri takePictureUri;
    /**
     * Set by the crop callback and read by the API_UPLOAD branch of doInBackground.
     */
    private Uri cropPictureUri;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launchers are registered in onCreate because the Activity Result API only allows
        // registration before the fragment is started; registering later throws
        // IllegalStateException.
        TakePicture = registerForActivityResult(new ActivityResultContracts.TakePicture(), result -> {
            // The flag is true only when the camera wrote an image to takePictureUri; both sources
            // then go through the same crop step.
            if (result && takePictureUri != null) {
                CropPicture.launch(new CropImageResult(takePictureUri, 240));
            }
        });
        PickPicture = registerForActivityResult(new ActivityResultContracts.GetContent(), result -> {
            // GetContent yields null when the user backs out of the picker, so nothing is cropped.
            if (result == null) return;
            CropPicture.launch(new CropImageResult(result, 240));
        });
        CropPicture = registerForActivityResult(new CropImage(), result -> {
            if (result == null) return;
            // The crop result must resolve to an existing local file; any of the three checks
            // failing ends the flow silently, with no dialog shown and no upload.
            String tempFile = UtilsUri.getFileAbsolutePath(mContext, result);
            if (tempFile == null) return;
            File file = new File(tempFile);
            if (!file.exists()) return;
            cropPictureUri = result;
            // The cropped image is shown locally before the upload starts, so the avatar changes
            // without waiting for the server.
            mViewAvatar.showLocal(cropPictureUri);
            PLDialogLoadTxt.show(getActivity(), "修改中", false);
            // The upload result does not come back through onSuccess; it arrives as event 1900 in
            // onMessageEventPosting, which then sends API_MODIFY_HEAD.
            request(API_UPLOAD);
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userinfo, container, false);
        mViewAvatar = view.findViewById(R.id.mViewAvatar);
        btn_nickname = view.findViewById(R.id.btn_nickname);
        btn_sex = view.findViewById(R.id.btn_sex);
        btn_user_id = view.findViewById(R.id.btn_user_id);
        btn_phone = view.findViewById(R.id.btn_phone);
        btn_weixin = view.findViewById(R.id.btn_weixin);

        // Every clickable row, plus the logout and delete buttons, shares this fragment as
        // listener, and onClick branches on the view id.
        view.findViewById(R.id.account_head).setOnClickListener(this);
        btn_nickname.setOnClickListener(this);
        btn_sex.setOnClickListener(this);
        btn_phone.setOnClickListener(this);
        btn_weixin.setOnClickListener(this);
        btn_user_id.setOnClickListener(this);
        view.findViewById(R.id.btn_logout).setOnClickListener(this);
        view.findViewById(R.id.btn_account_del).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String userID = BaseDefaultPreferences.getUserId();
        // The label skips the first eight characters of the stored ID; for example "abcdefgh1234"
        // is shown as "1234", and that shortened text is what the ID row copies.
        if (TextUtils.isEmpty(userID)) btn_user_id.setTextDesc("");
        else btn_user_id.setTextDesc(userID.substring(8));

        initData();

        // Reset before each query so taps on the WeChat row get a wait message while "..." is
        // shown.
        isQueryThirdInfoOver = false;
        btn_weixin.setTextDesc("...");
        request(API_QUERY_THIRD_INFO);
    }

    /**
     * Fills the name, sex and phone rows from UserPreferences; also run again after a WeChat bind
     * so the rows follow a replaced stored profile.
     */
    private void initData() {
        String nickName = UserPreferences.getName();
        if (TextUtils.isEmpty(nickName)) btn_nickname.setTextDesc("请设置");
        else btn_nickname.setTextDesc(nickName);

        btn_sex.setTextDesc(UserPreferences.getSex());

        String phone = UserPreferences.getPhone();
        // The "请绑定" placeholder is also the exact text onClick checks before opening phone
        // binding, so both strings must match.
        if (TextUtils.isEmpty(phone)) btn_phone.setTextDesc("请绑定");
        else btn_phone.setTextDesc(phone);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Returns before any branch when the fragment is no longer attached, since every dialog
        // below needs the activity.
        if (getActivity() == null) return;
        if (viewId == R.id.account_head) {
            PLDialogChoice dialogPLChoice = new PLDialogChoice(getActivity());
            // The item order fixes the indexes: 0 opens the camera, 1 the gallery, 2 syncs the
            // WeChat avatar.
            dialogPLChoice.setItems(new String[]{"拍照", "从相册中选取", "同步微信头像"});
            dialogPLChoice.setOnClickListener((dialog, which) -> {
                if (which == 0) {
                    ((CommLayoutActivityBase) requireActivity()).permission(PermissionHelper.CAMERA, (requestCode, isAllGranted) -> {
                        if (!isAllGranted) {
                            PLToast.showErr(mContext, "请提供拍摄权限哟");
                            return;
                        }
                        // A fresh target location is made on every camera launch once the
                        // permission is granted.
                        takePictureUri = UtilPicture.TakePhotoUri();
                        postRunnable(() -> {
                            TakePicture.launch(takePictureUri);
                        });
                    });
                } else if (which == 1) {
                    ((CommLayoutActivityBase) requireActivity()).permission(PermissionHelper.STORAGE_READ, (requestCode, isAllGranted) -> {
                        if (!isAllGranted) {
                            PLToast.showErr(mContext, "请提供存储权限哟");
                            return;
                        }
                        PickPicture.launch("image/*");
                    });
                } else if (which == 2) {
                    PLDialogLoadTxt.show(mContext);
                    WeixinBindController controller = WeixinBindController.getInstance();
                    // Option type 0 is used here for avatar sync, while the bind row below uses 2.
                    controller.setOptType(0);
                    controller.setWeixinBindListener(new WeixinBindController.IWeixinBindChangeListener() {
                        @Override
                        public void onError(String msg) {
                            // onError switches to the UI thread before touching dialogs, while
                            // onCallBack touches them directly.
                            requireActivity().runOnUiThread(() -> {
                                PLDialogLoadTxt.dismiss(mContext);
                                PLToast.showAlert(mContext, msg);
                            });

                        }

                        @Override
                        public void onCallBack(BeanWXUser user, BeanUserInfo userInfo, ArrayList<BeanUserNiubi> niubis, String tips) {
                            PLDialogLoadTxt.dismiss(mContext);
                            if (!TextUtils.isEmpty(tips)) {
                                postRunnable(() -> PLToast.showAlert(mContext, tips));
                                return;
                            }

                            // The WeChat avatar URL is sent as the new head_img_url_ and shown
                            // right away, before the server confirms.
                            _param_values = user.getHeadimgurl();
                            request(API_MODIFY_HEAD);
                            mViewAvatar.show(user.getHeadimgurl());
                        }
                    });
                    controller.authorizeWeChat();
                }
                // The choice dialog closes for any item; the permission prompt or authorization
                // carries on after it.
                dialog.dismiss();
            });
            dialogPLChoice.show();
        } else if (viewId == R.id.btn_nickname) {
            PLDialogInput dialogInput = new PLDialogInput(getActivity());
            dialogInput.setTitle("昵称");
            // Empty input is accepted by the dialog, but the callback ignores it, so a blank
            // submit sends no request.
            dialogInput.setMustInput(false);
            dialogInput.getEditText().setTextColor(getResources().getColor(R.color.colorAccent, null));
            dialogInput.setCallback(values -> {
                String val = (String) values[0];
                if (TextUtils.isEmpty(val)) return;
                _param_values = val;
                request(API_MODIFY_NAME);
            });
            dialogInput.show();
        } else if (viewId == R.id.btn_sex) {
            String[] sexs = new String[]{"男", "女"};
            PLDialogChoice dialogPLChoice = new PLDialogChoice(getActivity());
            dialogPLChoice.setItems(sexs);
            dialogPLChoice.setOnClickListener((dialog, position) -> {
                // A negative position means no item was chosen.
                if (position < 0) return;
                _param_values = sexs[position];
                request(API_MODIFY_SEX);
                // The label changes before the server answers; onFailure puts back the stored sex
                // and onSuccess only saves it.
                btn_sex.setTextDesc(_param_values);
            });
            dialogPLChoice.show();
        } else if (viewId == R.id.btn_user_id) {
            // Copies the shortened ID exactly as displayed.
            Common.copyToClipboard(btn_user_id.getTextDesc());
            PLToast.showSucc(mContext, "已复制");
        } else if (viewId == R.id.btn_phone) {
            // Opens phone binding only while the row still shows the placeholder; a bound number
            // makes the tap do nothing, and a new binding returns as event 133.
            if (!TextUtils.equals(btn_phone.getTextDesc(), "请绑定")) return;
            startActivity(new Intent(requireActivity(), LoginBindPhoneDialog.class));
        } else if (viewId == R.id.btn_weixin) {
            // The row shows "..." while querying, "去绑定" when binding is possible, and "已绑定" or
            // blank otherwise; only "去绑定" leads on.
            if (!isQueryThirdInfoOver) {
                PLToast.show(mContext, "请稍候...");
                return;
            }
            if (!TextUtils.equals(btn_weixin.getTextDesc(), "去绑定")) return;
            PLDialogLoadTxt.show(mContext);
            WeixinBindController controller = WeixinBindController.getInstance();
            // Option type 2 marks this authorization as an account bind, unlike the avatar sync.
            controller.setOptType(2);
            controller.setWeixinBindListener(new WeixinBindController.IWeixinBindChangeListener() {
                @Override
                public void onError(String msg) {
                    requireActivity().runOnUiThread(() -> {
                        PLDialogLoadTxt.dismiss(mContext);
                        PLToast.showAlert(mContext, msg);
                    });
                }

                @Override
                public void onCallBack(BeanWXUser user, BeanUserInfo userInfo, ArrayList<BeanUserNiubi> niubis, String tips) {
                    PLDialogLoadTxt.dismiss(mContext);
                    if (!TextUtils.isEmpty(tips)) {
                        PLToast.showAlert(mContext, tips);
                        return;
                    }
                    // User info, when the answer has it, replaces the stored profile, so initData
                    // refreshes the name, sex and phone labels from it. A bind answers with none
                    // (WeixinBindController.bindWeixin): the stored profile stays.
                    if (userInfo != null) UserPreferences.setUserInfo(userInfo);
                    btn_weixin.setTextDesc("已绑定");

                    if (userInfo != null) mViewAvatar.show(userInfo.getHead_img_url_());
                    initData();
                    PLToast.showSucc(mContext, "绑定成功");
                }
            });
            controller.authorizeWeChat();
        } else if (viewId == R.id.btn_logout) {
            // Logout clears the stored user, broadcasts event 1000 and closes the screen, with no
            // server call.
            UserPreferences.clear();
            DataSynEvent.send(1000);
            requireActivity().finish();
        } else if (viewId == R.id.btn_account_del) {
            PLDialog dialog = new PLDialog(mContext);
            dialog.setTitle("注销账号");
            dialog.setBtnOkText("仍要注销");
            dialog.setBtnCancelText("算了");
            String steatment = "如果您不再需要本帐号，可以做销号处理。\n\n注意事项：\n" +
                    "1、注销账号后，会清空所有跟你账号相关的数据，若你购买了会员，也同样不可恢复，请谨慎操作；\n" +
                    "2、做题相关的记录保存在本地，若你选择了注销并同时清空本地做题数据，同样，清空后不可恢复，请谨慎操作。";
            dialog.setContent(steatment);
            dialog.setOnClickOK(view -> {
                PLDialogChoice dialogChoice = new PLDialogChoice(mContext);
                dialogChoice.setItems(new String[]{"仅注销账号", "注销账号，同时清空本地做题记录"});
                dialogChoice.setOnClickListener((dialog1, which) -> {
                    // -1 means nothing was picked; index 1 chooses removal together with local
                    // practice records.
                    if (which == -1) return;
                    showDialogRemoveUser(which == 1);
                });
                dialogChoice.show();
            });
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume but unregistered only in onDestroy, so events still arrive
        // while the screen is paused; the isRegistered check is needed because EventBus throws
        // when the same subscriber registers twice.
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

    /**
     * POSTING delivers on the sender's thread, which is why the toasts here go through
     * postRunnable.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent onModifyEvent) {
        NLog.d("info", "[" + getClass().getSimpleName() + "][EventBUS]--->" + onModifyEvent.getEventId());
        if (onModifyEvent.getEventId() == 1900) {// avatar upload result
            // Null data marks a failed upload: the loading dialog shown by the crop callback is
            // closed and no head update is sent.
            if (onModifyEvent.getData() == null) {
                PLDialogLoadTxt.dismiss(mContext);
                postRunnable(() -> Toast.makeText(mContext, "上传失败，请重试", Toast.LENGTH_SHORT).show());
                return;
            }
            // The uploaded path plus ".tmp" becomes the new head_img_url_; for data "a/b" the
            // value sent is "a/b.tmp".
            _param_values = onModifyEvent.getData() + ".tmp";
            request(API_MODIFY_HEAD);
        } else if (onModifyEvent.getEventId() == 1083) {// WeChat authorization failed
            postRunnable(() -> PLToast.showErr(mContext, "微信授权失败：" + onModifyEvent.getData()));
        } else if (onModifyEvent.getEventId() == 1082) {// WeChat authorization code received
            // The authorization code goes to the controller, whose result reaches the listener set
            // in onClick for either avatar sync or binding.
            WeixinBindController.getInstance().getUserInfoByAuthCode((String) onModifyEvent.getData());
        } else if (onModifyEvent.getEventId() == 133) {// phone number bound
            String phone = (String) onModifyEvent.getData();
            if (TextUtils.isEmpty(phone)) return;
            PLToast.showSucc(mContext, "绑定成功");
            btn_phone.setTextDesc(phone);
        }

    }

    @Override
    public Object doInBackground(int what, String from) throws HttpException {
        if (what == API_UPLOAD) {
            // Nothing is returned here; it falls through to the base call, and the upload outcome
            // is delivered by event 1900 instead.
            BaseAction.ossUploadOne(0, cropPictureUri, "jk/userHead/", "head_", ".jpg");
        } else if (what == API_MODIFY_NAME) {
            return ApiBase2.updateNickName(_param_values);
        } else if (what == API_MODIFY_SEX) {
            return ApiBase.updateUser("sex_", _param_values);
        } else if (what == API_MODIFY_HEAD) {
            return ApiBase.updateUser("head_img_url_", _param_values);
        } else if (what == API_QUERY_THIRD_INFO) {
            return ApiBase.queryThirdUserInfo();
        } else if (what == API_REMOVE_USER || what == API_REMOVE_USER_AND_REMOVE_DB) {
            return ApiBase.logoutUser();
        } else if (what == API_REMOVE_DB) {
            // The local database wipe runs here, off the result handler; preferences are cleared
            // later in onSuccess.
            ModuleDBUtils.getInstance(mContext).cleanAll();
        }

        return super.doInBackground(what, from);
    }

    @Override
    public void onSuccess(int what, Object data) {
        if (what == API_MODIFY_NAME) {
            PLDialogLoadTxt.dismiss(mContext);
            BaseResponse resp = (BaseResponse) data;
            if (resp.isSucc()) {
                // Unlike sex, the name label and stored name change only after the server accepts
                // the new value.
                btn_nickname.setTextDesc(_param_values);
                UserPreferences.setName(_param_values);
                PLToast.showSucc(mContext, "已修改");
            } else
                PLToast.showErr(mContext, resp.getErrInfo());
        } else if (what == API_MODIFY_SEX) {
            PLDialogLoadTxt.dismiss(mContext);
            BaseResponse resp = (BaseResponse) data;
            // A rejected sex change here saves nothing and shows no error, and the label keeps the
            // new choice.
            if (resp.isSucc())
                UserPreferences.setSex(_param_values);
        } else if (what == API_MODIFY_HEAD) {
            PLDialogLoadTxt.dismiss(mContext);
            BaseResponse resp = (BaseResponse) data;
            if (resp.isSucc())
                UserPreferences.setHeadUrl(_param_values);
            else
                PLToast.showErr(mContext, resp.getErrInfo());

        } else if (what == API_QUERY_THIRD_INFO) {
            ThirdUserInfoResponse resp = (ThirdUserInfoResponse) data;
            // A failed answer or one with no data counts as not bound.
            if (!resp.isSucc() || resp.getData() == null)
                btn_weixin.setTextDesc("去绑定");
            else {
                if (resp.getData().isBindWeixin())
                    btn_weixin.setTextDesc("已绑定");
                else
                    btn_weixin.setTextDesc("去绑定");
            }
            // Set in every branch, so the WeChat row becomes usable whatever the query returned.
            isQueryThirdInfoOver = true;
        } else if (what == API_REMOVE_USER || what == API_REMOVE_USER_AND_REMOVE_DB) {//注销用户信息
            BaseResponse response = (BaseResponse) data;
            if (response.isSucc()) {
                // With local cleanup chosen, the loading dialog stays open and the finishing steps
                // move to the API_REMOVE_DB branch.
                if (what == API_REMOVE_USER_AND_REMOVE_DB) {
                    request(API_REMOVE_DB, false);
                } else {
                    PLDialogLoadTxt.dismiss(mContext);
                    PLDialogTipsSucc dialogTipsSucc = new PLDialogTipsSucc(mContext, "注销成功", "");
                    dialogTipsSucc.show();
                    UserPreferences.clear();
                    DataSynEvent.send(1000);
                    requireActivity().finish();
                }
            } else {
                PLDialogLoadTxt.dismiss(mContext);
                PLDialogTips dialogTips = new PLDialogTips(mContext);
                dialogTips.setTitle("注销失败");
                dialogTips.setContent(response.getErrInfo() + "\n\n详情请咨询客服");
                dialogTips.show();
            }
        } else if (what == API_REMOVE_DB) {
            // Finishes removal with local data: also resets the classify positions, then clears
            // the user, broadcasts 1000 and closes the screen like plain removal.
            PLDialogLoadTxt.dismiss(mContext);
            LearnPreferences.cleanAllClassifyPosition();
            PLDialogTipsSucc dialogTipsSucc = new PLDialogTipsSucc(mContext, "注销成功", "");
            dialogTipsSucc.show();
            UserPreferences.clear();
            DataSynEvent.send(1000);
            requireActivity().finish();
        }
        super.onSuccess(what, data);
    }

    @Override
    public void onFailure(int what, int resultCode, Object s) {
        // A failed sex change puts the saved label back; the base handling below closes the
        // loading dialog and shows the error.
        if (what == API_MODIFY_SEX) btn_sex.setTextDesc(UserPreferences.getSex());
        // On failure the row turns blank, which is not "去绑定", so further taps on it do nothing.
        if (what == API_QUERY_THIRD_INFO) {
            isQueryThirdInfoOver = true;
            btn_weixin.setTextDesc("");
        }
        super.onFailure(what, resultCode, s);
    }

    /**
     * isRemoveAny true selects the code that also wipes the local database after the server
     * removal; the request starts only from the captcha dialog's confirm button.
     */
    private void showDialogRemoveUser(boolean isRemoveAny) {
        PLDialogInputCaptcha dialogInputCaptcha = new PLDialogInputCaptcha(mContext);
        dialogInputCaptcha.setTitle("请输入图形验证码后，以确认注销");
        dialogInputCaptcha.setBtnCancel("取消");
        dialogInputCaptcha.setBtnConfirm("确认", v1 -> {
            PLDialogLoadTxt.show(mContext);
            request(isRemoveAny ? API_REMOVE_USER_AND_REMOVE_DB : API_REMOVE_USER);
        });
        dialogInputCaptcha.show();

    }
}
