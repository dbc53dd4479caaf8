/*
 * Holds the request addresses the app calls, built at compile time by joining a module prefix to a
 * base address. Most API endpoints use BASE_API_URL, so the module and action travel in the "s"
 * query parameter: USER + "login" becomes BASE_API_URL + "user/login". Static help pages hang off
 * BASE_URL instead, and the two pay callbacks use a path form. Every constant is a compile-time
 * constant, so classes that use one keep a copy of its value and must be recompiled when it
 * changes.
 */
package com.SeltaNix.seltanix.net;

public class Urls {

	public static final String BASE_URL = "http://api.backend.example/";
	/**
	 * Ends in "?s=/", so every prefix built on it adds to the query string, not to the path.
	 */
	public static final String BASE_API_URL = "http://api.backend.example/napi.php?s=/";
	/**
	 * Module prefixes end in a slash so an action name can follow directly; each segment is sent
	 * exactly as written, mixed case included.
	 */
	private static final String AD = BASE_API_URL + "ad/";
	private static final String USER = BASE_API_URL + "user/";
	private static final String SHOP = BASE_API_URL + "shop/";
	private static final String ORDER = BASE_API_URL + "order/";
	private static final String MESSAGE = BASE_API_URL + "Message/";
	private static final String BUCKET = BASE_API_URL + "Bucket/";
	private static final String TICKET = BASE_API_URL + "tickets/";
	private static final String FANKUI = BASE_API_URL + "Fankui/";
	//收货地址管理
	private static final String ORDER_ADDRESS = BASE_API_URL +"OrderAddress/";
	/**
	 * Address book endpoints under the OrderAddress module; two of them keep their lowercase names
	 * as they stand.
	 */
	public static final String ADDRESS_ADD = ORDER_ADDRESS +"addressadd";//添加
	public static final String ADDRESS_DEL = ORDER_ADDRESS +"addressdel";//删除
	public static final String ADDRESS_EDIT = ORDER_ADDRESS +"addressedit";//编辑
	public static final String ADDRESS_LIST = ORDER_ADDRESS +"addresslist";//列表
	public static final String SET_AREA = ORDER_ADDRESS +"setarea";//获取省市区
	public static final String districtlist = ORDER_ADDRESS + "districtlist";//获取区域列表
	public static final String adddetail = ORDER_ADDRESS + "adddetail";//获取省市区
	/**
	 * Plain pages under BASE_URL rather than the API query form, for showing as web content.
	 */
	public static final String TIAO_KUAN = BASE_URL+ "xy.html";//注册用户条款
	public static final String YATONG_EXPLAIN = BASE_URL+ "yst.html";//雅桶转让说明
	public static final String COUPON_EXPLAIN = BASE_URL+ "yhq.html";//优惠券说明
	public static final String TICKET_EXPLAIN = BASE_URL+ "spxz.html";//升赠卡说明
	/**
	 * Uses a different host from every other constant here.
	 */
	public static final String SHARE_URL = "http://backend.example/app/xz/xz.html";//分享地址
	private static final String PAY = BASE_API_URL +"Pay/";
	//用户登录/注册/登出
	public static final String SEND_SMS = USER+"sendsms";//短信验证码
	public static final String REGISTER = USER+"register";//用户注册
	public static final String LOGIN = USER+"login";//用户登录
	public static final String LOGOUT = USER+"logout";//用户登出

	public static final String CHECK_PHONE = USER+"check_phone";//验证手机号
	public static final String CHECKSMSCODE = USER+"checksmscode";//验证短信
	public static final String findpassone = USER+"findpassone";
	public static final String setpassword= USER+"setpassword";



	//首页部分
	public static final String AD_LIST = AD + "index";//获取广告列表
	public static final String GOODS_BRAND = SHOP + "goods_brand"; //获取活动信息
	public static final String  CASH_ON_DELIVERY = ORDER + "CashOnDelivery";

	//商品列表
	public static final String ALL_GOODS_LIST = SHOP + "goods_brand_list";//获取可购买产品列表
	public static final String GOODS_LIST= SHOP + "goods_list";//获取指定品牌下面的产品列表

	public static final String GOODS_DETAIL= SHOP + "goods_detail";//获取指定商品的信息
	public static final String ADD_ORDER =  ORDER+ "addorder";//添加订单
	public static final String GOODS_CART_LIST= SHOP + "goods_cart_list";//获取购物车商品列表

	public static final String CALCULATION_AMOUNT =  ORDER+ "CalculationAmount";//计算商品总价

	//购物车部分
	public static final String VIEWORDER = ORDER + "vieworder";//获取订单详情
	/**
	 * Path-style form "napi.php/Pay/..." on BASE_URL, unlike the "?s=/" form PAY and
	 * RETURN_WEIXIN_SIGN use, so the two are not interchangeable.
	 */
	public static final String PAY_BACK_WEIXIN = BASE_URL +"napi.php/Pay/PayCallback";//微信支付回调
	public static final String PAY_BACK_ALI = BASE_URL +"napi.php/Pay/AlipayCallback";//支付宝支付回调
	/**
	 * The only user of the PAY prefix declared above; compile-time constants may be referenced in
	 * any order.
	 */
	public static final String RETURN_WEIXIN_SIGN =  PAY + "ReturnWeixinSign";
	//消息部分
	public static final String MESSAGE_STATUS = MESSAGE + "setstatus";//站内信批量设置已读
	//退桶部分
	public static final String MYBUCKET = BUCKET + "mybucket";//我的桶号
	public static final String BACKBUCKET = BUCKET + "backbucket";//退桶
	public static final String ADDTICKETS = TICKET + "addtickets";//以桶升赠
	//修改订单
	public static final String COPY_ORDER = ORDER + "copyorder";//修改订单
	public static final String MYTICKETS = TICKET + "mytickets";//获取升赠卡列表
	public static final String TICKETS = TICKET + "tickets";//获取赠送升赠卡信息
	public static final String tickets_withdrawals = TICKET + "tickets_withdrawals";//提现
	//删除订单
	public static final String DEL_ORDER = ORDER + "delorder";
	public static final String MESSAGE_LISTS = MESSAGE + "lists";
	//删除消息
	public static final String MESSAGE_DEL = MESSAGE + "del";
	public static final String LISTORDER = ORDER + "listorder";//获取订单列表
	public static final String FANKUI_LISTS = FANKUI + "lists";//我的反馈
	public static final String FANKUI_ADD = FANKUI + "add";//添加反馈
}
