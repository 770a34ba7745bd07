#!/usr/bin/env bash
# Builds both modules and runs all tests: assembles the Eclipse host (002_st/platform.py) and runs Maven,
# under Xvfb when there is no display (the iSpace tests run inside the Eclipse IDE).
set -euo pipefail
cd "$(dirname "$0")"
export ISPACE_PLATFORM="${ISPACE_PLATFORM:-$PWD/.platform}"
python3 002_st/platform.py "$ISPACE_PLATFORM"
if [ -n "${DISPLAY:-}" ]; then
	mvn -B verify "$@"
else
	xvfb-run -a -s "-screen 0 1600x1000x24" mvn -B verify "$@"
fi
