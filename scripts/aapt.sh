#!/usr/bin/env bash
# Makes R (app, libraries and the OCR camera module) and "$t"/resources.ap_ with Debian's aapt.
set -e
t="${1:-target}"
mkdir -p "$t"/generated-sources/r
res=(-S src/main/res)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
pkgs=com.baidu.ocr.ui
for d in "$t"/aar/*/; do
  # a library's own assets (e.g. the date picker's font) go into the package too
  [ -n "$(ls -A "$d/assets" 2>/dev/null)" ] && assets+=(-A "$d/assets")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  "${assets[@]}" --extra-packages "$pkgs" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t"/generated-sources/r -F "$t"/resources.ap_
