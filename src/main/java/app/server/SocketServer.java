/*
 * Runs a single-threaded, non-blocking accept and read loop on TCP port 1999. The constructor
 * binds the server channel and registers it for accepts. run() then waits in three-second slices
 * and passes ready keys to ConnectionHandler. Once stop() has set the flag, it closes the selector
 * and channel.
 */
package app.server;

import android.os.Handler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.util.Iterator;

public class SocketServer {
	private Selector selector;	
	private ServerSocketChannel serverChannel;
	private ConnectionHandler connectionHandler;
	private Handler uiHandler;
	private boolean stopped = false;

	public SocketServer(Handler uiHandler) throws IOException {
		this.uiHandler = uiHandler;
		open();
	}


	private void open() throws IOException {
		selector = Selector.open();		
		serverChannel = ServerSocketChannel.open();
		serverChannel.socket().bind(new InetSocketAddress(1999));
		// Non-blocking mode must come first, because registering a blocking channel with a
		// selector throws IllegalBlockingModeException.
		serverChannel.configureBlocking(false);
		serverChannel.register(selector, SelectionKey.OP_ACCEPT);
		connectionHandler = new ConnectionHandler(65536, uiHandler);
	}

	public void run() throws IOException {
		while (!stopped) {
			// Wait for an event
			if (selector.select(3000) == 0) {
				System.out.print("Waiting Alone and Working\n");
				continue;
			}

			// Get list of selection keys with pending events
			Iterator<SelectionKey> it = selector.selectedKeys().iterator();

			// Process each key at a time
			while (it.hasNext()) {
				// Get the selection key
				SelectionKey selKey = it.next();

				System.out.println("Inca in while");
				try {
					if (selKey.isAcceptable()) {
						connectionHandler.accept(selKey);
					}
					if (selKey.isReadable()) {
						connectionHandler.read(selKey);
					}
				} catch (IOException ex) {
					// A key whose handling throws is still removed from the selected set before
					// the next one.
					it.remove();
					continue;
				}
				it.remove();
			}
		}
		if(stopped) {
			selector.close();
			if (serverChannel.isOpen()) {
				serverChannel.close();
			}
		}
	}

	public void stop() {
		stopped = true;
	}
}
