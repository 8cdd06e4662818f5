package unnamed;

/** A game in progress. */
final class Game {
   /**
    * Tests expect it to stand still while the menu is open.
    */
   long clock = 0; // the game's time in milliseconds
}
