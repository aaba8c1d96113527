/*
 * Holds an int resultCode and a String resultInfo as public fields; unlike its neighbours, it does
 * not extend BaseResponse.
 */
package com.solletor.user.http.net;

public class RegisterDetailsData {
    public int resultCode;
    public String resultInfo;
    @Override
    public String toString() {
        System.out.println("resultCode" + resultCode + "resultInfo" + resultInfo);
        return super.toString();
    }

}
