package io.branch.referral;

/**
 * Stand-in for Branch's error: a message.
 */
public class BranchError {
    public final String message;

    public BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
