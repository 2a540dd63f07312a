#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after dependency:copy-dependencies
# has copied every AAR to target/aar/{main,test}/<artifactId>.aar; this script explodes them.
#  1. puts each AAR's classes.jar (+ libs/*.jar) on the class path by unzipping it into
#     target/classes (main AARs) or target/test-classes (test-only AARs such as androidx.test:monitor);
#  2. runs Debian's aapt v1 over app res + all AAR res dirs: generates R.java for the app package
#     and every library package (--extra-packages) and packages a binary resource APK (incl. assets);
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode).
# usage: android-prep.sh <project.basedir> <project.build.directory>
set -euo pipefail
BASE=$(cd "$1" && pwd)
OUT=$2
mkdir -p "$OUT"
OUT=$(cd "$OUT" && pwd)
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PACKAGE=${APP_PACKAGE:-de.belbenex.astro}

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-prep: needs Debian's aapt and $FRAMEWORK_RES: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

AAR="$OUT/aar"
mkdir -p "$OUT/classes" "$OUT/test-classes"
for a in "$AAR"/main/*.aar "$AAR"/test/*.aar; do
  [ -f "$a" ] || continue
  rm -rf "${a%.aar}"; unzip -q -o "$a" -d "${a%.aar}"
done
# aapt v1 does not understand two things newer AARs (written for aapt2) contain in res/values*/:
#  - the <id name="x"/> shorthand          -> <item type="id" name="x"/>
#  - format="..." on an android:* attr re-declared inside <declare-styleable> -> drop the format
for f in "$AAR"/main/*/res/values*/*.xml; do
  [ -f "$f" ] || continue
  perl -0pi -e 's{<id\s+name="([^"]*)"\s*(?:/>|>\s*</id>)}{<item type="id" name="$1"/>}g;
                s{<attr\b[^>]*>}{ my $t=$&; $t=~s/\s+format="[^"]*"// if $t=~/name="android:/; $t }ge' "$f"
done
#  - forward references "@id/x" to ids declared later in a layout -> "@+id/x"
for f in "$AAR"/main/*/res/layout*/*.xml; do
  [ -f "$f" ] || continue
  perl -pi -e 's{"\@id/}{"\@+id/}g' "$f"
done

extract_classes() { # <aar-dir> <dest>
  local d=$1 dest=$2 j
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -q -o "$j" -d "$dest"
  done
}

res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$AAR"/main/*/; do
  d=${d%/}
  extract_classes "$d" "$OUT/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  # every library whose R.txt is non-empty reads an R class of its own package
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && pkgs+=("$pkg")
  fi
done
if [ -d "$AAR/test" ]; then
  for d in "$AAR"/test/*/; do extract_classes "${d%/}" "$OUT/test-classes"; done
fi

# the merged manifest: ${applicationId} placeholders filled in, as Gradle's manifest merger does
MANIFEST="$OUT/android/AndroidManifest.xml"
mkdir -p "$OUT/android"
# and the package set to the applicationId, so the resource table is named as on a phone (getIdentifier
# with getPackageName() works); R stays in the manifest's own package (--custom-package)
sed -e "s/\${applicationId}/${APPLICATION_ID:-$APP_PACKAGE}/g" -e "s/package=\"$APP_PACKAGE\"/package=\"${APPLICATION_ID:-$APP_PACKAGE}\"/" \
  "$BASE/src/main/AndroidManifest.xml" > "$MANIFEST"

GEN="$OUT/generated-sources/r"
APK="$OUT/android/resources.ap_"
rm -rf "$GEN"; mkdir -p "$GEN" "$(dirname "$APK")"
asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
# optional: applicationId different from the R/manifest package (Gradle's applicationId vs namespace)
rename_args=(--custom-package "$APP_PACKAGE")

set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" "${rename_args[@]}" \
  --extra-packages "$extra" \
  -J "$GEN" -F "$APK"
{ set +x; } 2>/dev/null

CFG="$OUT/test-classes/com/android/tools/test_config.properties"
mkdir -p "$(dirname "$CFG")"
cat > "$CFG" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
echo "android-prep: R for $APP_PACKAGE + ${#pkgs[@]} library packages, $((${#res_args[@]}/2)) res dirs -> $APK"
