#!/bin/sh
# Fetches the Android libraries listed in build/android-libs.txt (flat, no transitive resolution),
# unpacks their classes onto the class path, compiles the resources with aapt into R classes and
# writes Robolectric's test_config.properties. Argument: the local Maven repository.
set -e
repo="$1"; top=$(pwd); t="$top/target"; a="$t/aars"
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$a/lib" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/test-config"
if [ ! -f "$a/done" ]; then
  deps=$(grep -v '^#' build/android-libs.txt | while read -r s g; do
    [ -n "$g" ] || g="$s"; IFS=: read -r gr ar ve ty <<E
$g
E
    echo "<dependency><groupId>$gr</groupId><artifactId>$ar</artifactId><version>$ve</version><type>${ty:-aar}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done)
  cat > "$a/pom.xml" <<E
<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aars</artifactId><version>1</version><dependencies>$deps</dependencies></project>
E
  mvn -B -q -f "$a/pom.xml" -Dmaven.repo.local="$repo" dependency:copy-dependencies -DoutputDirectory="$a/lib"
  rm -rf "$a/x"; mkdir -p "$a/x"
  grep -v '^#' build/android-libs.txt | while read -r s g; do
    dest="$t/classes"; [ -n "$g" ] && dest="$t/test-classes" || g="$s"
    IFS=: read -r gr ar ve ty <<E
$g
E
    f="$a/lib/$ar-$ve.${ty:-aar}"
    if [ "${ty:-aar}" = jar ]; then (cd "$dest" && jar xf "$f"); continue; fi
    d="$a/x/$gr.$ar"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$dest" && jar xf "$j"); done
    [ "$dest" = "$t/classes" ] || rm -rf "$d/res"
    [ -d "$d/res" ] && sed -i 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' "$d"/res/values*/*.xml 2>/dev/null || true
  done
  rm -rf "$t/classes/META-INF/versions" "$t/test-classes/META-INF/versions"
  touch "$a/done"
fi
# A tiny "android" package that declares attr/lStar (API 31), which the API-29 framework-res lacks.
s="$a/stub"; mkdir -p "$s/res/values"
echo '<manifest package="android"/>' > "$s/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$s/res/values/v.xml"
aapt package -f -x -M "$s/AndroidManifest.xml" -S "$s/res" -I "$fw" -F "$s/stub.apk"
set -- ; pk=""
for d in "$a"/x/*; do
  [ -d "$d/res" ] || continue
  set -- "$@" -S "$d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  pk="$pk${pk:+:}$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" -I "$s/stub.apk" \
  -S src/main/res "$@" --extra-packages "$pk" -J "$t/generated-sources/r" -F "$t/resources.ap_"
mkdir -p "$t/test-config/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=rentabex.verify.sdkNew\n' \
  "$top/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-config/com/android/tools/test_config.properties"
