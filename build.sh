#!/usr/bin/env bash
# Builds the app with Maven and runs it under Robolectric; installs Debian's aapt and framework
# resources when they are missing.
#   ./build.sh test                   build and run all tests
#   ./build.sh start USER PASSWORD    run the API server stand-in and start the app, signed in as USER
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
if [ "${1:-}" = start ]; then
    exec mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
        -Dstart.user="${2:?user name}" -Dstart.password="${3:?password}"
fi
exec mvn -B "$@"
