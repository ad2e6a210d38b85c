#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that maven-dependency-plugin
# copied to target/aars (classes onto the class path, res/ for aapt), runs aapt to make R and the
# resource package Robolectric loads, writes Robolectric's test_config.properties, and makes the
# server replacement's TLS key and the trust store that points the app at it.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="${1:-$base/target}"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=()
packages=com.sunmi.widget
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$target/classes"; fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages:$pkg"
  fi
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$packages" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.milania.hdblite
PROPS

# The HTTPS hosts of the server replacement: a self-signed key, and a trust store holding its certificate.
if [ ! -f "$target/server-keystore.jks" ]; then
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=www.service.example" -ext "SAN=dns:www.service.example,dns:www.waiter-server.example,dns:localhost,ip:127.0.0.1" \
    -keystore "$target/server-keystore.jks" -storepass changeit -keypass changeit -noprompt >/dev/null 2>&1
  keytool -exportcert -alias server -keystore "$target/server-keystore.jks" -storepass changeit \
    -file "$target/server.cer" >/dev/null 2>&1
  keytool -importcert -alias server -file "$target/server.cer" -keystore "$target/server-truststore.jks" \
    -storepass changeit -noprompt >/dev/null 2>&1
fi
