/*
 * Sends the server requests below through one shared AsyncHttpClient owned by a lazily created
 * singleton. Each endpoint method builds its query or form parameters, usually starting from
 * getParams so the current token and uid are attached. It then passes the request and the caller's
 * ResponseHandlerInterface to the client and returns at once; the result arrives later through
 * that handler. A few methods send no parameters at all, and those that take a RequestParams from
 * the caller send it unchanged. Most calls use GET; register, setpassword, login, logout,
 * calculationAmount and addOrder use POST.
 */
package com.SeltaNix.seltanix.net;

import android.text.TextUtils;

import com.SeltaNix.seltanix.utils.CommUtils;
import com.SeltaNix.seltanix.utils.DebugLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 封装网络请求
 */
public class NetManger {
    /**
     * Created once in the private constructor and reused by every request method, so all calls
     * share one client.
     */
    private final AsyncHttpClient httpClient;

    /**
     * Private, so the holder below is the only place an instance is created.
     */
    private NetManger() {
        httpClient = new AsyncHttpClient();
    }

    public static NetManger getNetManger() {
        return NetMangerHolder.instance;
    }

    /**
     * Holder idiom: the JVM initializes this class only on the first getNetManger call, and class
     * initialization runs once under the JVM's own lock, so exactly one NetManger is built without
     * explicit synchronization.
     */
    private static class NetMangerHolder {
        private static NetManger instance = new NetManger();
    }

    /**
     * 首页广告列表数据
     *
     * @param responseHandler 回调
     */
    public void getAdList(ResponseHandlerInterface responseHandler) {
        // Sends no token or uid, unlike the methods that start from getParams.
        httpClient.get("http://api.shop.example/napi.php?s=/ad/index", responseHandler);
    }

    /**
     * 验证手机号是否注册
     *
     * @param phoneNumber     手机号
     * @param responseHandler 回调
     */
    public void checkPhone(String phoneNumber, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        params.put("phone", phoneNumber);
        httpClient.get("http://api.shop.example/napi.php?s=/user/check_phone", params, responseHandler);
    }

    /**
     * Reads token and uid from CommUtils on each call instead of caching them, so a request picks
     * up whatever values are stored when it is built; callers that build params for addressadd,
     * addOrder and similar methods can start from here.
     */
    public RequestParams getParams() {
        RequestParams params = new RequestParams("token", CommUtils.getToken());
        params.put("uid", CommUtils.getUserId());
        // Logs the uid each time parameters are built, which means once per request that uses
        // getParams.
        DebugLog.i("uid:" + CommUtils.getUserId());
        return params;
    }

    /**
     * 发送短信验证码
     *
     * @param phoneNumber     手机号
     * @param responseHandler 回调
     */
    public void sendSms(String phoneNumber, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        params.put("phone", phoneNumber);
        httpClient.get("http://api.shop.example/napi.php?s=/user/sendsms", params, responseHandler);
    }

    /**
     * 忘记密码发送短信验证码
     *
     * @param phoneNumber     手机号
     * @param responseHandler 回调
     */
    public void sendPwdSms(String phoneNumber, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        params.put("phone", phoneNumber);
        httpClient.get("http://api.shop.example/napi.php?s=/user/findpassone", params, responseHandler);
    }

    /**
     * 验证短信验证码是否正确
     *
     * @param phoneNumber     手机号
     * @param smscode         验证码
     * @param responseHandler 回调
     */
    public void checkSmsCode(String phoneNumber, String smscode, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        params.put("phone", phoneNumber);
        params.put("smscode", smscode);
        httpClient.get("http://api.shop.example/napi.php?s=/user/checksmscode", params, responseHandler);
    }

    /**
     * 注册
     *
     * @param phoneNumber     手机号
     * @param pwd             密码
     * @param responseHandler 回调
     */
    public void register(String phoneNumber, String pwd, String smscode, String code, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        params.put("username", phoneNumber);
        params.put("smscode", smscode);
        params.put("password", pwd);
        // TextUtils.isEmpty is true for both null and an empty string, so the code key is sent
        // only when a non-empty value is given.
        if (!TextUtils.isEmpty(code)) {
            params.put("code", code);
        }
        httpClient.post("http://api.shop.example/napi.php?s=/user/register", params, responseHandler);
    }

