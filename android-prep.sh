#!/bin/bash
# Run by Maven in generate-sources, after maven-dependency-plugin copied every AAR to target/aar.
# 1. unpack each AAR; put its classes.jar (and libs/*.jar) into target/classes
# 2. package app + AAR resources with aapt into target/resources.ap_ and write R.java
#    for the app package, com.soltevan.robin and every AAR package that has an R.txt
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
PKGS=com.soltevan.robin      # its classes use an unqualified R
RES=()
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r"
for aar in "$T"/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  mkdir -p "$d"
  (cd "$d" && jar xf "$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$T/classes" && jar xf "$j"); fi
  done
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
  fi
done
rm -rf "$T/classes/META-INF"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${RES[@]}" -A src/main/assets \
  -J "$T/generated-sources/r" --extra-packages "$PKGS" \
  -F "$T/resources.ap_"
