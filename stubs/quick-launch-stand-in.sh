#!/bin/sh
# Stand-in for Google Earth and the Garmin POI Loader, which cannot be had here. Configure this
# file as either program's path (File > Configure...) and Quick Launch starts it: it records
# that it was started, and with what arguments, on standard output and in
# ${TMPDIR:-/tmp}/braleto-quick-launch.log.
line="$(date '+%Y-%m-%d %H:%M:%S') started $0 with arguments: $*"
echo "$line"
echo "$line" >> "${TMPDIR:-/tmp}/braleto-quick-launch.log"
