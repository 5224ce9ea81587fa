#!/usr/bin/env python3
"""Builds target/resources.ap_ with Debian's aapt, every resource keeping the id that
src/main/java/com/miverix/jikeryun/R.java gives it, and writes the test_config.properties
through which Robolectric loads it; then the app-store stand-in's APKs."""
import json, os, re, shutil, subprocess, sys

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
manifest = os.path.join(base, "src/main/AndroidManifest.xml")
res = os.path.join(base, "src/main/res")
pinned = os.path.join(target, "pinned-res")
os.makedirs(os.path.join(pinned, "values"), exist_ok=True)

def aapt(*extra):
	subprocess.run(["aapt", "package", "-f", "-M", manifest, "-I", FRAMEWORK, *extra], check=True)

def entries(path):
	found, kind = [], None
	for line in open(path, encoding="utf-8"):
		m = re.search(r"public static final class (\w+)", line)
		if m:
			kind = m.group(1)
		m = re.search(r"public static final int (\w+)\s*=\s*(0x7f[0-9a-fA-F]{6});", line)
		if m and kind != "styleable":
			found.append((kind, m.group(1), m.group(2)))
	return found

# first pass: which names res/ defines
first = os.path.join(target, "r-first")
os.makedirs(first, exist_ok=True)
aapt("-m", "-S", res, "-J", first)
defined = {(k, n) for k, n, _ in entries(os.path.join(first, "com/miverix/jikeryun/R.java"))}
wanted = entries(os.path.join(base, "src/main/java/com/miverix/jikeryun/R.java"))
with open(os.path.join(pinned, "values/public.xml"), "w") as out:
	out.write("<resources>\n")
	for k, n, i in wanted:
		if (k, n) in defined:
			out.write('\t<public type="%s" name="%s" id="%s"/>\n' % (k, n, i))
	out.write("</resources>\n")
with open(os.path.join(pinned, "values/ids.xml"), "w") as out:
	out.write("<resources>\n")
	for k, n, i in wanted:
		if k == "id" and (k, n) in defined:
			out.write('\t<item type="id" name="%s"/>\n' % n)
	out.write("</resources>\n")
apk = os.path.join(target, "resources.ap_")
aapt("-S", pinned, "-S", res, "--auto-add-overlay", "-F", apk)
conf = os.path.join(target, "test-classes/com/android/tools")
os.makedirs(conf, exist_ok=True)
with open(os.path.join(conf, "test_config.properties"), "w") as out:
	out.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.miverix.jikeryun\n" % (apk, manifest))

# the app-store stand-in's APKs (stubs/appstore/catalogue.json): small real packages with each app's
# package, version, name and logo, in target/appstore
store = os.path.join(base, "stubs/appstore")
for app in json.load(open(os.path.join(store, "catalogue.json"), encoding="utf-8"))["apps"]:
	made = os.path.join(target, "appstore-src", app["package"])
	os.makedirs(os.path.join(made, "res/drawable"), exist_ok=True)
	shutil.copy(os.path.join(store, app["logo"]), os.path.join(made, "res/drawable/icon.png"))
	with open(os.path.join(made, "AndroidManifest.xml"), "w", encoding="utf-8") as out:
		out.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="%s" android:versionCode="1" android:versionName="%s">\n'
			'\t<application android:label="%s" android:icon="@drawable/icon" />\n</manifest>\n' % (app["package"], app["version"], app["name"]))
	os.makedirs(os.path.join(target, "appstore"), exist_ok=True)
	subprocess.run(["aapt", "package", "-f", "-M", os.path.join(made, "AndroidManifest.xml"), "-S", os.path.join(made, "res"),
		"-I", FRAMEWORK, "-F", os.path.join(target, "appstore", app["apk"])], check=True)
