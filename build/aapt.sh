#!/usr/bin/env bash
# Generates R.java and the resource APK with Debian's aapt from the app's res/ and the unpacked
# support-library AARs, and tells Robolectric where they are (test_config.properties).
set -eu
root=$1 target=$2
aars=$root/android-libs/target/aar
args=() pkgs=()
for aar in "$aars"/*; do
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && args+=(-S "$aar/res")
  if [ -s "$aar/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
assets=()
for dir in "$root"/src/{main,test}/assets; do [ -d "$dir" ] && assets+=(-A "$dir"); done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --custom-package com.daldedor.storyteller --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.daldedor.storyteller
PROPS
# androidx.test's classes, which Robolectric needs at run time, beside the test classes
cp -r "$root/android-libs/target/test-aar-classes/." "$target/test-classes/"
