#!/usr/bin/env bash
# Unpacks every AAR of the build (target/aars), puts their classes into target/classes, links the app's res/ with
# theirs in one aapt run (R for the app and for each library package, and the resource APK Robolectric reads),
# compiles the R classes and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base="$PWD"
target="$base/target"
unpacked="$target/aar-unpacked"
classes="$target/classes"
gen="$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$unpacked" "$classes" "$target/test-classes/com/android/tools"

res_dirs=()
packages=(libs.mjn.prettydialog com.example.prem.firstpitch)
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$unpacked/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ]; then
      # forms aapt v1 rejects
      find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
        's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g; s#<id name="([^"]+)"\s*>\s*</id>#<item type="id" name="$1"/>#g; s#(<attr\b[^>]*>)#my $t=$1; $t=~s/\s+format="[^"]*"// if $t=~/name="android:/; $t#ge' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
    pkg=$(perl -ne 'print "$1\n" and exit if /package="([^"]+)"/' "$dir/AndroidManifest.xml")
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
rm -f "$classes/META-INF/MANIFEST.MF" "$classes/module-info.class"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.ralrovik.hr$' | paste -sd:)
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -S "$base/stubs/res" "${res_dirs[@]}" \
  -I "$framework" --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
find "$gen" -name '*.java' > "$target/r-sources.txt"
javac -nowarn -encoding UTF-8 --release 8 -d "$classes" @"$target/r-sources.txt"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ralrovik.hr
EOF
