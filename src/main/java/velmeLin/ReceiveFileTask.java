/*
 * Blocks in receiveFile for one image and posts message 2 when it is stored.
 */
package velmeLin;

class ReceiveFileTask implements Runnable {
    final VelmeLinActivity activity;

    ReceiveFileTask(VelmeLinActivity parent) {
        activity = parent;
    }

    @Override
    public void run() {
        activity.fileTransfer.receiveFile(activity.uiHandler);
    }
}
