#!/bin/sh
# Unpacks the AARs that Maven resolved (target/aar-*.txt) and makes R with Debian's aapt.
# Compile-scope classes go to target/classes, test-only ones to target/test-classes
# (unzip says 11 for a classes.jar that holds nothing but META-INF).
set -e
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
i=0
res=""
pkgs=""
for a in $(tr ':' ' ' < $T/aar-test.txt); do
    i=$((i + 1))
    d=$T/aar/$i-$(basename "$a" .aar)
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
    if grep -q "$a" $T/aar-compile.txt; then
        out=$T/classes
        if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
            res="$res -S $d/res"
            p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
            pkgs="$pkgs${pkgs:+:}$p"
        fi
    else
        out=$T/test-classes
    fi
    [ ! -f "$d/classes.jar" ] || [ -f "$d/.done" ] || { unzip -qo "$d/classes.jar" -x 'META-INF/*' -d $out || [ $? = 11 ]; touch "$d/.done"; }
done
# aapt rewrites every R.java: skip it while the resources are unchanged
if [ -f $T/resources.ap_ ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml -newer $T/resources.ap_)" ]; then
    exit 0
fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    --extra-packages "$pkgs" -J $T/generated-sources/r -F $T/resources.ap_
