/*
 * Reports app usage to the Sensors Analytics SDK through static helpers. initSensorsData
 * configures the SDK from Constant.SA_SERVER_URL, starts it, and registers properties meant for
 * every later event. The other methods reach that started SDK through
 * SensorsDataAPI.sharedInstance(). Every method except initSensorsData wraps its SDK call in an
 * OnSwitchListener handed to RxUtils.switchSonThread. Most tracking methods copy their arguments
 * into a fresh JSONObject under fixed snake_case keys and call track with a literal event name;
 * two take the event name from the caller. No state lives in this class, so the methods have no
 * call order among themselves beyond initialisation first.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;

import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.listeners.OnSwitchListener;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神策数据上报工具类
 */
public class SensorsDataUtils {
    /**
     * 初始化神策数据统计
     */
    public static void initSensorsData(Context context) {
        // The server address is read from Constant.SA_SERVER_URL. The auto-track types on the next
        // call are OR-ed into one bitmask, so removing one flag stops only that kind of automatic
        // event. Logging is switched on unconditionally, because no debug or build check guards
        // it.
        SAConfigOptions options = new SAConfigOptions(Constant.SA_SERVER_URL);
        //开启全部自动埋点类型，并开启调试日志
        options.setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_START |
                SensorsAnalyticsAutoTrackEventType.APP_END |
                SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN |
                SensorsAnalyticsAutoTrackEventType.APP_CLICK
        )
                .enableLog(true);
        //打开 h5 打通
        options.enableJavaScriptBridge(true);
        //打开 app 崩溃时的数据上传
        options.enableTrackAppCrash();
        //打开可视化埋点
        options.enableVisualizedAutoTrack(true);
        //打开可视化全埋点
        options.enableVisualizedProperties(true);
        // Every setting is made on options before it is passed to the SDK here. Any new option
        // belongs above this call.
        SensorsDataAPI.startWithConfigOptions(context, options);
        // Runs only after startWithConfigOptions, so the sharedInstance that registerProperties
        // fetches is the instance started with the options above.
        registerProperties();
    }

    /**
     * track 记录用户首次安装应用
     */
    public static void trackAppInstall() {
        // The try surrounds only the switchSonThread call. It catches what that call throws while
        // handing the work on, and catches what onSwitch throws only if the helper runs it at
        // once. The JSONObject sent is empty, so the install event carries no custom properties of
        // its own.
        try {
            RxUtils.switchSonThread(new OnSwitchListener() {
                @Override
                public void onSwitch() {
                    JSONObject properties = new JSONObject();
                    SensorsDataAPI.sharedInstance().trackAppInstall(properties);
                }
            });
        } catch (Exception e) {
            // A failure here is printed and swallowed, so a caller of trackAppInstall never sees
            // it.
            e.printStackTrace();
        }
    }

    /**
     * 注册公共属性
     */
    private static void registerProperties() {
        // Both super property values are literals, so every event tracked after registration gets
        // the same product_name and is_double_send set to true. A JSONException while building
        // them is printed and nothing is registered, because registerSuperProperties is called
        // only after both puts succeed.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject commonPro = new JSONObject();
                    commonPro.put("product_name", "示例应用");
                    commonPro.put("is_double_send", true);//是否双录件
                    SensorsDataAPI.sharedInstance().registerSuperProperties(commonPro);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * login 登录成功后调用此方法
     * @param userId 用户id
     * 之后所有操作默认绑定这个用户id
     * */
    public static void recordLogin(String userId) {
        // userId is captured by the anonymous listener. Since a String cannot change, the id given
        // at call time is exactly what login receives whenever onSwitch runs. The call sits
        // outside any try, so nothing here catches a failure from login.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                SensorsDataAPI.sharedInstance().login(userId);
            }
        });
    }

    /**
     * 登录结果埋点
     * @param is_success 成功（true）失败（false）
     * @param fail_reason 失败原因
     * @param login_method 登录方式
     * */
    public static void loginResultTrack(boolean is_success, String fail_reason, String login_method) {
        // Keys mirror the parameter names. With Android's org.json, putting a null value removes
        // the key instead of storing null. For example, a successful login with fail_reason null
        // sends only is_success and login_method.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("is_success", is_success);
                    properties.put("fail_reason", fail_reason);
                    properties.put("login_method", login_method);
                    // Only JSONException from the puts is caught. Any other runtime exception from
                    // track is left to whatever invokes onSwitch.
                    SensorsDataAPI.sharedInstance().track("loginResult", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * App更新埋点
     * @param button_name 按钮名称
     * @param current_version 当前版本
     * @param new_version 新版本
     * */
    public static void appUpdateTrack(String button_name,
                                      String current_version,
                                      String new_version) {
        // The three strings are sent exactly as passed; no version comparison or parsing happens
        // here. A null version leaves that key out of the AppUpdate event.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("button_name", button_name);
                    properties.put("current_version", current_version);
                    properties.put("new_version", new_version);
                    SensorsDataAPI.sharedInstance().track("AppUpdate", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 底部导航栏点击埋点
     * @param button_name 按钮名称
     * */
    public static void bottomNavigationBarClickTrack(String button_name) {
        // The reported event name is the literal in the track call below and is not derived from
        // this method's name. Renaming the method therefore changes nothing in the data, while
        // editing the literal creates a separate event type.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("button_name", button_name);
                    SensorsDataAPI.sharedInstance().track("bottomBavigationBarClick", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * tab标签点击埋点
     * @param page_name_belong 所属页面
     * @param button_name 按钮名称
     * */
    public static void tabClickTrack(String page_name_belong,
                                     String button_name) {
        // The page and button strings go straight into the tabClick event. A null for either drops
        // that key rather than sending null.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("page_name_belong", page_name_belong);
                    properties.put("button_name", button_name);
                    SensorsDataAPI.sharedInstance().track("tabClick", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 功能按钮点击埋点
     * @param page_name_belong 所属页面
     * @param button_name 按钮名称
     * @param type_belong 所属类型
     * */
    public static void coreButtonClickTrack(String page_name_belong,
                                            String button_name,
                                            String type_belong) {
        // This three-argument overload shares the coreButtonClick event name with the two-argument
        // overload and with coreButtonClick. Only this variant adds type_belong, so passing null
        // for type_belong makes its payload the same as theirs.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("page_name_belong", page_name_belong);
                    properties.put("button_name", button_name);
                    properties.put("type_belong", type_belong);
                    SensorsDataAPI.sharedInstance().track("coreButtonClick", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 待录屏列表操作埋点
     * @param operation_type 操作类型
     * @param type_belong 所属类型
     * @param insurance_name 险种名称
     * @param insurance_no 投保单号
     * @param order_no 订单号
     * @param policy_holder_name 投保人姓名
     * @param insured_name 被保人姓名
     * @param record_time 录制时间
     * */
    public static void toBeRecordOperateTrack(String operation_type,
                                              String type_belong,
                                              String insurance_name,
                                              String insurance_no,
                                              String order_no,
                                              String policy_holder_name,
                                              String insured_name,
                                              Date record_time,
                                              String insuranceCompany,
                                              boolean is_simple_dRecord) {
        // record_time is stored as the Date object itself through put(String, Object); how it is
        // turned into a value is left to the SDK. insuranceCompany is written under the key
        // insurance_company, not under its camelCase parameter name. is_simple_dRecord is added as
        // a boolean, as in the other record events.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("operation_type", operation_type);
                    properties.put("type_belong", type_belong);
                    properties.put("insurance_name", insurance_name);
                    properties.put("insurance_no", insurance_no);
                    properties.put("order_no", order_no);
                    properties.put("policy_holder_name", policy_holder_name);
                    properties.put("insured_name", insured_name);
                    properties.put("record_time", record_time);
                    properties.put("insurance_company", insuranceCompany);
                    properties.put("is_simple_dRecord", is_simple_dRecord);
                    SensorsDataAPI.sharedInstance().track("toBeRecordOperate", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 待上传列表操作埋点
     * @param operation_type 操作类型
     * @param type_belong 所属类型
     * @param insurance_name 险种名称
     * @param insurance_no 投保单号
     * @param order_no 订单号
     * @param policy_holder_name 投保人姓名
     * @param insured_name 被保人姓名
     * @param record_time 录制时间
     * @param record_type 录制类型
     * @param record_file_size 录制文件大小
     * */
    public static void toBeUploadedOperateTrack(String operation_type,
                                                String type_belong,
                                                String insurance_name,
                                                String insurance_no,
                                                String order_no,
                                                String policy_holder_name,
                                                String insured_name,
                                                Date record_time,
                                                String record_type,
                                                double record_file_size,
                                                String insuranceCompany,
                                                boolean is_simple_dRecord) {
        // Builds the toBeRecordOperateTrack property set plus record_type and record_file_size.
        // All puts finish before track, so a failure in any put drops the whole event rather than
        // sending a partial one.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("operation_type", operation_type);
                    properties.put("type_belong", type_belong);
                    properties.put("insurance_name", insurance_name);
                    properties.put("insurance_no", insurance_no);
                    properties.put("order_no", order_no);
                    properties.put("policy_holder_name", policy_holder_name);
                    properties.put("insured_name", insured_name);
                    properties.put("record_time", record_time);
                    properties.put("record_type", record_type);
                    // put(String, double) throws JSONException for NaN or infinite values. For
                    // example, a size computed as 0.0/0.0 lands in the catch, the stack trace is
                    // printed, and toBeUploadedOperate is never sent.
                    properties.put("record_file_size", record_file_size);
                    properties.put("insurance_company", insuranceCompany);
                    properties.put("is_simple_dRecord", is_simple_dRecord);
                    SensorsDataAPI.sharedInstance().track("toBeUploadedOperate", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 双录弹窗点击埋点
     * @param popup_name 弹窗名称
     * @param button_name 按钮名称
     * @param insurance_name 险种名称
     * @param insurance_no 投保单号
     * @param order_no 订单号
     * @param policy_holder_name 投保人姓名
     * @param insured_name 被保人姓名
     * @param record_time 录制时间
     * @param record_type 录制类型
     * @param record_file_size 录制文件大小
     * */
    public static void dRecordPopupClickTrack(String popup_name,
                                              String button_name,
                                              String insurance_name,
                                              String insurance_no,
                                              String order_no,
                                              String policy_holder_name,
                                              String insured_name,
                                              Date record_time,
                                              String record_type,
                                              double record_file_size,
                                              boolean is_simple_dRecord) {
        // Takes popup_name and button_name where the list methods take operation_type and
        // type_belong, and sends no insurance company. record_file_size follows the same NaN and
        // infinity rule as in toBeUploadedOperateTrack, so such a value drops dRecordPopupClick.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("popup_name", popup_name);
                    properties.put("button_name", button_name);
                    properties.put("insurance_name", insurance_name);
                    properties.put("insurance_no", insurance_no);
                    properties.put("order_no", order_no);
                    properties.put("policy_holder_name", policy_holder_name);
                    properties.put("insured_name", insured_name);
                    properties.put("record_time", record_time);
                    properties.put("record_type", record_type);
                    properties.put("record_file_size", record_file_size);
                    properties.put("is_simple_dRecord", is_simple_dRecord);
                    SensorsDataAPI.sharedInstance().track("dRecordPopupClick", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 已上传列表操作埋点
     * @param operation_type 操作类型
     * @param type_belong 所属类型
     * @param insurance_name 险种名称
     * @param insurance_no 投保单号
     * @param order_no 订单号
     * @param policy_holder_name 投保人姓名
     * @param insured_name 被保人姓名
     * @param record_time 录制时间
     * @param record_type 录制类型
     * @param fail_reason 上传失败的原因
     * */
    public static void uploadedOperateTrack(String operation_type,
                                            String type_belong,
                                            String insurance_name,
                                            String insurance_no,
                                            String order_no,
                                            String policy_holder_name,
                                            String insured_name,
                                            Date record_time,
                                            String record_type,
                                            String fail_reason,
                                            String insuranceCompany,
                                            boolean is_simple_dRecord) {
        // Mirrors toBeUploadedOperateTrack with fail_reason in place of record_file_size, so no
        // numeric put can fail here. A null fail_reason, as for a successful upload, simply leaves
        // the key out of uploadedOperate.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("operation_type", operation_type);
                    properties.put("type_belong", type_belong);
                    properties.put("insurance_name", insurance_name);
                    properties.put("insurance_no", insurance_no);
                    properties.put("order_no", order_no);
                    properties.put("policy_holder_name", policy_holder_name);
                    properties.put("insured_name", insured_name);
                    properties.put("record_time", record_time);
                    properties.put("record_type", record_type);
                    properties.put("fail_reason", fail_reason);
                    properties.put("insurance_company", insuranceCompany);
                    properties.put("is_simple_dRecord", is_simple_dRecord);
                    SensorsDataAPI.sharedInstance().track("uploadedOperate", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 按钮点击操作的埋点
     * @param page_name_belong 所属页面
     * @param button_name 按钮/功能名称
     * */
    public static void coreButtonClickTrack(String page_name_belong,
                                            String button_name) {
        // Produces the same two keys and the same event name as coreButtonClick. Either entry
        // point yields identical data, and type_belong is never set by this overload.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("page_name_belong", page_name_belong);
                    properties.put("button_name", button_name);
                    SensorsDataAPI.sharedInstance().track("coreButtonClick", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 环境检查结果埋点
     * @param is_success 成功（true）失败（false）
     * @param fail_reason 失败原因
     * @param record_type 录制类型
     * @param insurance_name 险种名称
     * @param insurance_no 投保单号
     * @param order_no 订单号
     * */
    public static void envirCheckResultTrack(boolean is_success,
                                             String fail_reason,
                                             String record_type,
                                             String insurance_name,
                                             String insurance_no,
                                             String order_no,
                                             boolean is_simple_dRecord) {
        // is_success is put as a primitive boolean, so it is always present. fail_reason and the
        // record identifiers are dropped from envirCheckResult when null.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("is_success", is_success);
                    properties.put("fail_reason", fail_reason);
                    properties.put("record_type", record_type);
                    properties.put("insurance_name", insurance_name);
                    properties.put("insurance_no", insurance_no);
                    properties.put("order_no", order_no);
                    properties.put("is_simple_dRecord", is_simple_dRecord);
                    SensorsDataAPI.sharedInstance().track("envirCheckResult", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 环境检查页下一步埋点，事件名由keyValue指定
     * @param record_type 录制类型
     * @param insurance_name 险种名称
     * @param insurance_no 投保单号
     * @param order_no 订单号
     * */
    public static void envirCheckNextTrack(String record_type,
                                           String insurance_name,
                                           String insurance_no,
                                           String order_no,
                                           String keyValue,
                                           boolean is_simple_dRecord) {
        // The event name is the caller's keyValue rather than a literal, so one method can report
        // the next-step event of several pages. Whatever name is chosen, the payload is the same
        // four record identifiers plus is_simple_dRecord.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("record_type", record_type);
                    properties.put("insurance_name", insurance_name);
                    properties.put("insurance_no", insurance_no);
                    properties.put("order_no", order_no);
                    properties.put("is_simple_dRecord", is_simple_dRecord);
                    SensorsDataAPI.sharedInstance().track(keyValue, properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 环境检查-被分享对象选择结果埋点，事件名由keyValue指定
     */
    public static void envirCheckShareObjSelectTrack(String object_name,
                                                     String object_type,
                                                     String record_type,
                                                     String insurance_name,
                                                     String insurance_no,
                                                     String order_no,
                                                     String keyValue,
                                                     boolean is_simple_dRecord) {
        // Like envirCheckNextTrack, the event name comes from keyValue. This method adds
        // object_name and object_type ahead of the shared record identifiers, and nothing else
        // differs.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("object_name", object_name);
                    properties.put("object_type", object_type);
                    properties.put("record_type", record_type);
                    properties.put("insurance_name", insurance_name);
                    properties.put("insurance_no", insurance_no);
                    properties.put("order_no", order_no);
                    properties.put("is_simple_dRecord", is_simple_dRecord);
                    SensorsDataAPI.sharedInstance().track(keyValue, properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 双录完成埋点
     * @param record_type 录制类型
     * @param insurance_name 险种名称
     * @param insurance_no 投保单号
     * @param order_no 订单号
     * @param duration 时长
     * @param is_bulu 是否补录
     * @param is_simple_dRecord 是否简易双录
     * */
    public static void dRecordCompleteTrack(String record_type,
                                            String insurance_name,
                                            String insurance_no,
                                            String order_no,
                                            int duration,
                                            String insuranceCompany,
                                            boolean is_bulu,
                                            boolean is_simple_dRecord) {
        // duration is put as an int with no unit conversion, so the unit the caller measures in is
        // the unit reported. For example, passing 95 sends duration 95. is_bulu and
        // is_simple_dRecord go in as booleans and are always present.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("record_type", record_type);
                    properties.put("insurance_name", insurance_name);
                    properties.put("insurance_no", insurance_no);
                    properties.put("order_no", order_no);
                    properties.put("duration", duration);
                    properties.put("insurance_company", insuranceCompany);
                    properties.put("is_bulu", is_bulu);
                    properties.put("is_simple_dRecord", is_simple_dRecord);
                    SensorsDataAPI.sharedInstance().track("dRecordComplete", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 双录过程中的操作埋点
     * @param operation_type 操作类型
     * @param record_type 录制类型
     * @param insurance_name 险种名称
     * @param insurance_no 投保单号
     * @param order_no 订单号
     * @param is_simple_dRecord 是否简易双录
     * */
    public static void dRecordOperateTrack(String operation_type,
                                           String record_type,
                                           String insurance_name,
                                           String insurance_no,
                                           String order_no,
                                           boolean is_simple_dRecord) {
        // Sends the operation performed during recording, together with the record identifiers,
        // under the fixed event name dRecordOperate. Only the string keys can be dropped by a null
        // value.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("operation_type", operation_type);
                    properties.put("record_type", record_type);
                    properties.put("insurance_name", insurance_name);
                    properties.put("insurance_no", insurance_no);
                    properties.put("order_no", order_no);
                    properties.put("is_simple_dRecord", is_simple_dRecord);
                    SensorsDataAPI.sharedInstance().track("dRecordOperate", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //以下是搜索埋点
    public static void searchClick() {
        // Takes no arguments. type_belong is a fixed literal, so every search click is attributed
        // to the same page label.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("type_belong", "示例应用-首页");
                    SensorsDataAPI.sharedInstance().track("searchClick", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * hasReturn is reported under the key has_result, and the event is named searchReturn. keyword
     * is sent as given, and a null keyword drops the key.
     */
    public static void searchResult(String keyword, boolean hasReturn) {
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("type_belong", "示例应用-首页");
                    properties.put("keyword", keyword);
                    properties.put("has_result", hasReturn);
                    SensorsDataAPI.sharedInstance().track("searchReturn", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 点击或切换dri时做埋点
     *
     * @param page_name_belong 所属页面
     * @param later_status     为空时不上报
     */
    public static void driConClick(String page_name_belong, String buttonName, String later_status) {
        // buttonName is stored under icon_name, not button_name. later_status is added only when
        // StrUtils.isEmpty reports it non-empty, so a caller can pass an empty value to send
        // driConClick without that key.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("page_name_belong", page_name_belong);
                    properties.put("icon_name", buttonName);
                    if(!StrUtils.isEmpty(later_status)){
                        properties.put("later_status", later_status);
                    }
                    SensorsDataAPI.sharedInstance().track("driConClick", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same keys and event name as the two-argument coreButtonClickTrack. Changing one of them
     * without the other would split the data for what is currently a single event.
     */
    public static void coreButtonClick(String page_name_belong, String buttonName) {
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("page_name_belong", page_name_belong);
                    properties.put("button_name", buttonName);
                    SensorsDataAPI.sharedInstance().track("coreButtonClick", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports only the three record identifiers. Unlike the other record events, drVideoClean
     * carries no record_type or is_simple_dRecord.
     */
    public static void drVideoClean(String insurance_name, String insurance_no, String order_no) {
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("insurance_name", insurance_name);
                    properties.put("insurance_no", insurance_no);
                    properties.put("order_no", order_no);
                    SensorsDataAPI.sharedInstance().track("drVideoClean", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
