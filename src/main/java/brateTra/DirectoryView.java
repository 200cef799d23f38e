/*
 * Replays a saved game as a sequence of board photos, one JPEG per move number, kept in a folder
 * under GameFolders.rootPath that the "address" extra names. onCreate reads the player names and
 * the last move number from GameData.properties, scans for the first and last existing move
 * images, and shows the first one. The prev and next buttons move currentMove to the nearest
 * existing image, scale it to the screen size, and show the clock time stored for that move under
 * a key equal to its number. firstMove, lastMove and lastMoveNumber are set once during setup and
 * bound every later step.
 */
package brateTra;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cogxorg.aigo2.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import util.BitmapDrawableSupport;
import util.LegacyBitmapDrawable;
import util.RecyclingImageView;

public class DirectoryView extends Activity implements View.OnClickListener {

    /**
     * Scratch handle that the move scans overwrite; nothing reads it after the method that set it.
     */
    private File currentFile;
    private String address;
    private TextView blackTimeView;
    private TextView whiteTimeView;
    private TextView whiteNameView;
    private TextView blackNameView;
    private DisplayMetrics displayMetrics;
    /**
     * Move whose image is on screen. It starts at 1 and is replaced by findFirstMove in onCreate.
     */
    private int currentMove = 1;
    /**
     * Upper bound of the image scan, read from the properties file. It is 0 when the value is
     * missing or not a number, and then the scan finds nothing.
     */
    private int lastMoveNumber = 0;
    private RecyclingImageView boardImage;
    /**
     * Lowest and highest move numbers that have an image file; both stay 0 when no image exists.
     */
    private int firstMove;
    private int lastMove;
    
    /**
     * Checks every number from 1 to lastMoveNumber for an image file, keeping the first hit as
     * firstMove and the latest hit as lastMove. For images 2, 3 and 5 with lastMoveNumber 6, it
     * returns 2 and leaves lastMove at 5. It needs address and lastMoveNumber set first.
     */
    private int findFirstMove(){
    	boolean ok = false;
    	for(int i = 1; i <= lastMoveNumber; i++){
    		currentFile = new File(GameFolders.rootPath + address + i + ".jpg");
    		if(currentFile.exists()){
    			if(ok == false){
    				firstMove = i;
    				ok = true;
    			}
    			lastMove = i;
    		}
    	}
    	return firstMove;
    }
    
    /////////////LOAD BITMAP FUNCTIONS\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
    
