#!/usr/bin/env bash
# Android resources + AAR classes for a plain Maven build.
# Called by maven-antrun-plugin in generate-sources, after maven-dependency-plugin:build-classpath wrote
#   BUILD_DIR/android/aars-main.txt  the AARs of scope compile+runtime, in Maven class-path order (':'-separated)
#   BUILD_DIR/android/aars-test.txt  the AARs of scope test only
#
#   android-res.sh BASEDIR BUILD_DIR APP_PACKAGE [EXTRA_PACKAGES]
#   EXTRA_PACKAGES: comma-separated in-project library packages that read an R of their own package
#
# 1. installs Debian's aapt + android-framework-res when missing (apt-get update, then install)
# 2. explodes every AAR; unzips its classes.jar and libs/*.jar into BUILD_DIR/classes
#    (test-only AARs into BUILD_DIR/test-classes); merges AAR assets after the app's
# 3. aapt (v1, API 29) over the app res + every AAR's res (app mode: final ids) -> the app's R.java and
#    the binary resource APK BUILD_DIR/android/resources.ap_ (manifest, resources.arsc, compiled XML, assets)
# 4. the same R copied into every AAR package whose R class some AAR code reads, all compiled into
#    BUILD_DIR/classes (so kotlinc and javac see them as classes)
# 5. com/android/tools/test_config.properties on the test class path: Robolectric's binary resources
set -euo pipefail

BASE=$(cd "$1" && pwd)
OUT=$2
PKG=$3
EXTRA=${4:-}
FW=/usr/share/android-framework-res/framework-res.apk
A="$OUT/android"
MANIFEST="$BASE/src/main/AndroidManifest.xml"
RES="$BASE/src/main/res"
ASSETS="$BASE/src/main/assets"

log() { echo "[android-res] $*" >&2; }

# ---- 1. tools -----------------------------------------------------------------------------------
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FW" ]; then
  log "installing aapt and android-framework-res from Debian"
  SUDO=
  if [ "$(id -u)" -ne 0 ]; then SUDO=sudo; fi
  $SUDO apt-get update -q >/dev/null
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q aapt android-framework-res >/dev/null
fi

# ---- 2. AARs ------------------------------------------------------------------------------------
rm -rf "$A/exploded" "$A/gen" "$A/assets" "$A/r-refs.txt"
mkdir -p "$A/exploded" "$A/gen" "$A/assets" "$OUT/classes" "$OUT/test-classes"
touch "$A/r-refs.txt"

read_list() { if [ -s "$1" ]; then tr ':' '\n' < "$1" | grep -v '^$' || true; fi; }

# AAR resources are written for aapt2; make them acceptable to aapt (v1):
#  - <id name="x"/>                       -> <item type="id" name="x"/>
#  - <attr format=".." name="android:x"/> -> <attr name="android:x"/>  (no re-declaring a framework attr)
#  - "@id/x" in layouts, xml, menus ...   -> "@+id/x"  (aapt2 accepts forward id references, aapt does not)
sanitize() {
  { grep -rlZ --include='*.xml' --exclude-dir='values*' '"@id/' "$1" || true; } | xargs -0 -r sed -i 's|"@id/|"@+id/|g'
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>}{<attr name="$1"/>}g;
    s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>}{<attr name="$1"/>}g;'
}

LIBRES=()     # -S arguments, in priority order
AARPKGS=()    # manifest packages of the main AARs
explode() {   # $1 = .aar   $2 = main|test
  local aar=$1 kind=$2 d classes jars j pkg
  d="$A/exploded/$(basename "$aar" .aar)"
  classes="$OUT/classes"; [ "$kind" = test ] && classes="$OUT/test-classes"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  jars=()
  [ -f "$d/classes.jar" ] && jars+=("$d/classes.jar")
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && jars+=("$j"); done
  for j in "${jars[@]}"; do
    unzip -q -o "$j" -d "$classes"
    # which R classes does this code read? (class references look like pkg/name/R$id)
    if [ "$kind" = main ]; then
      { unzip -p "$j" '*.class' 2>/dev/null || true; } | { grep -aoE '[A-Za-z0-9_/]+/R\$[a-z]+' || true; } \
        | sed 's#/R\$[a-z]*$##' >> "$A/r-refs.txt"
    fi
  done
  [ "$kind" = test ] && return 0      # test-only AARs add no resources, assets or R classes
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && AARPKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    sanitize "$d/res"
    LIBRES+=(-S "$d/res")
  fi
  if [ -d "$d/assets" ]; then cp -rn "$d/assets/." "$A/assets/"; fi
  return 0
}

if [ -d "$ASSETS" ]; then cp -r "$ASSETS/." "$A/assets/"; fi     # app assets first: they win
n=0; while IFS= read -r aar; do explode "$aar" main; n=$((n+1)); done < <(read_list "$A/aars-main.txt")
t=0; while IFS= read -r aar; do explode "$aar" test; t=$((t+1)); done < <(read_list "$A/aars-test.txt")
rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/test-classes/META-INF/MANIFEST.MF"
log "AARs: $n main, $t test"

# ---- 3. aapt ------------------------------------------------------------------------------------
# -S order = overlay priority: the app's res first, then the AARs in Maven's class-path order.
# No --extra-packages: aapt writes each ~3 MB R.java slowly (~10 s for 25 packages), and those files
# differ from the app's R.java only in their package line, so step 4 copies it instead.
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" \
  -I "$FW" \
  -S "$RES" "${LIBRES[@]}" \
  -A "$A/assets" \
  -J "$A/gen" \
  --output-text-symbols "$A" \
  -F "$A/resources.ap_"

# ---- 4. R classes -------------------------------------------------------------------------------
APP_R="$A/gen/${PKG//.//}/R.java"
RFILES=("$APP_R")
sort -u -o "$A/r-refs.txt" "$A/r-refs.txt"
for p in $(printf '%s\n' "${AARPKGS[@]}" | sort -u) ${EXTRA//,/ }; do
  [ "$p" = "$PKG" ] && continue
  # suffix match: a constant-pool length byte may stick to the front of the scanned name
  case ",$EXTRA," in *",$p,"*) ;; *) grep -q "${p//.//}\$" "$A/r-refs.txt" || continue;; esac
  f="$A/gen/${p//.//}/R.java"
  mkdir -p "$(dirname "$f")"
  sed "s/^package ${PKG//./\\.};/package $p;/" "$APP_R" > "$f"
  RFILES+=("$f")
done
# one javac run over N x ~3 MB; ParallelGC and a 1 GB start heap take it from ~5.5 s to ~4 s
javac -J-XX:+UseParallelGC -J-Xms1g -nowarn -Xlint:-options -g:none -encoding UTF-8 --release 8 \
  -d "$OUT/classes" "${RFILES[@]}"
log "R classes: $PKG + $(( ${#RFILES[@]} - 1 )) library packages"

# ---- 5. Robolectric: binary resources (keys read by org.robolectric.internal.DefaultManifestFactory) --
cp "$MANIFEST" "$A/AndroidManifest.xml"
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$A/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_merged_assets=$A/assets
android_custom_package=$PKG
EOF
