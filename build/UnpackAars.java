// Build step, run by exec-maven-plugin: Maven lists the AARs but puts none of them on a class
// path. This unpacks each one, puts its classes where javac and surefire see them (the app's into
// target/classes, the test-only ones into target/test-classes), runs Debian's aapt over the app's
// and the AARs' resources (R classes and resources.apk) and writes Robolectric's test config.
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnpackAars {
    /**
     * args[0] is the project base directory. The AAR lists and every output path are resolved
     * under its target folder.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        List<String> mainAars = list(target.resolve("aars-main.txt"));
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.apk");
        Path rSources = target.resolve("generated-sources/r");
        Files.createDirectories(rSources);
        List<String> aapt = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m",
                "--auto-add-overlay", "-M", manifest.toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", rSources.toString(), "-F", apk.toString(),
                "-S", base.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>();
        for (String aar : list(target.resolve("aars-test.txt"))) {
            // Each AAR unpacks into a folder named after its file name, so two AARs with the same
            // file name share one folder.
            Path dir = target.resolve("aar").resolve(Paths.get(aar).getFileName().toString());
            unzip(Files.newInputStream(Paths.get(aar)), dir, false);
            // An AAR also found in the main list has its classes go to target/classes. Any other
            // goes to target/test-classes, which only tests see.
            Path classes = target.resolve(mainAars.contains(aar) ? "classes" : "test-classes");
            List<Path> jars = new ArrayList<>();
            jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                    // Besides classes.jar, every jar in the AAR's libs folder is unpacked into the
                    // same class folder.
                    libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                // classes.jar may be absent, for example in a resource-only AAR, so it is checked
                // like the others.
                if (Files.exists(jar)) {
                    // classesOnly is true, so only .class entries are copied. A class already
                    // written by an earlier jar is overwritten.
                    unzip(Files.newInputStream(jar), classes, true);
                }
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                // Ids are rewritten before the folder is passed to aapt, which would otherwise
                // reject them.
                fixIds(res);
                aapt.add("-S");
                aapt.add(res.toString());
            }
            Path rTxt = dir.resolve("R.txt");
            // An AAR whose R.txt is missing or empty adds no extra package, though its res folder
            // was still added above.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                // The first package attribute in the AAR's manifest names the package that
                // receives its own R class.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) {
                    packages.add(m.group(1));
                }
            }
        }
        if (!packages.isEmpty()) {
            aapt.add("--extra-packages");
            // Packages are joined with ':', for example two packages a.b and c.d give "a.b:c.d".
            aapt.add(String.join(":", packages));
        }
        // inheritIO sends aapt's output to the build log. A non-zero exit fails the whole step.
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=moris.diary\n");
    }

    static List<String> list(Path file) throws IOException {
        String text = Files.exists(file) ? Files.readString(file).trim() : "";
        // Entries are split on the platform path separator (':' on Unix), for example
        // "a.aar:b.aar" gives two entries.
        return text.isEmpty() ? new ArrayList<>() : Arrays.asList(text.split(java.io.File.pathSeparator));
    }

    static void unzip(InputStream in, Path dir, boolean classesOnly) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // && binds tighter than ||, so directories are always skipped, and other non-class
                // files only when classesOnly is set.
                if (e.isDirectory() || classesOnly && !e.getName().endsWith(".class")) {
                    continue;
                }
                Path out = dir.resolve(e.getName()).normalize();
                // An entry whose name normalizes to a path outside dir, such as one with ..
                // segments, is skipped.
                if (!out.startsWith(dir)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                // Files.copy reads the zip stream only up to the end of the current entry, so the
                // loop continues with the next one.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // Debian's aapt rejects <id name="x"/> in values files; <item type="id" .../> means the same.
    static void fixIds(Path res) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            // Only .xml files whose direct parent folder name starts with "values", such as values
            // or values-de, are rewritten.
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml")
                    && p.getParent().getFileName().toString().startsWith("values"))::iterator) {
                String xml = Files.readString(f, StandardCharsets.UTF_8);
                // A plain text replace turns <id name="x"/> into <item type="id" name="x"/> and
                // closes </id> as </item>.
                String fixed = xml.replace("<id name=", "<item type=\"id\" name=").replace("</id>", "</item>");
                // Unchanged files are not written back.
                if (!fixed.equals(xml)) {
                    Files.writeString(f, fixed, StandardCharsets.UTF_8);
                }
            }
        }
    }
}
