/*
 * Opens a connection with AndroidAsync's AsyncServer, writes one packet and reports what comes
 * back through FBClientListener. setup connects; on success handleConnectCompleted installs the
 * data, end and closed callbacks and then writes the packet. Incoming chunks are passed on raw,
 * and a connect error, write error, end or close each report onFailResponse(-1), with isPrompt
 * keeping close from repeating a failure already reported by end. unSetup stops the server, and
 * setup2 writes on the socket kept from an earlier connect.
 */
package obnelin.neu.zoobiionline.net;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.Util;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.ConnectCallback;
import com.koushikdutta.async.callback.DataCallback;

import java.net.InetSocketAddress;

/**
 * socket基类
 */

public class FBSocketClient {

    public interface FBClientListener {
        /**
         * 接受到数据
         */
        void onSuccessedResponse(byte[] bytes);

        /**
         * 网络异常
         */
        void onFailResponse(int error);
    }

    /**
     * Set when the end callback reports a failure, so that the closed callback stays silent; reset
     * by each setup.
     */
    private boolean isPrompt = false;
    private String host;
    private int port;
    private byte[] packageContent;
    private AsyncSocket asyncSocket;
    private AsyncServer mSocket;
    private FBClientListener listener;

    public FBSocketClient(String socketHost, int socketPort) {
        host = socketHost;
        port = socketPort;
    }

    public FBClientListener getListener() {
        return listener;
    }

    public void setListener(FBClientListener listener) {
        this.listener = listener;
    }

    /**
     * 连接服务器并发送数据包
     *
     * @param packageContent 数据包
     */
    public void setup(byte[] packageContent) {
        this.packageContent = packageContent;
        String address = host;
        int port = this.port;
        this.isPrompt = false;
        // A new AsyncServer per setup, which unSetup later stops.
        mSocket = new AsyncServer();
        mSocket.connectSocket(new InetSocketAddress(address, port), new ConnectCallback() {
            @Override
            public void onConnectCompleted(Exception ex, AsyncSocket socket) {
                // Stored even when the connect failed, for use by isConnect and setup2.
                asyncSocket = socket;
                handleConnectCompleted(ex, socket);
            }
        });
    }

    public void setup2(byte[] packageContent) {
        this.packageContent = packageContent;
        // Needs an earlier successful setup; asyncSocket is otherwise null or closed.
        writeData(asyncSocket, this.packageContent);
    }

    public boolean isConnect() {
        boolean isconnect = false;
        try {
            // A null asyncSocket throws here and is reported as not connected.
            isconnect = asyncSocket.isOpen();
        } catch (Exception e) {
            isconnect = false;
            e.printStackTrace();
        }
        return isconnect;
    }

    public void unSetup() {
        if (mSocket != null) {
            mSocket.stop();
            mSocket = null;
        }
    }

    /**
     * 处理连接返回事件
     *
     * @param ex
     * @param socket
     */
    private void handleConnectCompleted(Exception ex, AsyncSocket socket) {
        // On a connect error, only -1 is reported: no callbacks are installed and nothing is
        // written.
        if (ex != null) {
            if (listener != null) {
                listener.onFailResponse(-1);
            }
            return;
        }
        socket.setDataCallback(new DataCallback() {
            @Override
            public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
                // Each chunk may be only part of a reply; reassembly is left to the listener.
                byte[] buffer = bb.getAllByteArray();
                if (listener != null) {
                    listener.onSuccessedResponse(buffer);
                }
            }
        });
        socket.setEndCallback(new CompletedCallback() {
            @Override
            public void onCompleted(Exception ex) {
                try {
                    if (listener != null) {
                        // isPrompt is set only when a listener is attached, so with no listener
                        // the closed callback still checks for one itself.
                        isPrompt = true;
                        listener.onFailResponse(-1);
                    }
                } catch (Exception e) {
                }
            }
        });
        socket.setClosedCallback(new CompletedCallback() {
            @Override
            public void onCompleted(Exception ex) {
                if (listener != null && !isPrompt) {
                    listener.onFailResponse(-1);
                }
            }
        });
        // Written only after the callbacks are in place, so an early reply or end is not missed.
        this.writeData(socket, this.packageContent);
    }

    /**
     * 写入数据
     *
     * @param socket
     * @param content
     */
    public void writeData(AsyncSocket socket, byte[] content) {
        // writeAll reports completion once, with a non-null exception if the write failed.
        Util.writeAll(socket, content, new CompletedCallback() {
            @Override
            public void onCompleted(Exception ex) {
                // if an error occurred writing the data, ex will be non-null.
                if (ex != null) {
                    if (listener != null) {
                        listener.onFailResponse(-1);
                    }
                }
            }
        });
    }
}
