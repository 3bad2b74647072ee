#!/usr/bin/env bash
# Builds the bundle when needed, lays out the OSGi bundles in run/plugins (wrapping the jars that have no
# OSGi manifest), writes run/configuration/config.ini and starts the e4 application through the Equinox
# launcher on the display in $DISPLAY. Workbench state and preferences stay in run/workspace between runs;
# the language (osgi.nl) stays in config.ini. Exit code 23 (IWorkbench.restart) starts the program again.
# Usage: scripts/capitalisator.sh [file.capx] [extra program arguments]
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
export JAVA_HOME=${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)}
RUN=${CAPX_RUN:-$ROOT/run}
JAR=$ROOT/target/ag.leonardo.capitalisatorx-4.1.1.jar
cd "$ROOT"
if [ ! -d target/deps ] || [ ! -f "$JAR" ] || [ -n "$(find src stubs help pom.xml META-INF -newer "$JAR" -type f 2>/dev/null | head -1)" ]; then
  rm -rf target/deps; mvn -B -q -DskipTests package
fi
mf() { unzip -p "$1" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | awk '/^[^ ]/{if(l)print l; l=$0; next}{l=l substr($0,2)}END{print l}'; }
PLUGINS=$RUN/plugins
if [ ! -f "$PLUGINS/.done" ] || [ "$JAR" -nt "$PLUGINS/.done" ]; then
  # The help's search index records the Lucene bundle it was built on, the stored workbench model the bundle's
  # Application.e4xmi: both are built again on the new bundles.
  rm -rf "$PLUGINS" "$RUN/configuration/org.eclipse.help.base/index" "$RUN/workspace/.metadata/.plugins/org.eclipse.e4.workbench"
  mkdir -p "$PLUGINS"; TMP=$(mktemp -d)
  for j in "$ROOT"/target/deps/*.jar; do
    f=$(basename "$j" .jar); m=$(mf "$j")
    if [[ "$m" == *"Bundle-SymbolicName:"* ]]; then ln -s "$j" "$PLUGINS/$f.jar"; continue; fi
    name=${f%-*}; ver=${f##*-}
    case "$name" in
      xml-apis) continue;;
      rhino) bsn=org.mozilla.rhino;;
      batik-*) bsn=org.apache.batik.${name#batik-};;
      lucene-*) bsn=org.apache.lucene.${name#lucene-};;
      jtidy) bsn=org.w3c.tidy;;
      *) bsn=$name;;
    esac
    IFS=. read -r a b c q <<<"$ver"; v="$((10#${a:-0})).$((10#${b:-0})).$((10#${c:-0}))${q:+.$q}"
    pkgs=$(unzip -Z1 "$j" | grep '\.class$' | grep -v -e '^META-INF/' -e 'module-info.class' | sed 's|/[^/]*$||' | sort -u \
           | grep -v '^org/w3c/css/sac' | tr / . | sed "s/\$/;version=\"$v\"/" | paste -sd, - || true)
    { echo "Bundle-ManifestVersion: 2"; echo "Bundle-SymbolicName: $bsn"; echo "Bundle-Version: $v"
      echo "Bundle-Name: $f (wrapped)"; [ -n "$pkgs" ] && echo "Export-Package: $pkgs"; echo "DynamicImport-Package: *"; } \
    | awk '{ print substr($0,1,70); r=substr($0,71); while (length(r)>0) { print " " substr(r,1,69); r=substr(r,70) } }' > "$TMP/$f.mf"
    cp "$j" "$PLUGINS/$f.jar"; chmod u+w "$PLUGINS/$f.jar"
    zip -q -d "$PLUGINS/$f.jar" 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' >/dev/null 2>&1 || true
    "$JAVA_HOME/bin/jar" ufm "$PLUGINS/$f.jar" "$TMP/$f.mf" 2>/dev/null
  done
  ln -s "$JAR" "$PLUGINS/ag.leonardo.capitalisatorx.jar"
  (cd "$ROOT/help" && zip -q -r "$PLUGINS/ag.leonardo.capitalisator.help.jar" META-INF/MANIFEST.MF .)
  rm -rf "$TMP"; touch "$PLUGINS/.done"
fi
mkdir -p "$RUN/configuration" "$RUN/workspace"
OSGI=""; entries=()
for j in "$PLUGINS"/*.jar; do
  m=$(mf "$j"); b=$(sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p' <<<"$m")
  case "$b" in
    "") continue;;
    org.eclipse.osgi) OSGI=$(readlink -f "$j"); continue;;
    org.apache.felix.scr|org.apache.aries.spifly.dynamic.bundle) opt="@1:start";;
    org.eclipse.equinox.common|org.eclipse.equinox.event) opt="@2:start";;
    org.eclipse.core.runtime) opt="@start";;
    *) opt="";;
  esac
  [[ "$m" == *"Fragment-Host:"* ]] && opt=""
  entries+=("reference:file:$(readlink -f "$j")$opt")
done
INI=$RUN/configuration/config.ini
NL=$(grep -h '^osgi.nl=' "$INI" 2>/dev/null | tr -d '\r' | tail -1 || true)
cat > "$INI.new" <<INI
osgi.bundles=$(IFS=,; echo "${entries[*]}")
osgi.bundles.defaultStartLevel=4
osgi.clean=true
eclipse.product=ag.leonardo.capitalisatorx.product
eclipse.application=org.eclipse.e4.ui.workbench.swt.E4Application
osgi.instance.area=file:$RUN/workspace
osgi.install.area=file:$RUN
${NL:-osgi.nl=de_CH}
INI
mv "$INI.new" "$INI"
LAUNCHER=$(ls "$ROOT"/target/launcher/org.eclipse.equinox.launcher-*.jar | head -1)
while true; do
  rc=0
  "$JAVA_HOME/bin/java" ${CAPX_JVM_ARGS:-} -Dosgi.framework="file:$OSGI" -jar "$LAUNCHER" \
    -install "file:$RUN" -configuration "file:$RUN/configuration" -consoleLog "$@" || rc=$?
  [ "$rc" = 23 ] || exit "$rc"
  NL=$(grep -h '^osgi.nl=' "$INI" | tr -d '\r' | tail -1 || true)
  sed -i '/^osgi.nl=/d' "$INI"; echo "${NL:-osgi.nl=de_CH}" >> "$INI"
done
