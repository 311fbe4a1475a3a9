#!/usr/bin/env bash
# generate-sources step (pom.xml): unpacks the AARs that copy-dependencies put in target/aar, puts
# their classes into target/classes, and has Debian's aapt make R for the app and every library
# package. Arguments: the app package, the compile class path.
set -euo pipefail
cd "$(dirname "$0")/.."
app_package=$1
class_path=$2
T=target
rm -rf $T/aar-x $T/generated-sources/r && mkdir -p $T/aar-x $T/short-manifest $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d $T/aar-x/$name
    # SmartRefreshLayout still links android.support classes: jetify AARs that use them without defining them.
    if ! unzip -l $T/aar-x/$name/classes.jar | grep -c 'android/support/' > /dev/null \
        && unzip -p $T/aar-x/$name/classes.jar | grep -ac 'android/support/' > /dev/null; then
        java -cp "$class_path" build/Jetify.java "$aar" $T/aar-x/$name.jetified.aar
        rm -rf $T/aar-x/$name && unzip -q -o $T/aar-x/$name.jetified.aar -d $T/aar-x/$name
    fi
    unzip -q -o $T/aar-x/$name/classes.jar -d $T/classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
    for jar in $T/aar-x/$name/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
    done
done

# aapt 1 does not know <id name="x"/>.
grep -rl '<id name=' $T/aar-x/*/res 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]+)" ?/>#<item type="id" name="\1"/>#g'

# aapt 1 takes package names of up to 127 characters: it gets a copy of the manifest with a short one.
sed -e "s#package=\"$app_package\"#package=\"topup.app\"#" -e "s#android:name=\"\.#android:name=\"$app_package.#g" \
    src/main/AndroidManifest.xml > $T/short-manifest/AndroidManifest.xml
res_dirs=() packages=()
for dir in $T/aar-x/*/; do
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M $T/short-manifest/AndroidManifest.xml \
    --rename-manifest-package "$app_package" --custom-package "$app_package" \
    -S src/main/res "${res_dirs[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_

# Robolectric finds the app's manifest and resources through this file on the test class path.
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$app_package
PROPS
