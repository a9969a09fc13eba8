// Stand-in for the Google Play services data interface that the a_2 interfaces extend.
package com.google.android.gms.common.data;

public interface b<T> {
}
