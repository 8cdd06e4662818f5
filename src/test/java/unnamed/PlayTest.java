/*
 * Plays one game through in name order, and every test shares the game the first one starts. The
 * tests cover movement and the following view, the pause menu freezing the clock, and grenades
 * clearing earth, hurting the digger and crediting gems. The last test checks that death returns
 * to the title.
 */
package unnamed;

import static org.junit.Assert.*;

import com.vlm.redstar.client.ui.MenuState;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
   @BeforeClass
   public static void start() throws Exception {
      Host.start();
   }

   /**
    * Presses an arrow, waits for the condition, waits the extra milliseconds, then sends the
    * matching release.
    */
   private static void hold(int gameAction, BooleanSupplier until, long more) throws InterruptedException {
      Host.press(gameAction);
      Host.until(until);
      Thread.sleep(more);
      Mid.gameCanvas.keyReleased(Mid.gameCanvas.getKeyCode(gameAction));
   }

   // the game's grenade, out at the digger, with earth under it
   private static int launchOnEarth() {
      Digger digger = GameCanvas.player;
      for (int x = digger.cellX - 1; x <= digger.cellX + 1; x++) {
         // Row 4 under the digger's column and its two neighbours is made earth, whatever earlier
         // tests dug.
         World.cells[x + 4 * 32] = 0;
      }
      Host.press(Canvas.FIRE);
      assertTrue(GameCanvas.grenade.launched);
      return digger.cellX;
   }

   @Test
   public void a_fireOnTheTitleStartsAGame() throws Exception {
      Host.press(Canvas.FIRE);
      Host.until(() -> Mid.gameState == 101 && GameCanvas.transitionSize > 0); // the opening transition is drawn
      for (int x = 0; x < 32; x++) {
         assertTrue(World.isEmpty(x, 3));
         assertFalse(World.isEmpty(x, 4));
      }
      // The start y of 84 lies in row 84 / 24 = 3.
      assertEquals(3, GameCanvas.player.cellY);
      assertFalse(GameCanvas.fixedClodColor);
      Host.until(() -> GameCanvas.currentGame.clock > 500);
   }

   @Test
   public void b_arrowsMoveTheDiggerThroughEmptyCellsOnly() throws Exception {
      Digger digger = GameCanvas.player;
      int x = digger.posX;
      hold(Canvas.RIGHT, () -> digger.posX > x + 8, 0);
      Host.until(() -> World.scrollX == GameCanvas.screenWidth / 2 - digger.posX); // the view follows
      // posY + radius = 95 is row 3's last pixel. Row 4, which is earth, starts at 96, and the
      // extra 300 ms shows the digger stays there.
      hold(Canvas.DOWN, () -> digger.posY + digger.radius == 4 * 24 - 1, 300);
      assertEquals(4 * 24 - 1, digger.posY + digger.radius); // stopped by the earth below
      hold(Canvas.LEFT, () -> digger.posX < x, 0);
   }

   @Test
   public void c_theMenuStopsPlayAndTheClockSkipsThePause() throws Exception {
      // Key 0 is matched by key code, so the raw code is sent.
      Mid.gameCanvas.keyPressed(Canvas.KEY_NUM0);
      assertTrue(MenuState.isOpen());
      long clock = GameCanvas.currentGame.clock;
      int x = GameCanvas.player.posX;
      // Both presses land while the menu is open.
      Host.press(Canvas.RIGHT);
      Host.press(Canvas.FIRE);
      Thread.sleep(500);
      assertEquals(0, GameCanvas.heldAction); // no arrow or grenade waits for the resume
      assertFalse(GameCanvas.grenade.launched);
      assertEquals(x, GameCanvas.player.posX);
      assertEquals(clock, GameCanvas.currentGame.clock);
      Mid.gameCanvas.keyPressed(Canvas.KEY_NUM0);
      // After resuming, the clock must move on again.
      Host.until(() -> GameCanvas.currentGame.clock >= clock + 500);
   }

   @Test
   public void d_aGrenadeClearsTheEarthAndSparesADiggerOutsideTheBlock() throws Exception {
      int x = launchOnEarth();
      // Three cells (72 pixels) to the right puts the digger outside the block around the grenade.
      GameCanvas.player.posX += 3 * 24;
      Host.until(() -> !GameCanvas.grenade.launched);
      for (int i = x - 1; i <= x + 1; i++) {
         assertTrue(World.isEmpty(i, 4));
      }
      assertEquals(100, GameCanvas.player.health);
      assertEquals(0, GameCanvas.player.specials);

      // the debris and clod of a destroyed cell are drawn
      Effects.init();
      World.destroyCell(x, 5);
      Thread.sleep(200);
      Image image = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
      Effects.draw(image.getGraphics());
      int[] rgb = new int[GameCanvas.screenWidth * GameCanvas.screenHeight];
      image.getRGB(rgb, 0, GameCanvas.screenWidth, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      int drawn = 0;
      for (int i = 0; i < rgb.length; i++) {
         // A fresh mutable image is all white, so any other pixel was drawn by the effects.
         drawn += (rgb[i] & 0xFFFFFF) != 0xFFFFFF ? 1 : 0;
      }
      assertTrue(drawn > 0);
   }

   @Test
   public void e_aGrenadeDamagesTheDiggerInsideTheBlockAndCreditsASpecialCell() throws Exception {
      Digger digger = GameCanvas.player;
      // Moves the digger to the centre of column 10, x 252.
      digger.posX = 10 * 24 + 12;
      digger.updateCell();
      int x = launchOnEarth();
      // The left neighbour becomes special so the blast can credit it.
      World.cells[x - 1 + 4 * 32] = 1;
      // One cell to the right keeps the digger inside the block, so it takes the 80 damage.
      digger.posX += 24;
      Host.until(() -> !GameCanvas.grenade.launched);
      assertEquals(100 - 80, digger.health);
      assertEquals(1, digger.specials);
      assertTrue(World.isEmpty(x - 1, 4)); // the cells round the grenade are cleared
   }

   @Test
   public void f_deathClosesTheGameOnTheTitle() throws Exception {
      // From 20 health, 100 damage clamps to 0.
      GameCanvas.player.damage(100);
      Host.until(() -> Mid.gameState == 100);
      assertTrue(GameCanvas.transitionSize < 0);
      assertNull(GameCanvas.player);
      assertNull(GameCanvas.currentGame);
      assertTrue(GameCanvas.fixedClodColor);
   }
}
