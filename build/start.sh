#!/usr/bin/env bash
# The start command: builds the app and its tests, then runs StartApp (the app in Robolectric,
# with the stand-in server and story machine) in the foreground, reading commands from stdin.
# Arguments are JVM options, such as -Dstubs.machine=none.
set -eu
cd "$(dirname "$0")/../app"
mvn -q -B -f ../pom.xml -pl app -am test-compile dependency:build-classpath </dev/null \
  -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false "$@" \
  -cp "target/test-classes:target/classes:$(cat target/test.classpath)" com.daldedor.storyteller.StartApp
