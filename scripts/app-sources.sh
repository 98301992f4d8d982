#!/usr/bin/env bash
# Copies src/main/java to the compiled source root, leaving out the files that README.md lists
# under "Files left out of the build" (lines of the form "- `src/main/java/...` reason").
set -euo pipefail
BASEDIR=$(cd "$1" && pwd)
OUT="$2"
rm -rf "$OUT"
mkdir -p "$OUT"
cp -r "$BASEDIR/src/main/java/." "$OUT/"
sed -n '/^## Files left out of the build/,/^## [^F]/s#^- `src/main/java/\([^`]*\)`.*#\1#p' "$BASEDIR/README.md" |
  while read -r f; do rm "$OUT/$f"; done
