/*
 * Draws the board image stretched to a square, the detected grid points, and the stones of a
 * GoBoard record, the latest one in translucent red. initPaints must run first: it builds the
 * GoBoard from the lowest-numbered image in the game folder and takes its grid points. After that,
 * loadImage with false adds a move from each new image, setImagePrev undoes one, touches play a
 * stone at the nearest grid point, and saveSgf writes the record to the folder. Every change
 * queues the shared RedrawRunnable, which keeps invalidating the view.
 */
package galdeRio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.board.GoBoard;
import app.board.Stone;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

public class GoTableDrawView extends View{

	private GoBoard game;

	private Bitmap sourceBitmap;
	private Bitmap displayBitmap;
	private LinkedList<Stone> moves;

	private Paint activePaint = new Paint();
	private Paint whitePaint = new Paint();
	private Paint blackPaint = new Paint();
	private Paint lastMovePaint = new Paint();
	private Paint gridPaint = new Paint();
	private Runnable redrawTask = new RedrawRunnable(this);
	private Paint strokePaint = new Paint();
	/**
	 * Cell size is divided by this to give a stone's radius; showImageWithScale sets it.
	 */
	private double  strokeDivisor = 3.5;
	/**
	 * Taken as the x of the first grid point.
	 */
	private int boardMargin;
	private int boardPixels;
	private float markRadius;
	private double cellSize;
	private double cellSpacing;
	/**
	 * Grid points in rows of 19, so row r, column c is at index r * 19 + c.
	 */
	private ArrayList<Point> gridPoints;

	Rect bounds;
	public GoTableDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Doubles the factor while both half-dimensions divided by it still exceed the request: a 4000
	 * by 3000 image asked for 810 gives halves 2000 and 1500, so the factor becomes 2; then 1000
	 * and 750 fail, since 750 is not above 810, so 2 is returned and the decode is 2000 by 1500.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	private int nearestGridIndex(Point mapLocation) {
		int nearestIndex = -1;
		// Only grid points closer than one cell plus spacing, by Manhattan distance, can win; if
		// none is, -1 is returned.
		int closestDistance = (int)(cellSize + cellSpacing);
		int i = 0;
		for (Point point : this.gridPoints) {
			if (Math.abs(mapLocation.x - point.x) + Math.abs(mapLocation.y - point.y) < closestDistance) {
				nearestIndex = i;
				// The bar drops to the best distance so far, so a later point must be strictly
				// closer; on a tie the earlier index stays.
				closestDistance = Math.abs(mapLocation.x - point.x) + Math.abs(mapLocation.y - point.y);
			}
			i++;
		}
		return nearestIndex;
	}

