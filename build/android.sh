#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that Maven copied to target/aar, puts their
# classes into target/classes (so they are on every class path), links the app's and the
# libraries' resources with Debian's aapt into R classes and target/resources.ap_, and writes the
# test_config.properties through which Robolectric reads them.
set -euo pipefail
T=target
A=$T/aar
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools src/main/assets
res=()
pkgs=(com.pelvinia.loadmore com.pelvinia.photoviewer com.pelvinia.serverswitcher)
# MaterialEditText, UltraViewPager and JZVideo are built on the old support library: the jetifier
# rewrites them to AndroidX.
for lib in com.rengwuxian.materialedittext.library com.alibaba.android.ultraviewpager cn.jzvd.jiaozivideoplayer; do
    java -cp "$T/jetifier/*" build/Jetify.java $A/$lib.aar $T/jetified.aar
    mv $T/jetified.aar $A/$lib.aar
done
for aar in $A/*.aar; do
    d=${aar%.aar}
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qqo "$j" -d $T/classes -x 'META-INF/*' > /dev/null; fi
    done
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
# aapt v1 takes constraintlayout's <attr format=".." name="android:.."/> for duplicates, and knows
# ids only as <item type="id">.
for v in $A/*/res/values/values.xml; do
    sed -i -E -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
        -e 's/<id name="([^"]*)"\/>/<item type="id" name="\1"\/>/g' "$v"
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.pelvinia.sportpartner
PROPS
