package unnamed;

/** Loads the canvas's images; release() lets them go. */
final class ResourceLoader {
   ResourceLoader() {
      // Constructing the loader loads the canvas's image.
      GameCanvas.grenadeImage = Mid.loadImage("/grenade.png");
   }

   static void release() {
      GameCanvas.grenadeImage = null;
   }
}
