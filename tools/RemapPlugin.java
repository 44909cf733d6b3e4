/*
 * Copies a jar entry by entry: each .class file goes through ASM so that every type name under the
 * shaded IntelliJ prefix is rewritten, and all other entries are copied byte for byte.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Build step: the served Kotlin Android Extensions plugin is built against the embeddable compiler,
 * whose IntelliJ classes live under org/jetbrains/kotlin/com/intellij/; kotlin-maven-plugin runs the
 * plain compiler, where they are com/intellij/. This copies the plugin jar with those names mapped.
 * Usage: java -cp asm.jar:asm-commons.jar RemapPlugin.java IN.jar OUT.jar
 */
public class RemapPlugin {
    private static final String SHADED = "org/jetbrains/kotlin/com/intellij/";

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Only the leading "org/jetbrains/kotlin/" is cut, so
                // "org/jetbrains/kotlin/com/intellij/psi/PsiElement" becomes
                // "com/intellij/psi/PsiElement". Names outside the shaded prefix stay as they are.
                return name.startsWith(SHADED) ? name.substring("org/jetbrains/kotlin/".length()) : name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // On a ZipInputStream, readAllBytes reads only the current entry's data and stops
                // at that entry's end.
                byte[] bytes = in.readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    // Flag 0 computes neither max stack nor frames. Renaming types changes neither
                    // of them, and the existing frames pass through the remapper.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                // A fresh entry carries only the name and no size or CRC. The stream therefore
                // computes these for the rewritten bytes; the original entry's values would not
                // match a class whose length changed.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(bytes);
            }
        }
    }
}
