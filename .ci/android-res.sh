#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes on the class path
# (target/classes), and makes R and the resource table with Debian's aapt v1. Called by pom.xml.
set -euo pipefail
target=$1
base=$(dirname "$target")
classes="$target/classes"
mkdir -p "$classes" "$target/generated-sources/aapt" "$target/test-classes/com/android/tools"
res_args=(-S "$base/src/main/res" -S "$base/stubs/res")
packages=()
for dir in "$target"/aar/*/; do
  aar=$(ls "$dir"*.aar)
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  for jar in "$dir"libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"; done
  if [ -d "$dir/res" ]; then
    # aapt v1 rejects <id name="x"/> in newer AARs' values
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    res_args+=(-S "${dir%/}/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/aapt" -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" -A "$base/src/main/assets" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.log.yun
PROPS
