/*
 * Stands in for the app's backend, which cannot be had: the PHP API that BaseAction.getServerUrl
 * names (apiBase.php, apiBase2.php, apiBank.php, apiCourse.php, apiVideo.php, apiAliyun.php,
 * pay/apiPay.php, pay/apiWeixin.php; JSON posted with apiMethod in the body, method names served
 * as they are sent), the Aliyun OSS bucket "carina" (put, get and list objects as the OSS SDK
 * calls them, path style), the IP location service that OssAction asks (a caller here has no public
 * address to locate) and, in LiveSocket on the next port, the live room's message websocket.
 * One process, the JDK's HTTP server. Its seed rows are in stubs/server/data/*.json, the files it
 * serves from OSS in stubs/server/data/oss; what clients post is kept in memory. Pay answers
 * unpaid: no purchase completes here, only a test's own call to markPaid sets a user paid.
 * jkWeixin.getUserInfoByAuth stands in for WeChat's sign-in service (OAuth code to user info): the
 * WeChat app gives the app a one-time code for the account that agreed (SendAuth.Resp, which the
 * app's WXEntryActivity receives); here weixinCode plays that consent and issues the code.
 *
 * Start: java -cp <test class path> backend.Backend [port]   (default 8090, websocket port+1)
 * The app reaches it through the system property jk.server=127.0.0.1:<port> (BaseAction).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public class Backend {

	/** BaseResponse: status 1 is success; errInfo says why not */
	static final int OK = 1;
	static final int FAIL = 0;
	static final long CODE_VALID_MS = 5 * 60 * 1000L;
	static final long CODE_RESEND_MS = 60 * 1000L;
	static final String BUCKET = "carina";
	static final String KF_USER = "0";

	private static Backend instance;

	private final Path data;
	private final HttpServer http;
	private final LiveSocket live;
	private final Random random = new Random();

	// seed rows
	private final JSONObject options, version;
	private final JSONArray commodities, coupons, help, classify, bank, courses, videos, rooms;
	// posted state
	private final Map<String, JSONObject> users = new LinkedHashMap<>();
	private final Map<String, JSONObject> thirdUsers = new HashMap<>();
	private final Map<String, List<JSONObject>> niubi = new HashMap<>();
	private final Map<String, String[]> smsCodes = new HashMap<>();// phone -> code, time, used
	private final Map<String, JSONObject> wxAccounts = new HashMap<>();// nickname -> WeChat user
	private final Map<String, String[]> wxCodes = new HashMap<>();// code -> nickname, time
	private final Set<String> stsTokens = new LinkedHashSet<>();
	private final List<JSONObject> feedback = new ArrayList<>();
	private final List<JSONObject> refunds = new ArrayList<>();
	private final List<JSONObject> essences = new ArrayList<>();
	private final List<JSONObject> errorCollects = new ArrayList<>();
	private final List<JSONObject> orders = new ArrayList<>();
	private final List<JSONObject> comments = new ArrayList<>();
	private final Map<Long, Set<String>> coursePraise = new HashMap<>();
	private final Map<Long, Set<String>> commentPraise = new HashMap<>();
	private final Map<Long, Map<String, Integer>> votes = new HashMap<>();
	private final Map<String, Map<Integer, Long>> couponReceived = new HashMap<>();
	private final Map<String, byte[]> ossObjects = new TreeMap<>();
	private final Map<String, Long> ossTimes = new HashMap<>();
	private int nextUserId = 100001, nextId = 1;

	public Backend(Path data, int port) throws IOException {
		this.data = data;
		options = JSON.parseObject(read("options.json"));
		version = JSON.parseObject(read("version.json"));
		commodities = JSON.parseArray(read("commodity.json"));
		coupons = JSON.parseArray(read("coupon.json"));
		help = JSON.parseArray(read("help.json"));
		classify = JSON.parseArray(read("classify.json"));
		bank = JSON.parseArray(read("bank.json"));
		courses = JSON.parseArray(read("course.json"));
		videos = JSON.parseArray(read("video.json"));
		rooms = JSON.parseArray(read("live.json"));
		for (Object o : JSON.parseArray(read("user.json"))) {
			JSONObject u = (JSONObject) o;
			users.put(u.getString("id_"), u);
		}
		for (Object o : JSON.parseArray(read("comment.json"))) {
			JSONObject c = (JSONObject) o;
			c.put("id_", (long) nextId++);
			comments.add(c);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		live = new LiveSocket(port + 1);
	}

	/**
	 * Starts the server for tests on a free pair of ports (once per class loader) and points the
	 * app at it through jk.server, again on every call.
	 */
	public static synchronized Backend start() throws Exception {
		if (instance == null) {
			int port = freePort();
			Backend b = new Backend(Paths.get(System.getProperty("backend.data", "stubs/server/data")), port);
			b.http.start();
			b.live.startAndWait();
			instance = b;
		}
		System.setProperty("jk.server", "127.0.0.1:" + instance.port());
		return instance;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		Backend b = new Backend(Paths.get(System.getProperty("backend.data", "stubs/server/data")), port);
		b.http.start();
		b.live.startAndWait();
		System.out.println("backend on http://127.0.0.1:" + port + "/ , live websocket on ws://127.0.0.1:" + (port + 1) + "/ws/");
	}

	private static int freePort() throws IOException {
		for (int i = 0; i < 50; i++) {
			int port;
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
			try (ServerSocket s = new ServerSocket(port + 1)) {
				return port;
			} catch (IOException ignored) {
			}
		}
		throw new IOException("no free port pair");
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The address of this server's OSS bucket, as BaseAction.getOSSPath forms it */
	private String ossUrl() {
		return "http://127.0.0.1:" + port() + "/" + BUCKET + "/";
	}

	// ---------------------------------------------------------------- what only a test or the service desk does

	/** The SMS inbox of a phone: the last code sent to it, or null */
	public synchronized String smsCode(String phone) {
		String[] c = smsCodes.get(phone);
		return c == null ? null : c[0];
	}

	/**
	 * The WeChat account of this nickname agrees to sign in to the app: WeChat's one-time code,
	 * which its app hands to the app's WXEntryActivity
	 */
	public synchronized String weixinCode(String nickname, int sex) {
		JSONObject a = wxAccounts.computeIfAbsent(nickname, k -> new JSONObject(true));
		if (a.isEmpty()) {
			a.put("unionid", "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27));
			a.put("openid", "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27));
			a.put("nickname", nickname);
			a.put("headimgurl", "");
		}
		a.put("sex", sex);
		String code = UUID.randomUUID().toString().replace("-", "");
		wxCodes.put(code, new String[]{nickname, String.valueOf(System.currentTimeMillis())});
		return code;
	}

	/** A test's own call: the user bought this commodity (no purchase through the API completes) */
	public synchronized void markPaid(String userId, int commodityId) {
		JSONObject c = find(commodities, "id_", commodityId);
		JSONObject n = new JSONObject(true);
		n.put("id_", String.valueOf(nextId++));
		n.put("create_time_", now());
		Calendar until = Calendar.getInstance();
		until.add(Calendar.MONTH, c.getIntValue("months_"));
		n.put("on_date_", new SimpleDateFormat("yyyy-MM-dd").format(until.getTime()));
		n.put("user_id_", userId);
		n.put("vip_type_", c.getIntValue("vip_type_"));
		n.put("enable_", 1);
		n.put("explan_", c.getString("name_"));
		niubi.computeIfAbsent(userId, k -> new ArrayList<>()).add(n);
	}

	/** The service desk answers a feedback thread: the user sees it as unread */
	public synchronized void replyFeedback(int feedbackId, String message) {
		JSONObject parent = find(feedback, "id_", feedbackId);
		feedback.add(newFeedback(KF_USER, feedbackId, "", message, "", ""));
		parent.put("has_new_reply_", 1);
	}

	/** The maker publishes a release of the app: the version that checkAppUpdate and getOption tell of */
	public synchronized void release(int versionCode, String versionName) {
		version.put("version_code_", versionCode);
		version.put("version_name_", versionName);
		version.put("file_path_", "jk/apk/jk_" + versionName + ".apk");
	}

	/** Orders asked for through pay/apiPay.php, all unpaid */
	public synchronized List<JSONObject> orders() {
		return new ArrayList<>(orders);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith(".php")) {
				JSONObject body = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				JSONObject res;
				synchronized (this) {
					res = api(path.substring(1), body == null ? new JSONObject() : body);
				}
				if (res == null) {
					send(ex, 404, "text/plain", "no such method".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/json; charset=utf-8", res.toJSONString().getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.equals("/" + BUCKET) || path.startsWith("/" + BUCKET + "/")) {
				oss(ex, path.length() > BUCKET.length() + 2 ? path.substring(BUCKET.length() + 2) : "");
			} else if (path.equals("/location/ip")) {
				// The IP location service: a caller on this machine has no public address to locate.
				send(ex, 200, "application/json; charset=utf-8",
						"{\"status\":1,\"message\":\"no location for a local address\"}".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (ex.getRequestMethod().equals("HEAD")) body = new byte[0];// a HEAD answer has headers only
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private JSONObject api(String url, JSONObject p) {
		String method = p.getString("apiMethod");
		String userId = p.getString("userId");
		System.out.println("[backend] " + url + " " + method);
		switch (url + " " + method) {
			// ------------------------------------------------ apiAliyun.php
			case "apiAliyun.php jkAliyun.sendVerifyMsg":
				return sendVerifyMsg(p.getString("phone"));
			case "apiAliyun.php jkAliyun.sendNotifyMsg":
				return isPhone(p.getString("phone")) ? ok(null) : fail("手机号码格式错误");
			case "apiAliyun.php jkAliyun.getAccessKey":
				return getAccessKey();
			// ------------------------------------------------ apiBase.php
			case "apiBase.php jkBase.verifyMsgLogin":
				return verifyMsgLogin(userId, p.getString("phone"), p.getString("code"));
			case "apiBase.php jkBase.bindPhone":
				return bindPhone(userId, p.getString("phone"), p.getString("code"));
			case "apiBase.php jkBase.getUserInfo":
				return users.containsKey(userId) ? ok(userResult(userId, null)) : fail("用户不存在");
			case "apiBase.php jkBase.updateUser":
				return updateUser(userId, p);
			case "apiBase.php jkBase.logoutUser":
				return logoutUser(userId);
			case "apiBase.php jkBase.uploadDevice":
				return uploadDevice(userId, p);
			case "apiBase.php jkBase.uploadDeviceOaid":
				if (!users.containsKey(userId)) return fail("用户不存在");
				users.get(userId).put("device_id_", p.getString("oaid"));
				return ok(null);
			case "apiBase.php jkBase.getUserAdvertising": {
				JSONObject d = new JSONObject();
				d.put("loc_splash_", isVip(userId) ? 0 : 1);
				return ok(d);
			}
			case "apiBase.php jkBase.bindWeixin":
				return bindWeixin(userId, p);
			case "apiBase.php jkBase.queryThirdUserInfo":
				return users.containsKey(userId) ? ok(thirdUsers.get(userId)) : fail("用户不存在");
			case "apiBase.php jkBase.checkAppUpdate": {
				if (version.getIntValue("version_code_") <= p.getIntValue("versionCode")) return fail("已经是最新版本");
				// the package is an OSS object of this server: the app downloads it from this address
				JSONObject v = (JSONObject) version.clone();
				v.put("file_path_", ossUrl() + version.getString("file_path_"));
				return ok(v);
			}
			case "apiBase.php jkBase.getCommodity":
				return ok(commodities);
			case "apiBase.php jkBase.getCoupon":
				return getCoupon(userId, p.getString("feeType"));
			case "apiBase.php jkBase.addFeedback":
				return addFeedback(userId, p);
			case "apiBase.php jkBase.getFeedback":
				return getFeedback(userId, p.getIntValue("parentId"));
			case "apiBase.php jkBase.setFeedbackUnNew": {
				JSONObject f = find(feedback, "id_", p.getIntValue("id_"));
				if (f == null) return fail("反馈不存在");
				f.put("has_new_reply_", 0);
				return ok(null);
			}
			case "apiBase.php jkBase.getFeedbackUnread":
				return ok(feedback.stream().filter(f -> f.getString("user_id_").equals(userId) && f.getIntValue("has_new_reply_") == 1).count());
			case "apiBase.php jkBase.getCommonHelp":
				return ok(help);
			case "apiBase.php jkBase.addFeedbackRefund":
				return addFeedbackRefund(userId, p);
			case "apiBase.php jkBase.getFeedbackRefund": {
				JSONArray list = new JSONArray();
				for (JSONObject r : refunds) if (r.getString("user_id_").equals(userId)) list.add(0, r);
				return ok(list);
			}
			case "apiBase.php jkBase.saveUserEssence":
				return saveRecord(essences, userId, p, "questionId", "content");
			case "apiBase.php jkBase.saveErrorCollect":
				return saveRecord(errorCollects, userId, p, "type", "data");
			// ------------------------------------------------ apiBase2.php
			case "apiBase2.php e37f0136aa3ffaf1":
				return ok(userResult(userId, newOptions()));
			case "apiBase2.php ae86f95d93d7d51b":
				return loginByWeixin(userId, p);
			case "apiBase2.php b5922f1add5dacf3": {
				String name = p.getString("nick_name_");
				if (!users.containsKey(userId)) return fail("用户不存在");
				if (name == null || name.trim().isEmpty() || name.length() > 16) return fail("昵称需为1-16个字");
				users.get(userId).put("nick_name_", name.trim());
				return ok(null);
			}
			// ------------------------------------------------ apiBank.php
			case "apiBank.php jkBank.getClassify":
				return ok(classifyOf(p.getIntValue("kmType"), p.getIntValue("carType"), p.getString("type")));
			case "apiBank.php jkBank.getClassifyQuestion":
				return classifyQuestions(p.getString("classifyIds").split(","));
			case "apiBank.php jkBank.getClassifyQuestionByType": {
				List<String> ids = new ArrayList<>();
				for (JSONObject c : classifyOf(p.getIntValue("kmType"), p.getIntValue("carType"), p.getString("type"))) ids.add(c.getString("id_"));
				return classifyQuestions(ids.toArray(new String[0]));
			}
			case "apiBank.php jkBank.getNewQuestionCount":
				return getNewQuestionCount(p.getString("createTime"), p.getIntValue("carType"), p.getIntValue("kmType"));
			case "apiBank.php jkBank.getNewQuestion":
				return ok(newQuestions(p.getString("createTime"), p.getIntValue("carType"), p.getIntValue("kmType")));
			case "apiBank.php jkBank.getModifyQuestion":
				return ok(modifiedQuestions(p.getString("modifyTime"), p.getString("newQuestionIds"), p.getIntValue("carType"), p.getIntValue("kmType")));
			// ------------------------------------------------ apiCourse.php
			case "apiCourse.php jkCourse.getList":
				return getCourseList(userId, p);
			case "apiCourse.php jkCourse.getListBadge":
				return getListBadge(p);
			case "apiCourse.php jkCourse.addComment":
				return addComment(userId, p.getLongValue("courseId"), p.getString("content"), p.getIntValue("isNeedGetId") == 1);
			case "apiCourse.php jkCourse.addCommentVote":
				return addCommentVote(userId, p.getLongValue("courseId"), p.getString("content"), p.getIntValue("pick"));
			case "apiCourse.php jkCourse.addPraise": {
				long courseId = p.getLongValue("courseId");
				if (!users.containsKey(userId)) return fail("请先登录");
				if (find(courses, "id_", courseId) == null) return fail("课程不存在");
				coursePraise.computeIfAbsent(courseId, k -> new LinkedHashSet<>()).add(userId);
				return ok(null);
			}
			case "apiCourse.php jkCourse.addPraiseComment": {
				long commentId = p.getLongValue("commentId");
				if (!users.containsKey(userId)) return fail("请先登录");
				if (find(comments, "id_", commentId) == null) return fail("评论不存在");
				commentPraise.computeIfAbsent(commentId, k -> new LinkedHashSet<>()).add(userId);
				return ok(null);
			}
			case "apiCourse.php jkCourse.getListComment":
				return getListComment(userId, p.getLongValue("courseId"), p.getIntValue("pageNum"), p.getIntValue("pageSize"));
			case "apiCourse.php jkCourse.getListPraise": {
				JSONArray list = new JSONArray();
				for (String id : coursePraise.getOrDefault(p.getLongValue("courseId"), Set.of())) if (users.containsKey(id)) list.add(users.get(id));
				return ok(list);
			}
			case "apiCourse.php jkCourse.getVoteProgress": {
				JSONArray list = new JSONArray();
				for (String id : p.getString("courseIds").split(",")) if (!id.trim().isEmpty()) list.addAll(voteCounts(Long.parseLong(id.trim())));
				return ok(list);
			}
			// ------------------------------------------------ apiVideo.php
			case "apiVideo.php jkVideo.getVideoList":
				return getVideoList(p);
			case "apiVideo.php jkVideo.addStatCount": {
				JSONObject v = find(videos, "id_", p.getIntValue("videoId"));
				if (v == null) return fail("视频不存在");
				String key = p.getIntValue("type") == 2 ? "count_dz_" : "count_play_";
				v.put(key, v.getIntValue(key) + 1);
				return ok(null);
			}
			case "apiVideo.php jkVideo.getFreeLiveRoom": {
				JSONArray list = new JSONArray();
				for (Object o : rooms) {
					JSONObject r = (JSONObject) o;
					if (r.getIntValue("kmType") == p.getIntValue("kmType") && r.getIntValue("carType") == p.getIntValue("carType")) {
						// the stream is an OSS object of this server; the room's messages go to its live socket
						JSONObject room = (JSONObject) r.clone();
						room.put("url_", ossUrl() + r.getString("url_"));
						room.put("url_msg_", "127.0.0.1:" + (port() + 1));
						list.add(room);
					}
				}
				return ok(list);
			}
			case "apiVideo.php jkVideo.addLiveRoomLike": {
				JSONObject r = find(rooms, "id_", p.getLongValue("liveId"));
				if (r == null) return fail("直播间不存在");
				r.put("dz_count_", r.getIntValue("dz_count_") + 1);
				return ok(null);
			}
			// ------------------------------------------------ pay
			case "pay/apiPay.php jkPay.getPayAction":
				return getPayAction(p);
			case "pay/apiWeixin.php jkWeixin.getUserInfoByAuth":
				return getUserInfoByAuth(p.getString("code"));
			default:
				return null;
		}
	}

	// ---------------------------------------------------------------- accounts

	private JSONObject sendVerifyMsg(String phone) {
		JSONObject d = new JSONObject(true);
		String[] last = smsCodes.get(phone);
		if (!isPhone(phone)) {
			d.put("code", "isv.MOBILE_NUMBER_ILLEGAL");
			d.put("message", "手机号码格式错误");
		} else if (last != null && System.currentTimeMillis() - Long.parseLong(last[1]) < CODE_RESEND_MS) {
			d.put("code", "isv.BUSINESS_LIMIT_CONTROL");
			d.put("message", "发送太频繁，请稍后再试");
		} else {
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis()), "0"});
			System.out.println("[backend] SMS to " + phone + ": 验证码 " + code);
			d.put("code", "OK");
			d.put("message", "OK");
			d.put("bizId", UUID.randomUUID().toString().replace("-", "").substring(0, 20));
		}
		return ok(d);
	}

	/** null when the code is good (and is used up), else why not */
	private String checkCode(String phone, String code) {
		String[] c = smsCodes.get(phone);
		if (c == null || code == null || !c[0].equals(code)) return "验证码错误";
		if (c[2].equals("1")) return "验证码已使用，请重新获取";
		if (System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_VALID_MS) return "验证码已过期，请重新获取";
		c[2] = "1";
		return null;
	}

	private JSONObject verifyMsgLogin(String userId, String phone, String code) {
		String err = checkCode(phone, code);
		if (err != null) return fail(err);
		JSONObject user = find(users.values(), "phone_", phone);
		if (user == null && users.containsKey(userId) && empty(users.get(userId).getString("phone_"))) {
			user = users.get(userId);
			user.put("phone_", phone);
		}
		if (user == null) {
			user = newUser();
			user.put("phone_", phone);
			user.put("nick_name_", "学员" + phone.substring(phone.length() - 4));
		}
		return ok(user.getString("id_"));
	}

	private JSONObject bindPhone(String userId, String phone, String code) {
		if (!users.containsKey(userId)) return fail("用户不存在");
		String err = checkCode(phone, code);
		if (err != null) return fail(err);
		JSONObject other = find(users.values(), "phone_", phone);
		if (other != null && !other.getString("id_").equals(userId)) return fail("该手机号已绑定其他账号");
		users.get(userId).put("phone_", phone);
		return ok(null);
	}

	private JSONObject newUser() {
		JSONObject u = new JSONObject(true);
		// ids start with the day they were made: the app shows them without those 8 digits
		String id = new SimpleDateFormat("yyyyMMdd").format(new Date()) + nextUserId++;
		u.put("id_", id);
		u.put("create_time_", now());
		u.put("nick_name_", "学员" + id.substring(id.length() - 4));
		u.put("head_img_url_", "");
		u.put("sex_", "");
		u.put("device_id_", "");
		u.put("city_", "");
		u.put("phone_", "");
		u.put("third_wxid_", "");
		users.put(id, u);
		return u;
	}

	private JSONObject userResult(String userId, JSONObject options) {
		JSONObject d = new JSONObject(true);
		if (options != null) d.put("options", options);
		if (users.containsKey(userId)) {
			d.put("userInfo", users.get(userId));
			d.put("userNiubi", niubi.getOrDefault(userId, new ArrayList<>()));
		}
		return d;
	}

	private JSONObject newOptions() {
		JSONObject o = (JSONObject) options.clone();
		String token = UUID.randomUUID().toString().replace("-", "");
		o.put("tokenKey", token);
		o.put("lastVersionCode", version.getIntValue("version_code_"));
		// a banner's link is an OSS page of this server: EnumLayoutType.jump opens it by its full address
		for (String key : options.keySet()) {
			if (key.startsWith("homeBanner")) o.put(key, o.getString(key).replace("|jk/", "|" + ossUrl() + "jk/"));
		}
		return o;
	}

	private JSONObject updateUser(String userId, JSONObject p) {
		JSONObject u = users.get(userId);
		if (u == null) return fail("用户不存在");
		boolean changed = false;
		for (String key : new String[]{"nick_name_", "head_img_url_", "sex_", "city_"}) {
			if (p.containsKey(key)) {
				u.put(key, p.getString(key));
				changed = true;
			}
		}
		return changed ? ok(null) : fail("没有可修改的资料");
	}

	private JSONObject logoutUser(String userId) {
		if (users.remove(userId) == null) return fail("用户不存在");
		thirdUsers.remove(userId);
		niubi.remove(userId);
		couponReceived.remove(userId);
		return ok(null);
	}

	private JSONObject uploadDevice(String userId, JSONObject p) {
		JSONObject u = users.get(userId);
		if (u == null) u = newUser();
		String device = p.getString("androidId");
		if (!empty(device)) u.put("device_id_", device);
		return ok(u);
	}

	private JSONObject bindWeixin(String userId, JSONObject p) {
		if (!users.containsKey(userId)) return fail("用户不存在");
		String unionid = p.getString("unionid");
		if (empty(unionid)) return fail("微信授权信息无效");
		JSONObject other = find(thirdUsers.values(), "wx_union_id_", unionid);
		if (other != null && !other.getString("user_id_").equals(userId)) return fail("该微信已绑定其他账号");
		bindThird(users.get(userId), unionid, p.getString("openid"));
		return ok(userId);
	}

	private void bindThird(JSONObject user, String unionid, String openid) {
		JSONObject t = new JSONObject(true);
		t.put("user_id_", user.getString("id_"));
		t.put("create_time_", now());
		t.put("wx_union_id_", unionid);
		t.put("wx_app_open_id_", openid);
		thirdUsers.put(user.getString("id_"), t);
		user.put("third_wxid_", unionid);
	}

	private JSONObject loginByWeixin(String userId, JSONObject p) {
		String unionid = p.getString("unionid");
		if (empty(unionid)) return fail("微信授权信息无效");
		JSONObject t = find(thirdUsers.values(), "wx_union_id_", unionid);
		JSONObject user = t == null ? null : users.get(t.getString("user_id_"));
		if (user == null) {
			user = users.containsKey(userId) && !thirdUsers.containsKey(userId) ? users.get(userId) : newUser();
			if (!empty(p.getString("nickname"))) user.put("nick_name_", p.getString("nickname"));
			user.put("head_img_url_", p.getString("portraitUri"));
			user.put("sex_", p.getString("gender"));
			bindThird(user, unionid, p.getString("openid"));
		}
		return ok(userResult(user.getString("id_"), newOptions()));
	}

	/** WeChat's code is good once, for five minutes */
	private JSONObject getUserInfoByAuth(String code) {
		String[] c = code == null ? null : wxCodes.remove(code);
		if (c == null || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_VALID_MS) return fail("微信授权码无效");
		return ok(wxAccounts.get(c[0]).clone());
	}

		private boolean isVip(String userId) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (JSONObject n : niubi.getOrDefault(userId, List.of())) {
			if (n.getIntValue("enable_") == 1 && n.getString("on_date_").compareTo(today) >= 0) return true;
		}
		return false;
	}

	/**
	 * The key pair is random and its secret is kept nowhere. The token stays valid for the life of
	 * the process, so it still opens the bucket after expiration, unlike an STS token, which OSS
	 * refuses once expired.
	 */
	private JSONObject getAccessKey() {
		JSONObject d = new JSONObject(true);
		String token = UUID.randomUUID().toString().replace("-", "");
		stsTokens.add(token);
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		d.put("accessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 20));
		d.put("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
		d.put("securityToken", token);
		d.put("expiration", iso.format(new Date(System.currentTimeMillis() + 3600 * 1000L)));
		return ok(d);
	}

	// ---------------------------------------------------------------- feedback

	private JSONObject newFeedback(String userId, int parentId, String type, String message, String pics, String remark) {
		JSONObject f = new JSONObject(true);
		f.put("id_", nextId++);
		f.put("user_id_", userId);
		f.put("create_time_", now());
		f.put("type_", type);
		f.put("message_", message);
		f.put("pics_", pics);
		f.put("extra_button_", "");
		f.put("parent_id_", parentId);
		f.put("has_new_reply_", 0);
		f.put("status_", 0);
		f.put("remark_", remark);
		return f;
	}

	private JSONObject addFeedback(String userId, JSONObject p) {
		if (!users.containsKey(userId)) return fail("请先登录");
		int parentId = p.getIntValue("parentId");
		String message = p.getString("message"), pics = p.getString("pics");
		if (empty(message) && empty(pics)) return fail("请填写反馈内容");
		if (parentId > 0) {
			JSONObject parent = find(feedback, "id_", parentId);
			if (parent == null || !parent.getString("user_id_").equals(userId)) return fail("反馈不存在");
			parent.put("status_", 0);
		}
		feedback.add(newFeedback(userId, parentId, p.getString("type"), message, pics, p.getString("remark")));
		return ok(null);
	}

	private JSONObject getFeedback(String userId, int parentId) {
		JSONArray list = new JSONArray();
		if (parentId == 0) {
			for (JSONObject f : feedback) {
				if (f.getIntValue("parent_id_") == 0 && f.getString("user_id_").equals(userId)) list.add(0, f);
			}
		} else {
			JSONObject parent = find(feedback, "id_", parentId);
			if (parent == null || !parent.getString("user_id_").equals(userId)) return fail("反馈不存在");
			// the replies only: the chat shows the thread's own first message from its cache
			for (JSONObject f : feedback) if (f.getIntValue("parent_id_") == parentId) list.add(f);
		}
		return ok(list);
	}

	private JSONObject addFeedbackRefund(String userId, JSONObject p) {
		if (!users.containsKey(userId)) return fail("请先登录");
		if (empty(p.getString("name"))) return fail("请填写姓名");
		if (!isPhone(p.getString("phone"))) return fail("手机号码格式错误");
		JSONObject r = new JSONObject(true);
		r.put("id_", nextId++);
		r.put("create_time_", now());
		r.put("user_id_", userId);
		r.put("name_", p.getString("name"));
		r.put("phone_", p.getString("phone"));
		r.put("idcard_", p.getString("idcard"));
		r.put("pic1_", p.getString("pic1"));
		r.put("pic2_", p.getString("pic2"));
		r.put("pic3_", p.getString("pic3"));
		r.put("status_", 0);
		r.put("result_", "");
		refunds.add(r);
		return ok(null);
	}

	private JSONObject saveRecord(List<JSONObject> to, String userId, JSONObject p, String k1, String k2) {
		if (!users.containsKey(userId)) return fail("请先登录");
		JSONObject r = new JSONObject(true);
		r.put("user_id_", userId);
		r.put(k1, p.get(k1));
		r.put(k2, p.get(k2));
		r.put("create_time_", now());
		to.add(r);
		return ok(null);
	}

	// ---------------------------------------------------------------- coupons, pay

	private JSONObject getCoupon(String userId, String feeType) {
		if (!users.containsKey(userId)) return fail("请先登录");
		Map<Integer, Long> got = couponReceived.computeIfAbsent(userId, k -> new HashMap<>());
		JSONArray list = new JSONArray();
		for (Object o : coupons) {
			JSONObject c = (JSONObject) ((JSONObject) o).clone();
			if (!empty(feeType) && !feeType.equals(c.getString("fee_type_"))) continue;
			long at = got.computeIfAbsent(c.getIntValue("id_"), k -> System.currentTimeMillis());
			if (System.currentTimeMillis() - at > c.getLongValue("valid_time_") * 60 * 1000L) continue;// 已过期（valid_time_ 为分钟）
			c.put("receiveTime", at);
			list.add(c);
		}
		return ok(list);
	}

	private JSONObject getPayAction(JSONObject p) {
		String userId = p.getString("userId");
		if (!users.containsKey(userId)) return fail("请先登录");
		JSONObject c = find(commodities, "id_", p.getIntValue("commodityId"));
		if (c == null) return fail("商品不存在");
		JSONObject order = new JSONObject(true);
		order.put("id_", String.valueOf(nextId++));
		order.put("user_id_", userId);
		order.put("create_time_", now());
		order.put("out_trade_no_", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + random.nextInt(9000)));
		order.put("order_money_", p.getString("commodityMoney"));
		order.put("source_", p.getIntValue("type") == 1 ? "weixin" : "alipay");
		order.put("commodity_id_", c.getIntValue("id_"));
		order.put("coupon_id_", p.getIntValue("couponId"));
		order.put("pay_join_", p.getString("payJoin"));
		order.put("trade_no_", "");// 未支付
		orders.add(order);
		return fail("支付通道未开通，订单未支付");
	}

	// ---------------------------------------------------------------- bank

	private List<JSONObject> classifyOf(int kmType, int carType, String type) {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : classify) {
			JSONObject c = (JSONObject) o;
			if (c.getIntValue("kmType") == kmType && c.getIntValue("carType") == carType && c.getString("type_").equals(type)) {
				c.put("count_", c.getString("questionIds").split(",").length);
				list.add(c);
			}
		}
		return list;
	}

	private JSONObject classifyQuestions(String[] classifyIds) {
		Set<String> ids = new LinkedHashSet<>();
		for (String id : classifyIds) {
			JSONObject c = find(classify, "id_", id.trim());
			if (c != null) for (String q : c.getString("questionIds").split(",")) ids.add(q.trim());
		}
		return ids.isEmpty() ? fail("没有找到题目") : ok(String.join(",", ids));
	}

	private static String digits(String time, int length) {
		StringBuilder s = new StringBuilder(time == null ? "" : time.replaceAll("[^0-9]", ""));
		while (s.length() < length) s.append('0');
		return s.toString();
	}

	private static boolean forCar(JSONObject q, int carType) {
		String key = carType == 2 ? "isBus" : carType == 3 ? "isTruck" : carType == 4 ? "isMoto" : "isCar";
		return q.getIntValue(key) == 1;
	}

	private List<JSONObject> newQuestions(String createTime, int carType, int kmType) {
		String after = digits(createTime, 14);
		List<JSONObject> list = new ArrayList<>();
		for (Object o : bank) {
			JSONObject q = (JSONObject) o;
			if (q.getIntValue("kmType") == kmType && forCar(q, carType) && digits(q.getString("createTime"), 14).compareTo(after) > 0) list.add(q);
		}
		return list;
	}

	private JSONObject getNewQuestionCount(String createTime, int carType, int kmType) {
		Map<String, Integer> byDay = new TreeMap<>();
		for (JSONObject q : newQuestions(createTime, carType, kmType)) {
			String d = digits(q.getString("createTime"), 14);
			byDay.merge(d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8), 1, Integer::sum);
		}
		JSONArray list = new JSONArray();
		byDay.forEach((day, n) -> {
			JSONObject r = new JSONObject(true);
			r.put("createTime", day);
			r.put("count_", n);
			list.add(r);
		});
		return ok(list);
	}

	private List<JSONObject> modifiedQuestions(String modifyTime, String newIds, int carType, int kmType) {
		String after = digits(modifyTime, 14);
		Set<String> skip = new LinkedHashSet<>();
		if (!empty(newIds)) for (String id : newIds.split(",")) skip.add(id.trim());
		List<JSONObject> list = new ArrayList<>();
		for (Object o : bank) {
			JSONObject q = (JSONObject) o;
			if (q.getIntValue("kmType") == kmType && forCar(q, carType) && !skip.contains(q.getString("id"))
					&& digits(q.getString("modifyTime"), 14).compareTo(after) > 0
					&& !digits(q.getString("modifyTime"), 14).equals(digits(q.getString("createTime"), 14))) {
				list.add(q);
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- courses

	private JSONObject course(JSONObject c, String userId) {
		JSONObject r = (JSONObject) c.clone();
		long id = c.getLongValue("id_");
		r.put("count_comment_", comments.stream().filter(m -> m.getLongValue("course_id_") == id).count());
		r.put("count_praise_", c.getIntValue("count_praise_") + coursePraise.getOrDefault(id, Set.of()).size());
		r.put("like", coursePraise.getOrDefault(id, new LinkedHashSet<>()).contains(userId));
		r.put("myVotePick", votes.getOrDefault(id, new HashMap<>()).getOrDefault(userId, 0));
		return r;
	}

	private JSONObject getCourseList(String userId, JSONObject p) {
		Set<String> only = new LinkedHashSet<>(), types = new LinkedHashSet<>();
		if (!empty(p.getString("onlyIds"))) for (String s : p.getString("onlyIds").split(",")) only.add(s.trim());
		else if (!empty(p.getString("courseTypes"))) for (String s : p.getString("courseTypes").split(",")) types.add(s.trim());
		else if (p.getIntValue("courseType") > 0) types.add(p.getString("courseType"));
		List<JSONObject> list = new ArrayList<>();
		for (Object o : courses) {
			JSONObject c = (JSONObject) o;
			if (!only.isEmpty() ? only.contains(c.getString("id_"))
					: c.getIntValue("kmType") == p.getIntValue("kmType") && c.getIntValue("carType") == p.getIntValue("carType")
					&& (types.isEmpty() || types.contains(c.getString("courseType")))) {
				list.add(course(c, userId));
			}
		}
		list.sort((a, b) -> a.getIntValue("top_") != b.getIntValue("top_") ? b.getIntValue("top_") - a.getIntValue("top_")
				: b.getString("createTime").compareTo(a.getString("createTime")));
		return ok(page(list, p.getIntValue("pageNum"), p.getIntValue("pageSize")));
	}

	private JSONObject getListBadge(JSONObject p) {
		JSONArray asked = p.getJSONArray("jsonData");
		JSONArray list = new JSONArray();
		for (int i = 0; asked != null && i < asked.size(); i++) {
			JSONObject b = asked.getJSONObject(i);
			String after = digits(b.getString("lastCreateTime"), 14), last = b.getString("lastCreateTime");
			int count = 0;
			for (Object o : courses) {
				JSONObject c = (JSONObject) o;
				if (c.getIntValue("kmType") == p.getIntValue("kmType") && c.getIntValue("carType") == p.getIntValue("carType")
						&& c.getString("courseType").equals(b.getString("type_"))) {
					if (digits(c.getString("createTime"), 14).compareTo(after) > 0) count++;
					if (last == null || c.getString("createTime").compareTo(last) > 0) last = c.getString("createTime");
				}
			}
			JSONObject r = new JSONObject(true);
			r.put("type_", b.getString("type_"));
			r.put("count_", count);
			r.put("lastCreateTime", last);
			list.add(r);
		}
		return ok(list);
	}

	private JSONObject addComment(String userId, long courseId, String content, boolean needId) {
		if (!users.containsKey(userId)) return fail("请先登录");
		JSONObject c = find(courses, "id_", courseId);
		if (c == null) return fail("课程不存在");
		if (c.getIntValue("enable_comment_") != 1) return fail("该课程已关闭评论");
		if (empty(content) || content.trim().isEmpty()) return fail("请输入评论内容");
		JSONObject m = new JSONObject(true);
		long id = nextId++;
		m.put("id_", id);
		m.put("course_id_", courseId);
		m.put("user_id_", userId);
		m.put("create_time_", now());
		m.put("content_", content.trim());
		m.put("praise_", 0);
		comments.add(m);
		return ok(needId ? id : 0L);
	}

	private JSONObject addCommentVote(String userId, long courseId, String content, int pick) {
		if (!users.containsKey(userId)) return fail("请先登录");
		JSONObject c = find(courses, "id_", courseId);
		if (c == null || empty(c.getString("vote_items_"))) return fail("该课程没有投票");
		if (pick <= 0 || (pick & ~(16 | 32 | 64 | 128)) != 0) return fail("请选择选项");
		if (votes.computeIfAbsent(courseId, k -> new HashMap<>()).putIfAbsent(userId, pick) != null) return fail("您已经投过票了");
		if (!empty(content) && c.getIntValue("enable_comment_") == 1) addComment(userId, courseId, content, false);
		return ok(voteCounts(courseId));
	}

	private JSONArray voteCounts(long courseId) {
		JSONArray list = new JSONArray();
		for (int bit : new int[]{16, 32, 64, 128}) {
			JSONObject r = new JSONObject(true);
			r.put("id_", courseId);
			r.put("pick_", bit);
			r.put("count_", votes.getOrDefault(courseId, Map.of()).values().stream().filter(v -> (v & bit) != 0).count());
			list.add(r);
		}
		return list;
	}

	private JSONObject getListComment(String userId, long courseId, int pageNum, int pageSize) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject m : comments) {
			if (m.getLongValue("course_id_") != courseId) continue;
			JSONObject r = (JSONObject) m.clone();
			Set<String> praised = commentPraise.getOrDefault(m.getLongValue("id_"), Set.of());
			r.put("praise_", m.getIntValue("praise_") + praised.size());
			r.put("like", praised.contains(userId));
			JSONObject u = users.get(m.getString("user_id_"));
			r.put("nick_name_", u == null ? "已注销" : u.getString("nick_name_"));
			r.put("head_img_url_", u == null ? "" : u.getString("head_img_url_"));
			list.add(0, r);
		}
		return ok(page(list, pageNum, pageSize));
	}

	// ---------------------------------------------------------------- videos

	private JSONObject getVideoList(JSONObject p) {
		List<JSONObject> list = new ArrayList<>();
		String sub = p.getString("carTypeSub");
		for (Object o : videos) {
			JSONObject v = (JSONObject) o;
			if (v.getIntValue("kmType") == p.getIntValue("kmType") && v.getIntValue("carType") == p.getIntValue("carType")
					&& (v.getIntValue("free_") == 1) == (p.getIntValue("free") == 1)
					&& (empty(sub) || sub.equals(v.getString("carTypeSub")))) {
				list.add(v);
			}
		}
		return ok(page(list, p.getIntValue("pageNum"), p.getIntValue("pageSize")));
	}

	// ---------------------------------------------------------------- OSS

	private void oss(HttpExchange ex, String key) throws IOException {
		String method = ex.getRequestMethod();
		// A request is let in by its security token alone and no signature is checked, where OSS
		// also checks the signature made with the access key secret.
		boolean authorised = stsTokens.contains(String.valueOf(ex.getRequestHeaders().getFirst("x-oss-security-token")));
		if (method.equals("PUT") && !key.isEmpty()) {
			if (!authorised) {
				ossError(ex, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
				return;
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (this) {
				ossObjects.put(key, body);
				ossTimes.put(key, System.currentTimeMillis());
			}
			ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
			send(ex, 200, "application/xml", new byte[0]);
		} else if ((method.equals("GET") || method.equals("HEAD")) && !key.isEmpty()) {
			byte[] body;
			synchronized (this) {
				body = ossObjects.get(key);
				// the announced release's package (a placeholder: no APK of the app is built here)
				if (body == null && key.equals(version.getString("file_path_"))) body = ("jk " + version.getString("version_name_") + "\n").getBytes(StandardCharsets.UTF_8);
			}
			Path file = data.resolve("oss").resolve(key).normalize();
			if (body == null && file.startsWith(data.resolve("oss")) && Files.isRegularFile(file)) {
				body = Files.readAllBytes(file);
			}
			if (body == null) {
				ossError(ex, 404, "NoSuchKey", "The specified key does not exist.");
				return;
			}
			ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
			send(ex, 200, contentType(key), body);
		} else if (method.equals("GET")) {
			if (!authorised) {
				ossError(ex, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
				return;
			}
			listObjects(ex, query(ex.getRequestURI().getRawQuery()));
		} else {
			// DELETE, POST, a PUT or HEAD on the bucket itself and every other request that
			// reaches here get MethodNotAllowed, though OSS serves such calls, DeleteObject among
			// them.
			ossError(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
		}
	}

	private void listObjects(HttpExchange ex, Map<String, String> q) throws IOException {
		String prefix = q.getOrDefault("prefix", ""), delimiter = q.getOrDefault("delimiter", ""), marker = q.getOrDefault("marker", "");
		int max = Integer.parseInt(q.getOrDefault("max-keys", "100"));
		TreeMap<String, long[]> all = new TreeMap<>();// key -> size, time
		Path root = data.resolve("oss");
		if (Files.isDirectory(root)) {
			try (Stream<Path> files = Files.walk(root)) {
				files.filter(Files::isRegularFile).forEach(f -> {
					try {
						all.put(root.relativize(f).toString().replace('\\', '/'), new long[]{Files.size(f), Files.getLastModifiedTime(f).toMillis()});
					} catch (IOException ignored) {
					}
				});
			}
		}
		synchronized (this) {
			ossObjects.forEach((k, v) -> all.put(k, new long[]{v.length, ossTimes.get(k)}));
		}
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder contents = new StringBuilder(), prefixes = new StringBuilder();
		Set<String> common = new LinkedHashSet<>();
		int n = 0;
		boolean truncated = false;
		for (Map.Entry<String, long[]> e : all.entrySet()) {
			String k = e.getKey();
			if (!k.startsWith(prefix) || k.compareTo(marker) <= 0) continue;
			int cut = delimiter.isEmpty() ? -1 : k.indexOf(delimiter, prefix.length());
			if (n >= max) {
				truncated = true;
				break;
			}
			if (cut >= 0) {
				if (common.add(k.substring(0, cut + delimiter.length()))) n++;
				continue;
			}
			n++;
			// The ETag in a listing is the key's hash code, not the MD5 of the content that OSS
			// gives, so it differs from the ETag that a GET of the same object returns.
			contents.append("<Contents><Key>").append(xml(k)).append("</Key><LastModified>").append(iso.format(new Date(e.getValue()[1])))
					.append("</LastModified><ETag>\"").append(k.hashCode() & 0x7fffffff).append("\"</ETag><Type>Normal</Type><Size>")
					.append(e.getValue()[0]).append("</Size><StorageClass>Standard</StorageClass><Owner><ID>0</ID><DisplayName>0</DisplayName></Owner></Contents>");
		}
		for (String c : common) prefixes.append("<CommonPrefixes><Prefix>").append(xml(c)).append("</Prefix></CommonPrefixes>");
		// No NextMarker is written when IsTruncated is true, unlike OSS, which returns one so that
		// the next page can start after it.
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ListBucketResult><Name>" + BUCKET + "</Name><Prefix>" + xml(prefix)
				+ "</Prefix><Marker>" + xml(marker) + "</Marker><MaxKeys>" + max + "</MaxKeys><Delimiter>" + xml(delimiter)
				+ "</Delimiter><IsTruncated>" + truncated + "</IsTruncated>" + contents + prefixes + "</ListBucketResult>";
		send(ex, 200, "application/xml", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void ossError(HttpExchange ex, int status, String code, String message) throws IOException {
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
				+ "</Message><RequestId>" + UUID.randomUUID().toString().replace("-", "") + "</RequestId><HostId>127.0.0.1</HostId></Error>";
		send(ex, status, "application/xml", body.getBytes(StandardCharsets.UTF_8));
	}

	private static String contentType(String key) {
		String k = key.toLowerCase();
		if (k.endsWith(".png")) return "image/png";
		if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
		if (k.endsWith(".gif")) return "image/gif";
		if (k.endsWith(".webp")) return "image/webp";
		if (k.endsWith(".mp3")) return "audio/mpeg";
		if (k.endsWith(".mp4")) return "video/mp4";
		if (k.endsWith(".json")) return "application/json; charset=utf-8";
		if (k.endsWith(".html")) return "text/html; charset=utf-8";
		return "application/octet-stream";
	}

	// ---------------------------------------------------------------- helpers

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
	}

	private static JSONObject ok(Object data) {
		JSONObject r = new JSONObject(true);
		r.put("status", OK);
		r.put("errInfo", "");
		r.put("data", data);
		return r;
	}

	private static JSONObject fail(String errInfo) {
		JSONObject r = new JSONObject(true);
		r.put("status", FAIL);
		r.put("errInfo", errInfo);
		return r;
	}

	private static JSONObject find(Iterable<?> list, String key, Object value) {
		for (Object o : list) {
			JSONObject j = (JSONObject) o;
			if (j.get(key) != null && String.valueOf(j.get(key)).equals(String.valueOf(value))) return j;
		}
		return null;
	}

	private static List<JSONObject> page(List<JSONObject> list, int pageNum, int pageSize) {
		if (pageNum < 1) pageNum = 1;
		if (pageSize < 1) pageSize = 10;
		int from = Math.min((pageNum - 1) * pageSize, list.size());
		return list.subList(from, Math.min(from + pageSize, list.size()));
	}

	private static boolean isPhone(String phone) {
		return phone != null && phone.matches("1[3-9][0-9]{9}");
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String md5(byte[] b) {
		try {
			StringBuilder s = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02X", x));
			return s.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			q.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return q;
	}
}
