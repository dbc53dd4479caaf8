/*
 * Declares the GET endpoints of the remote service. Each one is a request to napi.php whose s
 * parameter picks the server action, and Retrofit appends the method arguments as query parameters
 * such as uid, token, code and p. Six of the seven methods return RxJava Observables, so no
 * request is sent until something subscribes. getDistrictList returns a Call instead, which the
 * caller must execute or enqueue itself.
 */
package com.SeltaNix.seltanix.core;

import com.SeltaNix.seltanix.model.BaseJson;
import com.SeltaNix.seltanix.model.Coupon;
import com.SeltaNix.seltanix.model.Distrcict;
import com.SeltaNix.seltanix.model.Invite;
import com.SeltaNix.seltanix.model.ShowNew;
import com.SeltaNix.seltanix.model.Ticket;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

/**
 * getTicketList sends no user identity, and getMyTicketList sends only uid without a token.
 */
public interface NetApi {
	/*
	 * 兑换码兑换
	 */
	@GET("napi.php?s=/User/exchange")
	Observable<BaseJson> exchangeCdKey(@Query("uid")int userId,
			@Query("token")String token,
			@Query("code")String code);
	
	/*
	 * 我的优惠券
	 */
	@GET("napi.php?s=/coupon/mycoupon")
	Observable<Coupon> getMyCouponList(@Query("uid")int userId,
			@Query("token")String token,
			@Query("p")int page);
	
	/*
	 * 是否显示红点
	 */
	@GET("napi.php?s=/Message/is_new")
	Observable<ShowNew> isShowNew(@Query("uid")int userId,
			@Query("token")String token);
	
	/*
	 * 我的邀请
	 */
	@GET("napi.php?s=/User/myinvite")
	Observable<Invite> getInviteInfo(@Query("uid")int userId,
			@Query("token")String token);
	
	/*
	 * 行政区列表
	 */
	@GET("napi.php?s=/OrderAddress/districtlist")
	Call<Distrcict> getDistrictList(@Query("uid")int userId, @Query("token")String token);
	
	/*
	 * 票券列表
	 */
	@GET("napi.php?s=/tickets/tickets")
	Observable<Ticket> getTicketList();
	
	/*
	 * 我的票券
	 */
	@GET("napi.php?s=/tickets/mytickets")
	Observable<Ticket> getMyTicketList(@Query("uid")int userId);

}
