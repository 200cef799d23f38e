/*
 * Runs the FileTransfer's socket server on whatever thread executes it, printing any exception. It
 * reads the server field only when run, so the server must exist by then.
 */
package raldeVia;

          class ListenerTask implements Runnable {
              final FileTransfer transfer;

              ListenerTask(FileTransfer transfer) {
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
