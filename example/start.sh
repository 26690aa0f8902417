#!/usr/bin/env bash
# Builds the library and the example plug-in, then starts the framework that serves its pages.
# Arguments are JVM options, e.g. -Dorg.osgi.service.http.port=9090.
set -e
cd "$(dirname "$0")"
mvn -B -q -f ../pom.xml install -DskipTests
mvn -B -q package -DskipTests
exec java "$@" -cp "target/plugins/org.eclipse.osgi.jar:target/lib/*" \
  org.eclipse.core.runtime.adaptor.EclipseStarter -configuration target/configuration -consoleLog
