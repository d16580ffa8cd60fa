/*
 * Stands in for the live room's message server (the websocket that SocketManager and
 * SocketManagerOnce open at ws://host/ws/{roomId}/{memberId}). Part of Backend, on its port + 1.
 * Message types are those of EnumSocketMsgType: on connect the server asks for the user
 * (LOGIN); the user's info (UPDATE_USER_INFO) joins the room and everyone gets JOIN_ROOM with the
 * online count and OPT_NUM_COUNT; LEAVE_ROOM or a closed connection leaves it; chat messages
 * (3000-3999: text, like, exam score, VIP opened) go to everyone else in the room.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LiveSocket extends WebSocketServer {

	static final int LOGIN = 1000;
	static final int UPDATE_USER_INFO = 1001;
	static final int OPT_NUM_COUNT = 2000;
	static final int JOIN_ROOM = 2001;
	static final int LEAVE_ROOM = 2002;

	private final Map<String, Set<WebSocket>> rooms = new HashMap<>();
	private final CountDownLatch started = new CountDownLatch(1);
	private volatile Exception failed;

	/** who is on a connection: its room, and its user once it has joined */
	private static class Member {
		String roomId;
		JSONObject user;
	}

	public LiveSocket(int port) {
		super(new InetSocketAddress("127.0.0.1", port));
		setReuseAddr(true);
	}

	void startAndWait() throws InterruptedException {
		start();
		if (!started.await(10, TimeUnit.SECONDS) || failed != null) throw new IllegalStateException("live socket did not start", failed);
	}

	@Override
	public void onStart() {
		started.countDown();
	}

	@Override
	public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
		String[] path = handshake.getResourceDescriptor().split("/");// "", "ws", roomId, memberId
		if (path.length < 4 || !path[1].equals("ws")) {
			conn.close(1008, "bad path");
			return;
		}
		Member m = new Member();
		m.roomId = path[2];
		conn.setAttachment(m);
		rooms.computeIfAbsent(m.roomId, k -> new LinkedHashSet<>()).add(conn);
		conn.send(message(LOGIN, m.roomId, "", null));
	}

	@Override
	public synchronized void onMessage(WebSocket conn, String text) {
		Member m = conn.getAttachment();
		JSONObject msg = JSON.parseObject(text);
		int type = msg.getIntValue("msgTypeId");
		if (type == UPDATE_USER_INFO) {
			boolean first = m.user == null;
			m.user = msg.getJSONObject("sendUser");
			if (first) {
				String count = String.valueOf(online(m.roomId));
				broadcast(m.roomId, null, message(JOIN_ROOM, m.roomId, count, m.user));
				broadcast(m.roomId, null, message(OPT_NUM_COUNT, m.roomId, count, null));
			}
		} else if (type == LEAVE_ROOM) {
			leave(conn, m);
		} else if (type >= 3000 && type < 4000) {
			msg.put("roomId", m.roomId);
			broadcast(m.roomId, conn, msg.toJSONString());
		}
	}

	@Override
	public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
		Member m = conn.getAttachment();
		if (m == null) return;
		leave(conn, m);
		Set<WebSocket> room = rooms.get(m.roomId);
		if (room != null) room.remove(conn);
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		ex.printStackTrace();
		if (conn == null) {
			failed = ex;
			started.countDown();
		}
	}

	private void leave(WebSocket conn, Member m) {
		if (m.user == null) return;
		JSONObject user = m.user;
		m.user = null;
		String count = String.valueOf(online(m.roomId));
		broadcast(m.roomId, conn, message(LEAVE_ROOM, m.roomId, count, user));
		broadcast(m.roomId, conn, message(OPT_NUM_COUNT, m.roomId, count, null));
	}

	private int online(String roomId) {
		int n = 0;
		for (WebSocket c : rooms.getOrDefault(roomId, Set.of())) if (((Member) c.getAttachment()).user != null) n++;
		return n;
	}

	private void broadcast(String roomId, WebSocket except, String text) {
		for (WebSocket c : rooms.getOrDefault(roomId, Set.of())) {
			if (c != except && c.isOpen()) c.send(text);
		}
	}

	private static String message(int type, String roomId, String content, JSONObject user) {
		JSONObject msg = new JSONObject(true);
		msg.put("msgTypeId", type);
		msg.put("content", content);
		msg.put("roomId", roomId);
		if (user != null) msg.put("sendUser", user);
		return msg.toJSONString();
	}
}
