#!/bin/sh
# Installs what the build needs beyond Maven Central: Debian's aapt and the API 29 framework resources,
# and the React Native pieces that only the npm registry serves (the RN 0.63.4 AAR, which goes into the
# local Maven repository, and the Java sources of three RN plugins, unpacked under .deps/npm).
set -e
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get install -y aapt android-framework-res >/dev/null
fi
mkdir -p .deps/npm
cd .deps/npm
for p in react-native@0.63.4 react-native-gesture-handler@1.10.3 react-native-linear-gradient@2.5.6 \
         react-native-sqlite-storage@5.0.0; do
  d=$(echo "$p" | tr @ -)
  if [ ! -d "$d" ]; then
    f=$(npm pack -q "$p" 2>/dev/null | tail -1)
    mkdir -p "$d" && tar xzf "$f" -C "$d" && rm -f "$f"
  fi
done
rn=react-native-0.63.4/package/android/com/facebook/react/react-native/0.63.4
if [ ! -f ~/.m2/repository/com/facebook/react/react-native/0.63.4/react-native-0.63.4.aar ]; then
  mvn -q -B install:install-file -Dfile="$rn/react-native-0.63.4.aar" -DpomFile="$rn/react-native-0.63.4.pom" \
    -Dpackaging=aar
fi
