/*
 * Finds the 19x19 grid of a Go board in a square photo, then uses each later photo to pick the
 * empty intersection whose brightness changed most as the new stone. detectIntersections must run
 * before detectMove. It detects corners inside the ring mask built by the constructor, derives
 * four grid corners and the stone spacing, and interpolates 361 intersection points in row-major
 * order. It also resets the BoardGrid baseline to 128. detectMove averages an integral image over
 * a square window at each stored point, compares the result against the BoardGrid values from the
 * previous call, and stores the new samples as the next baseline.
 */
package galdeRio;

import android.graphics.Point;

import app.board.Stone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class BoardDetector {

	/**
	 * Side length in pixels of the square images the mask is built for; the same value scales
	 * points to screen coordinates.
	 */
	int imageSize; 
	
	int boardSize = 19;
	
	private MatOfPoint contours;
	
	/**
	 * Holds the previous sample per intersection, indexed [row][column], and the window half-width
	 * that sampleIntersections reads.
	 */
	public BoardGrid grid = new BoardGrid(boardSize);
	
	private Mat boardMask;
	
	private Mat virtualImage;
	
	/**
	 * Image-space points in row-major order, index = row*19 + column; sampleIntersections relies
	 * on that order to fill its array.
	 */
	private LinkedList<org.opencv.core.Point> intersections;
	
	private int screenSize = GaldeRioActivity.boardSize;
	
	private int stoneSpacing;
	
	public BoardDetector()
	{
		imageSize = 500;
		
		createBoardMask(imageSize);
		
		saveVirtualImage(imageSize);
	}
	
	/**
	 * Marks with 255 only a square frame, from 10 pixels in from the edge to imageSize/6 in from
	 * the edge, so corner detection ignores the outer border and the board centre; with imageSize
	 * 500 the band covers 10..83 and 417..490 on each axis.
	 */
	private void createBoardMask( int imageSize )
	{	
	      ArrayList corners = new ArrayList();
	      corners.add(new org.opencv.core.Point(10, 10));
	      corners.add(new org.opencv.core.Point(10, (imageSize - 10) ));
	      corners.add(new org.opencv.core.Point((imageSize - 10), (imageSize - 10) ));
	      corners.add(new org.opencv.core.Point((imageSize - 10), 10));
	      
	      boardMask = Mat.zeros(new Size(new org.opencv.core.Point(imageSize, imageSize)), CvType.CV_8UC1);
	      MatOfPoint mat_corners = new MatOfPoint();
	      mat_corners.fromList(corners);
	      
	      Imgproc.fillConvexPoly(boardMask, mat_corners, new Scalar(255.0));
	      
	      // draw mask
	      ArrayList innerCorners = new ArrayList();
	      innerCorners.add(new org.opencv.core.Point(imageSize/6, imageSize/6));
	      innerCorners.add(new org.opencv.core.Point(imageSize/6, (imageSize - imageSize/6) ));
	      innerCorners.add(new org.opencv.core.Point((imageSize - imageSize/6), (imageSize - imageSize/6) ));
	      innerCorners.add(new org.opencv.core.Point((imageSize - imageSize/6), imageSize/6));
	      
	      MatOfPoint mat_innerCorners = new MatOfPoint();
	      mat_innerCorners.fromList(innerCorners);
	      
	      // Clearing the inner square has to come after filling the outer one; in the other order
	      // the whole outer square would stay set.
	      Imgproc.fillConvexPoly(boardMask, mat_innerCorners, new Scalar(0.0));
	}
	
	// sample points from the virtual image
	private int[][] sampleIntersections(Mat source)
	{	
		double[] pixel;
		double pixelSum = 0;
		int sampleValue = 0;
		int[][] sampledPixels = new int [ boardSize ] [ boardSize ];
		int kernelSize = 0;

		double side_length = grid.getThreshold();
		
		// Divides the box sum by the area of the window, 2*side_length+1 wide, giving a mean
		// pixel value.
		kernelSize = (int) ( ( 2.0 * side_length + 1 ) * ( 2.0 * side_length + 1 ) );
		
		int index = 0;
		
		for ( org.opencv.core.Point point : intersections )
		{	
			// android.graphics.Point holds ints, so the window corners are truncated; Mat.get
			// takes row then column, hence y before x below.
			Point start = new Point( (int)(point.x - side_length  - 1) , (int)(point.y - side_length - 1 ));
			Point end = new Point(( int )(point.x + side_length), ( int) (point.y + side_length));
			
			// box sum from the four corners of the window
			pixel = source.get( end.y, end.x);
			pixelSum = pixel[0];
			pixel = source.get( start.y, start.x);
			pixelSum += pixel[0];
			
			pixel = source.get( start.y, end.x);
			pixelSum -= pixel[0];
			pixel = source.get( end.y, start.x);
			pixelSum -= pixel[0];
						
			sampleValue = (int) ( pixelSum / kernelSize );
			
			// Row-major fill matching detectIntersections, so [index/19][index%19] is
			// [row][column].
			sampledPixels[ index/boardSize ][ index%boardSize ] = sampleValue;
			index ++;
		}
				
		return sampledPixels;
	}
	
	
	// create 1 channel virtual image to test for intersections.
	private void saveVirtualImage( int imageSize )
	{
		virtualImage = Mat.zeros(new Size(new org.opencv.core.Point(imageSize, imageSize)), CvType.CV_8UC1);
		virtualImage.setTo(new Scalar(128.0));
		
		Imgcodecs.imwrite(GaldeRioActivity.gameDirPath + "virtualImage.jpg", virtualImage);
		
	}
	
	/**
	 * stoneColor is indexed [row][column] with 0 marking an empty point; the returned Stone has x
	 * as the column and y as the row.
	 */
	public Stone detectMove(String imagePath, Integer[][] stoneColor   )
	{	
		Mat src = Imgcodecs.imread(imagePath);
		 
		final Mat edge = new Mat(src.width(), src.height(), CvType.CV_8UC1);
       Imgproc.cvtColor(src, edge, Imgproc.COLOR_RGB2GRAY);

       Mat gray = new Mat();
       // The integral image is one pixel larger in each dimension and gives every window sum in
       // four reads, whatever the window size.
       Imgproc.integral(edge, gray);
		
		int[][] virtualEdges = sampleIntersections(gray);
		
		double[][] ratios = new double[ boardSize ] [ boardSize ];
		
		// Example: a point last sampled at 128 that now reads 64 gets |64-128|/128 = 0.5.
		for ( int i = 0; i < boardSize; i++  )
		{
			for ( int j = 0 ; j < boardSize; j++ ) 
			{
				// Relative change against the last sample; a last sample of 0 gives no ratio, so
				// noise there can't outweigh the move.
				ratios[i][j] = grid.grid[i][j] == 0 ? 0 : (double)Math.abs( virtualEdges[i][j] - grid.grid[i][j] )/(double)grid.grid[i][j];
			}
		}
		
		// Stored before choosing, so the next call compares against this photo rather than the
		// previous baseline.
		grid.setGrid(virtualEdges);
		
		// Starting below zero lets a ratio of 0 still win, so with no change the first empty point
		// in row-major order is chosen; if no point is empty, (0,0) is returned.
		double largerRatio = -1.0;
		
		int x = 0, y = 0;
		
		// pick the empty intersection whose value changed the most
		for ( int i = 0; i < boardSize; i++  )
		{
			for ( int j = 0 ; j < boardSize; j++ ) 
			{
				// Strict comparison keeps the first of several equal maxima.
				if ( largerRatio < ratios[i][j] && stoneColor[i][j] == 0 )
				{
					largerRatio = ratios[i][j];
					x = j;
					y = i;
				}
			}
		}
		
		src.release();
		
		int color = 0;
		// The colour comes from the move counter, not from the image: an even moveIndex gives 1,
		// an odd one 0.
		if ( GaldeRioActivity.moveIndex%2 == 0 )
			color = 1;
		
		Stone newStone = new Stone( new Point(x, y), color );
		 		
		return newStone;		
	}
	
	/**
	 * At least 19 corners must be detected, since the 19 extreme values on each side of both axes
	 * are read; fewer makes get throw. The photo must be imageSize square to match the mask.
	 */
	public ArrayList<Point> detectIntersections( String imagePath )
	{	
		Mat src = Imgcodecs.imread(imagePath);
		ArrayList<Point> intersectPoints = new ArrayList<Point>();
		
		 Mat edge = new Mat();
          contours = new MatOfPoint();
          double qualityLevel = 0.005;
          double minDistance = (double) (imageSize / 22);
       
		Imgproc.cvtColor(src, edge, Imgproc.COLOR_BGR2GRAY);
		// Asks for up to 361 corners, one per intersection, at least 500/22 = 22 pixels apart,
		// with a 3-pixel block and the minimum-eigenvalue score, because the Harris flag is false.
		Imgproc.goodFeaturesToTrack( edge, contours, 361, qualityLevel, minDistance, this.boardMask, 3, false, 0.4);
		
        List<org.opencv.core.Point> points = contours.toList();
        List listX1 = new ArrayList();
        List listX2 = new ArrayList();
        
        
        List listY1 = new ArrayList();
        List listY2 = new ArrayList();
        
        //sort by x
        sortByX(points);
        
        // x lines
        for ( int i = 0; i < boardSize; i++ )
        {
        	// listX1 gets the 19 smallest x values in ascending order and listX2 the 19 largest in
        	// descending order; the y lists below are built the same way.
        	listX1.add( (int)points.get(i).x );
        	listX2.add( (int)points.get(points.size() - 1 - i).x );
        }
        
        // sort by y
        sortByY(points);
        
        for ( int i = 0; i < boardSize; i++ )
        {
        	listY1.add( (int)points.get(i).y );
        	listY2.add( (int)points.get(points.size() - 1 - i).y );
        }
		 
        // Each corner uses the middle entry (index 9) of those 19 values, so a single stray corner
        // does not shift an edge; startX1 is top-left, startX2 top-right, endX2 bottom-right and
        // endX1 bottom-left in image coordinates.
        org.opencv.core.Point startX1 = new org.opencv.core.Point( (int)listX1.get((boardSize-1)/2), (int)listY1.get((boardSize-1)/2));
        org.opencv.core.Point startX2 = new org.opencv.core.Point( (int)listX2.get((boardSize-1)/2), (int)listY1.get((boardSize-1)/2));
        org.opencv.core.Point endX2 = new org.opencv.core.Point( (int)listX2.get((boardSize-1)/2), (int)listY2.get((boardSize-1)/2));
         org.opencv.core.Point endX1 = new org.opencv.core.Point( (int)listX1.get((boardSize-1)/2), (int)listY2.get((boardSize-1)/2));
        
        
        // spacing between stones, from the distances along both axes
        int xAxis = (int)listX2.get(8) - (int)listX1.get(8);
        int yAxis = (int)listY2.get(8) - (int)listY1.get(8);
        
        // Averages both spans over 18 gaps each with integer division, so spans of 360 and 372
        // give 732/36 = 20.
        stoneSpacing = ( xAxis + yAxis ) / ( 2*(boardSize-1) );
                        
        // setSize makes the sampling half-width spacing/3, so a spacing of 20 gives 6.
        grid.setSize(stoneSpacing);
        
        intersections = new LinkedList<org.opencv.core.Point>();
        
        // dx and dy are the grid positions - 19 is size of board
        for ( int dx = 1; dx < boardSize + 1; dx++ )
        {
        	for ( int dy = 1; dy < boardSize + 1; dy++ )
        	{
        		// 18 is size of grid - 1
        		org.opencv.core.Point point = new org.opencv.core.Point(startX1.x + (dx-1)*((endX1.x -startX1.x)/(boardSize - 1)) + (dy - 1) * ((startX2.x + (dx-1)*(endX2.x -startX2.x)/(boardSize -1)) - (startX1.x + (dx-1)*(endX1.x -startX1.x)/(boardSize -1)))/((double)(boardSize-1)),
        				startX1.y + (dx-1)*((endX1.y -startX1.y)/(boardSize-1.0)) + (dy - 1) * ((startX2.y + (dx-1)*(endX2.y -startX2.y)/(boardSize-1.0)) - (startX1.y + (dx-1)*(endX1.y -startX1.y)/(boardSize-1.0)))/(boardSize-1.0) );
        		
        		intersections.add(point);
        		
        		// scale to screen coordinates
        		int xPos = (int) intersections.get( intersections.size() - 1 ).x * screenSize / imageSize;
        		int yPos = (int) intersections.get( intersections.size() - 1 ).y * screenSize / imageSize;
        		
        		intersectPoints.add( new Point( xPos, yPos ) );
        		
        	}
        }
        
        // This local array shadows the field; filling it with 128, the virtual image's gray, makes
        // the first detectMove measure change against mid-gray.
        int[][] intersections = new int [ boardSize ][ boardSize ];
        for ( int i = 0 ; i < boardSize; i++ )
        	for ( int j = 0 ; j < boardSize; j++)
        		intersections[i][j] = 128;
        
        grid.setGrid(intersections);
        
        return intersectPoints;		
	}
	

	
	public void sortByX(List list)
	{
		Collections.sort(list, new PointXComparator() );
	}
	
	public void sortByY(List list)
	{
		Collections.sort(list, new PointYComparator() );
	}

}
