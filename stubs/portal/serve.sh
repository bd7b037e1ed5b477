#!/bin/bash
# Stand-in for the academy's portal server, written for the tests: compiles it into target/portal
# and runs it in the foreground (exec, so killing this process stops the server).
# Settings (env or -D): PORTAL_IP (default 127.0.0.1), PORTAL_PORT (443), PORTAL_DATA, PORTAL_KEYSTORE.
set -e
cd "$(dirname "$0")/../.."
IP="${PORTAL_IP:-127.0.0.1}"
PORT="${PORTAL_PORT:-443}"
if (exec 3<>"/dev/tcp/$IP/$PORT") 2>/dev/null; then
    echo "portal: $IP:$PORT is already in use"
    exit 2
fi
rm -rf target/portal
mkdir -p target/portal
javac -encoding UTF-8 -d target/portal stubs/portal/*.java
exec java -cp target/portal portal.Main
