/*
 * Declares the Retrofit service contract for the app's backend: each abstract method maps one HTTP
 * call to a path relative to the Retrofit base URL, and Retrofit builds the implementation at
 * runtime. Every method except loginDriverAsync returns an RxJava Observable of a parsed model,
 * and uploadToUrl's Observable carries the whole Response rather than just a body. Arguments
 * travel as a single @Body object serialized by the Retrofit instance's converter, as
 * @FormUrlEncoded @Field pairs, or as @Query values on a few GET calls. Several paths are shared
 * by more than one method, including PostCustomerList, PostRandomString, PostAppDriverLogin,
 * PostTencentOCR and ORG/V2_2/PostAddTruck, and each variant sends different fields or parses into
 * a different result type. The interface keeps no state, and the two paths written with a leading
 * slash resolve from the host root instead of under any path segment of the base URL.
 */
package com.evlatra.qiyun.httpservice;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.evlatra.qiyun.httpservice.Model.AccountCancelResult;
import com.evlatra.qiyun.httpservice.Model.AddBankAcountRequest;
import com.evlatra.qiyun.httpservice.Model.AddTruckAndTruckRoadPermitRequest;
import com.evlatra.qiyun.httpservice.Model.AddTruckInfoRequest;
import com.evlatra.qiyun.httpservice.Model.AppVersionResponseNewResult;
import com.evlatra.qiyun.httpservice.Model.BankAddResult;
import com.evlatra.qiyun.httpservice.Model.BankCardListResult;
import com.evlatra.qiyun.httpservice.Model.BankDetailRequestOut;
import com.evlatra.qiyun.httpservice.Model.BankListResult;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.CustomerListResult;
import com.evlatra.qiyun.httpservice.Model.DeleteTruckInfoRequest;
import com.evlatra.qiyun.httpservice.Model.DriverLicenceValResult;
import com.evlatra.qiyun.httpservice.Model.ExtraListResult;
import com.evlatra.qiyun.httpservice.Model.GetAssetsResult;
import com.evlatra.qiyun.httpservice.Model.GetMessageUnReadNumber;
import com.evlatra.qiyun.httpservice.Model.GetTruckInfoResult;
import com.evlatra.qiyun.httpservice.Model.GetUnreadNumResult;
import com.evlatra.qiyun.httpservice.Model.ListItemModel;
import com.evlatra.qiyun.httpservice.Model.LoginModel;
import com.evlatra.qiyun.httpservice.Model.LoginRequest;
import com.evlatra.qiyun.httpservice.Model.MessageListResult;
import com.evlatra.qiyun.httpservice.Model.MessageRequest;
import com.evlatra.qiyun.httpservice.Model.MyQrResult;
import com.evlatra.qiyun.httpservice.Model.NoBodyEntity;
import com.evlatra.qiyun.httpservice.Model.OrderCountResult;
import com.evlatra.qiyun.httpservice.Model.OrderDeliveryDetailRequest;
import com.evlatra.qiyun.httpservice.Model.OrderDeliveryDetailResponseResult;
import com.evlatra.qiyun.httpservice.Model.OrderDeliverySaveRequest;
import com.evlatra.qiyun.httpservice.Model.OrderDetailResult;
import com.evlatra.qiyun.httpservice.Model.OrderDriverHealthForAppResult;
import com.evlatra.qiyun.httpservice.Model.OrderFinishLocationRequest;
import com.evlatra.qiyun.httpservice.Model.OrderListResult;
import com.evlatra.qiyun.httpservice.Model.OrderRequest;
import com.evlatra.qiyun.httpservice.Model.OrderUnloadingDetailResponseResult;
import com.evlatra.qiyun.httpservice.Model.OrderUnloadingSaveRequest;
import com.evlatra.qiyun.httpservice.Model.PostAddTruckResult;
import com.evlatra.qiyun.httpservice.Model.PostAppraiseRequest;
import com.evlatra.qiyun.httpservice.Model.PostCityDataResult;
import com.evlatra.qiyun.httpservice.Model.PostDriverTruckDetailResult;
import com.evlatra.qiyun.httpservice.Model.PostFeedbackAndComplaintRequest;
import com.evlatra.qiyun.httpservice.Model.PostOrgRelationOrderListRequest;
import com.evlatra.qiyun.httpservice.Model.PostOrgRelationOrderListResult;
import com.evlatra.qiyun.httpservice.Model.PostSetOrderOnWayForAppRequest;
import com.evlatra.qiyun.httpservice.Model.PostSignCosResult;
import com.evlatra.qiyun.httpservice.Model.PostUserDriverLicenseCardInfoRequest;
import com.evlatra.qiyun.httpservice.Model.PostUserIDCardInfoRequest;
import com.evlatra.qiyun.httpservice.Model.PutOrderArrivalForAppRequest;
import com.evlatra.qiyun.httpservice.Model.PutOrderDriverHealthForAppRequest;
import com.evlatra.qiyun.httpservice.Model.PutOrderInfoForAppRequest;
import com.evlatra.qiyun.httpservice.Model.PutOrderReceivedForAppRequest;
import com.evlatra.qiyun.httpservice.Model.QrModelResult;
import com.evlatra.qiyun.httpservice.Model.RandomStringResult;
import com.evlatra.qiyun.httpservice.Model.SmsReVerifyCodeResult;
import com.evlatra.qiyun.httpservice.Model.SmsVerifyCodeRequest;
import com.evlatra.qiyun.httpservice.Model.SmsVerifyCodeResult;
import com.evlatra.qiyun.httpservice.Model.TencentGeneralResultModel;
import com.evlatra.qiyun.httpservice.Model.TencentVehicleLicenseRequestModel;
import com.evlatra.qiyun.httpservice.Model.TencentVehicleLicenseResultModel;
import com.evlatra.qiyun.httpservice.Model.ToConfirmTotalMoneyResult;
import com.evlatra.qiyun.httpservice.Model.ToReceiveMoneyRequest;
import com.evlatra.qiyun.httpservice.Model.ToReceiveMoneyResult;
import com.evlatra.qiyun.httpservice.Model.TruckInfoModel;
import com.evlatra.qiyun.httpservice.Model.TruckRoadPermitInfoModel;
import com.evlatra.qiyun.httpservice.Model.UploadAvatarRequest;
import com.evlatra.qiyun.httpservice.Model.UploadReceiptRequest;
import com.evlatra.qiyun.httpservice.Model.UserDetailResult;
import com.evlatra.qiyun.httpservice.Model.UserIDCardAndLicenseStateResult;
import com.evlatra.qiyun.httpservice.Model.UserInfoResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Instances come from Retrofit.create, which needs an RxJava call adapter registered for the
 * Observable returns. Calling an Observable method only prepares the request: it is sent on
 * subscription, and it is sent again for each new subscription. With Retrofit's RxJava adapter, a
 * non-2xx reply reaches subscribers as an error rather than as a parsed model, except where the
 * type is Response, as in uploadToUrl. loginDriverAsync returns a Call, which the caller must
 * execute or enqueue itself, and a single Call instance can run only once.
 */
