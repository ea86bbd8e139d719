#!/usr/bin/env bash
# The start: builds the app, starts the stub server (stubs/server) with the given account, and
# launches the app in Robolectric, its host, from the manifest's launcher activity (AppHost).
# Each screen reached is printed (activity and texts) and pictured under target/screens.
#   ./start.sh                    the launcher's path when logged out
#   ./start.sh EMAIL PASSWORD     then logs in with that account and launches the app again
set -euo pipefail
cd "$(dirname "$0")"

mvn -B -ntp -q test-compile
mkdir -p target/stub-server
javac -d target/stub-server $(find stubs/server -name '*.java')

server=(java -cp target/stub-server stubserver.StubServer 0)
if [ $# -ge 2 ]; then
  server+=(--account "$1:$2:${1%%@*}")
fi
rm -f target/stub-server.log
"${server[@]}" > target/stub-server.log 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null' EXIT
until grep -q '^http.*$' target/stub-server.log 2>/dev/null; do sleep 0.2; done
url=$(head -1 target/stub-server.log)
echo "stub server: $url"

rm -rf target/screens
mvn -B -ntp -q surefire:test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false \
  -Ddiground.server="$url" ${1:+-Dstart.email="$1"} ${2:+-Dstart.password="$2"}
echo "pictures: $(ls target/screens | tr '\n' ' ')"
