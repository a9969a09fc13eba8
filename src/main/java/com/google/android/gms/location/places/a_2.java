/*
 * Declares no members of its own and extends b with itself as the type argument.
 */
package com.google.android.gms.location.places;

public interface a_2 extends com.google.android.gms.common.data.b<a_2> {
}
