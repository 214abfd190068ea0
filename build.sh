#!/bin/sh
# One command for a clean checkout: installs Debian's aapt and framework-res.apk if missing, then builds and tests.
set -e
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
exec mvn -B test "$@"
