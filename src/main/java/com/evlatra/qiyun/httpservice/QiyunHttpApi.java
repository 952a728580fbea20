/*
 * Exposes the app's backend HTTP calls as RxJava Observables for callers elsewhere in the app.
 * Each public method takes its arguments, sometimes adds fixed literals or builds a request
 * object, calls the matching method on a shared QiyunApi proxy, and returns the result after
 * passing it through applySchedulers inherited from RxSchedulerHelper. The only state is that
 * proxy, which is created when the instance is built. The methods are independent of one another
 * and need no particular call order. The exception is loginBlocking, which runs its request on the
 * calling thread and returns a Retrofit Response instead of an Observable.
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

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

/**
 * 描述：http请求集合
 */
public class QiyunHttpApi extends RxSchedulerHelper {
    /**
     * Obtained from RetrofitClient.getInstance() once per QiyunHttpApi instance and shared by
     * every method below. Each wrapper only adds scheduling to what this proxy returns, so request
     * paths and serialization are defined by the QiyunApi interface.
     */
    private QiyunApi service = RetrofitClient.getInstance().createService(QiyunApi.class);


    public Observable<RandomStringResult> getRandomString() {
        return applySchedulers(service.getRandomString());
    }

    /**
     * Same result type as getRandomString, but the login ID is forwarded to the
     * getRandomStringByLogin endpoint so the server can tie the string to that login.
     */
    public Observable<RandomStringResult> getRandomStringFor(String loginID) {
        return applySchedulers(service.getRandomStringByLogin(loginID));
    }

    /**
     * Builds a LoginRequest with the literal "0" first, then phone and password, then two empty
     * strings, then loginID, deviceID and sysType. loginByCode passes "1" in the matching first
     * slot, so this literal separates the two login paths at the server.
     */
    public Observable<LoginModel> loginByPassword(String phone, String password, String loginID, String deviceID, String sysType) {
        return applySchedulers(service.loginDriver(new LoginRequest("0", phone, password, "", "", loginID, deviceID, sysType)));
    }
    /**
     * Runs synchronously: execute() blocks the calling thread until the server answers and throws
     * IOException when the request cannot complete. No applySchedulers is applied, so the caller
     * chooses the thread. The returned Response carries the HTTP status; for a non-2xx reply
     * Retrofit does not throw, and body() is null.
     */
    public Response<LoginModel> loginBlocking(String phone, String password, String loginID) throws IOException {
        return service.loginDriverAsync(phone,password,loginID).execute();
    }

    /**
     * Forwards to loginWithSms in this order: "1", the code, an empty string, the phone, iosField
     * and deviceID. The code comes before the phone here, so the argument order must follow the
     * service signature and not this method's parameter order.
     */
    public Observable<LoginModel> loginByCode(String phone, String verifyCode, String iosField, String deviceID) {
        return applySchedulers(service.loginWithSms("1", verifyCode, "", phone, iosField, deviceID));
    }

    /**
     * The phone and the login platform are passed unchanged; the returned SmsVerifyCodeResult is
     * the type verifySmsCode also returns.
     */
    public Observable<SmsVerifyCodeResult> requestSmsCode(String phone, String loginPlatForm) {
        return applySchedulers(service.sendSmsVerifyCode(phone, loginPlatForm));

    }

    /**
     * The six values go into SmsVerifyCodeRequest in the same order they are received. smsToken is
     * expected to come from an earlier code request.
     */
    public Observable<SmsVerifyCodeResult> verifySmsCode(String phone, String smsToken, String verifyCode, String loginId, String sysType, String deviceID) {
        return applySchedulers(service.verifySmsCode(new SmsVerifyCodeRequest(phone, smsToken, verifyCode, loginId, sysType, deviceID)));

    }

