/*
 * Callback that hands a caught Exception to its implementer through onError.
 */
package app.fenronex.analytics2;

public interface ExceptionCallback {
   void onError(Exception e);
}
