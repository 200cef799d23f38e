/*
 * Moves data between the phone and the camera over blocking NIO socket channels. connect opens the
 * client side that sendStartSignal, sendStopSignal and sendFile write to; receiveFile instead
 * listens on port 1989 for one incoming image, stores it at StoragePaths.calibrationImage and then
 * posts message 2 to the given Handler. Each method prints and catches its checked exceptions, so
 * callers get no error back; receiveFile reports success only through that message.
 */
package velmeLin;

import android.os.Handler;

import app.server.StoragePaths;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

public class FileTransferHelper {

    /**
     * Returns the channel even when connecting fails, closed or not connected, so that sending on
     * it throws an exception that the senders catch; it is null only if no channel could be opened.
     */
    public SocketChannel connect(String ip, int port) {

        SocketChannel socketChannel = null;
        try {

            socketChannel = SocketChannel.open();
            InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
            socketChannel.connect(socketAddress);

            System.out.println("Connected..Now sending the file");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return socketChannel;
    }

    public void receiveFile(Handler handler) {

        SocketChannel sc = null;
        ServerSocketChannel ssc = null;
        try {

            ssc = ServerSocketChannel.open();
            // Address reuse lets a later receiveFile call bind port 1989 again soon after the
            // previous connection closed.
            ssc.socket().setReuseAddress(true);
            ssc.socket().bind(new InetSocketAddress(1989));

            // Blocks until a peer connects; one connection is accepted per call.
            sc = ssc.accept();

        } catch (IOException e) {
            e.printStackTrace();
            try {
                assert ssc != null;
                ssc.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        // Skipped when opening, binding or accepting failed, and then no message is posted.
        if (sc != null) {

            try {
                RandomAccessFile rafile = new RandomAccessFile(StoragePaths.calibrationImage, "rw");
                // The new image replaces the old one whole, even when it is smaller.
                rafile.setLength(0);
                // Up to 65535 bytes per read; flip before the write and clear after it switch the
                // buffer between draining and filling.
                ByteBuffer buffer = ByteBuffer.allocate(65535);
                FileChannel fileChannel = rafile.getChannel();

                long start = System.currentTimeMillis();

                int bytesRead = sc.read(buffer);
                // Reads until end of stream, when the sender closes its side and read returns -1;
                // no file size is sent, so that close is the only end marker.
                while (bytesRead > 0) {
                    buffer.flip();
                    fileChannel.write(buffer);
                    buffer.clear();
                    bytesRead = sc.read(buffer);
                }

                long finish = System.currentTimeMillis();
                long timeElapsed = finish - start;
                System.out.println(timeElapsed + " ");
                Thread.sleep(1);
                fileChannel.close();
                System.out.println("End of file reached..Closing channel");
                // Posted only if every read and write succeeded; UiEventHandler case 2 then loads
                // the image.
                handler.sendEmptyMessage(2);
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            } finally {
                try {
                    sc.close();
                    ssc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public void sendStartSignal(SocketChannel socketChannel) {

        try {
            // Writes the single character "1"; the channel is left open.
            socketChannel.write(ByteBuffer.wrap("1".getBytes()));

        } catch (IOException | NotYetConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized keeps two sendFile calls on this helper from interleaving their chunks.
     */
    public synchronized void sendFile(SocketChannel socketChannel, String fileName) {
        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        byte[] buffer = new byte[65536];
        int bytesRead;
        try {
            bytesRead = fileInputStream.read(buffer);
            // Sends 64 KiB chunks until read returns -1 at end of file; each wrap covers only the
            // bytesRead filled bytes, so the last, shorter chunk carries no stale data.
            while (bytesRead > 0) {
                socketChannel.write(ByteBuffer.wrap(buffer, 0, bytesRead));
                bytesRead = fileInputStream.read(buffer);
            }
            Thread.sleep(1);
            // Closing the channel ends the stream; no length is sent, so the receiver can tell the
            // file is complete only from this close.
            socketChannel.close();
            fileInputStream.close();

        } catch (IOException | InterruptedException | NotYetConnectedException e) {
            e.printStackTrace();
        }

    }


    public void sendStopSignal(SocketChannel socketChannel) {

        try {
            // Same as sendStartSignal but writes "2"; the channel is not closed here.
            socketChannel.write(ByteBuffer.wrap("2".getBytes()));

        } catch (IOException | NotYetConnectedException e) {
            e.printStackTrace();
        }

    }
}
