// Stand-in for Google Mobile Ads' internal adapter status listener (R8 name io_2); no adapters here.
package com.google.android.gms.internal.ads;

public final class io_2 {
}
