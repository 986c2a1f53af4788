package com.taltato.utilforunity.model.lan;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP client of a LANServer. Each reply line is posted to the handler as what 222; a failed
 * connection posts 444. A probe client closes after its first reply.
 */
public class SocketClient {

    private final Handler handler;
    private final String ip;
    private final int port;
    private final boolean probe;
    private Socket socket;
    private PrintWriter out;

    public SocketClient(Handler handler, String ip, int port, boolean probe) {
        this.handler = handler;
        this.ip = ip;
        this.port = port;
        this.probe = probe;
    }

    public void openClientThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket s = new Socket();
                    s.connect(new InetSocketAddress(ip, port), 1000);
                    synchronized (SocketClient.this) {
                        socket = s;
                        out = new PrintWriter(s.getOutputStream(), true);
                        SocketClient.this.notifyAll();
                    }
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = in.readLine()) != null) {
                        Message.obtain(handler, 222, line).sendToTarget();
                        if (probe) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    Message.obtain(handler, 444, ip).sendToTarget();
                }
                close();
            }
        }).start();
    }

    /** Sent once the connection is up; a message to a client that never connected is dropped. */
    public void sendMsg(final String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (SocketClient.this) {
                    try {
                        if (out == null) {
                            SocketClient.this.wait(1000);
                        }
                    } catch (InterruptedException ignored) {
                    }
                    if (out != null) {
                        out.println(msg);
                    }
                }
            }
        }).start();
    }

    public synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
            socket = null;
            out = null;
        }
    }
}
