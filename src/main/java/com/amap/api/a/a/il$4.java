/*
 * Drops a library's entries: it refreshes the owner's c, looks up the normalized name, and when
 * the entry exists and g() holds, every entry sharing its b() key is dropped from c and the file
 * path is passed to hw.f, then the reduced list is written back through ih.a.
 */
package com.amap.api.a.a;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class il$4 implements Runnable {
    private String a;

    private il c;

    private Context b;

    il$4(il owner, String libName, Context context) {
        this.c = owner;
        this.a = libName;
        this.b = context;
    }

    @Override
    public final void run() {
        String soName = il.a(this.a);
        this.c.c = ih.a(this.b);
        ig lib = this.c.c.a(soName);
        if (lib != null && lib.g()) {
            String libKey = lib.b();

            List<ig> list = new ArrayList<ig>();
            List<ig> removed = new ArrayList<ig>();
            for (ig listItem : this.c.c.d()) {
                if (listItem.b().equals(libKey)) {
                    removed.add(listItem);
                    // The path is built from soName, not the list item, so each match passes the
                    // same file to hw.f.
                    String str = this.c.a.a()
                            + File.separator
                            + hw.a(this.b, soName);
                    hw.f(str);
                } else {
                    list.add(listItem);
                }
            }
            // Replaces the list in place, so c keeps only entries with a different b() key.
            this.c.c.g = list;
            ih.a(this.b, this.c.c);
            for (ig removedItem : removed) {
                ih.a(this.b, removedItem);
            }
        }
    }
}
