package kotlin.e

/** A class reference. */
public interface b_2<T : Any>
