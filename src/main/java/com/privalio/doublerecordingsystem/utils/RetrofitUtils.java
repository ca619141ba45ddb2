/*
 * Wraps each backend call in a static method that builds an ApiService from RetrofitManager for a
 * chosen base URL. Where an endpoint takes a body, the caller's JSON string is wrapped as
 * application/json before an anonymous RxJava Observer subscribes to the call. The request runs on
 * a fresh thread from Schedulers.newThread(), and the callbacks are moved to the Android main
 * thread, so OnResultListener code may touch views but should not block. Each Observer turns the
 * response into onSuccess or onFail: most endpoints pass when the bean's status equals SUCCESS,
 * some add an emptiness or field check, and many substitute a fixed Chinese text when the server
 * message is empty. Transport and conversion errors reach onError and are forwarded to onFail with
 * the throwable's text. The listener may be null, so every callback checks it first, and the class
 * keeps no state beyond its log tag, so calls are independent of one another.
 */
package com.privalio.doublerecordingsystem.utils;

import android.text.TextUtils;

import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.listeners.ApiService;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.managers.RetrofitManager;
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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Holds only static request methods and a log tag. Nothing here is instantiated or cached, so each
 * call creates its own ApiService proxy and its own subscription, and two calls in flight at once
 * do not share any state in this class.
 */
public class RetrofitUtils {

    /**
     * Log tag for the LogUtils.d lines inside the Observers. The anonymous classes refer to it as
     * RetrofitUtils.TAG, which resolves to this same constant.
     */
    private static final String TAG = "RetrofitUtils";