	private Bitmap copyBitmap(Bitmap b) {
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight());
	}

	private Bitmap decodeScaledBitmap(String imageFileName, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions; the second decodes with the computed sample
		// size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFileName, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(imageFileName, options);
	}

	public void initPaints() {
		// In the layout editor no game folder exists, so setup is skipped.
		if (isInEditMode())
			return;

		int i = 0;
		String imagePath  = "";
		File startImage;
		boolean imageExist = false;
		
		this.boardPixels = GaldeRioActivity.boardSize;
		
		// Tries 0.jpg, 1.jpg and so on, stopping at the first that exists.
		do{
			imagePath = GaldeRioActivity.gameDirPath + String.valueOf(i++)+ ".jpg";
			startImage = new File(imagePath);
			imageExist = startImage.exists();
		}while(imageExist==false);
		
		this.game = new GoBoard(imagePath);

		// With true the image sets up the grid and is not recorded as a move.
		this.loadImage(imagePath, true);


		whitePaint.setAntiAlias(true);
		whitePaint.setStrokeWidth(1f);
		whitePaint.setColor(Color.WHITE);
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setStrokeJoin(Paint.Join.ROUND);

		blackPaint.setAntiAlias(true);
		blackPaint.setStrokeWidth(1f);
		blackPaint.setColor(Color.BLACK);
		blackPaint.setStyle(Paint.Style.FILL);
		blackPaint.setStrokeJoin(Paint.Join.ROUND);
		blackPaint.setTextSize(9);

		lastMovePaint.setAntiAlias(true);
		lastMovePaint.setStrokeWidth(1f);
		lastMovePaint.setColor(Color.RED);
		// Half transparent, so the image under the last stone stays visible through the red.
		lastMovePaint.setAlpha(128);
		lastMovePaint.setStyle(Paint.Style.FILL);
		lastMovePaint.setStrokeJoin(Paint.Join.ROUND);
		lastMovePaint.setTextSize(9);

		bounds = new Rect();
		
		gridPaint.setAntiAlias(true);
		gridPaint.setStrokeWidth(1f);
		gridPaint.setColor(Color.BLACK);
		gridPaint.setStyle(Paint.Style.FILL);
		gridPaint.setStrokeJoin(Paint.Join.ROUND);
		gridPaint.setTextSize(9);

	}

	public void saveSgf(String gameDirPath){

		try {

			// gameDirPath ends in "/", and split drops the trailing empty string, so
			// ".../Go/game1/" gives "game1.sgf" inside that folder.
			String[] parts = GaldeRioActivity.gameDirPath.split("/");
			String part2 = parts[parts.length-1];
			String fileName = part2 + ".sgf";
			
			
			
			File sgfFile = new File(GaldeRioActivity.gameDirPath + fileName);

			if(!sgfFile.exists()){
				sgfFile.createNewFile();
			}

			// FileWriter replaces any earlier content, and try-with-resources closes it.
			try (FileWriter fileWriter = new FileWriter(sgfFile)) {
				String t = game.toSgf().toString();
				fileWriter.write(t);
				fileWriter.flush();
			}

			Log.d("SuccessWritten", "File written Succesfully!");

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void showImageWithScale(String path,double divisor){

		// Changes only the stone size and the shown image; the game record is left as it is,
		// unlike loadImage.
		strokeDivisor = divisor;

		sourceBitmap = decodeScaledBitmap(path, boardPixels, boardPixels);
		displayBitmap = copyBitmap(sourceBitmap);
		displayBitmap = Bitmap.createScaledBitmap(displayBitmap, boardPixels, boardPixels, false);
		// RedrawRunnable reposts itself, so any queued copy is removed first to keep a single
		// redraw loop.
		removeCallbacks(redrawTask);
		post(redrawTask);
	}

	public void loadImage(String imagePath, boolean first) {

		
		File img = new File(imagePath);
		

		
		if(img.exists() == false){
			// The fallback is used both for the game record and for the display.
			imagePath = GaldeRioActivity.gameDirPath +"virtualImage.jpg";
		}
		
		
		if (first == true){
			getGridPointsAndDrawOnCanvas();
		}else{
			game.addMove(imagePath);
			moves = game.getMoves();
		}

		// Decoded near board size, then stretched to exactly boardPixels square.
		sourceBitmap = decodeScaledBitmap(imagePath, boardPixels, boardPixels);
		displayBitmap = copyBitmap(sourceBitmap);
		displayBitmap = Bitmap.createScaledBitmap(displayBitmap, boardPixels, boardPixels, false);
		
		removeCallbacks(redrawTask);
		post(redrawTask);
	}

	public void getGridPointsAndDrawOnCanvas(){
		this.gridPoints = new ArrayList<Point>();
		this.gridPoints = game.getParsedData();
		this.boardMargin = this.gridPoints.get(0).x;
		// Nineteen lines leave eighteen gaps: with 810 pixels and a margin of 45, (810 - 90) / 18
		// = 40 per cell and a mark radius of 20.
		this.cellSize = (boardPixels - (2 * this.boardMargin)) / 18.0;
		this.cellSpacing = (boardPixels - (2 * this.boardMargin)) / 18.0;
		this.markRadius = (float)(this.cellSize / 2.0);
		removeCallbacks(this.redrawTask);
		post(this.redrawTask);
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		if (isInEditMode())
			return;

		bounds.set(0, 0, getWidth(), getHeight());

		// A null source rect draws the whole bitmap into the view bounds.
		canvas.drawBitmap(displayBitmap, null, bounds, null);


		//draw the grid points.
		
		for(int i=0; i<gridPoints.size(); i++){
			// Integer division: an 810-wide view gives dots of radius 4.
			canvas.drawCircle(gridPoints.get(i).x, gridPoints.get(i).y, (this.getWidth() / 200), gridPaint);
		}

		if (game.getMoveCount() > 0) {
			for (int localIndex = 0; localIndex < moves.size(); localIndex++) {
				Stone move = moves.get(localIndex);
				if (move.active) {
					// Colour 0 is drawn black and any other value white, each with radius cellSize
					// / strokeDivisor, about 11.4 for a 40-pixel cell and divisor 3.5.
					if (move.getColor() == 0) {
						activePaint = blackPaint;
						strokePaint.set(whitePaint);
						strokePaint.setStyle(Paint.Style.STROKE);
						this.markRadius = (float)(cellSize/strokeDivisor);
					}else {
						activePaint = whitePaint;
						strokePaint.set(blackPaint);
						strokePaint.setStyle(Paint.Style.STROKE);
						this.markRadius = (float)(cellSize/strokeDivisor);
					}
					
					// The newest stone overrides colour and size: red fill with radius cellSize /
					// 3.
					if (localIndex == moves.size() - 1) {
						activePaint = lastMovePaint;
						strokePaint.set(blackPaint);
						strokePaint.setStyle(Paint.Style.STROKE);
						this.markRadius = (float)(cellSize/3.0);
						
					}
					// Position (3, 2) maps to 2 * 19 + 3 = 41.
					Point point = this.gridPoints.get(move.getPosition().y * 19 + move.getPosition().x);
					canvas.drawCircle(point.x, point.y, this.markRadius, activePaint);
				}
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();
		int gridIndex = nearestGridIndex(new Point(x, y));
		// A touch off the grid plays nothing.
		if (gridIndex < 0)
			return true;
		// Index 41 gives column 3, row 2.
		int c = gridIndex % 19;
		int r = gridIndex / 19;
		// An even moveIndex gives colour 1, drawn white; an odd one gives 0, drawn black.
		Stone move = new Stone(new Point(c, r), 1 - GaldeRioActivity.moveIndex % 2);

		boolean invalidMove = false;
		// Touches act only once a move is recorded, and only on ACTION_DOWN; returning false
		// before that tells Android the view does not want the rest of the gesture.
		if (this.game.getMoveCount() > 0) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				this.game.play(move);
				this.moves = this.game.getMoves();
				removeCallbacks(this.redrawTask);
				post(this.redrawTask);
			}
			invalidMove = true;
		}

		return invalidMove;
	}

	public void setImagePrev(String prevUrl) {
		// Undo comes first, so the stones match the earlier image.
		this.game.undo();
		this.moves = game.getMoves();
		try{
			// decodeFile returns null for an unreadable file, and copyBitmap then throws, which
			// sends control to the fallback below.
			sourceBitmap = decodeScaledBitmap(prevUrl, boardPixels, boardPixels);
			displayBitmap = copyBitmap(sourceBitmap);
			displayBitmap = Bitmap.createScaledBitmap(displayBitmap, boardPixels, boardPixels, false);
		}catch(Exception e){
			Log.println(1, "noImageFound", "No image was found!");
			prevUrl = GaldeRioActivity.gameDirPath+"virtualImage.jpg";
			sourceBitmap = decodeScaledBitmap(prevUrl, boardPixels, boardPixels);
			displayBitmap = copyBitmap(sourceBitmap);
			displayBitmap = Bitmap.createScaledBitmap(displayBitmap, boardPixels, boardPixels, false);
		}
		removeCallbacks(this.redrawTask);
		post(this.redrawTask);
	}
}
