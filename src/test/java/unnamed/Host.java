/*
 * Boots the game's MIDlet in a headless emulator and gives tests a polling wait and key presses;
 * start returns once the canvas is shown and effects have ticked.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;
import org.microemu.app.Headless;

/** Starts the real MIDlet in MicroEmulator's headless phone, in this JVM. */
final class Host {
   static void start() throws Exception {
      Headless.main(new String[] {"--appclassloader", "system", "unnamed.Mid"});
      until(() -> Mid.gameCanvas != null && Mid.gameCanvas.isShown() && Effects.tick > 0); // the title runs
   }

   static void until(BooleanSupplier condition) throws InterruptedException {
      // Each wait gets five seconds, polled every 10 ms; an overrun fails the test.
      long end = System.currentTimeMillis() + 5000;
      while (!condition.getAsBoolean()) {
         assertTrue("timed out", System.currentTimeMillis() < end);
         Thread.sleep(10);
      }
   }

   static void press(int gameAction) {
      Mid.gameCanvas.keyPressed(Mid.gameCanvas.getKeyCode(gameAction));
   }
}