    /**
     * Reuses SmsVerifyCodeRequest, but deviceModel fills the slot where verifySmsCode puts
     * loginId, and an empty string fills the sysType slot. The request goes to
     * verifyRegisterSmsCode and yields SmsReVerifyCodeResult.
     */
    public Observable<SmsReVerifyCodeResult> reVerifySmsCode(String phone, String smsToken, String verifyCode, String deviceModel, String deviceID) {
        return applySchedulers(service.verifyRegisterSmsCode(new SmsVerifyCodeRequest(phone, smsToken, verifyCode, deviceModel, "", deviceID)));

    }

    /**
     * Calls registerUser and passes orgName twice, as the first and the last argument, so both
     * server fields get the same value. appVersionCode stays an int.
     */
    public Observable<LoginModel> loginWithDevice(String orgName, String userName, String password, String phone, String osVersion, int appVersionCode, String deviceModel) {
        return applySchedulers(service.registerUser(orgName, userName, password, phone, osVersion, appVersionCode, deviceModel, orgName));
    }

    public Observable<OrderListResult> getOrderList(OrderRequest orderRequest) {
        return applySchedulers(service.getOrderList(orderRequest));
    }

    public Observable<OrderDetailResult> getOrderDetail(String orderID) {
        return applySchedulers(service.getOrderDetail(orderID));
    }

    public Observable<UserInfoResult> getUserInfo() {
        return applySchedulers(service.getUserInfoForDriver());
    }

    public Observable<UserInfoResult> uploadAvatar(UploadAvatarRequest request) {
        return applySchedulers(service.uploadAvatar(request));

    }

    public Observable<MyQrResult> getMyQr() {
        return applySchedulers(service.getOrgQrCode());
    }

    /**
     * page and limit are forwarded without checks, so any range handling happens on the server.
     */
    public Observable<BankCardListResult> getBankCardList(int page, int limit) {
        return applySchedulers(service.getBankCardList(page, limit));
    }

    /**
     * The request object is sent to the service's deleteBankAccount endpoint, and the reply is a
     * plain CommonResult.
     */
    public Observable<CommonResult> submitBankDetail(BankDetailRequestOut entityIn) {
        return applySchedulers(service.deleteBankAccount(entityIn));
    }

    public Observable<BankAddResult> addBankAccount(AddBankAcountRequest request) {
        return applySchedulers(service.addBankAccount(request));
    }

    public Observable<BankListResult> getBankList() {
        return applySchedulers(service.getBankInfoList());
    }

    /**
     * Sends pwd_unlock and bank_id, in that order, to the service's updateLoginPassword endpoint.
     */
    public Observable<CommonResult> deleteBankCard(String pwd_unlock, String bank_id) {
        return applySchedulers(service.updateLoginPassword(pwd_unlock, bank_id));

    }

    /**
     * The five strings reach setPayPassword in the order given; no value is checked or changed
     * here.
     */
    public Observable<CommonResult> submitDriverInfo(String name, String truck_no, String truck_role, String pwd_unlock, String imei) {
        return applySchedulers(service.setPayPassword(name, truck_no, truck_role, pwd_unlock, imei));

    }

    /**
     * Forwards the role, truck number, type and length to resetLoginPassword in parameter order.
     */
    public Observable<CommonResult> updateVehicleInfo(String role_no, String truck_no, String truck_type, String truck_len) {
        return applySchedulers(service.resetLoginPassword(role_no, truck_no, truck_type, truck_len));

    }

    /**
     * Filters the getTruckList endpoint by truck_no; getCurrentTruckInfo calls a different
     * endpoint with an empty filter.
     */
    public Observable<GetTruckInfoResult> getTruckInfo(String truck_no) {
        return applySchedulers(service.getTruckList(truck_no));
    }

    public Observable<CommonResult> deleteTruck(DeleteTruckInfoRequest requestBody) {
        return applySchedulers(service.deleteTruck(requestBody));

    }

    /**
     * Returns only a CommonResult; postTruckInfo calls addTruckWithResult and returns a
     * PostAddTruckResult.
     */
    public Observable<CommonResult> addTruck(AddTruckInfoRequest requestBody) {
        return applySchedulers(service.addTruck(requestBody));

    }

