package com.velvenia.photoeffect.utils;

import com.google.android.gms.ads.k;

final class NativeVideoCallback extends k.a_2 {
    @Override
    public final void a() {
        super.a();
    }
}
