#!/usr/bin/env bash
# The Android steps that Maven has no plugin for, run at generate-sources:
# the program's sources less the files kept out of the build, the AARs' classes (into the class
# output) and res, R and the resources apk from Debian's aapt, Robolectric's test config, and the
# Kotlin Android Extensions plugin mapped from the embeddable compiler to the plain one.
# Usage: android-build.sh TARGET_DIR APP_PACKAGE R_PACKAGES "EXCLUDED FILES"
set -euo pipefail
target=$1 app=$2 packages=$3 excluded=$4
base=$(cd "$target/.." && pwd)

src=$target/src-main
rm -rf "$src" && mkdir -p "$src"
cp -r "$base/src/main/java/." "$src/"
for f in $excluded; do rm -f "$src"/$f; done  # patterns

res=()
unpack() {  # AAR_DIR CLASS_DIR WITH_RES
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d=$target/aar/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$2"
    done
    # the support library stays classes only (ARouter's calls); its res stay out of aapt
    if [ "$3" = yes ] && [ -d "$d/res" ] && [[ $(basename "$aar") != com.android.support.* ]]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#<id ([^>]*[^/])?/>#<item type="id" \1/>#g' {} +
      res+=(-S "$d/res")
      packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    fi
  done
}
mkdir -p "$target/classes" "$target/test-classes"
unpack "$target/aars/main" "$target/classes" yes
unpack "$target/aars/test" "$target/test-classes" no

rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app
PROPS

tools=$target/tools
java -cp "$tools/asm.jar:$tools/asm-commons.jar" "$base/tools/RemapPlugin.java" \
  "$tools/kotlin-android-extensions.jar" "$tools/kotlin-android-extensions-remapped.jar"
