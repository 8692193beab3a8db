#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources): unpacks the support library AARs
# that copy-dependencies put in target/aars, puts their classes in target/classes, runs aapt over
# the app's and the AARs' resources (R.java for every package, and the resource package
# Robolectric reads), and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$1"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=()
pkgs=com.lorratec.ad:com.lorratec.lock:com.lorratec.common:com.google.android.gms.swipe
for aar in $T/aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    case ${dir##*/} in
        # test-only AARs: monitor's classes.jar goes on the test classpath as it is (pom.xml)
        monitor|espresso-idling-resource) continue ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d $T/classes
    fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    fi
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
# -0 '' stores every file uncompressed, so that AssetManager.openFd works on the assets
aapt package -f -m --auto-add-overlay -0 '' -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" "${assets[@]}" -I $FRAMEWORK -F $T/app.apk --extra-packages "$pkgs"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.apk
android_custom_package=com.nordelor.filetransfer
PROPS
