/*
 * Checks the title screen on a fresh start, in name order: the full-screen size, the blinking
 * prompt, the vibration toggle, and last that destroying the MIDlet from play drops the canvas,
 * loader, images and player.
 */
package unnamed;

import static org.junit.Assert.*;

import com.vlm.redstar.client.ui.UiState;
import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest {
   @BeforeClass
   public static void start() throws Exception {
      Host.start();
   }

   @Test
   public void a_startShowsTheTitleFullScreenAndBlinks() throws Exception {
      assertEquals(100, Mid.gameState);
      assertEquals(176, GameCanvas.screenWidth);
      assertEquals(220, GameCanvas.screenHeight); // 176 when not full screen
      assertTrue(UiState.isReady());
      // Waits for at least one blink change.
      boolean blink = Mid.blink;
      Host.until(() -> Mid.blink != blink);
   }

   @Test
   public void b_key3TogglesVibration() {
      Mid.gameCanvas.keyPressed(Canvas.KEY_NUM3);
      assertFalse(UiState.vibrationEnabled);
      // A second press restores the setting.
      Mid.gameCanvas.keyPressed(Canvas.KEY_NUM3);
      assertTrue(UiState.vibrationEnabled);
   }

   @Test
   public void z_exitLetsGoOfTheGame() throws Exception {
      // A game is started first so the exit is taken from play.
      Host.press(Canvas.FIRE);
      Host.until(() -> GameCanvas.player != null);
      ((Mid) MIDletBridge.getCurrentMIDlet()).destroyApp(true);
      Host.until(() -> Mid.gameCanvas == null);
      // The shared references must be cleared too, not just the canvas.
      assertNull(Mid.resourceLoader);
      assertNull(GameCanvas.grenadeImage);
      assertNull(Effects.clodImage);
      assertNull(GameCanvas.player);
   }
}
