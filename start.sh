#!/usr/bin/env bash
# Builds the bundle, lays out an Equinox runtime from the jars Maven resolved and starts the program.
# On a display-less machine: xvfb-run -a ./start.sh
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B package -DskipTests

runtime=$PWD/target/runtime
plugins=$runtime/plugins
cp target/net.sourceforge.braleto-*.jar "$plugins/"

# org.eclipse.e4.ui.css.core requires a bundle org.apache.batik.css, but the batik jars on Maven
# Central carry no OSGi headers: pack them into one bundle of that name exporting their packages.
batik=$runtime/batik
rm -rf "$batik" && mkdir -p "$batik/classes"
for jar in "$plugins"/batik-{css,util,i18n,constants}-*.jar "$plugins"/xmlgraphics-commons-*.jar "$plugins"/xml-apis-ext-*.jar; do
	unzip -qo "$jar" -x 'META-INF/*' -d "$batik/classes"
done
{
	echo "Manifest-Version: 1.0"
	echo "Bundle-ManifestVersion: 2"
	echo "Bundle-SymbolicName: org.apache.batik.css"
	echo "Bundle-Version: 1.19.0"
	echo "DynamicImport-Package: *"
	echo "Export-Package: org.w3c.css.sac;version=\"1.3.0\","
	echo " org.w3c.css.sac.helpers;version=\"1.3.0\""
	(cd "$batik/classes" && find . -name '*.class' -printf '%h\n' | sort -u | sed 's|^\./||; s|/|.|g') |
		grep -v '^org\.w3c\.css\.sac' | sed 's/^/ ,/'
} > "$batik/MANIFEST.MF"
jar cfm "$plugins/org.apache.batik.css.jar" "$batik/MANIFEST.MF" -C "$batik/classes" .

# config.ini: every jar that is a bundle, but the framework and the launcher themselves.
bundles=()
for jar in "$plugins"/*.jar; do
	name=$(unzip -p "$jar" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p')
	case "$name" in
		"" | org.eclipse.osgi | org.eclipse.equinox.launcher) continue ;;
		org.apache.felix.scr | org.eclipse.equinox.common | org.eclipse.equinox.event) bundles+=("reference:file:$jar@2:start") ;;
		org.eclipse.core.runtime) bundles+=("reference:file:$jar@start") ;;
		*) bundles+=("reference:file:$jar") ;;
	esac
done
mkdir -p "$runtime/configuration"
cat > "$runtime/configuration/config.ini" <<EOF
osgi.bundles=$(IFS=,; echo "${bundles[*]}")
osgi.bundles.defaultStartLevel=4
eclipse.product=net.sourceforge.braleto.product
eclipse.application=net.sourceforge.braleto.application
EOF

exec java -Dlog4j.configuration="file:$PWD/log4j.properties" -Dosgi.framework="file:$(ls "$plugins"/org.eclipse.osgi-*.jar)" \
	-cp "$(ls "$plugins"/org.eclipse.equinox.launcher-*.jar)" org.eclipse.equinox.launcher.Main \
	-install "$runtime" -configuration "$runtime/configuration" -data "$HOME/.braleto/workspace" \
	-clean -consoleLog "$@"
