/*
 * Implements the LAN controller contract by logging each call and forwarding it to the shared
 * LANServer or LANClient instance. It keeps no state of its own, so start, stop, connect, send and
 * disconnect behave as those singletons do.
 */
package com.taltato.utilforunity.controller;

import com.taltato.utilforunity.model.lan.ILANContract;
import com.taltato.utilforunity.model.lan.LANClient;
import com.taltato.utilforunity.model.lan.LANServer;
import com.taltato.utilforunity.util.LogUtil;

public class LANController implements ILANContract.Controller {

    @Override
    public void serverStart() {
        LogUtil.i("serverStart");
        LANServer.getInstance().startServcer();
    }

    @Override
    public void serverStop() {
        LogUtil.i("serverStop");
        LANServer.getInstance().stopServcer();
    }

    @Override
    public void clientConnect() {
        LogUtil.i("clientConnect");
        LANClient.getInstance().connect();
    }

    @Override
    public void clientSendMsg(String msg) {
        LogUtil.i("clientSendMsg");
        // The message is passed on unchanged; only the method name is logged, not the text.
        LANClient.getInstance().sendMsg(msg);
    }

    @Override
    public void clientDisconnect() {
        LogUtil.i("clientDisconnect");
        LANClient.getInstance().disconnect();
    }

}
