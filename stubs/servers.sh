#!/usr/bin/env bash
# Starts the app's two servers, runs the given command, stops the servers, and exits with the
# command's status:
#   - MusicServer (stubs/server/MusicServer.java, the replacement backend) on 127.0.0.1:80
#   - prosody (Debian's XMPP server, config stubs/prosody/prosody.cfg.lua) on 127.0.0.1:5222,
#     with one chat account per user of stubs/server/data.txt: name = user id, password "pw<id>"
#     (what social/openFirePswd.action returns); users created at run time are registered by
#     MusicServer through CHAT_REGISTER.
# Usage: bash stubs/servers.sh mvn -B test      (no command: keep serving until interrupted)
# Runtime files (logs, prosody data) go under $SERVERS_RUN (default target/servers), fresh each run.
set -u
ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
cd "$ROOT"
RUN="${SERVERS_RUN:-$ROOT/target/servers}"
PORT="${MUSIC_PORT:-80}"
CFG="$ROOT/stubs/prosody/prosody.cfg.lua"
export PROSODY_RUN="$RUN/prosody"
rm -rf "$PROSODY_RUN"
mkdir -p "$PROSODY_RUN/data" "$PROSODY_RUN/certs"

PIDS=()
cleanup() {
  for pid in "${PIDS[@]}"; do kill "$pid" 2>/dev/null; done
  for pid in "${PIDS[@]}"; do wait "$pid" 2>/dev/null; done
}
trap cleanup EXIT
trap 'exit 130' INT TERM

for id in $(awk -F'\t' '$1 == "user" { print $2 }' stubs/server/data.txt); do
  prosodyctl --config "$CFG" register "$id" localhost "pw$id" >/dev/null 2>&1 \
    || { echo "servers.sh: could not register chat account $id" >&2; exit 1; }
done

CHAT_REGISTER="prosodyctl --config $CFG register" \
  java stubs/server/MusicServer.java "$PORT" stubs/server/data.txt >"$RUN/music-server.log" 2>&1 &
PIDS+=($!)
prosody --config "$CFG" -F >"$PROSODY_RUN/prosody.out" 2>&1 &
PIDS+=($!)

up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
i=0
for port in "$PORT" 5222; do
  pid="${PIDS[$i]}"; i=$((i + 1))
  for _ in $(seq 1 120); do
    kill -0 "$pid" 2>/dev/null || { echo "servers.sh: the server for port $port stopped (port taken? see $RUN)" >&2; exit 1; }
    up "$port" && break
    sleep 0.5
  done
  up "$port" || { echo "servers.sh: nothing answers on port $port (see $RUN)" >&2; exit 1; }
done
echo "servers.sh: MusicServer on 127.0.0.1:$PORT, prosody on 127.0.0.1:5222 (logs in $RUN)" >&2

if [ $# -eq 0 ]; then
  wait
  exit 0
fi
"$@"
exit $?
