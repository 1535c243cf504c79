// Build tool (run by tools/gen-res.sh with ASM on the class path): rewrites a jar built against the old Android
// support library to the AndroidX names, as Gradle's Jetifier would. SmartRefreshLayout 2.1.0 is published that
// way. Usage: java -cp asm.jar:asm-commons.jar tools/Jetify.java IN.jar OUT.jar
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Copies every entry of the input jar, in order, to the output jar, passing only entries whose
 * names end in ".class" through an ASM ClassRemapper whose map rewrites each internal type name by
 * the first matching key in PREFIXES. Every other entry's bytes are copied unchanged.
 */
public class Jetify {

    /**
     * Iteration order is insertion order and map returns on the first match, so the ViewPager key
     * must stay ahead of the broader android/support/v4/view/ key, or ViewPager would land in
     * androidx/core/view/.
     */
    private static final Map<String, String> PREFIXES = new LinkedHashMap<>();

    static {
        PREFIXES.put("android/support/annotation/", "androidx/annotation/");
        // Keys without a trailing slash also match longer names, so
        // android/support/design/widget/AppBarLayout$Behavior becomes
        // com/google/android/material/appbar/AppBarLayout$Behavior.
        PREFIXES.put("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout");
        PREFIXES.put("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");
        PREFIXES.put("android/support/v4/app/", "androidx/fragment/app/");
        PREFIXES.put("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat");
        PREFIXES.put("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");
        PREFIXES.put("android/support/v4/view/", "androidx/core/view/");
        PREFIXES.put("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView");
        PREFIXES.put("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
    }

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (Map.Entry<String, String> e : PREFIXES.entrySet()) {
                    if (name.startsWith(e.getKey())) {
                        // For example android/support/v4/app/Fragment keeps its suffix Fragment
                        // and becomes androidx/fragment/app/Fragment.
                        return e.getValue() + name.substring(e.getKey().length());
                    }
                }
                return name;
            }
        };
        try (ZipFile in = new ZipFile(args[0]);
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(Paths.get(args[1])))) {
            for (Enumeration<? extends ZipEntry> entries = in.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                byte[] bytes;
                try (InputStream stream = in.getInputStream(entry)) {
                    bytes = stream.readAllBytes();
                }
                if (entry.getName().endsWith(".class")) {
                    // Flags 0 recompute nothing; remapping changes only names, so the read stack
                    // sizes and frames stay valid.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                // A new entry carrying only the name lets the stream compute size and checksum for
                // the rewritten bytes.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(bytes);
                out.closeEntry();
            }
        }
    }
}
