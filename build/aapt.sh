#!/usr/bin/env bash
# Packages src/main/res and the manifest into target/resources.ap_ with Debian's aapt, pinning every
# resource to the id that the first commit's R.java gives it, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
R=src/main/java/com/zenvetra/app/R.java
pins=target/pins/values
mkdir -p "$pins" target/r src/main/res target/test-classes/com/android/tools
# names that res/ defines, as "type name"
{
  for d in src/main/res/*/; do
    t=$(basename "$d"); t=${t%%-*}
    [ "$t" = values ] && continue
    for f in "$d"*; do [ -f "$f" ] || continue; n=$(basename "$f"); echo "$t ${n%%.*}"; done
  done
  cat src/main/res/values*/*.xml 2>/dev/null | tr '\n' ' ' | grep -oE '<(string|color|dimen|style|attr|array|string-array|integer-array|item type="[a-z]+")[^>]* name="[^"]+"' |
    sed -E 's/<(string-array|integer-array)/<array/; s/<item type="([a-z]+)"/<\1/; s/^<([a-z]+)[^>]* name="([^"]+)"/\1 \2/' | sed 's/\./_/g'
  awk '/public static final class id/{f=1;next} f&&/^    }/{f=0} f{sub(/ =.*/,"");print "id",$NF}' "$R"
} | sort -u > target/defined.txt
awk -v defs=target/defined.txt 'BEGIN{while((getline l<defs)>0)d[l]=1
  print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>"}
  /public static final class [a-z]+ \{/{t=$5;next}
  /public static final int [A-Za-z0-9_]+ = [0-9]+;/{n=$5;v=$7;sub(/;/,"",v)
    if(t!="styleable"&&((t" "n) in d))printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n",t,n,v}
  END{print "</resources>"}' "$R" > "$pins/public.xml"
awk 'BEGIN{print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>"}
  /public static final class id/{f=1;next} f&&/^    }/{f=0}
  f{sub(/ =.*/,"");printf "  <item type=\"id\" name=\"%s\"/>\n",$NF}
  END{print "</resources>"}' "$R" > "$pins/ids.xml"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S target/pins \
  -I /usr/share/android-framework-res/framework-res.apk -J target/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zenvetra.app
P
