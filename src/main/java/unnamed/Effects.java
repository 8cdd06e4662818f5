/*
 * Runs a fixed pool of 32 screen particles and a full-screen swipe transition. Spawning writes
 * into parallel arrays at a rotating index, so once all 32 slots are used the oldest slot is
 * overwritten. A particle's age starts negative and counts up on each update, and it stays live
 * while its age is below the lifetime for its kind. The dirty flag lets update and draw skip the
 * whole pool once nothing is live. init has to run before the draw routines, because it loads the
 * clod strip image and copies the screen size.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Effects {
    
    static int screenW, screenH;    
    
    static int tick;    
    
    static Random random = new Random();    // random generator
    
    static int effectIndex = 0;
    
    /**
     * Parallel arrays indexed by slot. For kind 3, velY holds a colour rather than a speed.
     */
    private static int xs[] = new int[32],  // x
    ys[] = new int[32],      // y
    velX[] = new int[32],  // velocity x
    velY[] = new int[32],  // velocity y
    ages[] = new int[32],    // age in tics
    kinds[] = new int[32];   // particle kind
    
    /**
     * Ring-buffer cursor: each spawn fills this slot, then it moves on and wraps from 31 to 0.
     */
    private static int next = 0;             // points to the next element going
                                             // fifo first in first out.
    private static boolean dirty;         // set if any particle is active
                                    // draw optimization
    private final static int[] sineTable = new int [] 
		   { 0, 88, 175, 255, 329, 392, 443, 481, 504, 512, 504,
			481, 443, 392, 329, 255, 175, 88, 0, -88, -175, -256,
			-329, -392, -443, -481, -504, -512, -504, -481, -443,
			-392, -329, -256, -175, -88 };

    /**
     * Indexed by particle kind. Kind 0 has lifetime 0, so an empty slot never passes the age
     * check.
     */
    final static int lifetimes[] = {
        0,
        15, // dbris lifetime
        10, // flash lifetime
        30,  // clods of dirt lifetime
        20, //blast lifetime
    };

    static Image explosionImage = null;
    
    static int explosionSize;
    
    static Image clodImage = null;
    
    static int clodSize;
    
    

 





    /**
     * Runs once when the class loads, so the pool is in a known state before any spawn.
     */
    static
    {
        init();
    }

    static void reset()    {
        dirty = false;    
        clodImage = null;
        explosionImage = null;
    }

    static void init()    {
        if (null == clodImage)   {   
            clodImage = Mid.loadImage("/clods.png");
            clodSize = clodImage.getHeight();
        }
        screenW = GameCanvas.screenWidth;
        screenH = GameCanvas.screenHeight;
        tick = 0;

        random.setSeed(System.currentTimeMillis());
        // resets the particles
        for (int i = 0; i < 32; i++) {
            xs[i] = 0;
            ys[i] = 0;
            velX[i] = 0;
            velY[i] = 0;
            // Integer.MAX_VALUE is above every lifetime, so update skips the slot.
            ages[i] = Integer.MAX_VALUE; // ensure it is in the depths of time (history).
            kinds[i] = 0; // ensure type is broken.
        }
        dirty = false;
    }

    private static void spawn(int kind, int x, int y, int age)    {

        // Kinds 1 and 4 get a jitter of -9 to 9 pixels on each axis, because the remainder keeps
        // the sign of nextInt.
        if (kind == 1 || kind == 4) {
            x += random.nextInt() % 10;
            y += random.nextInt() % 10;
        }

        xs[next] = x;
        ys[next] = y;
        kinds[next] = kind;

        // A negative age is a delay before drawing: an age of 5 gives -5, so draw skips the
        // particle for five updates before it appears. A negative argument gives -1, which reaches
        // 0 after one update.
        if (age < 0)
            ages[next] = -0x1;
        else
            ages[next] = -age;

        next++;
        if (next >= 32)
            next = 0;

        // Wakes update and draw, which return early while this is false.
        dirty = true;
    }

    static void spawnClod(int x, int y) {
        // velX is set before spawn because spawn advances next, and both calls must write to the
        // same slot.
        velX[next] = Mid.randomInt(3);

        spawn(3, x, y, -1);
    }

    static void spawnBlast(int x, int y) {
        // velX ranges from -6 to 6 and velY from -9 to -1, so a blast starts by moving upward.
        velX[next] = random.nextInt() % 7;
        velY[next] = random.nextInt() % 5 - 5;
        spawn(4, x, y, -1);
    }
    
    static void spawnDebris(int x, int y) {
        velX[next] = random.nextInt() % 7;
        velY[next] = random.nextInt() % 5 - 5;
        spawn(1, x, y, -1);	//debris
    }
    
    static void spawnFlash(int x, int y) {
        spawn(2, x, y, -1);
    }
    
    static void spawnBurst(int x, int y)	 {
        spawn(2, x, y, -1);
        // The second flash is offset by Mid.randomSignedInt(12) and given a 5-update delay, which
        // makes it trail the first.
        spawn(2, x	+ Mid.randomSignedInt(12),	y + Mid.randomSignedInt(12), 5);
    }
    
    private static void updateClod(int i) {
        int velocityX = velX[i];
        int y = ys[i];

        // velX works as the rise speed. It grows by one when Mid.randomInt(6) returns 0 and stops
        // growing at 7.
        if (velocityX < 7 && Mid.randomInt(6) == 0) {
            ++velX[i];
        }

        y -= velocityX;

        // Hitting a non-free spot ends the particle by setting its age to its lifetime.
        if (!World.isFreeAt (xs[i], y))
        {
            ages[i] = lifetimes[kinds[i]];
            return;
        }

        // While a player exists, a clod ends once it rises to y 96 or above.
        if (GameCanvas.player != null && y <= 96)
        {
            ages[i] = lifetimes[kinds[i]];
            return;
        }
        else
        {
            if (GameCanvas.fixedClodColor)
                velY[i] = 14083579;
            else
                velY[i] = World.colorForRow(y / 24);
        }
        ys[i] = y;
    }
    
    private static void updateBlast(int i)
    {
        if (!World.isFreeAt(xs[i], ys[i]))
        {
            ages[i] = lifetimes[kinds[i]];
            return;
        }
        
        xs[i] += velX[i];
        ys[i] += velY[i];
        // Adds one unit of downward speed each update, which acts as gravity.
        velY[i]++;
    }

    private static void updateDebris(int i) {
        xs[i] += velX[i];
        ys[i] += velY[i];
        velY[i]++;
    }

    // update our partices
    static void update() {
        tick++;			// total tick count.

        if (!dirty) {
            return;
        }

        boolean cleaning = false;
        for (int i = 0; i < 32; i++) {
            // Slots at or past their lifetime are skipped, and this includes reset slots.
            if (ages[i] >= lifetimes[kinds[i]]) {
                continue;				// don't process unused elements (for speed).
            }

            ages[i]++;

            switch (kinds[i]) {
                case (1):
                    updateDebris(i);
                    break;
                case (2):	// Flash
                    break;
                case (4):	// Blast
                    updateBlast(i);
                    break;
                case (3):	// Clod
                    updateClod(i);
                    break;
            }
            // Any slot that was processed keeps dirty set for the next frame. A frame with no live
            // slots clears it.
            cleaning = true;
        }
        dirty = cleaning;
    }

    static void draw(Graphics g) {

        for (int i = 0; i < 32; i++) {
            // Exits the loop when no particle has been active since the last update.
            if (!dirty) {
                return;
            }

            int kind = 0;

            if ((kind = kinds[i]) == 0) {
                continue;
            }

            int age = ages[i];

            // Negative ages are still in their spawn delay and are not drawn.
            if (age >= lifetimes[kind] || age < 0) {
                continue;
            }

            // Kinds are drawn as follows: kind 1 uses the clod strip, kind 2 the explosion strip,
            // kind 3 drawDebris and kind 4 drawSpark. Only kind 1 is passed without the scroll
            // offset.
            switch (kind) {
                case (1):	// debris
                    drawClod(g, xs[i], ys[i], age);
                    break;
                case (2):	// Flash
                    drawBlast(g, xs[i] +World.scrollX, ys[i] +World.scrollY,	ages[i]);
                    break;
                case (3):	// Clod
                    drawDebris(g, xs[i] +World.scrollX, ys[i] +World.scrollY, velX[i], velY[i]);
                    break;
                case (4):	// Blast
                    drawSpark(g, xs[i] +World.scrollX, ys[i] +World.scrollY);
                    break;
            }
        }
    }

    private static void drawClod(Graphics g, int rx, int ry, int age) {
        int xx = rx - (clodSize >> 1); // half the frame size
        int yy = ry - (clodSize >> 1);

        // draws the particle 
        g.setClip(xx, yy, clodSize, clodSize);
        // The image is a horizontal strip of square frames and the clip shows one frame. At age 7
        // the frame is 7/3 = 2, so the strip is shifted left by 2*clodSize.
        g.drawImage(clodImage, xx - clodSize * (age / 3), yy, Graphics.TOP | Graphics.LEFT);
    }

    private static void drawBlast(Graphics g, int rx, int ry, int age) {
        // The explosion strip is loaded the first time it is needed; reset clears it so it will
        // load again.
        if (null == explosionImage) {
            explosionImage = Mid.loadImage("/explosion.png");
            explosionSize = explosionImage.getHeight();
        }

        // Frames advance every two updates, so a flash's 10 updates show frames 0 to 4.
        int index = age >> 1; // div by 2 (half)

        int xx = rx - (explosionSize >> 1);
        int yy = ry - (explosionSize >> 1);
        xx += Mid.randomSignedInt(4);	// little random offset.	
        yy += Mid.randomSignedInt(4);

        g.setClip(xx, yy, explosionSize, explosionSize);
        g.drawImage(explosionImage, xx - index * explosionSize, yy, Graphics.TOP | Graphics.LEFT);
    }

    // special effect: swipe out or in
    static boolean drawTransition(Graphics g, byte transitionDirection) {
        final int nsteps = 2;		// number of steps

        int p_x, p_y;

        int length = GameCanvas.transitionSize >> 1;	// proportional	length 
        // The arm length is half of GameCanvas.transitionSize, converted to fixed point for the
        // trig products.
        int fulcrum= Ball.toFixed(length);
        
        g.setColor(transitionDirection == 2 ? 0x00ff0000 : 0);  
        
        for (int j = 0; j < nsteps; j++)  {
            // theta is -51472 + (j/2)*102943, which gives -51472 for j=0 and -1 for j=1. fixedMul
            // truncates 102943/2 to 51471.
            int theta= -51472 + Ball.fixedMul(Ball.fixedDiv(j << 16, 131072), 102943);
            p_x= Ball.toInt(Ball.fixedMul(fulcrum, Ball.cos(theta)));
            p_y= Ball.toInt(Ball.fixedMul(fulcrum, Ball.sin(theta)));

            int step_width = screenW / nsteps;	// step increment
            int step_height = screenH / nsteps;

            // Each pass draws four triangles. Each has its base on one screen edge and its tip at
            // a point rotated about the centre, so the shapes meet as the arm length grows.
            g.fillTriangle( step_width * j,   screenH,       (screenW >> 1) + p_x, (screenH >> 1) - p_y,     step_width * (j + 1), screenH);
            g.fillTriangle(     screenW,      screenH - step_height * j, (screenW >> 1) - p_y, (screenH >> 1) - p_x, screenW, screenH - step_height * (j + 1));
            g.fillTriangle( screenW - step_width * j,  0, (screenW >> 1) - p_x,  (screenH >> 1) + p_y, screenW - step_width * (j + 1), 0);
            g.fillTriangle(     0,            step_height * j, (screenW >> 1) + p_y,      (screenH >> 1) + p_x, 0,   step_height * (j + 1));
        }

        // Returns true when the transition is finished. Direction 0 shrinks the size by 10 per
        // call until it drops below 0, direction 2 grows it until it passes screenH, and any other
        // direction finishes at once.
        switch (transitionDirection) {
        // fade out
            case (0): {
                if (GameCanvas.transitionSize < 0) {
                    return true;
                }
                GameCanvas.transitionSize -= 10;

                return false;
            }
            // fade in	
            case (2): {
                if (GameCanvas.transitionSize > screenH) {
                    return true;
                }
                GameCanvas.transitionSize += 10;

                return false;
            }
        }

        return true;
    }

    private static void drawDebris(Graphics g, int x, int y, int s, int dirtColor) {
        
        g.setClip(0, 0, screenW, screenH);

        int color;
        // In game state 101 the player supplies the base colour, which is then blended with the
        // particle's dirt colour.
        if (Mid.gameState == 101) {
            color = GameCanvas.player.getDebrisColor();
        }
        else
            color = 0x88FFFFFF;

        g.setColor(Mid.blendColors(color, dirtColor));

        // Adds a horizontal jitter of -1 to 1 pixel.
        x += random.nextInt() % 2;
        
       // s is the particle's rise speed and sets its shape: below 2 a single pixel, 2 a 2x2
       // square, 3 a plus sign, and above 3 two overlapping rectangles that form a square without
       // corners.
       if (s < 2) {
        	g.drawLine(x, y, x, y);
        } else if (s == 2) {
        	g.fillRect(x, y, 2, 2);
        } else if (s == 3) {
        	 g.drawLine(x - 1, y, x + 1, y);
             g.drawLine(x, y - 1, x, y + 1);
             return;
        } else {
        	int size = s / 2;
        	g.fillRect(x - size + 1, y - size, (size - 1) * 2, size * 2);
        	g.fillRect(x - size, y - size + 1, size * 2, (size - 1) * 2);
        }
    }

    private static void drawSpark(Graphics g, int x, int y) {
        g.setClip(0, 0, screenW, screenH);

        g.setColor(0);
        // Draws a 3x3 black square with a red pixel in the centre.
        g.fillRect(x - 1, y - 1, 3, 3);
        g.drawLine(x - 1, y - 1, x - 1, y - 1);
        g.drawLine(x + 1, y + 1, x + 1, y + 1);

        g.setColor(0x00ff0000);
        g.drawLine(x, y, x, y);
    }
}
