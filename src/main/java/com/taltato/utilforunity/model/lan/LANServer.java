/*
 * Runs a TCP server on port 8888 that answers LAN clients' probes and messages with one JSON line
 * each. startServcer reads the Wi-Fi address and starts a background thread that accepts
 * connections one at a time, reads one chunk from each and hands it to parseInput, which writes
 * the reply through the shared out writer. The fields socket, in and out hold the latest accepted
 * connection, and stopServcer and sendMessage act on that same connection. The accept loop ends
 * once stopServcer has closed or cleared serverSocket.
 */
package com.taltato.utilforunity.model.lan;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.taltato.utilforunity.VivoClient;
import com.taltato.utilforunity.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public class LANServer implements ILANContract.ModelServer {
    private static LANServer instance =null;
    /**
     * Same port that LANClient probes and connects to.
     */
    private int SERVERPORT = 8888;
    private Socket socket;
    private ServerSocket serverSocket;
    private InputStream in;
    private PrintWriter out;
    //本地局域网地址
    private String locAddress="";

    /**
     * Runs on the main looper and logs only messages whose what is 1; other codes are ignored.
     */
    public Handler handler = new Handler(VivoClient.context().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                LogUtil.i("client msg:" + msg);
            }
        }
    };

    private LANServer() {}

    /**
     * Lazily creates the one shared instance, checking again under the class lock so two first
     * callers can't both create it.
     */
    public static LANServer getInstance() {
        if (instance == null) {
            synchronized (LANServer.class){
                if (instance==null){
                    instance = new LANServer();
                }
            }
        }
        return instance;
    }

    @Override
    public void startServcer(){
        // May be null when there is no Wi-Fi address; the server thread is started anyway.
        locAddress=getlocalip();
        LogUtil.i("localAddress:"+locAddress);

        new Thread() {
            @Override
            public void run() {
                // If binding fails, for example because the port is taken, the outer catch logs it
                // and the thread ends without accepting.
                try {
                    /**
                     * 步骤一：创建服务器端Socket，并指定绑定的端口，并监听此端口
                     */
                    serverSocket = new ServerSocket(SERVERPORT);
                    /**
                     * 步骤二：调用accept()等待客户端连接
                     */
                    while(serverSocket!=null && !serverSocket.isClosed()) {
                        Message msg = new Message();
                        msg.what = 1;
                        try {
                            // Blocks until a client connects; when stopServcer closes serverSocket
                            // this throws, the inner catch logs it, and the loop condition then
                            // ends the thread.
                            socket = serverSocket.accept();
                            //定义输入输出流对象
                            out = new PrintWriter(socket.getOutputStream());
                            in = socket.getInputStream();

                            String str="";//接收数据
                            try {
                                // A single read of at most 100 bytes, so longer input or data
                                // arriving later is not read. trim() strips the unused zero bytes:
                                // a 20-byte probe leaves 80 zeros, which are removed. A failed
                                // read leaves str empty, matching neither branch in parseInput.
                                byte[] buffer = new byte[100];
                                in.read(buffer);
                                str = new String(buffer,"UTF-8").trim();
                            } catch (IOException e) {
                            }

                            LogUtil.i("Server accept str:"+str);
                            // The accepted socket is not closed here; it stays in the socket field
                            // until the next accept replaces it or stopServcer closes it.
                            parseInput(str);
                        }catch (IOException e) {
                            e.printStackTrace();
                            LogUtil.e("startServcer IOException");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.e("startServcer IOException");
                }
            }
        }.start();
    }

    /*
    * 解析输入
    */
    private void parseInput(final String str) {

        // scan is tested first, so text containing both words, such as "message:scan", gets a scan
        // reply; text containing neither gets no reply.
        if (str.contains("scan")) {
            LogUtil.i("scan");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", "1");
                // Echoes the received text and adds this device's Wi-Fi address, which the client
                // reads as serverIp to choose its server.
                jsonObject.put("message", str);
                jsonObject.put("serverIp", getlocalip());
                jsonObject.put("type", "scan");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // println ends the reply with a newline, and flush sends it at once over the
            // connection just accepted.
            out.println(jsonObject.toString());
            out.flush();
        } else if(str.contains("message")){
            LogUtil.i("message");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", "1");
                jsonObject.put("message", str);
                jsonObject.put("serverIp", getlocalip());
                jsonObject.put("type", "message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            out.println(jsonObject.toString());
            out.flush();
        }
    }

    @Override
    public void stopServcer() {
        LogUtil.i("server stopServcer");
        if (serverSocket!=null) {
            try {
                // Closing the listener makes the blocked accept() throw, which lets the accept
                // thread leave its loop. If socket.close() throws, the fields below are not
                // cleared.
                serverSocket.close();
                if (socket != null) {
                    socket.close();
                }
                // A null serverSocket also ends the loop; in and out are closed but their fields
                // keep the closed streams.
                serverSocket = null;
                socket = null;
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.e("stopServcer IOException");
            }
        }
    }
    /*
    *服务器向连接的客户端发送消息
     */
    public void sendMessage(final String chat) {
        // Writes to the most recently accepted connection on a new thread; print adds no newline,
        // unlike the replies from parseInput.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PrintWriter writer = new PrintWriter(socket.getOutputStream());
                    writer.print(chat);
                    writer.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /*
    * 获取当前ip地址
    */
    private String getlocalip(){
        WifiManager wifiManager = (WifiManager) VivoClient.context().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Same byte order as LANClient's getlocalip: the lowest byte is the first octet, and zero
        // means no Wi-Fi address.
        int ipAddress = wifiInfo.getIpAddress();
        if(ipAddress==0)
            return null;
        return ((ipAddress & 0xff)+"."+(ipAddress>>8 & 0xff)
                +"."+(ipAddress>>16 & 0xff)+"."+(ipAddress>>24 & 0xff));
    }
}
