/*
 * Holds a sign-in failure's service error code and activity result code, where -100 means there is
 * no activity result. toString names both codes through StatusCodes.
 */
package games.helper;

public class SignInFailureReason {
    int serviceErrorCode = 0;
    int activityResultCode = -100;

    public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
        this.serviceErrorCode = serviceErrorCode;
        this.activityResultCode = activityResultCode;
    }

    public SignInFailureReason(int serviceErrorCode) {
        this(serviceErrorCode, -100);
    }

    public int getServiceErrorCode()
    {
        return serviceErrorCode;
    }
    
    public int getActivityResultCode()
    {
        return activityResultCode;
    }

    @Override
    public String toString() {
        // With activityResultCode -100 the text closes right after the service code, as in
        // SignInFailureReason(serviceErrorCode:name). Otherwise a comma and the named result code
        // are appended.
        String str = "SignInFailureReason(serviceErrorCode:" + StatusCodes.statusCodeName(this.serviceErrorCode)
                + (this.activityResultCode == -100 ? ")" : new StringBuilder(",activityResultCode:").append(StatusCodes.resultCodeName(this.activityResultCode)).append(")").toString());
        return str;
    }
}
