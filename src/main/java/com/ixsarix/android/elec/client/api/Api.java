/*
 * Declares the HTTP endpoints the client calls, for Retrofit to implement. Each method becomes one
 * request whose relative path names a server script plus fixed encod and gnid query values, and
 * the annotated parameters are appended as further query fields. The gnid code alone selects the
 * server function, so several methods share one code and differ only in the fields sent or the
 * bean the response is parsed into. Every call returns a Flowable, so nothing is sent until a
 * caller subscribes, and each subscription sends its own request.
 */
package com.ixsarix.android.elec.client.api;

import com.ixsarix.android.elec.client.bean.AlertLevel;
import com.ixsarix.android.elec.client.bean.BaseResult;
import com.ixsarix.android.elec.client.bean.Chat;
import com.ixsarix.android.elec.client.bean.Company;
import com.ixsarix.android.elec.client.bean.CompanyAlert;
import com.ixsarix.android.elec.client.bean.CompanyDevice;
import com.ixsarix.android.elec.client.bean.CompanyFactor;
import com.ixsarix.android.elec.client.bean.CompanyInfoResult;
import com.ixsarix.android.elec.client.bean.CompanyLine;
import com.ixsarix.android.elec.client.bean.CompanyLoad;
import com.ixsarix.android.elec.client.bean.CompanyLoadMax;
import com.ixsarix.android.elec.client.bean.CompanyLoadResult;
import com.ixsarix.android.elec.client.bean.CompanyPowerAndRunDay;
import com.ixsarix.android.elec.client.bean.CompanyRealTimeLoadResult;
import com.ixsarix.android.elec.client.bean.CompanyTotalPowerResult;
import com.ixsarix.android.elec.client.bean.DistrRoomBean;
import com.ixsarix.android.elec.client.bean.DistrRoomDetaBean;
import com.ixsarix.android.elec.client.bean.ECompanyInfoResult;
import com.ixsarix.android.elec.client.bean.ElectricalFireResult;
import com.ixsarix.android.elec.client.bean.Equipment;
import com.ixsarix.android.elec.client.bean.LoadDetail2;
import com.ixsarix.android.elec.client.bean.LoadFactor;
import com.ixsarix.android.elec.client.bean.LoginResult;
import com.ixsarix.android.elec.client.bean.Meter;
import com.ixsarix.android.elec.client.bean.MeterLoad;
import com.ixsarix.android.elec.client.bean.MeterPower;
import com.ixsarix.android.elec.client.bean.MeterRealTimeLoad;
import com.ixsarix.android.elec.client.bean.MonitorInfoResult;
import com.ixsarix.android.elec.client.bean.MonitorRealTimeData;
import com.ixsarix.android.elec.client.bean.MonitorRealTimeDatialResult;
import com.ixsarix.android.elec.client.bean.Power;
import com.ixsarix.android.elec.client.bean.RealTimeTransLoadResult;
import com.ixsarix.android.elec.client.bean.Report;
import com.ixsarix.android.elec.client.bean.ResultTable;
import com.ixsarix.android.elec.client.bean.ResultTableList;
import com.ixsarix.android.elec.client.bean.ResultTableList2;
import com.ixsarix.android.elec.client.bean.Site;
import com.ixsarix.android.elec.client.bean.Sub;
import com.ixsarix.android.elec.client.bean.Trans;
import com.ixsarix.android.elec.client.bean.TransFactorResult;
import com.ixsarix.android.elec.client.bean.TransInfoResult;
import com.ixsarix.android.elec.client.bean.TransLoadResult;
import com.ixsarix.android.elec.client.bean.TransPowerResult;
import com.ixsarix.android.elec.client.bean.VersionInfoResult;

import io.reactivex.Flowable;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * A String argument given as null is left out of the query by Retrofit, while int arguments are
 * always sent; field names, including mixed-case ones such as Registrationid, Qtkey1 and QTVAL, go
 * out exactly as written.
 */
public interface Api {
    /**
     * The same LoginResult bean parses both this SI01 call and the SI02 call below, so the two
     * share one response shape.
     */
    @GET("AppSysInfo.aspx?encod=1&gnid=SI01")
    Flowable<LoginResult> login(@Query("imei") String imei,
                                @Query("authentication") String authentication,
                                @Query("Registrationid") String registrationId);

