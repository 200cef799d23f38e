package velmeLin;

import java.nio.channels.SocketChannel;

/**
 * Sends the start signal to the camera on port 1999 from a background thread.
 */
class SendStartSignalTask implements Runnable {
    final VelmeLinActivity activity;

    SendStartSignalTask(VelmeLinActivity parent) {
        activity = parent;
    }

    @Override
    public void run() {
        // A failed connect gives a closed or unconnected channel, and the send catches what it throws.
        SocketChannel connection = activity.fileTransfer.connect(activity.gameSettings.getCameraIp(), 1999);
        activity.fileTransfer.sendStartSignal(connection);
    }
}
