#!/usr/bin/env bash
# Run by the pom (antrun, phase generate-sources) after maven-dependency-plugin has copied every
# AAR of the test class path into target/aar-files/.
#  0. unzips each AAR into target/aar/<artifact>-<version>/;
#  1. puts each AAR's classes.jar (and libs/*.jar) on the class path by unzipping it into
#     target/classes (Maven never puts an .aar on a class path);
#  2. links the app's res/ and every AAR's res/ with aapt into target/resources.ap_, writing the
#     R classes of every library package (--extra-packages) to target/generated-sources/aapt-r;
#     the app's own R classes live in the sources, so aapt's copy of them is deleted;
#  3. writes com/android/tools/test_config.properties for Robolectric's binary resources mode.
set -euo pipefail
BASEDIR=$1; TARGET=$2; MANIFEST=$3; APPRES=$4; FRAMEWORK=${5:-/usr/share/android-framework-res/framework-res.apk}
AAR=$TARGET/aar; CLASSES=$TARGET/classes; GEN=$TARGET/generated-sources/aapt-r; WORK=$TARGET/aapt
rm -rf "$GEN" "$WORK"; mkdir -p "$CLASSES" "$GEN" "$WORK/assets"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

# unzip FILE DIR, with the JDK's jar tool where Debian's unzip is not installed
unz() { mkdir -p "$2"; if command -v unzip >/dev/null; then unzip -qqo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }

# 0. unpack the AARs that maven-dependency-plugin copied (it cannot unpack them itself)
rm -rf "$AAR"; mkdir -p "$AAR"
for f in "$TARGET"/aar-files/*.aar; do unz "$f" "$AAR/$(basename "$f" .aar)"; done

# 1. classes
for d in "$AAR"/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unz "$j" "$CLASSES"; fi
  done
done

# 2. resources
pkgs=(); resargs=(-S "$APPRES")
for d in "$AAR"/*/; do
  m="$d"AndroidManifest.xml; [ -f "$m" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  # a library needs an R class only if it has resources or references some (non-empty R.txt)
  if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then
    resargs+=(-S "${d}res")
  fi
  if [ -n "$p" ] && { [ -s "$d"R.txt ] || [ -d "$d"res ]; }; then pkgs+=("$p"); fi
done
# Debian's aapt links against the API 29 framework-res.apk and predates aapt2's <id name=".."/>:
# rewrite what it would reject in the unpacked AAR resources (a single-file Java program).
aapt dump resources "$FRAMEWORK" > "$WORK/framework.txt" 2>/dev/null
java "$(dirname "$0")/AarResFix.java" "$WORK/framework.txt" "$AAR"/*/res
apppkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$apppkg" | sort -u | paste -sd: -)
# binary resources mode reads assets from the resource APK, so the app's assets go into it too
assetargs=(); [ -d "$BASEDIR/src/main/assets" ] && assetargs=(-A "$BASEDIR/src/main/assets")
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" "${resargs[@]}" "${assetargs[@]}" \
  --extra-packages "$extra" -J "$GEN" --output-text-symbols "$WORK" \
  -F "$TARGET/resources.ap_"
# the app's R.java is part of the sources, with its ids fixed by res/values/public.xml
rm -f "$GEN/$(echo "$apppkg" | tr . /)/R.java"

# 3. Robolectric (the app's assets are read where they stand)
ASSETS=$BASEDIR/src/main/assets; [ -d "$ASSETS" ] || ASSETS=$WORK/assets
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_merged_assets=$ASSETS
android_custom_package=$apppkg
PROPS
echo "android-resources: $(ls "$AAR" | wc -l) AARs, ${#pkgs[@]} library R packages, $(wc -l < "$WORK/R.txt") symbols"
