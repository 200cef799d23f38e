/*
 * Lists the saved game folders so one can be resumed. Tapping a folder checks for its
 * GameData.properties file, opens LoadSettingsActivity with the folder name plus a slash as the
 * "address" extra, and closes this screen. It matches DirectoryPickerMA except for its target
 * screen and its Back handling.
 */
package pelroLio;

import brateTra.GameFolders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cogxorg.aigo2.R;

import common.MainPage;

import java.io.FileInputStream;

public class GamePickerActivity extends Activity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_picker_m);
        final String[] directories = GameFolders.listGameDirectories();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, directories);

        ListView dirList = (ListView) findViewById(R.id.list_dirs);
        dirList.setAdapter(adapter);
        dirList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	try{
            String folder = ((TextView)view).getText().toString() + "/";
	    	
            // Throws if the folder has no properties file
            FileInputStream inputStream = 
	    			new FileInputStream(GameFolders.rootPath + folder + "GameData.properties");
            // Only opening the stream matters, and closing it right away leaves nothing held open.
            // Any exception from either step lands in the toast below and keeps the user on the
            // list.
            inputStream.close();
            
	    	Intent startIntent = new Intent(GamePickerActivity.this, LoadSettingsActivity.class);
	    	startIntent.putExtra("address", folder);
	        startActivity(startIntent);
	        finish();
    	} catch (Exception ex){
    		ex.printStackTrace();
			Toast.makeText(getApplicationContext(), "Could not find properties file ", Toast.LENGTH_LONG).show();
    	}
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts MainPage and finishes this screen, then still passes the key to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainPage.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
