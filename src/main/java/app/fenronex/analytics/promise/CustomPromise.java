/*
 * Wraps a React Native Promise so that only the first resolve or reject reaches the wrapped
 * promise, and every later call is dropped after isHandled logs a warning. All six settle methods
 * share the handled flag behind the same guard, so mixing resolve and reject calls still forwards
 * a single outcome.
 */
package app.fenronex.analytics.promise;

import com.facebook.react.bridge.Promise;

import timber.log.Timber;

public class CustomPromise implements Promise {
	

    /**
     * Set only after the wrapped call returns, so if that call throws, the wrapper can still be
     * settled again.
     */
    boolean handled = false;

    private Promise promise;

    public CustomPromise(Promise promise){
        this.promise = promise;
    }

    @Override
    public void resolve(Object value) {
	
        // With a null wrapped promise the call does nothing and handled stays false.
        if(promise != null && !isHandled()) {
            promise.resolve(value);
            handled = true;
        }
    }

    @Override
    public void reject(String code, String message) {
        if(promise != null && !isHandled()) {
            promise.reject(code, message);
            handled = true;
        }
    }

    @Override
    public void reject(String code, Throwable throwable) {
        if(promise != null && !isHandled()) {
            promise.reject(code, throwable);
            handled = true;
        }
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
        if(promise != null && !isHandled()) {
            promise.reject(code, message, throwable);
            handled = true;
        }
    }

    @Override
    @Deprecated
    public void reject(String message) {
        if(promise != null && !isHandled()) {
            promise.reject(message);
            handled = true;
        }
    }

    @Override
    public void reject(Throwable throwable) {
        if(promise != null && !isHandled()) {
            promise.reject(throwable);
            handled = true;
        }
    }

    private boolean isHandled(){
        if(handled)
            Timber.tag("CustomPromise").w("Promise already handled.");

        return handled;
    }
}
