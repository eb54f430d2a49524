#!/usr/bin/env python3
"""Lead's helper (not part of the build): finds the largest set of files of src/main/java that
compiles with javac on its own (no source path, so nothing left out is compiled by reference), by
dropping every file with an error until none is left, and writes the rest as maven-compiler-plugin
<excludes> into pom.xml: a whole package where none of its files compiles, else the files.
Run after `mvn -B -q compile` (which leaves the Kotlin classes and the AARs' classes in target/classes)."""
import glob, os, re, shutil, subprocess, sys
home = os.path.expanduser("~/.m2/repository")
# target/classes without the classes javac made from src/main/java, so none of them stands in for
# a file left out
libs = "/tmp/excl-classes"
shutil.rmtree(libs, ignore_errors=True)
shutil.copytree("target/classes", libs)
srcs = [os.path.join(d, f) for d, _, fs in os.walk("src/main/java") for f in fs if f.endswith(".java") and not re.search(r"\.\d+\.java$", f)]
for f in srcs:
    base = os.path.join(libs, f[len("src/main/java/"):-len(".java")])
    for c in glob.glob(base + ".class") + glob.glob(base + "$*.class"):
        os.remove(c)
cp = [glob.glob(home + "/org/robolectric/android-all/15-robolectric-14663667-2/*.jar")[0], libs]
for line in subprocess.run(["mvn", "-B", "-q", "dependency:build-classpath", "-Dmdep.outputFile=/dev/stdout", "-Dmdep.includeScope=compile"],
                           capture_output=True, text=True).stdout.splitlines():
    if ".jar" in line:
        cp += [p for p in line.strip().split(":") if p.endswith(".jar")]
srcs += [os.path.join(d, f) for d, _, fs in os.walk("target/generated-sources/r") for f in fs if f.endswith(".java")]
srcs += [os.path.join(d, f) for d, _, fs in os.walk("stubs/altbeacon/java") for f in fs if f.endswith(".java")]
pkg = lambda f: os.path.dirname(f)
out = sys.argv[1] if len(sys.argv) > 1 else "/tmp/excl-out"
excluded = set()
while True:
    files = [f for f in srcs if f not in excluded]
    open("/tmp/excl-files.txt", "w").write("\n".join(files))
    shutil.rmtree(out, ignore_errors=True)
    r = subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-Xmaxerrs", "100000", "-d", out, "-sourcepath", "/nonexistent",
                        "-cp", ":".join(cp), "@/tmp/excl-files.txt"], capture_output=True, text=True)
    bad = {m.group(1) for m in re.finditer(r"^(\S+\.java):\d+: error", r.stderr, re.M)}
    print(len(files), "files,", len(bad), "with errors", file=sys.stderr)
    if not bad:
        break
    excluded |= bad
main = [f for f in srcs if f.startswith("src/main/java/")]
whole = {pkg(f) for f in excluded if all(g in excluded for g in main if pkg(g) == pkg(f))}
ex = sorted({p[len("src/main/java/"):] + "/*" for p in whole}
            | {f[len("src/main/java/"):] for f in excluded if f.startswith("src/main/java/") and pkg(f) not in whole})
pom = open("pom.xml").read()
block = "\n".join(f"            <exclude>{e}</exclude>" for e in ex)
pom = re.sub(r"(<!-- Packages and files that don't compile yet; this list only shrinks. -->\n)(\s*<exclude>.*?</exclude>\n)*",
             lambda m: m.group(1) + block + "\n", pom, flags=re.S)
open("pom.xml", "w").write(pom)
print(len(files) , "files compile")
