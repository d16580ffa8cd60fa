/*
 * Runs the WeChat authorization flow and turns its result into a WeChat user, a login or an
 * account bind. authorizeWeChat sends a SendAuth request to the WeChat app. When an auth code
 * comes back, getUserInfoByAuthCode fetches the WeChat user in the background and, depending on
 * optType, stops there, calls loginByWeixin or calls bindWeixin. The singleton keeps one listener
 * and one optType shared by all callers, so both should be set before authorizeWeChat, and a later
 * caller replaces them.
 */
package com.jk.module.base.controller;

import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.ApiBase2;
import com.jk.module.library.http.ApiWeixin;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.BaseResponse;
import com.jk.module.library.http.response.GetOption2Response;
import com.jk.module.library.http.response.WXUserResponse;
import com.jk.module.library.model.BeanUserInfo;
import com.jk.module.library.model.BeanUserNiubi;
import com.jk.module.library.model.BeanWXUser;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class WeixinBindController {

    /**
     * onError is used only when fetching the WeChat user fails; every outcome of login or bind
     * goes to onCallBack. There msg is null on success and holds error text otherwise, and
     * userInfo and userNiubiArr are filled only by a successful login.
     */
    public interface IWeixinBindChangeListener {
        void onError(String msg);

        void onCallBack(BeanWXUser weixinUser, BeanUserInfo userInfo, ArrayList<BeanUserNiubi> userNiubiArr, String msg);
    }

    private IWeixinBindChangeListener mListeners;
    private static volatile WeixinBindController sInstance;
    private int optType = 0; // 0获取微信信息，1微信登录，2微信绑定

    /**
     * Double-checked locking on the volatile field creates the instance at most once, even with
     * concurrent first calls.
     */
    public static WeixinBindController getInstance() {
        if (sInstance == null) {
            synchronized (WeixinBindController.class) {
                if (sInstance == null) {
                    sInstance = new WeixinBindController();
                }
            }
        }
        return sInstance;
    }

    public void setOptType(int type) {
        optType = type;
    }

    public void setWeixinBindListener(IWeixinBindChangeListener listener) {
        this.mListeners = listener;
    }

    // 去微信授权
    public void authorizeWeChat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state joins the application id and optType with an underscore, so with id a.b and
        // optType 2 it is a.b_2.
        req.state = BaseApp.getApplicationId() + "_" + optType;
        WXAPIFactory.createWXAPI(BaseApp.getContext(), Common.getWeixinAppId()).sendReq(req);
    }

    // 获取用户微信信息
    public void getUserInfoByAuthCode(String code) {
        // Every request in this class uses request code 1; the auth code is captured by the
        // background task.
        AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return ApiWeixin.getUserInfoByAuth(code);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                WXUserResponse response = (WXUserResponse) result;
                if (response.isSucc()) {
                    BeanWXUser resultData = response.getData();
                    // optType is read when the response arrives, not when authorization started,
                    // so a setOptType call in between changes the route.
                    if (optType == 1) {
                        loginByWeixin(resultData);
                    } else if (optType == 2) {
                        bindWeixin(resultData);
                    } else if (mListeners != null) {
                        // Type 0, or any value other than 1 or 2, only returns the WeChat user to
                        // the listener.
                        mListeners.onCallBack(resultData, null, null, null);
                    }
                } else {
                    if (mListeners != null) {
                        mListeners.onError("微信授权失败");
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                if (mListeners != null) {
                    mListeners.onError("微信授权失败");
                }
            }
        });
    }

    //微信登录
    private void loginByWeixin(BeanWXUser user) {
        AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return ApiBase2.loginByWeixin(user);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // With no listener set, the response is ignored.
                if (mListeners == null) {
                    return;
                }

                GetOption2Response response = (GetOption2Response) result;
                if (response.isSucc()) {
                    // On success the response data supplies the user info and the BeanUserNiubi
                    // list passed to the listener.
                    mListeners.onCallBack(user, response.getData().getUserInfo(), response.getData().getUserNiubi(), null);
                } else {
                    mListeners.onCallBack(user, null, null, response.getErrInfo());
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                if (mListeners != null) {
                    // Network or HTTP failures are reported through onCallBack with a text built
                    // by HttpUtils.getFailureDesc, not through onError.
                    mListeners.onCallBack(user, null, null, HttpUtils.getFailureDesc(state, result));
                }
            }
        });
    }

    // 绑定微信号
    private void bindWeixin(BeanWXUser user) {
        AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return ApiBase.bindWeixin(user);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (mListeners == null) {
                    return;
                }

                BaseResponse response = (BaseResponse) result;
                // Bind success is signalled by a null msg; on failure msg carries the server's
                // error text.
                if (response.isSucc()) {
                    mListeners.onCallBack(user, null, null, null);
                } else {
                    mListeners.onCallBack(user, null, null, response.getErrInfo());
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                if (mListeners != null) {
                    mListeners.onCallBack(user, null, null, HttpUtils.getFailureDesc(state, result));
                }
            }
        });
    }
}
