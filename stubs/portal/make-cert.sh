#!/bin/sh
# Stand-in for the academy's portal server, written for the tests: regenerates the self-signed
# certificate naming every host in ./hosts. Writes server.p12 (key + certificate, for the server)
# and truststore.p12 (certificate only, for clients), both with password "changeit".
set -e
cd "$(dirname "$0")"
SAN=$(awk '!/^#/ && NF >= 2 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' hosts)
rm -f server.p12 truststore.p12 portal.crt
keytool -genkeypair -alias portal -keyalg RSA -keysize 2048 -validity 36500 \
    -dname "CN=portal.example, O=Academy portal stand-in" -ext "SAN=$SAN" \
    -keystore server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias portal -keystore server.p12 -storepass changeit -rfc -file portal.crt
keytool -importcert -noprompt -alias portal -file portal.crt \
    -keystore truststore.p12 -storetype PKCS12 -storepass changeit
rm -f portal.crt
echo "make-cert: server.p12 and truststore.p12 name: $SAN"
