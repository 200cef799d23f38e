package velmeLin;

import java.nio.channels.SocketChannel;

/**
 * Opens a connection to the camera on port 1999 and sends the stop signal.
 */
class ConnectStartSignalTask implements Runnable {
    final SendAndExitListener parent;

    ConnectStartSignalTask(SendAndExitListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // A failed connect gives a closed or unconnected channel, and sendStopSignal catches what it throws.
        SocketChannel connection = parent.activity.fileTransfer.connect(parent.activity.gameSettings.getCameraIp(), 1999);
        parent.activity.fileTransfer.sendStopSignal(connection);
    }
}
