/*
 * Checks ApiClient against the test server. Signed calls succeed and return unwrapped data, while
 * a raw OkHttp request with a wrong signature header is refused. A failed envelope turns into an
 * ApiException carrying the server's code and message. A login's token is sent on later calls. A
 * SerializableCookie survives a Java serialization round trip.
 */
package com.pelvinia.sportpartner.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.net.cookie.SerializableCookie;
import com.pelvinia.sportpartner.util.DesEncryptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;

public class ApiClientTest extends AppTest {

    @Test
    public void signedCallsPassAndTheEnvelopeIsUnwrapped() {
        // A non-empty list shows the envelope's data was unwrapped into the API's return type.
        assertFalse(ApiClient.getGymApi().getGymTypeList().blockingGet().isEmpty());
    }

    @Test
    public void aCallWithoutTheAppsSignatureIsRefused() throws Exception {
        // A plain OkHttpClient skips ApiClient's signing, and the "0" header stands for a wrong
        // signature.
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "gym/getGymTypeList").header("signature", "0").build())
                .execute().body().string();
        assertTrue(body, body.contains("签名错误"));
    }

    @Test
    public void aFailedEnvelopeBecomesAnApiExceptionWithTheServersCode() {
        Throwable error = ApiClient.getUserApi()
                .login("13800000001", DesEncryptor.encrypt("wrong-password", "DES_KEY_PASSWORD"))
                .toObservable().materialize().blockingFirst().getError();
        assertEquals(400, ((ApiException) error).getCode());
        assertEquals("密码错误", error.getMessage());
    }

    @Test
    public void theTokenTravelsWithLaterCalls() {
        login("13800000002");
        // The name matches the logged-in user only if the call carried that user's token.
        assertEquals("阿强", ApiClient.getUserApi().getUserInfo().blockingGet().getUsername());
    }

    @Test
    public void aSerializedCookieComesBackWhole() throws Exception {
        Cookie cookie = Cookie.parse(HttpUrl.get("http://127.0.0.1/api/"),
                "JSESSIONID=abc; Path=/api; Max-Age=3600; HttpOnly");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(new SerializableCookie(cookie));
        SerializableCookie read = (SerializableCookie) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // OkHttp's Cookie.equals compares name, value, domain, path, expiry and flags, so all of
        // them must come back.
        assertEquals(cookie, read.getCookie());
    }
}
