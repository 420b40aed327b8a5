#!/usr/bin/env bash
# Makes the TLS key pair of the web-service stand-in (stubs/server) and the trust store the app's
# JVM is given, for every name in the hosts file beside this script, under the folder given
# (target/tls by default), with a copy of that hosts file that also names this machine. Does
# nothing when they are up to date. The trust store opens without its password.
set -euo pipefail
out=${1:-target/tls}
here=$(cd "$(dirname "$0")" && pwd)
hosts=$(cat "$here/hosts"; echo "127.0.0.1 $(hostname)")
mkdir -p "$out"
if [ "$hosts" = "$(cat "$out/hosts" 2>/dev/null)" ] && [ -f "$out/server.p12" ] && [ -f "$out/trust.p12" ]; then
  exit 0
fi
rm -f "$out/server.p12" "$out/trust.p12" "$out/server.cer"
san=$(awk '!/^#/ && NF { for (i = 2; i <= NF; i++) printf ",dns:%s", $i }' "$here/hosts")
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext "SAN=${san#,},ip:127.0.0.1" -storetype PKCS12 -keystore "$out/server.p12" -storepass changeit -keypass changeit
keytool -exportcert -alias server -keystore "$out/server.p12" -storepass changeit -rfc -file "$out/server.cer"
keytool -importcert -noprompt -alias server -file "$out/server.cer" -storetype PKCS12 -keystore "$out/trust.p12" \
  -storepass changeit -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE
printf '%s\n' "$hosts" > "$out/hosts"
