package app.network;

/**
 * Holds the address BaseClient opens; it is fixed once constructed.
 */
public class Request {
    public final String url;

    public Request(String url) {
        this.url = url;
    }
}
