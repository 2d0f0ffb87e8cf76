// Stand-in for the UC game SDK (a sign-in and billing service that cannot be had here).
package cn.uc.gamesdk.exception;

/** Thrown by a call made before initSdk succeeded. */
public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
