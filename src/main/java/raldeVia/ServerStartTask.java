/*
 * Runs receiveFile, which blocks in accept, off the main thread.
 */
package raldeVia;

class ServerStartTask implements Runnable {
    final CaptureHandler handler;
    ServerStartTask(CaptureHandler handler) {
        this.handler =  handler;
    }
    public void run() {
        handler.transfer.receiveFile();
    }
}
