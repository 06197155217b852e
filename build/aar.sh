#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/, puts their classes on the class path, and makes
# every R class and the resource table (target/app.ap_) with one aapt run.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
res=(-S src/main/res)
pkgs=()
for dir in aars test-aars; do
  out=$t/classes; [ "$dir" = test-aars ] && out=$t/test-classes
  mkdir -p "$out"
  for aar in "$t/$dir"/*.aar; do
    [ -e "$aar" ] || continue
    x="${aar%.aar}"
    rm -rf "$x" && unzip -qo "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$out" -x 'META-INF/*'
    [ "$dir" = aars ] || continue
    [ -d "$x/res" ] && res+=(-S "$x/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  done
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J $t/generated-sources/r -F $t/app.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
conf=$t/test-classes/com/android/tools
mkdir -p $conf
cat > $conf/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=com.wellalia.darshan
EOF
