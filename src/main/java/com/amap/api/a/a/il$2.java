/*
 * Checks the config returned by ih.b(context) against the SDK's name and version: a name or
 * version mismatch, a non-negative ic.a(sdk version, c()), a missing list, or any entry that ih.b
 * flags marks it invalid, which passes the SDK name to the owner's d.a. Otherwise ia.a runs with
 * the owner's hw when ih.a(context) has no c() or ic.a(current c(), c()) is at most zero; else d.a
 * gets the name.
 */
package com.amap.api.a.a;

import android.content.Context;
import android.text.TextUtils;

final class il$2 implements Runnable {
    private Context a;

    private gi b;

    private il c;

    il$2(il owner, Context context, gi sdkInfo) {
        this.c = owner;
        this.a = context;
        this.b = sdkInfo;
    }

    @Override
    public final void run() {
        boolean invalid = false;
        ii cached = ih.b(this.a);
        // The checks below run whatever the config's a() holds.
        {
            if (cached == null || TextUtils.isEmpty(cached.a()) || TextUtils.isEmpty(cached.b())
                    || !this.b.a().equals(cached.a()) || !this.b.b().equals(cached.b())
                    || ic.a(this.b.b(), cached.c()) >= 0 || cached.d() == null) {
                invalid = true;
            } else {
                for (ig lib : cached.d()) {
                    if (ih.b(this.a, lib)) {
                        invalid = true;
                        break;
                    }
                }
            }
            if (invalid) {
                this.c.d.a(this.b.a());
            } else {
                ii current = ih.a(this.a);
                boolean useCached = false;
                if (cached != null && !TextUtils.isEmpty(cached.c())) {
                    useCached = current == null || TextUtils.isEmpty(current.c())
                            || ic.a(current.c(), cached.c()) <= 0;
                }
                if (useCached) {
                    ia.a(this.a, this.c.a);
                } else {
                    this.c.d.a(cached.a());
                }
            }
        }
    }
}
