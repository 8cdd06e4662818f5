package unnamed;

/**
 * The view's effects in play: the camera follows the digger within the world,
 * and shakes while World.shake lasts.
 */
final class EffectManager {
   static void update() {
      Digger player = GameCanvas.player;
      if (player == null) {
         return;
      }

      // This centres the digger, clamped to the 768-pixel world width. Width 176 keeps scrollX in
      // -592..0.
      World.scrollX = Math.min(0, Math.max(GameCanvas.screenWidth - 32 * 24, GameCanvas.screenWidth / 2 - player.posX));
      World.scrollY = Math.min(0, Math.max(GameCanvas.screenHeight - 900 * 24, GameCanvas.screenHeight / 2 - player.posY));
      if (System.currentTimeMillis() < World.shakeEndTime) {
         // The shake is added after the clamp, so it may reveal past the world's edge.
         World.scrollX += Mid.randomSignedInt(World.shakeMagnitude + 1);
         World.scrollY += Mid.randomSignedInt(World.shakeMagnitude + 1);
      }
   }
}
