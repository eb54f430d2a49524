#!/usr/bin/env python3
"""Lead's helper (not part of the build): finds the largest set of packages of src/main/java that
compiles with javac, by dropping every package with an error until none is left, and writes the
rest as maven-compiler-plugin <excludes> into pom.xml. Run after `mvn -B -q generate-sources`."""
import glob, os, re, subprocess, sys
home = os.path.expanduser("~/.m2/repository")
cp = [glob.glob(home + "/org/robolectric/android-all/15-robolectric-14663667-2/*.jar")[0], "target/classes"]
for line in subprocess.run(["mvn", "-B", "-q", "dependency:build-classpath", "-Dmdep.outputFile=/dev/stdout", "-Dmdep.includeScope=compile"],
                           capture_output=True, text=True).stdout.splitlines():
    if ".jar" in line:
        cp += [p for p in line.strip().split(":") if p.endswith(".jar")]
srcs = [os.path.join(d, f) for d, _, fs in os.walk("src/main/java") for f in fs if f.endswith(".java") and not re.search(r"\.\d+\.java$", f)]
srcs += [os.path.join(d, f) for d, _, fs in os.walk("target/generated-sources/r") for f in fs if f.endswith(".java")]
pkg = lambda f: os.path.dirname(f)
out = sys.argv[1] if len(sys.argv) > 1 else "/tmp/excl-out"
excluded = set()
while True:
    files = [f for f in srcs if pkg(f) not in excluded]
    open("/tmp/excl-files.txt", "w").write("\n".join(files))
    subprocess.run(["rm", "-rf", out])
    r = subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-Xmaxerrs", "100000", "-d", out,
                        "-cp", ":".join(cp), "@/tmp/excl-files.txt"], capture_output=True, text=True)
    bad = {pkg(m.group(1)) for m in re.finditer(r"^(\S+\.java):\d+: error", r.stderr, re.M)}
    print(len(files), "files,", len(bad), "packages with errors", file=sys.stderr)
    if not bad:
        break
    excluded |= bad
ex = sorted(e[len("src/main/java/"):] for e in excluded if e.startswith("src/main/java/"))
pom = open("pom.xml").read()
block = "\n".join(f"            <exclude>{e}/*</exclude>" for e in ex)
pom = re.sub(r"(<!-- Packages that don't compile yet; this list only shrinks. -->\n)(\s*<exclude>.*?</exclude>\n)*",
             lambda m: m.group(1) + block + "\n", pom, flags=re.S)
open("pom.xml", "w").write(pom)
print("\n".join(sorted({pkg(f)[len("src/main/java/"):] for f in files if f.startswith("src/main/java")})))
