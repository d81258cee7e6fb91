package kotlin.a

/** An iterator over Int values whose a() gives the next one unboxed. */
public abstract class a_2 : Iterator<Int> {
    override fun next(): Int = a()

    public abstract fun a(): Int
}
