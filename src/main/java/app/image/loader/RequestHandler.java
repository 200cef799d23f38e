package app.image.loader;

import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class RequestHandler extends Handler {
  private final RequestCallback callback;

  public RequestHandler(Looper looper, RequestCallback callback) {
    super(looper);
    this.callback = callback;
  }

  @Override
  public void handleMessage(final Message msg) {
    switch (msg.what) {
      case 1:
        ImageAction action = (ImageAction) msg.obj;
        callback.enqueue(action);
        break;
      case 2:
        action = (ImageAction) msg.obj;
        callback.cancel(action);
        break;
      case 4:
        ImageJob job = (ImageJob) msg.obj;
        callback.complete(job);
        break;
      case 5:
        job = (ImageJob) msg.obj;
        callback.cancel(job);
        break;
      case 6:
        job = (ImageJob) msg.obj;
        callback.deliver(job, false);
        break;
      case 7:
        callback.flush();
        break;
      case 9:
        NetworkInfo info = (NetworkInfo) msg.obj;
        callback.onNetworkChange(info);
        break;
      case 10:
        boolean airplaneModeOn = msg.arg1 == 1;
        callback.setAirplaneMode(airplaneModeOn);
        break;
      case 11:
        Object tag = msg.obj;
        callback.resumeTag(tag);
        break;
      case 12:
        tag = msg.obj;
        callback.pauseTag(tag);
        break;
      default:

        ImageLoader.mainHandler.post(new MessageTask(this, msg));

    }
  }
}
