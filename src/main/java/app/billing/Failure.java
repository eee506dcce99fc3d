package app.billing;

/**
 * A billing request that the store answered with a non-zero response code.
 */
public class Failure extends Exception {
    public final int responseCode;

    public Failure(int responseCode, String message) {
        super(message);
        this.responseCode = responseCode;
    }
}
