/*
 * Lists the game folders under the shared root and, when one is tapped, opens DirectoryView on it.
 * The list comes from GameFolders.listGameDirectories. A tap first checks that the folder holds a
 * GameData.properties file, then passes the folder name with a trailing slash as the "address"
 * extra and closes this screen. A folder without that file, or any other failure in the tap, keeps
 * the user here with a toast.
 */
package brateTra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cogxorg.aigo2.R;

import java.io.FileInputStream;

public class DirectoryPickerMA extends Activity implements AdapterView.OnItemClickListener {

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
            // The row text is the folder name, because the adapter shows the directory names as
            // plain strings. The slash lets later code append file names straight onto it.
            String folder = ((TextView)view).getText().toString() + "/";
	    	
            // Throws if the folder has no properties file
            FileInputStream inputStream = 
	    			new FileInputStream(GameFolders.rootPath + folder + "GameData.properties");
            inputStream.close();
            
	    	Intent startIntent = new Intent(DirectoryPickerMA.this, DirectoryView.class);
	    	startIntent.putExtra("address", folder);
	        startActivity(startIntent);
	        finish();
    	} catch (Exception ex){
    		ex.printStackTrace();
			Toast.makeText(getApplicationContext(), "Could not find properties file ", Toast.LENGTH_LONG).show();
    	}
    	
    }
    
}
