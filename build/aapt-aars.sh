#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources), after maven-dependency-plugin
# wrote target/aar-main.txt, target/jar-main.txt and target/aar-test.txt (build-classpath).
# 1. unpacks every AAR into target/aars/<name>,
# 2. extracts their classes.jar (and libs/*.jar) into target/classes (main AARs)
#    or target/test-classes (test-only AARs), so kotlinc, javac and Surefire all see them,
# 3. runs aapt once over the app's res/ and all AAR res/ dirs (+ AAR and jar assets/):
#    R.java for the app and for every AAR package whose classes use their own R (--extra-packages)
#    into target/generated-sources/aapt, and target/resources.ap_ for Robolectric.
# Usage: aapt-aars.sh <project basedir> <project build dir>
set -euo pipefail
BASE=$1
OUT=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS=$OUT/aars
GEN=$OUT/generated-sources/aapt
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }
rm -rf "$AARS" "$GEN" "$OUT/jar-assets"
mkdir -p "$AARS" "$GEN" "$OUT/classes" "$OUT/test-classes"

unpack() { # <aar> <dir> <classes dir>
  mkdir -p "$2"
  unzip -q -o "$1" -d "$2"
  local j
  for j in "$2/classes.jar" "$2"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o -DD "$j" -d "$3"
  done
  rm -f "$3/META-INF/MANIFEST.MF"
  return 0
}

read_list() { # <file written by build-classpath, ':'-separated>
  [ -s "$1" ] && tr ':' '\n' < "$1" | grep -v '^$' || true
}

S_ARGS=() A_ARGS=() PKGS=()
while read -r aar; do
  dir=$AARS/$(basename "$aar" .aar)
  unpack "$aar" "$dir" "$OUT/classes"
  if [ -d "$dir/res" ]; then
    # AARs are built by aapt2; aapt 1 needs three rewrites of their res:
    #  <id name="x"/> -> <item type="id" name="x"/>; no format= on android: attrs in styleables;
    #  forward @id/ references in layouts -> @+id/
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    S_ARGS+=(-S "$dir/res")
  fi
  [ -d "$dir/assets" ] && A_ARGS+=(-A "$dir/assets")
  # an R class for every AAR whose code reads its own R (its classes name <package>/R$...);
  # grep -c, not -q: -q would stop early, unzip would die of SIGPIPE and pipefail would say "no"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -s "$dir/R.txt" ] && [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -a -c -F "${pkg//.//}/R\$" >/dev/null; then
    PKGS+=("$pkg")
  fi
done < <(read_list "$OUT/aar-main.txt")

while read -r aar; do
  unpack "$aar" "$AARS/$(basename "$aar" .aar)" "$OUT/test-classes"
done < <(read_list "$OUT/aar-test.txt")

# assets/ inside plain jars (AGP packs jar resources at the APK root, so they become APK assets)
while read -r jar; do
  if unzip -Z1 "$jar" 'assets/*' >/dev/null 2>&1; then
    dir=$OUT/jar-assets/$(basename "$jar" .jar)
    mkdir -p "$dir"
    unzip -q -o "$jar" 'assets/*' -d "$dir"
    A_ARGS+=(-A "$dir/assets")
  fi
done < <(read_list "$OUT/jar-main.txt")

[ -d "$BASE/src/main/assets" ] && A_ARGS=(-A "$BASE/src/main/assets" "${A_ARGS[@]}")
# src/main/java holds androidx.cardview.R (its numbers can't be pinned: aapt 1 wants attr as type 1)
EXTRA=$(printf '%s\n' ${PKGS[@]+"${PKGS[@]}"} | grep -vx androidx.cardview | awk 'NF && !seen[$0]++' | paste -sd: -)
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${S_ARGS[@]}" ${A_ARGS[@]+"${A_ARGS[@]}"} \
  -J "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$OUT/resources.ap_"
