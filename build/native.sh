#!/usr/bin/env bash
# Builds the JNI stand-in (stubs/jni/rdt.c) for this machine's CPU into TARGET/native/lib.so, the
# java.library.path of the tests and the start command. Args: TARGET JAVA_HOME
set -euo pipefail
target=${1:-target}
jdk=${2:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
base=$(cd "$(dirname "$0")/.." && pwd)
src=$base/stubs/jni/rdt.c
out=$target/native/lib.so
mkdir -p "$target/native"
if [ ! -f "$out" ] || [ "$src" -nt "$out" ]; then
  gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$out" "$src"
fi
chmod +x "$base/stubs/bin/native-core"
