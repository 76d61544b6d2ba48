#!/usr/bin/env python3
"""Build step run by Maven (generate-sources), after the AARs are unpacked into target/aars.

0. Unpacks each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes),
   so that javac, kotlinc and the tests see them.
1. Copies src/main/java, less the files named in excluded-sources.txt, to target/included-sources.
2. Copies each AAR's res/ with the three fix-ups that Debian's aapt 1 needs, then runs aapt over
   src/main/res and them: R.java for the app package and, with --extra-packages, for every package whose
   R the code imports and every library with resources; and the resource package Robolectric loads.
3. Writes com/android/tools/test_config.properties for Robolectric.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.selroria.iworks.entp'
TEST_AARS = ('monitor-',)
# packages whose generated R$... classes (with pinned ids) already stand in the tree
R_IN_TREE = {'com.selroria.flowlayout', 'com.luseen.autolinklibrary'}


def aar_classes():
    aars = os.path.join(T, 'aars')
    for aar in sorted(glob.glob(os.path.join(aars, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        if not os.path.isdir(os.path.join(aars, name)):
            with zipfile.ZipFile(aar) as z:
                for e in z.namelist():
                    if e in ('classes.jar', 'AndroidManifest.xml', 'R.txt') or e.startswith(('libs/', 'res/')):
                        z.extract(e, os.path.join(aars, name))
        out = os.path.join(T, 'test-classes' if name.startswith(TEST_AARS) else 'classes')
        stamp = os.path.join(aars, name, '.extracted')
        if os.path.exists(stamp):
            continue
        for jar in [os.path.join(aars, name, 'classes.jar')] + sorted(glob.glob(os.path.join(aars, name, 'libs/*.jar'))):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for e in z.namelist():
                        if e.endswith('/') or (e.startswith('META-INF/') and not e.endswith('.kotlin_module')):
                            continue
                        z.extract(e, out)
        open(stamp, 'w').close()


def included_sources():
    src = os.path.join(ROOT, 'src/main/java')
    out = os.path.join(T, 'included-sources')
    excluded = set()
    lst = os.path.join(ROOT, 'excluded-sources.txt')
    if os.path.exists(lst):
        excluded = {l.strip() for l in open(lst, encoding='utf-8') if l.strip() and not l.startswith('#')}
    shutil.rmtree(out, ignore_errors=True)
    packages = set()
    for d, _, files in os.walk(src):
        for f in files:
            path = os.path.join(d, f)
            rel = os.path.relpath(path, ROOT)
            if not f.endswith(('.java', '.kt')):
                continue
            if rel not in excluded:
                dst = os.path.join(out, os.path.relpath(path, src))
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copy2(path, dst)
            text = open(path, encoding='utf-8').read()
            for m in re.finditer(r'^import\s+([\w.]+)\.R(?:\.\w+)?;?\s*$', text, re.M):
                packages.add(m.group(1))
            # R written out in full, e.g. io.rong.imkit.R.id.content
            for m in re.finditer(r'\b([a-z]\w*(?:\.[a-z_]\w*)+)\.R\.[a-z]+\.\w+', text):
                packages.add(m.group(1))
    return packages


def fixed_library_res():
    """Each AAR's res/, fixed up for aapt 1; returns (res dirs, library packages)."""
    dirs, packages = [], set()
    aars = os.path.join(T, 'aars')
    for name in sorted(n for n in os.listdir(aars) if os.path.isdir(os.path.join(aars, n))):
        res = os.path.join(aars, name, 'res')
        manifest = os.path.join(aars, name, 'AndroidManifest.xml')
        if os.path.exists(manifest):
            m = re.search(r'package="([\w.]+)"', open(manifest, encoding='utf-8').read())
            if m and (os.path.isdir(res) or os.path.exists(os.path.join(aars, name, 'R.txt'))):
                packages.add(m.group(1))
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        fixed = os.path.join(T, 'aar-res', name)
        if not os.path.isdir(fixed):
            shutil.copytree(res, fixed)
            for d, _, files in os.walk(fixed):
                for f in files:
                    if not f.endswith('.xml'):
                        continue
                    p = os.path.join(d, f)
                    text = orig = open(p, encoding='utf-8').read()
                    # aapt2-only <id name="x"/> in values
                    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
                    # format= on framework attrs inside declare-styleable
                    text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', text)
                    text = re.sub(r'(<attr\s+name="android:[^"]+"[^>]*?)\s+format="[^"]*"', r'\1', text)
                    # forward @id/ references in layouts
                    if os.path.basename(d).startswith('layout'):
                        text = text.replace('"@id/', '"@+id/')
                    if text != orig:
                        open(p, 'w', encoding='utf-8').write(text)
        dirs.append(fixed)
    return dirs, packages


def aapt(res_dirs, packages):
    gen = os.path.join(T, 'generated-sources/r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    extra = sorted(p for p in packages if p != APP_PACKAGE and p not in R_IN_TREE)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-I', FRAMEWORK,
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'), '-S', os.path.join(ROOT, 'src/main/res')]
    for d in res_dirs:
        cmd += ['-S', d]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-J', gen, '--extra-packages', ':'.join(extra), '-F', os.path.join(T, 'resources.ap_')]
    r = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if r.returncode:
        sys.stderr.write(r.stdout)
        sys.exit('aapt failed')


def test_config():
    d = os.path.join(T, 'test-classes/com/android/tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(T, 'resources.ap_'))
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src/main/AndroidManifest.xml'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)
        if os.path.isdir(os.path.join(ROOT, 'src/main/assets')):
            f.write('android_merged_assets=%s\n' % os.path.join(ROOT, 'src/main/assets'))


if __name__ == '__main__':
    aar_classes()
    packages = included_sources()
    dirs, lib_packages = fixed_library_res()
    aapt(dirs, packages | lib_packages)
    test_config()
