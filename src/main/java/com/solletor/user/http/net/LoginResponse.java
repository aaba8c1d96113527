package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;

/**
 * 登录 / 注册 / 用户信息 (/appuser/login, /appuser/register, /appuser/management)
 */
public class LoginResponse extends BaseResponse {
    /**
     * A single object, not a list. On failure the server sends a message string here, which makes
     * Gson throw; the callers catch that and read the message with org.json.
     */
    private ResultInfo resultInfo;

    public ResultInfo getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(ResultInfo resultInfo) {
        this.resultInfo = resultInfo;
    }

    /**
     * The account. Every value is a String, as the callers store them with saveString.
     */
    public static class ResultInfo {
        private String kid;
        private String username;
        private String mobile;
        private String shop_id;
        private String token;
        private String user_type;
        private String arrearage;
        private String paytype;
        private String time;
        private String balance;
        private String point;
        private String money;
        private String deposit;
        private String telephone;
        private String status;
        private String pay_money;
        private String buy_time;

        public String getKid() {
            return kid;
        }

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }

        public String getShop_id() {
            return shop_id;
        }

        public String getToken() {
            return token;
        }

        public String getUser_type() {
            return user_type;
        }

        public String getArrearage() {
            return arrearage;
        }

        public String getPaytype() {
            return paytype;
        }

        public String getTime() {
            return time;
        }

        public String getBalance() {
            return balance;
        }

        public String getPoint() {
            return point;
        }

        public String getMoney() {
            return money;
        }

        public String getDeposit() {
            return deposit;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getStatus() {
            return status;
        }

        public String getPay_money() {
            return pay_money;
        }

        public String getBuy_time() {
            return buy_time;
        }
    }
}
