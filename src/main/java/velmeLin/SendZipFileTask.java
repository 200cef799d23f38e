/*
 * Uploads the game's output directory: after a 2-second pause it connects to the camera on port
 * 1900, zips outputDirectory into outputDirectory + "zip" and streams that file with sendFile,
 * which closes the connection.
 */
package velmeLin;

import util.ZipUtil;

import java.nio.channels.SocketChannel;

class SendZipFileTask implements Runnable {
    final SendAndExitListener parent;

    SendZipFileTask(SendAndExitListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        try {
            // Puts this connection behind the stop signal from the thread started just before;
            // nothing else orders the two threads.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        SocketChannel connection = parent.activity.fileTransfer.connect(parent.activity.gameSettings.getCameraIp(), 1900);
        ZipUtil.zipDirectory(parent.activity.gameSettings.getOutputDirectory(),
                parent.activity.gameSettings.getOutputDirectory() + "zip");
        parent.activity.fileTransfer.sendFile(connection, parent.activity.gameSettings.getOutputDirectory() + "zip");
    }
}
