package app.log;

import j.a_2;

public interface Files
{
    enum FileType
    {
        Classpath, Internal, External, Absolute, Local,
    }

    /**
     * This takes the location type explicitly; each of the other lookups fixes one FileType.
     */
    a_2 getFileHandle (String fileName, FileType type);

    a_2 classpath (String path);

    a_2 internal (String path);

    a_2 external (String path);

    a_2 local (String path);

    String getExternalStoragePath ();

    String getLocalStoragePath ();
}
