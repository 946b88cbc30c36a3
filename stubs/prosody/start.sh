#!/usr/bin/env bash
# Starts Prosody (Debian package prosody) as the app's IM server on 127.0.0.1:5222, with the accounts of
# stubs/server/seed.json: members (user = phone, password = MD5 of the password in lower case), the
# trainers, the front desks and "messageprovider", all under the seed's im serverName. Safe to run again:
# a running Prosody is kept, the seed accounts are set back to the seed passwords.
set -euo pipefail
cd "$(dirname "$0")/../.."
SEED=stubs/server/seed.json
DIR=${ZENVETRA_PROSODY_DIR:-/tmp/zenvetra-prosody}
CFG=$DIR/prosody.cfg.lua
HOST=$(grep -o '"serverName": *"[^"]*"' "$SEED" | sed -E 's/.*: *"([^"]*)"/\1/')
mkdir -p "$DIR/data"
sed -e "s|@DIR@|$DIR|g" -e "s|@HOST@|$HOST|g" stubs/prosody/prosody.cfg.lua > "$CFG"
chown -R prosody:prosody "$DIR"
up() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
set_account() { # user password
  prosodyctl --config "$CFG" deluser "$1@$HOST" >/dev/null 2>&1 || true
  prosodyctl --config "$CFG" register "$1" "$HOST" "$2" >/dev/null
}
# members: phone and MD5 of the password
grep '"memberId".*"phone".*"pwd"' "$SEED" | sed -E 's/.*"phone": *"([^"]+)".*"pwd": *"([^"]+)".*/\1 \2/' |
while read -r phone pwd; do
  set_account "$phone" "$(printf %s "$pwd" | md5sum | cut -d' ' -f1)"
done
# trainers, front desks, experts and messageprovider: account and imPwd
grep '"imPwd"' "$SEED" | sed -E 's/.*"account": *"([^"]+)".*"imPwd": *"([^"]+)".*/\1 \2/' |
while read -r user pwd; do set_account "$user" "$pwd"; done
ours() { [ -f "$DIR/prosody.pid" ] && kill -0 "$(cat "$DIR/prosody.pid")" 2>/dev/null; }
if up && ! ours; then
  echo "port 5222 is taken by another XMPP server (the Debian prosody service? 'service prosody stop')" >&2
  exit 1
fi
if ! up; then
  setsid prosody --config "$CFG" -F > "$DIR/stdout.log" 2>&1 < /dev/null &
  for _ in $(seq 100); do up && break; sleep 0.2; done
fi
up || { echo "prosody did not answer on 5222; see $DIR/prosody.err" >&2; exit 1; }
echo "prosody up on 127.0.0.1:5222 ($HOST), config $CFG"
