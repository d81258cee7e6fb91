package kotlin.f

public open class k
