#!/bin/sh
# Starts the program in the stand-in host (com.caltelix.host.Host), which opens the desktop window
# when a display is there (DISPLAY set; under Xvfb: xvfb-run -a stubs/start.sh), with its settings: the work
# folder CMI_WORK (default target/work) holding CMIXMAP and CMI_V4_XMAP, the CATIA sender stand-in
# CMI_CAT_ENV_SCRIPT and the HTTP port CMI_RII_WEB_PORT. Each can be set before the call.
cd "$(dirname "$0")/.."
export CMI_WORK="${CMI_WORK:-$PWD/target/work}"
export CMIXMAP="${CMIXMAP:-$CMI_WORK/xmap}"
export CMI_V4_XMAP="${CMI_V4_XMAP:-$CMI_WORK/v4xmap}"
export CMI_CAT_ENV_SCRIPT="${CMI_CAT_ENV_SCRIPT:-$PWD/stubs/catia/sender.sh}"
export CMI_RII_WEB_PORT="${CMI_RII_WEB_PORT:-17080}"
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime || exit 1
exec java -cp "target/classes:$(cat target/classpath.txt)" com.caltelix.host.Host "$@"
