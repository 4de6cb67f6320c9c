#!/usr/bin/env bash
# Unpacks each AAR that copy-dependencies put under $1 into $2/<name>/ and the classes of its
# jars into $3. Used by androidx-classes/pom.xml.
set -euo pipefail
src=$1 aars=$2 classes=$3
mkdir -p "$aars" "$classes"
for f in "$src"/*/*.aar; do
  n=$(basename "$f" .aar)
  [ -d "$aars/$n" ] || unzip -oq "$f" -d "$aars/$n"
done
for j in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do
  [ -f "$j" ] && unzip -oq "$j" -d "$classes" -x 'META-INF/*'
done
true
