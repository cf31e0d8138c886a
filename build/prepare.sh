#!/bin/bash
# Run by Maven in generate-sources: unpacks the support library AARs into the classes,
# makes R with aapt and tells Robolectric where the resources are.
set -e
base=$1
target=$2
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
for a in support-compat support-core-utils support-core-ui support-fragment recyclerview-v7 monitor; do
    d="$target/aar/$a"
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        (cd "$d" && jar xf "../$a.aar")
    fi
    out="$target/classes"
    [ "$a" = monitor ] && out="$target/test-classes"
    (cd "$out" && jar xf "$d/classes.jar")
done
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"

aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.v7.recyclerview:com.tencent.grobot \
    -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" -S "$target/aar/recyclerview-v7/res" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.tencent.qs
PROPS

# The game's native libgrobot stand-in (stubs/libgrobot), found through java.library.path.
java_home=${3:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/libgrobot.so" "$base/stubs/libgrobot/grobot.c"
