/*
 * Only nests the ResultListener callback pair, which reports either a success value or a failure
 * value.
 */
package com.lorrera.data;

/**
 * Callback types of the device command model.
 */
public interface Ke224cIModel1 {

    /**
     * Result of an asynchronous request, delivered on the caller's handler. For device commands S
     * is the DevResponse and F the string resource id of the failure message.
     */
    interface ResultListener<S, F> {
        void onSucceed(S result);

        void onFailed(F failed);
    }
}
