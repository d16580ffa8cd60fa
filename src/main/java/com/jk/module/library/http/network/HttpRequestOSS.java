/*
 * Uploads files to an OSS bucket and lists its objects, holding the calling thread until each SDK
 * task finishes. Results go out as BaseDataSynEvent codes rather than return values. Before each
 * operation initOss builds a new client from credentials cached in BaseDefaultPreferences. It
 * fetches and caches fresh ones through ApiAliyun when the cache is expired or has no token. The
 * client lives in a field of one lazily created, process-wide instance, so all callers share it
 * and each initOss replaces it. A separate get method performs a plain OkHttp GET and parses the
 * JSON body into the requested class.
 */
package com.jk.module.library.http.network;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;
import com.alibaba.sdk.android.oss.model.OSSObjectSummary;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.http.ApiAliyun;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.model.BeanOssObjectSummary;
import com.jk.module.library.http.response.GetOssTokenResponse;
import com.jk.module.library.storage.BaseDefaultPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @description: OSS相关接口
 */
public class HttpRequestOSS {

	/**
	 * Null until the first initOss call, which is why both OSS operations call initOss before
	 * using it.
	 */
	private OSS oss;

	/**
	 * Double-checked locking; the volatile instance field makes the constructed object visible to
	 * other threads once assigned.
	 */
	public static HttpRequestOSS getInstance() {
		if (instance == null) {
			synchronized (HttpRequestOSS.class) {
				if (instance == null) {
					instance = new HttpRequestOSS();
				}
			}
		}
		return instance;
	}

	private static volatile HttpRequestOSS instance = null;

	/**
	 * 初始化OSS
	 * @throws HttpException
	 */
	public void initOss() throws HttpException {
		// Cached credentials are reused only when not expired and the security token is non-empty;
		// any other case falls through to fetching new ones.
		boolean isExpir = BaseDefaultPreferences.isSecurityTokenExpiration();
		if(!isExpir){
			String keyId = BaseDefaultPreferences.getAccessKeyId();
			String keySecret = BaseDefaultPreferences.getAccessKeySecret();
			String token = BaseDefaultPreferences.getSecurityToken();
			if(!TextUtils.isEmpty(token)){
				initOss(keyId, keySecret, token);
				return;
			}
		}
		// 授权已过期或本地无授权时重新获取
		try {
			initOssGetToken();
		} catch (HttpException e) {
			e.printStackTrace();
			// The failure is rethrown with its message wrapped by HttpUtils.getDefErrTips.
			throw new HttpException(HttpUtils.getDefErrTips("接口异常:" + e.getMessage()));
		}
	}

	private void initOss(String accessKeyId, String accessKeySecret, String securityToken) {

		OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
		// A new client is built on every call, even when the credentials have not changed.
		oss = new OSSClient(BaseApp.getContext(), BaseAction.getOssEndpoint(), credentialProvider);
	}

	private void initOssGetToken() throws HttpException {

		// Runs a synchronous request; the credentials are stored with setOSS before the client is
		// built, so later initOss calls can reuse them without fetching.
		GetOssTokenResponse response = ApiAliyun.getAliyunAccessKey();

		if (!response.isSucc()) {
			throw new HttpException("获取OSS授权失败");
		}
		BaseDefaultPreferences.setOSS(response.getData());
		initOss(response.getData().getAccessKeyId(), response.getData().getAccessKeySecret(), response.getData().getSecurityToken());
	}
	