public interface QiyunApi {
    //获取随机字符串
    @POST("SYS/V2/PostRandomString")
    Observable<RandomStringResult> getRandomString();
    //获取客户列表接口，POST方式的请求
    @FormUrlEncoded
    @POST("ORG/V2_1/PostCustomerList")
    Observable<CustomerListResult> getCustomerListByType(@Field("ParaType") int paraType);
    //获取银行卡列表接口，POST方式的请求
    @FormUrlEncoded
    @POST("FNS/V2_2/PostBankCardList")
    Observable<BankCardListResult> getBankCardList(@Field("PageSize") int pageSize, @Field("CurPage") int curPage);
    @FormUrlEncoded
    @POST("ORG/V2/PostUserCommunist")
    Observable<CommonResult> updateCommunistState(@Field("communistState") int state, @Field("address") String address);
    //查询省市地区
    @FormUrlEncoded
    @POST("SYS/V2/PostCityData")
    Observable<PostCityDataResult> getCityData(@Field("Type")int type,@Field("ParentName")String name,@Field("ParentID")String parentId);

    //添加银行账号的请求
    @POST("FNS/V2_2/PostBankAct")
    Observable<BankAddResult> addBankAccount(@Body AddBankAcountRequest requestModel);


    //添加车辆及行驶证信息
    @POST("ORG/V2/PostAddTruckAndTruckRoadPermit")
    Observable<PostDriverTruckDetailResult> addTruckWithRoadPermit(@Body AddTruckAndTruckRoadPermitRequest record);


    //添加车辆信息
    @POST("ORG/V2_2/PostAddTruck")
    Observable<CommonResult> addTruck(@Body AddTruckInfoRequest record);


