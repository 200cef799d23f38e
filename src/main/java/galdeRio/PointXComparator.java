/*
 * Orders OpenCV points by ascending x for Collections.sort; equal x compares as 0. The raw compare
 * casts both arguments to Point, so any other element type throws ClassCastException.
 */
package galdeRio;

import java.util.Comparator;

import org.opencv.core.Point;

// comparator for point sort
public class PointXComparator implements Comparator
{
	 public int compareX(Point p1, Point p2) 
	    {
	        if (p1.x < p2.x) 
	        {
	            return -1;
	        } else 
	        {
	            if (p1.x > p2.x) 
	            {
	                return 1;
	            } else 
	            {
	                return 0;
	            }
	        }
	    }
	    
	    @Override
	    public int compare(Object object1, Object object2) 
	    {
	        Point p1 = (Point) object1;
	        Point p2 = (Point) object2;
	        return compareX(p1, p2);
	    }
}
