// Stand-in for the cloud message SDK's client: a message channel between the game and the cloud
// terminal, carried over a TCP socket to a peer named by a setting.
// Peer: system property "cpsdk.message.peer", else env CPSDK_MESSAGE_PEER, as "host:port".
// Running in the cloud == connected to that peer; with no peer or a failed connect it runs local.
// Line format (both directions): one message per line, UTF-8, <mid> TAB <payload> '\n'; the
// payload has no raw newline. A line without a TAB is mid "" with the whole line as payload.
// Sent lines carry the clientId given to getInstance as mid. Received messages are handed to the
// handler on the main looper (dropped when no handler is set at that moment).
package com.cloudplay.messagesdk;

import android.os.Handler;
import android.os.Looper;

import com.cloudplay.messagesdk.entity.MessageInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class MessageSDK {
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static MessageSDK instance;

    private volatile String clientId;
    private volatile MessageHandler messageHandler;
    private volatile Socket socket;
    private Writer writer;

    public static synchronized MessageSDK getInstance(String appId, String clientId) {
        if (instance == null) {
            instance = new MessageSDK();
        }
        instance.clientId = clientId;
        if (!instance.isRunningCloud()) {
            instance.connect();
        }
        return instance;
    }

    public void setMessageHandler(MessageHandler handler) {
        this.messageHandler = handler;
    }

    public boolean isRunningCloud() {
        return socket != null;
    }

    public synchronized boolean sendMessage(String payload) {
        Socket s = socket;
        if (s == null) {
            return false;
        }
        String mid = clientId == null ? "" : clientId.replaceAll("[\t\r\n]", " ");
        String body = payload == null ? "" : payload.replace('\n', ' ').replace('\r', ' ');
        try {
            writer.write(mid + "\t" + body + "\n");
            writer.flush();
            return true;
        } catch (Exception e) {
            drop(s);
            return false;
        }
    }

    public void disConnect() {
        Socket s = socket;
        if (s != null) {
            drop(s);
        }
    }

    private synchronized void connect() {
        String peer = System.getProperty("cpsdk.message.peer");
        if (peer == null || peer.trim().isEmpty()) {
            peer = System.getenv("CPSDK_MESSAGE_PEER");
        }
        peer = peer == null ? "" : peer.trim();
        int colon = peer.lastIndexOf(':');
        if (colon <= 0) {
            return;
        }
        final Socket s = new Socket();
        try {
            int port = Integer.parseInt(peer.substring(colon + 1));
            s.connect(new InetSocketAddress(peer.substring(0, colon), port), CONNECT_TIMEOUT_MS);
            final BufferedReader reader = new BufferedReader(
                    new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            writer = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
            socket = s;
            Thread thread = new Thread(() -> readLoop(s, reader), "MessageSDK-reader");
            thread.setDaemon(true);
            thread.start();
        } catch (Exception e) {
            drop(s); // bad port or connect failed: stay local
        }
    }

    private void readLoop(Socket s, BufferedReader reader) {
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                final MessageInfo info = tab < 0 ? new MessageInfo("", line)
                        : new MessageInfo(line.substring(0, tab), line.substring(tab + 1));
                new Handler(Looper.getMainLooper()).post(() -> {
                    MessageHandler handler = messageHandler;
                    if (handler != null) {
                        handler.onReceiveMessage(info);
                    }
                });
            }
        } catch (IOException e) {
            // connection lost
        } finally {
            drop(s);
        }
    }

    private synchronized void drop(Socket s) {
        if (socket == s) {
            socket = null;
            writer = null;
        }
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
