#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): puts the AAR libraries' classes on the class path,
merges their resources with the app's through Debian's aapt (linked against the API 29 framework),
writes R for the app and for each library, and the config Robolectric reads.

Library resources that this framework cannot link (attributes, styles or files of later APIs,
inline <aapt:attr> files) are left out of the merge here; the libraries themselves are unchanged.
Usage: resources.py TARGET_DIR
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID = "{http://schemas.android.com/apk/res/android}"
target = os.path.abspath(sys.argv[1])
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
aars, work, classes = (os.path.join(target, d) for d in ("aar", "aar-x", "classes"))


def public_framework_names():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return {name for name, flags in re.findall(r"spec resource 0x\w+ android:(\w+/[\w.]+): flags=0x(\w+)", out)
            if int(flags, 16) & 0x40000000}


def extract_aars():
    libs = []
    for aar in sorted(f for f in os.listdir(aars) if f.endswith(".aar")):
        dest = os.path.join(work, aar[:-4])
        if not os.path.isdir(dest):
            with zipfile.ZipFile(os.path.join(aars, aar)) as z:
                z.extractall(dest)
            jars = [os.path.join(dest, "classes.jar")]
            libdir = os.path.join(dest, "libs")
            if os.path.isdir(libdir):
                jars += [os.path.join(libdir, j) for j in os.listdir(libdir) if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for n in z.namelist():
                            if not (n.startswith("META-INF/") and not n.endswith(".kotlin_module")):
                                z.extract(n, classes)
        libs.append(dest)
    return libs


REF = re.compile(r"^[@?]\+?android:(?:(\w+)/)?([\w.]+)$")


def known_ref(value, public, default_type="attr"):
    m = REF.match(value.strip()) if value else None
    if not m:
        return True
    kind = m.group(1) or default_type
    return kind == "id" or f"{kind}/{m.group(2)}" in public


def filter_values(tree, public, missing):
    for parent in tree.iter():
        for el in list(parent):
            name = el.get("name", "")
            if el.tag == "id":
                el.tag = "item"
                el.set("type", "id")
            if el.tag == "dimen" and (el.text or "").endswith("%"):
                el.tag = "item"
                el.attrib.update(type="dimen", format="fraction")
            if el.tag == "macro":
                parent.remove(el)
                continue
            if (el.text or "").startswith("@macro/"):
                el.text = MACROS.get(el.text[7:], el.text)
            elif parent.tag == "declare-styleable" and el.tag == "attr" and name.startswith("android:"):
                el.attrib.pop("format", None)
                if f"attr/{name[8:]}" not in public:
                    el.set("name", "android_" + name[8:])
                    missing.add(name[8:])
            elif el.tag == "item" and parent.tag == "style" and name.startswith("android:") \
                    and f"attr/{name[8:]}" not in public:
                parent.remove(el)
            elif el.text and not known_ref(el.text, public):
                parent.remove(el)
            elif el.tag == "style" and el.get("parent", "").startswith(("android:", "@android:")) \
                    and f"style/{el.get('parent').split(':', 1)[1].replace('style/', '')}" not in public:
                parent.remove(el)


def filter_file(tree, public):
    for el in tree.iter():
        for key in list(el.attrib):
            if el.attrib[key].startswith("@macro/"):
                el.attrib[key] = MACROS.get(el.attrib[key][7:], el.attrib[key])
            if key.startswith(ANDROID) and f"attr/{key[len(ANDROID):]}" not in public:
                del el.attrib[key]
            elif not known_ref(el.attrib[key], public):
                del el.attrib[key]


MACROS = {}


def copy_library_res(lib, public, missing, dest):
    res = os.path.join(lib, "res")
    values = os.path.join(res, "values", "values.xml")
    if os.path.exists(values):
        MACROS.update(re.findall(r'<macro name="(\w+)">([^<]*)</macro>', open(values, encoding="utf-8").read()))
    for d in sorted(os.listdir(res)) if os.path.isdir(res) else []:
        v = re.search(r"-v(\d+)$", d)
        if v and int(v.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dest, d), exist_ok=True)
        for f in os.listdir(os.path.join(res, d)):
            src, out = os.path.join(res, d, f), os.path.join(dest, d, f)
            if not f.endswith(".xml"):
                shutil.copy(src, out)
                continue
            text = open(src, encoding="utf-8").read()
            if "http://schemas.android.com/aapt" in text:
                continue
            for prefix, uri in re.findall(r'xmlns:(\w+)="([^"]+)"', text):
                if not re.match(r"ns\d+$", prefix):
                    ET.register_namespace(prefix, uri)
            tree = ET.ElementTree(ET.fromstring(text))
            if d.startswith("values"):
                filter_values(tree.getroot(), public, missing)
            else:
                filter_file(tree.getroot(), public)
            tree.write(out, encoding="utf-8", xml_declaration=True)


