#!/usr/bin/env bash
# Unpacks the AAR libraries that Maven copied to target/aar: each into its own folder (res/ for aapt),
# and every classes.jar into target/aar/ext/aar-classes.jar (javac -extdirs, surefire class path).
set -e
cd "${1:-target}/aar"
rm -rf classes ext && mkdir -p classes ext
for f in *.aar; do
  d="${f%.aar}"
  rm -rf "$d" && mkdir "$d" && (cd "$d" && unzip -qo "../$f")
  [ -f "$d/classes.jar" ] && (cd classes && unzip -qo "../$d/classes.jar")
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd classes && unzip -qo "../$j"); done
done
rm -rf classes/META-INF/*.SF classes/META-INF/*.RSA classes/META-INF/*.DSA
jar cf ext/aar-classes.jar -C classes .
