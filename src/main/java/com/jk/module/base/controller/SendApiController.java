/*
 * A singleton that queues one-off server calls on AsyncTaskManager. Each method builds an
 * OnDataListener whose doInBackground makes the API call, sometimes after a local database read,
 * and whose onSuccess or onFailure handles the outcome. Most calls are fire-and-forget with empty
 * callbacks. getOption, uploadDeviceOaid, the two course praise calls and courseGetVoteProgress
 * write successful results to preferences or the local database. checkAppUpdate is the one method
 * that drives UI: it shows a loading dialog, then opens a market intent, an update dialog or an
 * up-to-date message. The class holds no state besides the instance.
 */
package com.jk.module.base.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jk.module.base.module.login.dialog.DialogSucc;
import com.jk.module.base.module.main.UpdateDialog;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.ICallBack;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.ApiBase2;
import com.jk.module.library.http.ApiCourse;
import com.jk.module.library.http.ApiVideo;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.BaseResponse;
import com.jk.module.library.http.response.GetCourseProgressResponse;
import com.jk.module.library.http.response.GetOption2Response;
import com.jk.module.library.http.response.VersionResponse;
import com.jk.module.library.model.BeanUserInfo;
import com.jk.module.library.model.BeanVersion;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLToast;

/**
 * 发送API接口控制器
 */
public class SendApiController {

	/**
	 * volatile keeps the double-checked locking in getInstance correct, so no thread sees a
	 * partially constructed instance.
	 */
	private volatile static SendApiController sInstance = null;

	/**
	 * The outer check avoids locking after creation; the inner check keeps two racing threads from
	 * both constructing.
	 */
	public static SendApiController getInstance() {
		if (null == sInstance) {
			synchronized (SendApiController.class) {
				if (null == sInstance) {
					sInstance = new SendApiController();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 拉取基本配置
	 */
	public void getOption(final String userId, final ICallBack callBack) {
		AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {

			@Override
			public Object doInBackground(int requestCode, String parms) throws HttpException {
				// The first two entries of the local learn-record count array are sent as the two
				// count arguments, so the array must hold at least two values.
				int[] record = ModuleDBUtils.getInstance(BaseApp.getContext()).getLearnRecordCount();
				return ApiBase2.getOption(userId, UserPreferences.isNiuBi(), record[0], record[1]);
			}

			@Override
			public void onSuccess(int requestCode, Object result) {
				GetOption2Response resp = (GetOption2Response) result;
				// Code 1 is sent for every response that arrives, including server rejections and
				// missing data; code 0 comes only from onFailure. Callers can therefore tell only
				// transport failure apart.
				if (!resp.isSucc()) {
					if (null != callBack) callBack.onCallBack(1);
					return;
				}
				GetOption2Response.BeanResult mOption = resp.getData();
				if (mOption == null) {
					if (null != callBack) callBack.onCallBack(1);
					return;
				}
				BeanUserInfo userInfo = mOption.getUserInfo();
				if (userInfo != null) {
					// When DefaultPreferences reports a voluntary logout, neither the returned
					// user info nor the NiuBi value is written.
					if (!DefaultPreferences.isVoluntarilyLogout()) {
						UserPreferences.setUserInfo(userInfo);
						// resp.getData() is the same object as mOption, already checked for null
						// above.
						UserPreferences.setNiuBi(userInfo.getId_(), resp.getData().getUserNiubi());
					}
				}
				if (null != callBack) callBack.onCallBack(1);
			}

			@Override
			public void onFailure(int requestCode, int state, Object result) {
				// 拉取基本配置失败了，也通知
				if (null != callBack) callBack.onCallBack(0);
			}
		});
	}
	
	// 上传设备OAID号
	public void uploadDeviceOaid(final String oaid) {
		// A null or empty OAID makes no request. The OAID is stored locally only after the server
		// accepts it, so a failed upload leaves the stored value as it was.
		if (TextUtils.isEmpty(oaid)) return;
		AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {

			@Override
			public Object doInBackground(int requestCode, String parms) throws HttpException {
				return ApiBase.uploadDeviceOaid(oaid);
			}

			@Override
			public void onSuccess(int requestCode, Object result) {
				if (((BaseResponse)result).isSucc()) {
					DefaultPreferences.setOaid(oaid);
				}
			}

			@Override
			public void onFailure(int requestCode, int state, Object result) {
			}
		});
	}
	
	// 上传城市
	public void uploadCity(final String city) {
		// No request is made unless a user id is stored. The city goes through the generic
		// updateUser call under the field name "city_", and the response is ignored.
		if (TextUtils.isEmpty(DefaultPreferences.getUserId())) return;
		AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {

			@Override
			public Object doInBackground(int requestCode, String parms) throws HttpException {
				return ApiBase.updateUser("city_", city);
			}

			@Override
			public void onSuccess(int requestCode, Object result) {
			}

			@Override
			public void onFailure(int requestCode, int state, Object result) {
			}
		});
	}

	//将反馈标记为非新
	public void setFeedbackUnNew(final int uFeedbackId) {
		// Result and failure are both ignored; the server alone tracks the flag.
		AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {

			@Override
			public Object doInBackground(int requestCode, String parms) throws HttpException {
				return ApiBase.setFeedbackUnNew(uFeedbackId);
			}

			@Override
			public void onSuccess(int requestCode, Object result) {
			}

			@Override
			public void onFailure(int requestCode, int state, Object result) {
			}
		});
	}

