/*
 * Static helpers that build java.nio.file exceptions from plain strings and return them without
 * throwing, so the caller chooses when and whether to throw.
 */
package app.compat.files;

import java.nio.file.FileSystemException;
import java.nio.file.FileSystemLoopException;
import java.nio.file.NoSuchFileException;

public final /* synthetic */ class d$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ void m() {
    }

    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ void m$2() {
    }

    /**
     * Arguments follow FileSystemException's order of file, other file, then reason; the library
     * accepts null for any of them.
     */
    public static /* synthetic */ FileSystemException m(String str, String str2, String str3) {
        return new FileSystemException(str, str2, str3);
    }

    /**
     * The single string names the file at which the directory cycle was detected.
     */
    public static /* synthetic */ FileSystemLoopException m_3(String str) {
        return new FileSystemLoopException(str);
    }

    /**
     * Uses the same file, other file, reason order as the three-argument FileSystemException
     * helper above.
     */
    public static /* synthetic */ NoSuchFileException m_4(String str, String str2, String str3) {
        return new NoSuchFileException(str, str2, str3);
    }

    public static /* synthetic */ FileSystemException m(String str) {
        return new FileSystemException(str);
    }
}
