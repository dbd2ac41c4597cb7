#!/bin/bash
# Makes the R classes (for the app's package and, through --extra-packages, for every other R
# package the code imports and every library's package) and the resource table that Robolectric
# loads, with Debian's aapt from src/main/res and the unpacked AARs' res folders.
# Usage: aapt.sh <app target dir> <unpacked aars dir>
set -e
target=$1
aars=$2
root=$(cd "$(dirname "$0")/.." && pwd)
args=(-S "$root/src/main/res")
pkgs="com.topspeed.febbox:com.android.read:com.bradetro.videoplayer"
for d in "$aars"/*/; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        args+=(-S "$d/res")
    fi
    if [ -f "$d/AndroidManifest.xml" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        [ -n "$p" ] && pkgs="$pkgs:$p"
    fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" "${args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$pkgs" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
