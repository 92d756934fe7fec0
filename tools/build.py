#!/usr/bin/env python3
"""构建脚本(Maven generate-sources 阶段运行):
解开 AAR 的类,修补其资源给 aapt v1,运行 aapt,写出各库的 R 类、ViewBinding 类和 Robolectric 的配置。"""
import json, os, re, shutil, struct, subprocess, zipfile
from xml.etree import ElementTree as ET

T = 'target'
GEN = T + '/generated-sources/aapt'
RES = T + '/aar-res'
CLS = T + '/classes'
APP = 'com.example.dangerouscargodriver'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID = '{http://schemas.android.com/apk/res/android}'
KEEP = ('android/support/v4/os/ResultReceiver', 'android/support/v4/app/INotificationSideChannel')


def jetifier_types():
    with zipfile.ZipFile(T + '/jetifier-core.jar') as z:
        text = z.read('default.generated.config').decode()
    text = '\n'.join(l for l in text.split('\n') if not l.startswith('#'))
    return {k.encode(): v.encode() for k, v in json.loads(text)['map']['types'].items()}


def rename_support(data, types):
    """把类文件常量池里的 android/support 类名换成 androidx 的名字。"""
    def fix(m):
        name = m.group(0)
        base, _, inner = name.partition(b'$')
        if base.decode() in KEEP or base not in types:
            return name
        return types[base] + (b'$' + inner if inner else b'')
    count = struct.unpack('>H', data[8:10])[0]
    out, i, k = bytearray(data[:10]), 10, 1
    sizes = {7: 3, 8: 3, 16: 3, 19: 3, 20: 3, 3: 5, 4: 5, 9: 5, 10: 5, 11: 5, 12: 5, 17: 5, 18: 5, 15: 4, 5: 9, 6: 9}
    while k < count:
        tag = data[i]
        if tag == 1:
            n = struct.unpack('>H', data[i + 1:i + 3])[0]
            s = re.sub(rb'android/support/[\w/$]+', fix, data[i + 3:i + 3 + n])
            out += bytes([1]) + struct.pack('>H', len(s)) + s
            i += 3 + n
        else:
            out += data[i:i + sizes[tag]]
            i += sizes[tag]
            k += 1 if tag in (5, 6) else 0
        k += 1
    return bytes(out + data[i:])


def unpack_classes(aars):
    types = jetifier_types()
    for aar in aars:
        with zipfile.ZipFile(aar) as z:
            jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
            for j in jars:
                path = T + '/tmp.jar'
                with open(path, 'wb') as f:
                    f.write(z.read(j))
                with zipfile.ZipFile(path) as jz:
                    for n in jz.namelist():
                        if not n.endswith(('.class', '.kotlin_module')):  # kotlin_module: Kotlin 顶层函数的索引
                            continue
                        data = jz.read(n)
                        if n.endswith('.class') and b'android/support/' in data:
                            data = rename_support(data, types)
                        os.makedirs(os.path.dirname(os.path.join(CLS, n)), exist_ok=True)
                        with open(os.path.join(CLS, n), 'wb') as f:
                            f.write(data)


def too_new(folder):
    return any(re.fullmatch(r'v(\d+)', q) and int(q[1:]) >= 30 for q in folder.split('-')[1:])


def patch_res(aars):
    """复制各 AAR 的 res/ 并修补:aapt v1 不认的写法改成它认的写法。"""
    shutil.rmtree(RES, ignore_errors=True)
    dirs, packages, macros = [], [], {}
    for idx, aar in enumerate(aars):
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            manifest = z.read('AndroidManifest.xml').decode()
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            rtxt = z.read('R.txt').decode() if 'R.txt' in names else ''
            packages.append((package, rtxt))
            files = [n for n in names if n.startswith('res/') and not n.endswith('/') and not too_new(n.split('/')[1])]
            if not files:
                continue
            root = '%s/%02d' % (RES, idx)
            dirs.append(root)
            for n in files:
                dest = os.path.join(root, n[4:])
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                with open(dest, 'wb') as f:
                    f.write(z.read(n))
                if n.split('/')[1].startswith('values'):
                    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', z.read(n).decode()):
                        macros[m.group(1)] = m.group(2).strip()
    for root in dirs:
        for d, _, fs in os.walk(root):
            for fn in fs:
                if not fn.endswith('.xml'):
                    continue
                path = os.path.join(d, fn)
                with open(path, encoding='utf-8') as f:
                    text = f.read()
                old = text
                text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
                for _ in range(5):
                    text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
                if os.path.basename(d).startswith('values'):
                    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
                    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
                    text = re.sub(r'(<attr name="android:\w+")\s+format="[^"]*"', r'\1', text)
                    text = re.sub(r'<attr format="[^"]*"\s+(name="android:\w+")', r'<attr \1', text)
                    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar"/>')
                else:
                    text = text.replace('"@id/', '"@+id/')
                    text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
                if text != old:
                    with open(path, 'w', encoding='utf-8') as f:
                        f.write(text)
    os.makedirs(RES + '/extra/values', exist_ok=True)
    with open(RES + '/extra/values/attrs.xml', 'w') as f:
        f.write('<resources><attr name="android_lStar" format="float"/></resources>\n')
    return dirs + [RES + '/extra'], packages


def run_aapt(dirs):
    os.makedirs(GEN, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch', '-M', 'src/main/AndroidManifest.xml',
           '-I', FRAMEWORK, '-J', GEN, '-F', T + '/resources.ap_', '-S', 'src/main/res']
    for d in dirs:
        cmd += ['-S', d]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    subprocess.run(cmd + ['--output-text-symbols', T], check=True)


