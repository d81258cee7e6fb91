package kotlin.d

/** Walks from first to last by step; empty when first is already past last. */
internal class b_2(first: Int, private val last: Int, private val step: Int) : kotlin.a.a_2() {
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next: Int = if (hasNext) first else last

    override fun hasNext(): Boolean = hasNext

    override fun a(): Int {
        val value = next
        if (value == last) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
