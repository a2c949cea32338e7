#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpacks the AAR dependencies onto the class paths,
# makes R and the resources apk with Debian's aapt, writes BuildConfig and Robolectric's config.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # aar folder, classes folder
  local aar dir
  for aar in "$1"/*.aar; do
    if [ ! -e "$aar" ]; then continue; fi
    dir="${aar%.aar}"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
    fi
    mkdir -p "$2"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then
        unzip -q -o "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
      fi
    done
  done
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

# Resources: the app's first, then each AAR's; assets merged into one folder
res_args=(-S "$base/src/main/res")
packages=()
rm -rf "$target/assets"
mkdir -p "$target/assets" "$target/generated-sources/aapt"
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." "$target/assets/"; fi
for dir in "$target"/aar/main/*/; do
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$target/assets/"; fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [[ " ${packages[*]} " != *" $pkg "* ]]; then packages+=("$pkg"); fi
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" -A "$target/assets" -I "$framework" -J "$target/generated-sources/aapt" \
  -F "$target/resources.ap_" --custom-package ru.dorveto.livewallpapers --extra-packages "$extra"

cat > "$target/generated-sources/aapt/ru/dorveto/livewallpapers/BuildConfig.java" <<EOF
package ru.dorveto.livewallpapers;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "ru.dorveto.livewallpapers";
    public static final String DARKSKY_API_KEY = "${DARKSKY_API_KEY:-}";
}
EOF

config="$target/generated-test-resources/aapt/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
android_custom_package=ru.dorveto.livewallpapers
EOF
