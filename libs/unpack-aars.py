"""Unpacks the AARs that copy-dependencies put in target/aar-files (or the given folder).

Each AAR's classes (classes.jar and libs/*.jar) go into target/classes, so this module's jar
carries them onto the app's class path. Each AAR's res/ and manifest go to target/aars/<name>/,
rewritten where Debian's aapt (v1) can't read the aapt2-era form, for the app's aapt step.
"""
import os, re, shutil, struct, sys, zipfile

target = sys.argv[1]
src = os.path.join(target, sys.argv[2] if len(sys.argv) > 2 else 'aar-files')
out = os.path.join(target, 'aars' if len(sys.argv) <= 3 else sys.argv[3] + '-aars')
classes = os.path.join(target, 'classes' if len(sys.argv) <= 3 else sys.argv[3])
shutil.rmtree(out, ignore_errors=True)
os.makedirs(classes, exist_ok=True)


# SmartRefreshLayout and uCrop (served only as built against the support library) name support
# types; as Jetifier does, their class files and layouts are pointed at their AndroidX counterparts
SUPPORT_TO_ANDROIDX = {
    'android/support/annotation/': 'androidx/annotation/',
    'android/support/design/widget/AppBarLayout': 'com/google/android/material/appbar/AppBarLayout',
    'android/support/design/widget/CoordinatorLayout': 'androidx/coordinatorlayout/widget/CoordinatorLayout',
    'android/support/v4/app/Fragment': 'androidx/fragment/app/Fragment',
    'android/support/v4/content/ContextCompat': 'androidx/core/content/ContextCompat',
    'android/support/v4/view/animation/': 'androidx/interpolator/view/animation/',
    'android/support/v4/view/ViewPager': 'androidx/viewpager/widget/ViewPager',
    'android/support/v4/view/': 'androidx/core/view/',
    'android/support/v4/widget/NestedScrollView': 'androidx/core/widget/NestedScrollView',
    'android/support/v7/app/ActionBar': 'androidx/appcompat/app/ActionBar',
    'android/support/v7/app/AppCompatActivity': 'androidx/appcompat/app/AppCompatActivity',
    'android/support/v7/widget/RecyclerView': 'androidx/recyclerview/widget/RecyclerView',
    'android/support/v7/widget/Toolbar': 'androidx/appcompat/widget/Toolbar',
}


def jetify(data):
    """Rewrites the support-library names in a class file's constant pool (its Utf8 entries)."""
    if b'android/support/' not in data:
        return data
    out = bytearray(data[:10])
    count = struct.unpack('>H', data[8:10])[0]
    pos, i = 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            raw = data[pos + 3:pos + 3 + n]
            for old, new in SUPPORT_TO_ANDROIDX.items():
                raw = raw.replace(old.encode(), new.encode())
            out += bytes([1]) + struct.pack('>H', len(raw)) + raw
            pos += 3 + n
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3,
                    17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out += data[pos:pos + size]
            pos += size
            i += 1 if tag not in (5, 6) else 2
            continue
        i += 1
    return bytes(out + data[pos:])


def unjar(data_path):
    with zipfile.ZipFile(data_path) as jar:
        for n in jar.namelist():
            # keep META-INF/*.kotlin_module (Kotlin finds top-level functions through them) and
            # services; drop signatures and manifests, which differ from jar to jar
            if n.endswith('/') or re.match(r'META-INF/(MANIFEST\.MF|.*\.(SF|RSA|DSA|EC))$', n):
                continue
            dest = os.path.join(classes, n)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            with open(dest, 'wb') as f:
                f.write(jetify(jar.read(n)) if n.endswith('.class') else jar.read(n))


def api_level(folder):
    m = re.search(r'-v(\d+)$', folder)
    return int(m.group(1)) if m else 0


macros = {}
for aar in sorted(os.listdir(src)):
    if not aar.endswith('.aar'):
        continue
    name = aar[:-4]
    dest = os.path.join(out, name)
    with zipfile.ZipFile(os.path.join(src, aar)) as z:
        z.extractall(dest)
    for jar in ['classes.jar'] + ['libs/' + j for j in os.listdir(os.path.join(dest, 'libs'))] \
            if os.path.isdir(os.path.join(dest, 'libs')) else ['classes.jar']:
        if os.path.exists(os.path.join(dest, jar)):
            unjar(os.path.join(dest, jar))
    res = os.path.join(dest, 'res')
    if not os.path.isdir(res):
        continue
    for folder in os.listdir(res):
        if api_level(folder) >= 30:
            shutil.rmtree(os.path.join(res, folder))
    for folder in os.listdir(res):
        for fn in os.listdir(os.path.join(res, folder)):
            if fn.endswith('.xml') and folder.startswith('values'):
                text = open(os.path.join(res, folder, fn), encoding='utf-8').read()
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[m.group(1)] = m.group(2).strip()

for name in os.listdir(out):
    res = os.path.join(out, name, 'res')
    if not os.path.isdir(res):
        continue
    for folder in os.listdir(res):
        for fn in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, fn)
            if not fn.endswith('.xml'):
                continue
            text = open(path, encoding='utf-8').read()
            new = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
            new = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', new)
            if folder.startswith('layout'):
                for support, androidx in SUPPORT_TO_ANDROIDX.items():
                    new = new.replace(support.replace('/', '.'), androidx.replace('/', '.'))
            if folder.startswith('values'):
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]+"', r'\1', new)
                new = re.sub(r'<attr\s+format="[^"]+"\s+(name="android:[^"]+")', r'<attr \1', new)
                new = new.replace('name="android:lStar"', 'name="android_lStar"')
                new = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>',
                             r'<item type="dimen" name="\1" format="fraction">\2</item>', new)
            else:
                new = re.sub(r'\s+android:lStar="[^"]*"', '', new)
                new = re.sub(r'\s+app:lStar="[^"]*"', '', new)
            if folder.startswith('layout'):
                new = re.sub(r'"@id/', '"@+id/', new)
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)
    # a local attr keeps the R field (ColorStateListItem_android_lStar) that androidx.core's code uses
    values = os.path.join(res, 'values')
    if os.path.isdir(values):
        for fn in os.listdir(values):
            p = os.path.join(values, fn)
            t = open(p, encoding='utf-8').read()
            if 'name="android_lStar"' in t and '<attr name="android_lStar" format' not in t:
                t = t.replace('<resources>', '<resources>\n    <attr name="android_lStar" format="float"/>', 1)
                open(p, 'w', encoding='utf-8').write(t)
