/*
 * A grenade is a Ball subclass. It waits off-screen until launched, then falls under gravity and
 * bounces on solid cells. After a fixed number of updates it explodes: it damages the player,
 * destroys the surrounding cells and spawns a burst effect. Because the constructor registers it
 * in Ball's list, Ball.updateAll and Ball.drawAll drive it, and launch must be called before
 * update does anything.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Grenade extends Ball
{
	/**
	 * Explosion fuse: twice Mid.frameRate, counted in calls to update.
	 */
	final static long maxTicks = Mid.frameRate * 2;

	boolean launched;
	/**
	 * Static, so every grenade shares the frame size taken from the most recently constructed
	 * grenade's image.
	 */
	static int size;
	private int ticks = 0;

	public Grenade()
	{
		// Starts off-screen at -999, -999 until launch places it.
		super(-999, -999);
		
		launched = false;
		
		size = GameCanvas.grenadeImage.getHeight();
	}

	public final void update()
	{
		if (!launched)
			return;

		ticks++;
		// The cell is taken from the position before this step's move, and the collision checks
		// read that cell.
		updateCell();

		posX += velX;
		posY += velY;

		boolean yDone = false;
		// Moves the grenade up one pixel at a time until it is clear of the cell below.
		while (collidesBelow())
		{
			posY--;
			yDone = true;
		}

		if (yDone)
			velY = -velY / 3;

		// Gravity adds one per update, and speed is capped at 24 pixels.
		velY++;
		if (velY > 24)
			velY = 24;
		if (ticks > maxTicks)
			explode();
	}

	public final void launch(int x, int y)
	{
		// Ignored while a grenade is already in flight, so its fuse is not restarted.
		if (launched)
			return;

		ticks = 0;
		launched = true;
		active = true;
		this.posX = x;
		this.posY = y;
	}


	public final void draw(Graphics g)
	{


		int frameX = 0;

		// alternates between the two animation frames
		if ((Effects.tick % 10) < 5)
		{
			frameX = size;
		}

		int xx = posX + World.scrollX - size / 2;
		int yy = posY + World.scrollY - size / 2;


		g.setClip(xx, yy, size, size);
		g.drawImage(GameCanvas.grenadeImage, xx - frameX, yy, Graphics.TOP | Graphics.LEFT);
		

	}

	public final void explode()	{
		
		try	{		
			World.shake(500L, 6);
			Mid.vibrate (1000);
			boolean specialCellHit = false;

			// Visits the 3x3 block around the grenade's cell and skips cells outside the 32x900
			// grid.
			for (int i = cellX - 1; i < cellX + 1 + 1; i++) {
				for (int j = cellY - 1; j < cellY + 1 + 1; j++) {
					if (i < 0 || i >= 32 || j < 0 || j >= 900) { //saltea bordes
						continue;
					}
					
					if (GameCanvas.player.cellX == i && GameCanvas.player.cellY == j) {
						// Damage is 160 divided by one plus the column distance: 160 in the same
						// column and 80 one column away.
						int impact = 160 / (Math.abs(cellX - i) + 1);
						GameCanvas.player.damage(impact);
					} 
						World.destroyCell(i, j);	
					if (!specialCellHit) {
						if (World.isSpecialCell(i, j)) {
							
							GameCanvas.player.handleSpecialCell();
							
							
							
							// Cells are addressed as column + row*32. The first special cell hit
							// clears the grenade's own neighbours, with edge checks keeping
							// columns and rows inside the grid.
							World.setCell((cellX + (cellY - 1) * 32), -1, true);



							if (cellX != 0)	{

								World.setCell((cellX - 1 + (cellY - 1) * 32), -1, true);   //break up-left
								

							}
							if (cellX < 31) {

								World.setCell((cellX + 1 + (cellY - 1) * 32), -1, true);     //break up-right
								World.setCell((cellX + 1 + (cellY) * 32), -1, true);       //right
								
								}
							if (cellY < 899){
								
								World.setCell((cellX + (cellY + 1) * 32), -1, true); 	   //break down

								}
							
							if ((cellX != 0) && (cellY < 899)){
								

								World.setCell((cellX - 1 + (cellY + 1) * 32), -1, true); //break down-left

								}
							if ((cellX < 31) && (cellY < 899)){
								

								World.setCell((cellX + 1 + (cellY + 1) * 32), -1, true); // down-right
								
								
								}

							 if (cellX != 0){
								 
								
								World.setCell((cellX - 1 + cellY  * 32), -1, true); // left
								
								}	
							
							specialCellHit = true;
						}
					}
				}
			}

			Effects.spawnBurst(posX, posY);

	
			// Resets the grenade to its unlaunched state off-screen, so launch can fire it again.
			launched = false;
			
			posX = -999;
			posY = -999;
			velX = 0;
			velY = 0;
			active = false;

		}
		catch (Throwable b) {}
		

	}

	

}
