/*
 * Sends signed JSON POST requests to the app's server and parses the JSON reply into a class given
 * by the caller, blocking until it arrives. Each post overload adds apiMethod to the parameters
 * and resolves the URL through BaseAction.getServerUrl. It then hands a prepared builder to
 * execHttpCall, which runs it with the given timeout, 30 by default. Failures are reported as
 * HttpException. In Dev builds, long responses are also written to a file.
 */
package com.jk.module.library.http.network;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jk.module.library.BaseApp;
import com.jk.module.library.BuildConfig;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.storage.BaseDefaultPreferences;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @description: 服务器接口
 */
public class HttpRequestV2 {

	/**
	 * Holder-class idiom: the instance is created on the first getInstance call, and class
	 * initialization makes that thread-safe.
	 */
	public static HttpRequestV2 getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final HttpRequestV2 instance = new HttpRequestV2();
	}

	public <T> T post(String url, String apiMethod, HttpParam params, Class<T> clas) throws HttpException {
		return post(url, apiMethod, params, clas, 30);
	}

	public <T> T post(String url, String apiMethod, HttpParam params, Class<T> clas, int timeOut)
			throws HttpException {

		// Outside Dev builds the server type is always 0; only Dev builds read the type chosen in
		// preferences.
		return post(BuildConfig.Dev.booleanValue() ? BaseDefaultPreferences.getServerType() : 0, url, apiMethod, params, clas, timeOut);
	}

	public <T> T post(int type, String url, String apiMethod, HttpParam params, Class<T> clas) throws HttpException {
		return post(type, url, apiMethod, params, clas, 30);
	}

	public <T> T post(int type, String url, String apiMethod, HttpParam params, Class<T> clas, int timeOut)
			throws HttpException {
		try {
			String servletUrl = BaseAction.getServerUrl(type, url);
			// A null HttpParam is replaced, so apiMethod, token, timestamp and sign are still
			// sent.
			if (params == null) {
				params = new HttpParam();
			}
			// apiMethod is added with the sign flag set, so it is part of the signature; the
			// caller's params object is modified and keeps the added keys.
			params.addParams("apiMethod", apiMethod);
			NLog.i("http", ".--------------------------------------------------------------------------");
			NLog.d("http", "| 【地址】" + servletUrl);
			NLog.d("http", "| 【接口】" + apiMethod);

			Request.Builder builder = new Request.Builder();
			builder.url(servletUrl);
			// Only this path sets HttpUtils.getHeader headers; postManagerLocal sends none.
			builder.headers(HttpUtils.getHeader());

			// post Json 提参
			builder.post(params.getParamsPostJson());

			return execHttpCall(builder, clas, timeOut);
		} catch (Exception e) {
			e.printStackTrace();
			throw new HttpException(HttpUtils.getDefErrTips("接口异常:" + e.getMessage()));
		}
	}
	
	public <T> T postManagerLocal(boolean isTest, String apiMethod, HttpParam httpParam, Class<T> clas) throws HttpException {
		return postManagerLocal(isTest, apiMethod, httpParam, clas, 30);
	}

	public <T> T postManagerLocal(boolean isTest, String apiMethod, HttpParam httpParam, Class<T> paramClass, int timeout) throws HttpException {

		// isTest true selects server type 2, false selects type 1, and the path is always
		// apiManager.php.
		int type = isTest ? 2 : 1;

		String servletUrl = BaseAction.getServerUrl(type, "apiManager.php");

		// httpParam must be non-null here: unlike post, no empty one is substituted, and
		// exceptions from this method before execHttpCall are not wrapped.
		httpParam.addParams("apiMethod", apiMethod);

		NLog.i("http", ".--------------------------------------------------------------------------");
		NLog.d("http", "| 【地址】" + servletUrl);
		NLog.d("http", "| 【接口】" + apiMethod);

		Request.Builder builder = new Request.Builder();
		builder.url(servletUrl);

		// post Json 提参
		builder.post(httpParam.getParamsPostJson());

		return execHttpCall(builder, paramClass, timeout);
	}

	private <T> T execHttpCall(Request.Builder builder, Class<T> clas, int timeOut) throws HttpException {
		try {

			// ============ 执行请求起 ===========
			Response response;
			try {
				// 创建一个请求实例
				Request request = builder.build();
				// 创建一个请求
				Call call = HttpUtils.getOkHttpClient(timeOut).newCall(request);
				// 执行请求并获取响应
				response = call.execute();
			} catch (IOException e) {
				e.printStackTrace();
				// Network errors become an HttpException carrying the IO message, which the outer
				// catch wraps again with getDefErrTips.
				throw new HttpException(e.getMessage());
			}
			// ============ 执行请求止 ===========

			// 请求未成功
			if (!response.isSuccessful()) {
				response.close();
				// For a non-2xx status the response is closed and only its code is reported, for
				// example "响应：404", before the outer catch wraps it.
				throw new HttpException("响应：" + response.code());
			}
			ResponseBody body = response.body();
			// 无应答内容
			if (body == null) {
				throw new HttpException("无响应数据");
			}
			String result = null;
			try {
				result = body.string(); // 得到的结果
			} catch (IOException e) {
				e.printStackTrace();
				throw new HttpException(e.getMessage());
			}
			NLog.d("http", "| 【响应】" + result);
			// In Dev builds, a response longer than 3000 characters is also written to the
			// external cache dir as timestamp + "_" + Common.getRandom(3) + ".json". A failure
			// there is only printed and does not change the return value.
			if(BuildConfig.Dev && result.length() > 3000){
				try {
					File pathDir = BaseApp.getContext().getExternalCacheDir();
					String fileName = UtilTime.now("yyyyMMddHHmmss") + "_" + Common.getRandom(3) + ".json";
					File file = new File(pathDir, fileName);
					Log.i("http", "|>>>>>> result已打印至：" + file.getPath());
					FileWriter fileWriter = new FileWriter(file);
					fileWriter.flush();
					fileWriter.write(result);
					fileWriter.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			NLog.i("http", ".--------------------------------------------------------------------------");
			// A parse error here is caught below and rethrown as HttpException, like every other
			// failure in this method.
			return JSON.parseObject(result, clas);
		} catch (Exception e) {
			e.printStackTrace();
			throw new HttpException(HttpUtils.getDefErrTips("接口异常:" + e.getMessage()));
		}
	}

}
