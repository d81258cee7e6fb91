// Stand-in for Google Mobile Ads' RequestConfiguration (R8 name j): a = child-directed tag,
// b = under-age tag, -1 when unspecified.
package com.google.android.gms.ads;

public final class j {
    public int a = -1;
    public int b = -1;
}