	//获取商品信息，间隔一天
	public void getCommodity(long save_time) {
		// Throttles to one request per 24 hours: 3600000 * 24 is 86,400,000 ms, which fits in an
		// int. A save_time ten hours old gives 36,000,000, which is below the limit, so the method
		// returns; a save_time of 0 always passes. Nothing here stores the response or updates
		// save_time.
		if (System.currentTimeMillis() - save_time < 3600000 * 24) {
			return ;
		}
		AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {

			@Override
			public Object doInBackground(int requestCode, String parms) throws HttpException {
				return ApiBase.getCommodity();
			}

			@Override
			public void onSuccess(int requestCode, Object result) {
			}

			@Override
			public void onFailure(int requestCode, int state, Object result) {
			}
		});
	}

	/**
	 * 短视频统计计数
	 * @param ssvId
	 * @param type
	 */
	public void addCountToShortVideo(final int ssvId, final int type) {
		// The API takes the arguments in the order type, then ssvId, the reverse of this method's
		// parameters; the response is ignored.
		AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {

			@Override
			public Object doInBackground(int requestCode, String parms) throws HttpException {
				return ApiVideo.addStatCount(type, ssvId);
			}

			@Override
			public void onSuccess(int requestCode, Object result) {
			}

			@Override
			public void onFailure(int requestCode, int state, Object result) {
			}
		});
	}
	
	/**
	 * Sends a like for the live room; the response is ignored and nothing is stored locally.
	 */
	public void addCountLiveRoom(final long lroomId) {
		AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {

			@Override
			public Object doInBackground(int requestCode, String parms) throws HttpException {
				return ApiVideo.addLiveRoomLike(lroomId);
			}

			@Override
			public void onSuccess(int requestCode, Object result) {
			}

			@Override
			public void onFailure(int requestCode, int state, Object result) {
			}
		});
	}

	/**
	 * 用户精华管理
	 */
	public void saveUserEssence(final int id_question, final String content) {
		AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {

			@Override
			public Object doInBackground(int requestCode, String parms) throws HttpException {
				return ApiBase.saveUserEssence(id_question, content);
			}

			@Override
			public void onSuccess(int requestCode, Object result) {
			}

			@Override
			public void onFailure(int requestCode, int state, Object result) {
			}
		});
	}

	/**
	 * 课程点赞
	 */
	public void courseAddPraise(final long courseId){
		AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {
			@Override
			public Object doInBackground(int requestCode, String parms) throws HttpException {
				return ApiCourse.addPraise(courseId);
			}

			@Override
			public void onSuccess(int requestCode, Object result) {
				// The local like count is incremented only after the server confirms, so a failed
				// request leaves local data untouched.
				if(((BaseResponse)result).isSucc()){
					ModuleDBUtils.getInstance(BaseApp.getContext()).courseAddLike(courseId);
				}
			}

			@Override
			public void onFailure(int requestCode, int state, Object result) {
			}
		});
	}

	/**
	 * 课程评论点赞
	 */
	public void courseAddCommentPraise(final long courseId, final long commentId){
		// The API call needs only commentId; courseId is used solely to locate the local record to
		// update.
		AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {
			@Override
			public Object doInBackground(int requestCode, String parms) throws HttpException {
				return ApiCourse.addPraiseComment(commentId);
			}

			@Override
			public void onSuccess(int requestCode, Object result) {
				if(((BaseResponse)result).isSucc()){
					ModuleDBUtils.getInstance(BaseApp.getContext()).courseAddLikeComment(courseId, commentId);
				}
			}

			@Override
			public void onFailure(int requestCode, int state, Object result) {
			}
		});
	}

	/**
	 * 课程投票进度
	 */
	public void courseGetVoteProgress(){
		AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {
			@Override
			public Object doInBackground(int requestCode, String parms) throws HttpException {
				// The vote ids come from the local database; when there are none, no request is
				// made and null is returned, which onSuccess checks before casting.
				String vidsStr = ModuleDBUtils.getInstance(BaseApp.getContext()).courseGetVoteIds();
				if(TextUtils.isEmpty(vidsStr)){
					return null;
				}
				return ApiCourse.getVoteProgress(vidsStr);
			}

			@Override
			public void onSuccess(int requestCode, Object result) {
				if(result != null){
					GetCourseProgressResponse resp = (GetCourseProgressResponse)result;
					if(resp.isSucc()){
						ModuleDBUtils.getInstance(BaseApp.getContext()).courseSaveVoteProgress(resp.getData());
					}
				}
			}

			@Override
			public void onFailure(int requestCode, int state, Object result) {

			}
		});
	}

	/**
	 * 收藏题目
	 */
	public void saveCollect(final int questionId) {
		// Fire-and-forget: the server response is not checked and nothing is stored locally.
		AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {

			@Override
			public Object doInBackground(int requestCode, String parms) throws HttpException {
				return ApiBase.saveCollect(questionId);
			}

			@Override
			public void onSuccess(int requestCode, Object result) {

			}

			@Override
			public void onFailure(int requestCode, int state, Object result) {

			}
		});
	}

	/**
	 * 题目反馈
	 */
	public void saveError(final String data) {
		// data is passed to the API as given, and the outcome is ignored.
		AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {

			@Override
			public Object doInBackground(int requestCode, String parms) throws HttpException {
				return ApiBase.saveError(data);
			}

			@Override
			public void onSuccess(int requestCode, Object result) {

			}

			@Override
			public void onFailure(int requestCode, int state, Object result) {

			}
		});
	}

	/**
	 * The loading dialog is shown before the request is queued, and each outcome path dismisses it
	 * before showing anything else.
	 */
	public void checkAppUpdate(final Context ctx, final int releaseType) {
		PLDialogLoadTxt.show(ctx);
		AsyncTaskManager.getInstance(ctx).request(1, new OnDataListener() {

			@Override
			public Object doInBackground(int requestCode, String parms) throws HttpException {
				return ApiBase.checkAppUpdate(releaseType);
			}

			@Override
			public void onSuccess(int requestCode, Object result) {
				PLDialogLoadTxt.dismiss(ctx);
				VersionResponse resp = (VersionResponse) result;
				if (resp.isSucc()) {
					BeanVersion versionBean = resp.getData();
					Intent jumpIntent = null;
					// A market intent is used only for a release version; when there is none, or
					// getJumpToMarketIntent returns null, the version codes are compared instead.
					if (versionBean.isReleaseVersion()) {
						jumpIntent = versionBean.getJumpToMarketIntent();
					}
					if (null != jumpIntent) { // 跳到应用市场
						jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(jumpIntent);
					} else if (versionBean.getVersion_code_() > Common.thisVersionCode()) { // 下载更新
						new UpdateDialog(ctx, versionBean, true).show();
					} else {
						new DialogSucc(ctx, "已经是最新版本啦~", "").show();
					}
				} else {
					// An unsuccessful response still shows the up-to-date dialog, with the
					// installed version as a subtitle, e.g. "v1.2.3(45)".
					new DialogSucc(ctx, "已经是最新版本啦~", "v" + Common.thisVersionName() + "(" + Common.thisVersionCode() + ")") .show();
				}
			}

			@Override
			public void onFailure(int requestCode, int state, Object result) {
				PLDialogLoadTxt.dismiss(ctx);
				// A transport failure also shows the up-to-date text, as a success toast.
				PLToast.showSucc(ctx, "已经是最新版本啦~");
			}
		});
	}

}
