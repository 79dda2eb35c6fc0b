package com.elvatra;

/** Told when a request is cancelled. */
public interface CancelListener {
    void onCancel();
}
