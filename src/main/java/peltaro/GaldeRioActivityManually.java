/*
 * Replays a recorded game folder so moves can be entered by hand and saved as SGF. onCreate builds
 * gameDirPath under external storage /Go/ and collects the numbered jpg images sorted by number.
 * If there are none, it backs out. Otherwise it binds the views, reads player names and the last
 * move number from GaldeRio's properties file under GameFolders.rootPath, and shows image and
 * times for move 0. The prev and next buttons undo or commit moves on the board view and update
 * the move counter. The save button writes SGF and asks whether to email it.
 */
package peltaro;

import com.squareup.picasso.Picasso;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import brateTra.GameFolders;

import cogxorg.aigo2.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class GaldeRioActivityManually extends Activity implements View.OnClickListener {

	/**
	 * Static, so it holds the value from the most recent onCreate; onCreate sets it before
	 * findImagePaths reads it.
	 */
	public static String gameDirPath;
	private String gameDir;
	/**
	 * Read from the properties file; falls back to 0 when the value is missing or not a number.
	 */
	private int lastMoveNumber = 0;
	private ImageView gamePicView;
	
	private TextView blackTimeText, whiteTimeText, moveNumberView;
	private TextView blackPlayerView, whitePlayerView;
	private SeekBar pictureSeekBar;
	
	List<String> imagePaths = new LinkedList<String>();
	private DisplayMetrics displayMetrics;
	
	private double[] timeDefaults = {3.5, 2.5};
	 	
	public double boardZoom;
	
	private GoTableDrawViewManually goTableView;
	
	//get the list of ALl the images
	private List<String> findImagePaths()
	{
	    File [] files = new File(gameDirPath).listFiles();
	    
	    List<String> imagePaths = new LinkedList<String>();
	    
	    for ( File file : files )
	    {
	    	if ( file.isFile() && file.getName().contains(".jpg") )
	    	{
	    		try
	    		{
	    			Integer.parseInt( file.getName().split("\\.")[0] );
	    			
	    			imagePaths.add(file.getAbsolutePath() );
	    		}
	    		catch( Exception e )
	    		{
	    			Log.d("errorPathList", "Found some error!" );
	    		}
	    	}
	    	
	    	// sort the names
			 for ( int j = 0; j < imagePaths.size() - 1; j++ )
			 {
				 int imageNumber1 = parseImageNumber(imagePaths.get(j));
				    
				 for ( int k = j + 1; k < imagePaths.size(); k++ )
				 {
					 int imageNumber2 = parseImageNumber(imagePaths.get(k));
					 if ( imageNumber1 > imageNumber2 )
					 {
						 String str = imagePaths.get(j);
							
						 imagePaths.set(j, imagePaths.get(k));
						 imagePaths.set(k, str);
						 // After a swap the minimum seen so far is the new value at j, so later k
						 // values are compared with it.
						 imageNumber1 = imageNumber2;
					 }
				 }
			 }	    	
	    }
	    
		return imagePaths;
	}
	
	/**
	 * Takes the text between the last slash and the last dot, so ".../Go/g/12.jpg" gives 12.
	 */
	private Integer parseImageNumber(String fileName) {
		// 0.jpg
		return Integer.parseInt(fileName.substring(fileName.lastIndexOf( "/" ) + 1,  fileName.lastIndexOf(".")));
	}
	
	/**
	 * The dialog cannot be dismissed, so one of the two listeners always handles it.
	 */
	private void askToSendEmail()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Send Email");
				
		builder.setMessage("Do you want to send the SGF file?")
			.setCancelable(false)
			.setPositiveButton("Yes", new EmailSgfListener(this))
			.setNegativeButton("No", new CancelDialogListener(this));

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * moveIndex indexes the sorted imagePaths. Picasso loads asynchronously and crops the image to
	 * fill the view. An out-of-range index throws inside the try, and times are then not updated.
	 */
	void showImage( int moveIndex )
	{	
		try
		{	
			Picasso.with(getApplicationContext()).load( new File ( imagePaths.get(moveIndex) ) ).fit().centerCrop().into(gamePicView);
		
			showMoveTimes( moveIndex);
		}
		catch(Exception e )
		{
			e.printStackTrace();
		}
	}
	
	//read and show time values for each move
	protected void showMoveTimes( int moveIndex )
	{
		Properties prop=new Properties();
		
		InputStream input= null;

		try {
			input=new FileInputStream( GameFolders.rootPath + gameDir  + "GameData.properties" );
			prop.load(input);
			
			if ( prop.getProperty( (""+ moveIndex ) ) != null )
			{
				if ( moveIndex%2 == 1 )
				{	
					blackTimeText.setText(prop.getProperty( (""+ moveIndex ) ));
					whiteTimeText.setText(prop.getProperty( (""+ (moveIndex-1) )));
				}
				else
				{
					whiteTimeText.setText(prop.getProperty( (""+ moveIndex ) ));
					blackTimeText.setText(prop.getProperty( (""+ (moveIndex-1) )));
				}
			}
		
		} catch (IOException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try  {
				if ( input != null )
					input.close();
			}
			catch( IOException ex)
			{
			  ex.printStackTrace();
			
			}
		}
	}
	
	//load game data
	protected void loadGameInfo( String gameDir  )
	{
		Properties prop=new Properties();
		InputStream input= null;
		try {
			input=new FileInputStream( GameFolders.rootPath + gameDir + "GameData.properties" );
			prop.load(input);
			
			blackPlayerView.setText( prop.getProperty("BlackPlayer"));
			whitePlayerView.setText( prop.getProperty("WhitePlayer"));
			
			try{
				// parseInt throws for a missing key as well as for non-numeric text, and both
				// cases reach the fallback below.
				lastMoveNumber  = Integer.parseInt( ( prop.getProperty("lastMoveNumber"))) ;
			}
			catch ( Exception e)
			{
				e.printStackTrace();
				
				lastMoveNumber = 0;
			}
			
		}
		catch( IOException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try  {
				if ( input != null )
					input.close();
			}
			catch( IOException ex)
			{
			  ex.printStackTrace();
			
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch ( v.getId()  )
		{
			case R.id.btn_prev:
				try {
					goTableView.undoMove();
					// The counter shows the stone list size after the change; if undo or commit
					// throws, the counter is left as it was.
					moveNumberView.setText("#" + goTableView.getStoneListSize() );
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
				break;
			case R.id.btn_next:
				try
				{
					goTableView.commitMove();
					moveNumberView.setText("#" + goTableView.getStoneListSize() );
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
				break;
			case R.id.save_btn:
				goTableView.saveSgf();
				
				Toast.makeText(getApplicationContext(), "Saving game to SGF FILE " + gameDirPath,
						   Toast.LENGTH_LONG).show();
				
				askToSendEmail();
				break;
		}
	}
	
	/**
	 * Index of the move shown first; onCreate passes it to showMoveTimes and showImage.
	 */
	int currentMove = 0;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		gameDirPath = Environment.getExternalStorageDirectory() + "/Go/" + getIntent().getExtras().getString("gameDir", "") + "/";

		 displayMetrics = new DisplayMetrics();
	    this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	    
	 	imagePaths = findImagePaths();
	 		 	
	 	// Leaving here skips setContentView and all view lookups, so the view fields stay null.
	 	if ( imagePaths.size() == 0 )
	 	{
	 		Toast.makeText(getApplicationContext(), "No Game Images in the Folder", Toast.LENGTH_LONG).show();
			super.onBackPressed();
	 	}
		else
		{
			setContentView(R.layout.game_to_sgf_man);
		
			pictureSeekBar = (SeekBar)findViewById(R.id.seekBarPictures);
			pictureSeekBar.setOnSeekBarChangeListener(new ReplaySeekListener(this));
		
			gamePicView = (ImageView)findViewById(R.id.game_pic_view);

			 blackTimeText = (TextView)findViewById(R.id.time_black);
			 whiteTimeText =  (TextView)findViewById(R.id.time_white);
			 blackPlayerView = (TextView)findViewById(R.id.blackPlayerName);
			 whitePlayerView = (TextView)findViewById(R.id.whitePlayerName);	
			 moveNumberView = (TextView)findViewById(R.id.moveNumberTextSGF);

			
			 ((ImageButton)findViewById(R.id.btn_prev)).setOnClickListener(this);
			 ((ImageButton)findViewById(R.id.btn_next)).setOnClickListener(this);
			 ((Button)findViewById(R.id.save_btn)).setOnClickListener(this);
			
			 goTableView = ((GoTableDrawViewManually)findViewById(R.id.goTableCanvasView));
			 
			 goTableView.initPaints();
			 
			 // Built from the same extra as gameDirPath, but joined with GameFolders.rootPath to
			 // locate the properties file.
			 gameDir = getIntent().getExtras().getString("gameDir")+ "/";
			
			loadGameInfo(gameDir);
			
			showMoveTimes(currentMove);
			showImage(currentMove);
		}		
	}
}
