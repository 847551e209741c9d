#!/usr/bin/env bash
# Unzips the aars' classes (compile ones into target/classes, test ones into target/test-aar-classes) and runs aapt:
# R in package com.rallarex.idcard (app and libraries) and the resource apk that Robolectric reads.
set -euo pipefail
target="$1"; apk="$2"; base="$(cd "$target/.." && pwd)"
x="$target/aar-x"; mkdir -p "$x" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r"
res=(); pkgs=()
unpack() { # aar dir -> classes dir
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    n="$x/$(basename "$a" .aar)"; rm -rf "$n"; mkdir -p "$n"; unzip -qo "$a" -d "$n"
    for j in "$n"/classes.jar "$n"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d "$2" -x "META-INF/*" >/dev/null 2>&1 || [ $? -eq 11 ]; }; done
    if [ "$1" = "$target/aars" ]; then
      [ -d "$n/res" ] && res+=(-S "$n/res")
      [ -s "$n/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$n/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
  return 0
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-aar-classes"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --custom-package com.rallarex.idcard --extra-packages "$extra" -F "$apk"
