#!/usr/bin/env bash
# Build step, run by pom.xml at generate-sources: unpacks the AARs that antrun copied to $1, puts
# their classes in $2/classes, and has Debian's aapt write R for the app and every AAR package.
set -e
aars=$1; target=$2
mkdir -p "$target/classes" "$target/generated-sources/r"
res=(); pkgs=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$target/classes" && jar xf "$jar"); fi
    done
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
    pkgs+=("$pkg")
    # fairbid-sdk's own res does not link (it misses @id/TestSuite_Close): only its R is written.
    if [ -d "$dir/res" ] && [ "$pkg" != com.fyber.fairbid.sdk ]; then
        # aapt 1 reads no aapt2 <id name="..."/>
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
