#!/bin/sh
# Stand-in for the BeSpoon UWB device (hardware this machine lacks), for trying
# BeSpoonStarter and the tracker Main without it. It makes a pseudo-terminal with
# socat (Debian package socat), linked at PORT, and writes to it, every 0.3 s, one
# line "<tag id hex> <distance cm>" for each tag of BeSpoonStarter, the distance
# computed from the anchor position X Y (cm) given on the command line.
# Usage: stubs/bespoon-device.sh [-p PORT] [-n ROUNDS] X Y
#   PORT defaults to /tmp/bespoon-device; without -n it runs until stopped.
#   Then start a program with -Dbespoon.port=PORT.
port=/tmp/bespoon-device
rounds=-1
while getopts p:n: opt; do
	case $opt in
	p) port=$OPTARG ;;
	n) rounds=$OPTARG ;;
	*) exit 2 ;;
	esac
done
shift $((OPTIND - 1))
[ $# -eq 2 ] || { echo "usage: $0 [-p PORT] [-n ROUNDS] X Y" >&2; exit 2; }
echo "BeSpoon stand-in on $port, anchor at ($1, $2)" >&2
awk -v x="$1" -v y="$2" -v rounds="$rounds" 'BEGIN {
	# tags of BeSpoonStarter: id, x, y
	split("0B76 145 0 0453 315 290 07E8 100 551", t, " ")
	for (r = 0; r != rounds; r++) {
		for (i = 1; i <= 9; i += 3)
			printf "%s %d\n", t[i], sqrt((x - t[i+1])^2 + (y - t[i+2])^2) + 0.5
		fflush()
		system("sleep 0.3")
	}
}' | socat -u STDIN PTY,raw,echo=0,link="$port"
