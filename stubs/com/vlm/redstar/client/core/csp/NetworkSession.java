/*
 * Stand-in for the maker's network client, whose server cannot be had.
 * Nothing in the game opens a session, and this one holds no connection.
 */
package com.vlm.redstar.client.core.csp;

public final class NetworkSession {
   public static void close() {
      // no connection to close
   }
}
