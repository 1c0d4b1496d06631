#!/bin/bash
# Starts the application built by `mvn -B verify` (dist/target/app) with the Equinox launcher,
# after the backend stand-in (stubs: standin.BackendStandIn on http://127.0.0.1:7280, the address
# the dihk-rcp-*.sqm settings point at). Closing the main window ends both.
# Needs a display: DISPLAY=:0 ./run.sh, or a virtual one: xvfb-run -a ./run.sh
# Extra arguments go to the application (e.g. --cluster-test). JAVA_OPTS adds JVM options.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
APP=${APP:-$HERE/dist/target/app}
LAUNCHER_JAR=$(ls "$APP"/plugins/org.eclipse.equinox.launcher-[0-9]*.jar | head -1)
STUBS_JAR=$(ls "$APP"/plugins/stubs-[0-9]*.jar | head -1)
if [ -z "$DISPLAY" ]; then
  echo "no DISPLAY: run it as 'xvfb-run -a $0' or set DISPLAY" >&2
  exit 2
fi
export NO_AT_BRIDGE=1

# STANDIN_DATA: where the stand-in keeps what the program stores on its services
java -cp "$STUBS_JAR:$APP/standin-lib/*" standin.BackendStandIn 7280 "$HERE/stubs/content" "${STANDIN_DATA:-$HERE/standin-data}" &
STANDIN=$!
trap 'kill $STANDIN 2>/dev/null' EXIT

# The instance location (workspace) is chosen by the application itself (@noDefault).
# Exit code 23 is the workbench's restart request (Help > Restart, Reset Workbench): the program
# is started again, as the native Eclipse launcher does.
while :; do
  rc=0
  java $JAVA_OPTS -jar "$LAUNCHER_JAR" \
    -install "$APP" \
    -configuration "$APP/configuration" \
    -data @noDefault \
    -consoleLog -clean "$@" || rc=$?
  [ "$rc" -eq 23 ] || exit "$rc"
done
