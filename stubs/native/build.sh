#!/usr/bin/env bash
# Builds the native stand-ins: each stubs/native/<name>.c becomes lib<name>.so in the folder given,
# which surefire's argLine puts on java.library.path.
set -e
out=${1:?output folder}
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"
java_home=${JAVA_HOME:-}
if [ ! -e "$java_home/include/jni.h" ]; then
  java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
for c in "$here"/*.c; do
  [ -e "$c" ] || continue
  name=$(basename "$c" .c)
  so="$out/lib$name.so"
  if [ ! -e "$so" ] || [ "$c" -nt "$so" ]; then
    gcc -shared -fPIC -O1 -I"$java_home/include" -I"$java_home/include/linux" -o "$so" "$c"
  fi
done
