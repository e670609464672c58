package app.util;

import com.badlogic.gdx.files.FileHandle;

public class PathUtils {

    /**
     * The file at a relative path from a directory, with "." and ".." resolved, so that the same
     * file always gets the same path (asset names are paths).
     */
    public static FileHandle resolve(FileHandle directory, String path) {
        FileHandle result = directory;
        for (String part : path.replace('\\', '/').split("/")) {
            if (part.isEmpty() || part.equals(".")) {
                continue;
            }
            result = part.equals("..") ? result.parent() : result.child(part);
        }
        return result;
    }
}
