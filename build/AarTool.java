/*
 * Turns the AAR folders into class files and aapt inputs, runs aapt once, then records its outputs
 * for Robolectric. main walks the sorted main AARs, unpacking each and, when resources came out,
 * adding its res folder and manifest package to one command; test AARs add classes only. The
 * properties file is written only after aapt exits with 0.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step, JDK only. Maven puts no AAR on a class path, so this unpacks each AAR's classes into
 * target/classes (test-scope AARs into target/test-classes), then runs aapt on the app's res/ and
 * the AARs' res/: R classes with final ids, the .ap_ and the test_config.properties Robolectric reads.
 * Arguments: AAR folder (with main/ and test/), target folder, src/main folder.
 */
public class AarTool {
    /**
     * Passed to aapt as -I, the framework package that app and AAR resources link against.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path aars = Paths.get(args[0]), target = Paths.get(args[1]), main = Paths.get(args[2]);
        // -f overwrites earlier outputs, -m puts R sources into package folders under -J, and
        // --auto-add-overlay lets later -S folders bring resources the app lacks; aapt takes the
        // first match from left to right, so the app's own res/ wins.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", main.resolve("AndroidManifest.xml").toString(), "-S", main.resolve("res").toString(),
                "-I", FRAMEWORK, "-J", target.resolve("generated-sources/r").toString(),
                "-F", target.resolve("app.ap_").toString()));
        List<String> packages = new ArrayList<>();
        // Sorted names fix the order of unpacking and of -S folders; since copy replaces files, a
        // class found in two AARs comes from the alphabetically last one.
        List<String> mainNames = names(aars.resolve("main"));
        for (String name : mainNames) {
            Path aar = aars.resolve("main").resolve(name);
            // One folder per AAR file, so the resources of two AARs never overwrite each other.
            Path res = target.resolve("aar-res").resolve(name);
            unpack(aar, target.resolve("classes"), res);
            // unpack creates res/ here only when it copied a resource file, so an AAR without
            // resources adds neither a folder nor a package.
            if (Files.isDirectory(res.resolve("res"))) {
                // AndroidX AARs repeat the support library's resources under other formats, which
                // aapt refuses: their R classes get the support library's resources instead.
                if (!name.startsWith("androidx.")) {
                    aapt.add("-S");
                    aapt.add(res.resolve("res").toString());
                }
                packages.add(manifestPackage(aar));
            }
        }
        // A test AAR also present in main is skipped, its classes already being in target/classes;
        // the null resDir keeps test resources out of aapt.
        for (String name : names(aars.resolve("test"))) {
            if (!mainNames.contains(name)) {
                unpack(aars.resolve("test").resolve(name), target.resolve("test-classes"), null);
            }
        }
        // With this flag aapt also writes an R class in each listed package, with the same ids as
        // the app's.
        if (!packages.isEmpty()) {
            aapt.add("--extra-packages");
            aapt.add(String.join(":", packages));
        }
        Files.createDirectories(target.resolve("generated-sources/r"));
        Process process = new ProcessBuilder(aapt).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + aapt);
        }
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + main.resolve("AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + target.resolve("app.ap_").toAbsolutePath() + "\n");
    }

    static List<String> names(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return new ArrayList<>();
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".aar")).sorted()
                    .collect(Collectors.toList());
        }
    }

    /** Unzips classes.jar and libs/*.jar into classes, and res/ into resDir when it is given. */
    static void unpack(Path aar, Path classes, Path resDir) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry entry : zip.stream().collect(Collectors.toList())) {
                String name = entry.getName();
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(entry))) {
                        // Reading jar stops at the end of the current inner entry, so copy writes
                        // just that class, at its entry name such as a/b/C.class, under classes.
                        for (ZipEntry inner; (inner = jar.getNextEntry()) != null; ) {
                            if (!inner.isDirectory() && inner.getName().endsWith(".class")
                                    && !inner.getName().endsWith("module-info.class")) {
                                copy(jar, classes.resolve(inner.getName()));
                            }
                        }
                    }
                } else if (resDir != null && name.startsWith("res/") && !entry.isDirectory()) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        // The name keeps its res/ prefix, which is why main checks for a res
                        // folder inside resDir.
                        copy(in, resDir.resolve(name));
                    }
                }
            }
        }
    }

    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }

    static String manifestPackage(Path aar) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            // A plain text search where the first package="..." attribute wins, e.g.
            // package="com.example.lib" gives com.example.lib; with none the build stops.
            String manifest = new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes(),
                    StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (!m.find()) {
                throw new IllegalStateException("no package in " + aar);
            }
            return m.group(1);
        }
    }
}
