// Stand-in for Google Mobile Ads' internal client registry (R8 name dgk): b() the client factory,
// e() the flag reader, a(flag) a flag's value (its default: no server sends others).
package com.google.android.gms.internal.ads;

public final class dgk {
    private static final dfy factory = new dfy();
    private static final dgk flags = new dgk();

    public static dfy b() {
        return factory;
    }

    public static dgk e() {
        return flags;
    }

    public Boolean a(dkf flag) {
        return flag.defaultValue;
    }
}
