// Stand-in for Google Mobile Ads' internal client factory (R8 name dfy); holds nothing here.
package com.google.android.gms.internal.ads;

public final class dfy {
}
