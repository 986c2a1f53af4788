/*
 * Declares the LAN roles: a controller for the caller, a server model that starts and stops, and a
 * client model that connects, disconnects and sends text.
 */
package com.taltato.utilforunity.model.lan;

public interface ILANContract {
    interface Controller {
        void serverStart();

        void serverStop();

        void clientConnect();

        void clientDisconnect();

        void clientSendMsg(String msg);
    }

    interface ModelServer{

        void startServcer();

        void stopServcer();
    }

    interface ModelClient{

        void connect();

        void disconnect();

        void sendMsg(String msg);

    }
}
