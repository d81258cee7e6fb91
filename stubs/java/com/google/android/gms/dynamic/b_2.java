// Stand-in for Google Play services' ObjectWrapper (R8 name b_2): a(o) wraps an object to hand over.
package com.google.android.gms.dynamic;

public final class b_2 {
    public final Object wrapped;

    private b_2(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static b_2 a(Object o) {
        return new b_2(o);
    }
}
