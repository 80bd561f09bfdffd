#!/bin/bash
# Java Web Start du Frame : construit le projet, signe ses jars avec une clé faite sur le champ,
# les sert avec la visite sur 127.0.0.1:$PORT (http.server de python3) et lance javaws sur le JNLP.
# Réglages : PORT (8046), VISITE (src/test/resources/sample.vis), BUILD_DIR (target).
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8046}
VISITE=${VISITE:-src/test/resources/sample.vis}
T=$(realpath -m "${BUILD_DIR:-target}")
W=$T/webstart
mvn -B -q -DbuildDir="$T" -DskipTests package
rm -rf "$W" "$T/webstart.jks" && mkdir -p "$W"
cp "$T"/lavisite-player-1.0-SNAPSHOT.jar $(tr ':' ' ' < "$T/classpath") "$W"
rm "$W/netx.jar"    # javax.jnlp : fourni par javaws
cp "$VISITE" "$W/sample.vis"
sed 's|\$\$codebase|'"http://127.0.0.1:$PORT/|" src/main/jnlp/LaVisitePlayerFrame.jnlp > "$W/LaVisitePlayerFrame.jnlp"
keytool -genkeypair -keystore "$T/webstart.jks" -storepass webstart -alias webstart -dname CN=player3d -keyalg RSA -validity 1
for j in "$W"/*.jar; do jarsigner -keystore "$T/webstart.jks" -storepass webstart "$j" webstart > /dev/null; done
python3 -m http.server "$PORT" --bind 127.0.0.1 --directory "$W" & trap "kill $!" EXIT
sleep 1
javaws -Xnofork -Xtrustall -J--add-exports=java.desktop/sun.awt=ALL-UNNAMED "http://127.0.0.1:$PORT/LaVisitePlayerFrame.jnlp"