    public Observable<PostAddTruckResult> postTruckInfo(TruckInfoModel requestBody) {
        return applySchedulers(service.addTruckWithResult(requestBody));
    }

    /**
     * Sends the truck together with its road permit, and yields the same
     * PostDriverTruckDetailResult type that getTruckDetail returns.
     */
    public Observable<PostDriverTruckDetailResult> addTruckWithPermit(AddTruckAndTruckRoadPermitRequest requestBody) {
        return applySchedulers(service.addTruckWithRoadPermit(requestBody));
    }

    /**
     * The reply is a bare List with no result wrapper, taken from the getCarriageType endpoint.
     */
    public Observable<List<ListItemModel>> getListItems() {
        return applySchedulers(service.getCarriageType());
    }

    /**
     * Like getListItems, but filled from getCarriageLength.
     */
    public Observable<List<ListItemModel>> getOptionItems() {
        return applySchedulers(service.getCarriageLength());
    }

    /**
     * order_type is a string and org_type an int; both go to getCustomerListByQuery unchanged.
     */
    public Observable<CustomerListResult> getCustomerList(String order_type, int org_type) {
        return applySchedulers(service.getCustomerListByQuery(order_type, org_type));
    }

    public Observable<CustomerListResult> getCustomerListByPage(int org_type) {
        return applySchedulers(service.getCustomerListByType(org_type));
    }

    /**
     * Only org_name varies. The four trailing ints 1, 2, 3, 1 are fixed, so every search sends the
     * same extra values.
     */
    public Observable<CustomerListResult> searchCustomers(String org_name) {
        return applySchedulers(service.getCustomerListFiltered(org_name, 1, 2, 3, 1));

    }

    /**
     * Pairs org_no with org_end through the service's addCustomer endpoint.
     */
    public Observable<CommonResult> bindCustomer(String org_no, String org_end) {
        return applySchedulers(service.addCustomer(org_no, org_end));

    }

    public Observable<CommonResult> deleteCustomer(String org_no) {
        return applySchedulers(service.deleteCustomer(org_no));
    }

    public Observable<GetAssetsResult> getAssets() {
        return applySchedulers(service.getAssets());
    }

    /**
     * The five customer fields go to postPostal in parameter order, with the address before the
     * province and the city.
     */
    public Observable<CommonResult> modifyCustomer(String org_no, String org_address, String org_area_province, String org_area_city, String org_tel) {
        return applySchedulers(service.postPostal(org_no, org_address, org_area_province, org_area_city, org_tel));

    }

    public Observable<ExtraListResult> getExtraList() {
        return applySchedulers(service.getOrderChargeList());
    }

    /**
     * Sends the id to setChargeRefused; finishOrder sends the same kind of id to
     * setChargeConfirmed.
     */
    public Observable<CommonResult> cancelTruckOrder(String id) {
        return applySchedulers(service.setChargeRefused(id));
    }

    public Observable<CommonResult> finishOrder(String id) {
        return applySchedulers(service.setChargeConfirmed(id));

    }

    public Observable<GetMessageUnReadNumber> getUnreadMessageNumber() {
        return applySchedulers(service.getMessageUnreadNumber());

    }

    public Observable<CommonResult> logout() {
        return applySchedulers(service.logout());
    }

    public Observable<OrderCountResult> getOrderCount(String org_no) {
        return applySchedulers(service.getOrderCounts(org_no));
    }

    public Observable<CommonResult> confirmOrderReceived(PutOrderReceivedForAppRequest request) {
        return applySchedulers(service.putOrderReceived(request));

    }

    /**
     * The order number is sent to the service's refuseOrder endpoint.
     */
    public Observable<CommonResult> confirmOrderPickup(String order_no) {
        return applySchedulers(service.refuseOrder(order_no));

    }

    public Observable<CommonResult> setOrderOnWay(PostSetOrderOnWayForAppRequest request) {
        return applySchedulers(service.setOrderOnWay(request));
    }

