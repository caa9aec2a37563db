#!/bin/bash
# Build step (run by Maven in 'initialize'): unzips the AARs that Maven copied to target/aar,
# unpacks their classes into target/classes (test-only ones into target/test-classes),
# makes R classes and the resource apk with Debian's aapt, copies the Kotlin files that are
# not held out, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar-classes $T/aar-x $T/aar-res $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

pkgs=()
resdirs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  x=$T/aar-x/$name
  if [ ! -f "$x/.done" ]; then
    rm -rf "$x"; mkdir -p "$x"; unzip -qo "$aar" -d "$x"
    case "$name" in monitor-*|espresso-*) dest=$T/test-classes ;; *) dest=$T/aar-classes ;; esac
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$dest"
    done
    if [ -d "$x/res" ]; then
      # aapt v1 rejects a few things newer tools accept: rewrite a copy
      rm -rf "$T/aar-res/$name"; cp -r "$x/res" "$T/aar-res/$name"
      find "$T/aar-res/$name" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"\s*/>#<attr name="\1"/>#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"\s*/>#<attr name="\1"/>#g'
      find "$T/aar-res/$name" -name '*.xml' -print0 | xargs -0 -r sed -i -E -e '/android:lStar/d'
      python3 tools/dedupe_styleables.py "$T/aar-res/$name" 2>/dev/null || true
    fi
    touch "$x/.done"
  fi
  if [ -d "$T/aar-res/$name" ] && [ -n "$(ls -A "$T/aar-res/$name")" ]; then
    resdirs+=(-S "$T/aar-res/$name")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done

cp -r $T/aar-classes/. $T/classes/

# Kotlin sources that are not held out (tools/holdout.txt)
rm -rf $T/kotlin-src; mkdir -p $T/kotlin-src
(cd src/main/java && find . -name '*.kt') | sed 's#^\./##' | while read -r f; do
  grep -qxF "$f" tools/holdout.txt 2>/dev/null && continue
  mkdir -p "$T/kotlin-src/$(dirname "$f")"; cp "src/main/java/$f" "$T/kotlin-src/$f"
done

# The Java sources that the build compiles: src/main/java less the Kotlin files, the hold-out list
# (tools/holdout.txt) and what is out for good: the map engine's overlay internals and
# app/http/HttpSender (nothing calls them), the compiler-made $_CC helpers (nothing calls them)
rm -rf $T/java-mirror; cp -rs "$(pwd)/src/main/java" $T/java-mirror
find $T/java-mirror \( -name '*.kt' -o -name '*$_CC.java' \) -delete
rm -rf $T/java-mirror/com/tencent/tencentmap/mapsdk/maps/overlay $T/java-mirror/app/http/HttpSender.java
[ "${HOLDOUT:-on}" = off ] || { grep -v '^#' tools/holdout.txt | grep '\.java$' || true; } | sed "s#^#$T/java-mirror/#" | xargs -r -d '\n' rm -f

extra=$(IFS=:; echo "client.xfzd.com.freamworklibs:${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_

root=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/resources.ap_
android_custom_package=com.quavivia.client
PROPS
