/*
 * Steps through a game folder's numbered board photos, one per move, showing the move number, both
 * player names and each move's time from GameData.properties. Each photo reached going forward is
 * handed to GoTableDrawView, which adds it to its game record; going back undoes one move there.
 * Static boardSize, gameDirPath and moveIndex are shared with the board view and the email
 * listener, so onCreate sets them before the board view's initPaints reads them. Buttons also
 * insert a move with no photo of its own, delete one, switch between the photo and
 * virtualImage.jpg, and save the record as SGF with an offer to email it.
 */
package galdeRio;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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

public class GaldeRioActivity extends Activity implements View.OnClickListener {

	/**
	 * Side of the square board in pixels, three quarters of the screen height; read by
	 * GoTableDrawView.
	 */
	public static int boardSize;
	/**
	 * Full folder path ending in "/", also read by GoTableDrawView and SendEmailClickListener.
	 */
	public static String gameDirPath;
	/**
	 * Folder name plus "/", appended to GameFolders.rootPath to reach GameData.properties.
	 */
	private String gameDirName;
	private TextView blackPlayerView;
	private TextView whitePlayerView;
	private TextView moveNumberView;
	private TextView blackTimeView;
	private TextView whiteTimeView;
	private GoTableDrawView boardView;
	private RelativeLayout.LayoutParams boardLayoutParams;
	private DisplayMetrics displayMetrics;
	private int boardLeftMargin;
	private int boardTopMargin;
	private int lastMoveNumber = 0;
	/**
	 * Current position in imagePaths; GoTableDrawView also uses its parity to pick the colour of a
	 * touched stone.
	 */
	public static int moveIndex = 0;
	/**
	 * Absolute image paths sorted by move number; an empty string marks a move added by hand with
	 * no image.
	 */
	private List<String> imagePaths = new LinkedList<String>();
	

	public static boolean showImage = true;
	String currentImagePath;
	private ImageButton toggleButton;
	/**
	 * Divisors passed to showImageWithScale, where the cell size is divided by the chosen one for
	 * the stone radius: 3.5 over the photo and 2.5 over virtualImage.jpg.
	 */
	private double[] toggleAlphas = {3.5,2.5};
	
	/**
	 * Collects the .jpg files whose name before the first dot is a whole number and returns their
	 * absolute paths in ascending move order.
	 */
	private List<String> listImagePaths(){
		File dir = new File(gameDirPath);

		LinkedList<String> list = new LinkedList<String>();

		File[] files = dir.listFiles(); 

		for(File f:files){
			if(f.isFile()){
				if(f.getName().contains(".jpg")){
					
					try{
						// The parse only filters out names like "cover.jpg".
						Integer.parseInt(f.getName().split("\\.")[0]);
						list.add(f.getAbsolutePath());
					}catch(Exception e){
						Log.d("errorPathList", "Found some error!");
					}
				}
			}
			// Exchange sort by parsed number, run after each file is examined, so the list is in
			// order when the loop ends; numeric order puts 2.jpg before 10.jpg, where string order
			// would not.
			for(int j=0; j<list.size()-1; j++){
				int  c =  parseMoveNumber(list.get(j));
				for(int k= j+1; k<list.size(); k++){
					if(c > parseMoveNumber(list.get(k))){
						String temp = list.get(j);
						list.set(j, list.get(k));
						list.set(k, temp);
					}

				}
			}
		}


		return list;
	}
	
	/**
	 * Takes the text between the last "/" and the last "."; for ".../g1/12.jpg" this gives 12.
	 */
	private Integer parseMoveNumber(String s){
		return Integer.parseInt(s.substring(s.lastIndexOf("/") + 1, s.lastIndexOf(".")));
	}

	/**
	 * The image at the given index or, for an added move, which has none of its own, the last
	 * real image before it.
	 */
	private String realImagePath(int i){
		// Index 0 is never removed or turned into an empty entry, so the walk back ends at index 0
		// at the latest.
		while(imagePaths.get(i).equals("")){
			i--;
		}
		return imagePaths.get(i);
	}
	
