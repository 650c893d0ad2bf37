#!/bin/bash
# Run by Maven (generate-sources) after maven-dependency-plugin copied every AAR into target/aars.
# 1) unzips each AAR; 2) unzips its classes.jar (+ libs/*.jar) into target/classes (javac and
# surefire then see them); 3) runs Debian's aapt over app res + all AAR res, giving R.java for the
# app and the library packages (target/generated-sources/r) and target/resources.ap_ for Robolectric.
# args: basedir builddir app-package [framework.jar: android-all 14 (its resources.arsc is API 34)]
set -euo pipefail
BASE=${1:?basedir}; T=${2:?builddir}; PKG=${3:?app package}; FWJAR=${4:-}
"$(dirname "$0")/setup.sh"   # aapt, framework-res.apk and unzip from Debian, when missing
rm -rf "$T/aar" "$T/fwext" "$T/generated-sources/r"; mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
for f in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
done
# aapt v1 does not know the <id name=".."/> shorthand of newer AARs (activity 1.6, lifecycle 2.6, savedstate 1.2).
sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$T"/aar/*/res/values*/*.xml 2>/dev/null || true
if [ -n "$FWJAR" ]; then
  INCLUDE=(-I "$FWJAR")      # aapt reads android-all-14's jar directly (15's arsc is too new for it)
else                         # Debian's API-29 framework + the post-29 attrs the AARs use (core>=1.7: lStar)
  FW=/usr/share/android-framework-res/framework-res.apk
  mkdir -p "$T/fwext/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$T/fwext/AndroidManifest.xml"
  # ids: javap -constants 'android.R$attr' from android-all's jar
  echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
    > "$T/fwext/res/values/attrs.xml"
  aapt package -f -x -M "$T/fwext/AndroidManifest.xml" -S "$T/fwext/res" -F "$T/fwext/fwext.apk"
  INCLUDE=(-I "$FW" -I "$T/fwext/fwext.apk")
fi
# R classes only for library packages whose R their bytecode references (all would work, javac is just slower).
for j in "$T"/aar/*/classes.jar; do unzip -p "$j" '*.class' 2>/dev/null || true; done > "$T/aar/all-classes.bin"
PKGS=$(for p in $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T"/aar/*/AndroidManifest.xml | sort -u); do
  if grep -aqF "${p//.//}/R\$" "$T/aar/all-classes.bin"; then echo "$p"; fi; done | paste -sd:)
rm -f "$T/aar/all-classes.bin"
RES=(); for r in "$T"/aar/*/res; do RES+=(-S "$r"); done
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --custom-package "$PKG" --extra-packages "$PKGS" \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES[@]}" "${ASSETS[@]}" \
  "${INCLUDE[@]}" -J "$T/generated-sources/r" -F "$T/resources.ap_" 2>&1 | { grep -v 'ResourceType W' || true; }
test -s "$T/resources.ap_"
