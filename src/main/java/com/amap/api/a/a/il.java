/*
 * Loads a native library, preferring a file under the directory given by hw.a() when the entry
 * returned by ih.a(context) is marked usable and passes version and file checks, and falling back
 * to System.loadLibrary otherwise. The public four-argument a runs b, which turns the probe's bit
 * mask into follow-up Runnables queued on field b, and after a private load a() passes a JSON
 * summary of field e to NativeConfigInfo. Other public methods, mostly run from a queued Runnable,
 * flip or drop entries matched by name and reconcile a new config with the one passed as the old
 * config. Fields a, c and d are shared with the il$2, il$3 and il$4 Runnables.
 */
package com.amap.api.a.a;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.amap.mapcore.NativeConfigInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class il {

    /**
     * Holds entries loaded through System.load by the probe, for a() to serialize; entries are
     * only ever added, so a second load of the same library appends it again.
     */
    private List<ig> e;

    /**
     * Receives every Runnable this class queues through b.a(Runnable); b() also calls its
     * no-argument a() before queueing the follow-ups.
     */
    private hz b;

    /**
     * Its a() supplies the directory prefix for every library path built here and in il$3 and
     * il$4.
     */
    hw a;

    /**
     * Reassigned from ih.a(context) by the probe, by the four-argument queueing method and by
     * il$4, so it holds whichever result was fetched last; the queued task reads it only when it
     * runs.
     */
    ii c;

    /**
     * Read only by il$2, which calls its a(String) with an SDK name.
     */
    if_ d;

    public il(Context context) {
        this.e = new ArrayList<ig>();
        this.a = new hw(context);
        this.b = new hz();
        // d is built after a and b because its constructor takes both.
        this.d = new if_(this.b, this.a, context);
    }

    // Result bits: 1 = loaded, 2 = verify the cached config, 4 = clear the cache, 8 = remove the library.
    private int a(Context context, String libraryName, gi sdk) {
        // Traced outcomes: no entry, or g() false, gives 2; g() true but the file missing gives 6
        // (verify and clear); ih.b true gives 10 (verify and remove); lib.b set and the check
        // passing loads the file and gives 3; a failing check gives 6; lib.b clear with a passing
        // check falls through to 2.
        gj.a(context);
        String soName = a(libraryName);
        // The path is the directory, a separator and hw.a(context, soName); the same string is
        // tested by b(String) and passed to System.load.
        String abi = this.a != null && !TextUtils.isEmpty(libraryName)
                ? this.a.a() + File.separator
                        + hw.a(context, a(libraryName)) : "";
        this.c = ih.a(context);
        ig lib = this.c.a(soName);
        if (lib != null && lib.g()) {
            if (lib != null && lib.g() && !b(abi)) {
                return 6;
            }
            if (!b(abi)) {
                return 2;
            }
            if (ih.b(context, lib)) {
                return 10;
            }
            String abiName = hw.a(context, soName);
            // When lib.b is false the same check is evaluated again at the next if, so it runs
            // once or twice per call.
            if (lib.b && a(context, lib, abiName, sdk)) {
                // Adding to e before calling a() puts this entry in the JSON; a Throwable from a()
                // is swallowed and the load is still reported as 3.
                this.e.add(lib);
                System.load(abi);
                try {
                    a();
                } catch (Throwable e) {
                }
                return 3;
            }
            if (!a(context, lib, abiName, sdk)) {
                return 6;
            }
        }
        return 2;
    }

    /**
     * Any Throwable from the probe or from queueing skips straight to System.loadLibrary.
     */
    private boolean b(Context context, gi sdk, String libraryName, boolean customOnly) {
        try {
            gj.a(context);
            int tryLoadResult = a(context, libraryName, sdk);
            if (this.b != null) {
                this.b.a();
            }
            // Queueing order is fixed: for 6 the clearing task (il$3) goes before verification
            // (il$2); for 10 removal (il$4) goes before verification.
            if ((tryLoadResult & 4) > 0) {
                this.b.a(new il$3(this, context));
            }
            if ((tryLoadResult & 8) > 0) {
                this.b.a(new il$4(this, libraryName, context));
            }
            if ((tryLoadResult & 2) > 0) {
                this.b.a(new il$2(this, context, sdk));
            }
            if ((tryLoadResult & 1) > 0) {
                return true;
            }
        } catch (Throwable e) {
        }
        // Reached when bit 1 is absent or the probe threw; with customOnly true even a successful
        // system load returns false, so true then means a private load only.
        try {
            System.loadLibrary(libraryName);
            return !customOnly;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Normalizes to the lib…so form: "foo" becomes "libfoo.so", "libfoo" becomes "libfoo.so",
     * "libfoo.so" is kept, and "foo.so" becomes "libfoo.so".
     */
    static String a(String libraryName) {
        String result = "";
        if (TextUtils.isEmpty(libraryName)) {
            return result;
        }
        result = libraryName;
        if (!libraryName.startsWith("lib")) {
            result = "lib" + libraryName;
        }
        if (result.endsWith(".so")) {
            return result;
        }
        return result + ".so";
    }

    /**
     * Produces {"sn": a(), "sv": b()}; a null argument or any Throwable while building gives an
     * empty string.
     */
    private static String a(gi sdkInfo) {
        if (sdkInfo == null) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("sn", sdkInfo.a());
            json.put("sv", sdkInfo.b());
            return json.toString();
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * The three parts are already strings, so the nested JSON sits as escaped text under ik, jk
     * and lk rather than as objects; a JSONException leaves the keys put so far.
     */
    private String a(gi sdkInfo, List<ig> list, List<String> names) {
        JSONObject json = new JSONObject();
        String libsJson = ig.a(list);
        String joinedNames = a(names);
        String sdkJson = a(sdkInfo);
        try {
            json.put("ik", libsJson);
            json.put("jk", joinedNames);
            json.put("lk", sdkJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Skips empty items and leaves a trailing comma: ["x", "", "y"] gives "x,y,"; a null or empty
     * list gives an empty string.
     */
    private static String a(List<String> list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (String str : list) {
            if (!TextUtils.isEmpty(str)) {
                stringBuffer.append(str);
                stringBuffer.append(",");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Valid only when the entry has non-empty c() and d(), these equal the SDK's a() and b(),
     * ic.a(sdk version, e()) is negative, ih.b is false, and hw.c accepts lib.a against the file
     * under the directory; a null entry yields false.
     */
    private boolean a(Context context, ig libInfo, String str, gi sdkInfo) {
        boolean valid;
        boolean hasVersions = libInfo == null || TextUtils.isEmpty(libInfo.c()) || TextUtils.isEmpty(libInfo.d()) ? false : true;
        boolean compatible = hasVersions && sdkInfo.a().equals(libInfo.c()) && sdkInfo.b().equals(libInfo.d())
                && ic.a(sdkInfo.b(), libInfo.e()) < 0
                && !ih.b(context, libInfo);
        // When compatible is false, || stops evaluation, so hw.c runs only for compatible entries.
        if (!compatible || !hw.c(libInfo.a, this.a.a() + File.separator + str)) {
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    public final void a() {
        // Does nothing until something has been loaded through System.load and ik.a is set.
        if (this.e == null || this.e.size() == 0 || !ik.a) {
            return;
        }

        String configJson = a(ik.b,this.e,ik.c);
        NativeConfigInfo.setConfigInfo(configJson);
    }

    public final void a(Context context, gi sdk, ii newConfig, ii oldConfig,
            ii cacheConfig) {
        ia fileCleaner = new ia(newConfig, this.a);
        // Both configs must be non-null and pass ii.a before any flags change; the ie step at the
        // end still runs when they do not.
        if (newConfig != null && ii.a(newConfig) && oldConfig != null && ii.a(oldConfig)) {
            List<ig> newLibs = newConfig.d();
            List<ig> oldLibs = oldConfig.d();
            if (newLibs != null && oldLibs != null) {
                HashSet<Object> enabledKeys = new HashSet<Object>();
                HashSet<String> enabledNames = new HashSet<String>();
                for (int i = 0; i < newLibs.size(); i++) {
                    ig newLib = newLibs.get(i);
                    for (int j = 0; j < oldLibs.size(); j++) {
                        ig oldLib = oldLibs.get(j);
                        // Collects old entries matching newConfig.a() and ig.a that are enabled in
                        // the new config but disabled in the old, recording both their b() names
                        // and f() keys.
                        if (oldLib.a().equals(newConfig.a()) && ig.a(oldLib, newLib)
                                && newLib.b && !oldLib.b) {
                            enabledNames.add(oldLib.b());
                            enabledKeys.add(oldLib.f());
                        }
                    }
                }
                Iterator<String> it = enabledNames.iterator();
                // An old entry whose f() key is not collected is skipped and the remaining entries
                // are still checked; the loop ends once the iterator
                // is exhausted.
                outer:
                while (true) {
                    boolean changed = false;
                    while (it.hasNext()) {
                        String str = it.next();
                        for (int j = 0; j < oldLibs.size(); j++) {
                            ig lib = oldLibs.get(j);
                            if (!enabledKeys.contains(lib.f())) {
                                continue;
                            }
                            if (lib.b().equals(str)) {
                                // Enabling every old entry whose b() equals a collected name; the
                                // old config is written back through ih.a only if a flag changed.
                                lib.b = true;
                                changed = true;
                            }
                        }
                    }
                    if (changed) {
                        ih.a(context, oldConfig);
                    }
                    break;
                }
            }
        }
        // Always runs, after any flag reconciliation, with the same three configs.
        new ie(context, fileCleaner, sdk, newConfig, oldConfig, cacheConfig, this.a).a();
    }

    public final void a(final Context appContext, final gi sdk,
                                  final String name, boolean turnOn,
                                  final boolean updateFlag, String key, String version, boolean keep) {
        // Refreshes c now; the queued task reads c again when it runs, so a later reassignment is
        // what it sees.
        this.c = ih.a(appContext);
        final ii freshConfig = new ii(name, key, version, updateFlag, keep);
        final ii cachedConfig = ih.b(appContext);
        // All work is deferred to field b; only the ii construction and ih.b read happen on the
        // caller's thread.
        this.b.a(new Runnable() {
            private il owner;
            private Context context;
            private ii newConfig;
            private ii oldConfig;
            private gi sdkInfo;
            private boolean enabled;
            private boolean updateEnabled;
            {
                owner = il.this;
                this.enabled = turnOn;
                this.context = appContext;
                this.sdkInfo = sdk;
                this.updateEnabled = updateFlag;
                this.newConfig = freshConfig;
                this.oldConfig = cachedConfig;
            }

            @Override
            public final void run() {
                // With turnOn false every entry named like the SDK goes through ih.a(context,
                // entry) and nothing else happens.
                if (!this.enabled) {
                    il.this.a(this.context, this.sdkInfo.a());
                    return;
                }
                // Sets the matched entries' flag to updateFlag, not turnOn; reconciliation follows
                // only when updateFlag is true and the new config passes ii.a.
                il.this.a(this.context, this.sdkInfo.a(), this.updateEnabled);
                if (!this.updateEnabled) {
                    return;
                }
                if (ii.a(this.newConfig)) {
                    il.this.a(this.context, this.sdkInfo, this.newConfig, this.owner.c, this.oldConfig);
                } else {
                    return;
                }
            }
        });
    }

    public final void a(Context context, String str) {
        // Matches by a() against the SDK name and hands each match to ih.a(context, entry); no
        // match means no call.
        List matches = a(ih.a(context), str);
        for (int i = 0; i < matches.size(); i++) {
            ih.a(context, (ig) matches.get(i));
        }
    }

    /**
     * Writes back only if at least one flag actually changed; any Throwable is swallowed, so a
     * failure leaves no trace to the caller.
     */
    public final void a(Context context, String str, boolean enabled) {
        try {
            ii current = ih.a(context);
            List matches = a(current, str);
            boolean changed = false;
            for (int i = 0; i < matches.size(); i++) {
                ig libInfo = (ig) matches.get(i);
                if (libInfo.b != enabled) {
                    libInfo.b = enabled;
                    changed = true;
                }
            }
            if (changed) {
                ih.a(context, current);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Returns entries whose a() equals the name, in list order; a null config, null list or empty
     * name gives an empty list.
     */
    private static List<ig> a(ii cacheConfig, String str) {
        List<ig> matches = new ArrayList<ig>();
        if (cacheConfig == null || cacheConfig.d() == null || TextUtils.isEmpty(str)) {
            return matches;
        }
        List<ig> libs = cacheConfig.d();
        matches = new ArrayList<ig>();
        for (int i = 0; i < libs.size(); i++) {
            ig libInfo = libs.get(i);
            if (str.equals(libInfo.a())) {
                matches.add(libInfo);
            }
        }
        return matches;
    }

    public final boolean a(Context context, gi sdk, String libraryName, boolean customOnly) {
        // A null SDK fails immediately without trying even the system loader.
        if (sdk == null) {
            return false;
        }
        try {
            return b(context, sdk, libraryName, customOnly);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * True only for an existing path that is not a directory.
     */
    private static boolean b(String abi) {
        File file = new File(abi);
        return file.exists() && !file.isDirectory();
    }
}
