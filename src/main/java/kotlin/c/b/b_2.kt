package kotlin.c.b

/** Something backed by a Java class. */
public interface b_2 {
    public fun a(): Class<*>
}
