/*
 * Runs the build in order. It clears OUTDIR, copies res/ into OUTDIR/res, then scans that copy for
 * defined resource names and @+id references. It writes values/ids.xml and values/public.xml using
 * the ids parsed out of R.java, runs aapt package, and finally writes the test config that points
 * at the outputs. The maps defined and layoutIds are filled by the scan and then used by the two
 * XML writers. ids.xml is written before valueIds absorbs layoutIds, so public.xml pins those ids
 * as well.
 */
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: compiles src/main/res and src/main/assets with Debian's aapt into the resource apk
 * that Robolectric loads. The committed R.java stays the R the code compiles against, so every
 * resource that res/ defines is pinned to the id R.java gives it (values/public.xml), and the
 * ids that only layouts define get an ids.xml (aapt 1 refuses a public id defined only by @+id).
 *
 * Usage: java build/AaptResources.java BASEDIR FRAMEWORK_RES_APK OUTDIR
 */
public class AaptResources {

    /**
     * Matches a nested class header in R.java such as "public static final class layout {",
     * capturing the type name that becomes the outer key of readR's map.
     */
    private static final Pattern R_CLASS = Pattern.compile("public static final class (\\w+) \\{");
    /**
     * Captures a field name and its value, either hex or decimal; readR turns decimal values into
     * hex. Array fields ("int[]") do not match, because a space must follow "int".
     */
    private static final Pattern R_INT = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");
    /**
     * Group 1 is the tag, groups 2 and 4 are the attributes before and after name, and group 3 is
     * the name. The word boundary after the tag stops longer tag names such as "items" from
     * matching.
     */
    private static final Pattern VALUE = Pattern.compile(
            "<(string-array|integer-array|string|color|dimen|style|array|attr|item|bool|integer|plurals|drawable)\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");
    /**
     * Reads the type attribute of an <item>, e.g. type="id".
     */
    private static final Pattern TYPE_ATTR = Pattern.compile("\\btype=\"(\\w+)\"");
    /**
     * Finds @+id/name declarations; it is run over every XML file, values files included.
     */
    private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

