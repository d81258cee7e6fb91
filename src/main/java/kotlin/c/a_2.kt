package kotlin.c

public object a_2 {
    /** The Java class behind a class reference. */
    @JvmStatic
    public fun a(k: kotlin.e.b_2<*>): Class<*> = (k as kotlin.c.b.b_2).a()
}