    public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        // Reads the bounds that a bounds-only decode left in options and returns a power of two to
        // use as inSampleSize. An image already within the requested size gets 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles while both halves still exceed the target, keeping each side at least the
            // requested size; e.g. 4000x3000 against 1000x750 gives 2 here, and the cap below 4.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory, so this is an
            // additional safeguard.
            long totalPixels = (long) width * height / (inSampleSize * inSampleSize);
            // Caps the decoded pixel count at twice the requested area, which catches very wide or
            // very tall images the first loop leaves large; each doubling of the sample size
            // quarters the pixels.
            final long totalReqPixelsCap = reqWidth * reqHeight * 2;
            // Panorama example: an 8000x1000 image against 1080x1920 skips the first loop, since
            // 500 is below 1920. Its 8,000,000 pixels exceed the cap of 4,147,200, so the pixel
            // count drops to 2,000,000 and the result is 2.
            while (totalPixels > totalReqPixelsCap) {
                totalPixels /= 4;
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes twice. The first pass only fills outWidth and outHeight without allocating pixels,
     * and the second decodes at the chosen sample size. The result is null when BitmapFactory
     * cannot decode the file.
     */
    public static Bitmap decodeSampledBitmap(String filename, int max_width,
            int max_height) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        options.inSampleSize = calculateInSampleSize(options, max_width,
                max_height);
        // Must be reset before the second decode, or decodeFile would again return bounds only and
        // no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }

    // Decodes the bitmap searching for its size on disk and scaling it to the
    // size of the image view
    private Bitmap loadScaledBitmap(String filename, int maxWidth, int maxHeight) {
        return decodeSampledBitmap(filename, maxWidth, maxHeight);
    }

   ////////////////////////////////////////////////////////////////////////////////////// 
    
    protected void loadMoveInfo(int nmove){
    	
    	// Reopens and parses GameData.properties on every call. Odd moves update the black clock
    	// and even moves the white one, so move 7 fills blackTimeView. A move with no key leaves
    	// both clocks showing their previous text.
    	Properties p = new Properties();
		InputStream stream = null;
		try {
			try {
				stream = new FileInputStream(GameFolders.rootPath + address +"GameData.properties");
			} catch (IOException ex) {
				ex.printStackTrace();
				// A missing file ends the call without touching the views; the finally block then
				// has no stream to close.
				return;
			}
			try {
				p.load(stream);
				if (p.getProperty("" + nmove) != null){
					if( nmove % 2 == 1){
						blackTimeView.setText(p.getProperty(""+nmove));
					} else 
					{
						whiteTimeView.setText(p.getProperty(""+nmove));
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    }
    
    /**
     * Scales the file to fit within the given size and sets it on the view. A file that cannot be
     * decoded sets a null drawable, which empties the view. BitmapDrawableSupport decides whether
     * the platform drawable or LegacyBitmapDrawable wraps the bitmap.
     */
    public void showImage(Context mContext,String filename, ImageView imageView, int maxWidth, int maxHeight) {
        Resources res = mContext.getResources();
        Bitmap bitmap = loadScaledBitmap(filename, maxWidth, maxHeight);
        BitmapDrawable value = null;
        if (bitmap != null) {
            if (BitmapDrawableSupport.isAvailable()) {
                value = new BitmapDrawable(res, bitmap);
            } else {
                value = new LegacyBitmapDrawable(res, bitmap);
            }
        }
        imageView.setImageDrawable(value);
    }

    /**
     * Reads the player names and lastMoveNumber for folder dir. It must run before findFirstMove,
     * which scans only up to lastMoveNumber.
     */
    protected void loadGameInfo(String dir) {
    	Properties p = new Properties();
		InputStream stream = null;
		try {
			try {
				stream = new FileInputStream(GameFolders.rootPath + dir +"GameData.properties");
			} catch (IOException ex) {
				ex.printStackTrace();
				return;
			}
			try {
				p.load(stream);
				
				// Names are set only when at least one is non-empty, so a file with both blank or
				// missing keeps the layout's placeholder text.
				if(!p.getProperty("BlackPlayer", "").equals("") || !p.getProperty("WhitePlayer", "").equals("")){
					blackNameView.setText(p.getProperty("BlackPlayer"));
					whiteNameView.setText(p.getProperty("WhitePlayer"));
				}
				
				try{
					// A missing key hands parseInt a null and throws, as non-numeric text does.
					// Either way lastMoveNumber becomes 0 and no move image is found.
					lastMoveNumber = Integer.parseInt(p.getProperty("lastMoveNumber"));
				} catch (Exception ex){
					ex.printStackTrace();
					lastMoveNumber = 0;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
    
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_prev:
			// Never steps below firstMove. The loop then walks down past missing images and falls
			// back to firstMove if it goes under it. From 5 with only images 2 and 3, it stops at
			// 3.
			currentMove = Math.max(currentMove - 1, firstMove);
			currentFile = new File(GameFolders.rootPath + address + currentMove + ".jpg");
			while(!currentFile.exists()){
				currentMove = currentMove - 1;
				currentFile = new File(GameFolders.rootPath + address + currentMove + ".jpg");
				if(currentMove < firstMove) {
					currentMove = firstMove;
					break;
				}
			}
			showImage(this, GameFolders.rootPath + address + currentMove + ".jpg",
					boardImage, displayMetrics.widthPixels, displayMetrics.heightPixels);
			loadMoveInfo(currentMove);
			// The toast reports the move actually shown after any skipping, not the move the
			// button first aimed at.
			Toast.makeText(getApplicationContext(), "Move: " + currentMove, Toast.LENGTH_LONG).show();
			
		break;
		case R.id.btn_next:
			// Walks up past missing images, and reaching lastMove stops the walk there. From 3
			// with images 2, 3 and 5, it lands on 5; at move 5 it tries 6 and 7, then settles back
			// on 5.
			currentMove = currentMove + 1;
			currentFile = new File(GameFolders.rootPath + address + currentMove + ".jpg");
			while(!currentFile.exists()){
				currentMove = currentMove + 1;
				currentFile = new File(GameFolders.rootPath + address + currentMove + ".jpg");
				if(currentMove >= lastMove) {
					currentMove = lastMove;
					break;
				}
			}
			showImage(this, GameFolders.rootPath + address + currentMove + ".jpg",
					boardImage, displayMetrics.widthPixels, displayMetrics.heightPixels);
			loadMoveInfo(currentMove);
			Toast.makeText(getApplicationContext(), "Move: " + currentMove, Toast.LENGTH_LONG).show();
		break;
		}
		
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_view);
        
        // The screen size in pixels is the decode limit for every board image this screen shows.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    	
        blackTimeView = (TextView) findViewById(R.id.time_black);
        whiteTimeView = (TextView) findViewById(R.id.time_white);
        blackNameView = (TextView) findViewById(R.id.blackPlayerName);
    	whiteNameView = (TextView) findViewById(R.id.whitePlayerName);
    	((ImageButton) findViewById(R.id.btn_prev)).setOnClickListener(this);
    	((ImageButton) findViewById(R.id.btn_next)).setOnClickListener(this);
    	boardImage = (RecyclingImageView) findViewById(R.id.image);
        // Every path below joins rootPath, address and a file name by plain concatenation, so
        // address must end in a separator.
        address = getIntent().getExtras().getString("address") + "/";
        
        // Order matters here. loadGameInfo sets lastMoveNumber, findFirstMove needs it to set
        // firstMove and lastMove, and only then can the first image and its clock be shown.
        loadGameInfo(address);
        currentMove = findFirstMove();
        
        showImage(this, GameFolders.rootPath + address + currentMove + ".jpg",
        		boardImage, displayMetrics.widthPixels, displayMetrics.heightPixels);
        loadMoveInfo(currentMove);
        
    }
}
