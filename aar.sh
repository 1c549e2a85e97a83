#!/bin/bash
# Does what Gradle's Android plugin would: unpacks the AARs that Maven copied to target/aars,
# puts their classes in target/classes, and links the app's resources with theirs through Debian's
# aapt into target/resources.ap_ (read by Robolectric) and R classes in target/generated-sources/r.
set -e
cd target
rm -rf aar generated-sources/r && mkdir -p aar classes generated-sources/r
res=() pkgs=()
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "../../$f")
  [ -f "$d/classes.jar" ] && (cd classes && jar xf "../$d/classes.jar")
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# aapt 1 reads no <id name="x"/> in values.
sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g' aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ -J generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
