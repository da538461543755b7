/*
 * Holds a billing step's outcome as a response code and a message. Success means the code equals
 * IabEnums.EM_IabEnum_Ok, and failure is simply its negation.
 */
package com.seldavex.Core.Billing;

/**
 * The outcome of a billing step: an IabEnums code and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabEnums.EM_IabEnum_Ok;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    /**
     * The code comes first and then the message, so a null message prints as the word null.
     */
    public String toString() {
        return "IabResult: " + mResponse + " " + mMessage;
    }
}
