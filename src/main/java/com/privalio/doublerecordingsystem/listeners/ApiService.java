/*
 * Retrofit declaration of the backend HTTP endpoints the app calls; each method maps one relative
 * path to a request and an RxJava Observable of the parsed response bean. Paths resolve against
 * the base URL of the Retrofit instance that creates this interface, except in downloadFile, whose
 * @Url argument supplies the full address. Most calls are POSTs whose RequestBody the caller
 * builds, while the GET calls put String arguments into their {placeholders}. Nothing is sent
 * until the returned Observable is subscribed. Each subscription issues a fresh request, so
 * subscribing twice sends the call twice.
 */
package com.privalio.doublerecordingsystem.listeners;

import com.privalio.doublerecordingsystem.models.request.UploadCopyResponseBean;
import com.privalio.doublerecordingsystem.models.response.AddCertificatesResponseBean;
import com.privalio.doublerecordingsystem.models.response.AgentCertificatesResponseBean;
import com.privalio.doublerecordingsystem.models.response.AgentLoginResponseBean;
import com.privalio.doublerecordingsystem.models.response.CheckCertificateImagesResponseBean;
import com.privalio.doublerecordingsystem.models.response.CheckReleaseResponseBean;
import com.privalio.doublerecordingsystem.models.response.CosSignResponseBean;
import com.privalio.doublerecordingsystem.models.response.GetAgentCertificatesResponseBean;
import com.privalio.doublerecordingsystem.models.response.GetAppLatestVersionResponseBean;
import com.privalio.doublerecordingsystem.models.response.GetCopyImageResponseBean;
import com.privalio.doublerecordingsystem.models.response.GetDealCashValueResponseBean;
import com.privalio.doublerecordingsystem.models.response.GetDetailMessageResponseBean;
import com.privalio.doublerecordingsystem.models.response.GetOtherCertificatesResponseBean;
import com.privalio.doublerecordingsystem.models.response.GetVideoInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.ImgSignResponseBean;
import com.privalio.doublerecordingsystem.models.response.InitSignDataResponseBean;
import com.privalio.doublerecordingsystem.models.response.LoginResponseBean;
import com.privalio.doublerecordingsystem.models.response.MessagesResponseBean;
import com.privalio.doublerecordingsystem.models.response.NeedShareToInsuredResponseBean;
import com.privalio.doublerecordingsystem.models.response.OrderListResponseBean;
import com.privalio.doublerecordingsystem.models.response.ParamTransferToWorkOrderResponseBean;
import com.privalio.doublerecordingsystem.models.response.PostCertificatesOcrResponseBean;
import com.privalio.doublerecordingsystem.models.response.PostVideoInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.PreviewDocumentsBean;
import com.privalio.doublerecordingsystem.models.response.QueryBlockedSwitchInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsImagesResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryLocationStatusResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryOrderListResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryRiskPromptScanResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryRoomPolicyByOrderSnResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryShareMiniProgramLinksResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryStartRecordParamsResponseBean;
import com.privalio.doublerecordingsystem.models.response.QuerySwitchInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.QuestionResponseBean;
import com.privalio.doublerecordingsystem.models.response.RemoteScenesResponseBean;
import com.privalio.doublerecordingsystem.models.response.ResetInviteResponseBean;
import com.privalio.doublerecordingsystem.models.response.RoomPartInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.SaveOrderSignResponseBean;
import com.privalio.doublerecordingsystem.models.response.SaveVideoInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.models.response.SendVerifyCodeResponseBean;
import com.privalio.doublerecordingsystem.models.response.SignCosSignResponseBean;
import com.privalio.doublerecordingsystem.models.response.SignInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.SignVerifyResponseBean;
import com.privalio.doublerecordingsystem.models.response.SupportRemoteResponseBean;
import com.privalio.doublerecordingsystem.models.response.TokenResponseBean;
import com.privalio.doublerecordingsystem.models.response.UpdateDocsReadStatusResponseBean;
import com.privalio.doublerecordingsystem.models.response.UpdateOrderRecordStateResponseBean;
import com.privalio.doublerecordingsystem.models.response.UserInfoResponseBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface ApiService {

   /**
    * Conversion into the bean depends on the converter factory registered on the Retrofit
    * instance. For every method here, a non-2xx status arrives as an HttpException in onError, not
    * as a bean.
    */
   @POST("sl/login")
   Observable<LoginResponseBean> login(@Body RequestBody body);

   /**
    * The path is record/queryTalk, and the reply is parsed as ScriptResponseBean.
    */
   @POST("record/queryTalk")
   Observable<ScriptResponseBean> submitChatInfo(@Body RequestBody body);

   @POST("record/updateDocsReadStatus")
   Observable<UpdateDocsReadStatusResponseBean> updateDocsReadStatus(@Body RequestBody body);

   @POST("record/pageList")
   Observable<QueryOrderListResponseBean> queryOrderList(@Body RequestBody body);

   @POST("record/updateRecordStatus")
   Observable<UpdateOrderRecordStateResponseBean> updateOrderRecordState(@Body RequestBody body);

   @POST("record/saveVideoInfo")
   Observable<SaveVideoInfoResponseBean> saveVideoInfo(@Body RequestBody body);

   @POST("record/queryDocsImg")
   Observable<QueryDocumentsImagesResponseBean> queryDocumentsImages(@Body RequestBody body);

   @POST("record/queryDocs")
   Observable<QueryDocumentsResponseBean> queryDocuments(@Body RequestBody body);

   @POST("record/validateAgentImg")
   Observable<PostCertificatesOcrResponseBean> postCertificatesOcr(@Body RequestBody body);

   @POST("record/ocrExamin")
   Observable<CheckCertificateImagesResponseBean> checkCertificateImages(@Body RequestBody body);

   @POST("record/queryStartRecordParams")
   Observable<QueryStartRecordParamsResponseBean> queryStartRecordParams(@Body RequestBody body);

   /**
    * Shares AgentLoginResponseBean with loginWithVerifyCode, so both sign-in routes yield the same
    * result type for callers to handle alike.
    */
   @POST("auth/agentLogin")
   Observable<AgentLoginResponseBean> agentLogin(@Body RequestBody body);

   /**
    * Posts to crRecordCrashInfo/crashInfo; getVideoInfo reads from the same crRecordCrashInfo
    * resource.
    */
   @POST("crRecordCrashInfo/crashInfo")
   Observable<PostVideoInfoResponseBean> postVideoInfo(@Body RequestBody body);

   @POST("record/queryImages")
   Observable<GetOtherCertificatesResponseBean> getOtherCertificates(@Body RequestBody body);

   @POST("auth/sendVerifyCode")
   Observable<SendVerifyCodeResponseBean> sendVerifyCode(@Body RequestBody body);

   @POST("auth/agentLoginWithVerifyCode")
   Observable<AgentLoginResponseBean> loginWithVerifyCode(@Body RequestBody body);

   @POST("api/user/all")
   Observable<UserInfoResponseBean> getUserInfo();

   @POST("record/preview")
   Observable<PreviewDocumentsBean> previewDocuments(@Body RequestBody body);

   @GET("task/list/{agentCode}")
   Observable<OrderListResponseBean> getOrderList(@Path("agentCode") String agentCode);

   @POST("task/queryTask ")
   Observable<OrderListResponseBean> queryNotOrderList(@Body RequestBody body);

   @POST("sso/refresh")
   Observable<TokenResponseBean> refreshToken(@Body RequestBody body);

   @GET("mhMessageLog/checkContent/{index}/{esId}")
   Observable<GetDetailMessageResponseBean> flagRead(@Path("index") String index, @Path("esId") String esId);

   @POST("mhMessageLog/fromESList")
   Observable<MessagesResponseBean> getMessages(@Body RequestBody body);

   @GET
   Observable<ResponseBody> downloadFile(@Url String fileUrl);

   /**
    * Overloaded with the POST getSignInfo(RequestBody). Java picks this one for a String argument
    * and the other for a RequestBody, and the two return different bean types.
    */
   @GET("cos/sign/{bucketName}")
   Observable<SignCosSignResponseBean> getSignInfo(@Path("bucketName")String bucketName);

   /**
    * Two path segments: the order number first, then identifyType; Retrofit URL-encodes each.
    */
   @GET("crRecordRemoteSwitch/querySwitchInfo/{orderSn}/{identifyType}")
   Observable<QuerySwitchInfoResponseBean> querySwitchInfo(@Path("orderSn") String orderSn, @Path("identifyType") String identifyType);

   /**
    * isSupportRemoteRecord, isNeedShareToInsured and queryLocationStatus are GETs that take only
    * the order number as a path segment.
    */
   @GET("crRecordRemoteSwitch/remoteSupport/{orderSn}")
   Observable<SupportRemoteResponseBean> isSupportRemoteRecord(@Path("orderSn") String orderSn);

   @GET("crRecordRoomShare/isInsuredNeedConfirm/{orderSn}")
   Observable<NeedShareToInsuredResponseBean> isNeedShareToInsured(@Path("orderSn") String orderSn);

   @POST("crRecordCrashInfo/getCrashInfoByAgentCodeAndOrderSn")
   Observable<GetVideoInfoResponseBean> getVideoInfo(@Body RequestBody body);

   @POST("crRecordRoomShare/resetInvite")
   Observable<ResetInviteResponseBean> resetInvite(@Body RequestBody body);

   /**
    * initSignData, getSignInfo(RequestBody), saveOrderSign, queryRiskPromptScan and signVerify all
    * sit under the crDocSign/ prefix.
    */
   @GET("crDocSign/initSignData/{orderSn}")
   Observable<InitSignDataResponseBean> initSignData(@Path("orderSn") String orderSn);

   @POST("crDocSign/getSign")
   Observable<SignInfoResponseBean> getSignInfo(@Body RequestBody body);

   @POST("crDocSign/saveOrderSign")
   Observable<SaveOrderSignResponseBean> saveOrderSign(@Body RequestBody body);

   /**
    * Same path as queryRiskPromptScan. The same endpoint's reply is parsed here as
    * GetCopyImageResponseBean and there as QueryRiskPromptScanResponseBean, so each bean is filled
    * only with the fields it declares.
    */
   @POST("crDocSign/queryRiskPromptScan")
   Observable<GetCopyImageResponseBean> getCopyImage(@Body RequestBody body);

   @POST("crDocSign/saveRiskPromptScan")
   Observable<UploadCopyResponseBean> saveRiskPromptScan(@Body RequestBody body);

   @POST("crRecordRoomShare/createInviteWxAppLink")
   Observable<QueryShareMiniProgramLinksResponseBean> queryShareMiniProgramLinks(@Body RequestBody body);

   @POST("crDocSign/queryRiskPromptScan")
   Observable<QueryRiskPromptScanResponseBean> queryRiskPromptScan(@Body RequestBody body);

   @POST("crDocSign/signVerify")
   Observable<SignVerifyResponseBean> signVerify(@Body RequestBody body);

   @POST("record/remoteRecordSceneList")
   Observable<RemoteScenesResponseBean> requestRemoteScenes(@Body RequestBody body);

   @POST("crOrderInfo/queryRoomPolicyByOrderSn")
   Observable<QueryRoomPolicyByOrderSnResponseBean> queryRoomPolicyByOrderSn(@Body RequestBody body);

   @POST("record/getDealCashValue")
   Observable<GetDealCashValueResponseBean> getDealCashValue(@Body RequestBody body);

   @GET("crRecordRemoteSwitch/locationSupport/{orderSn}")
   Observable<QueryLocationStatusResponseBean> queryLocationStatus(@Path("orderSn") String orderSn);

   /**
    * getAgentCertificates and checkAgentCertificates take only the agent code in the path, while
    * addCertificates posts a request body instead.
    */
   @GET("crRecordImg/getList/{agentCode}")
   Observable<GetAgentCertificatesResponseBean> getAgentCertificates(@Path("agentCode") String agentCode);

   @POST("crRecordImg/add")
   Observable<AddCertificatesResponseBean> addCertificates(@Body RequestBody body);

   @GET("crRecordImg/checkAgentImg/{agentCode}")
   Observable<AgentCertificatesResponseBean> checkAgentCertificates(@Path("agentCode") String agentCode);

   /**
    * Three calls fetch cosSign data: cos/sign/{bucketName} as a GET, and crRecordImg/cosSign and
    * record/cosSign as POSTs, each parsed into its own response bean.
    */
   @POST("crRecordImg/cosSign")
   Observable<ImgSignResponseBean> getImgSignInfo(@Body RequestBody body);

   @POST("crRecordRemoteSwitch/queryBlockedSwitchInfo")
   Observable<QueryBlockedSwitchInfoResponseBean> queryBlockedSwitchInfo(@Body RequestBody body);

   @POST("crConfig/checkRelease")
   Observable<CheckReleaseResponseBean> checkRelease(@Body RequestBody body);

   /**
    * Takes no arguments, so every call requests the same URL.
    */
   @GET("crRecordFamiliarQuestion/getList")
   Observable<QuestionResponseBean> getQuestionList();

   @POST("record/cosSign")
   Observable<CosSignResponseBean> getCosSignInfo(@Body RequestBody body);

   @GET("crRecordRoomShare/getRoomPartInfo/{orderSn}")
   Observable<RoomPartInfoResponseBean> getRoomPartInfo(@Path("orderSn") String orderSn);

   /**
    * The path is crAppVersion/upgradeApp, and the reply is parsed as
    * GetAppLatestVersionResponseBean.
    */
   @POST("crAppVersion/upgradeApp")
   Observable<GetAppLatestVersionResponseBean> upgradeApp(@Body RequestBody body);

   /**
    * The only endpoint under the woWorkOrder/ prefix in this interface.
    */
   @POST("woWorkOrder/paramTransferToWorkOrder")
   Observable<ParamTransferToWorkOrderResponseBean> paramTransferToWorkOrder(@Body RequestBody body);
}
