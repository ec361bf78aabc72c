/*
 * main runs one fixed sequence. It extracts each AAR's jars, then for each main AAR it caches the
 * rewritten resources and the compiled flat archive under target/android. It then compiles the
 * app's resources, merges the manifests, links everything with aapt2, and derives the library R
 * classes from the link's symbol file. Linking must finish before any library R class is written,
 * because their ids come from the R.txt that the link emits. Every aapt2 call goes through run, so
 * a failing tool stops the build with an IOException.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build, run by exec-maven-plugin at generate-sources:
 * args: basedir, target dir, framework-res.apk.
 * - unpacks each AAR's classes.jar (and libs/*.jar) into target/classes (test-only AARs into
 *   target/test-classes), as Maven puts no AAR on a class path;
 * - copies each AAR's res/ with the rewrites Debian's aapt2 needs (macros, android:lStar, API 31
 *   system colours), compiles it and links it with src/main/res into target/resources.ap_;
 * - merges the libraries' manifest entries into target/AndroidManifest.xml;
 * - writes the app's R (aapt2) and each library's R (from its R.txt, with the linked ids);
 * - writes com/android/tools/test_config.properties for Robolectric.
 */
public class AndroidBuild {
    static Path base, target;
    static String frameworkRes;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        frameworkRes = args[2];
        // A missing list file gives an empty list, so the build still runs with no AARs.
        List<Path> mainAars = list(target.resolve("aars/main.txt"));
        List<Path> testAars = new ArrayList<>(list(target.resolve("aars/test.txt")));
        // An AAR on both lists is unpacked only into target/classes, which is also on the test
        // class path.
        testAars.removeAll(mainAars);

        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path work = target.resolve("android");
        Files.createDirectories(work);
        for (Path aar : mainAars) unpackClasses(aar, classes);
        for (Path aar : testAars) unpackClasses(aar, testClasses);

