#!/usr/bin/env bash
# Starts the Eclipse IDE (4.26 from Debian's packages, GEF 3.2) with the iSpace plug-in installed, on $DISPLAY.
# Usage: 002_st/ide.sh WORKSPACE_DIR        (under Xvfb: xvfb-run -a -s "-screen 0 1600x1000x24" 002_st/ide.sh WORKSPACE_DIR)
set -euo pipefail
[ $# -eq 1 ] || { echo "usage: $0 WORKSPACE_DIR" >&2; exit 2; }
workspace=$(mkdir -p "$1" && cd "$1" && pwd)
top=$(cd "$(dirname "$0")/.." && pwd)
export ISPACE_PLATFORM="${ISPACE_PLATFORM:-$top/.platform}"
[ -d "$ISPACE_PLATFORM/plugins" ] || python3 "$top/002_st/platform.py" "$ISPACE_PLATFORM"
plugin=$(ls "$top"/002_st/target/de.dortario.st.ispace-*.jar 2>/dev/null | head -n 1 || true)
if [ -z "$plugin" ]; then
	(cd "$top" && mvn -B -q -pl 002_st package)
	plugin=$(ls "$top"/002_st/target/de.dortario.st.ispace-*.jar | head -n 1)
fi
config="$ISPACE_PLATFORM/ide/configuration"
mkdir -p "$config"
bundles=""
for jar in "$ISPACE_PLATFORM"/plugins/*.jar "$plugin"; do
	case $(basename "$jar") in
	org.eclipse.osgi.jar|org.eclipse.equinox.launcher.jar) continue ;;
	org.apache.felix.scr.jar|org.eclipse.equinox.common.jar|org.eclipse.equinox.event.jar) start="@2:start" ;;
	org.eclipse.core.runtime.jar) start="@start" ;;
	*) start="" ;;
	esac
	bundles="$bundles${bundles:+,}reference:file:$jar$start"
done
cat > "$config/config.ini" <<INI
osgi.framework=file:$ISPACE_PLATFORM/plugins/org.eclipse.osgi.jar
osgi.bundles.defaultStartLevel=4
osgi.bundles=$bundles
eclipse.application=org.eclipse.ui.ide.workbench
INI
exec java -jar "$ISPACE_PLATFORM/plugins/org.eclipse.equinox.launcher.jar" -configuration "$config" -data "$workspace" \
	-pluginCustomization "$top/002_st/plugin_customization.ini" -consoleLog -clean
