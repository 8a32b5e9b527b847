package unnamed;

/** Writes what went wrong to the console. */
public final class Logger {

    public static final void log(final String message, final Exception e) {
        // The exception prints through its toString.
        System.out.println(message + " " + e);
    }
}
