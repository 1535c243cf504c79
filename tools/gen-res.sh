#!/usr/bin/env bash
# Called by the pom (generate-sources). Unpacks the served AARs that maven-dependency-plugin copied to
# target/aar: their classes.jar and libs/*.jar go into target/classes, which is on the compile and test class
# paths. Then builds the R classes and the packaged resources with Debian's aapt (apt packages aapt,
# android-framework-res) from src/main/res and every AAR's res/: one R for each package the code imports and
# for each AAR package, with constant ids. Writes the resource APK that Robolectric loads and its
# test_config.properties.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
out=${1:-target}
classes=$out/classes
mkdir -p "$classes"
packages=com.ixvafen.qianshou:com.push:com.fenrora.commonlibrary:com.github.elvodex:cn.jzvd
res=(-S src/main/res)
for file in "$out"/aar/*.aar; do
  dir=${file%.aar}
  if [ ! -d "$dir" ]; then
    unzip -q -o "$file" -d "$dir"
    # Debian's aapt is aapt 1 with the API 29 framework: drop the v30+ folders, spell <id> as <item type="id">,
    # inline material's <macro> values, drop formats given to android: attrs, and read android:lStar (API 31)
    # as an attr of the library's own so that its R field stays.
    if [ -d "$dir/res" ]; then
      rm -rf "$dir"/res/*-v3[0-9]*
      find "$dir/res" -path '*/layout*/*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
      find "$dir/res" -path '*/values*/*.xml' -exec perl -0pi -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/(<attr [^>]*?)\s*format="[^"]*"([^>]*name="android:)/$1$2/g;
        s/(<attr name="android:[^"]*")\s*format="[^"]*"/$1/g;
        s/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g;
        s/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g' {} +
      macros=$(find "$dir/res" -path '*/values/*.xml' -exec perl -ne 'print "$1\t$2\n" while /<macro name="([^"]*)">([^<]*)<\/macro>/g' {} +)
      if [ -n "$macros" ]; then
        printf '%s\n' "$macros" > "$dir/macros.tsv"
        perl -i -e 'open(M, "<", shift) or die; while (<M>) { chomp; my ($k, $v) = split /\t/; $m{$k} = $v }
          while (<>) { next if /<macro name=/; s/\@macro\/([\w.]+)/$m{$1}/g; print }' "$dir/macros.tsv" $(grep -rl '@macro/\|<macro' "$dir/res")
      fi
    fi
    # SmartRefreshLayout is built against the old support library: its classes get the AndroidX names first.
    case $dir in
      */refresh-*)
        java -cp "$out/tools/asm-9.7.jar:$out/tools/asm-commons-9.7.jar:$out/tools/asm-tree-9.7.jar" tools/Jetify.java \
          "$dir/classes.jar" "$dir/classes-androidx.jar"
        mv "$dir/classes-androidx.jar" "$dir/classes.jar" ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$classes"
    done
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages=$packages:$pkg
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
gen=$out/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen" "$out/generated-test-resources/com/android/tools"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$packages" -F "$out/resources.apk"
here=$(pwd)
abs=$(cd "$out" && pwd)
cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_resources=$here/src/main/res
android_merged_assets=$here/src/main/assets
android_resource_apk=$abs/resources.apk
android_custom_package=com.rallera.xindong
PROPS
