/*
 * Hands each captured JPEG to a sending thread and keeps shooting while the burst count stays
 * positive.
 */
package raldeVia;

import android.hardware.Camera;

class PhotoCallback implements Camera.PictureCallback {
    final FileTransfer transfer;

    PhotoCallback(FileTransfer transfer) {
        this.transfer = transfer;
    }
    @Override
    public void onPictureTaken(final byte[] imageData, Camera camera) {
        new Thread(new SendImageTask(this, imageData)).start();
        // Preview stops after a capture, so it is restarted before the next takePicture.
        transfer.camera.startPreview();
        transfer.pictureCount--;
        if (transfer.pictureCount > 0)
            transfer.camera.takePicture(null, null, transfer.pictureCallback);
    }
    }
