#!/usr/bin/env bash
# Writes the hosts file and the key and trust stores that point api.railwayapi.com at the replacement
# server on this machine. Nothing of it is committed.
set -euo pipefail
cd "$(dirname "$0")/.."
dir=target/tls
password=$1
mkdir -p $dir
printf '127.0.0.1 api.railwayapi.com\n127.0.0.1 localhost %s\n' "$(hostname)" > $dir/hosts
[ -f $dir/trust.p12 ] && exit 0
keytool -genkeypair -alias api -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -dname CN=api.railwayapi.com -ext SAN=dns:api.railwayapi.com \
    -keystore $dir/server.p12 -storepass "$password" -keypass "$password"
keytool -exportcert -alias api -keystore $dir/server.p12 -storepass "$password" -file $dir/api.cer
keytool -importcert -noprompt -alias api -file $dir/api.cer -storetype PKCS12 \
    -keystore $dir/trust.p12 -storepass "$password"
