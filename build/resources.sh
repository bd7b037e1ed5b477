#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path and runs
# aapt over the app's and the AARs' resources: R for every package and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/../target"
rm -rf lib && mkdir -p lib classes test-classes generated-sources/r
res=() packages=()
for aar in aar/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" -d "lib/$name"
  [[ $name == monitor ]] && into=test-classes || into=classes
  [[ -f lib/$name/classes.jar ]] && unzip -qo "lib/$name/classes.jar" -d "$into"
  if [[ -d lib/$name/res ]]; then
    res+=(-S "lib/$name/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "lib/$name/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F resources.ap_
