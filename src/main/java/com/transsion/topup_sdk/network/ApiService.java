/*
 * Declares the backend's endpoints for Retrofit. They cover lookups of countries, biz types,
 * control settings, links, operators and payment platforms, plus the order flow of pre-order,
 * create, pay status, list, detail and refund. Each Call runs only once it is executed or
 * enqueued. For example, enqueueing it with an ApiCallback turns the BaseRsp envelope into
 * onSuccess or error callbacks.
 */
package com.transsion.topup_sdk.network;

import com.transsion.topup_sdk.Common.model.bean.response.BaseRsp;
import com.transsion.topup_sdk.Common.model.bean.response.BizRsp;
import com.transsion.topup_sdk.Common.model.bean.response.ControlRsp;
import com.transsion.topup_sdk.Common.model.bean.response.CountriesRsp;
import com.transsion.topup_sdk.Common.model.bean.response.EmptyRsp;
import com.transsion.topup_sdk.Common.model.bean.response.EnsurePayRsp;
import com.transsion.topup_sdk.Common.model.bean.response.LinkRsp;
import com.transsion.topup_sdk.Common.model.bean.response.OperatorsRsp;
import com.transsion.topup_sdk.Common.model.bean.response.OrderDetailRsp;
import com.transsion.topup_sdk.Common.model.bean.response.OrderRsp;
import com.transsion.topup_sdk.Common.model.bean.response.PlatformRsp;
import com.transsion.topup_sdk.Common.model.bean.response.PreOrderRsp;
import com.transsion.topup_sdk.Common.model.bean.response.UniqueIdRsp;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The top-up backend. Every answer but the captcha PNG is a BaseRsp; POST bodies are JSON.
 */
public interface ApiService {
    /**
     * The only lookup without a body; its data is an array.
     */
    @GET("api/countries")
    Call<BaseRsp<CountriesRsp[]>> fetchCountries();

    @POST("api/bizTypes")
    Call<BaseRsp<BizRsp[]>> fetchBizTypes(@Body RequestBody body);

    @POST("api/control")
    Call<BaseRsp<ControlRsp>> fetchControl(@Body RequestBody body);

    @POST("api/localId")
    Call<BaseRsp<String>> registerLocalId(@Body RequestBody body);

    @POST("api/links")
    Call<BaseRsp<LinkRsp>> fetchLinks(@Body RequestBody body);

    @POST("api/operators")
    Call<BaseRsp<OperatorsRsp[]>> fetchOperators(@Body RequestBody body);

    @POST("api/platforms")
    Call<BaseRsp<PlatformRsp[]>> fetchPlatforms(@Body RequestBody body);

    @POST("api/order/preOrder")
    Call<BaseRsp<PreOrderRsp>> fetchPreOrder(@Body RequestBody body);

    @POST("api/order/create")
    Call<BaseRsp<String>> createOrder(@Body RequestBody body);

    /**
     * accountId goes as a query parameter instead of a JSON body.
     */
    @GET("api/uniqueId")
    Call<BaseRsp<UniqueIdRsp>> fetchUniqueId(@Query("accountId") String accountId);

    /**
     * Not wrapped in BaseRsp, so an ApiCallback cannot take it; the raw ResponseBody holds image
     * bytes sized by width and height.
     */
    @GET("api/captcha")
    Call<ResponseBody> fetchCaptcha(@Query("accountId") String accountId, @Query("width") int width, @Query("height") int height);

    @POST("api/order/refund")
    Call<BaseRsp<EmptyRsp>> applyRefund(@Body RequestBody body);

    @POST("api/order/payStatus")
    Call<BaseRsp<EnsurePayRsp>> ensurePayStatus(@Body RequestBody body);

    /**
     * A paged list; the answer's current and pages fields let HistoryActivity tell whether more
     * pages exist.
     */
    @POST("api/order/list")
    Call<BaseRsp<OrderRsp>> fetchOrders(@Body RequestBody body);

    @POST("api/order/detail")
    Call<BaseRsp<OrderDetailRsp>> fetchOrderDetail(@Body RequestBody body);
}