    /**
     * 忘记密码
     *
     * @param phoneNumber
     * @param pwd
     * @param responseHandler
     */
    public void setpassword(String phoneNumber, String pwd, String smscode, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        params.put("phone", phoneNumber);
        params.put("smscode", smscode);
        params.put("password", pwd);
        httpClient.post("http://api.shop.example/napi.php?s=/user/setpassword", params, responseHandler);
    }

    public void login(String phoneNumber, String pwd, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        params.put("username", phoneNumber);
        params.put("password", pwd);
        params.put("phonetype", 1);
        // put replaces the value under an existing key, so this overrides the token getParams
        // added, and the login request carries CommUtils.getDevId as its token.
        params.put("token", CommUtils.getDevId());
        httpClient.post("http://api.shop.example/napi.php?s=/user/login", params, responseHandler);
    }

    public void logout( ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        // Sends the username and password stored in CommUtils, not values passed in by the caller.
        params.put("username", CommUtils.getUserName());
        params.put("password", CommUtils.getUserPwd());
        httpClient.post("http://api.shop.example/napi.php?s=/user/logout", params, responseHandler);
    }

    public void goodsBrand(ResponseHandlerInterface responseHandler) {
        // Sent without getParams, so the request carries no token or uid; getGoodsCartList below
        // does the same.
        httpClient.get("http://api.shop.example/napi.php?s=/shop/goods_brand", responseHandler);
    }

    public void goodsList(ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        httpClient.get("http://api.shop.example/napi.php?s=/shop/goods_brand_list", params, responseHandler);
    }

    public void goodsDetail(int goodsId, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        params.put("goods_id", goodsId);
        httpClient.get("http://api.shop.example/napi.php?s=/shop/goods_detail", params, responseHandler);
    }

    public void getGoodsCartList(ResponseHandlerInterface responseHandler) {
        httpClient.get("http://api.shop.example/napi.php?s=/shop/goods_cart_list", responseHandler);
    }

    public void mytickets(ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        httpClient.get("http://api.shop.example/napi.php?s=/tickets/mytickets", params, responseHandler);
    }

    public void tickets(ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        httpClient.get("http://api.shop.example/napi.php?s=/tickets/tickets", params, responseHandler);
    }

    public void vieworder(String orderId, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        params.put("order_id", orderId);
        httpClient.get("http://api.shop.example/napi.php?s=/order/vieworder", params, responseHandler);
    }

    public void getAddressList(ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        httpClient.get("http://api.shop.example/napi.php?s=/OrderAddress/addresslist", params, responseHandler);

    }

    /**
     * Sends the caller's params unchanged, so token and uid are present only if the caller added
     * them, for example by starting from getParams; addressdel and addressedit work the same way.
     */
    public void addressadd(RequestParams params, ResponseHandlerInterface responseHandler) {
        httpClient.get("http://api.shop.example/napi.php?s=/OrderAddress/addressadd", params, responseHandler);
    }

    public void addressdel(RequestParams params, ResponseHandlerInterface responseHandler) {
        httpClient.get("http://api.shop.example/napi.php?s=/OrderAddress/addressdel", params, responseHandler);
    }

    public void setArea(String id, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        params.add("id", id);
        httpClient.get("http://api.shop.example/napi.php?s=/OrderAddress/setarea", params, responseHandler);
    }

    public void addressedit(RequestParams params, ResponseHandlerInterface responseHandler) {
        httpClient.get("http://api.shop.example/napi.php?s=/OrderAddress/addressedit", params, responseHandler);
    }

    public void mybucket(ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        httpClient.get("http://api.shop.example/napi.php?s=/Bucket/mybucket", params, responseHandler);
    }

    public void backbucket(int buckNum, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        params.put("num", buckNum);
        httpClient.get("http://api.shop.example/napi.php?s=/Bucket/backbucket", params, responseHandler);
    }

