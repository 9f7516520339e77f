#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (called from maven-antrun-plugin).
#   android-res.sh unpack <dir-with-.aar-files> <out-dir>
#       unzips every X.aar into <out-dir>/X/ (plexus-archiver has no 'aar' unarchiver)
#   android-res.sh aapt <basedir> <build-dir>
#       compiles src/main/res + every <build-dir>/aar/*/res with Debian's aapt (v1),
#       writes R.java for the app and for each AAR package to <build-dir>/generated-sources/r,
#       packages <build-dir>/resources.ap_ and writes Robolectric's test_config.properties
set -euo pipefail

unpack() {
  local from=$1 to=$2 jar=${JAR:-jar} f name
  mkdir -p "$to"
  for f in "$from"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar)
    if [ ! -d "$to/$name" ] || [ "$f" -nt "$to/$name" ]; then
      rm -rf "$to/$name" && mkdir -p "$to/$name"
      (cd "$to/$name" && "$jar" xf "$f")
      # aapt v1 does not know the <id name="x"/> shorthand (aapt2 only): rewrite it
      if [ -d "$to/$name/res" ]; then
        find "$to/$name/res" -path '*/values*/*.xml' -exec \
          sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      fi
    fi
  done
}

run_aapt() {
  local basedir=$1 target=$2
  local aapt=${AAPT:-aapt}
  local framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
  local manifest=$basedir/src/main/AndroidManifest.xml
  local assets=$basedir/src/main/assets
  local gen=$target/generated-sources/r
  local apk=$target/resources.ap_
  local cfg=$target/generated-test-resources/robolectric/com/android/tools/test_config.properties
  command -v "$aapt" >/dev/null || { echo "aapt not found; run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
  [ -f "$framework" ] || { echo "$framework not found; run: apt-get install -y android-framework-res" >&2; exit 1; }

  local app_pkg d pkg
  app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
  local res_args=(-S "$basedir/src/main/res")   # first -S wins over the overlays after it
  local extra=()
  for d in "$target"/aar/*/; do
    d=${d%/}
    [ -f "$d/AndroidManifest.xml" ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
    # a library with an R.txt has code that references <its package>.R
    if [ -s "$d/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
      extra+=("$pkg")
    fi
  done
  local asset_args=()
  [ -d "$assets" ] && asset_args=(-A "$assets")
  local extra_list
  extra_list=$(IFS=:; echo "${extra[*]}")

  rm -rf "$gen" && mkdir -p "$gen" "$(dirname "$cfg")"
  "$aapt" package -f -m --auto-add-overlay \
    -M "$manifest" "${res_args[@]}" "${asset_args[@]}" \
    -I "$framework" \
    -J "$gen" ${extra_list:+--extra-packages "$extra_list"} \
    -F "$apk"

  cat > "$cfg" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$app_pkg
android_merged_assets=$assets
PROPS
  echo "aapt: R for $app_pkg + ${#extra[@]} library packages from $((${#res_args[@]} / 2)) res dirs -> $apk"
}

case "${1:-}" in
  unpack) unpack "$2" "$3" ;;
  aapt) run_aapt "$2" "$3" ;;
  *) echo "usage: $0 unpack <aar-dir> <out-dir> | aapt <basedir> <build-dir>" >&2; exit 2 ;;
esac
