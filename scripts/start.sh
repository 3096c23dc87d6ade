#!/usr/bin/env bash
# Starts the app here: the stand-in backend on 127.0.0.1:8047, then the manifest's launcher
# activity under Robolectric (the host), which leaves a PNG of its screen in target/start.png.
set -euo pipefail
cd "$(dirname "$0")/.."

mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/test-classes:$(cat target/classpath.txt)" backend.Backend 8047 &
backend=$!
trap 'kill $backend' EXIT
sleep 2
mvn -B -q surefire:test -Dtest=StartApp -DtrimStackTrace=false