    //删除银行卡接口
    @POST("FNS/v2/DeleteBankAct")
    Observable<CommonResult> deleteBankAccount(@Body BankDetailRequestOut requestModel);


    //删除车辆接口
    @POST("ORG/V2/PostDelTruck")
    Observable<CommonResult> deleteTruck(@Body DeleteTruckInfoRequest recordModel);

    //登录接口
    @POST("ORG/V2_3/PostAppDriverLogin")
    Observable<LoginModel> loginDriver(@Body LoginRequest loginRequest);

    //获取消息列表
    @POST("MSG/V2/PostMessageList")
    Observable<MessageListResult> getMessageList(@Body MessageRequest requestModel);

    //获取发货详情接口
    @POST("ORD/V2/OrderDeliveryDetail")
    Observable<OrderDeliveryDetailResponseResult> getOrderDeliveryDetail(@Body OrderDeliveryDetailRequest requestModel);

    //保存发货信息接口
    @POST("ORD/V2/OrderDeliverySave")
    Observable<CommonResult> saveOrderDelivery(@Body OrderDeliverySaveRequest requestModel);

    //校验订单完成位置
    @POST("ORD/V2/PostCheckOrderFinishLocation")
    Observable<CommonResult> checkOrderFinishLocation(@Body OrderFinishLocationRequest requestModel);

    //获取订单列表接口
    @POST("ORD/V2/PostOrderListAll")
    Observable<OrderListResult> getOrderList(@Body OrderRequest requestModel);

    //保存卸货信息接口
    @POST("ORD/V2/OrderUnloadingSave")
    Observable<CommonResult> saveOrderUnloading(@Body OrderUnloadingSaveRequest requestModel);
    //用户点评
    @POST("ORG/V2/PostAppraise")
    Observable<CommonResult> postAppraise(@Body PostAppraiseRequest requestModel);
    //意见反馈
    @POST("ORG/V2/PostFeedbackAndComplaintForApp")
    Observable<CommonResult> postFeedbackAndComplaint(@Body PostFeedbackAndComplaintRequest requestModel);
     //跟自己有关系的抢单信息列表
    @POST("ORG/V2/PostOrgRelationOrderList")
    Observable<PostOrgRelationOrderListResult> getOrgRelationOrderList(@Body PostOrgRelationOrderListRequest requestModel);
    //点击开始出发接口
    @POST("ORD/V2/PostSetOrderOnWayForApp")
    Observable<CommonResult> setOrderOnWay(@Body PostSetOrderOnWayForAppRequest requestModel);
    //提交驾驶证信息接口
    @POST("ORG/V2/PostUserDriverLicenseCardInfo")
    Observable<CommonResult> postUserDriverLicenseCardInfo(@Body PostUserDriverLicenseCardInfoRequest requestModel);
    /**
     * The body object is serialized by the configured converter. The same
     * PostUserIDCardInfoRequest type is also sent by updateUserIdCardInfo and
     * postUserIdCardFrontUrl, so only the path chosen decides which server operation receives it,
     * and swapping methods sends identical data to a different endpoint.
     */
    @POST("ORG/V2/PostUserIDCardInfo")
    Observable<CommonResult> postUserIdCardInfo(@Body PostUserIDCardInfoRequest requestModel);


    //点击已到达接口
    @POST("ORD/V2_1/PutOrderArrivalForApp")
    Observable<CommonResult> putOrderArrival(@Body PutOrderArrivalForAppRequest requestModel);
    //司机回场后点击健康回场接口
    @POST("ORD/V2/PutOrderDriverHealthForApp")
    Observable<CommonResult> putOrderDriverHealth(@Body PutOrderDriverHealthForAppRequest requestModel);

    //更新订单信息
    @POST("ORD/V2/PutOrderInfoForApp")
    Observable<CommonResult> putOrderInfo(@Body PutOrderInfoForAppRequest requestModel);
    //点击已签收接口
    @POST("ORD/V2/PutOrderReceivedForApp")
    Observable<CommonResult> putOrderReceived(@Body PutOrderReceivedForAppRequest recordModel);

    //验证短信验证码(登录用)
    @POST("SYS/V2_2/PostLoginSmsVerifyCode")
    Observable<SmsVerifyCodeResult> verifySmsCode(@Body SmsVerifyCodeRequest recordModel);

