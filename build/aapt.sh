#!/usr/bin/env bash
# The Android build steps that have no Maven plugin without an Android SDK; exec-maven-plugin runs this in
# generate-sources, after maven-dependency-plugin copied the AARs to target/aars/{main,test}.
# Args: base dir, build dir, app package, R packages (colon-separated), leave-out list (paths under src/main/java).
set -euo pipefail
base=$1 target=$2 pkg=$3 rpkgs=$4 leftout=${5:-}
fw=/usr/share/android-framework-res/framework-res.apk
x=$target/aars/x r=$target/generated-sources/r app=$target/generated-sources/app out=$target/aapt
mkdir -p "$x" "$out" "$target/classes" "$target/test-classes/com/android/tools"

# 1. Sources: src/main/java minus the leave-out list (pom property app.leftOut), as symlinks to the real files
#    (kotlinc compiles only this tree; it has no excludes option).
rm -rf "$app" && mkdir -p "$app"
printf '%s\n' $leftout > "$out/leftout.txt"
(cd "$base/src/main/java" && find . -type f | sed 's#^\./##' | { grep -vxF -f "$out/leftout.txt" || true; }) |
  while read -r f; do mkdir -p "$app/$(dirname "$f")" && ln -s "$base/src/main/java/$f" "$app/$f"; done

# 2. AARs: unzip; their classes go straight into the output folders, which are on every class path
#    (kotlinc, javac, surefire) with no further set-up.
for scope in main test; do
  dest=$target/classes; [ $scope = test ] && dest=$target/test-classes
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$x/$(basename "$aar" .aar)
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] || continue
      # exit code 11 is only "excluded filename not matched"
      unzip -qo "$j" -d "$dest" -x META-INF/MANIFEST.MF module-info.class 'META-INF/versions/*' 2>/dev/null || [ $? = 11 ]
    done
  done
done

# 3. Library res for Debian's aapt (v1, framework API 29):
#    aapt2-only <id name="x"/> becomes <item type="id" .../>;
#    android: attributes the framework lacks (e.g. lStar, API 31) are dropped.
ids=$(grep -rlE '<id name=' "$x"/*/res/values* 2>/dev/null || true)
[ -z "$ids" ] || sed -i -E 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' $ids
[ -s "$out/fw-attrs.txt" ] || aapt dump resources "$fw" | grep -oE 'android:attr/[A-Za-z0-9_]+' | sed 's#.*/##' | sort -u > "$out/fw-attrs.txt"
missing=$(grep -rhoE 'name="android:[A-Za-z0-9_]+"' "$x"/*/res/values* 2>/dev/null | sed -E 's/.*android:([^"]*)"/\1/' | sort -u | comm -23 - "$out/fw-attrs.txt")
for a in $missing; do sed -i "/name=\"android:$a\"/d" $(grep -rl "name=\"android:$a\"" "$x"/*/res); done

# 4. One merged manifest for aapt and Robolectric (libraries bring components, e.g. ComponentActivity for tests).
manifest=$base/src/main/AndroidManifest.xml
[ -f "$manifest" ] || { echo "aapt.sh: $manifest is missing" >&2; exit 1; }
java "$base/build/MergeManifest.java" "$pkg" "$manifest" "$out/AndroidManifest.xml" "$x"/*/AndroidManifest.xml

# 5. aapt: one resource table; the app's res first (first match wins), library res as overlays; an R class for the
#    app, for each package the code imports R from, and for each library with resources (non-empty R.txt).
args=()
[ -d "$base/src/main/res" ] && args+=(-S "$base/src/main/res")
for d in "$x"/*; do
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && args+=(-S "$d/res")
  [ -s "$d/R.txt" ] && rpkgs=$rpkgs:$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
rm -rf "$r" && mkdir -p "$r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$out/AndroidManifest.xml" "${args[@]}" -I "$fw" \
  -F "$out/resources.ap_" -J "$r" --custom-package "$pkg" --extra-packages "$(tr : '\n' <<<"$rpkgs" | sort -u | paste -sd:)"

# 6. Library code reads R.styleable.X_android_<attr> for the dropped attributes: alias them to the app attr's index.
for a in $missing; do
  find "$r" -name R.java -exec sed -i -E "s/(int ([A-Za-z0-9_]+)_$a *= *([0-9]+);)/\1 public static final int \2_android_$a=\3;/" {} +
done

# 7. Tells Robolectric where the merged manifest and the resources are.
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$out/AndroidManifest.xml" "$out/resources.ap_" "$pkg" > "$target/test-classes/com/android/tools/test_config.properties"
