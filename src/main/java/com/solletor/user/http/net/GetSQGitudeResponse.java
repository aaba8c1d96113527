package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;

/**
 * 送气工位置 (/appuser/position)
 */
public class GetSQGitudeResponse extends BaseResponse {
    /**
     * A single object, not a list. Null until set.
     */
    private ResultInfo resultInfo;

    public ResultInfo getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(ResultInfo resultInfo) {
        this.resultInfo = resultInfo;
    }

    public static class ResultInfo {
        /**
         * The position as JSON text with two quoted values, e.g. {"lon":"116.30","lat":"39.90"}
         * (either order). The caller splits it on the quote character.
         */
        private String position;

        public String getPosition() {
            return position;
        }
    }
}
