/*
 * Makes AAR dependencies usable in a plain JVM build. main reads two AAR lists and unpacks every
 * AAR's jars into the class folders. It copies resources and reads package names only from main
 * AARs, then runs aapt once over the app and those resources. The properties file is written last.
 * copy never closes its stream, which unzip needs so it can keep reading entries. The manifest,
 * res and assets paths are relative, so the tool must run from the project root.
 */
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin) before compiling: Maven resolves AARs but puts
 * none on the class path. This unpacks each AAR's classes.jar and libs/*.jar into
 * target/classes (test-only AARs into target/test-classes), links the app's and the AARs'
 * resources with Debian's aapt into target/resources.ap_ and R sources, and writes the
 * properties Robolectric reads to find them.
 * Usage: java build/AarTool.java TARGET_DIR (reads TARGET_DIR/aars-main.txt, aars-test.txt).
 */
public class AarTool {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Matches the first package="..." with double quotes in the raw manifest text; an AAR whose
     * manifest has no such match adds no package.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]).toAbsolutePath();
        List<String> mainAars = readList(target.resolve("aars-main.txt"));
        // The loop walks this list alone, so an AAR named only in aars-main.txt is never unpacked;
        // the test list is expected to hold every main AAR.
        List<String> allAars = readList(target.resolve("aars-test.txt"));
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();

        for (String aar : allAars) {
            boolean main = mainAars.contains(aar);
            // Example: /repo/lib-1.0.aar gives lib-1.0, so its resources go to
            // target/aar-res/lib-1.0/res.
            String name = new File(aar).getName().replaceAll("\\.aar$", "");
            Path resOut = target.resolve("aar-res").resolve(name);
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unzip(zip.getInputStream(e), main ? classes : testClasses);
                    } else if (main && n.startsWith("res/") && !e.isDirectory()) {
                        // The entry name keeps its res/ prefix, which is why the folder handed to
                        // aapt below is resOut/res.
                        copy(zip.getInputStream(e), resOut.resolve(n));
                        hasRes = true;
                    } else if (main && n.equals("AndroidManifest.xml")) {
                        String xml = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                        Matcher m = PACKAGE.matcher(xml);
                        if (m.find()) {
                            packages.add(m.group(1));
                        }
                    }
                }
            }
            if (hasRes) {
                resDirs.add(resOut.resolve("res").toString());
            }
        }

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        Path apk = target.resolve("resources.ap_");
        Path manifest = Path.of("src/main/AndroidManifest.xml").toAbsolutePath();
        // aapt takes the first match, left to right, among the -S folders, so src/main/res
        // overrides AAR resources of the same name. --auto-add-overlay lets the AAR folders add
        // resources the app lacks. -m writes the R sources in package folders under -J.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m",
                "--auto-add-overlay", "-M", manifest.toString(), "-I", FRAMEWORK,
                "-S", "src/main/res"));
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        // --extra-packages gets the AAR packages joined with ':', so aapt writes an R class for
        // each of them too.
        cmd.addAll(Arrays.asList("-A", "src/main/assets", "--extra-packages",
                String.join(":", packages), "-J", rDir.toString(), "-F", apk.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // The custom package below is a fixed literal, so it must change along with the app's
        // package.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=com.draletro.countdownwidget\n");
    }

    static List<String> readList(Path file) throws IOException {
        String text = Files.readString(file).trim();
        // Example: "a.aar:b.aar" on Unix gives [a.aar, b.aar]; a blank file gives no AARs.
        return text.isEmpty() ? List.of() : Arrays.asList(text.split(File.pathSeparator));
    }

    /** Writes every file entry of a jar held in memory under the given folder. */
    static void unzip(InputStream jar, Path dest) throws IOException {
        byte[] bytes = jar.readAllBytes();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // META-INF entries are left out, so no jar's manifest or signature files land in
                // the class folders.
                if (!e.isDirectory() && !e.getName().startsWith("META-INF/")) {
                    // ZipInputStream ends the data at the end of the current entry, so copy takes
                    // just this entry; a later entry with the same path overwrites it.
                    copy(in, dest.resolve(e.getName()));
                }
            }
        }
    }

    static void copy(InputStream in, Path out) throws IOException {
        Files.createDirectories(out.getParent());
        Files.write(out, in.readAllBytes());
    }
}
