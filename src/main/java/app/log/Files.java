/*
 * Resolves path strings to libGDX FileHandles in one of five location kinds, either through an
 * explicit FileType or a per-kind shortcut, and reports storage root paths.
 */
package app.log;

import com.badlogic.gdx.files.FileHandle;

public interface Files
{
    enum FileType
    {
        Classpath, Internal, External, Absolute, Local,
    }

    FileHandle getFileHandle (String fileName, FileType type);

    FileHandle classpath (String path);

    FileHandle internal (String path);

    FileHandle external (String path);

    FileHandle local (String path);

    String getExternalStoragePath ();

    String getLocalStoragePath ();
}
