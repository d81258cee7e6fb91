// Stand-in for Fabric's entry point: with(context, kits) starts no kit and sends no reports.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
