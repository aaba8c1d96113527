package com.solletor.user.bean;

/**
 * One debt chosen for repayment. The debt screen sends a list of these with Gson as the
 * "contractno" form field of /appuser/addrepayment, so the field names are what the server
 * reads. Only set here, never read back.
 */
public class MyDebateDataSubmit {
    private String contractno;
    private String arrears_type;
    private String money;
    private String id;

    public void setContractno(String contractno) {
        this.contractno = contractno;
    }

    public void setArrears_type(String arrears_type) {
        this.arrears_type = arrears_type;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setId(String id) {
        this.id = id;
    }
}
