package app.server;

import android.os.Handler;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * Serves SocketServer's selector: each signal digit the timer sends ('1' take a picture, '2'
 * receive the game archive) goes to the UI handler as that message.
 */
public class ConnectionHandler {
	private ByteBuffer buffer;
	private Handler uiHandler;

	public ConnectionHandler(int bufferSize, Handler uiHandler) {
		this.buffer = ByteBuffer.allocate(bufferSize);
		this.uiHandler = uiHandler;
	}

	public void accept(SelectionKey key) throws IOException {
		SocketChannel client = ((ServerSocketChannel) key.channel()).accept();
		client.configureBlocking(false);
		client.register(key.selector(), SelectionKey.OP_READ);
	}

	public void read(SelectionKey key) throws IOException {
		SocketChannel client = (SocketChannel) key.channel();
		// One buffer serves every client, so it is emptied before each read.
		buffer.clear();
		// -1 means the peer closed its end: the key is cancelled first, then the channel is
		// closed.
		if (client.read(buffer) == -1) {
			key.cancel();
			client.close();
			return;
		}
		buffer.flip();
		while (buffer.hasRemaining()) {
			// Bytes other than '1' and '2' are skipped; a newline gives 10 - 48 = -38.
			int digit = buffer.get() - '0';
			if (digit == 1 || digit == 2)
				uiHandler.sendEmptyMessage(digit);
		}
	}
}
