// Stand-in for ReLinker (org.extra.relinker.MissingLibraryException): thrown when a native library can't be loaded.
package org.extra.relinker;

public class MissingLibraryException extends RuntimeException {

    public MissingLibraryException(String library, Throwable cause) {
        super("Could not find '" + library + "'", cause);
    }
}
