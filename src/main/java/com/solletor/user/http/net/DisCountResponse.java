package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;
import com.solletor.user.bean.SubmitJsonDatas;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠活动 / 折扣商品 (/apptype/promotions)
 */
public class DisCountResponse extends BaseResponse {
    /**
     * Null until set. The callers check for a JSON null resultInfo before parsing.
     */
    private List<ResultInfo> resultInfo;

    public List<ResultInfo> getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(List<ResultInfo> resultInfo) {
        this.resultInfo = resultInfo;
    }

    /**
     * One promotion. It is the home banner entry (is_show, file_name, url) and the discount offer
     * picked on the order screen (type, price, money, data). Passed between screens in Intents,
     * so it and its goods are Serializable.
     */
    public static class ResultInfo implements Serializable {
        private String id;
        /** "1" a reduction of money, "2" goods added to the order for money. */
        private String type;
        private String title;
        /** Minimum order total, as text. */
        private String price;
        private String money;
        private String time_start;
        private String time_end;
        private String is_show;
        private String url;
        private String file_name;
        private List<SubmitJsonDatas> data;
        /** Local selection mark, not sent by the server. */
        private boolean changed;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getMoney() {
            return money;
        }

        public String getTime_start() {
            return time_start;
        }

        public String getTime_end() {
            return time_end;
        }

        public String getIs_show() {
            return is_show;
        }

        public String getUrl() {
            return url;
        }

        public String getFile_name() {
            return file_name;
        }

        public List<SubmitJsonDatas> getData() {
            return data;
        }

        public boolean isChanged() {
            return changed;
        }

        public void setChanged(boolean changed) {
            this.changed = changed;
        }
    }
}
