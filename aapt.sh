#!/bin/bash
# Unpacks the AAR libraries into target/aar (their classes go to target/classes), then links res/
# with their resources: R classes for every package, and the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")/target"
args=() pkgs=()
for f in aar/*.aar; do
  d=${f%.aar}
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "../${f##*/}")
  [ -f "$d/classes.jar" ] && (mkdir -p classes && cd classes && jar xf "../$d/classes.jar")
  [ -d "$d/res" ] && args+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
