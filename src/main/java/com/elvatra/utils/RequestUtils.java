package com.elvatra.utils;

import java.io.File;

/** Ids and file paths of the download requests. */
public class RequestUtils {

    /** The same url, name and path always give the same id. */
    public static int getUniqueId(String url, String name, String path) {
        return (url + File.separator + path + File.separator + name).hashCode();
    }

    /** The file a request writes to until it has finished: {@code name} in the folder {@code path}. */
    public static String resolvePath(String name, String path) {
        return path + File.separator + name + ".temp";
    }

    /** Removes the temporary file of request {@code id}. */
    public static void cleanUp(String path, int id) {
        new File(path).delete();
    }
}
