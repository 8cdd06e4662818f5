package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The player's digger: moves with the held arrow through empty cells, takes
 * damage, is credited with special cells. Ball draws it.
 */
final class Digger extends Ball {
   int health = 100;
   int specials = 0;

   Digger(int x, int y) {
      super(x, y);
      this.updateCell();
   }

   public void update() {
      // A dead digger no longer moves. The game ends only once transitionSize has gone negative.
      if (this.health <= 0) {
         if (GameCanvas.transitionSize < 0) {
            GameCanvas.endGame();
         }
         return;
      }

      int action = GameCanvas.heldAction;
      // heldAction holds one game action, so the digger never moves diagonally.
      int dx = action == Canvas.LEFT ? -1 : (action == Canvas.RIGHT ? 1 : 0);
      int dy = action == Canvas.UP ? -1 : (action == Canvas.DOWN ? 1 : 0);
      // a pixel at a time; a step that collides is taken back
      for (int i = 0; i < 4; i++) {
         posX += dx;
         posY += dy;
         this.updateCell();
         if (dx < 0 && collidesLeft() || dx > 0 && collidesRight()
               || dy < 0 && (posY < radius || collidesAbove()) || dy > 0 && collidesBelow()) {
            posX -= dx;
            posY -= dy;
            this.updateCell();
         }
      }
   }

   void damage(int amount) {
      // Health is clamped at 0: 30 health and 80 damage give 0.
      this.health = Math.max(0, this.health - amount);
      Effects.spawnFlash(posX, posY);
   }

   void handleSpecialCell() {
      this.specials++;
   }

   int getDebrisColor() {
      return 0x880000FF;
   }
}
