#!/usr/bin/env bash
# Run by the build (pom.xml, generate-sources): unpacks each AAR that Maven copied to target/aar,
# puts its classes into target/classes, and has aapt compile src/main/res together with the AARs'
# resources into the R classes (the app's and each library's) and target/resources.ap_, which
# Robolectric loads. $1 is the framework-res.apk to compile against.
set -e
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r
S="-S src/main/res"
P=""
for a in $T/aar/*.aar; do
    d=$T/aar-x/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d $T/classes; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
        # aapt v1 rejects <id name="x"/> in values files.
        find "$d/res" -path '*values*' -name '*.xml' \
            -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        S="$S -S $d/res"
        P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -I "$1" $S \
    --extra-packages "${P#:}" -m -J $T/generated-sources/r -F $T/resources.ap_
