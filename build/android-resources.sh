#!/usr/bin/env bash
# Android build steps that Maven has no plugin for; pom.xml runs it in generate-sources with the
# build directory as its argument.
#  1. unpacks each AAR dependency: its classes.jar into the class path, its res/ to be linked;
#  2. links src/main/res, the AARs' res/ and the manifest with Debian's aapt against
#     framework-res.apk, generating R for the library packages (the app keeps its own R.java);
#  3. checks that aapt gave the app's resources the ids of R.java (pinned in public.xml);
#  4. builds the native stand-ins of stubs/native with gcc;
#  5. writes Robolectric's test_config.properties.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$root/target}
app=cn.com.dalvanor.yueguangbaohe
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/test-classes" "$out/aar" "$out/generated-sources/r" "$out/native"

res_args=()
packages=()
for scope in main test; do
  dest=$out/classes; [ "$scope" = test ] && dest=$out/test-classes
  for aar in "$out"/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$scope" = test ] && [ -e "$out/aar/$name" ] && continue
    dir=$out/aar/$name
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
    [ "$scope" = test ] && continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
    packages+=("$pkg")
    # The support library's resources stand again, newer, in androidx: its R is made from those.
    case $name in com.android.support.*|android.arch.*) continue ;; esac
    if true; then
      # aapt 1 reads no <id name="..."/> form: rewrite it as <item type="id" .../>.
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$dir/res")
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -A "$root/src/main/assets" -I "$framework" --extra-packages "$extra" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"

# The app's R.java is first-commit code: aapt's must agree with it, and is not compiled.
generated=$out/generated-sources/r/${app//.//}/R.java
python3 - "$generated" "$root/src/main/java/${app//.//}/R.java" <<'PY'
import re, sys
def ids(path):
    found, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"static final class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.search(r"static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+)", line)
        if m and kind != "styleable":
            found[(kind, m.group(1))] = int(m.group(2), 16)
    return found
made, given = ids(sys.argv[1]), ids(sys.argv[2])
bad = [f"R.{k}.{n}: aapt 0x{v:08x}, R.java 0x{given[(k, n)]:08x}"
       for (k, n), v in sorted(made.items()) if (k, n) in given and given[(k, n)] != v]
if bad:
    sys.exit("resource ids not pinned in public.xml:\n  " + "\n  ".join(bad))
PY
rm "$generated" "${generated%R.java}Manifest.java"

# Native stand-ins (stubs/native/lib<name>.c) on java.library.path.
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for src in "$root"/stubs/native/*.c; do
  [ -e "$src" ] || continue
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" "$src" \
    -o "$out/native/$(basename "$src" .c).so"
done

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=$app
PROPS
