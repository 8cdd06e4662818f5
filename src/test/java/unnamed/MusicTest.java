/*
 * Checks the music from outside: it boots the MIDlet, waits for the theme and plays another track
 * over it. It then confirms that turning music off clears the player and blocks new tracks until
 * music is back on.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The tracks are read through the host's own class loader, so the game's classes are reached by name. */
public class MusicTest {
   private Class<?> mid;

   private Object get(String field) throws Exception {
      Field f = mid.getDeclaredField(field);
      f.setAccessible(true);
      return f.get(null);
   }

   private void awaitTrack(int track) throws Exception {
      Host.until(() -> {
         try {
            Player player = (Player) get("musicPlayer");
            // A track counts as playing only when a player exists, has started and reports the
            // wanted track.
            return player != null && player.getState() == Player.STARTED && ((Byte) get("currentTrack")) == track;
         } catch (Exception e) {
            throw new IllegalStateException(e);
         }
      });
   }

   @Test
   public void tracksPlayReplaceAndStopWithTheSetting() throws Exception {
      Headless.main(new String[] {"unnamed.Mid"});
      Host.until(() -> MIDletBridge.getCurrentMIDlet() != null);
      mid = MIDletBridge.getCurrentMIDlet().getClass();
      awaitTrack(0); // the theme, on the title's first frame
      Object theme = get("musicPlayer");

      Method playMusic = mid.getMethod("playMusic", byte.class, int.class);
      playMusic.invoke(null, (byte) 3, 1);
      awaitTrack(3);
      // The replaced theme player must be closed, not just stopped.
      assertEquals(Player.CLOSED, ((Player) theme).getState());

      Object canvas = get("gameCanvas");
      Method keyPressed = canvas.getClass().getDeclaredMethod("keyPressed", int.class);
      keyPressed.setAccessible(true);
      // Key 1 on the title turns music off.
      keyPressed.invoke(canvas, Canvas.KEY_NUM1);
      assertNull(get("musicPlayer"));
      playMusic.invoke(null, (byte) 0, -1);
      // With music off, a request for the theme starts nothing.
      assertNull(get("musicPlayer"));

      // Turning music back on brings the theme back.
      keyPressed.invoke(canvas, Canvas.KEY_NUM1);
      awaitTrack(0);
   }
}
