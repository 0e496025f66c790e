/*
 * Calls ih.c(context) when a context exists, then always hw.e on the owner's directory path.
 */
package com.amap.api.a.a;

import android.content.Context;

final class il$3 implements Runnable {
    private Context a;

    private il b;

    il$3(il owner, Context context) {
        this.b = owner;
        this.a = context;
    }

    @Override
    public final void run() {
        if (this.a != null) {
            ih.c(this.a);
        }
        hw.e(this.b.a.a());
    }
}
