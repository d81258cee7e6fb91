package kotlin.d

public open class a_2(start: Int, end: Int) : Iterable<Int> {
    internal val a: Int = start

    // Last value reached from the start when stepping by one
    internal val b: Int =
            if (start < end) end - kotlin.b.a_2.a(kotlin.b.a_2.a(end) - kotlin.b.a_2.a(start)) else end
    private val d = 1

    public override fun iterator(): Iterator<Int> {
        return b_2(a, b, d)
    }

    /**
     * Empty when start passes the last value, so 5..3 is empty.
     */
    public open fun a(): Boolean = if (d > 0) a > b else a < b

    /**
     * All empty progressions equal each other and share hash -1.
     */
    public override fun equals(other: Any?): Boolean =
            other is a_2 && (a() && other.a() ||
                    a == other.a && b == other.b && d == other.d)

    public override fun hashCode(): Int =
            if (a()) -1 else (31 * (31 * a + b) + d)

    public override fun toString(): String =
            if (d > 0) "$a..$b step $d" else "$a downTo $b step ${-d}"

    companion object

}
