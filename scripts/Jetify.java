/*
 * Copies a jar entry by entry into a temp file and passes each .class entry through ASM's
 * ClassRemapper, so every internal class name the class uses goes through map. It then moves the
 * temp file over the output path. Other entries are copied byte for byte. map rewrites four
 * package prefixes and leaves any other name unchanged; the prefixes don't overlap, so at most one
 * applies to a name.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Build tool: rewrites a support-library jar's references (android.support.*) to their
 * AndroidX names, as Android's jetifier does, so an old library links against AndroidX.
 * Usage: java -cp asm.jar:asm-commons.jar Jetify.java in.jar out.jar
 */
public class Jetify {

    /**
     * Works on internal names with slashes. For example, android/support/v4/view/ViewCompat
     * becomes androidx/core/view/ViewCompat. Only the prefix is replaced, so a nested class keeps
     * its $ suffix.
     */
    static String map(String name) {
        if (name.startsWith("android/support/v7/widget/")) {
            return "androidx/appcompat/widget/" + name.substring("android/support/v7/widget/".length());
        }
        if (name.startsWith("android/support/annotation/")) {
            return "androidx/annotation/" + name.substring("android/support/annotation/".length());
        }
        if (name.startsWith("android/support/v4/view/")) {
            return "androidx/core/view/" + name.substring("android/support/v4/view/".length());
        }
        if (name.startsWith("android/support/v4/content/")) {
            return "androidx/core/content/" + name.substring("android/support/v4/content/".length());
        }
        return name;
    }

    public static void main(String[] args) throws Exception {
        // ASM calls map for each internal name it meets in owners, descriptors and signatures, and
        // this anonymous subclass routes all of them to the static map.
        Remapper remapper = new Remapper() {
            @Override
            public String map(String internalName) {
                return Jetify.map(internalName);
            }
        };
        // Writing to a temp file first means the output path is replaced only after the whole jar
        // has been written; if anything throws, the move never runs.
        Path tmp = Files.createTempFile("jetify", ".jar");
        try (ZipFile in = new ZipFile(args[0]);
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                byte[] data;
                try (InputStream is = in.getInputStream(entry)) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    is.transferTo(buf);
                    data = buf.toByteArray();
                }
                // Only .class entries are parsed; resources, the manifest and directory entries
                // keep their bytes.
                if (entry.getName().endsWith(".class")) {
                    ClassReader reader = new ClassReader(data);
                    // Flags 0 means frames and stack sizes are not recomputed; the ones the reader
                    // visits are passed through with their types renamed.
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                // A fresh ZipEntry is used so the old entry's stored sizes and CRC, which no
                // longer fit a rewritten class, are not carried over.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
        // REPLACE_EXISTING lets the output path already exist.
        Files.move(tmp, Paths.get(args[1]), StandardCopyOption.REPLACE_EXISTING);
    }
}