    public void getOrderList(int status, int p, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        // Both status and p are forwarded as given, with no range check here.
        params.put("status", status);
        params.put("p", p);
        httpClient.get("http://api.shop.example/napi.php?s=/order/listorder", params, responseHandler);
    }

    public void cancelOrder(String orderId, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        params.put("order_id", orderId);
        httpClient.get("http://api.shop.example/napi.php?s=/order/delorder", params, responseHandler);

    }

    public void calculationAmount(String goodsJson, int ziYouTongNum, String couponId, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        // goodsJson goes as one string parameter; building it is the caller's job.
        params.put("goods", goodsJson);
        // couponid is added only for a non-empty couponId, with null counting as empty, while
        // ziyoutong below is always sent, including 0.
        if (!TextUtils.isEmpty(couponId)) {
            params.put("couponid", couponId);
        }
        params.put("ziyoutong", ziYouTongNum);
        httpClient.post("http://api.shop.example/napi.php?s=/order/CalculationAmount", params, responseHandler);

    }

    /**
     * Like addressadd, posts the caller's params as given, so every field of the order comes from
     * the caller; getWeiXinSign below does the same with GET.
     */
    public void addOrder(RequestParams params, ResponseHandlerInterface responseHandler) {
        httpClient.post("http://api.shop.example/napi.php?s=/order/addorder", params, responseHandler);

    }

    public void getWeiXinSign(RequestParams params, ResponseHandlerInterface responseHandler) {
        httpClient.get("http://api.shop.example/napi.php?s=/Pay/ReturnWeixinSign", params, responseHandler);

    }

    public void copyorder(String orderId, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        params.put("order_id", orderId);
        httpClient.get("http://api.shop.example/napi.php?s=/order/copyorder", params, responseHandler);
    }

    public void CashOnDelivery(String orderNum, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        params.put("order_num", orderNum);
        httpClient.get("http://api.shop.example/napi.php?s=/order/CashOnDelivery", params, responseHandler);
    }

    public void addFanKui(String centerString, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        params.put("center", centerString);
        httpClient.get("http://api.shop.example/napi.php?s=/Fankui/add", params, responseHandler);
    }

    public void getFanKuiList(ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        httpClient.get("http://api.shop.example/napi.php?s=/Fankui/lists", params, responseHandler);
    }

    public void getMsgList(int page, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        // list_row is fixed at 10, so a caller moves through the list by changing only page, which
        // is sent as p.
        params.put("list_row", 10);
        params.put("p", page);
        httpClient.get("http://api.shop.example/napi.php?s=/Message/lists", params, responseHandler);

    }

    public void setMsgStatus(String id, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        params.put("id", id);
        httpClient.get("http://api.shop.example/napi.php?s=/Message/setstatus", params, responseHandler);
    }

    public void delMsg(String id, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        // The ids[] key sends the value in array form, and each call carries exactly one id under
        // it.
        params.put("ids[]", id);
        httpClient.get("http://api.shop.example/napi.php?s=/Message/del", params, responseHandler);
    }

    public void ticketTixian(int tid, int pay_type, String pay_code, ResponseHandlerInterface responseHandler) {
        RequestParams params = getParams();
        // All three arguments are forwarded unchanged: pay_type and tid as numbers, pay_code as
        // text.
        params.put("pay_type", pay_type);
        params.put("tid", tid);
        params.put("pay_code", pay_code);
        httpClient.get("http://api.shop.example/napi.php?s=/tickets/tickets_withdrawals", params, responseHandler);
    }

    /**
     * 获取省份列表
     * @param responseHandlerInterface 回调
     */
    public void getDistrictList(ResponseHandlerInterface responseHandlerInterface) {
        // Unlike getAdList and goodsBrand, which also take no arguments, this request attaches
        // token and uid through getParams.
        RequestParams params = getParams();
        httpClient.get("http://api.shop.example/napi.php?s=/OrderAddress/districtlist", params, responseHandlerInterface);
    }
}