    //通用车辆行驶证识别
    @POST("ORG/V2/PostTencentOCR")
    Observable<TencentVehicleLicenseResultModel> recognizeVehicleLicense(@Body TencentVehicleLicenseRequestModel requestModel);

    //获取待收款信息
    @POST("FNS/V2/PostToReceiveMoneyList")
    Observable<ToReceiveMoneyResult> getToReceiveMoneyList(@Body ToReceiveMoneyRequest requestModel);

    //添加车辆
    @POST("ORG/V2_2/PostAddTruck")
    Observable<PostAddTruckResult> addTruckWithResult(@Body TruckInfoModel requestModel);

    /**
     * Sends only the road permit model to the V2_1 permit path. addTruckWithRoadPermit instead
     * sends truck and permit data together in one body to a different path and parses into
     * PostDriverTruckDetailResult, while this call returns the generic CommonResult.
     */
    @POST("ORG/V2_1/PostTruckRoadPermit")
    Observable<CommonResult> postTruckRoadPermit(@Body TruckRoadPermitInfoModel recordVehicleLicense);



    //修改头像
    @POST("/ORG/V2/POSTUserLogo")
    Observable<UserInfoResult> uploadAvatar(@Body UploadAvatarRequest recordModel);
    //上传回单图片
    @POST("ORD/V2_1/PostSaveReceiptImg")
    Observable<CommonResult> uploadReceipt(@Body UploadReceiptRequest uploadReceiptRequest);
    //按登录名获取随机字符串
    @FormUrlEncoded
    @POST("SYS/V2/PostRandomString")
    Observable<RandomStringResult> getRandomStringByLogin(@Field("LoginName") String LoginName);
    //获取客户列表接口（按客户名称搜索），POST方式的请求
    @FormUrlEncoded
    @POST("ORG/V2_1/PostCustomerList")
    Observable<CustomerListResult> getCustomerListByQuery(@Field("query") String query ,@Field("ParaType") int paraType);

    //获取客户列表接口（带筛选条件）POST方式的请求
    @FormUrlEncoded
    @POST("ORG/V2_1/PostCustomerList")
    Observable<CustomerListResult> getCustomerListFiltered(@Field("query") String query, @Field("ParaType") int paraType, @Field("SearchType") int searchType, @Field("CustomerType") int customerType, @Field("Sequencing") int sequencing);
    //发送短信验证码【接口】
    @FormUrlEncoded
    @POST("SYS/v2_1/PostSmsVerifyCode")
    Observable<SmsVerifyCodeResult> sendSmsVerifyCode(@Field("Mobile") String mobile, @Field("CodeType") String codeType);

    //上传影像资料【接口】
    @PUT
    Observable<Response<NoBodyEntity>> uploadToUrl(@Url String url,@Header("Authorization") String Authorization,@Body RequestBody file);
    //重置登录密码
    @FormUrlEncoded
    @POST("ORG/V2/PostResetLoginPwd")
    Observable<CommonResult> resetLoginPassword(@Field("Phone") String Phone,@Field("VerificationCode") String VerificationCode,@Field("NewPassWord") String NewPassWord,@Field("CodeType") String CodeType);

    //设置支付密码
    @FormUrlEncoded
    @POST("ORG/V2/PostSetORGPayPassword")
    Observable<CommonResult> setPayPassword(@Field("Mobile") String Mobile,@Field("Code") String Code,@Field("CodeType") String CodeType,@Field("PayPwd")String PayPwd,@Field("OldPayPwd")String OldPayPwd);
    //注册接口
    @FormUrlEncoded
    @POST("ORG/V2/PostRegister")
    Observable<LoginModel> registerUser(@Field("LoginName") String LoginName, @Field("Password") String Password, @Field("SmsVerifyCode") String SmsVerifyCode, @Field("CodeType") String CodeType, @Field("ORGname") String ORGname, @Field("ORGRole") int ORGRole, @Field("AppID") String AppID,@Field("Phone")String Phone);
    //登录接口
    @FormUrlEncoded
    @POST("ORG/V2_3/PostAppDriverLogin")
    Observable<LoginModel> loginWithSms(@Field("Type") String Type, @Field("LoginName") String LoginName, @Field("Pwd") String Pwd, @Field("SmsVerifyCode") String SmsVerifyCode, @Field("CodeType") String CodeType, @Field("AppID") String AppID);
    //更换绑定手机号
    @FormUrlEncoded
    @POST("ORG/V2/PostChangeMobile")
    Observable<CommonResult> changeMobile(@Field("OrignMobile")String OrignMobile,@Field("OrignCode")String OrignCode,@Field("OrignCodeType")String OrignCodeType,@Field("CurrentMobile")String CurrentMobile,@Field("CurrentCode")String CurrentCode,@Field("CurrentCodeType")String CurrentCodeType,@Field("Type")String Type);

