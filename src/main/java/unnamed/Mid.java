/*
 * Runs a MIDlet game on its own thread and holds shared static helpers for it. startApp builds the
 * canvas and thread once, and run paces frames on a fixed schedule, calling updateGame each frame
 * and then tearing resources down when the loop ends. Static fields such as gameState, gameCanvas,
 * musicPlayer and the frame timestamps link the loop to the helpers for MIDI playback, random
 * numbers, rectangle overlap, colour blending, version text and vibration. destroyApp stops the
 * loop by clearing running and interrupting the thread.
 */
package unnamed;

import java.io.InputStream;
import java.util.Random;

import com.vlm.redstar.client.core.csp.NetworkSession;
import com.vlm.redstar.client.ui.MenuState;
import com.vlm.redstar.client.ui.UiState;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Main MIDlet class: owns the game thread and frame loop, and offers music,
 * random number, collision, colour blending and vibration helpers.
 */
public final class Mid extends MIDlet implements Runnable {
   static byte gameState = 100;
   static GameCanvas gameCanvas = null;
   private static Display display = null;
   private static Thread gameThread = null;
   static ResourceLoader resourceLoader;
   public static int frameRate = 13;
   /**
    * Integer division gives 76 ms at 13 fps; it is fixed when the class loads, so later changes to
    * frameRate do not alter it.
    */
   private static final long frameInterval = 1000 / frameRate;
   private static long frameStartTime;
   public static long nextFrameTime;
   static boolean running = true;
   static Random random = new Random();
   public static NetworkSession networkSession;
   static Player musicPlayer = null;
   static final String[] trackPaths = new String[]{"/theme.mid", "/credits.mid", "/shopping.mid", "/death.mid", "/win.mid"};
   /**
    * -1 means no track is loaded; stopMusic restores it.
    */
   static byte currentTrack = -1;
   final String version;
   final String buildInfo;
   public static boolean blink = false;
   public long blinkTime = 0;
   public boolean paused = false;

   public Mid() {
      this.version  = this.getAppProperty("MIDlet-Version");
      this.buildInfo = readVersion();
      gameState = 100;
   }

   public final void startApp() {
      // Only the first call builds the canvas and thread, so a repeated startApp call leaves the
      // running loop alone.
      if (null == gameThread) {
         display = Display.getDisplay(this);
         gameCanvas = new GameCanvas(this);
         gameThread = new Thread(this);
         display.setCurrent(gameCanvas);
         running = true;
         gameThread.start();
      }
   }

   public final void run() {
      try {
         nextFrameTime = System.currentTimeMillis();
         do {
            frameStartTime = System.currentTimeMillis();
            // When the loop is already behind schedule, no sleep happens.
            if (frameStartTime < nextFrameTime) {
               Thread.sleep(nextFrameTime - frameStartTime);
            }
            this.updateGame();
            // The target advances from the previous target rather than from now, so a slow frame
            // is caught up by the following frames running without sleeping.
            nextFrameTime += frameInterval;
            // A late frame skips drawing to catch up: with a target of 1076 and a current time of
            // 1100, only the update runs.
            if (System.currentTimeMillis() <= nextFrameTime) {
               gameCanvas.repaint();
               gameCanvas.serviceRepaints();
            }
         } while (running);
      } catch (Throwable ignored) {
      }

      // Reached when running is cleared and also when anything in the loop throws, such as sleep
      // being interrupted by destroyApp.
      shutdown();
   }

   public final void pauseApp() {
   }

   private void updateGame() {
      try {
         switch (gameState) {
            case 100:
               if (UiState.isReady()) {
                  gameCanvas.screen.update();
                  Effects.update();
               }
               break;
            case 101:
               if (!MenuState.isOpen()) {
                  resumeGame();
               }
               break;
            case 116:
               gameCanvas.update();
               // Resetting the target to now means the next frame is scheduled one interval after
               // this update, so this state never builds a backlog.
               nextFrameTime = System.currentTimeMillis();
               break;
            default:
               break;
         }

         // The toggle runs in every state, at most once per 400 ms, which is about every sixth
         // frame at 76 ms.
         if (System.currentTimeMillis() >= this.blinkTime + 400) {
            blink = !blink;
            this.blinkTime = System.currentTimeMillis();
         }
      } catch (Throwable ignored) {
      }
   }

   private static void resumeGame() {
      // Advance the game clock, by the stored gap if one was recorded, else by one frame
      if (GameCanvas.currentGame != null) {
         if (GameCanvas.pauseStartTime > 0) {
            // With pauseStartTime 5000 and frameStartTime 5300, the clock moves forward by 300.
            GameCanvas.currentGame.clock = GameCanvas.currentGame.clock + (frameStartTime - GameCanvas.pauseStartTime);
            // Clearing it ensures the gap is added only once.
            GameCanvas.pauseStartTime = 0;
         } else {
            GameCanvas.currentGame.clock = GameCanvas.currentGame.clock + frameInterval;
         }
      }

      Ball.updateAll();
      EffectManager.update();
      Effects.update();
   }

