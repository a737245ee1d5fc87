#!/bin/sh
# Stand-in for the external document generator (a commercial tool no registry serves) that the
# specgen manager runs through the system property dataspider.documentgenerator.command.
# Arguments, as SpecGenManagerImpl passes them:
#   host port authId authPassword pspDataFlowVisible expandNodes metrics
#   --project=<repository path> --target=<server folder> --sessionId=<id> [--script=<id>]
# It writes <target>/index.html describing the request. Server paths are mapped under
# $DATASPIDER_HOME (default ./server), as the server mounts /data, /tmp and /ftp there.
[ $# -ge 10 ] || { echo "usage: $0 host port id password psp expand metrics --project=P --target=T --sessionId=S [--script=ID]" >&2; exit 2; }
host=$1 port=$2 psp=$5 expand=$6 metrics=$7
shift 7
project= target= session= script=
for a in "$@"; do
  a=${a#\"}; a=${a%\"}
  case $a in
    --project=*) project=${a#--project=} ;;
    --target=*) target=${a#--target=} ;;
    --sessionId=*) session=${a#--sessionId=} ;;
    --script=*) script=${a#--script=} ;;
  esac
done
[ -n "$project" ] && [ -n "$target" ] || { echo "--project and --target are required" >&2; exit 2; }
dir="${DATASPIDER_HOME:-./server}$target"
mkdir -p "$dir" || exit 1
cat > "$dir/index.html" <<HTML
<html><head><title>Specification of $project</title></head><body>
<h1>Specification of $project</h1>
<ul>
<li>Script: ${script:-all scripts}</li>
<li>Server: $host:$port (session $session)</li>
<li>PSP data flow visible: $psp</li>
<li>Nodes without mapping links expanded: $expand</li>
<li>Metrics: $metrics</li>
</ul>
</body></html>
HTML
echo "Wrote $dir/index.html"