    //以Call方式调用的登录接口
    @FormUrlEncoded
    @POST("ORG/V2_3/PostAppDriverLogin")
    Call<LoginModel> loginDriverAsync(@Field("AppID") String AppID, @Field("LoginName") String LoginName, @Field("Type") String Type);

    //获取司机的用户信息
    @GET("/ORG/V2/GetUserInfoForDriver")
    Observable<UserInfoResult> getUserInfoForDriver();
    //获取未读数量
    @GET("SYS/V2/GetUnreadNum")
    Observable<GetUnreadNumResult> getUnreadNum(@Query("unreadType")int unreadType);
    //获取消息详情列表
    @POST("MSG/V2/MessageDetailList")
    Observable<MessageListResult> getMessageDetailList(@Body MessageRequest requestModel);

    //上传更新驾驶证信息接口
    @POST("ORG/V2/PostUpdateUserDriverLicenseCardInfo")
    Observable<CommonResult> updateUserDriverLicenseCardInfo(@Body PostUserDriverLicenseCardInfoRequest recordModel);
    //上传更新身份证信息接口
    @POST("ORG/V2/PostUpdateUserIDCardInfo")
    Observable<CommonResult> updateUserIdCardInfo(@Body PostUserIDCardInfoRequest requestModel);
    //验证短信验证码(注册用)
    @POST("SYS/V2_2/PostRegistSmsVerifyCode")
    Observable<SmsReVerifyCodeResult> verifyRegisterSmsCode(@Body SmsVerifyCodeRequest requestModel);
    //通用文字识别
    @POST("ORG/V2/PostTencentOCR")
    Observable<TencentGeneralResultModel> recognizeGeneralLicense(@Body TencentVehicleLicenseRequestModel requestModel);


    //获取订单详情接口
    @FormUrlEncoded
    @POST("ORD/v2_8/PostOrderDetail")
    Observable<OrderDetailResult> getOrderDetail(@Field("OrderId") String orderId);

    //修改登录密码
    @FormUrlEncoded
    @POST("ORG/V2/PostSetLoginPwd")
    Observable<CommonResult> updateLoginPassword(@Field("orignPwd")String orignPwd,@Field("currentPwd")String currentPwd);
    //获取COS上传前的账号签名信息
    //POST提交（method：请求方法,pathname：文件路径参数,folder：文件夹名称参数）
    @FormUrlEncoded
    @POST("SYS/V2_1/PostSignCos")
    Observable<PostSignCosResult> getSignCos(@Field("method") String method, @Field("pathname") String pathname, @Field("folder") String folder);

    /**
     * Form POST with a single Mobile and Code pair plus CodeType and Type, all passed as strings.
     * changeMobile sends separate origin and current mobile and code fields, so the two calls are
     * not interchangeable even though both carry a Type field. Null arguments are dropped from the
     * form body.
     */
    @FormUrlEncoded
    @POST("ORG/V2/ForgetOriginMobile")
    Observable<CommonResult>forgetOriginMobile(@Field("Mobile")String Mobile,@Field("Code")String Code,@Field("CodeType")String CodeType,@Field("Type")String Type);

    //提现接口（BankAccountID(银行账号id),Money(金额),PostalCharge(手续费),BankAccountNum(银行账号),PayPWD(支付密码)）
    @FormUrlEncoded
    @POST("FNS/V2/PostPostal")
    Observable<CommonResult> postPostal(@Field("BankAccountID") String bankAccountID,@Field("Money") String Money,@Field("PostalCharge") String PostalCharge,@Field("BankAccountNum") String BankAccountNum,@Field("PayPWD") String PayPWD);

    //获取我的二维码
    @GET("ORG/V2/GetOrgQRCode")
    Observable<MyQrResult> getOrgQrCode();


