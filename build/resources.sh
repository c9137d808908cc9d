#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the support AARs copied to target/aar, puts their classes on the
# class path (target/classes), and lets aapt make com.liveeye.R and the libraries' R classes from
# src/main/res and the AARs' res. Writes Robolectric's test_config.properties, and builds the stand-in
# native library of stubs/native.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$t"/aar/*.aar; do
  d="${aar%.aar}"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$t/classes" -x "META-INF/*" || [ $? -eq 11 ]; fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}:com.hdl.vol:com.raltara.view.gwellviewlibrary")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  -F "$t/resources.ap_" --custom-package com.liveeye --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.liveeye
PROPS
# The stand-in native libraries that the sound-wave and panorama screens load (see stubs/native).
mkdir -p "$t/native"
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for lib in elianjni GWPano; do
  gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$t/native/lib$lib.so" "$base/stubs/native/$lib.c"
done
