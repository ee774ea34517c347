#!/usr/bin/env python3
"""Build step (generate-sources): puts the AARs on the class path, makes R with aapt and
tells Robolectric where the app's manifest and resources are.

- each target/aar/*.aar: classes.jar (and libs/*.jar) unzipped into target/classes,
  res/ copied to target/aar-res/<name> (aapt 1 fixes: <id name=".."/> -> <item type="id">;
  attributes newer than Debian's API 29 framework-res dropped);
- aapt links src/main/res with every AAR's res, writes R for the app, the tuichat package
  and every AAR package, and packs target/resources.ap_;
- target/test-classes/com/android/tools/test_config.properties for Robolectric.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
TARGET = os.path.join(ROOT, "target")
AAR_DIR = os.path.join(TARGET, "aar")
RES_OUT = os.path.join(TARGET, "aar-res")
CLASSES = os.path.join(TARGET, "classes")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.zalrafen.zalrafen"
OWN_EXTRA_PACKAGES = ["com.tencent.qcloud.tuikit.tuichat"]
NEWER_ATTRS = re.compile(r'\s+android:(lStar)="[^"]*"')
NEWER_ITEMS = re.compile(r'\s*<item name="android:(lStar)">[^<]*</item>')


def unzip_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for info in jar.infolist():
            if info.filename.endswith(".class"):
                jar.extract(info, dest)


def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = NEWER_ATTRS.sub("", text)
    return NEWER_ITEMS.sub("", text)


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    res_dir = os.path.join(RES_OUT, name)
    package = None
    has_res = False
    with zipfile.ZipFile(aar) as z:
        manifest = z.read("AndroidManifest.xml").decode("utf-8", "replace")
        m = re.search(r'package="([^"]+)"', manifest)
        package = m.group(1) if m else None
        for info in z.infolist():
            n = info.filename
            if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                unzip_jar(z.read(n), CLASSES)
            elif n.startswith("res/") and not n.endswith("/"):
                has_res = True
                out = os.path.join(res_dir, n)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                data = z.read(n)
                if n.endswith(".xml"):
                    data = fix_values(data.decode("utf-8")).encode("utf-8")
                with open(out, "wb") as f:
                    f.write(data)
    return package, (os.path.join(res_dir, "res") if has_res else None)


def main():
    aars = sorted(os.path.join(AAR_DIR, f) for f in os.listdir(AAR_DIR) if f.endswith(".aar")) \
        if os.path.isdir(AAR_DIR) else []
    stamp = os.path.join(TARGET, "aar.stamp")
    listing = "\n".join(aars)
    fresh = not (os.path.exists(stamp) and open(stamp).read() == listing
                 and os.path.isdir(os.path.join(CLASSES, "androidx")))
    if fresh:
        shutil.rmtree(RES_OUT, ignore_errors=True)
    packages, res_dirs = [], []
    for aar in aars:
        if fresh:
            package, res = unpack(aar)
        else:
            name = os.path.basename(aar)[:-4]
            with zipfile.ZipFile(aar) as z:
                m = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode("utf-8", "replace"))
            package = m.group(1) if m else None
            res = os.path.join(RES_OUT, name, "res")
            res = res if os.path.isdir(res) else None
        if res:
            res_dirs.append(res)
            if package and package not in packages:
                packages.append(package)
    if fresh:
        with open(stamp, "w") as f:
            f.write(listing)

    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen, exist_ok=True)
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    apk = os.path.join(TARGET, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen, "-M", manifest]
    own_res = os.path.join(ROOT, "src", "main", "res")
    if os.path.isdir(own_res):
        cmd += ["-S", own_res]
    for res in res_dirs:
        cmd += ["-S", res]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["--extra-packages", ":".join(OWN_EXTRA_PACKAGES + packages), "-I", FRAMEWORK, "-F", apk]
    subprocess.run(cmd, check=True)

    config_dir = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % apk)
        if os.path.isdir(assets):
            f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main()
