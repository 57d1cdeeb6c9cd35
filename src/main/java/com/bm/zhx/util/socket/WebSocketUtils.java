/*
 * Owns the single chat WebSocket and drives its lifecycle. content connects to the chat URL plus
 * the stored chat token. The server then replies 9000, which triggers the login frame, and 1000,
 * which starts a heartbeat every 2 s; errors start a reconnect loop that waits for the network.
 * Socket callbacks arrive on the client's thread, so results are posted to myHandler, which
 * refreshes the front activity or calls the send callback. isInitiativeClose tells a requested
 * close apart from a failure.
 */
package com.bm.zhx.util.socket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bm.zhx.MyApp;
import com.bm.zhx.activity.homepage.HomePageActivity;
import com.bm.zhx.activity.homepage.members.members_details.MembersDetailsActivity;
import com.bm.zhx.activity.homepage.message.ChatTeamActivity;
import com.bm.zhx.activity.homepage.message.MessageListActivity;
import com.bm.zhx.activity.leftmenu.order.ChatTeamPatientActivity;
import com.bm.zhx.activity.user.LoginActivity;
import com.bm.zhx.bean.homepage.members.WebSocketBean;
import com.bm.zhx.util.ActivityManagerUtil;
import com.bm.zhx.util.MessageUtil;
import com.bm.zhx.util.network.CheckNetWork;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.google.gson.Gson;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketUtils {

	private static WebSocketUtils webSocketUtils;
	private final String TAG = "WebSocketUtils";
	private WebSocketClient myWebSocketClient;
	/**
	 * 1 after onOpen or when a chat frame arrives, and 0 after onClosed or onFailure.
	 */
	public int CONTENT_STATUS = 0;
	private boolean isInitiativeClose = false;
	private final int HEARTBEAT_CODE = 100;
	private final int CURRENT_PAGE_HOMEPAGE = 101;
	private final int CURRENT_PAGE_MESSAGE_LIST = 102;
	private final int CURRENT_PAGE_CHAT = 103;
	private final int MESSAGE_SEND_SUCCEED = 104;
	private final int MESSAGE_SEND_FAILURE = 105;
	private final int NETWORK_NOT_CONNECT = 106;
	private final int NETWORK_RE_CONNECT = 108;
	/**
	 * Armed by each onOpen and cleared when the no-network toast shows, so that toast appears at
	 * most once per opened connection.
	 */
	private boolean onceHint = false;
	private final int DUPLICATE_LOGIN = 107;

	/**
	 * myHandler is created with this instance. A Handler built from only a Callback binds to the
	 * Looper of the constructing thread, so all handler work runs on the thread that first calls
	 * getInstance.
	 */
	public static WebSocketUtils getInstance() {
		if (webSocketUtils == null) {
			webSocketUtils = new WebSocketUtils();
		}
		return webSocketUtils;
	}

	public WebSocketUtils() {

	}

	/**
	 * connect() returns without waiting; the outcome arrives through the overridden callbacks,
	 * which forward to this class's methods.
	 */
	public void content() {
		try {
			myWebSocketClient = new WebSocketClient(new URI(RequestUrl.MAIN_CHAT_URL_ADDRESS
					+ UserSharedUtil.getChatToken())) {

				@Override
				public void onOpen(ServerHandshake handshake) {
					WebSocketUtils.this.onOpen(handshake);
				}

				@Override
				public void onMessage(String message) {
					WebSocketUtils.this.onMessage(message);
				}

				@Override
				public void onClose(int code, String reason, boolean remote) {
					WebSocketUtils.this.onClosed(code, reason);
				}

				@Override
				public void onError(Exception ex) {
					WebSocketUtils.this.onFailure(ex);
				}
			};
			myWebSocketClient.connect();
		} catch (URISyntaxException e) {
			closeHeartbeat();
		}
	}

	/**
	 * If no client exists or send throws, the old connection is closed and a new one is started.
	 * The message passed in is not resent.
	 */
	public void sendChatMessage(String message) {
		try {
			if (myWebSocketClient != null) {

				myWebSocketClient.send(message);
			} else {
				closeHeartbeat();
				content();
			}
		} catch (Exception e) {
			closeHeartbeat();
			content();
		}
	}

	/**
	 * The first beat goes out at once, and each beat schedules the next one.
	 */
	public void openHeartbeat() {
		myHandler.sendEmptyMessage(HEARTBEAT_CODE);
	}

	/**
	 * The close is marked as intended first, so a following onError does not reconnect.
	 * removeCallbacksAndMessages(null) cancels pending beats, reconnects and page updates alike.
	 * 4000 lies in the close-code range that the WebSocket standard leaves to applications.
	 */
	public void closeHeartbeat() {
		isInitiativeClose = true;
		myHandler.removeCallbacksAndMessages(null);
		if (myWebSocketClient != null) {
			myWebSocketClient.close(4000, null);
		}
	}

	public void onOpen(ServerHandshake session) {
		onceHint = true;
		isInitiativeClose = false;
		MessageUtil.log_i(TAG, "onOpen=打开通道" + session.getHttpStatus());
		CONTENT_STATUS = 1;
	}

	/**
	 * Dispatches on the parsed code. A code of 0 with an action other than "beat" is routed to the
	 * front activity. 1000 starts the heartbeat, 1001 and 9001 close the socket and call
	 * getReChatToken, 1002 forces a logout, and 9000 sends the login frame.
	 */
	public void onMessage(String message) {
		WebSocketBean webSocketBean = new Gson().fromJson(message, WebSocketBean.class);
		switch (webSocketBean.getCode()) {
			case 0:
				if (!TextUtils.isEmpty(webSocketBean.getAction()) && !"beat".equals(webSocketBean.getAction())) {
					MessageUtil.log_i(TAG, "onMessage=接收消息=" + message);
					CONTENT_STATUS = 1;
					Activity currentActivity = ActivityManagerUtil.getAppManager().currentActivity();
					MessageUtil.log_i(TAG, "onMessage=当前页面=" + currentActivity.getClass().getName());
					Bundle b = new Bundle();
					b.putString("message", message);
					Message msg = new Message();
					msg.setData(b);
					if (HomePageActivity.class.getName().equals(currentActivity.getClass().getName())) {
						msg.what = CURRENT_PAGE_HOMEPAGE;
					} else if (MessageListActivity.class.getName().equals(currentActivity.getClass().getName())) {
						msg.what = CURRENT_PAGE_MESSAGE_LIST;
					} else if (MembersDetailsActivity.class.getName().equals(currentActivity.getClass().getName()) || ChatTeamActivity.class.getName().equals(currentActivity.getClass().getName()) || ChatTeamPatientActivity.class.getName().equals(currentActivity.getClass().getName())) {
						msg.what = CURRENT_PAGE_CHAT;
					}
					myHandler.sendMessage(msg);
				}
				break;
			case 1000:
				MessageUtil.log_i(TAG, "onMessage=登录成功=" + message);
				openHeartbeat();
				break;
			case 1001:
				MessageUtil.log_i(TAG, "onMessage=登录失败=" + message);
				// A failed login stops the socket and refreshes the token, as for a failed connection.
				closeHeartbeat();
				HomePageActivity.activity.getReChatToken();
				break;
			case 1002:
				MessageUtil.log_i(TAG, "onMessage=重复登录=" + message);
				myHandler.sendEmptyMessage(DUPLICATE_LOGIN);
				break;
			case 9000:
				MessageUtil.log_i(TAG, "onMessage=连接成功=" + message);
				sendChatMessage(SendMessageUtils.getInstance().getSendLoginJson());
				break;
			case 9001:
				MessageUtil.log_i(TAG, "onMessage=连接失败=" + message);
				closeHeartbeat();
				HomePageActivity.activity.getReChatToken();
				break;
			default:
				break;
		}
		// 2000, 2010, 2001 and 2011 fall to the switch's default, so they are handled here. They
		// are posted so that the callback runs on the handler's thread.
		if (2000 == webSocketBean.getCode() || 2010 == webSocketBean.getCode()) {
			MessageUtil.log_i(TAG, "onMessage=消息发送成功=" + message);
			Bundle b = new Bundle();
			b.putString("message", message);
			Message msg = new Message();
			msg.setData(b);
			msg.what = MESSAGE_SEND_SUCCEED;
			myHandler.sendMessage(msg);
		} else if (2001 == webSocketBean.getCode() || 2011 == webSocketBean.getCode()) {
			MessageUtil.log_i(TAG, "onMessage=消息发送失败=" + message);
			Bundle b = new Bundle();
			b.putString("message", message);
			Message msg = new Message();
			msg.setData(b);
			msg.what = MESSAGE_SEND_FAILURE;
			myHandler.sendMessage(msg);
		}
	}

	public void onClosed(int close, String message) {
		MessageUtil.log_i(TAG, "onClose=通道关闭");
		CONTENT_STATUS = 0;
	}

	/**
	 * Cancels only the heartbeat and leaves other queued messages, then closes the client. Unless
	 * the close was requested, it retries through NETWORK_RE_CONNECT after 1 s.
	 */
	public void onFailure(Throwable t) {
		MessageUtil.log_i(TAG, "onError=" + t.getMessage());
		CONTENT_STATUS = 0;
		myHandler.removeMessages(HEARTBEAT_CODE);
		if (myWebSocketClient != null) {
			myWebSocketClient.close(4000, null);
		}
		if (!isInitiativeClose) {
			myHandler.sendEmptyMessageDelayed(NETWORK_RE_CONNECT, 1000L);
		}
	}

	Handler myHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case HEARTBEAT_CODE:
					// The client is captured before sending because a failed send replaces it
					// through content(). If it has changed, the old loop stops, and the new
					// connection restarts the heartbeat after its own 1000 login reply.
					WebSocketClient heartbeatClient = myWebSocketClient;
					sendChatMessage(SendMessageUtils.getInstance().getSendHeartbeatJson());
					if (heartbeatClient == myWebSocketClient) {
						myHandler.sendEmptyMessageDelayed(HEARTBEAT_CODE, 2000L);
					}
					break;
				case CURRENT_PAGE_HOMEPAGE:
					HomePageActivity.activity.getData();
					break;
				case CURRENT_PAGE_MESSAGE_LIST:
					MessageListActivity.activity.refreshData();
					break;
				case CURRENT_PAGE_CHAT:
					Activity currentActivity = ActivityManagerUtil.getAppManager().currentActivity();
					if (MembersDetailsActivity.class.getName().equals(currentActivity.getClass().getName())) {
						MembersDetailsActivity.activity.chat.setChatMessage(msg.getData().getString("message"));
					} else if (ChatTeamActivity.class.getName().equals(currentActivity.getClass().getName())) {
						ChatTeamActivity.chatTeamFragment.setChatMessage(msg.getData().getString("message"));
					} else if (ChatTeamPatientActivity.class.getName().equals(currentActivity.getClass().getName())) {
						ChatTeamPatientActivity.chatTeamPatientFragment.setChatMessage(msg.getData().getString("message"));
					}
					break;
				case MESSAGE_SEND_SUCCEED:
					if (onMessageSendCallback != null) {
						onMessageSendCallback.onSuccess(msg.getData().getString("message"));
					}
					break;
				case MESSAGE_SEND_FAILURE:
					if (onMessageSendCallback != null) {
						onMessageSendCallback.onFailure(msg.getData().getString("message"));
					}
					break;
				case NETWORK_NOT_CONNECT:
					if (onceHint) {
						MessageUtil.showToast(MyApp.appContext, "没有可用的网络");
						onceHint = false;
					}
					// falls through to the reconnect check
				case NETWORK_RE_CONNECT:
					// Polls once a second while the network check fails. Once it passes, queued
					// retries are removed so that content() runs once.
					if (CheckNetWork.getNetWorkState(MyApp.appContext)) {
						myHandler.removeMessages(NETWORK_RE_CONNECT);
						content();
					} else {
						myHandler.sendEmptyMessageDelayed(NETWORK_RE_CONNECT, 1000L);
					}
					break;
				case DUPLICATE_LOGIN:
					// The socket is closed with isInitiativeClose left true, so no reconnect
					// follows. The token is then emptied, every activity is finished, and
					// LoginActivity starts in a new cleared task with offLine set to true.
					closeHeartbeat();
					myWebSocketClient.close(4000, null);
					isInitiativeClose = true;
					UserSharedUtil.setToken("");
					ActivityManagerUtil.getAppManager().finishAllActivity();
					Intent intent = new Intent(MyApp.appContext, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.putExtra("offLine", true);
					MyApp.appContext.startActivity(intent);
					break;
			}
			return false;
		}
	});

	/**
	 * Holds a single listener that the setter replaces; with none set, send results are dropped.
	 */
	OnMessageSendCallback onMessageSendCallback;

	public void setOnMessageSendCallback(OnMessageSendCallback onMessageSendCallback) {
		this.onMessageSendCallback = onMessageSendCallback;
	}

	/**
	 * Both methods are empty defaults, so a subclass overrides only the result it needs.
	 */
	public static abstract class OnMessageSendCallback {

		public void onSuccess(String message) {
		}

		public void onFailure(String message) {
		}
	}

}
