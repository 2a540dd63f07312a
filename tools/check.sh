#!/usr/bin/env bash
# Team compile check (not part of the build). Usage:
#   tools/check.sh                 javac over ALL of src/main/java + stubs (synthetic R with every R.x.y the code names)
#   tools/check.sh FILE...         javac over the given files (others resolved through -sourcepath)
#   tools/check.sh --res           aapt over src/main/res (+ library res), then lists R names the Java code uses but res lacks
# Writes only under /tmp. Never touches target/.
set -uo pipefail
BASE=/work/main; cd $BASE
W=$(mktemp -d /tmp/check.XXXXXX); trap 'rm -rf $W' EXIT
if [ "${1:-}" = "--res" ]; then
  res=(-S $BASE/src/main/res); for d in $BASE/target/aar/main/*/res; do [ -n "$(ls -A $d 2>/dev/null)" ] && res+=(-S $d); done
  mkdir -p $W/r; sed "s/\${applicationId}/de.belbenex.astroworxlite/g" $BASE/src/main/AndroidManifest.xml > $W/AndroidManifest.xml
  aapt package -f -m --auto-add-overlay -M $W/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
     "${res[@]}" -J $W/r 2>&1 | grep -v -E "nothing matches overlay|^\s*$" | head -80
  R=$W/r/de/belbenex/astro/R.java
  [ -f $R ] || { echo "aapt failed: no R.java"; exit 1; }
  python3 - "$R" <<'PY'
import re,subprocess,sys
r=open(sys.argv[1]).read()
have=set()
cls=None
for line in r.splitlines():
    m=re.match(r'\s*public static final class (\w+)',line)
    if m: cls=m.group(1)
    m=re.match(r'\s*public static final int(?:\[\])? (\w+)',line)
    if m and cls: have.add(cls+'.'+m.group(1))
used=set(subprocess.run("grep -rhoE '\\bR\\.[a-z]+\\.[A-Za-z0-9_]+' src/main/java stubs 2>/dev/null",shell=True,capture_output=True,text=True).stdout.split())
imp=subprocess.run("grep -rlE '^import android\\.R;' src/main/java",shell=True,capture_output=True,text=True).stdout.split()
miss=sorted(u[2:] for u in used if u[2:] not in have)
print("R names used by code but missing in res: %d"%len(miss))
print(" ".join(miss))
PY
  exit 0
fi
# synthetic R
mkdir -p $W/r/de/belbenex/astro $W/out
python3 - > $W/r/de/belbenex/astro/R.java <<'PY'
import re,subprocess,collections
used=subprocess.run("grep -rhoE '\\bR\\.[a-z]+\\.[A-Za-z0-9_]+' src/main/java stubs 2>/dev/null",shell=True,capture_output=True,text=True).stdout.split()
d=collections.defaultdict(set)
for u in used:
    _,t,n=u.split('.'); d[t].add(n)
print("package de.belbenex.astro;\npublic final class R {")
i=0x7f000001
for t,ns in sorted(d.items()):
    print(" public static final class %s {"%t)
    for n in sorted(ns):
        if t=='styleable': print("  public static final int[] %s = {};"%n)
        else: print("  public static final int %s = %d;"%(n,i)); i+=1
    print(" }")
print("}")
PY
CP=$BASE/target/classes:$(cat /tmp/team/cp.txt)
if [ $# -gt 0 ]; then files=("$@"); else mapfile -t files < <(find src/main/java stubs -name '*.java' 2>/dev/null | grep -v '/de/belbenex/astro/R.java'); fi
javac -nowarn -proc:none -implicit:none -Xmaxerrs 2000 -d $W/out -cp "$CP" \
  -sourcepath "$W/r:$BASE/src/main/java:$BASE/stubs:$BASE/target/generated-sources/r" "${files[@]}" 2>&1 | grep -v -E '^Note:' | tail -n 400
echo "check.sh: done"