    public Observable<CommonResult> reportOrderArrival(PutOrderArrivalForAppRequest request) {
        return applySchedulers(service.putOrderArrival(request));

    }

    /**
     * The order number is sent to the service's deleteOrder endpoint.
     */
    public Observable<CommonResult> confirmOrderFinish(String order_no) {
        return applySchedulers(service.deleteOrder(order_no));
    }

    public Observable<CommonResult> uploadReceipt(UploadReceiptRequest request) {
        return applySchedulers(service.uploadReceipt(request));
    }

    /**
     * Passes the four values to setLocation and appends the literal "0" as the fifth argument, so
     * callers cannot set that field.
     */
    public Observable<CommonResult> updateOrderStatus(String id, String address, String state, String no) {
        return applySchedulers(service.setLocation(id, address, state, no, "0"));

    }

    public Observable<DriverLicenceValResult> getDriverLicenceValidation(){
        return applySchedulers(service.getPageState());
    }

    public Observable<CommonResult> unlockAccount(){
        return  applySchedulers(service.checkPayPassword());

    }

    public Observable<UserDetailResult> getUserDetail(String roleNo){
        return  applySchedulers(service.getOtherOrgInfo(roleNo));

    }

    /**
     * The four strings go to forgetOriginMobile in the order given; no encoding or size check is
     * done here.
     */
    public Observable<CommonResult> updateUserInfo(String name,String headImgBase64,String certifyImgBase64,String deviceName){
        return  applySchedulers(service.forgetOriginMobile(name,headImgBase64,certifyImgBase64,deviceName));

    }

    /**
     * Seven strings go to changeMobile in parameter order; the organisation fields come first and
     * the truck fields after.
     */
    public Observable<CommonResult> submitUserAuth(String org_name,String org_no,String org_certify_img,String truck_no,String truck_role,String truck_type,String truck_len){
        return  applySchedulers(service.changeMobile(org_name, org_no, org_certify_img, truck_no, truck_role, truck_type, truck_len));

    }

    /**
     * The message id is sent to the service's checkPhone endpoint.
     */
    public Observable<CommonResult> markMessageRead(String message_id){
        return  applySchedulers(service.checkPhone(message_id));

    }

    /**
     * Always asks getAboutUs with the fixed literal "androidD"; callers have no way to pass
     * another value.
     */
    public Observable<AppVersionResponseNewResult> getAppVersion(){
        return  applySchedulers(service.getAboutUs("androidD"));

    }

    public Observable<MessageListResult> getMessageList(MessageRequest request){
        return  applySchedulers(service.getMessageList(request));
    }



    /**
     * Takes the same MessageRequest and result type as getMessageList, but reads from
     * getMessageDetailList.
     */
    public Observable<MessageListResult> getSystemMessageList(MessageRequest request){
        return  applySchedulers(service.getMessageDetailList(request));

    }

    /**
     * The four QR values go to scanQrCode in parameter order; qrType is a string, not an enum.
     */
    public Observable<QrModelResult> getQrCode(String qr_content,String qrStr,String order_no,String qrType){
        return  applySchedulers(service.scanQrCode(qr_content,qrStr,order_no,qrType));
    }

    public Observable<CommonResult> updateOrderInfo(PutOrderInfoForAppRequest requestModel){
        return  applySchedulers(service.putOrderInfo(requestModel));
    }

    /**
     * The truck number, role, login id and licence image are sent to the service's verifyLogin
     * endpoint.
     */
    public Observable<CommonResult> submitTruckCertification(String truck_no, String truck_role, String login_id, String truck_license_img){
        return  applySchedulers(service.verifyLogin(truck_no, truck_role, login_id, truck_license_img));

    }

    public Observable<CommonResult> reportFinishLocation(OrderFinishLocationRequest request){
        return  applySchedulers(service.checkOrderFinishLocation(request));
    }

