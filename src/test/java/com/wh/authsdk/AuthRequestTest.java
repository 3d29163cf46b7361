/*
 * Calls each auth request class directly against the local auth server, with no dialogs involved.
 * run attaches a callback that fills a two-slot outcome, executes the request and drives the main
 * looper until a callback has fired. The tests then check the codes, the parsed beans and what the
 * cache holds afterwards.
 */
package com.wh.authsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meta.game.AppTest;
import com.wh.authserver.AuthServer;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AuthRequestTest extends AppTest {

    /**
     * Both numbers pass the server's format and check-digit tests. ADULT_ID's birth date is 18 or
     * more years before the test clocks and MINOR_ID's is not, so the server answers adult and
     * minor.
     */
    static final String ADULT_ID = "110101199003071233";
    static final String MINOR_ID = "110101201506011232";

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * A server clock fixed at the given Beijing time; 2026-12-18 is a Friday.
     */
    static Clock beijing(String dateTime) {
        ZoneId zone = ZoneId.of("Asia/Shanghai");
        // The zone is given to the clock as well, so the server's LocalDateTime.now(clock) yields
        // Beijing wall time, from which it takes the weekday and hour.
        return Clock.fixed(LocalDateTime.parse(dateTime).atZone(zone).toInstant(), zone);
    }

    /**
     * Executes the request and returns the code (200 on success) and the data or message.
     */
    private static Object[] run(BaseRequest request) throws Exception {
        // The first slot stays null until either callback runs, which is what the await below
        // tests. 200 is stored as an Integer, so it compares equal to the boxed 200 in the
        // asserts.
        final Object[] outcome = new Object[2];
        request.setCallback(new BaseRequest.Callback() {
            @Override
            public void onSuccess(Object result) {
                outcome[0] = 200;
                outcome[1] = result;
            }

            @Override
            public void onError(int code, String error) {
                outcome[0] = code;
                outcome[1] = error;
            }
        });
        request.execute();
        // The reply is handled on another thread and its callback is posted to the main looper,
        // which await idles.
        await(() -> outcome[0] != null);
        return outcome;
    }

    @Test
    public void realNameRequestTellsAdultFromMinorAndPassesRefusals() throws Exception {
        // Friday at 20:30, inside the minors' hour.
        startAuthServer().setClock(beijing("2026-12-18T20:30:00"));
        Object[] adult = run(new RealNameAuthRequest(app, "张三", ADULT_ID));
        assertEquals(200, adult[0]);
        assertTrue(((AuthInfoBean) adult[1]).hasIdentity());
        assertTrue(((AuthInfoBean) adult[1]).isAdult());

        Object[] minor = run(new RealNameAuthRequest(app, "李四", MINOR_ID));
        assertEquals(200, minor[0]);
        assertFalse(((AuthInfoBean) minor[1]).isAdult());
        // A successful check-in also stores the result as the cache's auth info, so it parses to
        // the minor the server just reported.
        assertFalse(AuthInfoBean.parse(AuthCache.getInstance().getAuthInfo()).isAdult());

        // The last character is off by one, so the check digit fails. The server's code and
        // message come back through onError unchanged.
        Object[] refused = run(new RealNameAuthRequest(app, "张三", "110101199003071234"));
        assertEquals(1002, refused[0]);
        assertEquals("身份证号码有误，请重新输入", refused[1]);

        // A name that can't be encrypted fails the request instead of going out in plain text.
        assertEquals(-1, run(new RealNameAuthRequest(app, null, ADULT_ID))[0]);
    }

    private static String requestIp() throws Exception {
        final String[] ip = new String[1];
        IpProvider.getInstance().requestIp(result -> ip[0] = result);
        await(() -> ip[0] != null);
        return ip[0];
    }

    @Test
    public void ipLookupAndGameAuthSyncFillTheCache() throws Exception {
        startAuthServer();
        String ip = requestIp();
        // The server answers with the caller's address, and a loopback connection comes from
        // 127.0.0.1.
        assertEquals("127.0.0.1", ip);

        // The sync stores the server's support setting and both notices in the cache. The asserts
        // match the texts the server sends.
        assertEquals(200, run(new GameAuthRequest(app, ip))[0]);
        AuthCache cache = AuthCache.getInstance();
        assertEquals("need_auth", cache.getRealNameSupport());
        assertTrue(cache.getTipNotice().contains("实名认证"));
        assertTrue(cache.getTimeOverNotice().contains("20:00-21:00"));
    }

    @Test
    public void remainingTimeIsLeftOfTheHourOnPlayDaysOnly() throws Exception {
        AuthServer server = startAuthServer();
        server.setClock(beijing("2026-12-18T20:59:30"));
        // At 20:59:30 on a Friday, 30 seconds are left until 21:00, and the bean reports them as
        // the surplus time.
        RemainTimeBean friday = (RemainTimeBean) run(new RemainTimeRequest(app))[1];
        assertFalse(friday.isTimeOver());
        assertEquals(30, friday.getSurplusTime());

        // A Wednesday at 20:30 is not a play day, so no time is left and time over is reported.
        server.setClock(beijing("2026-12-16T20:30:00"));
        assertTrue(((RemainTimeBean) run(new RemainTimeRequest(app))[1]).isTimeOver());
    }

    @Test
    public void unreachableServerIsANetworkErrorAndAnEmptyIp() throws Exception {
        // No server is started here, so nothing listens at the manifest's port. The request fails
        // with -1 and the network message, and the IP lookup gives an empty string; the await in
        // requestIp needs that, since a null result would never end it.
        Object[] outcome = run(new RemainTimeRequest(app));
        assertEquals(-1, outcome[0]);
        assertEquals("网络连接失败，请检查网络连接", outcome[1]);
        assertEquals("", requestIp());
    }

    @Test
    public void authInfoOfEmptyOrBadTextIsNull() {
        // Empty text, JSON without is_adult and text that is not JSON all give null rather than a
        // bean.
        assertNull(AuthInfoBean.parse(""));
        assertNull(AuthInfoBean.parse("{\"has_identity\":true}"));
        assertNull(AuthInfoBean.parse("not json"));
    }
}
