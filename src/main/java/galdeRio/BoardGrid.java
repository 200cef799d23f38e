package galdeRio;

import java.util.Random;

public class BoardGrid 
{
	public int[][] grid;
	private int size;
	private double threshold;
	
	private Random rand;
	private Random r;
	
	public BoardGrid(int boardSize)
	{
		 rand = new Random();
		 r = new Random();
		 
		int numOfRows = boardSize;
		int numOfCols = boardSize;
		
		grid = new int [numOfRows][ numOfCols ];
	}
	
	public double getThreshold()
	{
		return threshold;
	}
	
	/**
	 * The threshold is a third of the spacing in integer division, so a spacing below 3 gives 0.
	 */
	public void setSize( int boardSize )
	{	
		size = boardSize;
		
		int small = size/3;
		threshold = small;
	}
 
	public void setGrid( int[][] newValues ) 
	{	
		// clone copies only the outer array; the rows stay shared with the caller's array.
		grid = newValues.clone();
	}
}
