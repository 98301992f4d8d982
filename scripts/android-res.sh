#!/usr/bin/env bash
# Unpacks the AARs copied by maven-dependency-plugin, compiles resources with aapt,
# generates R.java (app + library packages), puts AAR classes on the classpath
# (by unpacking into target/classes) and writes Robolectric's test_config.properties.
set -euo pipefail
BASEDIR=$(cd "$1" && pwd)
TARGET="$2"
APP_PACKAGE="$3"
OWN_PACKAGES="${4:-}"   # the project's other R packages, ':'-joined
FRAMEWORK_RES="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"

OUT="$TARGET/android"
LIBS="$OUT/libs"
GEN="$TARGET/generated-sources/r"
CLASSES="$TARGET/classes"
rm -rf "$LIBS" "$GEN" "$OUT/resources.ap_" "$OUT/ids"
mkdir -p "$LIBS" "$GEN" "$CLASSES" "$TARGET/test-classes/com/android/tools"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

res_args=(-S "$BASEDIR/src/main/res")
extra_pkgs=()
lib_manifests=()
shopt -s nullglob
for aar in "$OUT"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$LIBS/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  # classes.jar and libs/*.jar -> target/classes (so javac, kotlinc and surefire see them)
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -d "$CLASSES" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt(1) vs. AGP-written values: <id name=".."/> is aapt2-only syntax, and
    # <attr name="android:x" format=".."/> inside declare-styleable is rejected ("already defined").
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr [^>]*name="android:/ s# format="[^"]*"##' {} +
    res_args+=(-S "$dir/res")
  fi
  [ -f "$dir/AndroidManifest.xml" ] && lib_manifests+=("$dir/AndroidManifest.xml")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && extra_pkgs+=("$pkg")
  fi
done
# aapt(1) does not accept a forward @id/x reference to an id only created later by @+id/x
# (material 1.4 layouts do that): declare every @+id of the libraries in one extra values file.
IDS="$OUT/ids/res/values"
mkdir -p "$IDS"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  if [ ${#res_args[@]} -gt 2 ]; then
    printf '%s\n' "${res_args[@]}" | grep -v '^-S$' | tail -n +2 | while read -r d; do grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$d" || true; done |
      sed 's#@+id/##' | sort -u > "$OUT/ids/plus-ids.txt"
    printf '%s\n' "${res_args[@]}" | grep -v '^-S$' | tail -n +2 | while read -r d; do
      grep -rhoE '<item [^>]*type="id"[^>]*name="[^"]+"|<item [^>]*name="[^"]+"[^>]*type="id"' "$d" || true; done |
      sed -E 's/.*name="([^"]+)".*/\1/' | sort -u > "$OUT/ids/declared-ids.txt"
    comm -23 "$OUT/ids/plus-ids.txt" "$OUT/ids/declared-ids.txt" | sed 's#.*#  <item type="id" name="&"/>#'
  fi
  echo '</resources>'
} > "$IDS/aapt1-ids.xml"
res_args+=(-S "$OUT/ids/res")

assets_args=()
[ -d "$BASEDIR/src/main/assets" ] && assets_args=(-A "$BASEDIR/src/main/assets")

# manifest merging (library components, meta-data such as Firebase's ComponentDiscoveryService entries)
MANIFEST="$OUT/AndroidManifest.xml"
java "$BASEDIR/scripts/MergeManifests.java" "$MANIFEST" "$BASEDIR/src/main/AndroidManifest.xml" "${lib_manifests[@]}"

extra=$(printf '%s\n' "${extra_pkgs[@]}" ${OWN_PACKAGES//:/ } | sort -u | paste -sd: -)
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${assets_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN" -F "$OUT/resources.ap_"
set +x

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_resources=$BASEDIR/src/main/res
android_merged_assets=$BASEDIR/src/main/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "android-res: $(ls "$OUT"/aars/*.aar | wc -l) aars, R packages: $APP_PACKAGE ${extra}"
