/*
 * Checks whether the camera host accepts a TCP connection on port 1999 and reports the result to
 * the activity's UI handler. The socket is opened, connected and closed at once without sending
 * any data; message 0 means the host answered, -1 means it did not.
 */
package velmeLin;

import android.util.Log;

import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

class ConnectionCheckTask implements Runnable {
    final VelmeLinActivity activity;
    final String host;

    ConnectionCheckTask(VelmeLinActivity parent, String host) {
        activity = parent;
        this.host = host;
    }

    @Override
    public void run() {

        SocketChannel connection;
        try {
            connection = SocketChannel.open();
            InetSocketAddress socketAddress = new InetSocketAddress(host, 1999);
            connection.connect(socketAddress);
            connection.close();
            // Sent only after both the connect and the close succeeded.
            activity.uiHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
            activity.uiHandler.sendEmptyMessage(-1);
            Log.d(VelmeLinActivity.TAG, "No Connection");
        }
    }
}
