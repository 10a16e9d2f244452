#!/bin/sh
# Stand-in for CATIA's "sender" program, the one CMI_CAT_ENV_SCRIPT names and the plug-ins start:
# appends its arguments to sender.log in the work folder (CMI_WORK, else the folder above CMIXMAP)
# and copies each command file it names beside the log, so a run can be read back.
log="${CMI_WORK:-$(dirname "${CMIXMAP:-.}")}/sender"
mkdir -p "$log"
echo "$*" >> "$log/sender.log"
for word in $*; do
	if [ -f "$word" ]; then cp "$word" "$log/"; fi
done
exit 0
