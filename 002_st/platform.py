#!/usr/bin/env python3
"""Assembles the Eclipse 4.26 host of iSpace from Debian's packages and GEF/draw2d 3.2 from Maven Central.

Usage: python3 002_st/platform.py [DIR]      (DIR defaults to <repository>/.platform)
Writes DIR/plugins: the runtime bundles that the roots below need (symlinks to /usr/share/java, repaired copies
where Debian's jar is no valid bundle), GEF and draw2d, the fragments of stubs/ and JUnit for the tests.
Tycho's target (002_st/ispace.target) and the IDE start (002_st/ide.sh) read that folder.
"""
import os
import re
import subprocess
import sys
import tempfile
import zipfile

JAVA = "/usr/share/java"
ROOTS = ["org.eclipse.ui.ide.application", "org.eclipse.jdt.ui", "org.apache.felix.scr", "org.eclipse.equinox.event",
	"org.eclipse.e4.ui.swt.gtk", "org.eclipse.ltk.ui.refactoring", "org.eclipse.ui.navigator.resources",
	"org.junit", "org.hamcrest", "org.eclipse.equinox.launcher"]
LEFT_OUT = re.compile(r"(bndlib|biz\.aQute|jaxp|org\.apache\.felix\.framework)")
MAVEN = ["org.eclipse:gef:3.2.100-v20070620", "org.eclipse:draw2d:3.2.100-v20070529"]
# bundles that Debian's osgi.cmpn holds without OSGi headers: name, version, packages
CMPN = [("org.osgi.service.event", "1.4.0", ["org.osgi.service.event"]),
	("org.osgi.service.prefs", "1.1.1", ["org.osgi.service.prefs"]),
	("org.osgi.util.promise", "1.1.0", ["org.osgi.util.promise"]),
	("org.osgi.util.function", "1.1.0", ["org.osgi.util.function"])]


def read_manifest(jar):
	with zipfile.ZipFile(jar) as z:
		try:
			text = z.read("META-INF/MANIFEST.MF").decode("utf-8", "replace")
		except KeyError:
			return {}
	headers = {}
	for line in re.sub(r"\r?\n ", "", text).splitlines():
		if ":" in line:
			key, value = line.split(":", 1)
			headers[key.strip()] = value.strip()
	return headers


def clauses(value):
	"""Splits a manifest header into (name, attributes) at the commas outside quotes."""
	out = []
	for part in re.findall(r'(?:[^,"]|"[^"]*")+', value or ""):
		items = [i.strip() for i in part.split(";")]
		out.append((items[0], ";".join(items[1:])))
	return out


def write_manifest(headers):
	lines = ["Manifest-Version: 1.0"]
	for key, value in headers.items():
		if key == "Manifest-Version":
			continue
		line = (key + ": " + value).encode()
		chunks = [line[:72]] + [b" " + line[i:i + 71] for i in range(72, len(line), 71)]
		lines += [c.decode("utf-8", "replace") for c in chunks]
	return "\r\n".join(lines) + "\r\n\r\n"


def rewrite(src, dest, headers, keep=lambda name: True):
	"""Copies a jar with new manifest headers, leaving out signatures and the entries keep() refuses."""
	with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dest, "w", zipfile.ZIP_DEFLATED) as zout:
		zout.writestr("META-INF/MANIFEST.MF", write_manifest(headers))
		for item in zin.infolist():
			name = item.filename
			if name == "META-INF/MANIFEST.MF" or re.match(r"META-INF/[^/]+\.(SF|RSA|DSA|EC)$", name) or not keep(name):
				continue
			zout.writestr(item, zin.read(name))


def packages(jar, prefix=""):
	with zipfile.ZipFile(jar) as z:
		return sorted({n.rsplit("/", 1)[0].replace("/", ".") for n in z.namelist()
			if n.endswith(".class") and "/" in n and n.startswith(prefix) and not n.startswith("META-INF")})


