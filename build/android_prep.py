#!/usr/bin/env python3
"""Android steps of the Maven build (run by exec-maven-plugin at generate-sources).

1. Lays out target/app-src: every source under src/main/java except those named in
   build/excluded-sources.txt (links, so compiler errors name the real files).
2. Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes into
   target/classes (test-only AARs into target/test-classes), their res/ into target/aar-res,
   with the edits Debian's aapt needs.
3. Runs aapt once over src/main/res and every AAR's res: R.java for the app and each library
   (consistent ids) and the resource APK that Robolectric loads.
4. Writes BuildConfig and Robolectric's com/android/tools/test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
SRC = os.path.join(ROOT, "src", "main", "java")
APP_SRC = os.path.join(TARGET, "app-src")
R_SRC = os.path.join(TARGET, "generated-sources", "r")
AAR_DIR = os.path.join(TARGET, "aar")
AAR_RES = os.path.join(TARGET, "aar-res")
AAR_ASSETS = os.path.join(TARGET, "aar-assets")
PACKAGE = "com.cyderel.youyouai"
FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
VERSION_TYPE = sys.argv[1] if len(sys.argv) > 1 else "release"


def excluded_sources():
    names = set()
    with open(os.path.join(ROOT, "build", "excluded-sources.txt"), encoding="utf-8") as f:
        for line in f:
            line = line.split("#", 1)[0].strip()
            if line:
                names.add(line)
    return names


def lay_out_sources():
    shutil.rmtree(APP_SRC, ignore_errors=True)
    excluded = excluded_sources()
    for folder, _, files in os.walk(SRC):
        for name in files:
            path = os.path.join(folder, name)
            rel = os.path.relpath(path, SRC)
            if rel in excluded or not name.endswith((".kt", ".java")):
                continue
            link = os.path.join(APP_SRC, rel)
            os.makedirs(os.path.dirname(link), exist_ok=True)
            os.symlink(path, link)


def fix_values_xml(text):
    # aapt v1 knows neither <id name=".."/> nor format= on android: attributes in a styleable.
    text = re.sub(r"<id\s+(name=\"[^\"]*\")\s*>\s*</id>", r'<item type="id" \1/>', text)
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)

    def android_attr(m):
        tag = m.group(0)
        return re.sub(r'\s+format="[^"]*"', "", tag) if 'name="android:' in tag else tag

    def styleable(m):
        return re.sub(r"<attr\s[^>]*>", android_attr, m.group(0))
    text = re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, text, flags=re.S)
    # android:lStar is newer than Debian's framework-res.
    text = re.sub(r'\s*<attr\s+name="android:lStar"\s*/>', "", text)
    return text


def unpack_aars():
    main = set(os.listdir(os.path.join(AAR_DIR, "main")))
    res_dirs, packages = [], []
    shutil.rmtree(AAR_RES, ignore_errors=True)
    shutil.rmtree(AAR_ASSETS, ignore_errors=True)
    for aar in sorted(os.listdir(os.path.join(AAR_DIR, "all"))):
        out = os.path.join(TARGET, "classes" if aar in main else "test-classes")
        with zipfile.ZipFile(os.path.join(AAR_DIR, "all", aar)) as z:
            for entry in z.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    jar_path = os.path.join(TARGET, "aar-jars", aar + "-" + entry.replace("/", "_"))
                    os.makedirs(os.path.dirname(jar_path), exist_ok=True)
                    with open(jar_path, "wb") as f:
                        f.write(z.read(entry))
                    with zipfile.ZipFile(jar_path) as jar:
                        jar.extractall(out)
                elif aar in main and entry.startswith("assets/") and not entry.endswith("/"):
                    # e.g. libphonenumber's metadata, which it reads through the AssetManager.
                    dest = os.path.join(AAR_ASSETS, entry[len("assets/"):])
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    with open(dest, "wb") as f:
                        f.write(z.read(entry))
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            res = [e for e in z.namelist() if e.startswith("res/") and not e.endswith("/")]
            if not res:
                continue
            res_dir = os.path.join(AAR_RES, aar[:-4], "res")
            for entry in res:
                dest = os.path.join(AAR_RES, aar[:-4], entry)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                data = z.read(entry)
                if re.match(r"res/values[^/]*/.*\.xml$", entry):
                    data = fix_values_xml(data.decode("utf-8")).encode("utf-8")
                with open(dest, "wb") as f:
                    f.write(data)
            res_dirs.append(res_dir)
            if package not in packages and package != PACKAGE:
                packages.append(package)
    return res_dirs, packages


def merged_manifest():
    """The app's manifest, plus the activity that Compose's test rule launches."""
    with open(os.path.join(ROOT, "src", "main", "AndroidManifest.xml"), encoding="utf-8") as f:
        text = f.read()
    text = text.replace(
        "</application>",
        '    <activity android:name="androidx.activity.ComponentActivity" android:exported="false" />\n'
        "    </application>")
    path = os.path.join(TARGET, "merged", "AndroidManifest.xml")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)
    return path


def run_aapt(manifest, res_dirs, packages):
    shutil.rmtree(R_SRC, ignore_errors=True)
    os.makedirs(R_SRC)
    apk = os.path.join(TARGET, "app-resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK_RES, "-J", R_SRC, "-F", apk,
           "--extra-packages", ":".join(packages),
           "-S", os.path.join(ROOT, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        shutil.copytree(assets, AAR_ASSETS, dirs_exist_ok=True)
    if os.path.isdir(AAR_ASSETS):
        cmd += ["-A", AAR_ASSETS]
    if subprocess.run(cmd).returncode != 0:
        sys.exit("aapt failed")
    # core's bytecode reads ColorStateListItem_android_lStar, dropped above with the attribute.
    for folder, _, files in os.walk(R_SRC):
        for name in files:
            path = os.path.join(folder, name)
            with open(path, encoding="utf-8") as f:
                text = f.read()
            m = re.search(r"public static (final )?int ColorStateListItem_lStar=(\w+);", text)
            if m and "ColorStateListItem_android_lStar" not in text:
                text = text.replace(m.group(0), m.group(0) + "\n        public static " + (m.group(1) or "")
                                    + "int ColorStateListItem_android_lStar=" + m.group(2) + ";")
                with open(path, "w", encoding="utf-8") as f:
                    f.write(text)
    return apk


def write_build_config():
    path = os.path.join(R_SRC, *PACKAGE.split("."), "BuildConfig.java")
    with open(path, "w", encoding="utf-8") as f:
        f.write("package %s;\n\npublic final class BuildConfig {\n"
                "    public static final String VERSION_TYPE = \"%s\";\n}\n" % (PACKAGE, VERSION_TYPE))


def write_test_config(manifest, apk):
    folder = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, apk, PACKAGE))


def main():
    lay_out_sources()
    res_dirs, packages = unpack_aars()
    manifest = merged_manifest()
    apk = run_aapt(manifest, res_dirs, packages)
    write_build_config()
    write_test_config(manifest, apk)


if __name__ == "__main__":
    main()
