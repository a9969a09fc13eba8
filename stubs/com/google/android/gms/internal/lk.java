// Stand-in for the Google Play services interface that ll implements.
package com.google.android.gms.internal;

public interface lk {
   void a();
}
