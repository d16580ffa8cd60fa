/*
 * Resolves the hosts used by the network code and builds OSS object URLs. When the system property
 * jk.server is set, it redirects the API, OSS and live-message socket to a local server. Asset
 * helpers pick random nicknames from username.txt and random avatar URLs. The upload helpers hand
 * files to a new HttpRequestOSS for each call.
 */
package com.jk.module.library.http;

import android.net.Uri;

import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpRequestOSS;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.jk.module.library.storage.BaseLearnPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BaseAction {

	public static final String TEST_PHONE_PREFIX = "1350000000";
	//阿里云 -- 生产
	public static final String OSS_ENDPOINT = "https://oss-cn-shenzhen.aliyuncs.com";
	public static final String OSS_BUCKET_NAME = "carina";
	public static final String OSS_PATH_S = "https://oss.example/";

	public static final String OSS_FILENAME_FEEDBACK = "jk/feedback/";//意见反馈
	public static final String OSS_FILENAME_DC = "jk/coach/diploma/image/";//毕业证书/驾驶证
	public static final String OSS_FILENAME_EN = "jk/coach/entryNotice/image/";//入职通知
	public static final String OSS_FILENAME_AW = "jk/coach/award/image/";//荣誉证书
	public static final String OSS_FILENAME_ALBUM = "jk/userHead/";//个人头像

	//通用的设定
	public static final int pageSize10 = 10;
	public static final int pageSize20 = 20;
	public static final int pageSize50 = 50;


	/**
	 * 本机服务（系统属性 jk.server，如 "127.0.0.1:8090"）：设置后接口、OSS 与直播消息都连到这里，
	 * 直播消息的 WebSocket 在其下一个端口。未设置时为 null，照旧连线上地址。
	 */
	public static String getLocalServer() {
		// The property is read on every call, so all address helpers follow its current value.
		return System.getProperty("jk.server");
	}

	/**
	 * With the local server set, every type goes to it. Otherwise type 1 and type 2 select
	 * non-production hosts, and any other value, including 0, returns the production address.
	 */
	public static String getServerUrl(int type, String api) {
		if (getLocalServer() != null) {
			return "http://" + getLocalServer() + "/" + api;
		} else if (type == 1) {
			return "https://test.example/" + api;
		} else if (type == 2) {
			return "http://192.168.123.9/" + api;
		} else {
			return "https://www.example/" + api;
		}
	}

	/**
	 * 直播消息服务地址（host:port）：设置了本机服务时连它的 WebSocket 端口（下一个端口）
	 */
	public static String getSocketServer(String server) {
		String local = getLocalServer();
		if (local == null) {
			return server;
		}
		// Splits at the last colon and adds one to the port, so host:8090 becomes host:8091. The
		// text after the colon must be numeric or parseInt throws NumberFormatException. With no
		// colon, i is -1 and the whole string is parsed as the port.
		int i = local.lastIndexOf(':');
		return local.substring(0, i + 1) + (Integer.parseInt(local.substring(i + 1)) + 1);
	}

	/**
	 * OSS 接入地址：设置了本机服务时连它
	 */
	public static String getOssEndpoint() {
		return getLocalServer() != null ? "http://" + getLocalServer() : OSS_ENDPOINT;
	}

	/**
	 * OSS 文件地址
	 *
	 * @return 阿里云交付地址
	 */
	public static String getOSSPath() {
		// The local server comes first, then the preference that selects the Aliyun bucket host,
		// and otherwise the default host.
		if (getLocalServer() != null) {
			return getOssEndpoint() + "/" + OSS_BUCKET_NAME + "/";
		} else if (BaseDefaultPreferences.isUseOssDefaultAliyun()) {
			return "http://carina.oss-cn-shenzhen.aliyuncs.com/";
		} else {
			return "https://oss.example/";
		}
	}

	/**
	 * 原文朗读音频，取
	 */
	public static String getOssPathReadSanli(int eId) {
		return getOSSPath() + "jk/read/sanli/" + eId + ".mp3";
	}

	/**
	 * 取要学习的技巧的音频
	 */
	public static String getOssPathSkill(String mp3) {
		if (BaseLearnPreferences.isPlaySkillAudioWomen()) {
			// For the female voice, every m becomes w and the extension is then restored. For
			// example, m12.mp3 becomes w12.wp3 and then w12.mp3. Any other m in the name also
			// turns into w.
			return getOSSPath() + "jk/skill/" + mp3.replace("m", "w").replace(".wp3", ".mp3");
		} else {
			return getOSSPath() + "jk/skill/" + mp3;
		}
	}

	/**
	 * 获得随机头像
	 */
	public static String getRandomHead() {
		// The image number comes from Common.getRandom(1, 3500), within whatever bounds that
		// helper applies.
		return getOSSPath() + "jk/userHeadR/" + Common.getRandom(1, 3500) + ".jpg";
	}

	/**
	 * 取一个随机昵称
	 */
	public static String getRandomName() {
		String value = "";
		// Lines are counted until the chosen one is reached. If the file ends first, value is
		// null. If opening the asset fails, the initial empty string is returned.
		int line = Common.getRandom(1, 3500);
		try (InputStream in = BaseApp.getContext().getAssets().open("username.txt");
			 InputStreamReader is = new InputStreamReader(in, StandardCharsets.UTF_8); // 建立一个输入流对象reader
			 BufferedReader br = new BufferedReader(is)) {
			int i = 0;
			while ((value = br.readLine()) != null) {
				i++;
				if (i == line) {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * 从随机位置起取连续的若干个昵称
	 */
	public static List<String> getRandomName(int numbers) {
		List<String> list = new ArrayList<>();
		int line = Common.getRandom(1, 3500 - numbers);
		try (InputStream in = BaseApp.getContext().getAssets().open("username.txt");
			 InputStreamReader is = new InputStreamReader(in, StandardCharsets.UTF_8); // 建立一个输入流对象reader
			 BufferedReader br = new BufferedReader(is)) {
			String value;
			int i = 0;
			while ((value = br.readLine()) != null) {
				i++;
				if (i >= line && i <= line + numbers) {
					list.add(value);
				}
			}
		} catch (IOException e) {
			// On a read error, the names gathered so far are returned.
			e.printStackTrace();
		}

		return list;
	}

	public static void ossUploadOne(int type, File file, String path, String fileName) throws HttpException {
		// Each upload uses a fresh HttpRequestOSS, and its failures surface as HttpException.
		new HttpRequestOSS().ossUploadOne(type, file, path, fileName);
	}

	public static void ossUploadOne(int type, Uri file, String path, String filename, String fileNameSuffix) throws HttpException {
		// The current time in milliseconds goes between the name and the suffix, e.g. avatar_ +
		// millis + .jpg.
		String fileName = filename + System.currentTimeMillis() + fileNameSuffix;

		new HttpRequestOSS().ossUploadOne(type, file, path, fileName);
	}

}
