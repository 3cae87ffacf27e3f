/*
 * main runs each step in order. readPaths loads the two AAR lists. Each AAR may go through jetify,
 * is then extracted fresh with deleteTree and unzip, and its jars are extracted onto a class
 * directory and scanned by contains for the package that manifestPackage reads. The loop fills
 * resDirs and extraPackages, which only afterwards become the -S and --extra-packages arguments of
 * one aapt run. rewriteRes edits each main AAR's res folder before aapt reads it, and the
 * properties file is written only after aapt succeeds.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (antrun) before compiling: puts the AARs' classes on the class paths,
 * jetifies the libraries built on the old support library, links the app's and the AARs'
 * resources with aapt 1 into R sources and a resource APK, and writes Robolectric's config.
 * Arguments: base dir, file with the main AARs' paths, file with all AARs' paths (test too),
 * framework-res.apk.
 */
public class AndroidBuild {
    static final String APP_PACKAGE = "com.fenririx.waveplayersremote";
    // Its R.java stands in src/main/java and keeps its own numbers.
    static final String KEEP_OWN_R = "androidx.cardview";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = base.resolve("target");
        // Both sets keep file order; an AAR counts as a test one when it is in the full list but
        // not in the main list.
        Set<String> mainAars = readPaths(Paths.get(args[1]));
        Set<String> allAars = readPaths(Paths.get(args[2]));
        Path frameworkRes = Paths.get(args[3]);

        Path aarsDir = target.resolve("aars");
        List<Path> resDirs = new ArrayList<>();
        Set<String> extraPackages = new TreeSet<>();
        for (String aar : allAars) {
            boolean test = !mainAars.contains(aar);
            Path file = Paths.get(aar);
            String name = file.getFileName().toString().replaceAll("\\.aar$", "");
            Path dest = aarsDir.resolve(name);
            if (aar.contains("/com/afollestad/") || aar.contains("/me/zhanghai/")) {
                // These libraries are replaced by a jetified copy under target/jetified, and every
                // later step reads that copy.
                file = jetify(file, target.resolve("jetified").resolve(file.getFileName()));
            }
            deleteTree(dest);
            unzip(Files.readAllBytes(file), dest);
            // Test-only AARs put their classes on the test class path and add no resources.
            Path classesOut = target.resolve(test ? "test-classes" : "classes");
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dest.resolve("classes.jar"))) jars.add(dest.resolve("classes.jar"));
            if (Files.isDirectory(dest.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dest.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            String pkg = manifestPackage(dest.resolve("AndroidManifest.xml"));
            boolean readsOwnR = false;
            for (Path jar : jars) {
                byte[] bytes = Files.readAllBytes(jar);
                unzip(bytes, classesOut);
                // A library counts as reading its own R when any class holds its package path
                // followed by R$, e.g. package a.b is searched as a/b/R$; a null package leaves
                // this false.
                if (pkg != null && contains(bytes, pkg.replace('.', '/') + "/R$")) readsOwnR = true;
            }
            Path res = dest.resolve("res");
            if (!test && Files.isDirectory(res)) {
                rewriteRes(res);
                resDirs.add(res);
                // Each such package gets a copy of the app's R with the same ids; the TreeSet
                // keeps the argument sorted, so it stays stable from run to run.
                if (readsOwnR && !KEEP_OWN_R.equals(pkg)) extraPackages.add(pkg);
            }
        }

        Path genDir = target.resolve("generated-sources").resolve("r");
        // Emptied so that R sources for packages no longer in extraPackages are not compiled
        // again.
        deleteTree(genDir);
        Files.createDirectories(genDir);
        Path assets = target.resolve("assets");
        Files.createDirectories(assets);
        Path apk = target.resolve("resources.ap_");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        // -m makes aapt write R.java into package folders under -J; the app's own res comes before
        // every AAR's, and --auto-add-overlay lets later folders add resources the earlier ones
        // lack.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors", "-M", manifest.toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        cmd.addAll(Arrays.asList("-A", assets.toString(), "-I", frameworkRes.toString(),
                "-J", genDir.toString(), "--custom-package", APP_PACKAGE,
                "--extra-packages", String.join(":", extraPackages), "-F", apk.toString()));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read to its end before waitFor, so aapt cannot stall on a full pipe; errors
        // arrive in the same stream.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.out.println("aapt failed:\n" + out);
            System.exit(1);
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + esc(manifest)
                + "\nandroid_merged_assets=" + esc(assets)
                + "\nandroid_resource_apk=" + esc(apk)
                + "\nandroid_custom_package=" + APP_PACKAGE + "\n");
    }

    static String esc(Path p) {
        // Backslashes are doubled because a properties file reads a backslash as an escape, so
        // C:\p is written as C:\\p.
        return p.toAbsolutePath().toString().replace("\\", "\\\\");
    }

    static Set<String> readPaths(Path file) throws IOException {
        Set<String> set = new LinkedHashSet<>();
        // A missing file gives an empty set; a missing main list makes every AAR a test one, and a
        // missing full list processes none.
        if (!Files.exists(file)) return set;
        // Splits on the platform path separator and drops blank pieces; the set collapses
        // duplicates.
        for (String s : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
            if (!s.isBlank()) set.add(s.trim());
        }
        return set;
    }

    static Path jetify(Path in, Path out) {
        out.getParent().toFile().mkdirs();
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        processor.transform2(Set.of(new FileMapping(in.toFile(), out.toFile())), true, false);
        return out;
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Returns null when there is no manifest or no package attribute; the regex takes the
        // first package="..." anywhere in the text.
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static boolean contains(byte[] zipBytes, String text) throws IOException {
        byte[] needle = text.getBytes(StandardCharsets.UTF_8);
        try (ZipInputStream zin = new ZipInputStream(new java.io.ByteArrayInputStream(zipBytes))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                // Only class entries are read, and the search tries every start position where the
                // needle still fits.
                if (!e.getName().endsWith(".class")) continue;
                byte[] b = zin.readAllBytes();
                outer:
                for (int i = 0; i + needle.length <= b.length; i++) {
                    for (int j = 0; j < needle.length; j++) if (b[i + j] != needle[j]) continue outer;
                    return true;
                }
            }
        }
        return false;
    }

    /** Rewrites the forms that only aapt2 accepts into aapt 1's. */
    static void rewriteRes(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).toList();
        }
        for (Path f : files) {
            // The immediate parent folder decides the rewrite, so qualified folders such as
            // values-v21 or layout-land match by prefix.
            String dir = f.getParent().getFileName().toString();
            String text = Files.readString(f);
            String fixed = text;
            if (dir.startsWith("values")) {
                fixed = fixed.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // Removes the format from an android: attribute whether it comes after or before
                // the name.
                fixed = fixed.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
            } else if (dir.startsWith("layout") || dir.startsWith("menu") || dir.startsWith("xml")) {
                // Every @id/ reference becomes @+id/, so aapt 1 creates the id even where a
                // reference comes before its declaration.
                fixed = fixed.replace("=\"@id/", "=\"@+id/");
            }
            if (!fixed.equals(text)) Files.writeString(f, fixed);
        }
    }

    static void unzip(byte[] zip, Path dest) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                // Entries whose normalized path leaves dest, such as ones beginning with ../, are
                // skipped.
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts children before their parents, so each folder is already
            // empty when it is deleted; failed deletes are ignored.
            s.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
        }
    }
}
