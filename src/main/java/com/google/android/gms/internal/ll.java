/*
 * Implements lk with an a() that does nothing when called.
 */
package com.google.android.gms.internal;

public class ll implements lk {
   @Override
   public void a() {
   }
}
