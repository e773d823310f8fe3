package obnelin.neu.zoobiionline.network;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import obnelin.neu.zoobiionline.mvp.bean.AlipayBean;
import obnelin.neu.zoobiionline.mvp.bean.AppUpdateBean;
import obnelin.neu.zoobiionline.mvp.bean.BaiduMapAddressBean;
import obnelin.neu.zoobiionline.mvp.bean.SimCardBean;
import obnelin.neu.zoobiionline.mvp.bean.WeixinPayBean;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;

/**
 * The app's HTTP calls (the platform's TCP server is reached through net.AllRequest instead):
 * app update, the SIM platform's card query, pay orders for SIM packages and record minutes,
 * and the Baidu web geocoder. Each call is an Observable that runs the request when subscribed
 * and emits the JSON answer as its bean, then completes; a failed request (no connection, an
 * HTTP error status, an answer that is not the expected JSON) ends it with onError.
 *
 * The base addresses are the settings below. Requests go through OkHttp with the JVM's proxy
 * settings.
 */
public class ServiceManager {

    /**
     * The platform's HTTP service: app update and pay orders.
     */
    public static String PUBLIC_BASE_URL = "http://api.platform.example/";

    /**
     * The SIM card platform's API.
     */
    public static String SIM_BASE_URL = "http://api.simcard.example/";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final Gson gson = new Gson();

    private static final PublicService publicService = new PublicService();
    private static final MapService mapService = new MapService();

    public static PublicService getPublicService() {
        return publicService;
    }

    public static MapService getMapService() {
        return mapService;
    }

    /**
     * Calls of the platform's HTTP service and of the SIM platform.
     */
    public static class PublicService {

        /**
         * GET app/getAppUpdate?updateType=&appType=&isTestIp= : the newest version for this app.
         */
        public Observable<AppUpdateBean> getAppUpdate(int updateType, int appType, int isTestIp) {
            HttpUrl url = HttpUrl.get(PUBLIC_BASE_URL + "app/getAppUpdate").newBuilder()
                    .addQueryParameter("updateType", String.valueOf(updateType))
                    .addQueryParameter("appType", String.valueOf(appType))
                    .addQueryParameter("isTestIp", String.valueOf(isTestIp))
                    .build();
            return call(new Request.Builder().url(url).get().build(), AppUpdateBean.class);
        }

        /**
         * POST api/QueryCard to the SIM platform with the JSON body as built by the caller
         * ({APIID, Method, Parameters}).
         */
        public Observable<SimCardBean> getSimCardInfo(RequestBody body) {
            return call(new Request.Builder().url(SIM_BASE_URL + "api/QueryCard").post(body).build(), SimCardBean.class);
        }

        /**
         * POST pay/weixinPay (form): a WeChat order for a SIM package.
         */
        public Observable<WeixinPayBean> getWeixinPay(double total_fee, String imei, String account, String cno,
                                                      int isRecord, int type, String pakageNo) {
            return call(packageOrder("pay/weixinPay", total_fee, imei, account, cno, isRecord, type, pakageNo), WeixinPayBean.class);
        }

        /**
         * POST pay/alipay (form): an Alipay order for a SIM package.
         */
        public Observable<AlipayBean> getAlipay(double total_fee, String imei, String account, String cno,
                                                int isRecord, int type, String pakageNo) {
            return call(packageOrder("pay/alipay", total_fee, imei, account, cno, isRecord, type, pakageNo), AlipayBean.class);
        }

        /**
         * POST pay/weixinPayRecord (form): a WeChat order for record minutes.
         */
        public Observable<WeixinPayBean> getWeixinPayForRecord(double total_fee, String imei, String account, int isRecord) {
            return call(recordOrder("pay/weixinPayRecord", total_fee, imei, account, isRecord), WeixinPayBean.class);
        }

        /**
         * POST pay/alipayRecord (form): an Alipay order for record minutes.
         */
        public Observable<AlipayBean> getAlipayForRecord(double total_fee, String imei, String account, int isRecord) {
            return call(recordOrder("pay/alipayRecord", total_fee, imei, account, isRecord), AlipayBean.class);
        }

        private Request packageOrder(String path, double totalFee, String imei, String account, String cno,
                                     int isRecord, int type, String pakageNo) {
            FormBody body = new FormBody.Builder()
                    .add("total_fee", money(totalFee))
                    .add("imei", nonNull(imei))
                    .add("account", nonNull(account))
                    .add("cno", nonNull(cno))
                    .add("isRecord", String.valueOf(isRecord))
                    .add("type", String.valueOf(type))
                    .add("pakageNo", nonNull(pakageNo))
                    .build();
            return new Request.Builder().url(PUBLIC_BASE_URL + path).post(body).build();
        }

        private Request recordOrder(String path, double totalFee, String imei, String account, int isRecord) {
            FormBody body = new FormBody.Builder()
                    .add("total_fee", money(totalFee))
                    .add("imei", nonNull(imei))
                    .add("account", nonNull(account))
                    .add("isRecord", String.valueOf(isRecord))
                    .build();
            return new Request.Builder().url(PUBLIC_BASE_URL + path).post(body).build();
        }
    }

    /**
     * The Baidu web geocoder.
     */
    public static class MapService {

        /**
         * GET of the full geocoder URL the caller built (reverse geocoding, JSON output).
         */
        public Observable<BaiduMapAddressBean> getBaiduMapAddressTwo(String url) {
            return call(new Request.Builder().url(url).get().build(), BaiduMapAddressBean.class);
        }
    }

    private static <T> Observable<T> call(final Request request, final Class<T> type) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                try (Response response = client.newCall(request).execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for " + request.url());
                    }
                    T bean = gson.fromJson(body.string(), type);
                    if (bean == null) {
                        throw new IOException("Empty answer for " + request.url());
                    }
                    return bean;
                }
            }
        });
    }

    /**
     * An amount in yuan with two decimals, e.g. 28 as "28.00".
     */
    private static String money(double value) {
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
