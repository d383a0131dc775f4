#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (pom.xml): unpacks the AARs that copy-dependencies put in
# target/aar, merges their res/ folders with the app's (build/MergeRes.java), compiles them with
# Debian's aapt into target/resources.ap_ and R sources, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar-res $t/merged-res $t/generated-sources/r $t/test-aar-classes
mkdir -p $t/classes $t/aar-res $t/generated-sources/r $t/test-aar-classes

# The old support libraries go last, so that AndroidX's resources of the same name win.
aars=$(ls $t/aar/*.aar | grep -v '/com\.android\.support\.'; ls $t/aar/com.android.support.*.aar)
res_dirs=(src/main/res)
packages=()
for aar in $aars; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" classes.jar -d "$t/aar-res/$name" 2>/dev/null || true
    [ -f "$t/aar-res/$name/classes.jar" ] && unzip -qo "$t/aar-res/$name/classes.jar" -d $t/classes
    unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "$t/aar-res/$name" 2>/dev/null || true
    [ -d "$t/aar-res/$name/res" ] && res_dirs+=("$t/aar-res/$name/res")
    packages+=("$(grep -o 'package="[^"]*"' "$t/aar-res/$name/AndroidManifest.xml" | cut -d'"' -f2)")
done
for aar in $t/test-aar/*.aar; do
    unzip -p "$aar" classes.jar > $t/test-aar-classes.jar
    unzip -qo $t/test-aar-classes.jar -d $t/test-aar-classes
    rm $t/test-aar-classes.jar
done

java build/MergeRes.java $t/merged-res "${res_dirs[@]}"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $framework \
    -S $t/merged-res -A src/main/assets -0 ogg \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $t/generated-sources/r -F $t/resources.ap_

mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<CONFIG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.galdelin.apps.learn.japanesepro
CONFIG
