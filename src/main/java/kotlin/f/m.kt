package kotlin.f

internal open class m : l() {
    companion object {
        /**
         * The indices of text. Empty text gives 0..-1, which is an empty range.
         */
        @JvmStatic
        fun b(text: CharSequence): kotlin.d.c = kotlin.d.c(0, text.length - 1)
    }
}
