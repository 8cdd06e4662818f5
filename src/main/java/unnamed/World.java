package unnamed;

/**
 * The 32 x 900 cells of the world, 24 pixels square; cell index = x + y * 32.
 * A cell is -1 when empty, 0 when earth, 1 when special.
 */
final class World {
   static int scrollX, scrollY;
   static long shakeEndTime;
   static int shakeMagnitude;
   /**
    * One int per cell, 28800 cells.
    */
   static final int[] cells = new int[32 * 900];

   // rows 0 to 3 are empty, the rest earth with scattered special cells
   static void fill() {
      for (int i = 0; i < cells.length; i++) {
         // The first 128 entries are rows 0 to 3. A cell is special when Mid.randomInt(20) gives
         // 0.
         cells[i] = i < 4 * 32 ? -1 : (Mid.randomInt(20) == 0 ? 1 : 0);
      }
   }

   // a cell outside the world counts as solid
   static boolean isEmpty(int cellX, int cellY) {
      // Bounds are tested first, so an outside cell never indexes the array.
      return cellX >= 0 && cellX < 32 && cellY >= 0 && cellY < 900 && cells[cellX + cellY * 32] == -1;
   }

   static boolean isFreeAt(int x, int y) {
      // Integer division truncates toward zero, so x = -5 maps to cell 0, not outside the world.
      return isEmpty(x / 24, y / 24);
   }

   static boolean isSpecialCell(int cellX, int cellY) {
      // There is no bounds check, so the caller must pass a cell inside the world.
      return cells[cellX + cellY * 32] == 1;
   }

   // light brown at the surface, darker with depth
   static int colorForRow(int row) {
      // The top byte runs from 0 at row 0 to 254 at row 899. Row 450 gives 127.
      return Mid.blendColors(row * 255 / 900 << 24 | 0x301808, 0xB08050);
   }

   static void shake(long millis, int magnitude) {
      shakeEndTime = System.currentTimeMillis() + millis;
      shakeMagnitude = magnitude;
   }

   // only earth gives way; debris is drawn on the screen, the clod in the world
   static void destroyCell(int cellX, int cellY) {
      // Special and empty cells stay as they are.
      if (cells[cellX + cellY * 32] == 0) {
         cells[cellX + cellY * 32] = -1;
         Effects.spawnDebris(cellX * 24 + 12 + scrollX, cellY * 24 + 12 + scrollY);
         Effects.spawnClod(cellX * 24 + 12, cellY * 24 + 12);
      }
   }

   static void setCell(int index, int value, boolean effects) {
      cells[index] = value;
      if (effects) {
         // Index 130 is cell (2, 4), centred at (60, 108).
         Effects.spawnBlast(index % 32 * 24 + 12, index / 32 * 24 + 12);
      }
   }
}
