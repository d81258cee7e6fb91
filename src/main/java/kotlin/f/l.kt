package kotlin.f

public open class l : k() {
    companion object {
        // True for empty text, else only when every character passes a_2.a
        @JvmStatic
        fun a(text: CharSequence): Boolean {
            if (text.length != 0) {
                val iterator = d.b(text).iterator()
                while (iterator.hasNext()) {
                    // Casts the iterator to kotlin.a.a_2 to read each index through a(). Any other
                    // iterator type throws.
                    if (!a_2.a(text[(iterator as kotlin.a.a_2).a()])) {
                        return false
                    }
                }
                return true
            }
            return true
        }
    }
}
