#!/usr/bin/env bash
# Thrift step of the build (run by Maven in generate-sources): generates Java from src/main/thrift/*.thrift
# with Debian's thrift compiler into target/generated-sources/thrift. The classes in
# src/main/java/com/sellelor/calendarsdk/thrift stay the source of those types, so their generated copies are removed.
# Files whose content did not change keep their date, so the compiler need not rebuild them.
# Usage: thrift.sh <build directory>
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
out=$target/generated-sources/thrift
tmp=$target/thrift-tmp
rm -rf "$tmp"
mkdir -p "$tmp" "$out"
for idl in "$base"/src/main/thrift/*.thrift; do
    thrift --gen java:generated_annotations=suppress -out "$tmp" "$idl"
done
# "from" is a reserved word in thrift IDL: UcMessageHead declares fromJid, which the code calls from
sed -i -e 's/fromJid/from/g' -e 's/FromJid/From/g' -e 's/FROM_JID/FROM/g' "$tmp/com/sellelor/calendarsdk/thrift/UcMessageHead.java"
for own in "$base"/src/main/java/com/sellelor/calendarsdk/thrift/*.java; do
    rm -f "$tmp/com/sellelor/calendarsdk/thrift/$(basename "$own")"
done
# drop what is no longer generated, copy what is new or changed
(cd "$out" && find . -name '*.java') | while read -r f; do
    [ -f "$tmp/$f" ] || rm -f "$out/$f"
done
(cd "$tmp" && find . -name '*.java') | while read -r f; do
    if ! cmp -s "$tmp/$f" "$out/$f"; then
        mkdir -p "$(dirname "$out/$f")"
        cp "$tmp/$f" "$out/$f"
    fi
done
rm -rf "$tmp"
