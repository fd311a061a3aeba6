// Part of the backend stand-in (see BackendServer): a refused request, answered with transStat = code.
package backend;

public class BackendException extends Exception {
    public final String code;

    public BackendException(String code, String message) {
        super(message);
        this.code = code;
    }
}
