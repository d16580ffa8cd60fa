#!/usr/bin/env python3
"""The Android part of the Maven build (no Android SDK here).

Unpacks the AARs that the dependency plugin copied to target/aars (classes onto the class path in
target/classes, res/ to aapt2), jetifies the one built on the old support library, compiles
src/main/res and links it with the libraries' resources by Debian's aapt2, and writes R for the
app and for every library, com.jk.module.library.BuildConfig and Robolectric's test config.

    python3 build/android.py <project dir> <build dir> <Dev: true|false>
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.abspath(sys.argv[1])
TARGET = os.path.abspath(sys.argv[2])
DEV = sys.argv[3] == "true"
AAR_DIR = os.path.join(TARGET, "aar")
GEN = os.path.join(TARGET, "generated-sources", "android")
CLASSES = os.path.join(TARGET, "classes")
TOOLS = os.path.join(TARGET, "tools")
APP_PACKAGE = "jk.together"
EXTRA_PACKAGES = ["com.jk.module.base", "com.jk.module.library", "com.jk.module.db", "com.welrotro.pldialog"]
# AARs built on android.support, converted to androidx before use
JETIFY = ["bga-banner"]


def run(*cmd):
    subprocess.run(cmd, check=True)


def unpack(aar):
    """Unpacks one AAR once; returns its folder."""
    name = os.path.basename(aar)[:-4]
    out = os.path.join(AAR_DIR, name)
    done = os.path.join(out, ".done")
    if os.path.exists(done) and os.path.getmtime(done) >= os.path.getmtime(aar):
        return out
    shutil.rmtree(out, ignore_errors=True)
    if any(name.startswith(j + "-") for j in JETIFY):
        jetified = os.path.join(AAR_DIR, name + "-jetified.aar")
        run("java", "-cp", os.path.join(TOOLS, "*"), os.path.join(BASE, "build", "Jetify.java"), aar, jetified)
        aar = jetified
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    jars = [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar"))
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(os.path.join(out, "classes"),
                             [n for n in z.namelist() if not n.startswith("META-INF/")])
    res = os.path.join(out, "res")
    if os.path.isdir(res) and any(os.scandir(res)):
        run("aapt2", "compile", "--dir", res, "-o", os.path.join(out, "res.flata"))
    open(done, "w").close()
    return out


def package_of(manifest):
    with open(manifest, encoding="utf-8") as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def read_symbols(path):
    """R.txt lines keyed by (type, name)."""
    symbols = {}
    with open(path, encoding="utf-8") as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, names, symbols):
    """R for a library: its own symbols, with the ids of this link."""
    by_type = {}
    for key in sorted(names):
        if key in symbols:
            by_type.setdefault(key[0], []).append((key[1],) + symbols[key])
    folder = os.path.join(GEN, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for type_, fields in sorted(by_type.items()):
            f.write("    public static final class %s {\n" % type_)
            for name, kind, value in fields:
                if kind == "int[]":
                    value = "{ %s }" % value.strip("{} ")
                f.write("        public static final %s %s = %s;\n" % (kind, name, value))
            f.write("    }\n")
        f.write("}\n")


def main():
    os.makedirs(AAR_DIR, exist_ok=True)
    os.makedirs(CLASSES, exist_ok=True)
    libs = [unpack(a) for a in sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar")))]
    for lib in libs:
        classes = os.path.join(lib, "classes")
        if os.path.isdir(classes):
            shutil.copytree(classes, CLASSES, dirs_exist_ok=True)

    app_flata = os.path.join(TARGET, "res.flata")
    run("aapt2", "compile", "--dir", os.path.join(BASE, "src", "main", "res"), "-o", app_flata)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    symbols_file = os.path.join(TARGET, "R.txt")
    link = ["aapt2", "link", "-o", os.path.join(TARGET, "app.ap_"),
            "-I", os.path.join(TOOLS, "android-all-link.jar"),
            "--manifest", os.path.join(BASE, "src", "main", "AndroidManifest.xml"),
            "--auto-add-overlay", "--no-version-vectors",
            "--java", GEN, "--extra-packages", ":".join(EXTRA_PACKAGES),
            "--stable-ids", os.path.join(BASE, "build", "stable-ids.txt"),
            "-A", os.path.join(BASE, "src", "main", "assets"),
            "--output-text-symbols", symbols_file]
    for lib in libs:
        flata = os.path.join(lib, "res.flata")
        if os.path.exists(flata):
            link += ["-R", flata]
    link += ["-R", app_flata]
    run(*link)

    symbols = read_symbols(symbols_file)
    packages = {}
    for lib in libs:
        r_txt = os.path.join(lib, "R.txt")
        if os.path.exists(r_txt):
            package = package_of(os.path.join(lib, "AndroidManifest.xml"))
            packages.setdefault(package, set()).update(read_symbols(r_txt))
    for package, names in packages.items():
        if package != APP_PACKAGE and package not in EXTRA_PACKAGES:
            write_r(package, names, symbols)

    folder = os.path.join(GEN, "com", "jk", "module", "library")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "BuildConfig.java"), "w", encoding="utf-8") as f:
        f.write("package com.jk.module.library;\n\npublic final class BuildConfig {\n"
                "    public static final Boolean Dev = Boolean.valueOf(%s);\n}\n" % str(DEV).lower())

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "app.ap_"))
        f.write("android_merged_manifest=%s\n" % os.path.join(BASE, "src", "main", "AndroidManifest.xml"))
        f.write("android_merged_assets=%s\n" % os.path.join(BASE, "src", "main", "assets"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main()
