package kotlin.c.b

public class c(jClass: Class<*>) : b_2, kotlin.e.b_2<Any> {
    private val a = jClass

    override fun a(): Class<*> {
        return a
    }

    /**
     * Both equality and hashCode use kotlin.c.a_2.a's result, so equal instances hash alike.
     */
    override fun equals(other: Any?): Boolean =
            other is c &&
            kotlin.c.a_2.a(this) == kotlin.c.a_2.a(other as kotlin.e.b_2<*>)

    override fun hashCode(): Int =
            kotlin.c.a_2.a(this).hashCode()

    override fun toString(): String =
            a.toString() + " (Kotlin reflection is not available)"
}
