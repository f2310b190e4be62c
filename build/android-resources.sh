#!/usr/bin/env bash
# The Android part of the Maven build, run in generate-sources (pom.xml):
# unpacks the AARs that maven-dependency-plugin copied into target/aars, puts their classes
# in target/aar-classes (main) and target/aar-test-classes (test), links the app's resources
# with the AARs' resources through Debian's aapt into R.java and target/resources.ap_, and
# writes the test_config.properties that points Robolectric at them.
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/aar" "$target/aar-classes" "$target/aar-test-classes" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/aar-classes" "$target/aar-test-classes" "$target/generated-sources/r"

res_args=()
packages=()
for kind in main test; do
    classes="$target/aar-classes"
    [ "$kind" = test ] && classes="$target/aar-test-classes"
    for aar in "$target/aars/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
        if [ "$kind" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # aapt v1 rejects <id name="x"/> in values: give it <item type="id" name="x"/>.
            find "$dir/res" -name '*.xml' -path '*values*' \
                -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$extra"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.valsator.freevpn
EOF
