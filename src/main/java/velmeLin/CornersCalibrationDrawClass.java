/*
 * Custom view that lets the user mark the four corners of a board on a photo and then straightens
 * the photo with a perspective warp. The photo is loaded from the calibration image path, scaled
 * to a square preview and turned in quarter steps. A touch sets a candidate point, onDraw can zoom
 * around it, and confirmCorner stores it. With four corners, applyCalibration scales them to the
 * full-resolution image, warps it to a 500 by 500 square and keeps those corners so
 * saveWarpedImage can warp later photos the same way. After most changes the shared task is
 * reposted to the view's queue.
 */
package velmeLin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

import app.server.StoragePaths;

public class CornersCalibrationDrawClass extends View {

	/**
	 * Magenta stroke for confirmed corners and guide markers; mPaint2 is the green stroke for the
	 * pending touch, the guide square and the corner outline.
	 */
	private Paint mPaint = new Paint();
	private Paint mPaint2= new Paint();
	/**
	 * Quarter turns applied to the preview, kept in 0..3; rotateMat turns the full image by the
	 * same amount.
	 */
	public int iRotateImg = 0;
	/**
	 * One shared instance, so removeCallbacks can drop a pending copy before it is posted again.
	 */
	private Runnable mRunnable = new RedrawLoopTask(this);
	/**
	 * 1 while a touched point waits to be confirmed; confirmCorner adds nothing while it is 0.
	 */
	private int iMouseDown = 0;
	private int iMode = 1;
	private Point mPoint = new Point();
	/**
	 * Latched to 1 when four corners first exist; the outline is drawn only while it is 1 and four
	 * corners remain.
	 */
	private int iIsReadyForCalib = 0;
	public boolean isReady = false;
	private boolean isCalibrationNeeded = false;
	private String stringFile;
	
	private static float zoomFactor=3;
	private float scaleF;
	
	private int widthOutput=500;
	private int heightOutput=500;
	
	/**
	 * Chosen corners in full-image pixels, filled by applyCalibration and reused by
	 * saveWarpedImage.
	 */
	private List srcRectF;
	
	private Bitmap photoBitmap,boardBitmap;
	
