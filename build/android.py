#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for, run in generate-sources (see pom.xml).

1. Unpacks every AAR that the dependency plugin copied to target/aar-files/{main,test}: the classes of its
   classes.jar and libs/*.jar go to target/classes (main) or target/test-classes (test).
2. Links src/main/AndroidManifest.xml and src/main/res, with the main AARs' res, by Debian's aapt against
   the given framework-res.apk into target/resources.ap_, the resource APK that Robolectric loads, and writes
   the libraries' R classes to target/generated-sources/r. aapt's own R.java for the app is dropped: the given
   src/main/java/com/belrolio/cbeapp/R.java stays the only one, and the build fails where aapt's ids differ from it.
3. Writes com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, subprocess, sys, zipfile

target, framework = sys.argv[1], sys.argv[2]
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
PACKAGE = "com.belrolio.cbeapp"
# Resource folders that name framework resources Android 10 lacks. Layouts are kept: Glance's
# layout-v31/-v33 use only Android 10's attributes, and its widgets read them on SDK 31 and later.
SKIP_QUALIFIED = re.compile(r"^(?!layout-).*-v(31|33|34|35|36)$")


def unpack(scope, classes):
    out = []
    folder = os.path.join(target, "aar-files", scope)
    for name in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        if scope == "test" and os.path.exists(os.path.join(target, "aar-files", "main", name)):
            continue
        dest = os.path.join(target, "aar", name[:-4])
        if not os.path.isdir(dest):
            with zipfile.ZipFile(os.path.join(folder, name)) as z:
                z.extractall(dest)
        libs = os.path.join(dest, "libs")
        jars = [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")] if os.path.isdir(libs) else []
        for jar in [os.path.join(dest, "classes.jar")] + jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if not entry.endswith("/") and not entry.startswith("META-INF/MANIFEST"):
                            path = os.path.join(classes, entry)
                            if not os.path.exists(path):
                                z.extract(entry, classes)
        out.append((name, dest))
    return out


def fixed_res(name, dest):
    """A copy of an AAR's res that aapt v1 can read."""
    src = os.path.join(dest, "res")
    copy = os.path.join(target, "aar-res", name[:-4])
    if os.path.isdir(copy):
        return copy
    macros = {}
    for folder in os.listdir(src):
        if SKIP_QUALIFIED.search(folder):
            continue
        shutil.copytree(os.path.join(src, folder), os.path.join(copy, folder))
        for f in os.listdir(os.path.join(copy, folder)):
            path = os.path.join(copy, folder, f)
            if not f.endswith(".xml"):
                continue
            text = open(path, encoding="utf-8").read()
            if folder.startswith("values"):
                text = re.sub(r"<id name=", '<item type="id" name=', text)
                text = "\n".join(l for l in text.split("\n") if 'name="android:lStar"' not in l)
                # A reference to a framework attr in a styleable must not redeclare its format.
                text = re.sub(r'<attr format="[^"]*" name="(android:\w+)"', r'<attr name="\1"', text)
                text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
                # aapt v1 has no <macro>: keep each macro's value to put in place of its references.
                macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
                text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
            else:
                # Ids that a layout names before the view that declares them; an attribute Android 10 lacks.
                text = text.replace('"@id/', '"@+id/')
                text = "\n".join(l for l in text.split("\n") if "android:clipToOutline" not in l)
            open(path, "w", encoding="utf-8").write(text)
    for base, _, files in os.walk(copy) if macros else []:
        for f in files:
            path = os.path.join(base, f)
            text = open(path, encoding="utf-8").read()
            if "@macro/" in text:
                text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
                open(path, "w", encoding="utf-8").write(text)
    return copy


def package_of(dest):
    return re.search(r'package="([^"]+)"', open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()).group(1)


def r_ids(path):
    ids, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"static final class (\w+)|static class (\w+)", line)
        if m:
            kind = m.group(1) or m.group(2)
        m = re.search(r"public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
        if m and kind:
            ids[(kind, m.group(1))] = int(m.group(2), 16)
    return ids


def main():
    classes = os.path.join(target, "classes")
    os.makedirs(classes, exist_ok=True)
    os.makedirs(os.path.join(target, "test-classes"), exist_ok=True)
    aars = unpack("main", classes)
    unpack("test", os.path.join(target, "test-classes"))

    stamp = os.path.join(target, "resources.ap_")
    inputs = [os.path.join(root, "src/main/AndroidManifest.xml"), os.path.join(root, "pom.xml")]
    for base, _, files in os.walk(os.path.join(root, "src/main/res")):
        inputs += [os.path.join(base, f) for f in files]
    if os.path.exists(stamp) and all(os.path.getmtime(i) <= os.path.getmtime(stamp) for i in inputs):
        return write_test_config()

    res, packages = [], []
    for name, dest in aars:
        pkg = package_of(dest)
        if os.path.isdir(os.path.join(dest, "res")):
            res.append(fixed_res(name, dest))
        if pkg != PACKAGE and pkg not in packages:
            packages.append(pkg)
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id", "--no-version-vectors",
           "-M", os.path.join(root, "src/main/AndroidManifest.xml"), "-I", framework,
           "-S", os.path.join(root, "src/main/res")]
    for r in res:
        cmd += ["-S", r]
    cmd += ["--extra-packages", ":".join(packages), "-J", gen, "-F", stamp + ".tmp"]
    subprocess.run(cmd, check=True)

    generated = os.path.join(gen, *PACKAGE.split("."), "R.java")
    given = r_ids(os.path.join(root, "src/main/java", *PACKAGE.split("."), "R.java"))
    built = r_ids(generated)
    wrong = [f"R.{k}.{n}: aapt 0x{built[(k, n)]:08x}, R.java 0x{v:08x}" for (k, n), v in given.items()
             if (k, n) in built and built[(k, n)] != v]
    if wrong:
        sys.exit("aapt's ids differ from R.java's (pin them in res/values/public.xml):\n" + "\n".join(wrong))
    os.remove(generated)
    os.replace(stamp + ".tmp", stamp)
    write_test_config()


def write_test_config():
    folder = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={os.path.join(target, 'resources.ap_')}\n"
                f"android_merged_manifest={os.path.join(root, 'src/main/AndroidManifest.xml')}\n"
                f"android_merged_assets={os.path.join(root, 'src/main/assets')}\n"
                f"android_custom_package={PACKAGE}\n")


main()
