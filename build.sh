#!/usr/bin/env bash
# Build steps that Maven has no plugin for, called by pom.xml:
#   main: resources (aapt -> R.java + resources.apk), the JNI stand-in of the game's native library, the AARs' classes
#   test: the test AARs' classes and Robolectric's test_config.properties
set -euo pipefail
cd "$(dirname "$0")"
step=$1 out=$2 jdk=$3

unpack_aars() { # $1 folder of .aar files, $2 class folder
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -f "$aar" ] || continue
        unzip -p "$aar" classes.jar > "$out/aar-classes.jar"
        unzip -q -o "$out/aar-classes.jar" -d "$2"
    done
}

if [ "$step" = main ]; then
    mkdir -p "$out/generated-sources/r" "$out/jni"
    rm -f "$out/resources.apk"
    aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
        -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" -F "$out/resources.apk" \
        --extra-packages com.dravitia.sdk:com.evdeza.activity
    [ -f "$out/resources.apk" ] || { echo "aapt wrote no resources.apk" >&2; exit 1; }
    # the library name is the manifest's android.app.lib_name
    lib=$(grep -A1 'android.app.lib_name' src/main/AndroidManifest.xml | sed -n 's/.*android:value="\([^"]*\)".*/\1/p')
    gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" stubs/jni/cocos_jni.c -o "$out/jni/lib$lib.so"
    unpack_aars "$out/aars/main" "$out/classes"
else
    mkdir -p "$out/test-classes/com/android/tools" "$out/tmp"
    unpack_aars "$out/aars/test" "$out/test-classes"
    cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.apk
android_custom_package=org.cocos2dx.javascript
PROPS
fi
