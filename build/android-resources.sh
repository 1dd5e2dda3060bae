#!/usr/bin/env bash
# Build step run by exec-maven-plugin in generate-sources (see pom.xml).
#  1. unzips every AAR that maven-dependency-plugin copied to target/aars/{main,test}
#  2. puts the AARs' classes.jar (+ libs/*.jar) contents into target/classes (main AARs)
#     or target/test-classes (test-only AARs), which javac, kotlinc, kapt and surefire
#     already have on their class paths
#  3. links app res + all AAR res with Debian's aapt (v1) against the API-34 framework inside
#     android-all-14.jar (resources.arsc): the app's R.java + R.txt and a resources apk for
#     Robolectric's binary resource mode; AAR res are first rewritten for aapt v1
#     (fix-aar-res.py), library R classes come from gen-lib-r.py
#  4. writes com/android/tools/test_config.properties for Robolectric
# Needs: aapt (Debian package 'aapt'), unzip, python3.
# Inputs (environment): BASEDIR TARGET APP_PACKAGE MIN_SDK LINK_JAR
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}" "${APP_PACKAGE:?}" "${MIN_SDK:?}" "${LINK_JAR:?}"

AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt" >&2; exit 1; }

EXPLODED="$TARGET/aars/exploded"
GEN="$TARGET/generated-sources/aapt"
OUT="$TARGET/android"
TESTCFG="$TARGET/generated-test-resources/aapt/com/android/tools"
# target/classes is rebuilt from scratch on every run: besides the app's classes it holds the AAR
# classes, and kapt must not see stale app classes there (it would skip regenerating e.g.
# Car_MembersInjector, which maven-compiler-plugin then deletes as stale -> "cannot find symbol").
# target/maven-status goes too: maven-compiler-plugin deletes the outputs it recorded last time,
# even when kotlinc has since written a class of the same name (a file moved from Java to Kotlin).
rm -rf "$EXPLODED" "$GEN" "$OUT" "$TESTCFG" "$TARGET/src-main" "$TARGET/classes" "$TARGET/test-classes" "$TARGET/maven-status"
mkdir -p "$EXPLODED" "$GEN" "$OUT" "$TESTCFG" "$TARGET/classes" "$TARGET/test-classes"

# --- 1+2: explode AARs, merge their classes into the class output dirs -------------------
explode() { # $1 = main|test, $2 = classes dir
  local kind=$1 classes=$2 aar name
  for aar in "$TARGET/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    mkdir -p "$EXPLODED/$kind/$name"
    unzip -q -o "$aar" -d "$EXPLODED/$kind/$name" 'classes.jar' 'libs/*' 'res/*' 'assets/*' \
      'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
    for jar in "$EXPLODED/$kind/$name/classes.jar" "$EXPLODED/$kind/$name"/libs/*.jar; do
      [ -e "$jar" ] || continue
      # exit code 11 = an exclude pattern matched nothing: fine
      unzip -qq -o "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' \
        'META-INF/versions/*' 'module-info.class' 2>/dev/null || [ $? -eq 11 ]
    done
  done
}
explode main "$TARGET/classes"
explode test "$TARGET/test-classes"

# --- 3: aapt ------------------------------------------------------------------------------
# aapt v1 predates the 'navigation' resource type ("invalid resource directory name: res
# navigation"). Stage a copy of the app res with navigation*/ moved to xml*/ and @navigation/
# references rewritten to @xml/ (NavInflater reads any XML resource), then add an
# R.navigation alias class below so code can keep using R.navigation.<graph>.
STAGE="$OUT/res-app"
cp -r "$BASEDIR/src/main/res" "$STAGE"
NAVS=()
for d in "$STAGE"/navigation*; do
  [ -d "$d" ] || continue
  x="$STAGE/xml${d##*/navigation}"
  mkdir -p "$x"
  for f in "$d"/*.xml; do n=$(basename "$f" .xml); NAVS+=("$n"); mv "$f" "$x/"; done
  rmdir "$d"
done
{ grep -rl '@navigation/' "$STAGE" || true; } | xargs -r sed -i 's#@navigation/#@xml/#g'

RES_ARGS=(-S "$STAGE")
ASSET_ARGS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSET_ARGS+=(-A "$BASEDIR/src/main/assets")
for dir in "$EXPLODED"/main/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
done
# library res was built by aapt2; make it acceptable to aapt v1 (see fix-aar-res.py)
python3 "$BASEDIR/build/fix-aar-res.py" --ids-out "$STAGE/values/aapt_ids.xml" --scan "$STAGE" -- "$EXPLODED"/main/*/res

# -S order = priority, first wins: app, then libraries (alphabetical; across this set the only
# duplicates are ids). The resource apk and R use the app package; no library manifests merged.
"$AAPT" package -f -m --auto-add-overlay --no-crunch \
  --min-sdk-version "$MIN_SDK" --target-sdk-version 35 \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$LINK_JAR" \
  -J "$GEN" \
  --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"

# R classes for the libraries' packages (androidx.appcompat.R, com.google.android.material.R, ...)
python3 "$BASEDIR/build/gen-lib-r.py" "$OUT/R.txt" "$GEN" "$EXPLODED"/main/*

if [ ${#NAVS[@]} -gt 0 ]; then
  R_JAVA="$GEN/${APP_PACKAGE//.//}/R.java"
  NAV_CLASS="    public static final class navigation {"
  for n in $(printf '%s\n' "${NAVS[@]}" | sort -u); do
    NAV_CLASS+=$'\n'"        public static final int $n = xml.$n;"
  done
  NAV_CLASS+=$'\n'"    }"
  # insert before the last closing brace of R
  python3 - "$R_JAVA" "$NAV_CLASS" <<'PY'
import sys
path, cls = sys.argv[1], sys.argv[2]
src = open(path).read()
i = src.rstrip().rfind('}')
open(path, 'w').write(src[:i] + cls + '\n' + src[i:])
PY
fi

# --- 4: Robolectric binary resources config ---------------------------------------------
mkdir -p "$OUT/assets"
cat > "$TESTCFG/test_config.properties" <<EOF
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_merged_assets=$OUT/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
echo "android-resources: $(ls "$EXPLODED/main" | wc -l) main AARs, $(ls "$EXPLODED/test" 2>/dev/null | wc -l) test AARs"
