#!/usr/bin/env bash
# Android build step run by Maven in generate-sources (see pom.xml).
# Unpacks every AAR dependency (classes onto the class path), compiles the app's and the
# libraries' resources with Debian's aapt into R.java and a resources apk, and writes the
# test_config.properties through which Robolectric finds that apk and the manifest.
# Usage: android-resources.sh <build directory>
set -euo pipefail

base=$(cd "$(dirname "$0")/.." && pwd)
out=$1
framework=/usr/share/android-framework-res/framework-res.apk
aars=$out/aars
gen=$out/generated-sources/r
mkdir -p "$aars" "$gen" "$out/classes" "$out/test-classes/com/android/tools"

# Unpacks one AAR into its own folder, its jars into the given class folder; prints the folder.
unpack() {
    local aar=$1 classes=$2
    local dir=$aars/$(echo "$aar" | md5sum | cut -c1-8)-$(basename "$aar" .aar)
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -s "$jar" ] || continue
            # Support-library code (android.support.*) is moved to its AndroidX names.
            if unzip -p "$jar" | grep -ac 'android/support/' > /dev/null; then
                java -cp "$(cat "$out/asm-path.txt")" "$base/scripts/Jetify.java" "$jar" "$jar"
            fi
            # unzip says 11 when nothing matches -x and 1 for an empty jar.
            local rc=0
            unzip -qqo "$jar" -d "$classes" -x 'META-INF/*' || rc=$?
            [ $rc -le 1 ] || [ $rc -eq 11 ] || exit $rc
        done
        # aapt v1 takes these library resources only in their older spellings.
        if [ -d "$dir/res" ]; then
            rm -rf "$dir"/res/*-v3[0-9]* "$dir"/res/*-v3[0-9]-* 2>/dev/null || true
            find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
                -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]+") format="[^"]+"#\1#g' \
                -e 's#<attr format="[^"]+" (name="android:[^"]+")#<attr \1#g' {} +
            find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
        touch "$dir/.done"
    fi
    echo "$dir"
}

res_args=()
packages=()
add_aar() {
    local dir
    dir=$(unpack "$1" "$2")
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    local pkg
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # A library whose code reads its own R gets one generated for its package.
    if [ -n "$pkg" ] && [ -s "$dir/classes.jar" ] \
        && unzip -p "$dir/classes.jar" 2>/dev/null | grep -ac "${pkg//.//}/R\\$" > /dev/null; then
        packages+=("$pkg")
    fi
}

IFS=':' read -r -a main_aars <<< "$(cat "$out/aars-main.txt")"
for aar in "${main_aars[@]}"; do [ -n "$aar" ] && add_aar "$aar" "$out/classes"; done
IFS=':' read -r -a test_aars <<< "$(cat "$out/aars-test.txt")"
for aar in "${test_aars[@]}"; do
    case ":$(cat "$out/aars-main.txt"):" in *":$aar:"*) continue ;; esac
    [ -n "$aar" ] && unpack "$aar" "$out/test-classes" > /dev/null
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.AC247.user$' | paste -sd: -)
mkdir -p "$base/src/main/assets"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -J "$gen" --extra-packages "$extra" \
    -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.AC247.user
EOF
