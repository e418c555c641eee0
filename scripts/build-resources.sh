#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes, assets, resources) and runs aapt to make R and resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/assets" "$T/generated-sources/r"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
res_args=(); pkgs=()
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  mkdir -p "$d" && (cd "$d" && jar xf "../../../$aar")
  [ -f "$d/classes.jar" ] && (cd "$T/classes" && jar xf "../../$d/classes.jar")
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$T/classes/META-INF"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" -A "$T/assets" --no-version-vectors
for aar in "$T"/test-aar/*.aar; do
  [ -f "$aar" ] || continue
  d="$T/aar-x/test-$(basename "$aar" .aar)"
  mkdir -p "$d" && (cd "$d" && jar xf "../../../$aar")
  [ -f "$d/classes.jar" ] && (cd "$T/test-classes" && jar xf "../../$d/classes.jar")
done
rm -rf "$T/test-classes/META-INF"
