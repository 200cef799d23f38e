/*
 * Fills a list with one row per game folder and, when a row is tapped, opens the move viewer for
 * that folder, but only if the folder's GameData.properties file can be opened. On success the
 * picker finishes; on any failure it stays and shows a toast.
 */
package galdeRio;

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
import java.io.InputStream;

/**
 * Lists the game folders under the game root and hands the chosen folder name to GaldeRioActivity
 * as the "gameDir" extra.
 */
public class DirectoryPickerSGF extends Activity implements AdapterView.OnItemClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_picker_m);
		
		// ArrayAdapter shows each folder entry through its toString() in a simple_list_item_1 row,
		// which is a TextView.
		ArrayAdapter<Object> arrayAdapter = 
				new ArrayAdapter<Object>(
						this, 
						android.R.layout.simple_list_item_1,
						GameFolders.listGameDirectories());
		ListView listView = (ListView)findViewById(R.id.list_dirs);
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		String gameDir;
		Intent i = new Intent(this, GaldeRioActivity.class);
		// The row text is the folder name; the full path is the game root plus that name plus "/".
		gameDir = GameFolders.rootPath + ((TextView)view).getText() + "/";
		InputStream inputStream = null;
		try {
			// Opening the file and closing it at once only checks that it exists and can be read;
			// any exception, a missing file included, goes to the catch.
			inputStream = new FileInputStream(gameDir + "GameData.properties");
			inputStream.close();
			// Only the bare folder name is passed; the viewer rebuilds the paths from it.
			i.putExtra("gameDir", ((TextView)view).getText());
			startActivity(i);
			this.finish();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(getApplicationContext(), "Could not find properties file ", Toast.LENGTH_LONG).show();
		}
		
	}
	
}
