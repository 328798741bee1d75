#!/usr/bin/env bash
# Android build steps Maven cannot do by itself. Called by exec-maven-plugin in generate-sources:
#   android-prep.sh <basedir> <target dir>
# 1. unpacks every AAR that maven-dependency-plugin copied to target/aar-files/{main,test}/ into
#    target/aar/{main,test}/<groupId.artifactId>/ (AndroidManifest.xml, res/, classes.jar, ...);
# 2. extracts the AARs' classes.jar (+ libs/*.jar) into target/classes (main AARs: on the compile
#    and test class paths) or target/test-classes (androidx.test AARs: test class path only),
#    because Maven puts no AAR on a class path;
# 3. runs aapt: app res first, then every library res dir as overlay; writes the binary
#    resources APK target/resources.ap_ and R.java for the app package AND for each library's
#    package (--extra-packages) into target/generated-sources/r.
set -euo pipefail
B=${1:?basedir}; T=${2:?target dir}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

unpack_set() { # $1 = main|test, $2 = class output dir
  local set=$1 classes=$2 stamp="$T/aar/$1.stamp"
  mkdir -p "$T/aar/$set" "$classes"
  # skip if nothing changed since the last unpack (and the classes are still there)
  if [ -f "$stamp" ] && [ -z "$(find "$T/aar-files/$set" -name '*.aar' -newer "$stamp")" ] \
     && [ -f "$classes/.aar-classes-$set" ]; then return 0; fi
  for aar in "$T/aar-files/$set"/*.aar; do
    [ -e "$aar" ] || continue
    local d="$T/aar/$set/$(basename "$aar" .aar)"
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$classes" && jar xf "$j")
    done
  done
  rm -rf "$classes/META-INF/MANIFEST.MF"
  touch "$classes/.aar-classes-$set" "$stamp"
}
unpack_set main "$T/classes"
unpack_set test "$T/test-classes"

# aapt: app resources first (they win), libraries after as overlays
res_args=(-S "$B/src/main/res")
pkgs=()
for d in "$T"/aar/main/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
echo "android-prep: $(ls "$T"/aar/main | wc -l) main AARs, $(ls "$T"/aar/test | wc -l) test AARs, R for: com.velvovan.app:$extra"
