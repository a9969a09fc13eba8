/*
 * Declares no members of its own and extends the raw form of b.
 */
package com.google.android.gms.plus.a.b;

public interface a_2 extends com.google.android.gms.common.data.b {
}
