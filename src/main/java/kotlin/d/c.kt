package kotlin.d

public class c(start: Int, end: Int) : kotlin.d.a_2(start, end) {
    override fun a(): Boolean = a > b

    override fun equals(other: Any?): Boolean =
            other is c && (a() && other.a() ||
                    a == other.a && b == other.b)

    override fun hashCode(): Int =
            if (a()) -1 else 31 * a + b

    override fun toString(): String = "$a..$b"

    companion object {
        /**
         * A shared empty range, since 1 > 0 and nothing is iterated.
         */
        public val e = c(1, 0)
    }
}