    /**
     * Uses the SI02 code on the same AppSysInfo script as login, sending imei and authentication
     * again with two more values in qtval and qtval1.
     */
    @GET("AppSysInfo.aspx?encod=1&gnid=SI02")
    Flowable<LoginResult> modifyPwd(@Query("imei") String imei,
                                    @Query("authentication") String authentication,
                                    @Query("qtval") String qtval,
                                    @Query("qtval1") String qtval1);

    /**
     * Like most calls below, it passes qtcp through unchanged and unwraps a ResultTableList of the
     * given bean.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=HP01")
    Flowable<ResultTableList<Company>> getCompanyList(@Query("qtcp") String qtcp);         //用户维护单位列表

    /**
     * MI02 differs from MI01 only in the extra qtkey field and the bean the rows are parsed into.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=MI01")
    Flowable<ResultTableList<Site>> getSiteList(@Query("qtcp") String qtcp);

    @GET("AppFunctionInfo.aspx?encod=1&gnid=MI02")
    Flowable<ResultTableList<Sub>> getSubList(@Query("qtcp") String qtcp,
                                              @Query("qtkey") String qtkey);

    /**
     * Both MI03 overloads parse into Trans rows; this one sends qtval1, the other qtkey and
     * Qtkey1, so which fields reach the server depends only on the overload the caller picks.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=MI03")
    Flowable<ResultTableList<Trans>> getCompanyTransList(@Query("qtcp") String qtcp,
                                                         @Query("qtval1") String qtval1);              //获取站点变压器列表

    /**
     * Qtkey1 has a capital Q, unlike the lowercase qtkey1 used elsewhere, and the server receives
     * that spelling.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=MI03")
    Flowable<ResultTableList<Trans>> getCompanyTransList(@Query("qtcp") String qtcp,
                                                         @Query("qtkey") String qtkey,
                                                         @Query("Qtkey1") String qtkey1);              //根据单位Id和站点Id获取站点变压器列表

    /**
     * Paged by qtpindex and qtpsize, both sent as numbers; no qtcp field is sent.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=II02")
    Flowable<ResultTableList<Chat>> getChatList(@Query("qtpindex") int pageIndex,
                                                 @Query("qtpsize") int size);   //获取聊天消息列表

    /**
     * Text goes by GET with its content in qtval1, so Retrofit URL-encodes it into the request
     * line; the three ints are always sent.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=II01")
    Flowable<BaseResult> submitChatText(@Query("qtkey")int qtkey,
                                         @Query("qtkey1")int qtkey1,
                                         @Query("qtval") int qtval,
                                         @Query("qtval1")String qtval1);    //发送文字消息

    /**
     * Same II01 function as the GET above, but sent as a multipart POST so a file part (the voice
     * recording, qtval its seconds) can be attached. The int fields go as separate parts.
     */
    @Multipart
    @POST("AppFunctionInfo.aspx?encod=1&gnid=II01")
    Flowable<BaseResult> submitChatFile(@Part("qtkey")int qtkey,
                                         @Part("qtkey1")int qtkey1,
                                         @Part("qtval") int qtval,
                                         @Part MultipartBody.Part part);    //发送语音消息

