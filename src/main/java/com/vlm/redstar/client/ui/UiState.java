/*
 * Holds the title screen's state: static music and vibration flags that callers flip directly, a
 * static ready flag raised by the first construction, and a per-instance guard so the theme is
 * requested once. paint shows both flags' current values and the version string.
 */
package com.vlm.redstar.client.ui;

import javax.microedition.lcdui.Graphics;
import unnamed.Mid;

/** The title screen: the version, the player's settings and the prompt to start. */
public final class UiState {
   public static boolean musicEnabled = true;
   public static boolean vibrationEnabled = true;
   private static boolean ready = false;
   private final String version;
   private boolean started = false;

   public UiState(String version) {
      this.version = version;
      // Static, so it stays true for the rest of the run.
      ready = true;
   }

   public static boolean isReady() {
      return ready;
   }

   // the theme starts on the title's first frame
   public void update() {
      if (!this.started) {
         this.started = true;
         Mid.playMusic((byte) 0, -1);
      }
   }

   public void paint(Graphics g, int width, int height) {
      int anchor = Graphics.TOP | Graphics.HCENTER;
      g.setColor(0xFFFFFF);
      g.drawString("DIGGER", width / 2, height / 4, anchor);
      g.drawString("1: music " + (musicEnabled ? "on" : "off"), width / 2, height / 2, anchor);
      g.drawString("3: vibration " + (vibrationEnabled ? "on" : "off"), width / 2, height / 2 + 16, anchor);
      // Drawn only while the shared blink flag is set, so the prompt flashes.
      if (Mid.blink) {
         g.drawString("press FIRE", width / 2, height * 3 / 4, anchor);
      }
      g.drawString(this.version, width / 2, height - 16, anchor);
   }
}
