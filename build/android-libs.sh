#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs, merges their classes into target/android-libs.jar,
# generates R with Debian's aapt, links the sources to compile (all of src/main/java but the files
# listed in build/excluded.txt) and writes Robolectric's test config.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/src-main $T/generated-sources/r
mkdir -p $T/aar/x $T/aar/classes $T/generated-sources/r $T/test-classes/com/android/tools

for a in $T/aars-main/*.aar; do
  d=$T/aar/x/$(basename "$a" .aar); mkdir -p "$d"; unzip -q -o "$a" -d "$d"
done
for j in $T/aar/x/*/classes.jar $T/aar/x/*/libs/*.jar; do
  [ -f "$j" ] && unzip -q -o "$j" -d $T/aar/classes -x 'META-INF/*'
done
rm -f $T/android-libs.jar
(cd $T/aar/classes && jar cf ../../android-libs.jar .)

# AARs that only the tests need (androidx.test:monitor for Robolectric)
for a in $T/aars-test/*.aar; do
  [ -f "$T/aars-main/$(basename "$a")" ] && continue
  d=$T/aar/test/$(basename "$a" .aar); mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/test-classes -x 'META-INF/*'
done

res=(); pkgs=()
for d in $T/aar/x/*; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
  ${extra:+--extra-packages $extra}

# Sources to compile
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \)) | sed 's|^\./||' | sort > $T/all-sources.txt
grep -v '^\s*#' build/excluded.txt | sed '/^\s*$/d' | sort > $T/excluded-sources.txt
comm -23 $T/all-sources.txt $T/excluded-sources.txt | while read -r f; do
  mkdir -p "$T/src-main/$(dirname "$f")"; ln -s "$PWD/src/main/java/$f" "$T/src-main/$f"
done

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.printing3d.spoolsmanager
PROPS
