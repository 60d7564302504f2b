/*
 * Derives folder paths from the app's files directory when the class first loads, so the app
 * context must exist by then. The paths are plain strings, and no folder is created here.
 */
package unnamed;

import com.application.utils.ApplicationLoader;

import java.io.File;

/**
 * Folders the app writes to, all under its own files folder.
 */
public class PathConstants {
    public static final String ROOT_PATH = new File(ApplicationLoader.getAppContext().getFilesDir(), "Application").getPath();
    public static final String CACHE_PATH = ROOT_PATH + File.separator + "cache";
    public static final String DATA_PATH = ROOT_PATH + File.separator + "data";
    // Folder name under the public Pictures folder for camera shots
    public static final String PICTURES_FOLDER = "Application";
}