def parse_r(path):
    values, arrays = {}, {}
    kind = None
    for line in open(path, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+)\s*=\s*(\w+);", line)
        if m:
            values[(kind, m.group(1))] = m.group(2)
        m = re.match(r"\s*public static final int\[\] (\w+) = \{", line)
        if m:
            arrays[m.group(1)] = []
            current = arrays[m.group(1)]
        elif kind == "styleable" and re.match(r"\s*0x", line):
            current.extend(x for x in re.findall(r"0x\w+", line))
    return values, arrays


def library_r(libs, values, arrays, out):
    packages = {}
    for lib in libs:
        rtxt, manifest = os.path.join(lib, "R.txt"), os.path.join(lib, "AndroidManifest.xml")
        if not os.path.exists(rtxt) or not os.path.getsize(rtxt) or not os.path.exists(manifest):
            continue
        package = ET.parse(manifest).getroot().get("package")
        packages.setdefault(package, set()).update(tuple(l.split(" ", 3)[1:3]) for l in open(rtxt) if l.strip())
    sources = []
    for package, entries in packages.items():
        if package == "com.ixletec.browser":
            continue
        body = {}
        for kind, name in sorted(entries):
            if kind == "styleable" and name in arrays:
                field = "public static final int[] %s = {%s};" % (name, ",".join(arrays[name]))
            elif kind == "styleable" and (kind, name) not in values:
                field = "public static final int[] %s = {};" % name if "_" not in name else None
            else:
                field = "public static final int %s = %s;" % (name, values.get((kind, name), "0"))
            if field:
                body.setdefault(kind, []).append(field)
        path = os.path.join(out, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w") as f:
            f.write("package %s;\npublic final class R {\n" % package)
            for kind, fields in body.items():
                f.write(" public static final class %s {\n  %s\n }\n" % (kind, "\n  ".join(fields)))
            f.write("}\n")
        sources.append(path)
    subprocess.run(["javac", "-nowarn", "-d", classes] + sources, check=True)


# Debian's aapt requires attr to be type 1, while the code's numeric ids want anim there (public.xml
# pins anim at type 2): these swap types 1 and 2 of package 0x7f in the table, the compiled XML
# files and R, so every id keeps pointing at the same resource.
def swap_id(rid):
    if rid >> 24 == 0x7F and (rid >> 16) & 0xFF in (1, 2):
        return rid ^ 0x30000
    return rid


def swap_value(buf, at):
    if buf[at + 3] in (0x01, 0x02, 0x07, 0x08):
        put(buf, at + 4, swap_id(get(buf, at + 4)))


def get(buf, at, size=4):
    return int.from_bytes(buf[at:at + size], "little")


def put(buf, at, value, size=4):
    buf[at:at + size] = value.to_bytes(size, "little")


def chunks(buf, start, end):
    while start < end:
        yield start, get(buf, start, 2), get(buf, start + 2, 2), get(buf, start + 4)
        start += get(buf, start + 4)


def swap_table(buf):
    for pkg, kind, header, size in chunks(buf, get(buf, 2, 2), len(buf)):
        if kind != 0x0200 or get(buf, pkg + 8) != 0x7F:
            continue
        pool = pkg + get(buf, pkg + 268)
        offsets = pool + get(buf, pool + 2, 2)
        buf[offsets:offsets + 4], buf[offsets + 4:offsets + 8] = buf[offsets + 4:offsets + 8], buf[offsets:offsets + 4]
        for at, kind, header, size in chunks(buf, pkg + get(buf, pkg + 2, 2), pkg + size):
            if kind in (0x0201, 0x0202) and buf[at + 8] in (1, 2):
                buf[at + 8] ^= 3
            if kind != 0x0201:
                continue
            count, entries = get(buf, at + 12), at + get(buf, at + 16)
            for i in range(count):
                offset = get(buf, at + header + 4 * i)
                if offset == 0xFFFFFFFF:
                    continue
                entry = entries + offset
                if get(buf, entry + 2, 2) & 1:
                    put(buf, entry + 8, swap_id(get(buf, entry + 8)))
                    item = entry + get(buf, entry, 2)
                    for _ in range(get(buf, entry + 12)):
                        put(buf, item, swap_id(get(buf, item)))
                        swap_value(buf, item + 4)
                        item += 12
                else:
                    swap_value(buf, entry + get(buf, entry, 2))


def swap_xml(buf):
    for at, kind, header, size in chunks(buf, get(buf, 2, 2), len(buf)):
        if kind == 0x0180:
            for i in range(at + header, at + size, 4):
                put(buf, i, swap_id(get(buf, i)))
        elif kind == 0x0102:
            ext = at + header
            first, step, count = get(buf, ext + 8, 2), get(buf, ext + 10, 2), get(buf, ext + 12, 2)
            for i in range(count):
                swap_value(buf, ext + first + i * step + 12)
        elif kind == 0x0104:
            swap_value(buf, at + header + 4)


def swap_apk(apk):
    with zipfile.ZipFile(apk) as z:
        items = [(info, bytearray(z.read(info))) for info in z.infolist()]
    for info, data in items:
        if info.filename == "resources.arsc":
            swap_table(data)
        elif info.filename.endswith(".xml") and data[:2] == b"\x03\x00":
            swap_xml(data)
    with zipfile.ZipFile(apk, "w") as z:
        for info, data in items:
            z.writestr(info, bytes(data))


def swap_r(path):
    text = open(path, encoding="utf-8").read()
    text = re.sub(r"0x7f0([12])", lambda m: "0x7f0" + ("2" if m.group(1) == "1" else "1"), text)
    open(path, "w", encoding="utf-8").write(text)


def main():
    os.makedirs(classes, exist_ok=True)
    libs = extract_aars()
    public = public_framework_names()
    merged = os.path.join(target, "libres")
    shutil.rmtree(merged, ignore_errors=True)
    missing, dirs = set(), []
    for lib in libs:
        dest = os.path.join(merged, os.path.basename(lib))
        copy_library_res(lib, public, missing, dest)
        if os.path.isdir(dest):
            dirs.append(dest)
    compat = os.path.join(merged, "_compat", "values")
    os.makedirs(compat)
    with open(os.path.join(compat, "attrs.xml"), "w") as f:
        f.write("<resources>\n%s</resources>\n" % "".join(
            '<attr name="android_%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n'
            % a for a in sorted(missing)))
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, "resources.ap_")
    assets = os.path.join(root, "src", "main", "assets")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(root, "src", "main", "AndroidManifest.xml"), "-I", FRAMEWORK,
           "-S", os.path.join(root, "src", "main", "res"), "-S", os.path.dirname(compat)]
    for d in dirs:
        cmd += ["-S", d]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    for attempt in range(20):
        result = subprocess.run(cmd + ["-F", apk, "-J", gen], capture_output=True, text=True)
        # A library file that refers to one left out is left out too, and the merge runs again.
        broken = {f for f in re.findall(r"^(%s/[^:]+\.xml):\d+: error" % re.escape(merged), result.stderr, re.M)
                  if "/values" not in f}
        refs = re.findall(r"^(%s/[^:]+/values[^:]*\.xml):\d+: error: Error: No resource found .* with value '([^']+)'"
                          % re.escape(merged), result.stderr, re.M)
        if not result.returncode or not (broken or refs):
            break
        for f in broken:
            os.remove(f)
        for f, value in refs:
            text = open(f, encoding="utf-8").read()
            open(f, "w", encoding="utf-8").write(re.sub(r"<item [^>]*>%s</item>" % re.escape(value), "", text))
    if result.returncode:
        sys.exit("aapt failed:\n" + result.stderr[-20000:])
    swap_apk(apk)
    swap_r(os.path.join(gen, "com", "ixletec", "browser", "R.java"))
    values, arrays = parse_r(os.path.join(gen, "com", "ixletec", "browser", "R.java"))
    library_r(libs, values, arrays, os.path.join(target, "library-r"))
    config = os.path.join(classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\n"
                "android_custom_package=com.ixletec.browser\n"
                % (os.path.join(root, "src", "main", "AndroidManifest.xml"), assets, apk))


main()
