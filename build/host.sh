#!/bin/sh
# Starts the host console (host/org/sytavik/wbpalmstar/host/HostConsole.java): builds, then runs
# it under Robolectric with standard input and output as its console.
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/host.classpath -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/host.classpath)" org.sytavik.wbpalmstar.host.HostConsole