    /**
     * The request is sent to getToReceiveMoneyList, and the reply is a ToReceiveMoneyResult.
     */
    public Observable<ToReceiveMoneyResult> requestPayment(ToReceiveMoneyRequest request){
        return  applySchedulers(service.getToReceiveMoneyList(request));
    }

    public Observable<ToConfirmTotalMoneyResult> getTotalMoney(){
        return  applySchedulers(service.getToConfirmTotalMoney());

    }

    /**
     * type is an int forwarded unchanged to getUnreadNum, which selects the count returned.
     */
    public Observable<GetUnreadNumResult> getUnreadCount(int type){
        return  applySchedulers(service.getUnreadNum(type));

    }

    /**
     * The int push_id is sent to the service's clearUnreadNum endpoint.
     */
    public Observable<CommonResult> deleteMessage(int push_id){
        return  applySchedulers(service.clearUnreadNum(push_id));

    }

    /**
     * Yields a PostSignCosResult from getSignCos; uploadFile takes a presigned URL and a security
     * token as plain strings.
     */
    public Observable<PostSignCosResult> getSignedCosUrl(String role_no, String file_name, String file_type){
        return  applySchedulers(service.getSignCos(role_no, file_name, file_type));

    }

    /**
     * Sends requestBody to presigned_url with the given security token. The Observable emits a
     * Response<NoBodyEntity>, so the caller reads the HTTP status from it instead of a parsed
     * result body.
     */
    public Observable<Response<NoBodyEntity>> uploadFile(String presigned_url, String x_cos_security_token, RequestBody requestBody){
        return  applySchedulers(service.uploadToUrl(presigned_url,x_cos_security_token,requestBody));

    }
    /**
     * submitIdCardInfo, updateIdCardInfo and verifyIdCardInfo all take PostUserIDCardInfoRequest
     * and differ only in the service endpoint they call.
     */
    public Observable<CommonResult> submitIdCardInfo(PostUserIDCardInfoRequest request){
        return  applySchedulers(service.postUserIdCardInfo(request));

    }
    public Observable<CommonResult> submitDriverLicenseInfo(PostUserDriverLicenseCardInfoRequest request){
        return  applySchedulers(service.postUserDriverLicenseCardInfo(request));

    }
    public Observable<CommonResult> updateIdCardInfo(PostUserIDCardInfoRequest request){
        return  applySchedulers(service.updateUserIdCardInfo(request));

    }

    /**
     * Sends the request to the service's postUserIdCardFrontUrl endpoint.
     */
    public Observable<CommonResult> verifyIdCardInfo(PostUserIDCardInfoRequest request){
        return  applySchedulers(service.postUserIdCardFrontUrl(request));

    }

    /**
     * Takes the same request type as submitDriverLicenseInfo but calls the update endpoint.
     */
    public Observable<CommonResult> updateDriverLicenseInfo(PostUserDriverLicenseCardInfoRequest request){
        return  applySchedulers(service.updateUserDriverLicenseCardInfo(request));

    }
    public Observable<UserIDCardAndLicenseStateResult> getIdAndLicenseState(){
        return  applySchedulers(service.getUserIdCardAndLicenseState());

    }

    /**
     * The truck number is sent to the service's deleteMessage endpoint.
     */
    public Observable<CommonResult> deleteTruckRoadPermit(String truck_no){
        return  applySchedulers(service.deleteMessage(truck_no));

    }

    public Observable<PostDriverTruckDetailResult> getTruckDetail(String truck_no){
        return  applySchedulers(service.getDriverTruckDetail(truck_no));

    }