	 private String[] instructionsStrings={"Choose 1st Corner","Choose 2nd Corner","Choose 3rd Corner","Choose 4th Corner","Calibration ready?"};
	 /**
	  * Zoom state read by onDraw: 1 zooms and records the pivot, 2 keeps that zoom and maps
	  * touches, any other value draws unzoomed.
	  */
	 private int paintState=0;
	 
	
	public void setPendingAction(int action)
	{
		// With four corners or a finished calibration the state is forced to 3, so no zoom
		// applies.
		if(isReady==true||vCorners.size()>=4)
			paintState=3;
		else
			paintState=action;

		// Action 0 also drops the pending touch, hiding its marker and making confirmCorner ignore
		// it.
		if(action==0)
			iMouseDown=0;
	}	
	public void rotateImage()
	{
		iRotateImg++;
		iRotateImg %= 4;
		
		// The shown bitmap is rotated one more step, so turns build up on it, while the counter
		// wraps from 3 back to 0; reloadImage instead applies the whole count to a fresh copy.
		Matrix m = new Matrix();
		m.setRotate(90);
		boardBitmap=Bitmap.createBitmap(boardBitmap, 0, 0, boardBitmap.getWidth(), boardBitmap.getHeight(), m, true);
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {	
		
		super.onDraw(canvas);
		// Outside calibration mode only the bitmap is drawn, with no zoom, markers or text.
		if(isCalibrationNeeded)
		{
			// Restored at the end so the zoom scale does not carry into later draws.
			canvas.save();
			scaleF=1;
			// Defaults to the raw touch point; only state 2 replaces it with a mapped point.
			x = mPoint.x;
			y = mPoint.y;
			
			if(paintState==1)
			{
				// zoom around the touched point and keep it as pivot
				scaleF=zoomFactor;
				canvas.scale(scaleF, scaleF, mPoint.x, mPoint.y);
				// After scaling, the clip bounds give the visible region in unzoomed coordinates;
				// state 2 uses its top-left to map touches.
				rectF=canvas.getClipBounds();
				pivotX=mPoint.x;
				pivotY=mPoint.y;
				// Moving to state 2 keeps this pivot on later frames, so new touches don't shift
				// the zoom.
				paintState=2;
				
			}
			else if(paintState==2)
			{   
				scaleF=zoomFactor;				
				canvas.scale(scaleF, scaleF, pivotX, pivotY);

				// map the touched point back into the zoomed view
				x=(int)((mPoint.x/scaleF)+rectF.left);
				y=(int)((mPoint.y/scaleF)+rectF.top);
			}
			
			// The bitmap is stretched to the whole view; the else branch reuses this rectangle.
			destRect.set(0,0,getWidth(),getHeight());
			canvas.drawBitmap(boardBitmap, null, destRect, null);
			
			if (iMode == 1) {
				if (iMouseDown == 1) {	
					// Radius divided by the zoom so the pending marker keeps its on-screen size.
					canvas.drawCircle(x, y, pointRadius/scaleF, mPaint2);
				}
				for (Point i : vCorners) {
					canvas.drawCircle(i.x, i.y, pointRadius, mPaint);
				}		
			
				// With four corners the index stays at the fourth prompt; index 4 appears only
				// once isReady is set.
				n = vCorners.size();
				if (n == 4)
					n = 3;

				canvas.drawText(instructionsStrings[n], endPointY, endPointY, instructionPaint);
				if (vCorners.size() < 4)
					canvas.drawRect(endPointRect, mPaint2);
				else {
					canvas.drawRect(endPointRect, mPaint2);

				}

				// Draws markers up to one past the chosen count, so the next corner to pick shows
				// on the guide square; with two corners markers 0, 1 and 2 appear, and the i<4
				// check caps it at four.
				for (int i = 0; i <= vCorners.size(); i++) {
					if (i < 4)
						canvas.drawCircle(endPointPath.get(i).x, endPointPath
								.get(i).y, pointRadius, mPaint);
				}	

			}
			if (vCorners.size() == 4 && iIsReadyForCalib == 0) 
			{
				iIsReadyForCalib = 1;
			}
	
			// Joins corners in chosen order and closes from last to first; an undo below four
			// removes the outline.
			if (iIsReadyForCalib == 1 && vCorners.size() == 4) {
				for (int i = 0; i < vCorners.size() - 1; i++) {
					canvas.drawLine(vCorners.get(i).x, vCorners.get(i).y,
							vCorners.get(i + 1).x, vCorners.get(i + 1).y, mPaint2);	
				
				}
				canvas.drawLine(vCorners.get(vCorners.size() - 1).x, vCorners
						.get(vCorners.size() - 1).y, vCorners.get(0).x,
						vCorners.get(0).y, mPaint2);
				
			}
	
			if (isReady == true) {
				
				// Prompt grows from a fifteenth to a tenth of the board and turns green; the paint
				// keeps these settings for later draws.
				instructionSize = (float)(boardSize/10);
				instructionPaint.setColor(Color.GREEN);
				instructionPaint.setTextSize(instructionSize);
				canvas.drawText(instructionsStrings[4], endPointY, endPointY, instructionPaint);
			}	
	
			canvas.restore();
		}
		else
			{
				try
				{
				// Any exception from drawing is printed rather than thrown out of onDraw.
				canvas.drawBitmap(boardBitmap, null, destRect, null); 
				
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				 
				
			}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float fPosX = event.getX();
		float fPosY = event.getY();

		int iAction = event.getAction();
		// Masking drops the pointer index bits, so only the first finger going down is handled.
		switch (iAction & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			// Once four corners exist touches are ignored; a touch only sets the candidate, which
			// confirmCorner stores.
			if (vCorners.size() < 4)
			{
				mPoint.set((int) fPosX, (int) fPosY );
				iMouseDown = 1;
				removeCallbacks(mRunnable);
				post(mRunnable);
			}
			break;

		}
		
		// Returning true keeps the view receiving the rest of the gesture.
		return true;
	}

	/**
	 * x and y hold the pending point in unzoomed view coordinates; n is the prompt index.
	 */
	private int x,y,n, endPointX, endPointY,
	squareSize;
	private float instructionSize;
	/**
	 * Confirmed corners in view coordinates, at most four, paired in order with the output corners
	 * top-left, bottom-left, bottom-right, top-right.
	 */
	public ArrayList<Point> vCorners;
	/**
	 * Guide square corners, in the same order as the default and output corners.
	 */
	protected ArrayList<Point> endPointPath;
	private Paint instructionPaint;
	Rect destRect;
	private Rect endPointRect;
	/**
	 * Where the candidate moves after each confirm, one spot per corner index.
	 */
	private ArrayList<Point> defaultCorners;
	private float pointRadius;
	private Paint highlightPaint;
	
	public void reloadImage()
	{
		photoBitmap=decodeSampledBitmapFromFile(stringFile, boardSize, boardSize);
		boardBitmap=copyBitmap(photoBitmap);		
		boardBitmap = Bitmap.createScaledBitmap(boardBitmap , (boardSize),(boardSize), false);
		// Chosen corners and the touch point are reset, so any earlier selection is lost.
		vCorners = new ArrayList<Point>();
		mPoint.x=0;
		mPoint.y=0;
		Matrix m = new Matrix();
		m.setRotate(iRotateImg*90);
		boardBitmap=Bitmap.createBitmap(boardBitmap, 0, 0, boardBitmap.getWidth(), boardBitmap.getHeight(), m, true);
		invalidate();
	}

	private int pivotX,pivotY;
	
	private Rect rectF;
	
	
	public void setCalibrationNeeded(boolean stats)
	{
		this.isCalibrationNeeded = stats;
		invalidate();
	}
	
	public CornersCalibrationDrawClass(Context context, AttributeSet attrSet) 
	{	
	     super(context, attrSet);  
	     
	     mPaint.setAntiAlias(true);
	     mPaint.setStrokeWidth(5f);
	     mPaint.setColor(Color.MAGENTA);
	     mPaint.setStyle(Paint.Style.STROKE);
	     mPaint.setStrokeJoin(Paint.Join.ROUND);
	     
	     mPaint2.setAntiAlias(true);
	     mPaint2.setStrokeWidth(5f);
	     mPaint2.setColor(Color.GREEN);
	     mPaint2.setStyle(Paint.Style.STROKE);
	     mPaint2.setStrokeJoin(Paint.Join.ROUND);
	     
	     stringFile =StoragePaths.calibrationImage;

		// Read once here, so later changes to the activity value don't reach this view.
		boardSize =VelmeLinActivity.boardSize;

		defaultCorners = new ArrayList<Point>();
		// With boardSize 1000 the defaults are (250,250), (250,750), (750,750), (750,250):
		// top-left, bottom-left, bottom-right, top-right.
		defaultCorners.add(new Point(boardSize / 4, boardSize / 4));
		defaultCorners.add(new Point(boardSize / 4, boardSize * 3 / 4));
		defaultCorners.add(new Point(boardSize * 3 / 4, boardSize * 3 / 4));
		defaultCorners.add(new Point(boardSize * 3 / 4, boardSize / 4));

		// With boardSize 1000 the guide square sits at x 750, y 50 with side 142, and the marker
		// radius is 10; integer division truncates each.
		endPointX = boardSize - (boardSize / 4);
		endPointY = boardSize / 20;
		squareSize = boardSize / 7;
		pointRadius = boardSize / 100;

		vCorners = new ArrayList<Point>();
		endPointPath = new ArrayList<Point>();
		destRect = new Rect();
		instructionPaint = new Paint();
		
		
		// Integer division happens before the cast, so 1000 gives 66.
		instructionSize = (float) (boardSize / 15);
		instructionPaint.setColor(Color.MAGENTA);
		instructionPaint.setTextSize(instructionSize);

		highlightPaint = new Paint();
		highlightPaint.setAntiAlias(true);
		highlightPaint.setStrokeWidth(boardSize / 15);
		highlightPaint.setColor(Color.YELLOW);
		highlightPaint.setStyle(Paint.Style.STROKE);
		highlightPaint.setStrokeJoin(Paint.Join.ROUND);

		endPointRect = new Rect(endPointX, endPointY, (endPointX + squareSize),  (endPointY + squareSize));
		endPointPath.add(new Point(endPointX, endPointY));
		endPointPath.add(new Point(endPointX, endPointY + squareSize));
		endPointPath.add(new Point(endPointX + squareSize, endPointY + squareSize));
		endPointPath.add(new Point(endPointX + squareSize, endPointY));
	}
	
	/**
	 * Doubles the sample rate while both halved sides still exceed the request; 4000x3000 against
	 * 800x800 returns 2, since 1000x750 stops the loop.
	 */
	private int computeSamplingRate(BitmapFactory.Options options,int reqWidth, int reqHeight) 
	{
        final int height = options.outHeight;
        final int width = options.outWidth;
        int sampleRate = 1;
        
        if (height > reqHeight || width > reqWidth) 
        {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            
            while ((halfHeight / sampleRate) > reqHeight&& (halfWidth / sampleRate) > reqWidth) {
                sampleRate *= 2;
            }
        }
        return sampleRate;
    }
	
    private Bitmap copyBitmap(Bitmap source)
	{
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight());
	}
	
    private Bitmap decodeSampledBitmapFromFile(String filePath, int requestedWidth, int requestedHeight) 
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the dimensions the sample rate needs; the second decodes pixels at
		// that rate.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = computeSamplingRate(options, requestedWidth,requestedHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
    }	
    private int boardSize;
    