   private static void shutdown() {
      if (networkSession != null) {
         NetworkSession.close();
      }

      Effects.reset();
      if (resourceLoader != null) {
         ResourceLoader.release();
         resourceLoader = null;
      }

      if (gameCanvas != null) {
         gameCanvas.dispose();
         gameCanvas = null;
      }

      System.gc();
   }

   public final void destroyApp(boolean unconditional) {
      // The loop exits after its current pass.
      running = false;
      gameThread.interrupt(); // the host serves no repaint once destroyed: wake the loop
      gameThread = null;
      this.notifyDestroyed();
   }

   static Image loadImage(String path) {
      Image image = null;

      try {
         image = Image.createImage(path);
      } catch (Throwable ignored) {
      }

      return image;
   }

   private static void playTrack(byte track) {
      try {
         // Switch to state 108 and repaint while the track is being loaded
         byte previousState = gameState;
         gameState = 108;
         gameCanvas.loadingProgress = 1;
         gameCanvas.loadingMax = 1;
         gameCanvas.repaint();
         gameCanvas.serviceRepaints();
         // If the resource cannot be opened, createPlayer returns null instead of throwing, so the
         // saved state is still restored.
         musicPlayer = createPlayer(trackPaths[track], "audio/midi");
         gameState = previousState;
      } catch (Throwable ignored) {
      }
   }

   private static Player createPlayer(String path, String contentType) {
      Player player = null;

      try {
         InputStream stream = new Object().getClass().getResourceAsStream(path);
         player = Manager.createPlayer(stream, contentType);
      } catch (Throwable ignored) {
      }

      return player;
   }

   public static void playMusic(byte track, int loopCount) {
      if (!UiState.musicEnabled) {
         return;
      }

      try {
         // When the same track is requested and a player exists, that player is reused and started
         // again instead of being reloaded.
         if (musicPlayer != null && currentTrack != track) {
            stopMusic();
            playTrack(track);
         } else if (musicPlayer == null) {
            playTrack(track);
         }

         // A null player throws here, and the catch leaves currentTrack unchanged.
         musicPlayer.realize();
         musicPlayer.prefetch();
         musicPlayer.setLoopCount(loopCount);
         musicPlayer.start();
         currentTrack = track;
      } catch (Throwable ignored) {
      }
   }

   static void stopMusic() {
      try {
         if (musicPlayer != null) {
            // Only a started player is stopped, but deallocate and close run in any state.
            if (musicPlayer.getState() == Player.STARTED) {
               musicPlayer.stop();
            }

            musicPlayer.deallocate();
            musicPlayer.close();
            musicPlayer = null;
            currentTrack = -1;
            System.gc();
         }
      } catch (Throwable ignored) {
      }
   }

   static int randomInt(int bound) {
      // The remainder lies in -(bound-1)..bound-1, and abs maps it to 0..bound-1. For example, -7
      // % 5 = -2 gives 2. A bound of zero throws ArithmeticException.
      return Math.abs(random.nextInt() % bound);
   }

   static int randomSignedInt(int bound) {
      // The sign follows nextInt, so results span -(bound-1)..bound-1.
      return random.nextInt() % bound;
   }

   static boolean randomBoolean() {
      return random.nextInt() >= 0;
   }

   /**
    * Edges count as touching: with x1=0, w1=10 and x2=10, 10 < 10 is false, so the rectangles
    * intersect.
    */
   static boolean rectsIntersect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
      if (y1 + h1 < y2) {
         return false;
      } else if (y1 > y2 + h2) {
         return false;
      } else if (x1 + w1 < x2) {
         return false;
      } else {
         return x1 <= x2 + w2;
      }
   }

   /**
    * The top byte of lhs weights lhs, and rhs gets 256 minus that weight. Each channel is scaled
    * in place, shifted down 8 and masked, and the mask removes sign bits when the red product
    * overflows. With alpha 128, lhs red 0xFF and rhs red 0, this gives 0x7F0000. The result's
    * alpha byte is always zero.
    */
   public static int blendColors(int lhs, int rhs) {
      int alpha = lhs >>> 24;
      int invAlpha = 256 - alpha;
      return  (0xFF & (lhs & 0xFF) * alpha + (rhs & 0xFF) * invAlpha >> 8) |
              (0xFF00 & (lhs & 0xFF00) * alpha + (rhs & 0xFF00) * invAlpha >> 8) |
              (0xFF0000 & (lhs & 0xFF0000) * alpha + (rhs & 0xFF0000) * invAlpha >> 8);
   }

   /**
    * A missing resource throws inside the try and leaves an empty string. The bytes are decoded
    * with the platform default encoding.
    */
   private static String readVersion() {
      byte[] data = new byte[0];

      try {
         InputStream stream = new Object().getClass().getResourceAsStream("/version.txt");
         data = new byte[stream.available()];
         stream.read(data, 0, stream.available());
         stream.close();
      } catch (Throwable ignored) {
      }

      return new String(data);
   }

   /**
    * This relies on display, which startApp sets.
    */
   static void vibrate(int duration) {
      if (!UiState.vibrationEnabled) {
         return;
      }

      display.vibrate(duration);
   }
}
