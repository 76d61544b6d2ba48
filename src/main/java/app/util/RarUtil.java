package app.util;

import com.github.junrar.Junrar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Unpacks a RAR archive (the viewport packages of a disclosure are shipped as .rar).
 */
public class RarUtil {

    /**
     * Extracts rarPath into destDir (created when missing) and returns the names of the extracted
     * files; an archive that can't be read gives an empty list.
     */
    public static List<String> unrar(String rarPath, String destDir) {
        List<String> names = new ArrayList<>();
        try {
            File dest = new File(destDir);
            if (!dest.exists()) {
                dest.mkdirs();
            }
            List<File> files = Junrar.extract(new File(rarPath), dest);
            for (File file : files) {
                if (file.isFile()) {
                    names.add(file.getName());
                }
            }
        } catch (Exception e) {
            names.clear();
        }
        return names;
    }
}