def repair(out):
	"""Writes the repaired bundles; returns their symbolic names (they replace Debian's)."""
	done = []
	cmpn = os.path.realpath(os.path.join(JAVA, "osgi.cmpn.jar"))
	for name, version, pkgs in CMPN:
		prefixes = tuple(p.replace(".", "/") + "/" for p in pkgs)
		rewrite(cmpn, os.path.join(out, name + ".jar"), {"Bundle-ManifestVersion": "2", "Bundle-SymbolicName": name,
			"Bundle-Version": version, "Export-Package": ",".join(p + ';version="' + version + '"' for p in pkgs)},
			lambda n, p=prefixes: n.startswith(p))
		done.append(name)
	for jar, name in (("bcprov.jar", "bcprov"), ("bcpg.jar", "bcpg")):
		src = os.path.realpath(os.path.join(JAVA, jar))
		headers = {"Bundle-ManifestVersion": "2", "Bundle-SymbolicName": name, "Bundle-Version": "1.72.0",
			"Export-Package": ",".join(p + ';version="1.72.0"' for p in packages(src, "org/bouncycastle"))}
		if name == "bcpg":
			headers["Import-Package"] = ",".join(p + ';version="1.72.0"' for p in packages(os.path.realpath(os.path.join(JAVA, "bcprov.jar")), "org/bouncycastle"))
		rewrite(src, os.path.join(out, name + ".jar"), headers)
		done.append(name)
	fixes = {"org.eclipse.swt.jar": ("Bundle-Version", lambda v: "3.122.0"),
		"eclipse-jdt-debug.jar": ("Bundle-ClassPath", lambda v: "."),
		"junit4.jar": ("Import-Package", lambda v: v.replace('"1. 3"', '"1.3"').replace("1. 3", "1.3"))}
	for jar, (key, change) in fixes.items():
		src = os.path.realpath(os.path.join(JAVA, jar))
		headers = read_manifest(src)
		headers[key] = change(headers.get(key, ""))
		name = headers["Bundle-SymbolicName"].split(";")[0]
		rewrite(src, os.path.join(out, name + ".jar"), headers)
		done.append(name)
	return done


def candidates():
	seen, bundles = set(), {}
	for f in sorted(os.listdir(JAVA)):
		path = os.path.realpath(os.path.join(JAVA, f))
		if not path.endswith(".jar") or path in seen or LEFT_OUT.search(f):
			continue
		seen.add(path)
		try:
			headers = read_manifest(path)
		except zipfile.BadZipFile:
			continue
		if "Bundle-SymbolicName" in headers:
			bundles.setdefault(headers["Bundle-SymbolicName"].split(";")[0].strip(), (path, headers))
	return bundles


def closure(bundles):
	exporters = {}
	for name, (_, headers) in bundles.items():
		for pkg, _ in clauses(headers.get("Export-Package")):
			exporters.setdefault(pkg, []).append(name)
	chosen, todo = set(), [r for r in ROOTS if r in bundles]
	while todo:
		name = todo.pop()
		if name in chosen:
			continue
		chosen.add(name)
		headers = bundles[name][1]
		for req, attrs in clauses(headers.get("Require-Bundle")) + clauses(headers.get("Fragment-Host")):
			if "optional" not in attrs and req in bundles:
				todo.append(req)
		for pkg, attrs in clauses(headers.get("Import-Package")):
			names = exporters.get(pkg, [])
			if "optional" not in attrs and names and not chosen.intersection(names):
				todo.append(names[0])
	return chosen


def main():
	top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
	out = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(top, ".platform"))
	plugins = os.path.join(out, "plugins")
	os.makedirs(plugins, exist_ok=True)
	for f in os.listdir(plugins):
		os.remove(os.path.join(plugins, f))
	repaired = repair(plugins)
	bundles = candidates()
	for name in sorted(closure(bundles)):
		if name not in repaired:
			os.symlink(bundles[name][0], os.path.join(plugins, name + ".jar"))
	for artifact in MAVEN:
		subprocess.run(["mvn", "-q", "-B", "dependency:copy", "-Dartifact=" + artifact, "-DoutputDirectory=" + plugins],
			check=True, cwd=tempfile.gettempdir())
	stubs = os.path.join(top, "stubs")
	for fragment in sorted(os.listdir(stubs)) if os.path.isdir(stubs) else []:
		src = os.path.join(stubs, fragment)
		if os.path.isfile(os.path.join(src, "META-INF", "MANIFEST.MF")):
			classes = tempfile.mkdtemp()
			sources = [os.path.join(d, f) for d, _, fs in os.walk(src) for f in fs if f.endswith(".java")]
			classpath = ":".join(os.path.join(plugins, f) for f in sorted(os.listdir(plugins)))
			subprocess.run(["javac", "-nowarn", "--release", "11", "-cp", classpath, "-d", classes] + sources, check=True)
			subprocess.run(["jar", "cfm", os.path.join(plugins, fragment + ".jar"),
				os.path.join(src, "META-INF", "MANIFEST.MF"), "-C", classes, "."], check=True)
	print(len(os.listdir(plugins)), "bundles in", plugins)


if __name__ == "__main__":
	main()
