/*
 * Tracks moving round bodies in one shared list, draws them, tests them against a grid of 24-pixel
 * cells, and supplies 16.16 fixed-point and trigonometry helpers. The constructor adds each
 * instance to the static list. updateAll and drawAll walk that list, and any ball whose update or
 * draw throws is removed through deactivate. Subclasses override update and call updateCell before
 * the collision tests, because those tests read cellX and cellY rather than the pixel position.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Ball {

	/**
	 * Holds every live ball; ballCount is kept equal to its size by the constructor, deactivate
	 * and clearAll.
	 */
	private static Vector balls = new Vector();
	
	private static int ballCount = 0;

	int posX;
	
	int posY;
	
	int cellX;
	
	int cellY;
	
	int radius;
	
	boolean active;
	
	int velX;
	
	int velY;
	
	boolean wideSearch = false;
 
	boolean hit = false;
	
	boolean frozen = false;


	/**
	 * Registering here means every subclass instance joins updateAll and drawAll as soon as it is
	 * built.
	 */
	protected Ball(int x, int y) {
		posX = x;
		posY = y;
		active = true;
		radius = 6;
		balls.addElement(this);
		ballCount++;
	}


	static void clearAll() {
		if (balls != null)
			balls.removeAllElements();
		
		ballCount = 0;
	}


	/**
	 * Clears the flag and removes the ball from the shared list, so it is neither updated nor
	 * drawn again.
	 */
	public static void deactivate(Ball ball) {
		ball.active = false;
		balls.removeElement(ball);
		ballCount--;

	}


	public void draw(Graphics g) {
		
		// World coordinates become screen coordinates by adding the scroll offset.
		final int dx = posX + World.scrollX;
		final int dy = posY + World.scrollY;

		// The clip is reset to the full screen because other drawing code narrows it.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		
		g.setColor(0, 0, 255);
		g.fillArc(dx - radius, dy - radius, radius * 2, radius * 2, 0, 360);

	
	}


	public void update() {
	}


	public static void updateAll() {
		for (int i = 0; i < ballCount; i++) {
			Ball b = (Ball) balls.elementAt(i);
			try {
				b.update();
			} catch (Throwable t) {
				deactivate(b);
			}
		}
		
		

	}


	public static void drawAll(Graphics g) {
		for (int i = 0; i < ballCount; i++) {
			Ball b = (Ball) balls.elementAt(i);
			
			try	{
				b.draw(g); // Dibujo la bola
			}
			catch (Throwable t)	{
				deactivate(b);
			}
		}
		
	}


	// cells are 24 pixels square
	public void updateCell() {
		// Integer division maps pixels to cells, so posX 50 gives cellX 2 and posX 23 gives cellX
		// 0.
		this.cellX = this.posX / 24;
		this.cellY = this.posY / 24;
	}


	// checks the row of cells with the lower index
	final boolean collidesAbove() {
		// There is no row above row 0, so a ball in the top row never collides above.
		int sy = cellY - 1;
		if (sy < 0)
			return false;
		
		for (int sx = cellX - 1; sx < cellX + 2; sx++) {
		    // caso borde izquierdo.
            if (sx < (-1) )
                return false;
		    
		    
			
			if (World.isEmpty(sx, sy))
				continue;
			
			// Compares the ball's bounding square, 2*radius on a side, with the 24-pixel cell
			// square.
			if (Mid.rectsIntersect(posX - radius, posY - radius, radius * 2,
					radius * 2, sx * 24, sy * 24, 24, 24)) {
				return true;
			}
		}
		
		return false;

	}


	// checks the row of cells with the higher index
	final boolean collidesBelow() {
		int sy = cellY + 1;
		try {
		for (int sx = cellX - 1; sx < cellX + 2; sx++) {

            // caso borde izquierdo.
            if (sx < (-1) )
                return false;
                
			// Cells at column 32 or beyond and row 900 or beyond count as solid.
			if (sx >= 32 && sy >= 900) return (true);
			if (World.isEmpty(sx, sy))
				continue;
			if (Mid.rectsIntersect(posX - radius, posY - radius, radius * 2,
					radius * 2, sx * 24, sy * 24, 24, 24)) {
				return (true);
			}
		}
		} catch (Throwable b)
		{ return (false);}
		
		return (false);
	}


	final boolean collidesLeft() {
		int sx = cellX - 1;
		int sy1 = Math.max(0, cellY - 1);

		// With wideSearch set, rows cellY-1 to cellY are checked; otherwise rows cellY-1 to
		// cellY+1 are checked.
		for (int sy = sy1; sy < cellY + (wideSearch ? 1 : 2); sy++) {
			if (World.isEmpty(sx, sy))
				continue;
			if (Mid.rectsIntersect(posX - radius, posY - radius, radius * 2,
					radius * 2, sx * 24, sy * 24, 24, 24)) {
				return (true);
			}
		}
		return (false);
	}


	final boolean collidesRight() {
		int sx = cellX + 1;

		 try
		 {
		     
		 
		int sy1 = Math.max(0, cellY - 1);

		for (int sy = sy1; sy < cellY + (wideSearch ? 1 : 2); sy++) {
			if (sx >= 32 && sy >= 900) return (true);
			if (World.isEmpty(sx, sy))
				continue;
			if (Mid.rectsIntersect(posX - radius, posY - radius, radius * 2,
					radius * 2, sx * 24, sy * 24, 24, 24)) {
				return (true);
			}
		}
	    } catch (Throwable b)
	    { return (false); }

		
		return (false);
	}









	// 16.16 fixed-point helpers
	static int toInt(int v) {
		return v >> 16;
	}


	static int toFixed(int v) {
		// Shifting by 16 turns an integer into 16.16 form, so toFixed(3) is 196608.
		return v << 16;
	}


	static int fixedMul(int a, int b) {
		// The product is formed in a long so the 32-bit result is not lost before the shift back.
		long l = ((long) a * b);
		return (int) (l >> 16);
	}


	static int fixedDiv(int a, int b)
	{
		if (b == 0) {
			return Integer.MAX_VALUE;
		}
		// A zero divisor gives Integer.MAX_VALUE; otherwise a<<32 divided by b, then shifted right
		// 16, keeps 16 fraction bits, so fixedDiv(65536, 131072) is 32768.
		long l = ((long) a << 32);
		l /= b;
		l >>= 16;
		return (int) l;
	}


	// polynomial approximation; 411774 is a full turn in fixed-point radians
	static int sin(int v) {
		v = v % 411774;
		
		if (v < 0)
			v += 411774;

		int sign = 1;

		// Folds the angle into the first quadrant and records the sign, so the polynomial only has
		// to handle small angles.
		if ((v > 102943) && v <= 205887) {
			v = 205887 - v;
		} else if ((v > 205887) && v <= 308830) {
			v = v - 205887;
			sign = -1;
		} else if (v > 308830) {
			v = 411774 - v;
			sign = -1;
		}

		// Evaluates the odd polynomial v*(1 + v²*(498*v² - 10882)) in Horner form, where 65536
		// stands for 1.0.
		int v2 = Ball.fixedMul(v, v);
		int t = 0;
		t = Ball.fixedMul(498, v2) - 10882;
		t = Ball.fixedMul(t, v2);
		t += 65536;
		t = Ball.fixedMul(t, v);
		return sign * t;
	}


	// polynomial approximation; 411774 is a full turn in fixed-point radians
	static int cos(int v) {
		int sign = 1;

		v = v % 411774;

		if (v < 0)
			v += 411774;

		if ((v > 102943) && v <= 205887) {
			v = 205887 - v;
			sign = -1;
		} else if ((v > 102943) && v <= 308830) {
			v = v - 205887;
			sign = -1;
		} else if (v > 308830) {
			v = 411774 - v;
		}

		// The even polynomial 1 + v²*(2328*v² - 32551) is used, so no final multiply by v is
		// needed.
		int v2 = Ball.fixedMul(v, v);
		int t = 0;
		t = Ball.fixedMul(2328, v2) - 32551;
		t = Ball.fixedMul(t, v2);
		t += 65536;
		return sign * t;
	}
}
