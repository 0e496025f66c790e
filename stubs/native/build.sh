#!/usr/bin/env bash
# Builds the JNI stand-ins in this folder into OUT (put on java.library.path by the tests):
# libspeex.so and libmp3lame.so hand on to Debian's libspeex / libmp3lame (installed here when
# missing); libmyplayer.so and four empty FFmpeg names stand in for the PVS player (LibPVS).
# Usage: build.sh OUT JAVA_HOME
set -euo pipefail
src=$(cd "$(dirname "$0")" && pwd); out=$1; jh=$2
if [ ! -f /usr/include/speex/speex.h ] || [ ! -f /usr/include/lame/lame.h ]; then
  SUDO=; [ "$(id -u)" -ne 0 ] && SUDO=sudo
  echo "installing libspeex-dev libmp3lame-dev with apt-get" >&2
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq libspeex-dev libmp3lame-dev >/dev/null
fi
mkdir -p "$out"
cc=(gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux")
"${cc[@]}" -o "$out/libspeex.so" "$src/speex_jni.c" -lspeex
"${cc[@]}" -o "$out/libmp3lame.so" "$src/lame_jni.c" -lmp3lame
"${cc[@]}" -o "$out/libmyplayer.so" "$src/myplayer.c" -lpthread
for n in avutil-52 avcodec-55 avformat-55 swscale-2; do
  echo "void pvs_stand_in_$(echo $n | tr -d -)(void) {}" | "${cc[@]}" -x c -o "$out/lib$n.so" -
done
echo "[native] JNI stand-ins -> $out"