        // Library resources: rewrite, compile (cached per AAR).
        List<Path> flats = new ArrayList<>();
        List<String[]> libRs = new ArrayList<>(); // {package, R.txt path}
        List<String> manifests = new ArrayList<>();
        for (Path aar : mainAars) {
            // For example, foo.aar gets the work directory aar/foo.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = work.resolve("aar/" + name);
            // .done is written only after extraction and rewriting, so an interrupted run leaves
            // no marker and the directory is wiped and redone next time.
            if (!Files.exists(dir.resolve(".done"))) {
                deleteTree(dir);
                unzip(aar, dir, e -> e.startsWith("res/") || e.equals("R.txt") || e.equals("AndroidManifest.xml"));
                if (Files.isDirectory(dir.resolve("res"))) rewriteRes(dir.resolve("res"));
                Files.writeString(dir.resolve(".done"), "");
            }
            // Every main AAR needs an AndroidManifest.xml, because readString throws when the file
            // is absent.
            String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
            manifests.add(manifest);
            Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            // An AAR with no package attribute or an empty R.txt gets no R class, but its manifest
            // is still merged.
            if (pm.find() && Files.exists(dir.resolve("R.txt")) && Files.size(dir.resolve("R.txt")) > 0)
                libRs.add(new String[]{pm.group(1), dir.resolve("R.txt").toString()});
            if (Files.isDirectory(dir.resolve("res"))) {
                Path flat = work.resolve("flat/" + name + ".zip");
                // An existing flat archive is reused as is, so deleting target/android forces both
                // extraction and compilation again.
                if (!Files.exists(flat)) {
                    Files.createDirectories(flat.getParent());
                    run("aapt2", "compile", "--dir", dir.resolve("res").toString(), "-o", flat.toString());
                }
                flats.add(flat);
            }
        }
        Path appFlat = work.resolve("flat/app.zip");
        // The app archive is deleted and recompiled on every run, so edits to src/main/res always
        // reach the link. With no res folder it stays absent and is left out of the link.
        Files.deleteIfExists(appFlat);
        Files.createDirectories(appFlat.getParent());
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) run("aapt2", "compile", "--dir", appRes.toString(), "-o", appFlat.toString());

        // Manifest: the app's, with the libraries' permissions and components added.
        Path manifest = work.resolve("AndroidManifest.xml");
        String appManifest = Files.readString(base.resolve("src/main/AndroidManifest.xml"));
        Matcher am = Pattern.compile("package=\"([^\"]+)\"").matcher(appManifest);
        // The app manifest must have a package attribute; otherwise group(1) throws
        // IllegalStateException.
        am.find();
        String appPackage = am.group(1);
        Files.writeString(manifest, mergeManifest(appManifest, manifests, appPackage));

        // Link.
        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = work.resolve("resources.ap_");
        Path rTxt = work.resolve("R.txt");
        // With -R the last conflicting resource wins, so the app archive, added after the library
        // flats, overrides them. --auto-add-overlay lets later archives add resources that earlier
        // ones never declared.
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-I", frameworkRes, "--manifest", manifest.toString(),
                "-o", apk.toString(), "--java", gen.toString(), "--output-text-symbols", rTxt.toString(),
                "--auto-add-overlay", "--no-version-vectors"));
        for (Path f : flats) { link.add("-R"); link.add(f.toString()); }
        if (Files.exists(appFlat)) { link.add("-R"); link.add(appFlat.toString()); }
        run(link.toArray(new String[0]));

        // Library R classes with the linked ids.
        Map<String, String> ids = new HashMap<>();
        // R.txt lines have four space-separated fields, such as "int string app_name 0x7f0e001b",
        // which is keyed "string app_name". Because of the split limit, a styleable array line
        // such as "int[] styleable X { 0x1, 0x2 }" keeps the whole brace list as its value.
        for (String line : Files.readAllLines(rTxt)) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) ids.put(p[1] + " " + p[2], p[3]);
        }
        // Seeding with the app package skips libraries that share it, since aapt2 already wrote
        // that R. The false result of add skips repeated packages, so each R.java is written once.
        Set<String> done = new HashSet<>(Set.of(appPackage));
        for (String[] lib : libRs) {
            if (!done.add(lib[0])) continue;
            writeLibraryR(lib[0], Paths.get(lib[1]), ids, gen);
        }

        // Robolectric's binary resources.
        Path assets = base.resolve("src/main/assets");
        Path props = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(props.getParent());
        // Absolute paths let Robolectric find these files whatever the test's working directory
        // is.
        Files.writeString(props, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_merged_assets=" + assets.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + appPackage + "\n");
    }

    static List<Path> list(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.exists(file)) return out;
        // Entries are split on the platform path separator, so "a.aar:b.aar" gives two paths on
        // Linux, and blank pieces are dropped.
        for (String p : Files.readString(file).trim().split(File.pathSeparator)) if (!p.isBlank()) out.add(Paths.get(p.trim()));
        return out;
    }

    static void unpackClasses(Path aar, Path into) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    // ZipFile cannot open a nested entry, so each jar is first copied to a
                    // temporary file.
                    Path tmp = Files.createTempFile("aar", ".jar");
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, tmp, StandardCopyOption.REPLACE_EXISTING); }
                    // Each jar's own MANIFEST.MF is skipped, so the jars do not overwrite one
                    // another's. A class found in two jars ends up as the copy unpacked later.
                    unzip(tmp, into, x -> !x.endsWith("/") && !x.equals("META-INF/MANIFEST.MF"));
                    Files.delete(tmp);
                }
            }
        }
    }

    interface Filter { boolean take(String entry); }

    static void unzip(Path zipFile, Path into, Filter filter) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                if (e.isDirectory() || !filter.take(e.getName())) continue;
                // An entry whose normalized path leaves the target directory is skipped.
                Path out = into.resolve(e.getName()).normalize();
                if (!out.startsWith(into)) continue;
                // A file whose modification time equals the entry's is treated as already
                // extracted. Stamping each written file with the entry time makes this check work
                // on the next run.
                if (Files.exists(out) && Files.getLastModifiedTime(out).toMillis() == e.getTime()) continue;
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                Files.setLastModifiedTime(out, java.nio.file.attribute.FileTime.fromMillis(e.getTime()));
            }
        }
    }

    /** Rewrites what Debian's aapt2 (API 29 framework) cannot take. */
    static void rewriteRes(Path res) throws IOException {
        List<Path> files = new ArrayList<>();
        try (var s = Files.walk(res)) { s.filter(p -> p.toString().endsWith(".xml")).forEach(files::add); }
        // Macros are collected from all files before any reference is replaced, because a
        // reference may sit in a different file from its definition.
        Map<String, String> macros = new HashMap<>();
        // Only macros with plain-text bodies match, and the leading whitespace is removed along
        // with the element.
        Pattern macro = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : files) {
            String s = Files.readString(f);
            if (!s.contains("<macro")) continue;
            Matcher m = macro.matcher(s);
            while (m.find()) macros.put(m.group(1), m.group(2));
            Files.writeString(f, macro.matcher(s).replaceAll(""));
        }
        Pattern macroRef = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        for (Path f : files) {
            String s = Files.readString(f), o = s;
            // Up to five passes resolve macros that expand to other macros. An unknown name is
            // left as written.
            for (int i = 0; i < 5 && s.contains("@macro/"); i++)
                s = macroRef.matcher(s).replaceAll(m -> Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            // android:lStar is API 31: a local attr keeps R.styleable.ColorStateListItem_android_lStar.
            s = s.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
            // Any remaining use of the attribute, as in color state list items, is dropped.
            s = s.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
            // Every system colour becomes the same grey.
            s = s.replaceAll("@android:color/system_[a-z0-9_]+", "#ff808080");
            // A file is written only when it changed, so unchanged files keep their timestamps.
            if (!s.equals(o)) Files.writeString(f, s);
        }
    }

    /**
     * Permissions are skipped when the app already names them (a plain substring search for the
     * quoted name anywhere in the app text) or when an earlier library added them. Components are
     * keyed by their first android:name. The first copy is kept, and later copies add only
     * meta-data the first copy lacks.
     */
    static String mergeManifest(String app, List<String> libs, String appPackage) {
        StringBuilder perms = new StringBuilder();
        Map<String, String> comps = new LinkedHashMap<>();
        Set<String> seen = new HashSet<>();
        Pattern meta = Pattern.compile("<meta-data[^>]*/>");
        Pattern perm = Pattern.compile("<uses-permission[^>]*/>");
        // A component either closes itself or runs to the first closing tag of its own kind.
        // DOTALL lets that body span several lines.
        Pattern comp = Pattern.compile("<(provider|receiver|service)\\b[^>]*?(/>|>.*?</\\1>)", Pattern.DOTALL);
        Pattern name = Pattern.compile("android:name=\"([^\"]+)\"");
        for (String lib : libs) {
            // ${applicationId} is replaced first, so the same component from different libraries
            // gives equal text and names.
            lib = lib.replace("${applicationId}", appPackage);
            Matcher m = perm.matcher(lib);
            while (m.find()) {
                Matcher n = name.matcher(m.group());
                if (n.find() && !app.contains("\"" + n.group(1) + "\"") && seen.add(n.group(1))) perms.append("    ").append(m.group()).append('\n');
            }
            m = comp.matcher(lib);
            while (m.find()) {
                Matcher n = name.matcher(m.group());
                if (!n.find()) continue;
                // Merge directives such as tools:node are removed, not applied.
                String c = m.group().replaceAll("\\s+tools:[A-Za-z]+=\"[^\"]*\"", "");
                String before = comps.get(n.group(1));
                if (before == null) {
                    comps.put(n.group(1), c);
                } else {
                    // The same component from several libraries: join their meta-data (startup initializers).
                    Matcher md = meta.matcher(c);
                    while (md.find()) {
                        if (before.contains(md.group())) continue;
                        int close = before.lastIndexOf("</");
                        // Each new meta-data element is inserted just before the component's
                        // closing tag.
                        before = before.substring(0, close) + md.group() + "\n" + before.substring(close);
                    }
                    comps.put(n.group(1), before);
                }
            }
        }
        // New permissions go just before <application, and the collected components just before
        // the last </application>. With no new permissions, the text up to the components is the
        // app's own.
        String out = app.replaceFirst("(<application\\b)", Matcher.quoteReplacement(perms.toString()) + "    $1");
        int end = out.lastIndexOf("</application>");
        StringBuilder all = new StringBuilder();
        for (String c : comps.values()) all.append("        ").append(c).append('\n');
        return out.substring(0, end) + all + "    " + out.substring(end);
    }

    /**
     * Only symbols that also appear in the linked R.txt are written, with the linked value, and
     * the nested classes are sorted by type name. For example, "int string lib_title 0x7f010000"
     * with a linked id of 0x7f0e0042 yields "public static int lib_title = 0x7f0e0042;" in class
     * string.
     */
    static void writeLibraryR(String pkg, Path libR, Map<String, String> ids, Path gen) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(libR)) {
            String[] p = line.split(" ", 4);
            if (p.length < 4) continue;
            String value = ids.get(p[1] + " " + p[2]);
            if (value == null) continue;
            StringBuilder b = types.computeIfAbsent(p[1], k -> new StringBuilder());
            b.append("    public static ").append(p[0]).append(' ').append(p[2]).append(" = ")
                    .append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (var t : types.entrySet()) src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        src.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/') + "/R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, src);
    }

    static void run(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // The message shows at most the first 300 characters of the command line.
        if (p.waitFor() != 0) throw new IOException("failed: " + String.join(" ", cmd).substring(0, Math.min(300, String.join(" ", cmd).length())));
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Reverse order deletes children before their directories. A failed delete is ignored.
        try (var s = Files.walk(p)) { s.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete()); }
    }
}
