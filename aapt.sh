#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar and
# target/aar-test, puts their classes into target/classes and target/test-classes, and makes R and
# the resource package target/app.ap_ with Debian's aapt from the manifest, res and assets and each
# AAR's res. Last, it points Robolectric at them through test_config.properties.
set -e
cd "$(dirname "$0")"
base=$PWD
target=$base/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
unpack() # aar folder, classes folder
{
	for aar in "$1"/*.aar; do
		dir=${aar%.aar}
		rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
		(cd "$2" && jar xf "$dir/classes.jar")
	done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"
resources=()
packages=()
for dir in "$target"/aar/*/; do
	if [ -d "$dir/res" ]; then
		resources+=(-S "$dir/res")
	fi
	packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	-J "$target/generated-sources/r" -F "$target/app.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/app.ap_
android_custom_package=tortalio.supernatural.dizi
END