    //清除未读数量
    @FormUrlEncoded
    @POST("SYS/V2/PostClearUnreadNum")
    Observable<CommonResult>clearUnreadNum(@Field("unreadType")int unreadType);
    //提交身份证正面图片信息
    @POST("ORG/V2/PostUserIDCardFrontUrlInfo")
    Observable<CommonResult>postUserIdCardFrontUrl(@Body PostUserIDCardInfoRequest requestModel);

    //根据id获取机构信息
    @GET("ORG/V2_1/GetOtherORGInfo")
    Observable<UserDetailResult> getOtherOrgInfo(@Query("ORGID")String orgId);

    //添加客户
    @FormUrlEncoded
    @POST("ORG/V2/PostCustomer")
    Observable<CommonResult>addCustomer(@Field("CustomerID")String CustomerID,@Field("ORGRelationID")String ORGRelationID);

    // 扫描二维码
    @FormUrlEncoded
    @POST("ORG/V2/PutScanQRCode")
    Observable<QrModelResult> scanQrCode(@Field("ORGID") String ORGID, @Field("QRCodeType") String QRCodeType, @Field("QRCodeID") String QRCodeID, @Field("OrderID") String OrderID);

    //设置经纬度
    @FormUrlEncoded
    @POST("SYS/V2_1/SetLocation")
    Observable<CommonResult>setLocation(@Field("UserId")String UserId,@Field("Latitude")String Latitude,@Field("Longitude")String Longitude,@Field("AppID")String AppID,@Field("LocationSourceType")String LocationSourceType);

    //获取银行列表
    @GET("FNS/V2_1/GetBankInfoList")
    Observable<BankListResult>getBankInfoList();

    //获取车辆列表(query=搜索车牌号)
    @FormUrlEncoded
    @POST("ORG/V2/PostTruckList")
    Observable<GetTruckInfoResult>getTruckList(@Field("query")String query);

    //验证码校验接口
    @FormUrlEncoded
    @POST("ORG/V2_2/PostVerificationLogin")
    Observable<CommonResult>verifyLogin(@Field("Phone") String Phone,@Field("SmsVerifyCode") String SmsVerifyCode,@Field("CodeType") String CodeType,@Field("APPID") String APPID);
    //获取车种接口
    @GET("SYS/V2/GetCarriageType")
    Observable<List<ListItemModel>> getCarriageType();

    /**
     * Removes a customer link using only ORGRelationID. This is the same relation id that
     * addCustomer sends next to CustomerID, so a caller deleting a customer needs the relation id
     * rather than the customer id.
     */
    @FormUrlEncoded
    @POST("ORG/V2/DeleteCustomer")
    Observable<CommonResult>deleteCustomer(@Field("ORGRelationID")String ORGRelationID);

    //车长接口
    @GET("SYS/V2/GetCarriageLength")
    Observable<List<ListItemModel>> getCarriageLength();

    //拒绝额外费用接口
    @FormUrlEncoded
    @POST("ORD/V2_1/PostSetRefusedCharge")
    Observable<CommonResult> setChargeRefused(@Field("OrderChargeID") String OrderChargeID);

    //获取我的余额
    @GET("FNS/V2/GetAssets")
    Observable<GetAssetsResult>getAssets();

    //确认额外费用接口
    @FormUrlEncoded
    @POST("ORD/V2_1/PostSetConfirmCharge")
    Observable<CommonResult> setChargeConfirmed(@Field("OrderChargeID") String OrderChargeID);

    //获取额外费用列表【接口】
    @POST("ORD/V2_1/PostOrderChargeList")
    Observable<ExtraListResult> getOrderChargeList();

    //司机拒绝货主发布的订单
    @FormUrlEncoded
    @POST("ORD/V2/PutOrderRefused")
    Observable<CommonResult>refuseOrder(@Field("OrderID") String OrderID);

    //获取消息未读数量
    @GET("MSG/V2/GetMSGUnReadNumber")
    Observable<GetMessageUnReadNumber>getMessageUnreadNumber();

    //删除订单的接口
    @FormUrlEncoded
    @POST("ORD/V2_1/DeleteOrder")
    Observable<CommonResult>deleteOrder(@Field("OrderID")String OrderID);

    @POST("ORG/V2/PostAppLogout")
    Observable<CommonResult> logout();


    // 获取订单数量
    @GET("ORD/V2/GetOrderNumsForApp")
    Observable<OrderCountResult> getOrderCounts(@Query("OrderType") String OrderType);

