/*
 * Runs the game's one screen: key presses and paint both switch on the shared game state (100
 * title, 108 loading bar, 101 play). update builds a fresh world, digger, grenade and game and
 * enters play, and endGame returns to the title. Its static fields hold the state shared with the
 * digger and the effects, such as the held arrow and the transition size.
 */
package unnamed;

import com.vlm.redstar.client.ui.MenuState;
import com.vlm.redstar.client.ui.UiState;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's screen: paints the title, the loading bar and play, takes the
 * keys, sets a new game up and ends it.
 */
public final class GameCanvas extends Canvas {
   static int screenWidth, screenHeight;
   static Digger player = null;
   static Game currentGame = null;
   static Grenade grenade = null;
   static long pauseStartTime = 0;
   static boolean fixedClodColor = true;
   /**
    * Zeroed for each new game. Play paints the opening transition while it is at most the screen
    * height, and a dead digger ends the game once it is negative.
    */
   static int transitionSize = 0;
   /**
    * The game action of the arrow held now, 0 for none; the digger reads it on each update.
    */
   static int heldAction = 0;
   static Image grenadeImage = null;
   UiState screen;
   int loadingProgress, loadingMax;

   GameCanvas(Mid mid) {
      this.setFullScreenMode(true);
      screenWidth = this.getWidth();
      screenHeight = this.getHeight();
      Mid.resourceLoader = new ResourceLoader();
      this.screen = new UiState(mid.version + " " + mid.buildInfo);
   }

   // state 116: a new game
   void update() {
      World.fill();
      Ball.clearAll();
      // The centre of cell (16, 3) is x 396, y 84; row 3 is the last row that fill leaves empty.
      player = new Digger(16 * 24 + 12, 3 * 24 + 12);
      grenade = new Grenade();
      currentGame = new Game();
      fixedClodColor = false;
      transitionSize = 0;
      Mid.gameState = 101;
      Mid.playMusic((byte) 0, -1);
   }

   // called on the game thread once the closing transition is over
   static void endGame() {
      Mid.gameState = 100;
      player = null;
      currentGame = null;
      fixedClodColor = true;
      Mid.playMusic((byte) 3, 1);
   }

   void dispose() {
      Ball.clearAll();
      player = null;
      currentGame = null;
      grenade = null;
      this.screen = null;
   }

   protected void keyPressed(int keyCode) {
      int action = this.getGameAction(keyCode);
      if (Mid.gameState == 100) {
         if (keyCode == KEY_NUM1) {
            UiState.musicEnabled = !UiState.musicEnabled;
            if (UiState.musicEnabled) {
               Mid.playMusic((byte) 0, -1);
            } else {
               Mid.stopMusic();
            }
         } else if (keyCode == KEY_NUM3) {
            UiState.vibrationEnabled = !UiState.vibrationEnabled;
         } else if (action == FIRE) {
            Mid.gameState = 116;
         }
      } else if (Mid.gameState == 101) {
         if (keyCode == KEY_NUM0) {
            if (!MenuState.isOpen()) {
               // Only the opening press records the time, so closing the menu keeps the pause
               // start.
               pauseStartTime = System.currentTimeMillis();
            }
            MenuState.toggle();
         } else if (action == FIRE && !MenuState.isOpen()) {
            grenade.launch(player.posX, player.posY);
         } else if (!MenuState.isOpen()) {
            // Any other key replaces the held action; a key with no game action maps to 0 and
            // halts the digger.
            heldAction = action;
         }
      }
   }

   // the host may report a release late, after the next key was pressed
   protected void keyReleased(int keyCode) {
      // If RIGHT is pressed, then DOWN, and RIGHT's release only arrives after that, DOWN stays
      // held.
      if (this.getGameAction(keyCode) == heldAction) {
         heldAction = 0;
      }
   }

   protected void paint(Graphics g) {
      g.setClip(0, 0, screenWidth, screenHeight);
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, screenHeight);
      switch (Mid.gameState) {
         case 100:
            this.screen.paint(g, screenWidth, screenHeight);
            Effects.draw(g);
            break;
         case 108:
            g.setColor(0xFFFFFF);
            g.drawRect(10, screenHeight / 2, screenWidth - 20, 8);
            // The bar fills in proportion: a 176-wide screen gives a 156-pixel bar, half full at 3
            // of 6.
            g.fillRect(10, screenHeight / 2, (screenWidth - 20) * this.loadingProgress / this.loadingMax, 8);
            break;
         case 101:
            paintPlay(g);
            break;
         default:
            break;
      }
   }

   private static void paintPlay(Graphics g) {
      // Only on-screen rows are visited. With scrollY -100 the first row is 100/24 = 4, whose top
      // at y -4 is still in view. The loop ends past the world's last row or the screen's bottom.
      for (int cy = Math.max(0, -World.scrollY / 24); cy < 900 && cy * 24 + World.scrollY < screenHeight; cy++) {
         for (int cx = Math.max(0, -World.scrollX / 24); cx < 32 && cx * 24 + World.scrollX < screenWidth; cx++) {
            if (!World.isEmpty(cx, cy)) {
               g.setColor(World.isSpecialCell(cx, cy) ? 0xFFD700 : World.colorForRow(cy));
               g.fillRect(cx * 24 + World.scrollX, cy * 24 + World.scrollY, 24, 24);
            }
         }
      }

      Ball.drawAll(g);
      Effects.draw(g);
      // The full clip is set again so the status line and overlays are not cut by whatever clip
      // the drawing above left.
      g.setClip(0, 0, screenWidth, screenHeight);
      g.setColor(0xFFFFFF);
      g.drawString("HP " + player.health + "  Gems " + player.specials + "  " + currentGame.clock / 1000 + "s",
            2, 2, Graphics.TOP | Graphics.LEFT);
      if (player.health <= 0) {
         Effects.drawTransition(g, (byte) 0);
      } else if (transitionSize <= screenHeight) {
         Effects.drawTransition(g, (byte) 2);
      }

      // Painted last so the menu sits over play and the status line.
      if (MenuState.isOpen()) {
         MenuState.paint(g, screenWidth, screenHeight);
      }
   }
}
