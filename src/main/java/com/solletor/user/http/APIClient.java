/*
 * Maps each app operation to a fixed server path and hands the caller's request straight to
 * HttpManager. Every method is a static one-line forwarder: the caller fills a FormBody.Builder
 * with the fields, and the builder and callback are passed on unchanged, so no field, header or
 * check is added here. All but submitPhoto go through HttpManager.post; submitPhoto alone takes a
 * MultipartBody.Builder and uses postUpImg. Methods named get… still call post like the rest. The
 * paths fall under three prefixes, /appuser, /apptype and /apppool, and each string must match the
 * server exactly.
 */
package com.solletor.user.http;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

/**
 *	network request API
 */
public class APIClient {
	 //地图
    public static void getMapAction(FormBody.Builder builder, HttpManager.HttpCallback callback) {
    	// The path is relative and is the only location data passed on, so how it is joined to a
    	// host is decided inside HttpManager; only the part after the base belongs in these
    	// strings.
    	HttpManager.post("/appuser/position", builder, callback);
    }
	 //用户登录
    public static void postLogin(FormBody.Builder builder, HttpManager.HttpCallback callback) {
    	// Nothing is returned; any outcome reaches the caller only through the callback, which is
    	// handed to HttpManager as given.
    	HttpManager.post("/appuser/login", builder, callback);
    }
    //个人信息
    public static void getUserInfo(FormBody.Builder builder, HttpManager.HttpCallback callback) {
    	HttpManager.post("/appuser/management", builder, callback);
    }
	 //用户注册
    public static void setRegist(FormBody.Builder builder, HttpManager.HttpCallback callback) {
    	HttpManager.post("/appuser/register", builder, callback);
    }
    //获取验证码
    public static void getCode(FormBody.Builder builder, HttpManager.HttpCallback callback) {
    	HttpManager.post("/appuser/sendcode", builder, callback);
    }
    //找回密码
    public static void getFindPassword(FormBody.Builder builder, HttpManager.HttpCallback callback) {
    	HttpManager.post("/appuser/passreset", builder, callback);
    }
    //获取我的最新订单
    public static void getLatestOrder(FormBody.Builder builder, HttpManager.HttpCallback callback) {
    	HttpManager.post("/appuser/latestorder", builder, callback);
    }
    //获得今日气价
    public static void getTodayGas(FormBody.Builder builder, HttpManager.HttpCallback callback) {
    	HttpManager.post("/appuser/pricelist", builder, callback);
    }
    //获得优惠券
    public static void getDisCount(FormBody.Builder builder, HttpManager.HttpCallback callback) {
    	// Uses /apptype/promotions, while getCouponList uses /appuser/promotions; the last segment
    	// is the same, so a change to either path must keep the prefix that belongs to it.
    	HttpManager.post("/apptype/promotions", builder, callback);
    }
    //获得订单列表
    public static void getGasOrder(FormBody.Builder builder, HttpManager.HttpCallback callback) {
    	HttpManager.post("/appuser/orderlist", builder, callback);
    }
    //归还押金
    public static void getReturnOrder(FormBody.Builder builder, HttpManager.HttpCallback callback) {
    	// Three deposit paths sit close together and are separate endpoints: deposit here,
    	// sqdeposit in getReturnOrderSubmit and depositlist in getDepositList.
    	HttpManager.post("/appuser/deposit", builder, callback);
    }
    //获取评价列表
    public static void getEvlaution(FormBody.Builder builder, HttpManager.HttpCallback callback) {
    	// Reading posts to getevaluation, while submitting in submitEvlaution posts to evaluation;
    	// only the path tells the two calls apart.
    	HttpManager.post("/appuser/getevaluation", builder, callback);
    }
    
