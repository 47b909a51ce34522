#!/bin/sh
# Unpacks the AARs that Maven resolved, puts their classes on the build's class path and links all
# resources with aapt into R classes and target/res.apk (the APK's resources that Robolectric loads).
set -e
T=target
rm -rf $T/aar $T/generated-sources/r && mkdir -p $T/aar $T/classes $T/generated-sources/r
RES="-S src/main/res"
PKGS=""
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar)
  unzip -q -o "$f" -d $T/aar/$n
  [ -f $T/aar/$n/classes.jar ] && unzip -q -o $T/aar/$n/classes.jar -d $T/classes -x 'META-INF/*'
  for j in $T/aar/$n/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*'; done
  if [ -d $T/aar/$n/res ] && [ -n "$(ls -A $T/aar/$n/res)" ]; then
    RES="$RES -S $T/aar/$n/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/$n/AndroidManifest.xml | head -1)
    PKGS="${PKGS:+$PKGS:}$p"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$PKGS" -F $T/res.apk
