#!/bin/sh
# The document generator command the relay server runs through the system property
# dataspider.documentgenerator.command: runs com.zenlatix.ds.designer.DocumentGenerator with the
# arguments given (host port user password ... --project= --target= [--script=], or -v for a
# version comparison), headless, with this server folder as its home. The class path is
# $DATASPIDER_CLASSPATH, else the build's (target/classes and target/cp.txt beside this folder).
here=$(cd "$(dirname "$0")/.." && pwd)
cp=${DATASPIDER_CLASSPATH:-$here/../target/classes:$(cat "$here/../target/cp.txt" 2>/dev/null)}
exec "${JAVA_HOME:+$JAVA_HOME/bin/}java" -Djava.awt.headless=true -Ddataspider.home="$here" -cp "$cp" \
  com.zenlatix.ds.designer.DocumentGenerator "$@"
