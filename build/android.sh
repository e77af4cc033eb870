#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the support/library aars that Maven copied
# to target/aars, puts their classes into target/classes, builds R and the resource package with
# Debian's aapt, compiles the scan-engine stand-in (stubs/engine) and writes Robolectric's config.
set -e
BASE="$(cd "$(dirname "$0")/.." && pwd)"
T="$BASE/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/native" "$T/test-classes/com/android/tools"

RES_ARGS=()
PACKAGES=com.alvinix.cisme.comodolib
for aar in "$T"/aars/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$T/classes" || [ $? -eq 11 ]; fi
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
  fi
done

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" --extra-packages "$PACKAGES" -F "$T/resources.ap_"

JAVA_HOME="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
gcc -shared -fPIC -O2 -o "$T/native/libcore.so" "$BASE"/stubs/engine/*.c \
  -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.mobifone.antivirus
PROPS