def write_library_r(packages):
    """按各 AAR 的 R.txt 写出该包的 R 类,取值用 aapt 实际分配的 id。"""
    ids = {}
    with open(T + '/R.txt') as f:
        for line in f:
            kind, typ, name, value = line.rstrip('\n').split(' ', 3)
            ids[(typ, name)] = (kind, value)
    done = {APP, 'com.talratra.map.marker.library'}
    for package, rtxt in packages:
        if package in done or not rtxt:
            continue
        done.add(package)
        groups = {}
        for line in rtxt.splitlines():
            parts = line.split(' ', 3)
            if len(parts) == 4 and (parts[1], parts[2]) in ids:
                kind, value = ids[(parts[1], parts[2])]
                jtype = 'int[]' if kind == 'int[]' else 'int'
                groups.setdefault(parts[1], []).append('    public static %s %s = %s;' % (jtype, parts[2], value.replace('{', 'new int[] {') if jtype == 'int[]' else value))
        out = ['package %s;' % package, 'public final class R {']
        for typ, lines in groups.items():
            out += ['  public static final class %s {' % typ] + lines + ['  }']
        path = os.path.join(GEN, package.replace('.', '/'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'w') as f:
            f.write('\n'.join(out + ['}', '']))


def camel(name, upper=False):
    parts = re.split(r'_+', name)
    s = parts[0] + ''.join(p[:1].upper() + p[1:] for p in parts[1:])
    return s[:1].upper() + s[1:] if upper else s


def view_class(tag):
    if '.' in tag:
        return tag
    if tag in ('View', 'ViewGroup', 'ViewStub', 'SurfaceView', 'TextureView'):
        return 'android.view.' + tag
    if tag == 'WebView':
        return 'android.webkit.WebView'
    return 'android.widget.' + tag


def write_bindings():
    """按 src/main/res/layout 写出 ViewBinding 类,与 Android 构建生成的一致。"""
    out_dir = os.path.join(GEN, APP.replace('.', '/'), 'databinding')
    os.makedirs(out_dir, exist_ok=True)
    layout_dir = 'src/main/res/layout'
    for fn in sorted(os.listdir(layout_dir)) if os.path.isdir(layout_dir) else []:
        if not fn.endswith('.xml'):
            continue
        name = fn[:-4]
        root = ET.parse(os.path.join(layout_dir, fn)).getroot()
        cls = camel(name, True) + 'Binding'
        root_type = view_class(root.tag)
        fields = []
        for el in root.iter():
            vid = el.get(ANDROID + 'id', '')
            if not vid.startswith('@+id/') and not vid.startswith('@id/'):
                continue
            vid = vid.split('/', 1)[1]
            if el.tag == 'include':
                inc = el.get('layout').split('/', 1)[1]
                fields.append((camel(vid), camel(inc, True) + 'Binding', vid, True))
            else:
                fields.append((camel(vid), view_class(el.tag), vid, False))
        lines = ['package %s.databinding;' % APP, '',
                 'import android.view.LayoutInflater;', 'import android.view.View;', 'import android.view.ViewGroup;',
                 'import androidx.viewbinding.ViewBinding;', 'import %s.R;' % APP, '',
                 'public final class %s implements ViewBinding {' % cls,
                 '  private final %s rootView;' % root_type]
        lines += ['  public final %s %s;' % (t, f) for f, t, _, _ in fields]
        lines += ['  private %s(%s rootView%s) {' % (cls, root_type, ''.join(', %s %s' % (t, f) for f, t, _, _ in fields)),
                  '    this.rootView = rootView;'] + ['    this.%s = %s;' % (f, f) for f, _, _, _ in fields] + ['  }',
                  '  @Override public %s getRoot() { return rootView; }' % root_type,
                  '  public static %s inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }' % cls,
                  '  public static %s inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {' % cls,
                  '    View root = inflater.inflate(R.layout.%s, parent, false);' % name,
                  '    if (attachToParent) parent.addView(root);',
                  '    return bind(root);', '  }',
                  '  public static %s bind(View rootView) {' % cls]
        args = []
        for f, t, vid, inc in fields:
            if inc:
                args.append('%s.bind(rootView.findViewById(R.id.%s))' % (t, vid))
            else:
                args.append('(%s) rootView.findViewById(R.id.%s)' % (t, vid))
        lines += ['    return new %s((%s) rootView%s);' % (cls, root_type, ''.join(', ' + a for a in args)), '  }', '}', '']
        with open(os.path.join(out_dir, cls + '.java'), 'w') as f:
            f.write('\n'.join(lines))


def write_test_config():
    path = T + '/test-classes/com/android/tools/test_config.properties'
    os.makedirs(os.path.dirname(path), exist_ok=True)
    here = os.path.abspath('.')
    with open(path, 'w') as f:
        f.write('android_merged_manifest=%s/src/main/AndroidManifest.xml\n' % here)
        f.write('android_resource_apk=%s/%s/resources.ap_\n' % (here, T))
        f.write('android_merged_assets=%s/src/main/assets\n' % here)
        f.write('android_custom_package=%s\n' % APP)


def main():
    with open(T + '/aars.txt') as f:
        aars = [a for a in f.read().strip().split(os.pathsep) if a]
    stamp = T + '/aars.stamp'
    if not os.path.exists(stamp) or open(stamp).read() != ';'.join(aars):
        unpack_classes(aars)
        with open(stamp, 'w') as f:
            f.write(';'.join(aars))
    shutil.rmtree(GEN, ignore_errors=True)
    dirs, packages = patch_res(aars)
    run_aapt(dirs)
    write_library_r(packages)
    write_bindings()
    write_test_config()


if __name__ == '__main__':
    main()
