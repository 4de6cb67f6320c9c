#!/usr/bin/env bash
# Builds the resource apk that Robolectric reads (manifest, the SDK's res and the example's assets)
# and the R classes of the SDK and of each unpacked AAR, with Debian's aapt.
# Args: manifest, res dir, assets dir, dir of unpacked AARs, build dir, R output dir.
set -euo pipefail
manifest=$1 res=$2 assets=$3 aars=$4 build=$5 rdir=$6
work=$build/aar-res
rm -rf "$work" "$rdir"; mkdir -p "$work" "$rdir" "$build/robolectric"
args=() pkgs=()
for d in "$aars"/*/; do
  n=$(basename "$d")
  [ -d "$d/res" ] || continue
  cp -r "$d/res" "$work/$n"
  # Debian's aapt (v1) reads neither <id name="x"/> nor the API 31 attr android:lStar.
  find "$work/$n" -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr name="android:lStar"\/>/d' {} +
  args+=(-S "$work/$n")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$res" "${args[@]}" ${extra:+--extra-packages "$extra"} \
  $( [ -d "$assets" ] && echo "-A $assets" ) \
  -J "$rdir" -F "$build/robolectric/resources.ap_"
