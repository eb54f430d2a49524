#!/usr/bin/env bash
# Unpacks the AndroidX/Material AARs that maven-dependency-plugin copied into target/aar, puts their
# classes into target/classes and runs Debian's aapt once over the app's and the AARs' resources:
# R.java for every package the code reads R from, and the resource table Robolectric loads.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
# The R packages of the app's code: those it imports R from, and those it reads R in without an import.
packages="de.talnolor.common:de.tickeos.mobile.android:com.siemens.sdk.flow:de.talnolor.style:de.talnolor.mapcore:de.talnolor.trmconnector"
packages="$packages:$(grep -rlE '(^|[^a-zA-Z0-9_.])R\.[a-z]+\.' src/main/java | xargs grep -LE '^import [a-zA-Z0-9_.]+\.R;' \
  | xargs sed -n 's/^package \([a-zA-Z0-9_.]*\).*/\1/p' | sort -u | grep -vx 'de.talnolor.android' | paste -sd:)"
res=()
for aar in "$t"/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir="$t/aar-x/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -q -o "$jar" -d "$t/classes" -x 'META-INF/*'; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
    # androidx.core 1.9 names the API 31 attribute android:lStar, which the API 29 framework lacks.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E '/<attr name="android:lStar"\/>/d' {} +
    res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ "$pkg" = androidx.cardview ] || packages="$packages:$pkg"
  fi
done
for aar in "$t"/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  dir="$t/aar-x/test-$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$t/test-classes" -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  --extra-packages "$packages" -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=de.talnolor.android
PROPS
