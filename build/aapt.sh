#!/usr/bin/env bash
# Unpacks the Android libraries (.aar) that Maven copied to target/aar: their classes go to
# target/classes, on the compile and test class paths; their res/ is compiled with the app's
# res/ by Debian's aapt into R.java for the app package and each library package, and into the
# resource package that Robolectric loads, named in the test config written here.
# Robolectric's own libraries (target/aar/test) go to target/test-classes.
set -euo pipefail
target=${1:-target}
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
assets_args=(); [ -d "$base/src/main/assets" ] && assets_args=(-A "$base/src/main/assets")
res_args=(-S "$base/src/main/res")
packages=()
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for aar in "$target"/aar/*.aar; do
  lib=${aar%.aar}
  if [ ! -d "$lib" ] || [ "$aar" -nt "$lib" ]; then
    rm -rf "$lib" && mkdir -p "$lib" && unzip -q -o "$aar" -d "$lib"
    # Debian's aapt knows <item type="id"> but not the newer <id> tag
    [ -d "$lib/res/values" ] && sed -i 's#<id name=#<item type="id" name=#g' "$lib"/res/values/*.xml
    [ -f "$lib/classes.jar" ] && unzip -q -o "$lib/classes.jar" -d "$target/classes" -x 'META-INF/*'
  fi
  [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ] && res_args+=(-S "$lib/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
for aar in "$target"/aar/test/*.aar; do
  unzip -q -o -p "$aar" classes.jar > "${aar%.aar}.jar"
  unzip -q -o "${aar%.aar}.jar" -d "$target/test-classes"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/app.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/app.ap_
android_custom_package=app.pridevex.vpncore.mountainXv2ray
PROPS
