/*
 * Builds a Retrofit client for the remote service and exposes the NetApi proxy it generates. An
 * OkHttp client with a 21-second connect timeout carries the requests. Gson converts the JSON
 * bodies, and the RxJava adapter lets endpoints return Observables.
 */
package com.SeltaNix.seltanix.core;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class MainRetroif {
	
	private final NetApi mNetService;
	
	public MainRetroif() {
		OkHttpClient okHttpClient = new OkHttpClient();
		okHttpClient.setConnectTimeout(21L, TimeUnit.SECONDS);
		
		Retrofit.Builder builder = new Retrofit.Builder();
		builder.baseUrl("https://api.service.example/").client(okHttpClient)
		.addConverterFactory(GsonConverterFactory.create())
		.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
		
		// create returns a proxy whose methods issue the HTTP requests described by NetApi's
		// annotations.
		mNetService = builder.build().create(NetApi.class);
	}

	public NetApi getService() {
		return mNetService;
	}
}
