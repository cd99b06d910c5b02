#!/bin/bash
# Build step run by the pom in generate-sources: $1 = build dir, $2 = java.home, $3 = stand-in keystore password.
# Unpacks each AAR's classes, links the app's and the AARs' resources with Debian's aapt2 (R for the AAR packages and for
# com.bravitor.user.basic; com.zalrilin.qile.R is the app's own file), builds the game library stand-in with gcc,
# makes the stand-in servers' keystore and tells Robolectric where the app is. The tests' assets (src/test/assets) are
# linked in beside the app's, since Robolectric opens assets from this apk.
set -e
T=$1; JH=$2; rm -rf $T/aarx $T/gen $T/flat; mkdir -p $T/aarx $T/gen $T/flat $T/classes $T/native $T/test-classes/com/android/tools
aapt2 compile --dir src/main/res -o $T/flat/app.zip
RES=""; PKGS="com.bravitor.user.basic"
for f in $T/aar/*.aar; do n=$(basename $f .aar); d=$T/aarx/$n; mkdir -p $d; (cd $d && unzip -qo $f)
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo $d/classes.jar -x 'META-INF/*')
  if [ -d $d/res ]; then grep -rl "<id " $d/res/values* 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'; aapt2 compile --dir $d/res -o $T/flat/$n.zip; RES="$RES $T/flat/$n.zip"; fi
  p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2); PKGS="$PKGS:$p"
done
aapt2 link -o $T/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  -A src/main/assets -A src/test/assets --java $T/gen --extra-packages $PKGS --auto-add-overlay $T/flat/app.zip $RES
gcc -shared -fPIC -I$JH/include -I$JH/include/linux stubs/native/cocos2dcpp.c -o $T/native/libcocos2dcpp.so
[ -f $T/stub.p12 ] || $JH/bin/keytool -genkeypair -keyalg RSA -dname CN=stub -alias stub -validity 3650 \
  -ext SAN=dns:user.example,dns:pay.example,dns:privacy.example,dns:game.example \
  -storetype PKCS12 -keystore $T/stub.p12 -storepass $3 -keypass $3
printf "android_merged_manifest=$PWD/src/main/AndroidManifest.xml\nandroid_resource_apk=$T/resources.ap_\nandroid_merged_assets=$PWD/src/main/assets\n" > $T/test-classes/com/android/tools/test_config.properties
