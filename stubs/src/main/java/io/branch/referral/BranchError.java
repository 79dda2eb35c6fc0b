// Stand-in for Branch's BranchError.
package io.branch.referral;

public class BranchError {
    public static final int ERR_BRANCH_NOT_INSTANTIATED = -109;
    public static final int ERR_BRANCH_KEY_INVALID = -114;

    private final String message;
    private final int errorCode;

    public BranchError(String message, int errorCode) {
        // Kept verbatim; Branch's own BranchError appends a description of the code.
        this.message = message;
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