    /**
     * 获取话术信息
     */
    public static void getScriptInfo(String json, final OnResultListener<ScriptResponseBean> onResultListener) {
        // Retrofit.create returns a proxy for the ApiService interface. It is built on each call
        // against the new-record base URL; whether the underlying Retrofit instance is reused is
        // up to RetrofitManager, not this method.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        // The caller's JSON string is sent as is, with no validation here. Because the media type
        // names charset=utf-8, OkHttp encodes the string as UTF-8, so Chinese text inside the JSON
        // reaches the server intact.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // subscribeOn starts the network call on a new thread, one per request, and observeOn
        // delivers every callback below on the main thread. The same pairing is used in each
        // request method of this class, so a listener can update the UI directly from any of its
        // callbacks.
        apiService.submitChatInfo(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ScriptResponseBean>() {
                    // The Disposable is not stored, so nothing in this class can cancel the
                    // request once it starts. The listener is only told that the request has
                    // begun; it receives no handle to stop it.
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    // Receives the parsed response bean. RxJava 2 does not emit null items, so the
                    // bean itself is present; only its fields can be missing. Success is judged on
                    // the top-level status string.
                    public void onNext(ScriptResponseBean scriptResponseBean) {
                        if (onResultListener != null) {
                            if (scriptResponseBean.getStatus().equals("SUCCESS")) {
                                onResultListener.onSuccess(scriptResponseBean);
                            } else {
                                // When the server returns no message, the fixed text on the next
                                // lines is used instead. For example a status of FAIL with an
                                // empty message gives onFail(获取话术列表失败), while FAIL with message X
                                // gives onFail(X).
                                String message = scriptResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "获取话术列表失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    // Failures of the call itself arrive here instead of onNext, for example a
                    // timeout or a body that cannot be converted to the bean. th.toString()
                    // includes the exception's class name, such as
                    // java.net.SocketTimeoutException: timeout, unlike the getMessage() used by
                    // most methods below.
                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "e----->" + th.toString());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.toString());
                        }
                    }

                    // RxJava calls onComplete only after a normal end and never after onError. So
                    // on the error path the listener receives onFail without a following
                    // onComplete, and any progress indicator hidden in onComplete must also be
                    // hidden in onFail.
                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 查询文件资料配置列表
     */
    public static void queryDocuments(String json,final OnResultListener<QueryDocumentsResponseBean> onResultListener) {
        // Same wiring as getScriptInfo: the new-record base URL, a UTF-8 JSON body, work on a new
        // thread and callbacks on the main thread.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.queryDocuments(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QueryDocumentsResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(QueryDocumentsResponseBean queryDocumentsResponseBean) {
                        // The status is read before the listener check, so it is read even when
                        // there is no listener. That is harmless because the bean is never null
                        // here.
                        String status = queryDocumentsResponseBean.getStatus();
                        if (onResultListener != null) {
                            // Putting the SUCCESS constant first makes the comparison null-safe: a
                            // response with no status field goes to onFail instead of throwing
                            // inside onNext. The comparison is case-sensitive, so success or
                            // Success also count as failure.
                            if ("SUCCESS".equals(status)) {
                                onResultListener.onSuccess(queryDocumentsResponseBean);
                            } else {
                                // Unlike most methods in this class, no fallback text is supplied.
                                // The listener receives the server message exactly as sent, which
                                // may be empty or null when the server omits it.
                                onResultListener.onFail(queryDocumentsResponseBean.getMessage());
                            }
                        }
                    }

                    // Uses toString() like getScriptInfo, so the text passed to onFail starts with
                    // the exception class name rather than being the bare message.
                    public void onError(Throwable th) {
                        if (onResultListener != null) {
                            onResultListener.onFail(th.toString());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 获取文件预览信息
     * @param json
     * @param onResultListener
     */
    public static void previewDocuments(String json,final OnResultListener<PreviewDocumentsBean> onResultListener) {
        // Uses getPreViewRetrofit instead of getRetrofit. The request therefore goes through a
        // different RetrofitManager factory from every other call here, although the base URL
        // constant is the same one.
        ApiService apiService = RetrofitManager.getPreViewRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.previewDocuments(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PreviewDocumentsBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    // The decision below reads the nested data object, not the top-level status
                    // that the other methods test.
                    public void onNext(PreviewDocumentsBean previewDocumentsBean) {
                        if (onResultListener != null) {
                            // Success requires both the bean and its data object, and then data's
                            // own status must equal SUCCESS. For example, data.status SUCCESS
                            // gives onSuccess, data.status FAIL gives onFail with the top-level
                            // message, and a response with no data object also gives onFail with
                            // the top-level message.
                            if(previewDocumentsBean != null && previewDocumentsBean.getData() != null){
                                if ("SUCCESS".equals(previewDocumentsBean.getData().getStatus())){//成功
                                    onResultListener.onSuccess(previewDocumentsBean);
                                } else {
                                    onResultListener.onFail(previewDocumentsBean.getMessage());
                                }
                            } else {
                                onResultListener.onFail(previewDocumentsBean.getMessage());
                            }

                        }
                    }

                    // As in getScriptInfo, toString() is passed on, so the failure text includes
                    // the exception class.
                    public void onError(Throwable th) {
                        if (onResultListener != null) {
                            onResultListener.onFail(th.toString());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 客户经理登录接口
     */
    public static void agentLogin(String json, final OnResultListener<AgentLoginResponseBean> onResultListener) {
        // Posts the login JSON to the new-record base URL using the same thread and body setup as
        // the methods above.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.agentLogin(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AgentLoginResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    // This line runs for every response that parses, before the status test, so it
                    // also logs responses whose status is a failure.
                    public void onNext(AgentLoginResponseBean agentLoginResponseBean) {
                        LogUtils.d(RetrofitUtils.TAG, "请求成功了");
                        String status = agentLoginResponseBean.getStatus();
                        // Only the exact upper-case status SUCCESS counts as a login. A missing
                        // status, or any other value, goes to the failure branch.
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(agentLoginResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // The failure text is chosen in three steps: message, then msg,
                                // then the fixed 登录失败. For example, an empty message with msg 密码错误
                                // gives onFail(密码错误), and both empty gives onFail(登录失败). This is
                                // the only method here that consults msg.
                                String message = agentLoginResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    String msg = agentLoginResponseBean.getMsg();
                                    if (StrUtils.isEmpty(msg)) {
                                        message = "登录失败";
                                    } else {
                                        message = msg;
                                    }
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    // getMessage() can be null for exceptions created without a message. That
                    // value is logged and then passed to onFail unchanged, so a listener must
                    // allow a null failure text on this path.
                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 获取保存图片所需认证信息的接口
     * @param json
     * @param onResultListener
     */
    public static void getImgSignInfo(String json, final OnResultListener<ImgSignResponseBean> onResultListener) {
        // Requests the signing data used before saving images. The JSON body and base URL are
        // handled exactly as in getScriptInfo.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.getImgSignInfo(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ImgSignResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(ImgSignResponseBean imgSignResponseBean) {
                        String status = imgSignResponseBean.getStatus();
                        // The status is logged before it is tested, so both successful and failed
                        // answers appear in the debug log.
                        LogUtils.d(RetrofitUtils.TAG, "status----->" + status);
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(imgSignResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // An empty server message is replaced by the fixed text below. A
                                // non-empty message is passed through untouched, with no prefix
                                // added.
                                String message = imgSignResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "获取Cos签名失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    // Forwards getMessage(), which may be null. The same holds for every onError
                    // below that uses getMessage().
                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 获取回执和声明中签名信息的接口
     * @param json
     * @param onResultListener
     */
    public static void getSignInfo(String json, final OnResultListener<SignInfoResponseBean> onResultListener) {
        // Posts through ApiService.getSignInfo(RequestBody). getBucketSignInfo further down calls
        // a getSignInfo that takes a String, on a different base URL. When editing ApiService,
        // keep the two overloads apart.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.getSignInfo(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SignInfoResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(SignInfoResponseBean signInfoResponseBean) {
                        // Success and failure follow the status-only rule. The fallback text on
                        // the failure path is fixed and does not vary by endpoint.
                        String status = signInfoResponseBean.getStatus();
                        LogUtils.d(RetrofitUtils.TAG, "status----->" + status);
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(signInfoResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                String message = signInfoResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "获取Cos签名失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 获取Cos签名信息的接口
     * @param json
     * @param onResultListener
     */
    public static void getCosSignInfo(String json, final OnResultListener<CosSignResponseBean> onResultListener) {
        // Requests COS signing data from the new-record server. The separate bucket signing call,
        // getBucketSignInfo, goes to its own base URL.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.getCosSignInfo(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CosSignResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(CosSignResponseBean cosSignResponseBean) {
                        // Only the status is tested. Whatever the data holds is handed to the
                        // listener on success without inspection.
                        String status = cosSignResponseBean.getStatus();
                        LogUtils.d(RetrofitUtils.TAG, "status----->" + status);
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(cosSignResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                String message = cosSignResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "获取Cos签名失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 重置投保人/被保人分享链接的接口
     */
    public static void resetInvite(String json, final OnResultListener<ResetInviteResponseBean> onResultListener) {
        // Asks the server to reset the policyholder or insured share link. The JSON body decides
        // which party; this method does not inspect it.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.resetInvite(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResetInviteResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(ResetInviteResponseBean resetInviteResponseBean) {
                        String status = resetInviteResponseBean.getStatus();
                        LogUtils.d(RetrofitUtils.TAG, "status----->" + status);
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(resetInviteResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // When the server explains the failure, that text is passed
                                // through. Otherwise the listener gets the fixed reset-failure
                                // text.
                                String message = resetInviteResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "重置投/被保人分享链接失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * getQuestionList
     * 获取问题列表的接口
     */
    public static void getQuestionList(final OnResultListener<QuestionResponseBean> onResultListener) {
        // This endpoint takes no parameters, so no RequestBody is built. The ApiService method
        // alone defines the request.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        apiService.getQuestionList().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QuestionResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(QuestionResponseBean questionResponseBean) {
                        // isNotEmpty() is read once here and reused below, both to decide success
                        // and to choose the failure text.
                        String status = questionResponseBean.getStatus();
                        boolean notEmpty = questionResponseBean.isNotEmpty();
                        // Success needs a SUCCESS status and a non-empty list. A SUCCESS answer
                        // with an empty list is reported through onFail, not onSuccess.
                        if ("SUCCESS".equals(status) && notEmpty) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(questionResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // The empty check takes priority over the status. Status FAIL with
                                // an empty list still reports 获取问题列表为空. Only a non-empty list with
                                // a non-SUCCESS status reports 获取问题列表失败. The server's own message
                                // is not used at all.
                                String message = "";
                                if (!notEmpty) {
                                    message = "获取问题列表为空";
                                } else {
                                    message = "获取问题列表失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }

                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }

                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * getOrderList
     * 获取订单列表的接口
     */
    public static void getOrderList(String param, final OnResultListener<OrderListResponseBean> onResultListener) {
        // The order query goes to the new-record base URL like most calls here.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        // param is passed to ApiService as a plain String, not as a JSON body. Where it lands in
        // the request is decided by ApiService's declaration of getOrderList.
        apiService.getOrderList(param).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderListResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(OrderListResponseBean orderListResponseBean) {
                        String status = orderListResponseBean.getStatus();
                        // This follows the same rule as getQuestionList: an empty list is a
                        // failure, and the empty text wins over a failed status. For example,
                        // SUCCESS with no orders gives onFail(获取订单列表为空).
                        boolean notEmpty = orderListResponseBean.isNotEmpty();
                        if ("SUCCESS".equals(status) && notEmpty) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(orderListResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                String message = "";
                                if (!notEmpty) {
                                    message = "获取订单列表为空";
                                } else {
                                    message = "获取订单列表失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 文件下载
     */
    public static void downloadFile(String url, final OnResultListener<ResponseBody> onResultListener) {
        // The ApiService is built against the new-record base URL. The download target itself
        // comes from the caller's url after the escaping and decoding steps below.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        // 先把不构成合法转义序列的 % 转义，避免解码时出错
        String  replaceUrl= url.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replace("+", "%2B");
        try {
            // URLDecoder turns each %XX back into the byte it names. A literal + has already become
            // %2B, so it comes back as + rather than a space. For example, "a%zz%41" has already
            // become "a%25zz%41" and decodes to "a%zzA".
            // Without the escape step, the lone % would make decode throw
            // IllegalArgumentException, and the download would never be requested.
            replaceUrl = URLDecoder.decode(replaceUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // URLDecoder.decode throws this only for an unknown charset name. UTF-8 is a charset
            // every Java platform must support, so this branch is not reached in practice; if it
            // were, replaceUrl would stay in its escaped but undecoded form.
            e.printStackTrace();
        }
        // ApiService.downloadFile receives the decoded string, not the caller's original url. Any
        // change to the escaping above changes the address that is actually requested.
        apiService.downloadFile(replaceUrl).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    // There is no status to test here: any response body that arrives counts as
                    // success. The body is handed over unread, so the listener owns it and is
                    // responsible for reading it and closing it.
                    public void onNext(ResponseBody responseBody) {
                        LogUtils.d(RetrofitUtils.TAG, "responseBody---->" + responseBody);
                        if (onResultListener != null) {
                            onResultListener.onSuccess(responseBody);
                        }
                    }

                    // Failures such as an unreachable address or a conversion error end here, and
                    // the listener gets the exception message, which may be null.
                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 验证客户经理的证件
     * @param onResultListener
     */
    public static void checkAgentCertificates(final OnResultListener<AgentCertificatesResponseBean> onResultListener) {
        // Reads the account saved under the currentAccount key in the app's preferences. Something
        // must have stored that value before this call; otherwise the request carries whatever
        // SPUtils.getString returns for a missing key.
        String account = SPUtils.getString(RecordApplication.getContext(), "currentAccount");
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        // The account goes to ApiService as a String argument; no body is built.
        apiService.checkAgentCertificates(account).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AgentCertificatesResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(AgentCertificatesResponseBean agentCertificatesResponseBean) {
                        String status = agentCertificatesResponseBean.getStatus();
                        String message = agentCertificatesResponseBean.getMessage();
                        // Both conditions must hold: status SUCCESS and a message that is exactly
                        // 证件齐全！, including its full-width exclamation mark. A SUCCESS status with
                        // any other message is still treated as missing documents.
                        if ("SUCCESS".equals(status) && "证件齐全！".equals(message)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(agentCertificatesResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // data names the missing documents and is appended after the fixed
                                // prompt. For example, data 执业证 gives
                                // onFail(双录过程需要使用您的有效执业证，当前缺失证件执业证). Java string concatenation
                                // turns a null data into the four letters null at the end.
                                String data = agentCertificatesResponseBean.getData();
                                onResultListener.onFail("双录过程需要使用您的有效执业证，当前缺失证件" + data);
                            }
                        }
                    }

                    // On a transport error the listener gets the exception message, not the
                    // missing-documents prompt, so a listener cannot assume every failure text
                    // names documents.
                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 获取客户经理的证件
     * @param onResultListener
     */
    public static void getAgentCertificates(final OnResultListener<GetAgentCertificatesResponseBean> onResultListener) {
        // Uses the same currentAccount lookup as checkAgentCertificates, so the same precondition
        // applies: the account must already be stored under that key.
        String account = SPUtils.getString(RecordApplication.getContext(), "currentAccount");
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        apiService.getAgentCertificates(account).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetAgentCertificatesResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(GetAgentCertificatesResponseBean getAgentCertificatesResponseBean) {
                        String status = getAgentCertificatesResponseBean.getStatus();
                        // Unlike checkAgentCertificates, only the status is tested here. A SUCCESS
                        // answer is accepted whatever its message says.
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(getAgentCertificatesResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // A missing server message falls back to 获取单证信息失败. Otherwise the
                                // server's own text is passed on.
                                String message = getAgentCertificatesResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "获取单证信息失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 获取投保人或者被保人的身份证明
     */
    public static void getOtherCertificates(String json,final OnResultListener<GetOtherCertificatesResponseBean> onResultListener) {
        // Fetches the identity documents of the policyholder or the insured. Which party is chosen
        // is decided by the JSON body, not by this method.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.getOtherCertificates(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetOtherCertificatesResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(GetOtherCertificatesResponseBean getOtherCertificatesResponseBean) {
                        String status = getOtherCertificatesResponseBean.getStatus();
                        LogUtils.d(RetrofitUtils.TAG, "status----->" + status);
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(getOtherCertificatesResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // The failure text is the server message when present, otherwise
                                // the fixed text naming both parties.
                                String message = getOtherCertificatesResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "获取投保人或被保人身份证明失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 保存具体单证
     */
    public static void addCertificates(String json,final OnResultListener<AddCertificatesResponseBean> onResultListener) {
        // Saves one document record. The JSON body carries what is saved, and this method adds
        // nothing to it.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.addCertificates(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AddCertificatesResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(AddCertificatesResponseBean addCertificatesResponseBean) {
                        String status = addCertificatesResponseBean.getStatus();
                        LogUtils.d(RetrofitUtils.TAG, "status----->" + status);
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(addCertificatesResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // A non-empty server message is shown as is. An empty one becomes
                                // 保存单证失败.
                                String message = addCertificatesResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "保存单证失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 查询订单信息
     */
    public static void queryOrderList(String json,final OnResultListener<QueryOrderListResponseBean> onResultListener) {
        // Posts the order query JSON to the new-record server.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.queryOrderList(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QueryOrderListResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(QueryOrderListResponseBean queryOrderListResponseBean) {
                        String status = queryOrderListResponseBean.getStatus();
                        LogUtils.d(RetrofitUtils.TAG, "status----->" + status);
                        // A SUCCESS status alone is not enough here: the data list must be
                        // non-null and hold at least one entry. The list is used as a raw List,
                        // and only its emptiness is checked.
                        if ("SUCCESS".equals(status)) {
                            List data = queryOrderListResponseBean.getData();
                            if (data != null && !data.isEmpty()) {

                                if (onResultListener != null) {
                                    onResultListener.onSuccess(queryOrderListResponseBean);
                                }
                            } else {
                                if (onResultListener != null) {
                                    // An empty result reaches the listener through onFail, the
                                    // same callback as a real failure, so only the text tells the
                                    // two apart. The text is phrased as a question offering to
                                    // query again.
                                    onResultListener.onFail("未查询到订单信息，是否再次查询？");
                                }
                            }
                        } else {
                            if (onResultListener != null) {
                                // For a non-SUCCESS status, the server message is used when
                                // present, otherwise 查询订单信息失败.
                                String message = queryOrderListResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "查询订单信息失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 查询消息列表
     */
    public static void getMessages(String json,final OnResultListener<MessagesResponseBean> onResultListener) {
        // Uses the message-service base URL instead of the new-record one; flagRead below shares
        // it. Moving either constant affects both methods.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_URL_MESSAGE).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.getMessages(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MessagesResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(MessagesResponseBean messagesResponseBean) {
                        // Status-only check: a SUCCESS answer with an empty message list still
                        // goes to onSuccess, unlike getOrderList.
                        String status = messagesResponseBean.getStatus();
                        LogUtils.d(RetrofitUtils.TAG, "status----->" + status);
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(messagesResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // If the server explains the failure, the listener sees that text;
                                // otherwise it sees 查询消息失败.
                                String message = messagesResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "查询消息失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 标记消息已读
     */
    public static void flagRead(String registrationIds,String messageId,final OnResultListener<GetDetailMessageResponseBean> onResultListener) {
        // Also on the message-service base URL. The registration ids and the message id go as two
        // String arguments in that order, and no body is built.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_URL_MESSAGE).create(ApiService.class);
        apiService.flagRead(registrationIds,messageId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetDetailMessageResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(GetDetailMessageResponseBean getDetailMessageResponseBean) {
                        // A SUCCESS status marks the call as done. The returned bean is passed to
                        // onSuccess for the listener to read.
                        String status = getDetailMessageResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(getDetailMessageResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // An empty server message falls back to 标记消息已读失败.
                                String message = getDetailMessageResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "标记消息已读失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 查询切换信息
     */
    public static void querySwitchInfo(String compId,String tenantId,final OnResultListener<QuerySwitchInfoResponseBean> onResultListener) {
        // compId and tenantId are passed as two separate String arguments, in that order, to the
        // new-record server.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        apiService.querySwitchInfo(compId,tenantId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QuerySwitchInfoResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(QuerySwitchInfoResponseBean querySwitchInfoResponseBean) {
                        // Only the status decides the result; the returned switch data is not
                        // examined here.
                        String status = querySwitchInfoResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(querySwitchInfoResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // The fallback text 查询切换信息失败 is used only when the server sends no
                                // message.
                                String message = querySwitchInfoResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "查询切换信息失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 查询双录启动参数的接口
     */
    public static void queryRecordParams(String json, final OnResultListener<QueryStartRecordParamsResponseBean> onResultListener) {
        // Fetches the parameters needed before recording starts. The JSON body is sent unchanged.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The ApiService method is named queryStartRecordParams, while this public method is
        // queryRecordParams; search for both when tracing callers and endpoints.
        apiService.queryStartRecordParams(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QueryStartRecordParamsResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(QueryStartRecordParamsResponseBean queryStartRecordParamsResponseBean) {
                        String status = queryStartRecordParamsResponseBean.getStatus();
                        // The status is logged before testing, so failed answers also appear in
                        // the debug log.
                        LogUtils.d(RetrofitUtils.TAG, "status----->" + status);
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(queryStartRecordParamsResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // A missing message becomes 查询双录启动参数失败; otherwise the server text
                                // is passed through.
                                String message = queryStartRecordParamsResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "查询双录启动参数失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 查询单证图片
     * @param json
     * @param onResultListener
     */
    public static void queryDocumentsImages(String json,final OnResultListener<QueryDocumentsImagesResponseBean> onResultListener) {
        // Queries document images with the caller's JSON as the body.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.queryDocumentsImages(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QueryDocumentsImagesResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(QueryDocumentsImagesResponseBean queryDocumentsImagesResponseBean) {
                        // A SUCCESS status goes to onSuccess even when no images come back;
                        // emptiness is left to the listener.
                        String status = queryDocumentsImagesResponseBean.getStatus();
                        LogUtils.d(RetrofitUtils.TAG, "status----->" + status);
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(queryDocumentsImagesResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // The failure text is the server message, or 查询单证图片失败 when there
                                // is none.
                                String message = queryDocumentsImagesResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "查询单证图片失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 查询小程序分享链接所需的参数
     * @param json
     * @param onResultListener
     */
    public static void queryShareMiniProgramLinks(String json, final OnResultListener<QueryShareMiniProgramLinksResponseBean> onResultListener) {
        // Requests the parameters used to build a mini-program share link. This method only
        // returns them and builds no link itself.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.queryShareMiniProgramLinks(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QueryShareMiniProgramLinksResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(QueryShareMiniProgramLinksResponseBean queryShareMiniProgramLinksResponseBean) {
                        // The status decides the result; the link parameters are passed on
                        // unchecked inside the bean.
                        String status = queryShareMiniProgramLinksResponseBean.getStatus();
                        LogUtils.d(RetrofitUtils.TAG, "status----->" + status);
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(queryShareMiniProgramLinksResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // Failure falls back to 查询小程序分享链接失败 when the server gives no
                                // reason.
                                String message = queryShareMiniProgramLinksResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "查询小程序分享链接失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 更新当前订单录制状态接口
     * @param json
     * @param onResultListener
     */
    public static void updateOrderRecordState(String json, final OnResultListener<UpdateOrderRecordStateResponseBean> onResultListener) {
        // Reports the current order's recording state to the server. The new state travels inside
        // the JSON body.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.updateOrderRecordState(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateOrderRecordStateResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(UpdateOrderRecordStateResponseBean updateOrderRecordStateResponseBean) {
                        // Logged before testing, like the other update calls here.
                        String status = updateOrderRecordStateResponseBean.getStatus();
                        LogUtils.d(RetrofitUtils.TAG, "status----->" + status);
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(updateOrderRecordStateResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // The fallback 更新订单状态失败 applies only to an empty server message.
                                String message = updateOrderRecordStateResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "更新订单状态失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 更新所展示的资料为已读状态
     * @param json
     * @param onResultListener
     */
    public static void updateDocsReadStatus(String json, final OnResultListener<UpdateDocsReadStatusResponseBean> onResultListener) {
        // Marks the displayed documents as read. Which documents are marked is carried in the JSON
        // body.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.updateDocsReadStatus(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateDocsReadStatusResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(UpdateDocsReadStatusResponseBean updateDocsReadStatusResponseBean) {
                        // Same status-only dispatch as updateOrderRecordState.
                        String status = updateDocsReadStatusResponseBean.getStatus();
                        LogUtils.d(RetrofitUtils.TAG, "status----->" + status);
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(updateDocsReadStatusResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // An empty server message is replaced by a fixed text; a non-empty
                                // one is forwarded unchanged.
                                String message = updateDocsReadStatusResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "更新订单状态失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 单证识别接口
     * @param json
     * @param onResultListener
     */
    public static void checkCertificateImages(String json, final OnResultListener<CheckCertificateImagesResponseBean> onResultListener) {
        // Submits document images for recognition with the caller's JSON body.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.checkCertificateImages(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CheckCertificateImagesResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(CheckCertificateImagesResponseBean checkCertificateImagesResponseBean) {
                        // This endpoint is judged by the boolean isSuccess() rather than a status
                        // string, unlike every other method here. A response whose flag is false
                        // goes to onFail even if it carries recognition data.
                        boolean success = checkCertificateImagesResponseBean.isSuccess();
                        LogUtils.d(RetrofitUtils.TAG, "success----->" + success);
                        if (success) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(checkCertificateImagesResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // The message is used when present, otherwise 单证识别失败.
                                String message = checkCertificateImagesResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "单证识别失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 判断当前单据是否需要分享给被保人的接口。
     * @param param
     * @param onResultListener
     */
    public static void isNeedShareToInsured(String param, final OnResultListener<NeedShareToInsuredResponseBean> onResultListener) {
        // param is passed as a String, not a JSON body, to ask whether the current order must be
        // shared with the insured.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        apiService.isNeedShareToInsured(param).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NeedShareToInsuredResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(NeedShareToInsuredResponseBean needShareToInsuredResponseBean) {
                        // A SUCCESS status sends the whole bean to onSuccess. The answer to the
                        // question itself is inside the bean and is not read here.
                        String status = needShareToInsuredResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(needShareToInsuredResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // A missing server message falls back to the generic 获取信息失败.
                                String message = needShareToInsuredResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "获取信息失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        // This log line carries its own label before the exception message;
                        // otherwise it behaves like the other onError handlers.
                        LogUtils.d(RetrofitUtils.TAG, "报错------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 用于发送验证码的接口
     * @param json
     * @param onResultListener
     */
    public static void sendVerifyCode(String json, final OnResultListener<SendVerifyCodeResponseBean> onResultListener) {
        // Asks the server to send a verification code. The target number and any other fields come
        // from the JSON body.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.sendVerifyCode(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SendVerifyCodeResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(SendVerifyCodeResponseBean sendVerifyCodeResponseBean) {
                        String status = sendVerifyCodeResponseBean.getStatus();
                        LogUtils.d(RetrofitUtils.TAG, "status----->" + status);
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(sendVerifyCodeResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // Here the server message is prefixed, not replaced. For example,
                                // message 手机号格式错误 gives onFail(发送验证码失败，手机号格式错误), and an empty
                                // message gives onFail(发送验证码失败).
                                String message = sendVerifyCodeResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "发送验证码失败";
                                } else {
                                    message = "发送验证码失败，" + message;
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 验证码登录接口
     * @param json
     * @param onResultListener
     */
    public static void loginWithVerifyCode(String json, final OnResultListener<AgentLoginResponseBean> onResultListener) {
        // Reuses AgentLoginResponseBean, so a listener written for agentLogin's result type also
        // fits here.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.loginWithVerifyCode(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AgentLoginResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    public void onNext(AgentLoginResponseBean agentLoginResponseBean) {
                        // The success test matches agentLogin, but the failure text below differs:
                        // only message is read, never msg.
                        String status = agentLoginResponseBean.getStatus();
                        LogUtils.d(RetrofitUtils.TAG, "status----->" + status);
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(agentLoginResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // The fixed text is used as a prefix. For example, message 验证码错误
                                // gives onFail(验证码登录失败，验证码错误), and an empty message gives
                                // onFail(验证码登录失败).
                                String message = agentLoginResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "验证码登录失败";
                                } else {
                                    message = "验证码登录失败，" + message;
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 获取房间参与方信息的接口
     * @param param
     * @param onResultListener
     */
    public static void getRoomPartInfo(String param, final OnResultListener<RoomPartInfoResponseBean> onResultListener) {
        // param is passed as a String to fetch who is in the recording room; no body is built.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);

        apiService.getRoomPartInfo(param).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RoomPartInfoResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    public void onNext(RoomPartInfoResponseBean roomPartInfoResponseBean) {
                        // Only the status is checked. The participant data is handed over in the
                        // bean without inspection.
                        String status = roomPartInfoResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(roomPartInfoResponseBean);
                            }
                        } else {
                            // Every non-SUCCESS answer gets the same fixed text; the server's
                            // message, if any, is dropped.
                            if (onResultListener != null) {
                                onResultListener.onFail("获取订单列表失败");
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 判断是否支持远程录制
     */
    public static void isSupportRemoteRecord(String param, final OnResultListener<SupportRemoteResponseBean> onResultListener) {
        // param is sent as a String. The answer is carried in the bean's data field as a short
        // code.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        apiService.isSupportRemoteRecord(param).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SupportRemoteResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    public void onNext(SupportRemoteResponseBean supportRemoteResponseBean) {
                        String status = supportRemoteResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            // Inside a SUCCESS answer, data selects the outcome. Y gives
                            // onSuccess. B gives the message asking to switch to on-site recording
                            // for this order. Anything else, including a missing data, gives the
                            // regional rule message. So only Y lets remote recording proceed.
                            String data = supportRemoteResponseBean.getData();
                            if ("Y".equals(data)){
                                if (onResultListener != null) {
                                    onResultListener.onSuccess(supportRemoteResponseBean);
                                }
                            } else if ("B".equals(data)){
                                if (onResultListener != null) {
                                    onResultListener.onFail("当前订单暂不支持【远程录制】，请选择【现场录制】，再继续开展双录。");
                                }
                            } else {
                                if (onResultListener != null) {
                                    onResultListener.onFail("根据监管规定，此地区暂不支持远程录制，请选择现场录制，完成双录录制吧");
                                }
                            }
                        } else {
                            // A non-SUCCESS status gives 请求失败！ whatever data holds, and the server
                            // message is not used.
                            if (onResultListener != null) {
                                onResultListener.onFail("请求失败！");
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 提交视频信息接口saveVideoInfo,该接口用于提交视频信息
     */
    public static void saveVideoInfo(String json, final OnResultListener<SaveVideoInfoResponseBean> onResultListener) {
        // The full request JSON is written to the debug log before the body is built.
        LogUtils.d(TAG,"json------>" + json);
        // Submits video information to the new-record server. postVideoInfo further down submits
        // video information through a different ApiService method and bean.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.saveVideoInfo(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SaveVideoInfoResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    public void onNext(SaveVideoInfoResponseBean saveVideoInfoResponseBean) {
                        // The status is logged under the label success, but the value logged is
                        // the status string itself.
                        String status = saveVideoInfoResponseBean.getStatus();
                        LogUtils.d(RetrofitUtils.TAG, "success----->" + status);
                        if (status.equals("SUCCESS")) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(saveVideoInfoResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // The failure text is the server message, or 提交视频信息失败 when it is
                                // empty.
                                String message = saveVideoInfoResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "提交视频信息失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 查询未录制的订单列表
     */
    public static void queryNotRecordList(String json, final OnResultListener<OrderListResponseBean> onResultListener) {
        // Queries orders that have not yet been recorded, using a JSON body.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The ApiService method is queryNotOrderList, while this public method is
        // queryNotRecordList.
        apiService.queryNotOrderList(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderListResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    public void onNext(OrderListResponseBean orderListResponseBean) {
                        String status = orderListResponseBean.getStatus();
                        // Success needs SUCCESS and a non-empty list. As in getOrderList, the
                        // empty case takes priority: status FAIL with no orders reports 未查询到数据,
                        // and only a non-empty list with a failed status reports 获取订单列表失败.
                        boolean hasData = orderListResponseBean.isNotEmpty();
                        if ("SUCCESS".equals(status)  && hasData) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(orderListResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                if(!hasData){
                                    onResultListener.onFail("未查询到数据");
                                } else {
                                    onResultListener.onFail("获取订单列表失败");
                                }
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 获取单证图片链接接口
     */
    public static void getCopyImage(String json, final OnResultListener<GetCopyImageResponseBean> onResultListener) {
        // Requests the links of document images with the caller's JSON body.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.getCopyImage(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetCopyImageResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    public void onNext(GetCopyImageResponseBean getCopyImageResponseBean) {
                        // Any non-SUCCESS status is reported as 未查询到数据, even when the server sent
                        // a reason, so the listener cannot tell an empty result from an error by
                        // this text.
                        String status = getCopyImageResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(getCopyImageResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                onResultListener.onFail("未查询到数据");
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 查询应用升级信息
     */
    public static void upgradeApp(String json,final OnResultListener<GetAppLatestVersionResponseBean> onResultListener) {
        // Queries the latest app version with a JSON body.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.upgradeApp(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetAppLatestVersionResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    public void onNext(GetAppLatestVersionResponseBean getAppLatestVersionResponseBean) {
                        String status = getAppLatestVersionResponseBean.getStatus();
                        // Success requires both SUCCESS and a present data object, so a SUCCESS
                        // answer without version data still goes to onFail.
                        GetAppLatestVersionResponseBean.DataBean data = getAppLatestVersionResponseBean.getData();
                        if ("SUCCESS".equals(status) && data != null) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(getAppLatestVersionResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // TextUtils.isEmpty is true for null and for a zero-length string.
                                // For example, a missing message gives onFail(未获取到数据), and message
                                // 已是最新版本 is passed as is.
                                String message = getAppLatestVersionResponseBean.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    onResultListener.onFail(message);
                                } else {
                                    onResultListener.onFail("未获取到数据");
                                }
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 查询被保人分享链接
     */
    public static void queryRoomPolicyByOrderSn(String json, final OnResultListener<QueryRoomPolicyByOrderSnResponseBean> onResultListener) {
        // Looks up the insured's share link for an order; the order identifier travels in the JSON
        // body.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.queryRoomPolicyByOrderSn(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QueryRoomPolicyByOrderSnResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    public void onNext(QueryRoomPolicyByOrderSnResponseBean queryRoomPolicyByOrderSnResponseBean) {
                        // Only the status is tested. The link data is passed on inside the bean.
                        String status = queryRoomPolicyByOrderSnResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(queryRoomPolicyByOrderSnResponseBean);
                            }
                        } else {
                            // All failures share one fixed text, so server explanations are not
                            // shown.
                            if (onResultListener != null) {
                                onResultListener.onFail("查询被保人分享订单失败！");
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 提交视频信息接口 postVideoInfo
     */
    public static void postVideoInfo(String json, final OnResultListener<PostVideoInfoResponseBean> onResultListener) {
        // Submits video information through ApiService.postVideoInfo. This is a separate endpoint
        // and bean from saveVideoInfo above.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.postVideoInfo(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PostVideoInfoResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    public void onNext(PostVideoInfoResponseBean postVideoInfoResponseBean) {
                        // Status-only dispatch; the submitted video data is not echoed or checked
                        // here.
                        String status = postVideoInfoResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(postVideoInfoResponseBean);
                            }
                        } else {
                            // Every failure yields 提交视频信息失败！ and ignores the server message.
                            if (onResultListener != null) {
                                onResultListener.onFail("提交视频信息失败！");
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 查询视频信息接口 getVideoInfo
     */
    public static void getVideoInfo(String json, final OnResultListener<GetVideoInfoResponseBean> onResultListener) {
        // Reads back video information with a JSON body.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.getVideoInfo(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetVideoInfoResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    public void onNext(GetVideoInfoResponseBean getVideoInfoResponseBean) {
                        // A SUCCESS status is enough for onSuccess; the video data itself is not
                        // checked here.
                        String status = getVideoInfoResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(getVideoInfoResponseBean);
                            }
                        } else {
                            // Failure always reports 查询视频信息失败！.
                            if (onResultListener != null) {
                                onResultListener.onFail("查询视频信息失败！");
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 查询定位开关接口 queryLocationStatus
     */
    public static void queryLocationStatus(String param, OnResultListener<QueryLocationStatusResponseBean> onResultListener) {
        // param goes as a String. The listener parameter is not declared final, but it is never
        // reassigned, so the anonymous Observer can still capture it.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);

        apiService.queryLocationStatus(param).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QueryLocationStatusResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    public void onNext(QueryLocationStatusResponseBean queryLocationStatusResponseBean) {
                        // The switch value sits inside the bean and is not read here; only the
                        // call's status is judged.
                        String status = queryLocationStatusResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(queryLocationStatusResponseBean);
                            }
                        } else {
                            // Any non-SUCCESS status is reported with one fixed text.
                            if (onResultListener != null) {
                                onResultListener.onFail("查询定位开关接口失败");
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 证件OCR识别接口 postCertificatesOcr
     */
    public static void postCertificatesOcr(String json, OnResultListener<PostCertificatesOcrResponseBean> onResultListener) {
        // Sends certificate images for OCR with a JSON body. As in queryLocationStatus, the
        // listener is effectively final without the keyword.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.postCertificatesOcr(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PostCertificatesOcrResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    public void onNext(PostCertificatesOcrResponseBean postCertificatesOcrResponseBean) {
                        // A SUCCESS status passes the bean on, and the recognized fields are left
                        // for the listener to read.
                        String status = postCertificatesOcrResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(postCertificatesOcrResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // The fallback text 身份证识别失败！ appears only when the server sends no
                                // message.
                                String message = postCertificatesOcrResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "身份证识别失败！";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    // onComplete is not forwarded here, so the listener receives onSubscribe and
                    // then only onSuccess or onFail; any cleanup has to happen in those two
                    // callbacks.
                    public void onComplete() {
                    }
                });
    }

    /**
     * 查询【signVerify】接口
     * @param param
     * @param onResultListener
     */
    public static void signVerify(String param, final OnResultListener<SignVerifyResponseBean> onResultListener) {
        // Posts to the signVerify endpoint. Although the argument is named param, it is wrapped as
        // a JSON body, unlike initSignData, which passes its param as a String.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);

        apiService.signVerify(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SignVerifyResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    public void onNext(SignVerifyResponseBean signVerifyResponseBean) {
                        // Status-only check, with the result data passed on untouched.
                        String status = signVerifyResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(signVerifyResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // When empty, the message is replaced by a text that names the
                                // endpoint, which helps tell failures apart in logs and dialogs.
                                String message = signVerifyResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "查询【signVerify】接口失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    // As with postCertificatesOcr, completion is not passed to the listener, so
                    // listeners of this call must finish their work in onSuccess or onFail.
                    public void onComplete() {
                    }
                });
    }

    /**
     * 查询【签名时基础数据】接口
     * @param param
     * @param onResultListener
     */
    public static void initSignData(String param, final OnResultListener<InitSignDataResponseBean> onResultListener) {
        // param is handed over as a String, not as a JSON body, to fetch the base data needed for
        // signing.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);

        apiService.initSignData(param).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InitSignDataResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    public void onNext(InitSignDataResponseBean initSignDataResponseBean) {
                        // Only the status is tested before onSuccess.
                        String status = initSignDataResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(initSignDataResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // An empty message becomes a text naming initSignData.
                                String message = initSignDataResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "查询【initSignData】接口失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    // Unlike signVerify and saveOrderSign, this Observer forwards onComplete after
                    // a normal end.
                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 查询【saveOrderSign】接口
     * @param param
     * @param onResultListener
     */
    public static void saveOrderSign(String param, final OnResultListener<SaveOrderSignResponseBean> onResultListener) {
        // Saves the order's signature. param is wrapped as a UTF-8 JSON body before sending.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);

        apiService.saveOrderSign(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SaveOrderSignResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    public void onNext(SaveOrderSignResponseBean saveOrderSignResponseBean) {
                        // Status-only success test; the saved data is not verified here.
                        String status = saveOrderSignResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(saveOrderSignResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // A non-empty server message is shown unchanged; otherwise a fixed
                                // text is used.
                                String message = saveOrderSignResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "查询【signVerify】接口失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    // onComplete is not passed on for this call either.
                    public void onComplete() {
                    }
                });
    }

    /**
     * 查询【saveRiskPromptScan】接口
     * @param param
     * @param onResultListener
     */
    public static void saveRiskPromptScan(String param, final OnResultListener<UploadCopyResponseBean> onResultListener) {
        // Saves a risk-prompt scan. The JSON body comes straight from param, and the response is
        // parsed into UploadCopyResponseBean from the request package.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);

        apiService.saveRiskPromptScan(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadCopyResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    public void onNext(UploadCopyResponseBean uploadCopyResponseBean) {
                        // Only the status decides success.
                        String status = uploadCopyResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(uploadCopyResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // The fallback names the saveRiskPromptScan endpoint.
                                String message = uploadCopyResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "查询【saveRiskPromptScan】接口失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    // No completion callback reaches the listener.
                    public void onComplete() {
                    }
                });
    }

    /**
     * 查询【queryRiskPromptScan】接口
     * @param param
     * @param onResultListener
     */
    public static void queryRiskPromptScan(String param, final OnResultListener<QueryRiskPromptScanResponseBean> onResultListener) {
        // Queries the risk-prompt scan with param wrapped as a JSON body.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);

        apiService.queryRiskPromptScan(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QueryRiskPromptScanResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    public void onNext(QueryRiskPromptScanResponseBean queryRiskPromptScanResponseBean) {
                        // A SUCCESS status forwards the bean, and the scan data inside it is not
                        // checked.
                        String status = queryRiskPromptScanResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(queryRiskPromptScanResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // An empty message becomes a text naming queryRiskPromptScan.
                                String message = queryRiskPromptScanResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "查询【queryRiskPromptScan】接口失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    // onComplete is not forwarded.
                    public void onComplete() {
                    }
                });
    }

    /**
     * 查询【getDealCashValue】接口
     * @param param
     * @param onResultListener
     */
    public static void getDealCashValue(String param, final OnResultListener<GetDealCashValueResponseBean> onResultListener) {
        // Posts to getDealCashValue with param wrapped as a JSON body.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);

        apiService.getDealCashValue(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetDealCashValueResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    public void onNext(GetDealCashValueResponseBean getDealCashValueResponseBean) {
                        // Success is the status alone; the cash-value data is left to the
                        // listener.
                        String status = getDealCashValueResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(getDealCashValueResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // A non-empty server message is passed through; an empty one is
                                // replaced by a fixed text.
                                String message = getDealCashValueResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "查询【queryRiskPromptScan】接口失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    // The listener receives no onComplete from this call.
                    public void onComplete() {
                    }
                });
    }

    /**
     * 请求远程录制的场景列表
     * @param param
     * @param onResultListener
     */
    public static void requestRemoteScenes(String param, final OnResultListener<RemoteScenesResponseBean> onResultListener) {
        // Requests the list of remote recording scenes, sending param as a JSON body.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);

        apiService.requestRemoteScenes(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RemoteScenesResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    public void onNext(RemoteScenesResponseBean remoteScenesResponseBean) {
                        // Status-only check; an empty scene list is still a success.
                        String status = remoteScenesResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(remoteScenesResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // The fallback names remoteRecordSceneList.
                                String message = remoteScenesResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "查询【remoteRecordSceneList】接口失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    // Completion is not forwarded to the listener.
                    public void onComplete() {
                    }
                });
    }

    /**
     * COS存储桶的签名接口
     * @param param
     * @param onResultListener
     */
    public static void getBucketSignInfo(String param, final OnResultListener<SignCosSignResponseBean> onResultListener) {
        // Uses its own base URL, URL_REQUEST_BUCKET_SIGN, so this signing request goes to a
        // different server from getCosSignInfo.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.URL_REQUEST_BUCKET_SIGN).create(ApiService.class);

        // This is the String-argument getSignInfo in ApiService, not the RequestBody one used by
        // getSignInfo above. param is passed as is, without being wrapped as a body.
        apiService.getSignInfo(param).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SignCosSignResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    public void onNext(SignCosSignResponseBean signCosSignResponseBean) {
                        // A SUCCESS status is required, and the signature data is passed on
                        // without checks.
                        String status = signCosSignResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(signCosSignResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // An empty message is replaced by a text naming the sign endpoint.
                                String message = signCosSignResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "查询【sign】接口失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    // This call does forward onComplete after a normal end.
                    public void onComplete() {
                        if (onResultListener != null) {
                            onResultListener.onComplete();
                        }
                    }
                });
    }

    /**
     * 查询【queryBlockedSwitchInfo】接口
     * @param param
     * @param onResultListener
     */
    public static void queryBlockedSwitchInfo(String param, final OnResultListener<QueryBlockedSwitchInfoResponseBean> onResultListener) {
        // Queries the blocked-switch information with param wrapped as a JSON body.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);

        apiService.queryBlockedSwitchInfo(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QueryBlockedSwitchInfoResponseBean>() {
                    public void onSubscribe(Disposable disposable) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    public void onNext(QueryBlockedSwitchInfoResponseBean queryBlockedSwitchInfoResponseBean) {
                        // The status alone decides the outcome.
                        String status = queryBlockedSwitchInfoResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(queryBlockedSwitchInfoResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // The fallback names queryBlockedSwitchInfo.
                                String message = queryBlockedSwitchInfoResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "查询【queryBlockedSwitchInfo】接口失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    public void onError(Throwable th) {
                        LogUtils.d(RetrofitUtils.TAG, "------>" + th.getMessage());
                        if (onResultListener != null) {
                            onResultListener.onFail(th.getMessage());
                        }
                    }

                    // No onComplete reaches the listener.
                    public void onComplete() {
                    }
                });
    }

    /**
     * 查询【checkRelease】接口
     * @param param
     * @param onResultListener
     */
    public static void checkRelease(String param, final OnResultListener<CheckReleaseResponseBean> onResultListener) {
        // Posts the checkRelease query with param as a JSON body.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD).create(ApiService.class);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);

        apiService.checkRelease(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CheckReleaseResponseBean>() {
                    // From here down the Observers carry @Override, which only adds a compile-time
                    // check. The Observers above implement the same methods without it.
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }
                    }

                    @Override
                    public void onNext(CheckReleaseResponseBean checkReleaseResponseBean) {
                        // Status-only dispatch, as in most calls above.
                        String status = checkReleaseResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(checkReleaseResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // An empty message becomes a text naming checkRelease.
                                String message = checkReleaseResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "查询【checkRelease】接口失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    // RxJava 2 does not pass a null throwable, so the deciding test is the
                    // message. Throwable's default getLocalizedMessage returns getMessage(), so
                    // for most exceptions the check and the forwarded value agree. For example, a
                    // timeout with message timeout gives onFail(timeout), and an exception with no
                    // message gives onFail(请求【checkRelease】异常).
                    @Override
                    public void onError(Throwable e) {
                        if (onResultListener != null) {
                            if ((e != null) && (e.getLocalizedMessage() != null)) {
                                onResultListener.onFail(e.getMessage());
                            } else {
                                onResultListener.onFail("请求【checkRelease】异常");
                            }
                        }
                    }

                    // The listener is not told about completion.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 工单回传的接口
     * @param param
     * @param onResultListener
     */
    public static void paramTransferToWorkOrder(String param, final OnResultListener<ParamTransferToWorkOrderResponseBean> onResultListener) {
        // This is the only call here on BASE_SERVER_WEB. It posts the work-order data in param as
        // a JSON body.
        ApiService apiService = RetrofitManager.getRetrofit(Constant.BASE_SERVER_WEB).create(ApiService.class);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);

        apiService.paramTransferToWorkOrder(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ParamTransferToWorkOrderResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (onResultListener != null) {
                            onResultListener.onSubscribe();
                        }

                    }

                    @Override
                    public void onNext(ParamTransferToWorkOrderResponseBean paramTransferToWorkOrderResponseBean) {
                        // SUCCESS forwards the bean; anything else takes the failure path below.
                        String status = paramTransferToWorkOrderResponseBean.getStatus();
                        if ("SUCCESS".equals(status)) {
                            if (onResultListener != null) {
                                onResultListener.onSuccess(paramTransferToWorkOrderResponseBean);
                            }
                        } else {
                            if (onResultListener != null) {
                                // A non-empty server message is shown as is; when it is empty, a
                                // fixed text is used.
                                String message = paramTransferToWorkOrderResponseBean.getMessage();
                                if (StrUtils.isEmpty(message)) {
                                    message = "查询【checkRelease】接口失败";
                                }
                                onResultListener.onFail(message);
                            }
                        }
                    }

                    // The same null-message guard as in checkRelease applies, with its own
                    // fallback text: an exception without a message gives
                    // onFail(请求【paramTransferToWorkOrder】异常).
                    @Override
                    public void onError(Throwable e) {
                        if (onResultListener != null) {
                            if ((e != null) && (e.getLocalizedMessage() != null)) {
                                onResultListener.onFail(e.getMessage());
                            } else {
                                onResultListener.onFail("请求【paramTransferToWorkOrder】异常");
                            }
                        }
                    }

                    // Completion is not passed on to the listener.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 登录的接口
     * @param json
     * @param onResultListener
     */
    public static void login(String json, final OnResultListener<LoginResponseBean> onResultListener) {}

    /**
     * 查询用户信息
     * @param onResultListener
     */
    public static void getUserInfo(final OnResultListener<UserInfoResponseBean> onResultListener) {}

    /**
     * 刷新token接口
     * @param json
     * @param onResultListener
     */
    public static void refreshToken(String json,final OnResultListener<TokenResponseBean> onResultListener) {}
}
