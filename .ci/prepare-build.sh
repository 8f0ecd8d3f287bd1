#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): copies src/main/java less the files listed in
# .ci/out-of-build.txt into target/src-main (what both compilers read), unpacks the AARs that Maven
# copied into target/aar/{main,test}, puts their classes on the class paths, and makes R for the
# app's packages and every AAR that has resources, in one aapt run so that all ids agree.
set -euo pipefail
target="$1"; framework="$2"; base="$(cd "$target/.." && pwd)"
rm -rf "$target/src-main"; mkdir -p "$target"; cp -r "$base/src/main/java" "$target/src-main"
grep -v '^#' "$base/.ci/out-of-build.txt" | while read -r f; do [ -n "$f" ] && rm -f "$target/src-main/$f"; done
own="com.dalsalia.protostar:com.dalsalia.huyusdk:com.dingqu.doudizhu"
res_args=(); extra="$own"
for scope in main test; do
  classes="$target/classes"; [ "$scope" = test ] && classes="$target/test-classes"
  mkdir -p "$classes"
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
    fi
    for jarfile in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jarfile" ] && (cd "$classes" && jar xf "$jarfile" && rm -rf META-INF/*.SF META-INF/*.RSA META-INF/*.DSA)
    done
    if [ "$scope" = main ] && [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    if [ "$scope" = main ] && [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      extra="$extra:$pkg"
    fi
  done
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -A "$base/src/main/assets" \
  "${res_args[@]}" -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