    public void undoCorner(int k)
    {
    	if(!isReady)
		{
			// Removes only the latest corner and resets the zoom so the next pick starts unzoomed;
			// the pending touch is cleared even with no corners.
			if(vCorners.size()>0)
	    	{
				vCorners.remove(vCorners.size()-1);
	    		removeCallbacks(mRunnable);
				post(mRunnable);	
				paintState=0;
				
			}
			iMouseDown=0;
		}
    }

    public void prepareBitmaps()
    {
    	// Same load as reloadImage, but corners and touch point are kept and no rotation is
    	// applied.
    	photoBitmap=decodeSampledBitmapFromFile(stringFile, boardSize, boardSize);
		
		boardBitmap=copyBitmap(photoBitmap);		
		boardBitmap = Bitmap.createScaledBitmap(boardBitmap , (boardSize),(boardSize), false);
    }
    
    public void confirmCorner(int k)
    {
		if(!isReady)
		{
			// Needs a pending touch; with four corners nothing more is added.
			if(iMouseDown!=0 && vCorners.size()<4)
			{
				if(paintState==2)// zoomed view: take the mapped point
				{
					Point tempPoint=new Point();
					
					tempPoint.x=x;
					tempPoint.y=y;
					vCorners.add(tempPoint);
				}
				else
					vCorners.add(new Point(mPoint));	
				
				// The candidate then jumps to the next corner's default spot; after the fourth it
				// stays at the last mapped point.
				paintState=0;
				if (vCorners.size() < 4) 
					mPoint.set(defaultCorners.get(vCorners.size()).x,
							defaultCorners.get(vCorners.size()).y);
				else
					mPoint.set(x,
							y);
			}	
			// Reposted even when nothing was added.
			removeCallbacks(mRunnable);
			post(mRunnable);	
		}
    }
private Mat rotateMat(Mat image)
{
    double rotateAngle = iRotateImg * -90;
    Mat rotatedMat = new Mat();
   
    // Turns without resampling: transpose plus a flip around the vertical axis is a clockwise
    // quarter turn, matching one preview step, and transpose plus a flip around the horizontal
    // axis is three.
    if(Math.abs(rotateAngle)== 270)
    {
         Core.flip(image.t(), rotatedMat, 0);
    }   
    else   if(Math.abs(rotateAngle)  == 180)
    {   
    	Core.flip(image, rotatedMat, -1);
    }
    else      if(Math.abs(rotateAngle)  == 90)
    {
        Core.flip(image.t(), rotatedMat, 1);
    }
    else if(Math.abs(rotateAngle)  == 0)
    {
    	// Cloned so the caller always gets a new Mat.
    	rotatedMat = image.clone();
    }
    
  
    return rotatedMat;
    
}
public void applyCalibration() 
{	
	// Reads the full-resolution file, not the sampled preview, then turns it to match the preview.
	Mat resultMat=Imgcodecs.imread(stringFile).clone();  
	resultMat =rotateMat(resultMat);
	Imgcodecs.imwrite(VelmeLinActivity.cameraPath+"resultRotatedMat.jpg", resultMat);
	// scale the chosen corners to image coordinates
	srcRectF = new ArrayList();

	for (int i = 0; i < vCorners.size(); i++) {

		int inX = vCorners.get(i).x;
		int inY = vCorners.get(i).y;

		Point tempPoint = new Point();
		// A 1000-pixel view and a 4000-pixel image map a corner at x 250 to 1000; integer math
		// truncates.
		tempPoint.x = inX * resultMat.width()	/ getWidth();
		tempPoint.y = inY * resultMat.height()	/ getHeight();
		org.opencv.core.Point tempScpoint = new org.opencv.core.Point();
		tempScpoint.x = tempPoint.x;
		tempScpoint.y = tempPoint.y;
		srcRectF.add(tempScpoint);
	}
	
	Mat undist = new Mat(widthOutput, heightOutput,CvType.CV_8UC3);	
	Mat srcP = Converters.vector_Point2f_to_Mat(srcRectF);
	
	List srcCorners = new ArrayList();
	
	// Output corners follow the guide square's order, so the first chosen corner becomes the
	// top-left; getPerspectiveTransform takes exactly four pairs, so four corners must be
	// confirmed.
	org.opencv.core.Point src1 = new org.opencv.core.Point(0.0, 0.0);
	org.opencv.core.Point src2 = new org.opencv.core.Point(0.0, heightOutput);
	org.opencv.core.Point src3 = new org.opencv.core.Point(widthOutput, heightOutput);
	org.opencv.core.Point src4 = new org.opencv.core.Point(widthOutput, 0.0);
	srcCorners.add(src1);
	srcCorners.add(src2);
	srcCorners.add(src3);
	srcCorners.add(src4);
	
	Mat dstP = Converters.vector_Point2f_to_Mat(srcCorners);
	Mat transform=Imgproc.getPerspectiveTransform(srcP,dstP);
	Imgproc.warpPerspective(resultMat, undist, transform,new Size(widthOutput, heightOutput), Imgproc.INTER_AREA);
	
	// Only the calibration made while the counter is 0 is written, as 0.jpg.
	if(VelmeLinActivity.moveCounter.intValue()==0)
		Imgcodecs.imwrite(VelmeLinActivity.cameraPath+VelmeLinActivity.moveCounter+".jpg", undist);
	
	// imread gives BGR, while matToBitmap into an ARGB_8888 bitmap expects RGBA.
	Imgproc.cvtColor(undist, undist, Imgproc.COLOR_BGR2RGBA);
	Bitmap bmp = Bitmap.createBitmap(widthOutput, heightOutput, Bitmap.Config.ARGB_8888);
	Utils.matToBitmap(undist, bmp);
	// The warped result, stretched to the view, replaces the photo on screen.
	boardBitmap =Bitmap.createScaledBitmap(bmp , (getWidth()),(getHeight()), false);
	removeCallbacks(mRunnable);
	this.post(mRunnable);
}

public void saveWarpedImage(int k)
{
	Mat resultMat=Imgcodecs.imread(stringFile);
	resultMat =rotateMat(resultMat);
	
	Mat undist = new Mat(widthOutput, heightOutput,CvType.CV_8UC3);	
	// Reuses the corners from the last applyCalibration, so that call must come first; each new
	// photo at the same path gets the same warp.
	Mat srcP = Converters.vector_Point2f_to_Mat(srcRectF);
	
	List srcCorners = new ArrayList();
	
	org.opencv.core.Point src1 = new org.opencv.core.Point(0.0, 0.0);
	org.opencv.core.Point src2 = new org.opencv.core.Point(0.0, heightOutput);
	org.opencv.core.Point src3 = new org.opencv.core.Point(widthOutput, heightOutput);
	org.opencv.core.Point src4 = new org.opencv.core.Point(widthOutput, 0.0);
	srcCorners.add(src1);
	srcCorners.add(src2);
	srcCorners.add(src3);
	srcCorners.add(src4);
	
	Mat dstP = Converters.vector_Point2f_to_Mat(srcCorners);
	Mat transform=Imgproc.getPerspectiveTransform(srcP,dstP);
	Imgproc.warpPerspective(resultMat, undist, transform,new Size(widthOutput, heightOutput), Imgproc.INTER_AREA);
	Imgcodecs.imwrite(VelmeLinActivity.cameraPath+k+".jpg", undist);
	
	Imgproc.cvtColor(undist, undist, Imgproc.COLOR_BGR2RGBA);
	Bitmap bmp = Bitmap.createBitmap(widthOutput, heightOutput, Bitmap.Config.ARGB_8888);
	Utils.matToBitmap(undist, bmp);
	// Freed here, once per move, rather than left to the collector.
	resultMat.release();
	undist.release();
	srcP.release();
	dstP.release();
	transform.release();
	boardBitmap =Bitmap.createScaledBitmap(bmp , (getWidth()),(getHeight()), false);
	removeCallbacks(mRunnable);
	this.post(mRunnable);
}

}
