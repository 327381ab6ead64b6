#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpack the AARs that maven-dependency-plugin
# copied to target/aar (classes onto the class paths, res for aapt), link every resource with
# Debian's aapt into target/resources.apk with the libraries' R classes, and build the stand-in
# native retro bridge. Runs from pom.xml in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar-x $T/aar-res $T/native

packages=()
res_args=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dest=$T/aar-x/$name
  case "$name" in
    androidx.test*|androidx.compose.ui.ui-test*) out=$T/test-classes ;;
    *) out=$T/classes ;;
  esac
  if [ ! -e "$dest/.done" ]; then
    rm -rf "$dest"; mkdir -p "$dest"
    unzip -qo "$aar" -d "$dest"
    [ -f "$dest/classes.jar" ] && unzip -qo "$dest/classes.jar" -d "$out" -x 'META-INF/MANIFEST.MF'
    for lib in "$dest"/libs/*.jar; do [ -f "$lib" ] && unzip -qo "$lib" -d "$out" -x 'META-INF/MANIFEST.MF'; done
    if [ -d "$dest/res" ] && [ -n "$(ls -A "$dest/res")" ]; then
      # This aapt predates the AARs: <id name="x"/> becomes an item, and API 31's lStar goes.
      cp -r "$dest/res" "$T/aar-res/$name"
      find "$T/aar-res/$name" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' \
        -e '/<attr name="android:lStar"\s*\/>/d' {} +
    fi
    touch "$dest/.done"
  fi
  if [ -d "$T/aar-res/$name" ]; then
    res_args+=(-S "$T/aar-res/$name")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dest/AndroidManifest.xml" | head -1)")
  fi
done

# Dagger skips a factory that it finds already compiled, and a stale test class can shadow a
# changed helper, so the last build's own classes go first.
rm -rf $T/generated-sources/r $T/generated-sources/kapt $T/kaptStubs $T/classes/com/belbenix $T/classes/com/pribenia \
  $T/test-classes/com/belbenix $T/test-classes/standins
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J $T/generated-sources/r -F $T/resources.apk
# The app's R and coil.base's R are committed; public.xml keeps their values.
rm -f $T/generated-sources/r/com/belbenix/adultplayer/R.java $T/generated-sources/r/coil/base/R.java

mkdir -p $T/test-classes/com/android/tools
echo "android_resource_apk=$(pwd)/$T/resources.apk" > $T/test-classes/com/android/tools/test_config.properties

if [ -f stubs/native/native_retro_bridge.c ]; then
  JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" \
    stubs/native/native_retro_bridge.c -o $T/native/libnative_retro_bridge.so
fi
