/*
 * Single-method callback, run with no arguments when an operation succeeds.
 */
package app.image;

public interface SuccessCallback {
    void onSuccess();
}
