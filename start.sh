#!/usr/bin/env bash
# Starts the program in MicroEmulator's window, with the stand-in server (stubs/server) on the
# sample data in stubs/data as the phone's HTTP proxy; the server stops when the window closes.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8765}
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java stubs/server/FeedServer.java "$PORT" stubs/data &
server=$!
trap 'kill $server' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "target/classes:$(cat target/classpath.txt)" \
	org.microemu.app.Main --resizableDevice 240 320 --quit MyMIDlet
