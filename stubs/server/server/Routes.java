package server;

import java.io.IOException;

/**
 * The routes of one part of the app on the stand-in server ({@link LocalServer}): its paths, the state they keep
 * and the seed methods of its tests. The server hands each request to its routes in turn.
 */
public abstract class Routes {

    protected final LocalServer server;

    protected Routes(LocalServer server) {
        this.server = server;
    }

    /**
     * Answers the call when its path is one of this part's and returns true; returns false, answering nothing, for
     * any other path.
     */
    public abstract boolean serve(Call c) throws IOException;

    /** The time now as the app's lists show it ("yyyy-MM-dd HH:mm"). */
    protected static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date());
    }
}
