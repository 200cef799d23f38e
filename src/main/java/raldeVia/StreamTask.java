/*
 * Runs transfer.server on the executing thread and prints any exception; onCreate starts this
 * task.
 */
package raldeVia;

class StreamTask implements Runnable {
    final FileTransfer transfer;

    StreamTask(FileTransfer transfer) {
        this.transfer = transfer;
    }
    public void run() {
        try {
            transfer.server.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
