/*
 * Blocks its thread in receiveFile until one image arrives; success posts message 2 to uiHandler.
 */
package velmeLin;

class ReceiveFileRestartTask implements Runnable {
    final VelmeLinActivity activity;

    ReceiveFileRestartTask(VelmeLinActivity parent) {
        activity = parent;
    }

    @Override
    public void run() {
        activity.fileTransfer.receiveFile(activity.uiHandler);
    }
}