    //提交评论
    public static void submitEvlaution(FormBody.Builder builder, HttpManager.HttpCallback callback) {
    	HttpManager.post("/appuser/evaluation", builder, callback);
    }
    //获得地址
    public static void getAddressList(FormBody.Builder builder, HttpManager.HttpCallback callback) {
    	// This /apptype/useraddress path differs from /appuser/addresslist in getUserAddressList,
    	// so the two address lists come from separate endpoints under different prefixes.
    	HttpManager.post("/apptype/useraddress", builder, callback);
    }
    //获得所有地址
    public static void getUserAddressList(FormBody.Builder builder, HttpManager.HttpCallback callback) {
    	HttpManager.post("/appuser/addresslist", builder, callback);
    }
    //删除地址
    public static void getDeletUserAddress(FormBody.Builder builder, HttpManager.HttpCallback callback) {
    	HttpManager.post("/appuser/deladdress", builder, callback);
    }
    //更新默认地址
    public static void getUpDataDefultAddress(FormBody.Builder builder, HttpManager.HttpCallback callback) {
    	HttpManager.post("/appuser/isdefaultaddress", builder, callback);
    }
    //新增地址
    public static void getCreateAddress(FormBody.Builder builder, HttpManager.HttpCallback callback) {
    	HttpManager.post("/appuser/addaddress", builder, callback);
    }
    //提交归还押金
    public static void getReturnOrderSubmit(FormBody.Builder builder, HttpManager.HttpCallback callback) {
    	HttpManager.post("/appuser/sqdeposit", builder, callback);
    }
    //维修记录
	public static void getRepairsList(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/appuser/baoxiulist", builder, callback);
	}
    //报修订单信息
	public static void getBxOrderInfo(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		// Sits under /apptype although the repair list in getRepairsList is under /appuser.
		HttpManager.post("/apptype/orderinfo", builder, callback);
	}
    //获得报修类型
	public static void getBxTab(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/apptype/repair", builder, callback);
	}
    //提交报修
	public static void getBxSubmit(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/apptype/baoxiu", builder, callback);
	}
    //投诉记录
	public static void getComplainList(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/appuser/tousulist", builder, callback);
	}
    //气瓶记录
	public static void getBottleList(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/appuser/kehubottle", builder, callback);
	}
    //欠债记录
	public static void getDebateList(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/appuser/arrearslist", builder, callback);
	}
    //还债记录
	public static void getPaymentLog(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/appuser/repaymentlist", builder, callback);
	}
    //押金记录
	public static void getDepositList(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/appuser/depositlist", builder, callback);
	}
    //消费记录
	public static void getXiaoFeiLog(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/appuser/consume", builder, callback);
	}
    //充值记录
	public static void getAddMoneyLog(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/appuser/balance", builder, callback);
	}
    //积分记录
	public static void getPointList(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/appuser/pointlist", builder, callback);
	}
    //优惠券列表
	public static void getCouponList(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/appuser/promotions", builder, callback);
	}
    //修改密码
	public static void ChangedPassword(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/appuser/changepassword", builder, callback);
	}
    //修改手机号码
	public static void ChangedMobile(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/appuser/bindmobile", builder, callback);
	}
	
	//更新APP
	public static void  UpdataAPP(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/appuser/appversion", builder, callback);
	}
	
    //获得可组合的气瓶种类
	public static void  getGasBottleType(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/apptype/bottletype", builder, callback);
	}
    //创建订单
	public static void getCreateOrder(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/appuser/createorder", builder, callback);
	}
    //还款
	public static void addRepayment(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/appuser/addrepayment", builder, callback);
	}
    //获得在线气价信息
	public static void  OnlineGasInfo(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/apptype/bottletypeinfo", builder, callback);
	}
    //上传照片
	public static void  submitPhoto(MultipartBody.Builder builder, HttpManager.HttpCallback callback) {
		// The only multipart call: the caller adds image parts to a MultipartBody.Builder instead
		// of form fields, and the request goes through HttpManager.postUpImg rather than post.
		HttpManager.postUpImg("/apptype/uplodeimagelist", builder, callback);
	}
    //开户
	public static void OpenUser(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/apptype/createkehu", builder, callback);
	}
	//开户列表
	public static void OpenUserList(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/appuser/salesrevenuelist", builder, callback);
	}
	//支付订单
	public static void getOrderPayInfo(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		// Posts to createordersuppay; the separate status query in getOrderPayStatus uses
		// getsuppaystatus, and this class imposes no order between them.
		HttpManager.post("/appuser/createordersuppay", builder, callback);
	}
	//支付状态
	public static void getOrderPayStatus(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		HttpManager.post("/appuser/getsuppaystatus", builder, callback);
	}
	//气瓶追踪信息
	public static void getBottleInfo(FormBody.Builder builder, HttpManager.HttpCallback callback) {
		// The only path under the /apppool prefix.
		HttpManager.post("/apppool/bottletrack", builder, callback);
	}
}
