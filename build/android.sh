#!/bin/bash
# Android steps that Maven has no plugin for; called by the antrun executions in pom.xml.
#   unpack: unzips every AAR that copy-dependencies put in target/aar-files to target/aar/<artifactId>/
#           and its classes (classes.jar, libs/*.jar) into target/classes
#   aapt:   makes R for the app and every R package the code imports, and packs target/resources.ap_
set -e
t=target
case $1 in
unpack)
  rm -rf $t/aar; mkdir -p $t/aar $t/classes
  for f in $t/aar-files/*.aar; do
    n=$(basename $f .aar); d=$t/aar/$n
    unzip -qo $f -d $d
    case $n in monitor|espresso-idling-resource) continue;; esac  # Robolectric's own: on Surefire's class path
    if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -x 'META-INF/**' -d $t/classes; fi
    for j in $d/libs/*.jar; do if [ -f $j ]; then unzip -qo $j -x 'META-INF/**' -d $t/classes; fi; done
  done ;;
aapt)
  pk=$2; res=()
  for d in $t/aar/*; do
    [ -d $d/res ] || continue
    res+=(-S $d/res)
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
    pk="$pk:$p"
  done
  rm -rf $t/generated-sources/aapt; mkdir -p $t/generated-sources/aapt src/main/assets
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
    -S src/main/res "${res[@]}" --extra-packages "$pk" \
    -J $t/generated-sources/aapt -F $t/resources.ap_ ;;
esac
