/*
 * Builds one shared Retrofit instance on first use and hands out lazily created service interfaces
 * from it. Every request passes through two OkHttp interceptors in the order they are added. First
 * a signer hashes the sorted query and form parameters into a signature header and appends device
 * query parameters. Then a header step sets the User-Agent and, when a token is set, a token
 * header. The token is a static field read on each request, so setToken applies to later calls
 * without rebuilding the client.
 */
package com.pelvinia.sportpartner.net;

import android.text.TextUtils;
import android.webkit.WebSettings;

import com.pelvinia.serverswitcher.ServerSwitcher;
import com.pelvinia.sportpartner.App;
import com.pelvinia.sportpartner.net.api.CircleApi;
import com.pelvinia.sportpartner.net.api.ConfigApi;
import com.pelvinia.sportpartner.net.api.GymApi;
import com.pelvinia.sportpartner.net.api.LabelApi;
import com.pelvinia.sportpartner.net.api.UserApi;
import com.pelvinia.sportpartner.net.api.WithdrawApi;
import com.pelvinia.sportpartner.net.converter.JsonConverterFactory;
import com.pelvinia.sportpartner.net.cookie.PersistentCookieJar;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {

    /**
     * Volatile so the double-checked locking in getRetrofit lets other threads see a fully built
     * instance.
     */
    private static volatile Retrofit retrofit;
    private static String token;

    public static void setToken(String token) {
        ApiClient.token = token;
    }

    private static ConfigApi configApi;

    /**
     * Each service getter creates its interface from the shared Retrofit on the first call and
     * reuses it afterwards.
     */
    public static ConfigApi getConfigApi() {
        if (configApi == null) {
            configApi = ApiClient.getRetrofit().create(ConfigApi.class);
        }
        return configApi;
    }

    private static UserApi userApi;

    public static UserApi getUserApi() {
        if (userApi == null) userApi = ApiClient.getRetrofit().create(UserApi.class);
        return userApi;
    }

    private static LabelApi labelApi;

    public static LabelApi getLabelApi() {
        if (labelApi == null) labelApi = ApiClient.getRetrofit().create(LabelApi.class);
        return labelApi;
    }

    private static GymApi gymApi;

    public static GymApi getGymApi() {
        if (gymApi == null) gymApi = ApiClient.getRetrofit().create(GymApi.class);
        return gymApi;
    }

    private static CircleApi circleApi;

    public static CircleApi getCircleApi() {
        if (circleApi == null) circleApi = ApiClient.getRetrofit().create(CircleApi.class);
        return circleApi;
    }

    private static WithdrawApi withdrawApi;

    public static WithdrawApi getWithdrawApi() {
        if (withdrawApi == null) withdrawApi = ApiClient.getRetrofit().create(WithdrawApi.class);
        return withdrawApi;
    }

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (ApiClient.class) {
                if (retrofit == null) {
                    OkHttpClient openClient = new OkHttpClient.Builder()
                        .connectTimeout(60L, TimeUnit.SECONDS)
                        .readTimeout(30L, TimeUnit.SECONDS)
                        .writeTimeout(30L, TimeUnit.SECONDS)
                        .cookieJar(new PersistentCookieJar())
                        .addInterceptor(signInterceptor())
                        .addInterceptor(tokenInterceptor())
                        .build();

                    // The base URL is read only once, here; later calls reuse this Retrofit, so a
                    // server chosen after the first build is not applied.
                    retrofit = new Retrofit.Builder()
                        .baseUrl(ServerSwitcher.getBaseUrl(App.getAppContext()))
                        .client(openClient)
                        .addConverterFactory(JsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();
                }
            }
        }
        return retrofit;
    }

    private static Interceptor tokenInterceptor() {
        return ApiClient::applyHeaders;
    }

    private static Response applyHeaders(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        // With no token (null or empty), only the User-Agent is set.
        if (TextUtils.isEmpty(token))
            return chain.proceed(original.newBuilder()
                .header("User-Agent", WebSettings.getDefaultUserAgent(App.getAppContext()))
                .build());

        // addHeader appends a token header beside any already on the request, while header
        // replaces an existing User-Agent.
        Request request = original.newBuilder()
            .addHeader("token", token)
            .header("User-Agent", WebSettings.getDefaultUserAgent(App.getAppContext()))
            .build();
        return chain.proceed(request);
    }

    private static Interceptor signInterceptor() {
        return ApiClient::signRequest;
    }

    private static Response signRequest(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        // Each name maps to all its values, so repeated fields are signed together; a fixed
        // privateKey entry and the current time in seconds are always included.
        Map<String, String[]> params = new HashMap<>();
        params.put("privateKey", new String[]{"YOUR_PRIVATE_KEY"});
        params.put("timestamp", new String[]{String.valueOf(System.currentTimeMillis() / 1000)});

        Set<String> queryNames = original.url().queryParameterNames();
        for (String queryName : queryNames) {
            // Query values come decoded from the URL, while the form names and values below are
            // taken in their encoded form.
            params.put(queryName, original.url().queryParameterValues(queryName).toArray(new String[0]));
        }

        RequestBody body = original.body();
        if (body instanceof FormBody) {
            for (int i = 0; i < ((FormBody) body).size(); i++) {
                String fieldName = ((FormBody) body).encodedName(i);
                String fieldValue = ((FormBody) body).encodedValue(i);
                // A form field that shares a name with a query parameter or an earlier field is
                // appended to that name's array rather than replacing it.
                String[] values = params.get(fieldName);
                if (values == null) {
                    params.put(fieldName, new String[]{fieldValue});
                } else {
                    values = Arrays.copyOf(values, values.length + 1);
                    values[values.length - 1] = fieldValue;
                    params.put(fieldName, values);
                }
            }
        }

        List<String> keys = new ArrayList<>(params.keySet());
        // String.compareTo orders by UTF-16 code unit, so uppercase names sort before lowercase
        // ones.
        Collections.sort(keys, String::compareTo);

        // signature: sha1 of a slice of the md5 of the sorted key=value pairs
        String asciiString = "";
        // Pairs are joined with no separator, and multiple values are joined by commas: {a=[1],
        // b=[x, y]} gives a=1b=x,y.
        for (int i = 0; i < keys.size(); ++i) {
            String key = keys.get(i);
            String[] values = params.get(key);
            if (values.length > 0) {
                asciiString += key + "=" + TextUtils.join(",", values);
            } else {
                asciiString += key + "=";
            }
        }
        asciiString = ApiClient.md5(asciiString);
        // md5 returns 32 hex characters; substring(3, 28) keeps indexes 3 through 27, which is 25
        // characters, and their SHA-1 hex becomes the signature header.
        String signature = ApiClient.sha1Hex(asciiString.substring(3, 28));

        String url;
        // deviceName and deviceUuid are appended after signing, so they are not part of the signed
        // string; the separator depends on whether the URL already has a query.
        if (original.url().queryParameterNames().isEmpty()) {
            url = original.url().toString() + "?deviceName=android&deviceUuid=123";
        } else {
            url = original.url().toString() + "&deviceName=android&deviceUuid=123";
        }
        Request request = original.newBuilder()
            .url(url)
            .header("signature", signature)
            .build();
        return chain.proceed(request);
    }

    private static String md5(String string) {
        try {
            char[] HEX_DIGITS =
                new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            MessageDigest messageDigest = MessageDigest.getInstance("md5");
            messageDigest.update(string.getBytes("UTF-8"));
            byte[] bytes = messageDigest.digest();
            char[] chars = new char[bytes.length * 2];
            int k = 0;
            for (byte b : bytes) {
                // The byte is sign-extended to int, so masking keeps only the nibble: 0xA7 gives a
                // high nibble of 0xA and a low nibble of 0x7, written a7.
                chars[k++] = HEX_DIGITS[b >>> 4 & 0xf];
                chars[k++] = HEX_DIGITS[b & 0xf];
            }
            return new String(chars);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha1Hex(String text) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            // getBytes() without a charset uses the platform default, unlike md5, which asks for
            // UTF-8.
            messageDigest.update(text.getBytes());
            byte[] desBytes = messageDigest.digest();
            StringBuilder stringBuilder = new StringBuilder();
            for (byte desByte : desBytes) {
                String tmp = Integer.toHexString(desByte & 0xFF);
                // Bytes below 0x10 give one hex digit, so a zero is added to keep two characters
                // per byte: 0x0b becomes 0b, not b.
                if (tmp.length() < 2) stringBuilder.append(0);
                stringBuilder.append(tmp);
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
