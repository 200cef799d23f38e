/*
 * Keeps the previous sample per intersection for BoardDetector and derives the sampling half-width
 * from the stone spacing.
 */
package galdeRio;

public class BoardGrid 
{
	public int[][] grid;
	private int size;
	private double threshold;
	
	public BoardGrid(int boardSize)
	{
		grid = new int [boardSize][ boardSize ];
	}
	
	public double getThreshold()
	{
		return threshold;
	}
	
	public void setSize( int boardSize )
	{	
		size = boardSize;
		
		// Integer division happens before widening, so a spacing of 20 gives 6.0.
		threshold = size/3;
	}
 
	public void setGrid( int[][] newValues ) 
	{	
		// clone copies only the outer array; the rows stay shared with the caller.
		grid = newValues.clone();
	}
}
