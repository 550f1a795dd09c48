/*
 * Stand-in for the 9Game/UC SDK's exception of that name.
 */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
