/*
 * Main-looper handler that turns message codes into actions on its FileTransfer: 1 requests a
 * picture, 2 starts receiveFile on a new thread.
 */
package raldeVia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class CaptureHandler extends Handler {
    FileTransfer transfer;
    WeakReference<FileTransfer> transferRef;
    CaptureHandler(FileTransfer transfer, Looper looper) {
        super(looper);
        transferRef = new WeakReference<>(transfer);
        this.transfer = transferRef.get();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                // Only an idle counter starts takePicture. Otherwise the increment queues one more
                // shot for PhotoCallback, so a count of 1 becomes 2 without a new call.
                if(transfer.pictureCount++ == 0 ){
                    transfer.camera.takePicture(null, null, transfer.pictureCallback);
                }
                break;
            case 2:
                new Thread(new ServerStartTask(CaptureHandler.this)).start();
                break;
            default:
                break;
        }
    }
}
