/*
 * Holds constant tables as interface fields, which are implicitly public static final, so any
 * implementing class can read them without qualification. prices and thresholds are 5x5 grids, and
 * each thresholds row starts at 0 and rises.
 */
package unnamed;

public interface GameTables {

	
	int prices[][] = new int[][] 
	                          {
	                           { 350, 500, 700, 1000, 2000 },
	                           { 40, 60, 100, 160, 250 },
	                           { 10, 15, 25, 35, 50 },
	                           { 3, 9, 15, 21, 28 },
	                           {3, 6, 12, 15, 21} };
		      
	int[] rewards = new int[] { 2, 500, 600 };
	
	int thresholds[][] = new int[][] 
		       {
		          { 0, 2000, 5600, 12000, 32000 },
		          { 0, 2200, 7100, 17200, 36000 }, 
		          { 0, 2900, 10400, 21700, 41400 }, 
		          { 0, 2800, 9400, 19600, 34900 },
		          { 0, 3100, 12400, 23300, 43400 }
		                                           };
		      
	int penalties[] = new int[] { 300, 1000, 900 };
	
	int colors[] = new int[] { 0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF, 0x88F5F1AF };
	
	
	int durations[] = new int[]
	{ 0, 0, 40, 100, 150, 400, 800, 1200, 3000, 5000, 10000, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	int limits[] = new int[] { 2000, 5000 };
	int bounds[] = new int[] { 1000, 10000 };
	
	 /**
	  * The field is set by calling start() while the interface initialises, and start() always
	  * returns true.
	  */
	 boolean start = start();

	 static boolean start() {
		 int steps[] = new int[] { 1, 3, -1, 1, 1, 1, 1, 1, 1 , -1, 1 };
		 return true;
	 }
}
