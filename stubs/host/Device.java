package host;

import android.app.Application;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the phone's own set-up (host side, not app code): what a device that runs the app
 * already has before the app starts.
 */
public final class Device {

    private Device() {
    }

    /**
     * Debian's ffmpeg as the app's files-dir binary, the Android/ folder of external storage and
     * the media store.
     */
    public static Application prepare() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Path ffmpeg = app.getFilesDir().toPath().resolve("ffmpeg");
        if (!Files.exists(ffmpeg, LinkOption.NOFOLLOW_LINKS)) {
            Files.createSymbolicLink(ffmpeg, Paths.get("/usr/bin/ffmpeg"));
        }
        new File(Environment.getExternalStorageDirectory(), "Android").mkdirs();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        return app;
    }
}
