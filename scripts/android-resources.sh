#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after dependency:copy-dependencies
# has put every AAR into target/aar (main scopes) and target/test-aar (all scopes).
#  1. unzips each AAR into target/aars/<name>/ (res/, classes.jar, AndroidManifest.xml, R.txt)
#  2. extracts each main AAR's classes.jar (+ libs/*.jar) into target/classes, and each
#     test-only AAR's (androidx.test:monitor, which Robolectric needs) into target/test-classes
#  3. runs aapt (v1, Debian) on src/main/res + every AAR's res/ to write R.java for the app
#     package, the AARs' own packages and EXTRA_PACKAGES into target/generated-sources/aapt,
#     and the binary resource apk target/resources.ap_ that Robolectric loads.
set -euo pipefail

BASEDIR=${BASEDIR:-$(cd "$(dirname "$0")/.." && pwd)}
TARGET=${TARGET:-$BASEDIR/target}
ANDROID_PACKAGE=${ANDROID_PACKAGE:?manifest package}
EXTRA_PACKAGES=${EXTRA_PACKAGES:-}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets

bash "$BASEDIR/scripts/install-android-tools.sh"

unpack() { # $1 aar file, $2 dir
  if [ ! -d "$2" ] || [ "$1" -nt "$2" ]; then
    rm -rf "$2"; mkdir -p "$2"; unzip -qo "$1" -d "$2"; touch "$2"
  fi
}
# library classes that a stand-in in stubs/ replaces (they bind a native library that can't load in the JVM)
REPLACED=('com/shockwave/pdfium/PdfiumCore.class')
extract_classes() { # $1 unpacked aar dir, $2 class output dir
  local stamp=$2/.aar-stamps/$(basename "$1")
  if [ ! -e "$stamp" ] || [ "$1" -nt "$stamp" ]; then
    mkdir -p "$2/.aar-stamps"
    for jar in "$1"/classes.jar "$1"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -Z1 "$jar" >/dev/null 2>&1 || continue      # an empty jar (bugly's classes.jar; its classes are in libs/)
      # exit code 11 and its "caution" line: the jar has no META-INF or no replaced class
      unzip -qo "$jar" -d "$2" -x 'META-INF/*' "${REPLACED[@]}" 2> >(grep -v 'excluded filename not matched' >&2) || [ $? -eq 11 ]
    done
    touch "$stamp"
  fi
}

mkdir -p "$TARGET/aars" "$TARGET/classes" "$TARGET/test-classes"
main_aars=()
for aar in "$TARGET"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir=$TARGET/aars/$name
  unpack "$aar" "$dir"; extract_classes "$dir" "$TARGET/classes"; main_aars+=("$dir")
done
for aar in "$TARGET"/test-aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  [ -e "$TARGET/aar/$name.aar" ] && continue          # already on the main class path
  dir=$TARGET/aars/$name
  unpack "$aar" "$dir"; extract_classes "$dir" "$TARGET/test-classes"
done

# -S order = precedence: the app's res first, then libraries that depend on others before those
# they depend on (approximated: bigger R.txt = more dependencies = earlier).
res_args=(-S "$RES")
packages=()
while read -r _ dir; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done < <(for d in "${main_aars[@]}"; do echo "$( [ -f "$d/R.txt" ] && wc -l < "$d/R.txt" || echo 0) $d"; done | sort -k1,1nr -k2)
for d in "${main_aars[@]}"; do
  # every library whose code has resources (non-empty R.txt) needs its own R class
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' ${EXTRA_PACKAGES//:/ } "${packages[@]}" | grep -v "^$ANDROID_PACKAGE\$" | sort -u | paste -sd: -)

out_r=$TARGET/generated-sources/aapt
apk=$TARGET/resources.ap_
# up to date? (inputs: manifest, res, assets, aars, this script)
if [ -f "$apk" ] && [ -d "$out_r" ] && [ -z "$(find "$MANIFEST" "$RES" "$TARGET/aar" "$0" \
      $( [ -d "$ASSETS" ] && echo "$ASSETS") -newer "$apk" -print -quit)" ] \
   && [ "$(cat "$TARGET/aapt.packages" 2>/dev/null)" = "$ANDROID_PACKAGE:$extra" ]; then
  exit 0
fi
rm -rf "$out_r"; mkdir -p "$out_r"
asset_args=(); [ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")
echo "[aapt] R.java for $ANDROID_PACKAGE and $(echo "$extra" | tr ':' '\n' | wc -l) more packages, $(( ${#res_args[@]} / 2 )) res dirs -> $apk"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$out_r" --extra-packages "$extra" \
  -F "$apk.tmp"
mv "$apk.tmp" "$apk"
echo "$ANDROID_PACKAGE:$extra" > "$TARGET/aapt.packages"
