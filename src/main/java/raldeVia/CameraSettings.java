/*
 * Shows the device's Wi-Fi IPv4 address and pre-fills the timer address field with it. Submitting
 * passes whatever is in that field to FileTransfer under the ipCamera extra and closes this
 * screen.
 */
package raldeVia;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cogxorg.aigo2.R;

import common.MainPage;

import java.util.Locale;

public class CameraSettings extends Activity implements View.OnClickListener {

  private EditText timerIpInput;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.camera_settings_activity);

    Button submit = (Button) findViewById(R.id.btn_submit);
    submit.setOnClickListener(this);
    TextView ipCamera = (TextView) findViewById(R.id.textView_camera_ip_2);
    ipCamera.setText(getLocalIpAddress());
    timerIpInput = (EditText) findViewById(R.id.editText_timer_ip);
    timerIpInput.setText(getLocalIpAddress());


  }

  private String getLocalIpAddress(){
    WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
    if (wifiMgr == null) {
      return "N/A!";
    }
    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
    int ip = wifiInfo.getIpAddress();
    // The int holds the address low byte first, so 0x0100A8C0 prints as 192.168.0.1. Zero means no
    // address and gives N/A; a missing Wi-Fi service gives N/A! instead.
    return ip == 0 ? "N/A" : String.format(Locale.getDefault(), "%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_submit:
                Intent transferPage = new Intent(CameraSettings.this, FileTransfer.class);
                transferPage.putExtra("ipCamera", timerIpInput.getText().toString());
                startActivity(transferPage);
                // Finishing removes this screen from the back stack, so leaving FileTransfer does
                // not come back here.
                finish();
        break;
      default:
        break;
    }
  }
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back opens MainPage and finishes this screen, yet the key event still reaches the
    // superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      Intent mainMenu = new Intent(CameraSettings.this, MainPage.class);
      startActivity(mainMenu);
      finish();
    }
    return super.onKeyDown(keyCode, event);

  }
}
