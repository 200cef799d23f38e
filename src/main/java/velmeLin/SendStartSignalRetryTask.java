package velmeLin;

import java.nio.channels.SocketChannel;

/**
 * Same work as SendStartSignalTask: sends "1" to the camera on port 1999 from a background thread.
 */
class SendStartSignalRetryTask implements Runnable {
    final VelmeLinActivity activity;

    SendStartSignalRetryTask(VelmeLinActivity parent) {
        activity = parent;
    }

    @Override
    public void run() {
        // A failed connect gives a closed or unconnected channel, and the send catches what it throws.
        SocketChannel connection = activity.fileTransfer.connect(activity.gameSettings.getCameraIp(), 1999);
        activity.fileTransfer.sendStartSignal(connection);
    }
}
