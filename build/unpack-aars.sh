#!/usr/bin/env bash
# Unpacks the AARs and jars that copy-dependencies put in $1/libs: each AAR whole under
# $1/aar/<name> (res/, R.txt for aapt), the support classes into $1/classes (this module's jar),
# androidx.test's into $1/test-aar-classes (surefire's extra class path).
set -eu
target=$1
rm -rf "$target/aar" "$target/test-aar-classes"
mkdir -p "$target/aar" "$target/classes" "$target/test-aar-classes"
for lib in "$target"/libs/*; do
  name=$(basename "$lib"); name=${name%.*}
  case "$name" in *.monitor-*|*.espresso-idling-resource-*) dest=$target/test-aar-classes ;; *) dest=$target/classes ;; esac
  if [[ $lib == *.aar ]]; then
    mkdir -p "$target/aar/$name"
    (cd "$target/aar/$name" && jar xf "$lib")
    for jar in "$target/aar/$name"/classes.jar "$target/aar/$name"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$dest" && jar xf "$jar")
    done
  else
    (cd "$dest" && jar xf "$lib")
  fi
done
rm -rf "$target/classes/META-INF" "$target/test-aar-classes/META-INF"
