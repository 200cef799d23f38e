/*
 * Activity that opens camera 0, shows a CameraPreview, and runs a SocketServer, built around a
 * main-looper CaptureHandler, on a worker thread. Capture requests go through takePicture and
 * PhotoCallback, which sends each JPEG to cameraIp on port 1989 via connect and sendBytes on its
 * own thread. Receive requests run receiveFile, which accepts one upload on port 1900 and unpacks
 * it into StoragePaths.goFolder. camera, pictureCount and cameraIp are read from those other
 * threads.
 */
package raldeVia;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.server.SocketServer;
import app.server.StoragePaths;

import cogxorg.aigo2.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

import util.ZipUtil;

public class FileTransfer extends Activity {

  private CameraPreview preview;
  private FrameLayout previewContainer;
  private ImageView previewImage;
  private int screenHeight;
  private int screenWidth;
  /**
   * Replaced in onCreate by a StreamTask thread once the camera and server are set up.
   */
  private Thread worker = new Thread(new ListenerTask(this));
  Camera camera;
  SocketServer server;
  String cameraIp;
  /**
   * Pictures still to take in the current burst; CaptureHandler increments it and PhotoCallback
   * decrements it.
   */
  int pictureCount = 0;
  private CaptureHandler uiHandler = new CaptureHandler(this, Looper.getMainLooper());

  /**
   * Returns null instead of throwing when camera 0 cannot be opened.
   */
  public static Camera openCamera() {
    Camera camera = null;
    try {
      camera = Camera.open(0);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return camera;
  }

  /**
   * Blocking connect. A bad address or a failed open gives null, while a failed connect after open
   * returns the open but unconnected channel.
   */
  public SocketChannel connect(String ip, int port) {
    SocketChannel clientSocket = null;
    try {
      InetSocketAddress address = new InetSocketAddress(ip, port);
      clientSocket = SocketChannel.open();
      clientSocket.connect(address);
      System.out.println("Connected..Now sending the file");
    } catch (IOException e) {
      e.printStackTrace();
    }
    return clientSocket;
  }

  public void sendBytes(SocketChannel socketChannel, byte[] imageBuffer) {
    // Copies the array out in 64 KiB chunks, one write each; a 150000-byte image goes as 65536,
    // 65536 and 18928 bytes. The channel is then closed, so each image needs its own connection.
    int INITIAL_BUFFER_SIZE = 65536;
    ByteArrayInputStream in = new ByteArrayInputStream(imageBuffer);
    byte[] buf = new byte[INITIAL_BUFFER_SIZE];
    try {
      int nRead;
      ByteBuffer buffer;
      while ((nRead = in.read(buf)) > 0) {
        buffer = ByteBuffer.wrap(buf, 0, nRead);
        socketChannel.write(buffer);
        buffer.clear();
      }

      Thread.sleep(1);
      socketChannel.close();
      in.close();

    } catch (IOException | InterruptedException e) {
      e.printStackTrace();
    }
  }

   public void receiveFile() {
    ServerSocketChannel server = null;
    SocketChannel channel = null;
    try {
      server = ServerSocketChannel.open();
      // Reuse lets fixed port 1900 be bound again for the next transfer while the previous socket
      // lingers.
      server.socket().setReuseAddress(true);
      server.socket().bind(new InetSocketAddress(1900));
      // Blocks until one client connects; only that single connection is read.
      channel = server.accept();
    } catch (IOException e) {
      e.printStackTrace();
      if (server != null)
          try {
              server.close();
          } catch (IOException e1) {
              e1.printStackTrace();
          }
    }
    if (channel != null) {
      // Set once the whole archive is read; a transfer that fails part way is not unpacked.
      boolean received = false;
      try {
        int BYTEBUFFER_SIZE = 65535;
        new File(StoragePaths.goFolder).mkdirs();
        RandomAccessFile myFile = new RandomAccessFile(StoragePaths.jocZip, "rw");
        ByteBuffer bb = ByteBuffer.allocate(BYTEBUFFER_SIZE);
        FileChannel fc = myFile.getChannel();
        long s = System.currentTimeMillis();
        // The buffer is cleared each pass, so read returns a positive count until the sender
        // closes, and then -1 ends the loop.
        while (channel.read(bb) > 0) {
          bb.flip();
          fc.write(bb);
          bb.clear();
        }
        long e = System.currentTimeMillis();
        System.out.println((e - s) + " ");
        Thread.sleep(1);
        fc.close();
        received = true;
        System.out.println("End of file reached..Closing channel");
      } catch (IOException | InterruptedException e) {
        e.printStackTrace();
      } finally {
          try {
              channel.close();
              server.close();
          }
          catch (IOException e) {
              e.printStackTrace();
          }
          finally {
              if (received)
                  ZipUtil.extract(StoragePaths.jocZip, StoragePaths.goFolder);
              // Deleted whether or not it was extracted, so the next transfer writes into a fresh
              // file.
              new File(StoragePaths.jocZip).delete();
          }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_file_transfer);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // The address typed on CameraSettings, which every photo is sent to.
    cameraIp = getIntent().getExtras().getString("ipCamera");
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    screenHeight = metrics.heightPixels;
    screenWidth = metrics.widthPixels;
    previewContainer = (FrameLayout) findViewById(R.id.camera_preview);
    previewImage = (ImageView) findViewById(R.id.imageview);
    camera = openCamera();
    // Without a camera, nothing else starts: no preview, no server and no worker.
    if(camera != null){
      preview = new CameraPreview(FileTransfer.this, camera);
      previewContainer.addView(preview);
      try {
          server = new SocketServer(uiHandler);
          worker = new Thread(new StreamTask(FileTransfer.this));
          worker.start();
      } catch (IOException e){
          e.printStackTrace();
      }

    }
    }

  /**
   * One callback instance, created with the activity, is passed to every takePicture call.
   */
  Camera.PictureCallback pictureCallback = new PhotoCallback(this);

  @Override
  protected void onDestroy() {
      super.onDestroy();
      if (camera != null) {
        // Preview is stopped before release, and the field is nulled so later checks see no
        // camera.
        camera.stopPreview();
        camera.release();
        camera = null;
      }
      if(preview != null){
        previewContainer.removeView(preview);
        preview = null;
      }
      if (server != null)
          server.stop();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }
  @Override
  protected void onResume() {
    super.onResume();
  }
}
