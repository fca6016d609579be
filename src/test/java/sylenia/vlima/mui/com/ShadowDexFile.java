/*
 * A Robolectric shadow of DexFile that lists class names found by walking the compiled classes
 * directory instead of reading a dex file.
 */
package sylenia.vlima.mui.com;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

/**
 * Host part: on a device DexFile lists the classes of the app's package, which is how Sugar ORM
 * finds its tables. Here it lists the compiled app classes (system property app.classes).
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<String>();
        File root = new File(System.getProperty("app.classes"));
        // The +1 skips the separator after the root path.
        addClasses(root, root.getPath().length() + 1, names);
        return Collections.enumeration(names);
    }

    private static void addClasses(File dir, int rootLength, List<String> names) {
        // Walks directories recursively. A path like root/sylenia/vlima/A.class becomes
        // "sylenia.vlima.A". Nested classes keep their $, as in A$B.
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                addClasses(file, rootLength, names);
            } else if (file.getName().endsWith(".class")) {
                String path = file.getPath();
                names.add(path.substring(rootLength, path.length() - ".class".length()).replace(File.separatorChar, '.'));
            }
        }
    }
}