    public Observable<CommonResult> submitTruckRoadPermit(TruckRoadPermitInfoModel model){
        return  applySchedulers(service.postTruckRoadPermit(model));

    }
    /**
     * Passes an empty string to getDriverTruckList, so no truck number narrows the request.
     */
    public Observable<GetTruckInfoResult> getCurrentTruckInfo(){
        return applySchedulers(service.getDriverTruckList(""));
    }
    public Observable<PostOrgRelationOrderListResult> getOrgRelationOrders(PostOrgRelationOrderListRequest requestModel){
        return  applySchedulers(service.getOrgRelationOrderList(requestModel));
    }
    public Observable<CommonResult> submitFeedback(PostFeedbackAndComplaintRequest requestModel){
        return  applySchedulers(service.postFeedbackAndComplaint(requestModel));
    }
    public Observable<CommonResult> submitAppraisal(PostAppraiseRequest requestModel){
        return  applySchedulers(service.postAppraise(requestModel));
    }
    /**
     * This method and recognizeGeneralText both take TencentVehicleLicenseRequestModel. This one
     * returns the vehicle-licence result, and the other returns the general text result.
     */
    public Observable<TencentVehicleLicenseResultModel> recognizeVehicleLicense(TencentVehicleLicenseRequestModel requestModel){
        return applySchedulers(service.recognizeVehicleLicense(requestModel));
    }
    public Observable<TencentGeneralResultModel> recognizeGeneralText(TencentVehicleLicenseRequestModel requestModel){
        return applySchedulers(service.recognizeGeneralLicense(requestModel));
    }

    /**
     * org_type is an int, while role_no and parent_id are strings; all three are forwarded in this
     * order.
     */
    public Observable<PostCityDataResult> getCityData(int  org_type,  String role_no,  String parent_id){
        return applySchedulers(service.getCityData(org_type,role_no,parent_id));
    }
    /**
     * Emits the raw OkHttp ResponseBody without parsing it. The subscriber reads the bytes and
     * must close the body afterwards to release the connection.
     */
    public Observable<ResponseBody> downloadFile(String fileId){
        return applySchedulers(service.downloadFile(fileId));
    }
    public Observable<AccountCancelResult> cancelAccount(){
        return applySchedulers(service.cancelAccount());
    }
    /**
     * The org_no is sent to the service's editQualificationImg endpoint.
     */
    public Observable<CommonResult> revokeAuth(String org_no){
        return applySchedulers(service.editQualificationImg(org_no));
    }
    /**
     * customer_no is an int and order_state a string; both go to updateCommunistState unchanged.
     */
    public Observable<CommonResult> updateDriverStatus(int customer_no,String order_state){
        return applySchedulers(service.updateCommunistState(customer_no,order_state));
    }
    /**
     * Takes no arguments and calls the service's getPrivacyTreaty endpoint.
     */
    public Observable<CommonResult> logoutDevice(){
        return applySchedulers(service.getPrivacyTreaty());
    }
    /**
     * Saving and reading a delivery use separate request types. The detail call below also sends a
     * request object, not a bare order number.
     */
    public Observable<CommonResult> saveDeliveryOrder(OrderDeliverySaveRequest requestModel){
        return applySchedulers(service.saveOrderDelivery(requestModel));
    }
    public Observable<OrderDeliveryDetailResponseResult> getDeliveryDetail(OrderDeliveryDetailRequest requestModel){
        return applySchedulers(service.getOrderDeliveryDetail(requestModel));
    }

    /**
     * Saves with a request object, while getUnloadingDetail reads back using only the order number
     * string.
     */
    public Observable<CommonResult> saveUnloadingOrder(OrderUnloadingSaveRequest requestModel){
        return applySchedulers(service.saveOrderUnloading(requestModel));
    }
    public Observable<OrderUnloadingDetailResponseResult> getUnloadingDetail(String order_no){
        return applySchedulers(service.getOrderUnloadingDetail(order_no));
    }

    /**
     * Writes the driver-health record with a request object; getDriverHealth reads it back by
     * order number.
     */
    public Observable<CommonResult> updateDriverHealth(PutOrderDriverHealthForAppRequest requestModel){
        return applySchedulers(service.putOrderDriverHealth(requestModel));
    }

    public Observable<OrderDriverHealthForAppResult> getDriverHealth(String orderNo){
        return applySchedulers(service.getOrderDriverHealth(orderNo));
    }
}
