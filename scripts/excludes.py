#!/usr/bin/env python3
"""Dev helper: rewrites the compiler <excludes> in pom.xml. Usage: excludes.py set FILE... | add FILE... | remove FILE... | list"""
import re, sys
pom = open('pom.xml', encoding='utf-8').read()
m = re.search(r'(<excludes>\n)(.*?)(\s*</excludes>\s*</configuration>\s*</plugin>\s*<plugin>\s*<groupId>org.apache.maven.plugins</groupId>\s*<artifactId>maven-surefire-plugin)', pom, re.S)
cur = re.findall(r'<exclude>([^<]+)</exclude>', m.group(2))
def norm(f):
    f = f.strip()
    i = f.find('com/')
    return f[i:] if i >= 0 else f
cmd, args = sys.argv[1], [norm(a) for a in sys.argv[2:]]
if cmd == 'list':
    print('\n'.join(cur)); sys.exit()
new = set(args) if cmd == 'set' else (set(cur) | set(args) if cmd == 'add' else set(cur) - set(args))
body = ''.join('            <exclude>%s</exclude>\n' % f for f in sorted(new))
pom = pom[:m.start(2)] + body + pom[m.start(3):]
open('pom.xml', 'w', encoding='utf-8').write(pom)
print(len(new), 'excluded')
