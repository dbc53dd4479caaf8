#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs' classes onto the class paths,
# makes R.java and the resource package with Debian's aapt, and the stand-in backend's https certificate.
# Arguments: the target folder, the framework-res.apk aapt links against.
set -euo pipefail
target=$1 framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/certs"

unpack() { # $1 folder of AARs, $2 class folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && (cd "$2" && jar xf "$jar" && rm -rf META-INF)
    done
  done
  return 0
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"

res=(-S "$base/src/main/res")
for dir in "$target"/aar/*/res; do
  [ -n "$(ls -A "$dir" 2>/dev/null)" ] && res+=(-S "$dir")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
  --extra-packages android.support.compat:android.support.mediacompat:android.support.coordinatorlayout:in.srain.cube.views.ptr \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

if [ ! -f "$target/certs/truststore.p12" ]; then
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.service.example \
    -ext SAN=dns:api.service.example -keystore "$target/certs/server.p12" -storetype PKCS12 -storepass changeit
  keytool -exportcert -alias backend -keystore "$target/certs/server.p12" -storepass changeit -file "$target/certs/backend.cer"
  keytool -importcert -noprompt -alias backend -file "$target/certs/backend.cer" -keystore "$target/certs/truststore.p12" \
    -storetype PKCS12 -storepass changeit
fi
