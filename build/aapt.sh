#!/bin/bash
# Unzips each AAR that copy-dependencies put in target/aar, with its classes.jar into
# target/classes, then has Debian's aapt make R for the app, the library and every AAR, and the
# resource apk that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
res=()
pkgs=com.landeto.library
for aar in target/aar/*.aar; do
    d=${aar%.aar}
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d target/classes; fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/app.ap_ --extra-packages "$pkgs"