	//send the SGF through email function...
	private void showSendDialog(){

		GaldeRioActivity activityReference = this;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog is not cancelable, so only Yes (the email chooser) or No closes it.
		builder.setTitle("Send Email");
		builder.setMessage("Do you want to send the SGF file?").setCancelable(false)
        .setPositiveButton("Yes", new SendEmailClickListener(activityReference))
               .setNegativeButton("No", new CancelClickListener(activityReference));
		
		  final AlertDialog dialog = builder.create();
		  dialog.show();
	}
	



	/**
	 * Rereads the whole properties file on each call; the key is the index as text, and an odd
	 * index fills Black's time, an even one White's, so index 3 reads key "3" into the black view.
	 * A missing key or a failed read leaves both views as they were.
	 */
	protected void loadMoveTime(int index) {
		Properties prop = new Properties();
		InputStream input = null;
		try {
			input = new FileInputStream((GameFolders.rootPath + gameDirName + "GameData.properties"));
			prop.load(input);
			if(prop.getProperty(""+index)!=null){ 
				
				if(index%2==1){
					blackTimeView.setText(prop.getProperty(""+index));
				}else{
					whiteTimeView.setText(prop.getProperty(""+index));
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	protected void loadGameInfo(String gameDir) {
		Properties prop = new Properties();
		InputStream input = null;
		try {
			input = new FileInputStream((GameFolders.rootPath + gameDir + "GameData.properties"));
			prop.load(input);
			blackPlayerView.setText(prop.getProperty("BlackPlayer"));
			whitePlayerView.setText(prop.getProperty("WhitePlayer"));
			try {
				// A missing key makes parseInt get null and throw, so lastMoveNumber falls back to
				// 0.
				lastMoveNumber = Integer.parseInt(prop.getProperty("lastMoveNumber"));
			} catch (Exception e) {
				e.printStackTrace();
				lastMoveNumber = 0;
			}
			
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	

	@Override
	public void onClick(View v) {
		
	
		switch (v.getId()) {
		case R.id.btn_next:
			
			
			// Keeps moveIndex within imagePaths; loadImage with false records the image as a new
			// move on the board.
			if(GaldeRioActivity.moveIndex < imagePaths.size() - 1){
				GaldeRioActivity.moveIndex ++;
				moveNumberView.setText("#"+ GaldeRioActivity.moveIndex);
				// For an added move this is the last real image before it.
				currentImagePath = realImagePath(GaldeRioActivity.moveIndex);
				boardView.loadImage(currentImagePath,false);
				loadMoveTime(GaldeRioActivity.moveIndex);
			}

			break;

		case R.id.btn_prev:
			
			if( GaldeRioActivity.moveIndex > 0){
				GaldeRioActivity.moveIndex --;
				moveNumberView.setText("#"+ GaldeRioActivity.moveIndex);
				currentImagePath  = realImagePath(GaldeRioActivity.moveIndex);
				// setImagePrev undoes the last board move before showing the image.
				boardView.setImagePrev(currentImagePath);
				loadMoveTime(GaldeRioActivity.moveIndex);
			}
			
			break;

		case R.id.save_btn:
			
			// Nothing is saved at the first image, but the send dialog opens either way.
			if( GaldeRioActivity.moveIndex > 0){
				boardView.saveSgf(this.gameDirName);
				Toast.makeText(getApplicationContext(), "Saving game to SGF FILE "+this.gameDirPath, Toast.LENGTH_LONG).show();
			}
			
			showSendDialog();
			
			break;
			
		case R.id.delete_img:
			
			if(GaldeRioActivity.moveIndex >= 1){
				// Later entries shift down one: at index 4, entry 4 goes, the index becomes 3 and
				// the old entry 5 is now 4. Index 0 is kept by the check above.
				imagePaths.remove(GaldeRioActivity.moveIndex);
				GaldeRioActivity.moveIndex --;
				moveNumberView.setText("#"+ GaldeRioActivity.moveIndex);
				currentImagePath = realImagePath(GaldeRioActivity.moveIndex);
				// This also undoes one move on the board.
				boardView.setImagePrev(currentImagePath);
			}
			
			break;
			
		case R.id.toggle_img_btn:
			
			// On shows the current real image with divisor 3.5, off shows virtualImage.jpg with
			// 2.5; neither changes the game record.
			showImage = !showImage;
			if(showImage){
				boardView.showImageWithScale(realImagePath(GaldeRioActivity.moveIndex), toggleAlphas[0]);
				toggleButton.setBackgroundResource(R.mipmap.toogle_image_on);
			}else{
				String p = GaldeRioActivity.gameDirPath+"virtualImage.jpg";
				boardView.showImageWithScale(p, toggleAlphas[1]);
				toggleButton.setBackgroundResource(R.mipmap.toogle_image_of);
				
			}
			break;
			
		case R.id.add_move:
			
			if(GaldeRioActivity.moveIndex > 0){
				GaldeRioActivity.moveIndex ++;
				moveNumberView.setText("#"+ GaldeRioActivity.moveIndex);
				// Inserts the empty entry right after the old position: from index 3 the index
				// becomes 4 and the old entry 4 moves to 5. The board then records a move from the
				// nearest real image before it.
				imagePaths.add(GaldeRioActivity.moveIndex, "");
				currentImagePath = realImagePath(GaldeRioActivity.moveIndex);
				
				boardView.loadImage(currentImagePath,false);
			}
			
			break;
			
		
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built from external storage plus "/Go/" plus the chosen folder name; GoTableDrawView
		// reads this static during setup.
		this.gameDirPath = Environment.getExternalStorageDirectory() + "/Go/" + getIntent().getExtras().getString("gameDir", "") + "/";
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// On a 1920 by 1080 landscape screen: board 810, top margin 86, left margin (1920 - 810) /
		// 2 = 555, centring it across.
		boardSize = (int) (0.75 * displayMetrics.heightPixels);
		boardTopMargin = (int) (0.08 * displayMetrics.heightPixels);
		boardLeftMargin = (int) (0.5 * (displayMetrics.widthPixels - boardSize));
		// Needs gameDirPath, set just above.
		imagePaths = listImagePaths();
		
		if(imagePaths.size() == 0){
			Toast.makeText(getApplicationContext(), "No Game Images in the Folder", Toast.LENGTH_LONG).show();
			// With no images the activity goes back without setting a layout, so none of the views
			// below exist.
			super.onBackPressed();
		}else{
			setContentView(R.layout.game_to_sgf);
			blackTimeView = (TextView) findViewById(R.id.time_black);
			whiteTimeView = (TextView) findViewById(R.id.time_white);
			blackPlayerView = (TextView) findViewById(R.id.blackPlayerName);
			whitePlayerView = (TextView) findViewById(R.id.whitePlayerName);
			moveNumberView = (TextView) findViewById(R.id.moveNumberTextSGF);
			
			ImageButton prevButton = (ImageButton) findViewById(R.id.btn_prev);
			prevButton.setOnClickListener(this);
			
			ImageButton nextButton = (ImageButton) findViewById(R.id.btn_next);
			nextButton.setOnClickListener(this);
			
			ImageButton saveButton = (ImageButton) findViewById(R.id.save_btn);
			saveButton.setOnClickListener(this);
			
			ImageButton delete_img = (ImageButton) findViewById(R.id.delete_img);
			delete_img.setOnClickListener(this);
			
			toggleButton = (ImageButton) findViewById(R.id.toggle_img_btn);
			toggleButton.setOnClickListener(this);
			
			ImageButton addMove = (ImageButton) findViewById(R.id.add_move);
			addMove.setOnClickListener(this);
			
			
			boardView = (GoTableDrawView) findViewById(R.id.goTableCanvasView);
			// initPaints reads the static boardSize and gameDirPath, so both must be set first.
			boardView.initPaints();
			boardLayoutParams = new RelativeLayout.LayoutParams(boardSize, boardSize);
			boardLayoutParams.setMargins(boardLeftMargin, boardTopMargin, 0, 0);
			boardView.setLayoutParams(boardLayoutParams);
			
			
			gameDirName = getIntent().getExtras().getString("gameDir") + "/";
	
			loadGameInfo(gameDirName);
			
			// Static, so it can hold a value from an earlier visit and is reset here.
			GaldeRioActivity.moveIndex = 0;
			
			// Index 0 is even, so key "0" goes to White's time view.
			loadMoveTime(GaldeRioActivity.moveIndex);
		}
			

	}

}
