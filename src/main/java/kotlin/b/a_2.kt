package kotlin.b

public object a_2 {
    /** The non-negative remainder of a by the step of one. */
    @JvmStatic
    public fun a(a: Int): Int {
        val m = a % 1
        return if (m >= 0) m else m + 1
    }
}
