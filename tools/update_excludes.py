#!/usr/bin/env python3
"""Recomputes a part's compiler excludes: compiles the part with javac against the libraries and the
lower parts' classes (from their earlier runs of this tool), drops every file that fails until the rest
compiles, and writes what still fails into the part's pom.xml <excludes>. Run the parts in build order.
usage (from the project root): python3 tools/update_excludes.py PART [--no-write]
The first pass's javac errors are kept in PART/target/update-excludes-errors.txt."""
import glob, os, re, shutil, subprocess, sys

LOWER = {"stubs": [], "003_base": ["stubs"], "004_book": ["stubs", "003_base"], "002_ilp": ["stubs", "003_base", "004_book"]}
for p in ["001_ilp", "011_sharing", "006_rcp"]:
    LOWER[p] = LOWER["002_ilp"] + ["002_ilp"]
for p in ["005_rcp", "010_parts", "008_base"]:
    LOWER[p] = LOWER["006_rcp"] + ["006_rcp"]
LOWER["007_application"] = LOWER["006_rcp"] + ["006_rcp", "005_rcp", "010_parts", "008_base", "001_ilp", "011_sharing"]
# 008_base also builds 009's ChromiumBrowserProviderImpl (see 008_base/pom.xml)
EXTRA = {"008_base": ["009_base/src/main/java/ch/miretec/ilp/rcp/base/ChromiumBrowserProviderImpl.java"]}

part = sys.argv[1]
libs = "target/libs.cp"
if not os.path.exists(libs):
    os.makedirs("target", exist_ok=True)
    subprocess.run(["mvn", "-B", "-q", "-N", "dependency:build-classpath", "-Dmdep.outputFile=" + libs], check=True)
cp = ":".join([f"{l}/target/update-excludes-classes" for l in LOWER[part]] + [open(libs).read().strip()])
root = f"{part}/src/main/java"
sources = sorted(glob.glob(f"{root}/**/*.java", recursive=True)) + EXTRA.get(part, [])
out = f"{part}/target/update-excludes-classes"
failing = set()
for it in range(50):
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    todo = [s for s in sources if s not in failing]
    if not todo:
        break
    open(out + ".srcs", "w").write("\n".join(todo))
    r = subprocess.run(["javac", "-nowarn", "-proc:none", "-encoding", "UTF-8", "--release", "17", "-Xmaxerrs", "100000",
                        "-d", out, "-cp", cp, "@" + out + ".srcs"], capture_output=True, text=True)
    if it == 0:
        open(f"{part}/target/update-excludes-errors.txt", "w").write(r.stderr)
    bad = set(re.findall(r"^(\S+\.java):\d+: error:", r.stderr, re.M))
    print(f"pass {it}: {len(todo)} files, {len(bad)} failing", flush=True)
    if r.returncode == 0:
        break
    if not bad:
        sys.exit(r.stderr[-3000:])
    failing |= bad
print(f"{part}: {len(sources) - len(failing)} of {len(sources)} compile")
if "--no-write" not in sys.argv:
    ex = "".join(f"\n            <exclude>{e}</exclude>" for e in sorted(f.split("src/main/java/")[-1] for f in failing))
    pom = open(f"{part}/pom.xml").read()
    open(f"{part}/pom.xml", "w").write(re.sub(r"<excludes>.*?</excludes>", f"<excludes>{ex}\n          </excludes>", pom, flags=re.S))
