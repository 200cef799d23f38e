/*
 * Sends one JPEG to the chosen address on port 1989 through connect and sendBytes, keeping network
 * I/O off the main thread.
 */
package raldeVia;

import java.nio.channels.SocketChannel;

class SendImageTask implements Runnable {
  final PhotoCallback callback;
  final byte[] jpegData;

  SendImageTask(PhotoCallback callback, byte[] jpegData) {
      this.callback = callback;
      this.jpegData = jpegData;
  }
  public void run() {
      SocketChannel socketChannel = callback.transfer.connect(callback.transfer.cameraIp,1989);
      callback.transfer.sendBytes(socketChannel, jpegData);
  }
}