    // 支付密码验证接口
    @POST("FNS/V2/CheckPayPWD")
    Observable<CommonResult> checkPayPassword();

    /**
     * Form POST whose only field is OrderID. The reply is parsed into the generic CommonResult, so
     * callers read the outcome from that shared model rather than from a dedicated type.
     */
    @FormUrlEncoded
    @POST("ORG/V2/PostIsPhone")
    Observable<CommonResult> checkPhone(@Field("OrderID") String OrderID);

    // 获取页面状态
    @GET("ORG/V2/GetPageState")
    Observable<DriverLicenceValResult> getPageState();

    /**
     * GET that appends paramPlatform to the URL as a query parameter, URL-encoding the value. A
     * null argument drops the parameter entirely. The reply is parsed into
     * AppVersionResponseNewResult.
     */
    @GET("SYS/V2_1/GetAboutUs")
    Observable<AppVersionResponseNewResult> getAboutUs(@Query("paramPlatform") String paramPlatform);

    /**
     * Sent as a GET with no parameters even though the path starts with Post, because the
     * annotation, not the path text, sets the HTTP method. The comment placed between the
     * annotation and the method does not affect the request.
     */
    @GET("FNS/V2/PostToConfirmTotalMoney")
        // 获取待确认总金额
    Observable<ToConfirmTotalMoneyResult> getToConfirmTotalMoney();

    /**
     * Form POST whose only field is SenderORG, so messages are addressed by sender organization.
     * No message id is passed to the server.
     */
    @FormUrlEncoded
    @POST("MSG/V2/PostDeleteMessageForApp")
    Observable<CommonResult>deleteMessage(@Field("SenderORG") String SenderORG);

    /**
     * Parameterless GET returning the state model for both the ID card and the licence in a single
     * reply, so callers need one request rather than two.
     */
    @GET("ORG/V2_1/GetUserIDCardAndLicenseState")
    Observable<UserIDCardAndLicenseStateResult> getUserIdCardAndLicenseState();

    /**
     * Form POST keyed by a lower-camel truckID field. Form keys are sent exactly as written, so
     * this name cannot be aligned with the TruckID style used elsewhere without changing what the
     * server receives. It parses into the same PostDriverTruckDetailResult type that
     * addTruckWithRoadPermit returns.
     */
    @FormUrlEncoded
    @POST("ORG/V2/PostDriverTruckDetail")
    Observable<PostDriverTruckDetailResult> getDriverTruckDetail(@Field("truckID") String truckID);
    /**
     * POST with no parameters and an empty body. Unlike most state-changing calls here, its reply
     * is parsed into a dedicated AccountCancelResult rather than CommonResult.
     */
    @POST("ORG/V2/PostAccountCancellation")
    Observable<AccountCancelResult> cancelAccount();
    /**
     * Sends the same query field as getTruckList, but to the V2_1 PostDriverTruckList path, and
     * parses into the same GetTruckInfoResult type. A null query is omitted, which leaves the form
     * body empty.
     */
    @FormUrlEncoded
    @POST("ORG/V2_1/PostDriverTruckList")
    Observable<GetTruckInfoResult>getDriverTruckList(@Field("query")String query);
    // 获取隐私协议
    @GET("SYS/V2/GetPrivacyTreaty")
    Observable<CommonResult> getPrivacyTreaty();
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
    /**
     * Form POST carrying only a path string under the key path. Image bytes do not go through this
     * method; uploading content is done separately through uploadToUrl's PUT.
     */
    @FormUrlEncoded
    @POST("ORD/V2/PostEditDriverQualificationImg")
    Observable<CommonResult> editQualificationImg(@Field("path") String path);
    /**
     * Takes OrderID as a form field, whereas getOrderDeliveryDetail sends an
     * OrderDeliveryDetailRequest body. The two detail calls therefore take differently shaped
     * inputs even though both are keyed to an order, and saveOrderUnloading uses its own body
     * type.
     */
    @FormUrlEncoded
    @POST("ORD/V2/OrderUnloadingDetail")
    Observable<OrderUnloadingDetailResponseResult> getOrderUnloadingDetail(@Field("OrderID") String OrderID);
    //获取健康回场码信息
    @FormUrlEncoded
    @POST("ORD/V2/OrderDriverHealthForApp")
    Observable<OrderDriverHealthForAppResult> getOrderDriverHealth(@Field("OrderID") String OrderID);

}
