#!/usr/bin/env bash
# Links src/main/res with the resources of every AAR dependency, writes R for the app, for the
# Unity library (com.taltato.utilforunity) and for each AAR package, puts each AAR's classes.jar
# into target/classes, and writes the resource apk plus the config Robolectric reads it from.
set -euo pipefail
t=target; mkdir -p $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
res=(-S src/main/res); pk=(com.taltato.utilforunity)
for a in $t/aar/*.aar; do
  d=${a%.aar}; mkdir -p "$d"; (cd "$d" && unzip -qo "../../../$a")
  [ -f "$d/classes.jar" ] && (cd $t/classes && unzip -qo "../../$d/classes.jar" -x "META-INF/*" 2>/dev/null || [ $? = 11 ])
  [ -d "$d/res" ] && res+=(-S "$d/res") && pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_ 2> >(grep -v 'libpng warning' >&2)
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.taltato.appstore
P
