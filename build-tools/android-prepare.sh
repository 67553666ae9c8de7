#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources.
#  1. unpack the AARs that maven-dependency-plugin copied to target/aar/{main,test}/
#  2. classes.jar + libs/*.jar of main AARs -> target/classes, of test AARs -> target/test-classes
#  3. aapt: R.java for the app package and every library package + compiled resource apk
#  4. Robolectric's com/android/tools/test_config.properties (binary resources mode)
# Usage: android-prepare.sh <basedir> <build dir> <app package> <framework-res.apk> <jar tool>
set -euo pipefail
basedir=$1 build=$2 pkg=$3 framework_res=$4 jar=$5

aar_dir=$build/aar
gen_dir=$build/generated-sources/r
res_apk=$build/resources.ap_
classes=$build/classes
test_classes=$build/test-classes

# $1 = aar directory, $2 = class output dir
unpack() {
  local dir=$1 out=$2 aar name
  mkdir -p "$out"
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    rm -rf "$dir/$name" && mkdir -p "$dir/$name"
    (cd "$dir/$name" && "$jar" xf "$aar")
    for j in "$dir/$name/classes.jar" "$dir/$name"/libs/*.jar; do
      [ -e "$j" ] || continue
      (cd "$out" && "$jar" xf "$j")
    done
  done
  rm -f "$out/META-INF/MANIFEST.MF"
}

unpack "$aar_dir/main" "$classes"
unpack "$aar_dir/test" "$test_classes"

res_args=()
packages=()
for d in "$aar_dir"/main/*/; do
  [ -d "$d/res" ] && res_args+=(-S "${d%/}/res")
  p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && [ "$p" != "$pkg" ] && packages+=("$p")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

asset_args=()
[ -d "$basedir/src/main/assets" ] && asset_args=(-A "$basedir/src/main/assets")

mkdir -p "$gen_dir"
aapt package -f -m --auto-add-overlay \
  -M "$basedir/src/main/AndroidManifest.xml" \
  -S "$basedir/src/main/res" "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$framework_res" \
  -J "$gen_dir" \
  --extra-packages "$extra" \
  -F "$res_apk"
# the committed Manifest.java stays the app's own: aapt's copy (from the declared <permission>) goes
rm -f "$gen_dir/${pkg//.//}/Manifest.java"

mkdir -p "$test_classes/com/android/tools"
cat > "$test_classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$basedir/src/main/AndroidManifest.xml
android_resource_apk=$res_apk
android_custom_package=$pkg
PROPS
