#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that Maven resolved, runs Debian's aapt over the app's
# and the AARs' resources (R classes and target/resources.ap_ for Robolectric), and lays out target/src, the
# source tree of javac and kotlinc: src/main/java less the files named in $1 (pom.xml's build.excludes).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r $T/src
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes

# 1. AARs: classes.jar (and libs/*.jar) into the class folders, res kept for aapt.
res_args=()
unpack() { # $1 list file, $2 class folder
    [ -s "$1" ] || return 0
    { tr ':' '\n' < "$1"; echo; } | while read -r aar; do
        [ -n "$aar" ] || continue
        d=$T/aar/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qqo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null
        done
        echo "$d"
    done
}
main_aars=$(unpack $T/aars-main.txt $T/classes)
unpack $T/aars-test.txt $T/test-classes > /dev/null

# aapt1 rejects three aapt2 spellings in AAR res: rewrite the unpacked copies.
for d in $main_aars; do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$d/res")
done

# 2. aapt: R for the app and the update library, the resource APK for Robolectric.
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    "${assets[@]}" -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --output-text-symbols $T \
    --extra-packages cn.calvedex.updateapplibrary

# 3. An R class for each AAR package, from its R.txt with the final values of target/R.txt.
for d in $main_aars; do
    [ -s "$d/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    out=$T/generated-sources/r/${pkg//.//}/R.java
    [ -f "$out" ] && continue
    mkdir -p "$(dirname "$out")"
    awk -v pkg="$pkg" '
        NR == FNR { key = $2 " " $3; $1 = $2 = $3 = ""; sub(/^ +/, ""); value[key] = $0; next }
        ($2 " " $3) in value { types[$2] = 1; line[$2] = line[$2] "        public static final " $1 " " $3 " = " value[$2 " " $3] ";\n" }
        END {
            print "package " pkg ";\n\npublic final class R {"
            for (t in types) print "    public static final class " t " {\n" line[t] "    }"
            print "}"
        }' $T/R.txt "$d/R.txt" > "$out"
done

# 4. target/src: src/main/java less the excluded files.
excludes=" $(echo ${1:-}) "
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##') | while read -r f; do
    case "$excludes" in *" $f "*) continue ;; esac
    mkdir -p "$T/src/$(dirname "$f")"
    ln -s "$PWD/src/main/java/$f" "$T/src/$f"
done
