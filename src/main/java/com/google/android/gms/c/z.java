/*
 * Reads the platform API level; a(String) uses it to limit a file to owner-only access on API 9
 * and above.
 */
package com.google.android.gms.c;

import android.os.Build;

import java.io.File;

class z {
   public static int a() {
      int version = 0;

      try {
         version = Integer.parseInt(Build.VERSION.SDK);
      } catch (NumberFormatException e) {
         // A malformed SDK string leaves version at 0, so a(String) makes no change and returns
         // false.
         au.a("Invalid version number: " + Build.VERSION.SDK);
      }

      return version;
   }

   // On API 9+, limits read and write access to the owner only.
   static boolean a(String filename) {
      if(a() >= 9) {
         File file = new File(filename);
         // Access is removed for everyone first, then given back to the owner only.
         file.setReadable(false, false);
         file.setWritable(false, false);
         file.setReadable(true, true);
         file.setWritable(true, true);
         return true;
      } else {
         return false;
      }
   }
}
