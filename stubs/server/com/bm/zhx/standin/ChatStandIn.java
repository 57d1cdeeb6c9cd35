package com.bm.zhx.standin;

import com.google.gson.Gson;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's chat server, which can't be had here: a WebSocket server on 127.0.0.1
 * that speaks what util/socket/WebSocketUtils expects. It answers a connect with code 9000, the
 * login frame with 1000, a one-to-one frame with the ack 2000 and a team frame (chatType
 * "multiple") with 2010, each ack carrying the frame's id, and the heartbeat with nothing. It
 * records the frames it gets and lets a run push a frame (code 0) to the app.
 */
public class ChatStandIn extends WebSocketServer {

    private final List<String> frames = new ArrayList<>();
    private final List<String> tokens = new ArrayList<>();
    private volatile boolean started;

    public ChatStandIn() throws InterruptedException {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
        start();
        while (!started) {
            Thread.sleep(10);
        }
    }

    /** The base address for RequestUrl, ending in "chat_token=". */
    public String baseUrl() {
        return "ws://127.0.0.1:" + getPort() + "/?chat_token=";
    }

    @Override
    public void onStart() {
        started = true;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        synchronized (tokens) {
            tokens.add(handshake.getResourceDescriptor());
        }
        conn.send("{\"code\":9000}");
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        synchronized (frames) {
            frames.add(message);
        }
        Map<?, ?> frame = new Gson().fromJson(message, Map.class);
        Object action = frame.get("action");
        if ("login".equals(action)) {
            conn.send("{\"code\":1000}");
        } else if (!"beat".equals(action)) {
            int code = "multiple".equals(frame.get("chatType")) ? 2010 : 2000;
            conn.send("{\"code\":" + code + ",\"id\":\"" + frame.get("id") + "\"}");
        }
    }

    /** Pushes a frame to every connected app; the frame gets code 0 if it has none. */
    public void push(String json) {
        Map<String, Object> frame = new Gson().fromJson(json, Map.class);
        if (!frame.containsKey("code")) {
            frame.put("code", 0);
        }
        broadcast(new Gson().toJson(frame));
    }

    /** The frames received so far, as JSON text. */
    public List<String> frames() {
        synchronized (frames) {
            return new ArrayList<>(frames);
        }
    }

    /** The request paths of the connections so far, e.g. "/?chat_token=abc". */
    public List<String> tokens() {
        synchronized (tokens) {
            return new ArrayList<>(tokens);
        }
    }

    public void reset() {
        synchronized (frames) {
            frames.clear();
        }
        synchronized (tokens) {
            tokens.clear();
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }
}
