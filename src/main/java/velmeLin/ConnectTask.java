/*
 * Connects the activity's file transfer helper to the configured camera address on port 1999, then
 * sends the start signal over that channel.
 */
package velmeLin;

import java.nio.channels.SocketChannel;

class ConnectTask implements Runnable {
	final VelmeLinActivity outerClass;

	ConnectTask(VelmeLinActivity outerClass) {
	   this.outerClass=outerClass;
	}


	@Override
	public void run() {
		SocketChannel socketChannel=outerClass.fileTransfer.connect(outerClass.gameSettings.getCameraIp(),1999);
		outerClass.fileTransfer.sendStartSignal(socketChannel);
	}
	
}
