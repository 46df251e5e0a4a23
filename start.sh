#!/bin/sh
# Starts this app in MicroEmulator's window (240x320) against the server stand-in.
# Builds first if target/classes is missing or older than the sources. Uses the DISPLAY it is
# given (without a screen: xvfb-run ./start.sh). When the emulator closes, the server stand-in it
# started is stopped.
# Settings (environment): PORT     port of the server stand-in (default 0 = any free port)
#                         LOCALE   device locale (default en)
#                         POSITION device GPS position "latitude,longitude" (default 52.5200,13.4050)
#                         CONTACTS device phone book file (default stubs/device/contacts.txt)
set -e
cd "$(dirname "$0")"

if [ -z "$DISPLAY" ]; then
    echo "DISPLAY is not set; run under an X server (e.g. xvfb-run ./start.sh)" >&2
    exit 1
fi

ME_JAR="${ME_JAR:-$HOME/.m2/repository/org/microemu/microemulator/2.0.4/microemulator-2.0.4.jar}"
STAMP=target/.start-built
if [ ! -d target/classes ] || [ ! -f "$STAMP" ] || \
   [ -n "$(find pom.xml src/main stubs -newer "$STAMP" -print | head -n 1)" ]; then
    echo "building..."
    mvn -B -q -DskipTests compile
    touch "$STAMP"
fi
if [ ! -f "$ME_JAR" ]; then
    echo "MicroEmulator jar not found: $ME_JAR (set ME_JAR)" >&2
    exit 1
fi

LOG=target/standin-server.log
rm -f "$LOG"
java -cp target/classes standin.server.StandInServer "${PORT:-0}" > "$LOG" 2>&1 &
SERVER_PID=$!
trap 'kill $SERVER_PID 2>/dev/null || true' EXIT
trap 'exit 130' INT TERM

SERVER_PORT=
i=0
while [ -z "$SERVER_PORT" ] && [ $i -lt 100 ]; do
    if ! kill -0 $SERVER_PID 2>/dev/null; then
        echo "the server stand-in did not start:" >&2
        cat "$LOG" >&2
        exit 1
    fi
    # the log may not exist yet in the first moment
    SERVER_PORT=$(sed -n 's/^stand-in server listening on 127\.0\.0\.1:\([0-9]*\)$/\1/p' "$LOG" 2>/dev/null || true)
    [ -n "$SERVER_PORT" ] || sleep 0.2
    i=$((i + 1))
done
if [ -z "$SERVER_PORT" ]; then
    echo "the server stand-in did not report its port (see $LOG)" >&2
    exit 1
fi
echo "server stand-in on 127.0.0.1:$SERVER_PORT (pid $SERVER_PID, log $LOG)"

LOCALE="${LOCALE:-en}"
# target/classes comes first: the device stand-ins (javax.microedition.pim, .location, .media)
# must win over MicroEmulator's own classes.
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$SERVER_PORT" \
     -Dmicroedition.locale="$LOCALE" -Duser.language="${LOCALE%%-*}" \
     -Dmicroedition.pim.version=1.0 \
     -Dmicroedition.location.version=1.0 \
     -Dvideo.snapshot.encodings="encoding=jpeg encoding=png" \
     -Dpim.contacts.file="${CONTACTS:-stubs/device/contacts.txt}" \
     -Dlocation.position="${POSITION:-52.5200,13.4050}" \
     -cp "target/classes:$ME_JAR" org.microemu.app.Main \
     --resizableDevice 240 320 zalsaTro.MogreeMidlet --propertiesjad app.jad
