package kotlin.f

public object a_2 {
    /** True for a whitespace character. */
    @JvmStatic
    public fun a(c: Char): Boolean = Character.isWhitespace(c) || Character.isSpaceChar(c)
}