    /**
     * PC01 and PC02 each take only qtcp but return distinct beans, CompanyInfoResult and
     * ECompanyInfoResult.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=PC01")
    Flowable<CompanyInfoResult> getCompanyInfo(@Query("qtcp") String qtcp);

    @GET("AppFunctionInfo.aspx?encod=1&gnid=PC02")
    Flowable<ECompanyInfoResult> getECompanyInfo(@Query("qtcp") String qtcp);

    /**
     * EF02 returns CompanyDevice rows for qtcp alone.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=EF02")
    Flowable<ResultTableList<CompanyDevice>> getDeviceList(@Query("qtcp") String qtcp);

    /**
     * SC01 and SC02 share qtcp, qtkey and qtkey1, and the SC02 call below adds qtval.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=SC01")
    Flowable<ResultTableList<DistrRoomBean>> getDistrRoomBeanList(@Query("qtcp") String qtcp,
                                                                  @Query("qtkey") String qtkey,
                                                                  @Query("qtkey1")String qtkey1);
    @GET("AppFunctionInfo.aspx?encod=1&gnid=SC02")
    Flowable<ResultTableList<DistrRoomDetaBean>> getDistrRoomDetaBeanList( @Query("qtcp") String qtcp,
                                                                           @Query("qtkey") String qtkey,
                                                                           @Query("qtkey1") String qtkey1,
                                                                           @Query("qtval") String qtval);
    /**
     * HP04 returns CompanyFactor rows from qtcp plus qtval.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=HP04")
    Flowable<ResultTableList<CompanyFactor>> getCompanyFactor(@Query("qtcp") String qtcp,
                                                        @Query("qtval") String qtval);
    /**
     * EF03 sends only qtcp and qtkey1, with no qtkey.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=EF03")
    Flowable<ResultTableList<CompanyLine>> getLineList(@Query("qtcp") String qtcp,
                                                       @Query("qtkey1") String qtkey1);

    /**
     * EF04 returns a single ElectricalFireResult, not a row list.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=EF04")
    Flowable<ElectricalFireResult> getElectricalFire(@Query("qtcp") String qtcp,
                                                     @Query("qtkey") String qtkey,
                                                     @Query("qtval") String qtval,
                                                     @Query("qtval1") String qtval1);
    /**
     * The only PC call that pages, by both index and size.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=PC03")
    Flowable<ResultTableList<Equipment>> getEquipmentList(@Query("qtcp") String qtcp,
                                                          @Query("qtval") String qtval,
                                                          @Query("qtpindex") int pageIndex,
                                                          @Query("qtpsize") int pageSize);

    /**
     * Pages by qtpindex only; no qtpsize is sent.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=EF01")
    Flowable<ResultTableList<Report>> getReportList(@Query("qtcp") String qtcp,
                                                    @Query("qtkey") String qtkey,
                                                    @Query("qtpindex") int pageIndex);

    /**
     * Calls a separate version script with the gnid and wap_filesbag values fixed in the path; the
     * version code travels as a String in verCode.
     */
    @GET("APPMobileVersionInfo.aspx?encod=1&gnid=VI01&wap_filesbag=wap_filesbag2")
    Flowable<VersionInfoResult> getVersionInfo(@Query("key") String key,@Query("verCode") String verCode);