    /**
     * Arguments are positional, and fewer than three fail with ArrayIndexOutOfBoundsException
     * before anything is deleted.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        String framework = args[1];
        Path src = base.resolve("src/main/res");
        Path out = Paths.get(args[2]).toAbsolutePath();
        Path res = out.resolve("res");
        // Wiping OUTDIR first keeps files removed from src/main/res, and the ids.xml and
        // public.xml generated last time, out of the tree that is scanned below.
        deleteTree(out);
        // values/ is created even when src/main/res is missing, so the two generated XML files
        // always have a folder.
        Files.createDirectories(res.resolve("values"));
        if (Files.isDirectory(src)) {
            copyTree(src, res);
        }

        // Maps each type to field name and hex id, read from the committed R.java at a fixed path
        // under BASEDIR.
        Map<String, Map<String, String>> ids = readR(base.resolve("src/main/java/com/dallevex/R.java"));
        // Maps each resource type to the names res/ defines, sorted so public.xml comes out in a
        // stable order.
        Map<String, TreeSet<String>> defined = new TreeMap<>();
        TreeSet<String> layoutIds = new TreeSet<>();
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // The type is the folder name up to the first '-', so drawable-hdpi gives drawable
                // and values-zh gives values.
                String dir = file.getParent().getFileName().toString();
                String type = dir.contains("-") ? dir.substring(0, dir.indexOf('-')) : dir;
                String name = file.getFileName().toString();
                // Only .xml files are read; other files such as PNGs get empty text, so neither
                // regex finds anything in them.
                String text = name.endsWith(".xml") ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
                if (type.equals("values")) {
                    Matcher m = VALUE.matcher(text);
                    while (m.find()) {
                        String tag = m.group(1);
                        // string-array and integer-array both fold into array, the type R uses for
                        // them.
                        String t = tag.endsWith("array") ? "array" : tag;
                        if (tag.equals("item")) {
                            // The type attribute may stand before or after name, so both attribute
                            // groups are searched.
                            Matcher tm = TYPE_ATTR.matcher(m.group(2) + m.group(4));
                            if (!tm.find()) {
                                continue; // an item of a style or array
                            }
                            t = tm.group(1);
                        }
                        // Names with a colon, such as an attr or item naming android:..., belong
                        // to another package and are not recorded.
                        if (!m.group(3).contains(":")) {
                            defined.computeIfAbsent(t, k -> new TreeSet<>()).add(m.group(3));
                        }
                    }
                } else {
                    // File-based resources use the file name up to its first dot, so icon.9.png
                    // gives icon.
                    defined.computeIfAbsent(type, k -> new TreeSet<>()).add(name.substring(0, name.indexOf('.')));
                }
                Matcher idm = NEW_ID.matcher(text);
                while (idm.find()) {
                    layoutIds.add(idm.group(1));
                }
            }
        }
        // Ids that values files already define are removed, so ids.xml never declares them a
        // second time.
        TreeSet<String> valueIds = defined.computeIfAbsent("id", k -> new TreeSet<>());
        layoutIds.removeAll(valueIds);

        try (PrintWriter w = new PrintWriter(res.resolve("values/ids.xml").toFile(), "UTF-8")) {
            w.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>");
            for (String id : layoutIds) {
                w.println("    <item type=\"id\" name=\"" + id + "\"/>");
            }
            w.println("</resources>");
        }
        // After ids.xml is written, its ids join the id set, so public.xml pins them too.
        valueIds.addAll(layoutIds);

        List<String> unknown = new ArrayList<>();
        try (PrintWriter w = new PrintWriter(res.resolve("values/public.xml").toFile(), "UTF-8")) {
            w.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>");
            for (Map.Entry<String, TreeSet<String>> e : defined.entrySet()) {
                Map<String, String> typeIds = ids.getOrDefault(e.getKey(), Map.of());
                for (String name : e.getValue()) {
                    // R.java fields use '_' where resource names have '.', so style Theme.App is
                    // looked up as Theme_App.
                    String id = typeIds.get(name.replace('.', '_'));
                    // Names with no R.java entry are left unpinned, and aapt gives them ids of its
                    // own; the build continues and only lists them.
                    if (id == null) {
                        unknown.add(e.getKey() + "/" + name);
                        continue;
                    }
                    w.println("    <public type=\"" + e.getKey() + "\" name=\"" + name + "\" id=\"" + id + "\"/>");
                }
            }
            w.println("</resources>");
        }
        if (!unknown.isEmpty()) {
            System.out.println("[aapt] not in R.java, ids left to aapt: " + unknown);
        }

        // Packages the copied res/ against the framework apk from the second argument into
        // OUTDIR/resources.ap_.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", res.toString(), "-I", framework, "-F", out.resolve("resources.ap_").toString()));
        Path assets = base.resolve("src/main/assets");
        // -A is added only when an assets folder exists.
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // inheritIO shows aapt's own output in the build log. A nonzero exit stops the build and
        // reports the full command.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + cmd);
        }

        // Robolectric looks this properties file up on the test classpath to find the merged
        // manifest, resources, assets and resource apk.
        Path config = out.resolve("config/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // android_merged_assets is written even when the assets folder does not exist.
        Files.write(config, List.of(
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml"),
                "android_merged_resources=" + res,
                "android_merged_assets=" + assets,
                "android_resource_apk=" + out.resolve("resources.ap_"),
                "android_custom_package=com.dallevex"), StandardCharsets.UTF_8);
    }

    /**
     * Reads R.java line by line. Each class header switches the current type, and each int field
     * after it is stored under that type; fields before the first header are skipped. Decimal
     * values are formatted as 0x%08x, so 2131230721 becomes 0x7f080001.
     */
    private static Map<String, Map<String, String>> readR(Path rJava) throws IOException {
        Map<String, Map<String, String>> ids = new TreeMap<>();
        Map<String, String> current = null;
        for (String line : Files.readAllLines(rJava, StandardCharsets.UTF_8)) {
            Matcher c = R_CLASS.matcher(line);
            if (c.find()) {
                current = ids.computeIfAbsent(c.group(1), k -> new TreeMap<>());
                continue;
            }
            Matcher i = R_INT.matcher(line);
            if (i.find() && current != null) {
                String v = i.group(2);
                current.put(i.group(1), v.startsWith("0x") ? v : String.format("0x%08x", Long.parseLong(v)));
            }
        }
        return ids;
    }

    /**
     * Files.walk yields each directory before its contents, so target folders exist before files
     * are copied into them; existing files are overwritten.
     */
    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Sorting paths in reverse puts every child before its parent, so each directory is already
     * empty when File.delete reaches it. The boolean result of each delete is ignored.
     */
    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted((a, b) -> b.compareTo(a)).map(Path::toFile).forEach(File::delete);
        }
    }
}
