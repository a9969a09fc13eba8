// Stand-in for the Google Play services logger that z calls: a(String) writes the message to the log.
package com.google.android.gms.c;

import android.util.Log;

public class au {
   public static void a(String message) {
      Log.w("gms", message);
   }
}
