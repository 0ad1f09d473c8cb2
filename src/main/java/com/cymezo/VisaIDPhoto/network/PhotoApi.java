/*
 * Declares the HTTP endpoints the app calls through Retrofit. Each method returns an unstarted
 * Call that the caller must execute or enqueue. JSON request bodies arrive as prebuilt okhttp
 * RequestBody objects, so callers serialize them and set the media type themselves. Bean return
 * types are parsed by the Gson converter when the proxy comes from RetrofitClient, while
 * ResponseBody returns leave parsing to the caller. Several paths are declared twice with
 * different parameters, such as an added version_number, promotion_code or back_number query, or a
 * QueryMap.
 */
package com.cymezo.VisaIDPhoto.network;

import com.cymezo.VisaIDPhoto.domain.OrderDetail;
import com.cymezo.VisaIDPhoto.domain.bean.CheckResultBean;
import com.cymezo.VisaIDPhoto.domain.bean.ComposingBean;
import com.cymezo.VisaIDPhoto.domain.bean.FinalPicBean;
import com.cymezo.VisaIDPhoto.domain.bean.GenerateExtractCodeBean;
import com.cymezo.VisaIDPhoto.domain.bean.LocalOrderBean;
import com.cymezo.VisaIDPhoto.domain.bean.PayBean;
import com.cymezo.VisaIDPhoto.domain.bean.PromotionBean;
import com.cymezo.VisaIDPhoto.domain.bean.SignSpecBean;
import com.cymezo.VisaIDPhoto.domain.bean.SpecBean;
import com.cymezo.VisaIDPhoto.domain.bean.UploadResultBean;
import com.cymezo.VisaIDPhoto.domain.bean.WxPayBean;
import com.cymezo.VisaIDPhoto.domain.bean.base.BaseBean;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface PhotoApi {
    /**
     * Paths with a leading slash resolve against the host root and drop any path segment in the
     * base URL. Paths without one, such as api/checkPic, resolve relative to the base URL. Both
     * forms reach the same place only when the base URL has no path.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    @POST("/api/check_specification")
    Call<CheckResultBean> checkSpecification(@Body RequestBody body);

    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    @POST("/api/generate_extract_code")
    Call<GenerateExtractCodeBean> generateExtractCode(@Body RequestBody body);

    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    @POST("/api/pay_free")
    Call<GenerateExtractCodeBean> payFree(@Body RequestBody body);

    /**
     * Returns the raw body, which the caller must read and close.
     */
    @GET("api/get_extract_code/{order_id}")
    Call<ResponseBody> getExtractCode(@Path("order_id") String orderId);

    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    @POST("/api/upload_spec_pic")
    Call<UploadResultBean> uploadSpecPic(@Body RequestBody body, @Query("version_number") String versionNumber);
    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    @POST("/api/print_photo")
    Call<ComposingBean> printPhoto(@Body RequestBody body);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("/api/upload_spec_pic")
    Call<UploadResultBean> uploadSpec(@Body RequestBody body);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("api/checkPic")
    Call<LocalOrderBean> checkPic(@Body RequestBody body, @Query("version_number") String versionNumber);
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("api/checkPic")
    Call<LocalOrderBean> checkPicBody(@Body RequestBody body);
    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    @GET("api/specs_by_id/{spec_id}")
    Call<SignSpecBean> getSignSpecById(@Path("spec_id")String spec_id);

    @GET("api/get_final_pic/{order_id}")
    Call<FinalPicBean> getFinalPic(@Path("order_id")String order_id);

    @GET("api/get_final_pic/{order_id}")
    Call<FinalPicBean> getFinalPicByVersion(@Path("order_id")String order_id, @Query("version_number") String versionNum);

    /**
     * The OrderDetail parsed here derives its price from print_type and its delivery label from
     * express_status, not from the raw JSON fields.
     */
    @GET("api/get_print_info/{order_id_print}")
    Call<OrderDetail> getPrintInfo(@Path("order_id_print")String order_id_print);

    /**
     * Overloaded with the QueryMap version below, which targets a different path; Java picks the
     * overload from the second argument's type.
     */
    @GET("api/aliPayment/{order_id}")
    Call<PayBean> payment(@Path("order_id")String orderId,@Query("promotion_code") String codeContent);

    @GET("api/wechatPayment/{order_id}")
    Call<WxPayBean> getWechatPayment(@Path("order_id")String orderId,@Query("promotion_code") String codeContent);
    //获得微信支付信息
    @GET("api/wechatPayment/V2/{order_id}")
    Call<WxPayBean> getWechatPaymentV2(@Path("order_id")String orderId, @QueryMap Map<String, String> param);
    /**
     * Each map entry becomes a query parameter. Retrofit throws IllegalArgumentException if a key
     * or value in the map is null.
     */
    @GET("api/qianzheng/aliPayment/V2/{order_id}")
    Call<PayBean> payment(@Path("order_id") String orderId, @QueryMap Map<String, String> param);
    //告诉服务器支付结果
    @GET("api/payment_confirm/{order_id}")
    Call<BaseBean> confirmPayment(@Path("order_id") String orderId, @Query("channel") String channel);

    @GET("api/specs/{keyword}")
    Call<SpecBean> getSpecByKeyword(@Path("keyword")String keyword);

    @GET("/api/moments_control_android")
    Call<ResponseBody> getMomentsControl();

    /**
     * Shares its path with getWechatpayPrint, which adds a back_number query.
     */
    @GET("api/wechatpay_print/{order_id}")
    Call<WxPayBean> getWechatpayPrintInfo(@Path("order_id")String order_id);

    @GET("api/alipay_print/{order_id}")
    Call<PayBean> getAlipayPrint(@Path("order_id")String order_id);

    @GET("api/wechatpay_print/{order_id}")
    Call<WxPayBean> getWechatpayPrint(@Path("order_id")String order_id, @Query("back_number") String back_number);

    @GET("api/alipay_print/{order_id}")
    Call<PayBean> alipayPrint(@Path("order_id") String orderId, @Query("back_number") String back_number);
    /**
     * The public modifier is implicit for interface methods and changes nothing.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    @POST("api/deletePics")
    public Call<BaseBean> deletePics(@Body RequestBody body);

    @GET("api/check_promotion_code/{code}")
    Call<PromotionBean> checkPromotionCode(@Path("code") String code);

    //请求支付宝签证下单
    @GET("api/qianzheng/alipay_print/{order_id}")
    Call<PayBean> printAlipayQianzheng(@Path("order_id") String orderId, @QueryMap Map<String, String> param);
}
