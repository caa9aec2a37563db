#!/usr/bin/env python3
"""Compiles every Java source of the app (src/main/java, stubs, R) and prints the errors per file.

  python3 tools/holdout.py          report: errors per file, first run over all files
  python3 tools/holdout.py --write  also find the files that compile (dropping failing files until
                                    the rest is clean) and write the rest as the hold-out list, tools/holdout.txt (its Kotlin
                                    lines are kept as they are: take one out by hand when it compiles)

Run `mvn -q compile` first: it makes R, unpacks the AAR classes and compiles the Kotlin files.
"""
import os, re, subprocess, sys, glob, collections

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
T = 'target'
FOREVER = [re.compile(r) for r in (r'^com/tencent/tencentmap/mapsdk/maps/overlay/', r'^app/http/HttpSender\.java$', r'\$_CC\.java$')]

def sources():
    out = []
    for root in ('src/main/java', 'stubs'):
        for dp, _, fs in os.walk(root):
            for f in fs:
                if f.endswith('.java'):
                    rel = os.path.relpath(os.path.join(dp, f), root)
                    if root == 'stubs' and rel.startswith('backend/'):
                        continue
                    if root == 'src/main/java' and any(r.search(rel) for r in FOREVER):
                        continue
                    out.append((root, rel))
    return out

def classpath():
    cpf = f'{T}/cp.txt'
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', f'-Dmdep.outputFile={cpf}', '-Dmdep.includeScope=compile'], check=True)
    cp = open(cpf).read().strip().split(':')
    # Kotlin classes only (not stale Java classes of held-out files)
    kdir = f'{T}/holdout-kotlin'
    subprocess.run(['rm', '-rf', kdir]); os.makedirs(kdir)
    for kt in glob.glob(f'{T}/kotlin-src/**/*.kt', recursive=True):
        rel = os.path.relpath(kt, f'{T}/kotlin-src')
        d, base = os.path.dirname(rel), os.path.basename(rel)[:-3]
        for c in glob.glob(f'{T}/classes/{d}/{base}*.class'):
            n = os.path.basename(c)
            if re.match(re.escape(base) + r'(Kt)?(\$.*)?\.class$', n):
                os.makedirs(f'{kdir}/{d}', exist_ok=True)
                subprocess.run(['cp', c, f'{kdir}/{d}/'])
    return ':'.join(cp + [f'{T}/aar-classes', kdir])

def compile(files, cp):
    out = f'{T}/holdout-out'
    subprocess.run(['rm', '-rf', out]); os.makedirs(out)
    argf = f'{T}/holdout-files.txt'
    open(argf, 'w').write('\n'.join(f'{r}/{f}' for r, f in files) +
                          '\n' + '\n'.join(glob.glob(f'{T}/generated-sources/r/**/*.java', recursive=True)))
    p = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '--release', '17',
                        '-proc:none', '-cp', cp, '-d', out, '@' + argf], capture_output=True, text=True)
    errs = collections.defaultdict(list)
    last = None
    for line in p.stderr.splitlines():
        m = re.match(r'^(\S+\.java):(\d+): error: (.*)', line)
        if m:
            last = errs[m.group(1)]
            last.append(f'{m.group(2)}: {m.group(3)}')
        elif last is not None and re.match(r'\s+(symbol|location):', line):
            last[-1] += ' | ' + line.strip()
    return errs

HEADER = '# Source files (relative to src/main/java) that do not compile yet: tools/holdout.py rewrites this list.\n'

def main():
    cp = classpath()
    files = sources()
    errs = compile(files, cp)
    with open(f'{T}/holdout-errors.txt', 'w') as f:
        for k in sorted(errs):
            f.write(f'{k}: {len(errs[k])} errors\n' + ''.join(f'    {e}\n' for e in errs[k]))
    print(f'{sum(map(len, errs.values()))} errors in {len(errs)} of {len(files)} files (details: {T}/holdout-errors.txt)')
    if '--write' not in sys.argv:
        return
    held = set()
    while errs:
        for k in errs:
            for r, f in files:
                if k == f'{r}/{f}':
                    held.add((r, f))
        bad = [k for k in errs if not any(k == f'{r}/{f}' for r, f in files)]
        if bad:
            sys.exit(f'errors outside the app sources: {bad[:5]}')
        errs = compile([x for x in files if x not in held], cp)
        print(f'held out {len(held)}, now {len(errs)} files with errors')
    kt = [l for l in open('tools/holdout.txt').read().split('\n') if l.endswith('.kt') and not l.startswith('#')]
    open('tools/holdout.txt', 'w').write(HEADER + ''.join(l + '\n' for l in sorted([f for r, f in held] + kt)))
    print(f'{len(held)} files held out, {len(files) - len(held)} compile')

main()
