#!/bin/sh
# Stand-in for a sound card: runs CMD with ALSA's default device routed to a private JACK server
# whose dummy (timer-driven) backend consumes audio at real-time speed, then stops that server.
# Usage: stubs/sound-card.sh CMD [ARGS...]; exits with CMD's exit code.
dir=$(mktemp -d)
export JACK_DEFAULT_SERVER="sound-card-$$"
export ALSA_CONFIG_PATH="$dir/asound.conf"
printf '</usr/share/alsa/alsa.conf>\npcm.!default { type plug; slave.pcm "jack" }\n' >"$ALSA_CONFIG_PATH"
jackd --no-realtime -d dummy -r 44100 -p 441 >"$dir/jackd.log" 2>&1 &
pid=$!
jack_wait -w -t 30 >/dev/null 2>&1 || { cat "$dir/jackd.log" >&2; kill $pid; rm -rf "$dir"; exit 1; }
"$@"
rc=$?
kill $pid
wait $pid
rm -rf "$dir"
exit $rc
