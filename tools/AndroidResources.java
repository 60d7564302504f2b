// Build step run by Maven (exec-maven-plugin, phase generate-sources) with the JDK's single-file launcher.
// It does what the Android Gradle plugin would: unpacks each AAR's classes, merges the app's and the
// AARs' resources with Debian's aapt (v1) into target/resources.ap_, and writes com.application.R
// plus one R class per library package from the R.txt that aapt writes.
// Arguments: <runtime AAR list> <test AAR list> <framework-res.apk> <android-all jar> <project dir>
import java.io.*;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AndroidResources {
    static Path project, target;

    public static void main(String[] args) throws Exception {
        project = Paths.get(args[4]).toAbsolutePath();
        target = project.resolve("target");
        List<String> runtime = readList(args[0]);
        List<String> test = readList(args[1]);
        test.removeAll(runtime);
        // Copying only this list into test-classes is why test-only AARs were separated from
        // runtime ones: an AAR named in both lists is unpacked once, into classes.
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path testClasses = Files.createDirectories(target.resolve("test-classes"));
        // The work tree is wiped on every run, so no unpacked folder or framework stub from an
        // earlier build is left behind.
        Path work = target.resolve("aar");
        deleteTree(work);
        Files.createDirectories(work);
        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> libraryRTxt = new LinkedHashMap<>();
        int n = 0;
        for (String aar : runtime) {
            // Each AAR gets a folder named by the running index n rather than by its file name, so
            // two AARs with the same file name never share a folder; n keeps counting through the
            // test list below.
            Path dir = work.resolve(String.valueOf(n++));
            unpack(Paths.get(aar), dir, classes);
            Path res = dir.resolve("res");
            // Only a res folder holding at least one regular file, at any depth, is rewritten and
            // passed to aapt as a -S directory.
            if (Files.isDirectory(res) && hasFiles(res)) {
                rewriteResources(res);
                resDirs.add(res);
            }
            // A library R class is written only for an AAR that has both a package attribute in
            // its manifest and a non-empty R.txt. When two AARs declare the same package, merge
            // keeps the first one's R.txt.
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            if (pkg != null && Files.exists(dir.resolve("R.txt")) && Files.size(dir.resolve("R.txt")) > 0)
                libraryRTxt.merge(pkg, dir.resolve("R.txt"), (a, b) -> a);
        }
        // Test AARs only contribute classes: their res and R.txt are copied into the work tree but
        // never merged or turned into R classes.
        for (String aar : test) unpack(Paths.get(aar), work.resolve(String.valueOf(n++)), testClasses);

        // The stub depends on resDirs, so it must be built after every runtime AAR has been
        // unpacked and rewritten; it is null when framework-res already has every framework symbol
        // used.
        Path stub = frameworkStub(resDirs, Paths.get(args[2]), Paths.get(args[3]), work);
        Path symbols = Files.createDirectories(work.resolve("symbols"));
        Path javaOut = Files.createDirectories(work.resolve("java"));
        // --auto-add-overlay lets a later -S directory add names, not only override them. aapt
        // gives the first matching -S directory precedence, so the app's own res wins over every
        // library, and earlier AARs win over later ones.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[2]));
        // The stub is a second -I include, so references to framework symbols that framework-res
        // lacks still resolve, to the ids the stub declares.
        if (stub != null) cmd.addAll(List.of("-I", stub.toString()));
        cmd.addAll(List.of("-S", project.resolve("src/main/res").toString()));
        for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
        if (Files.isDirectory(project.resolve("src/main/assets")))
            cmd.addAll(List.of("-A", project.resolve("src/main/assets").toString()));
        // --output-text-symbols writes R.txt into the symbols folder; that file, not the R.java
        // written under -J, is what the R classes below are built from.
        cmd.addAll(List.of("-F", target.resolve("resources.ap_").toString(), "--output-text-symbols",
                symbols.toString(), "-m", "-J", javaOut.toString()));
        run(cmd);

        // The app's R.txt covers the whole merged table with final ids, libraries included, so
        // every generated R class takes its values from here.
        Map<String, Map<String, String>> app = readRTxt(symbols.resolve("R.txt"));
        Path out = target.resolve("generated-sources/r");
        deleteTree(out);
        // A null filter gives the app's R every type and name in the table.
        writeR(out, "com.application", app, null);
        for (Map.Entry<String, Path> lib : libraryRTxt.entrySet()) {
            // A library declaring the app's own package is skipped, so its filtered class never
            // overwrites the full com.application R.
            if (lib.getKey().equals("com.application")) continue;
            // A library's R gets the app's ids but only the names its own R.txt lists; for
            // example, with a library R.txt listing string/x, its R.string holds just x, at the id
            // the merged table gave x.
            writeR(out, lib.getKey(), app, readRTxt(lib.getValue()));
        }
    }

    static List<String> readList(String file) throws IOException {
        List<String> list = new ArrayList<>();
        // A missing list file gives an empty list rather than an error.
        String text = Files.exists(Paths.get(file)) ? Files.readString(Paths.get(file)).trim() : "";
        // Entries are split on the platform path separator, and only those ending in .aar are
        // kept, so plain jars on the same list are dropped.
        for (String s : text.split(File.pathSeparator)) if (s.endsWith(".aar")) list.add(s);
        return list;
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (var s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    /**
     * Everything in the AAR other than its jars, res/, R.txt and AndroidManifest.xml is not
     * extracted.
     */
    static void unpack(Path aar, Path dir, Path classesOut) throws IOException {
        Files.createDirectories(dir);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                if (e.isDirectory()) continue;
                String name = e.getName();
                // classes.jar and every jar under libs/ are unpacked into one shared output tree,
                // so a class file that two AARs both carry ends up as the copy from whichever AAR
                // is unpacked last.
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) {
                        unzipJar(in, classesOut);
                    }
                } else if (name.startsWith("res/") || name.equals("R.txt") || name.equals("AndroidManifest.xml")) {
                    Path p = dir.resolve(name);
                    Files.createDirectories(p.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /**
     * The stream is left open; the caller's try closes the zip entry stream under it.
     */
    static void unzipJar(InputStream jar, Path out) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // META-INF entries are dropped, so the manifests and signature files of many jars
            // don't pile up in one classes folder.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path p = out.resolve(e.getName());
            Files.createDirectories(p.getParent());
            Files.copy(zin, p, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // The package is found by a text match on the first package="..." attribute, not by
        // parsing XML; for example, <manifest package="a.b"> gives a.b, and a manifest with no
        // such attribute gives null.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    // aapt v1 predates some syntax that aapt2 accepts: rewrite it in the copied library resources.
    static void rewriteResources(Path res) throws IOException {
        // Macros are collected from every XML file of this res tree before any file is rewritten,
        // so a @macro reference resolves even when its macro is defined in another file.
        Map<String, String> macros = new HashMap<>();
        List<Path> xmls = new ArrayList<>();
        try (var s = Files.walk(res)) {
            s.filter(p -> p.toString().endsWith(".xml")).forEach(xmls::add);
        }
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path p : xmls) {
            Matcher m = macro.matcher(Files.readString(p));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path p : xmls) {
            String s = Files.readString(p), o = s;
            // Both the self-closing and the empty-element id forms become an id item, for example
            // <id name="x"/> becomes <item type="id" name="x"/>.
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // Macro definitions are deleted from the file, then each @macro/name reference is
            // replaced by that macro's trimmed body text.
            s = macro.matcher(s).replaceAll("");
            for (Map.Entry<String, String> e : macros.entrySet())
                s = s.replace("@macro/" + e.getKey(), e.getValue());
            // These two rewrites drop the format attribute from android: attr declarations,
            // whichever order the name and format attributes come in.
            s = s.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            s = s.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
            // A percentage dimen becomes a dimen item, for example <dimen name="w">50%</dimen>
            // becomes <item name="w" type="dimen">50%</item>.
            s = s.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
            // Only in files under a layout folder, "@id/ becomes "@+id/, so aapt creates an id
            // that is referenced there but declared nowhere.
            if (p.getParent().getFileName().toString().startsWith("layout"))
                s = s.replaceAll("\"@id/", "\"@+id/");
            // A file is written back only when a rewrite changed it.
            if (!s.equals(o)) Files.writeString(p, s);
        }
    }

    // framework-res.apk is API 29: declare, in a package named "android", the framework symbols that the
    // merged resources use and that it lacks, each at its real id from the android-all jar.
    static Path frameworkStub(List<Path> resDirs, Path frameworkRes, Path androidAll, Path work) throws Exception {
        Set<String> present = new HashSet<>();
        // aapt dump resources prints a "spec resource" line for each framework entry; every one
        // that matches is recorded as type/name, such as color/white.
        Process dump = new ProcessBuilder("aapt", "dump", "resources", frameworkRes.toString()).redirectErrorStream(true).start();
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:(\\w+)/([\\w.]+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(dump.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) present.add(m.group(1) + "/" + m.group(2));
            }
        }
        // The dump's output is read to the end before waiting, so the process can't stall on a
        // full output pipe.
        dump.waitFor();
        Set<String> used = new TreeSet<>();
        // Explicit references such as @android:color/white or ?android:attr/x count as used, for
        // the listed types. The second pattern adds attr/name for every android:name used as an
        // XML attribute, or named in an item or attr tag.
        Pattern ref = Pattern.compile("[@?]android:(attr|color|dimen|drawable|style|string|integer|bool)/([\\w.]+)");
        Pattern attrUse = Pattern.compile("(?:<item name=\"|<attr name=\"|\\s)android:(\\w+)(?:\"|=)");
        List<Path> all = new ArrayList<>(resDirs);
        all.add(project.resolve("src/main/res"));
        for (Path res : all) {
            if (!Files.isDirectory(res)) continue;
            List<Path> xmls = new ArrayList<>();
            try (var s = Files.walk(res)) {
                s.filter(p -> p.toString().endsWith(".xml")).forEach(xmls::add);
            }
            for (Path p : xmls) {
                String s = Files.readString(p);
                Matcher m = ref.matcher(s);
                while (m.find()) used.add(m.group(1) + "/" + m.group(2));
                m = attrUse.matcher(s);
                while (m.find()) used.add("attr/" + m.group(1));
            }
        }
        // Only what is used but absent from framework-res is declared; a TreeSet keeps the
        // generated file in the same order on every run.
        used.removeAll(present);
        if (used.isEmpty()) return null;
        StringBuilder values = new StringBuilder("<resources>\n");
        StringBuilder pub = new StringBuilder();
        // The null parent makes android.R load only from the android-all jar, not through the
        // launcher's class path.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String u : used) {
                String type = u.substring(0, u.indexOf('/')), name = u.substring(u.indexOf('/') + 1);
                int id;
                try {
                    // Field names follow R's rule of dots becoming underscores, so a style named
                    // A.B is looked up as field A_B; a symbol that the jar lacks is skipped.
                    Field f = loader.loadClass("android.R$" + type).getField(name.replace('.', '_'));
                    id = f.getInt(null);
                } catch (ReflectiveOperationException e) {
                    continue;
                }
                switch (type) {
                    // The values are placeholders, and the attr accepts every format so any use of
                    // it type-checks. Other types, such as drawable, hit default and are neither
                    // declared nor made public.
                    case "attr": values.append("<attr name=\"").append(name).append("\" format=\"float|color|reference|dimension|integer|boolean|string|enum|flags|fraction\"/>\n"); break;
                    case "color": values.append("<color name=\"").append(name).append("\">#ff000000</color>\n"); break;
                    case "dimen": values.append("<dimen name=\"").append(name).append("\">0dp</dimen>\n"); break;
                    case "style": values.append("<style name=\"").append(name).append("\"/>\n"); break;
                    case "string": values.append("<string name=\"").append(name).append("\"></string>\n"); break;
                    case "integer": values.append("<integer name=\"").append(name).append("\">0</integer>\n"); break;
                    case "bool": values.append("<bool name=\"").append(name).append("\">false</bool>\n"); break;
                    default: continue;
                }
                // Each <public> entry pins the symbol to its id from the jar, written as eight hex
                // digits, so resources compiled against the stub point at the id the framework
                // uses.
                pub.append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id));
            }
        }
        values.append(pub).append("</resources>\n");
        Path dir = work.resolve("framework-stub");
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/values.xml"), values.toString());
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Path apk = dir.resolve("stub.apk");
        // -x asks aapt for extending (non-application) resource ids, as framework-res uses, and
        // the package is named android so @android: references land in it.
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    static void run(List<String> cmd) throws Exception {
        // stderr is merged into stdout and read to the end before waiting. The output is shown
        // only when the exit code is non-zero, and the exception names only the first two words,
        // for example "failed: aapt package".
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(out);
            throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 2)));
        }
    }

    // type -> (name -> "int value" or "int[] value")
    static Map<String, Map<String, String>> readRTxt(Path file) throws IOException {
        // The maps are TreeMaps, so types and names come out sorted and the generated R files are
        // stable.
        Map<String, Map<String, String>> r = new TreeMap<>();
        for (String line : Files.readAllLines(file)) {
            // An R.txt line splits into Java type, resource type, name and value, with the fourth
            // field keeping the rest of the line. For example, "int string app_name 0x7f0b0001"
            // gives r[string][app_name] = "int 0x7f0b0001", and "int[] styleable S { 0x1, 0x2 }"
            // keeps "int[] { 0x1, 0x2 }". A line with fewer than four fields is skipped.
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            r.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], f[0] + " " + f[3]);
        }
        return r;
    }

    static void writeR(Path out, String pkg, Map<String, Map<String, String>> app,
                       Map<String, Map<String, String>> only) throws IOException {
        StringBuilder s = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Map<String, String>> type : app.entrySet()) {
            // With a filter, a type missing from the library's R.txt is left out entirely, and a
            // name the app table lacks can't appear, since every value comes from app.
            Map<String, String> filter = only == null ? null : only.get(type.getKey());
            if (only != null && filter == null) continue;
            s.append("    public static final class ").append(type.getKey()).append(" {\n");
            for (Map.Entry<String, String> e : type.getValue().entrySet()) {
                if (filter != null && !filter.containsKey(e.getKey())) continue;
                String v = e.getValue();
                // The prefixes "int[] " and "int " are 6 and 4 characters long, so "int
                // 0x7f0b0001" becomes "public static final int app_name = 0x7f0b0001;".
                if (v.startsWith("int[] "))
                    s.append("        public static final int[] ").append(e.getKey()).append(" = ").append(v.substring(6)).append(";\n");
                else
                    s.append("        public static final int ").append(e.getKey()).append(" = ").append(v.substring(4)).append(";\n");
            }
            s.append("    }\n");
        }
        s.append("}\n");
        // The file goes under a folder path taken from the package, for example a/b/R.java for
        // package a.b.
        Path f = out.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, s.toString());
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var s = Files.walk(p)) {
            // Reverse order puts every path after its parent, so files and subfolders are deleted
            // before the folders that hold them; a failed delete is ignored.
            s.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
        }
    }
}
