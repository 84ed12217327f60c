#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of each AAR on the class path
# (main AARs into target/classes, test-only AARs into target/test-classes) and runs Debian's aapt
# once to make R for com.app.dcr and for every AAR package, plus the resource package that
# Robolectric reads (target/resources.ap_).
set -euo pipefail
target=$1
rdir=$2
base=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

res_args=()
packages=()
unpack() { # $1 = folder of AARs, $2 = where their classes go
    local aar name out pkg
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        out="$target/aars/unpacked/$name"
        rm -rf "$out" && mkdir -p "$out"
        unzip -qq -o "$aar" -d "$out"
        [ -f "$out/classes.jar" ] && unzip -qq -o "$out/classes.jar" -d "$2" -x 'META-INF/*'
        if [ "$2" = "$target/classes" ] && [ -d "$out/res" ]; then
            res_args+=(-S "$out/res")
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
            [ -s "$out/R.txt" ] && [ -n "$pkg" ] && packages+=("$pkg")
        fi
    done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

rm -rf "$rdir" && mkdir -p "$rdir"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-crunch \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
    --extra-packages "$extra" -J "$rdir" -F "$target/resources.ap_"
