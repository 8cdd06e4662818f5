/*
 * Keeps one shared open flag for the pause menu, flipped by toggle and read by isOpen, and paints
 * its panel over whatever was drawn first.
 */
package com.vlm.redstar.client.ui;

import javax.microedition.lcdui.Graphics;

/** The in-game menu, painted over play: while it is open, play stops. */
public final class MenuState {
   private static boolean open = false;

   public static boolean isOpen() {
      return open;
   }

   public static void toggle() {
      open = !open;
   }

   public static void paint(Graphics g, int width, int height) {
      int anchor = Graphics.TOP | Graphics.HCENTER;
      g.setColor(0x000080);
      // A 40-pixel band centred vertically, inset 10 pixels on each side.
      g.fillRect(10, height / 2 - 20, width - 20, 40);
      g.setColor(0xFFFFFF);
      g.drawString("PAUSED", width / 2, height / 2 - 18, anchor);
      g.drawString("0: resume", width / 2, height / 2, anchor);
   }
}