	/**
	 * Any failure, whether a non-2xx status, a missing body or a parse error, ends in the outer
	 * catch and is rethrown as one HttpException with the message wrapped again.
	 */
	public <T> T get(String url, Class<T> clazz) throws HttpException {
		try {
			NLog.i("info", url);

			Request.Builder builder = new Request.Builder();
			builder.get();
			builder.url(url);
			Request request = builder.build();
			OkHttpClient client = HttpUtils.getOkHttpClient();

			Call call = client.newCall(request);
			// execute blocks until the response arrives, so this method is synchronous for its
			// caller.
			Response response = call.execute();
			// 请求未成功
			if (!response.isSuccessful()) {
				response.close();
				throw new HttpException(HttpUtils.getDefErrTips("接口异常:" + response));
			}
			ResponseBody body = response.body();
			// 无应答内容
			if (body == null) {
				throw new HttpException(HttpUtils.getDefErrTips("接口异常：无响应"));
			}
			String result = body.string();
			NLog.i("info", result);
			return JSON.parseObject(result, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			throw new HttpException(HttpUtils.getDefErrTips("接口异常:" + e.getMessage()));
		}

	}
	
	/**
	 * 上传文件到 oss 服务器
	 * @param objectKey 文件名
	 */
	public void ossUploadOne(Object uploadFile, String dir, String objectKey) throws HttpException {
		// Uses request code 0, so the result arrives as event 1900.
		ossUploadOne(0, uploadFile, dir, objectKey);
	}
	
	/**
	 * 上传文件到 oss 服务器
	 * @param requestCode 上下文编号
	 * @param objectKey 文件名
	 */
	public void ossUploadOne(int requestCode, Object uploadFile, String dir, String objectKey) throws HttpException {

		// If initOss throws, no event is sent; the caller sees either the exception or an event,
		// not both.
		initOss();

		String bucket = BaseAction.OSS_BUCKET_NAME;
		PutObjectRequest request = null; 

		boolean isFile = false;

		// A File must exist. A missing file, or an argument that is neither File nor Uri, sends
		// event 1900 + requestCode with no payload and returns without uploading.
		if(uploadFile instanceof File){
			File file = (File) uploadFile;

			if (!file.exists()) {
				BaseDataSynEvent.send(requestCode + 1900);
				return;
			}

			if(TextUtils.isEmpty(objectKey)){
				// Falls back to the file name only for File input; for a Uri, objectKey is used as
				// given.
				objectKey = file.getName();
			}
			isFile = true;
			// dir and objectKey are joined directly, so dir needs its own trailing "/"; dir "img/"
			// and key "a.png" give "img/a.png".
			request = new PutObjectRequest(bucket, dir + objectKey, file.getPath());
		}else if(uploadFile instanceof Uri){
			Uri uri = (Uri) uploadFile;
			isFile = false;
			request = new PutObjectRequest(bucket, dir + objectKey, uri);
		}else{
			BaseDataSynEvent.send(requestCode + 1900);
			return;
		}
		
		// Copied into a final local so the anonymous callback can read it.
		final boolean isFileCallback = isFile;

		request.setProgressCallback((request1, currentSize, totalSize) -> NLog.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize));

		OSSAsyncTask<PutObjectResult> task = oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				// Success and failure share the event code 1900 + requestCode; only success
				// carries the object key, so requestCode 5 sends 1905 with "img/a.png".
				BaseDataSynEvent.send(1900 + requestCode, request.getObjectKey());
				NLog.d("info", "上传OSS成功：" + request.getObjectKey());
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
				if (clientExcepion != null) {
					clientExcepion.printStackTrace();
				}
				if (serviceException != null) {
					NLog.e("ErrorCode", serviceException.getErrorCode());
					NLog.e("RequestId", serviceException.getRequestId());
					NLog.e("HostId",  serviceException.getHostId());
					NLog.e("RawMessage", serviceException.getRawMessage());
				}

				// The cast to File holds because isFileCallback is true only on the File branch.
				if(isFileCallback){
					NLog.e("info", "上传OSS失败：" + ((File)uploadFile).getPath());
				}else{
					NLog.e("info", "上传OSS失败：" + uploadFile);
				}
				BaseDataSynEvent.send(1900 + requestCode);
			}
		});
		// Turns the asynchronous put into a blocking call, so the calling thread is held for the
		// whole upload.
		task.waitUntilFinished(); // 等待任务完成
	}

	/**
	 * 文件列表
	 * @throws HttpException
	 */
	public void getListObjects(String dir) throws HttpException {

		initOss();

		String bucket = BaseAction.OSS_BUCKET_NAME;
		// With prefix dir and delimiter "/", only objects directly under dir appear in the object
		// summaries; deeper paths are grouped by the delimiter instead.
		ListObjectsRequest listObjects = new ListObjectsRequest(bucket);
		listObjects.setPrefix(dir);
        listObjects.setDelimiter("/");

		OSSAsyncTask<ListObjectsResult> task = oss.asyncListObjects(listObjects, new OSSCompletedCallback<ListObjectsRequest, ListObjectsResult>() {
			@Override
			public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
				// An empty or missing result sends 1910 with no payload, exactly as onFailure
				// does, so listeners cannot tell the two cases apart.
				if(result != null && result.getObjectSummaries() != null && result.getObjectSummaries().size() > 0){
					List<BeanOssObjectSummary> arr = new ArrayList<>();
					for (OSSObjectSummary obj: result.getObjectSummaries()){
						// Each summary is copied with its key, size and last-modified time.
						BeanOssObjectSummary bean = new BeanOssObjectSummary(obj.getKey(), obj.getSize(), obj.getLastModified());
						arr.add(bean);
					}
					BaseDataSynEvent.send(1910, arr);
				}else{
					BaseDataSynEvent.send(1910);
				}
			}

			@Override
			public void onFailure(ListObjectsRequest request, ClientException clientExcepion, ServiceException serviceException) {
				if (clientExcepion != null) {
					clientExcepion.printStackTrace();
				}
				if (serviceException != null) {
					NLog.e("ErrorCode", serviceException.getErrorCode());
					NLog.e("RequestId", serviceException.getRequestId());
					NLog.e("HostId",  serviceException.getHostId());
					NLog.e("RawMessage", serviceException.getRawMessage());
				}
				BaseDataSynEvent.send(1910);
			}
		});
		task.waitUntilFinished(); // 等待任务完成
	}
	
}
