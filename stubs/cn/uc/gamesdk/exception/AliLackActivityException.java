// Stand-in for the UC game SDK (a sign-in and billing service that cannot be had here).
package cn.uc.gamesdk.exception;

/** Thrown when an SDK call is given no activity. */
public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