    /**
     * Real-time alerts page by index and size; the history call below pages the same way, adds
     * four filter fields and also parses into CompanyAlert rows.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=HP05")
    Flowable<ResultTableList<CompanyAlert>> getRealTimeAlertList(@Query("qtcp") String qtcp,
                                                                 @Query("qtpindex") int qtpindex,
                                                                 @Query("qtpsize") int qtpsize);

    /**
     * Seven query fields in all: qtcp, the four String filters qtkey, qtkey1, qtval and qtval1,
     * and the two paging ints; a filter passed as null is left out.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=HP06")
    Flowable<ResultTableList<CompanyAlert>> getHistoryAlertList(@Query("qtcp") String qtcp,
                                                                @Query("qtkey") String qtkey,
                                                                @Query("qtkey1") String qtkey1,
                                                                @Query("qtval") String qtval,
                                                                @Query("qtval1") String qtval1,
                                                                @Query("qtpindex") int pageIndex,
                                                                @Query("qtpsize") int pageSize);

    /**
     * HP02 and HP03 take the same four fields in the same order but parse into different result
     * beans.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=HP02")
    Flowable<CompanyTotalPowerResult> getCompanyTotalPower(@Query("qtcp") String qtcp,
                                                           @Query("qtkey") String qtkey,
                                                           @Query("qtval") String qtval,
                                                           @Query("qtval1") String qtval1);

    @GET("AppFunctionInfo.aspx?encod=1&gnid=HP03")
    Flowable<CompanyLoadResult> queryCompanyLoad(@Query("qtcp") String qtcp,
                                                 @Query("qtkey") String qtkey,
                                                 @Query("qtval") String qtval,
                                                 @Query("qtval1") String qtval1);

    /**
     * Same HP03 code as queryCompanyLoad with qtkey fixed to 4 in the path, parsed into a
     * real-time result bean; qtkey is not a parameter here, so a caller cannot change it.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=HP03&qtkey=4")
    Flowable<CompanyRealTimeLoadResult> queryCompanyRealTimeLoad(
            @Query("qtcp") String qtcp,
            @Query("qtval") String qtval,
            @Query("qtval1") String qtval1);

    /**
     * The overload below adds qtval1; with this four-field one, qtval1 is not sent at all.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=MI04")
    Flowable<ResultTableList<Meter>> getMeterList(@Query("qtcp") String qtcp,
                                                  @Query("qtkey") String qtkey,
                                                  @Query("qtkey1") String qtkey1,
                                                  @Query("qtval")String qtval);

    @GET("AppFunctionInfo.aspx?encod=1&gnid=MI04")
    Flowable<ResultTableList<Meter>> getMeterList(@Query("qtcp") String qtcp,
                                                  @Query("qtkey") String qtkey,   //keyType
                                                  @Query("qtkey1") String qtkey1, //深度
                                                  @Query("qtval")String qtval,    //单位Id
                                                  @Query("qtval1")String meterId);//获取指定电表id信息

    /**
     * MI11 takes only qtcp and returns one MonitorInfoResult.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=MI11")
    Flowable<MonitorInfoResult> getMonitorInfo(@Query("qtcp") String qtcp);

    /**
     * getMonitorRealTimeLoad sends this same MI05 request with the same five fields; the two
     * differ only in the row bean the response is parsed into, MeterLoad here.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=MI05")
    Flowable<ResultTableList<MeterLoad>> getMonitorLoad(@Query("qtcp") String qtcp,
                                                        @Query("qtkey") String qtkey,
                                                        @Query("qtval") String qtval,
                                                        @Query("qtval1") String qtval1,
                                                        @Query("qtkey1")String qtkey1);

    /**
     * MI06 sends the same field set as MI05 and parses into MeterPower rows.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=MI06")
    Flowable<ResultTableList<MeterPower>> getMonitorPower(@Query("qtcp") String qtcp,
                                                          @Query("qtkey") String qtkey,
                                                          @Query("qtval") String qtval,
                                                          @Query("qtval1") String qtval1,
                                                          @Query("qtkey1")String qtkey1);

    /**
     * The int index travels in qtval1; no qtkey or qtval is sent.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=MI07")
    Flowable<ResultTableList<MonitorRealTimeData>> getMonitorRealTimeData(@Query("qtcp") String qtcp,
                                                                          @Query("qtval1") int index,
                                                                          @Query("qtkey1")String qtkey1);

    /**
     * Same MI05 request as getMonitorLoad, parsed into MeterRealTimeLoad rows instead.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=MI05")
    Flowable<ResultTableList<MeterRealTimeLoad>> getMonitorRealTimeLoad(@Query("qtcp") String qtcp,
                                                                        @Query("qtkey") String qtkey,
                                                                        @Query("qtval") String qtval,
                                                                        @Query("qtval1") String qtval1,
                                                                        @Query("qtkey1")String qtkey1);

    /**
     * qtval1 is an int here, while most calls send it as a String; Retrofit writes both as plain
     * text in the query.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=MI10")
    Flowable<MonitorRealTimeDatialResult> getMonitorRealTimeDetail(@Query("qtcp") String qtcp,
                                                                   @Query("qtval") String qtval,
                                                                   @Query("qtval1") int qtval1,
                                                                   @Query("qtkey1")String qtkey1);

    /**
     * MI09 and MI12 both yield Power rows, but MI09 is wrapped in ResultTableList2 and MI12 in
     * ResultTableList, so a caller cannot swap one for the other. The Java parameter order here is
     * qtcp, qtval, qtkey, qtkey1.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=MI09")
    Flowable<ResultTableList2<Power>> getMonitorPowerDetail(@Query("qtcp") String qtcp,
                                                            @Query("qtval") String qtval,
                                                            @Query("qtkey") String qtkey,
                                                            @Query("qtkey1") String qtkey1);

    @GET("AppFunctionInfo.aspx?encod=1&gnid=MI12")
    Flowable<ResultTableList<Power>> getMonitorPowerDetailDayOrMonth(@Query("qtcp") String qtcp,
                                                                     @Query("qtval") String qtval,       //监控点id
                                                                     @Query("qtkey") String qtkey,       //是日用电还是月用电
                                                                     @Query("qtkey1") String qtkey1);    //日期

    /**
     * MI08 and MI13 differ the way MI09 and MI12 do: ResultTableList2 of MeterLoad here,
     * ResultTableList of LoadDetail2 below.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=MI08")
    Flowable<ResultTableList2<MeterLoad>> getMonitorLoadDetail(@Query("qtcp") String qtcp,
                                                               @Query("qtval") String qtval,
                                                               @Query("qtkey") String qtkey,
                                                               @Query("qtkey1") String qtkey1);

    @GET("AppFunctionInfo.aspx?encod=1&gnid=MI13")
    Flowable<ResultTableList<LoadDetail2>> getMonitorLoadDetailDayOrMonth(@Query("qtcp") String qtcp,
                                                                          @Query("qtval") String qtval,       //监控点id
                                                                          @Query("qtkey") String qtkey,       //是日负荷还是月负荷
                                                                          @Query("qtkey1") String qtkey1);    //日期

    /**
     * HP11 alert levels take only qtcp.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=HP11")
    Flowable<ResultTableList<AlertLevel>> getAlertLevels(@Query("qtcp") String qtcp);

    /**
     * No qtcp is sent, and the third field goes out under the uppercase name QTVAL, unlike the
     * lowercase qtval in every other call.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=PI01")
    Flowable<BaseResult> feedback(@Query("qtkey") String qtkey,
                                  @Query("qtkey1") String qtkey1,
                                  @Query("QTVAL") String qtval,
                                  @Query("qtval1") String qtval1);


    /**
     * HP08, HP07, HP09 and HP10 each take only qtcp and differ in their wrapper: ResultTableList2
     * for month power and day load, a plain bean for power and run days, ResultTable for load max.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=HP08")
    Flowable<ResultTableList2<Power>> getCompanyMonthPower(@Query("qtcp") String qtcp);


    @GET("AppFunctionInfo.aspx?encod=1&gnid=HP07")
    Flowable<ResultTableList2<CompanyLoad>> getCompanyDayLoad(@Query("qtcp") String qtcp);


    @GET("AppFunctionInfo.aspx?encod=1&gnid=HP09")
    Flowable<CompanyPowerAndRunDay> getCompanyPowerAndRunDay(@Query("qtcp") String qtcp);

    @GET("AppFunctionInfo.aspx?encod=1&gnid=HP10")
    Flowable<ResultTable<CompanyLoadMax>> getCompanyLoadMax(@Query("qtcp") String qtcp);


    /**
     * TI02 sends five String fields, with qtkey1 last.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=TI02")
    Flowable<TransPowerResult> getTransPower(@Query("qtcp") String qtcp,
                                             @Query("qtkey") String qtkey,
                                             @Query("qtval") String qtval,
                                             @Query("qtval1") String qtval1,
                                             @Query("qtkey1") String qtkey1);

    /**
     * In the TI03 and TI05 calls qtkey is the first Java parameter and qtcp the second. Every
     * other call that sends qtcp lists it first, so positional arguments must follow this order.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=TI03")
    Flowable<RealTimeTransLoadResult> getTransRealTimeLoad(@Query("qtkey") String qtkey,
                                                           @Query("qtcp") String qtcp,
                                                           @Query("qtkey1") String qtkey1,
                                                           @Query("qtval") String qtval,
                                                           @Query("qtval1") String qtval1);

    /**
     * Same TI03 request as getTransRealTimeLoad; only the parsed bean, TransLoadResult, differs,
     * so the caller picks the parse by picking the method.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=TI03")
    Flowable<TransLoadResult> getTransDayOrMonthLoad(@Query("qtkey") String qtkey,
                                                     @Query("qtcp") String qtcp,
                                                     @Query("qtkey1") String qtkey1,
                                                     @Query("qtval") String qtval,
                                                     @Query("qtval1") String qtval1);

    /**
     * TI05 keeps the TI03 parameter order and returns LoadFactor rows.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=TI05")
    Flowable<ResultTableList<LoadFactor>> getTransLoadFactor(@Query("qtkey") String qtkey,
                                                             @Query("qtcp") String qtcp,
                                                             @Query("qtkey1") String qtkey1,
                                                             @Query("qtval") String qtval,
                                                             @Query("qtval1") String qtval1);

    /**
     * TI01 takes only qtcp.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=TI01")
    Flowable<TransInfoResult> getTransInfo(@Query("qtcp") String qtcp);

    /**
     * TI04 sends qtcp, qtval and qtkey1, with no qtkey.
     */
    @GET("AppFunctionInfo.aspx?encod=1&gnid=TI04")
    Flowable<TransFactorResult> getTransFactor(@Query("qtcp") String qtcp,
                                               @Query("qtval") String qtval,
                                               @Query("qtkey1") String qtkey1);


}
