package kotlin.f

internal open class d : m() {
    companion object {
        @JvmStatic
        fun b(text: CharSequence): kotlin.d.c = m.b(text)
    }
}
