/*
 * Lists the game directories and, when a row is tapped, opens that directory's GameData.properties
 * under GameFolders.rootPath. If the file opens, it starts GaldeRioActivityManually with the
 * directory name as the gameDir extra and closes itself. If the file is missing or unreadable, it
 * shows a toast and the picker stays open.
 */
package peltaro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import brateTra.GameFolders;

import cogxorg.aigo2.R;

import java.io.FileInputStream;

public class DirectoryPickerSgfManually extends Activity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_picker_m);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, GameFolders.listGameDirectories());
		ListView listview = (ListView)findViewById(R.id.list_dirs);		
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent newIntent = new Intent(this, GaldeRioActivityManually.class);
		// The tapped row's text is the directory name; the slash is needed here because it is
		// joined directly to rootPath and the file name.
		String gameDir = ((TextView)arg1).getText() + "/"; 
		try {
			// fails if the game has no properties file
			new FileInputStream( GameFolders.rootPath + gameDir + "GameData.properties").close();
			// The extra holds the name without the trailing slash; GaldeRioActivityManually
			// appends its own.
			newIntent.putExtra("gameDir", ((TextView)arg1).getText());			
			
			startActivity(newIntent);
			finish();
		}
		catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Could not find properties file ", Toast.LENGTH_LONG).show();
		}
	}

}
