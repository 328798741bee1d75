/*
 * Tests the network layer on its own: OkHttpUtils with the Gson object and array callbacks, and
 * WsManager, against a MockWebServer on 127.0.0.1. setUp sets the exchange.host property to the
 * server's host and port. The third test shows that the app's named addresses then arrive at this
 * server. tearDown clears the property, logs out so a token saved by one test is not sent by the
 * next, and shuts the server down. Each test queues canned answers in the order its requests will
 * be made, then waits for callbacks to record into lists or reads the recorded requests with
 * takeRequest.
 */
package com.velvovan.app.okhttp;

import static com.velvovan.app.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.main.bean.CurrencyListBean;
import com.velvovan.app.okhttp.socket.WsManager;
import com.velvovan.app.okhttp.socket.listener.WsStatusListener;
import com.velvovan.app.user.bean.UserInfoBean;
import com.velvovan.app.utils.AppUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkHttpLayerTest {

    /**
     * A new server per test; port 0 lets the system pick a free port.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("exchange.host", "127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("exchange.host");
        // One test saves a token, and logging out here keeps it out of the next test.
        AppUtils.logout();
        server.shutdown();
    }

    @Test
    public void failureEnvelopeReachesOnFailedWithCodeAndMessage() throws Exception {
        // HTTP 200 with a ret of 403 in the envelope must still reach onFailed, with ret as
        // errCode and msg as the message.
        server.enqueue(new MockResponse().setBody("{\"ret\":403,\"msg\":\"wrong code\",\"data\":null}"));
        List<String> got = new ArrayList<>();
        // Both outcomes add to got, so the wait ends either way and the assertion shows which path
        // ran.
        OkHttpUtils.getInstance().doPost(ApiConsts.URL.USER_INFO, null, new GsonObjectCallback<UserInfoBean>() {
            @Override
            public void onFailed(int errCode, String msg) {
                got.add(errCode + " " + msg);
            }

            @Override
            public void onResponse(UserInfoBean result) {
                got.add("ok");
            }
        });
        idleUntil(() -> !got.isEmpty());
        assertEquals("403 wrong code", got.get(0));

        // A body that is no JSON, such as an error page, fails too.
        server.enqueue(new MockResponse().setResponseCode(502).setBody("<html>Bad Gateway</html>"));
        // The HTML body of the 502 cannot be parsed, so the array callback gets ApiConsts.FAILURE
        // and the app's network_error text, not the HTTP status.
        OkHttpUtils.getInstance().doGet(ApiConsts.URL.LIST_CURRENCY, null, new GsonArrayCallback<CurrencyListBean>() {
            @Override
            public void onFailed(int errCode, String msg) {
                got.add(errCode + " " + msg);
            }

            @Override
            public void onResponse(List<CurrencyListBean> result) {
                got.add("ok");
            }
        });
        // The first entry stays in got, so the second outcome is at index 1.
        idleUntil(() -> got.size() == 2);
        assertEquals(ApiConsts.FAILURE + " " + OneApplication.getInstance().getString(R.string.network_error), got.get(1));
    }

    @Test
    public void successEnvelopeGivesTypedBeanAndList() throws Exception {
        // The two answers are served in queue order, so the bean request must go out first.
        server.enqueue(new MockResponse().setBody("{\"ret\":0,\"msg\":\"\",\"data\":{\"id\":7,\"user_no\":\"U7\"}}"));
        server.enqueue(new MockResponse().setBody("{\"ret\":0,\"msg\":\"\",\"data\":[{\"id\":1,\"mark\":\"USDT\"},{\"id\":2,\"mark\":\"BTC\"}]}"));
        List<UserInfoBean> beans = new ArrayList<>();
        List<List<CurrencyListBean>> lists = new ArrayList<>();
        OkHttpUtils.getInstance().doGet(ApiConsts.URL.USER_INFO, null, new GsonObjectCallback<UserInfoBean>() {
            @Override
            public void onFailed(int errCode, String msg) {
            }

            @Override
            public void onResponse(UserInfoBean result) {
                beans.add(result);
            }
        });
        // The second request is started only after the first answer arrived, which keeps the
        // requests in the same order as the queue.
        idleUntil(() -> !beans.isEmpty());
        OkHttpUtils.getInstance().doGet(ApiConsts.URL.LIST_CURRENCY, null, new GsonArrayCallback<CurrencyListBean>() {
            @Override
            public void onFailed(int errCode, String msg) {
            }

            @Override
            public void onResponse(List<CurrencyListBean> result) {
                lists.add(result);
            }
        });
        idleUntil(() -> !lists.isEmpty());
        assertEquals(7, beans.get(0).getId());
        // The snake_case field user_no in the JSON fills the bean read by getUser_no.
        assertEquals("U7", beans.get(0).getUser_no());
        assertEquals(2, lists.get(0).size());
        assertEquals("BTC", lists.get(0).get(1).getMark());
    }

    @Test
    public void namedAddressGoesToExchangeHostWithTokenOnceLoggedIn() throws Exception {
        // The named addresses are encrypted; only the stand-in on this machine is spoken to in plain.
        assertTrue(ApiConsts.URL.AUTH_SINGIN.startsWith("https://"));
        // Only the scheme is checked here; the requests below still reach this server.
        assertTrue(ApiConsts.URL.SOCKET_TRADE.startsWith("wss://"));
        // Two answers are queued, one for each request below, with a null data.
        server.enqueue(new MockResponse().setBody("{\"ret\":0,\"data\":null}"));
        server.enqueue(new MockResponse().setBody("{\"ret\":0,\"data\":null}"));
        Map<String, String> params = new HashMap<>();
        params.put("page", "2");
        List<Object> done = new ArrayList<>();
        // One callback serves both requests, so done reaches 2 only when both have answered.
        GsonObjectCallback<Object> callback = new GsonObjectCallback<Object>() {
            @Override
            public void onFailed(int errCode, String msg) {
                done.add(msg);
            }

            @Override
            public void onResponse(Object result) {
                done.add("ok");
            }
        };
        OkHttpUtils.getInstance().doGet(ApiConsts.URL.USER_INFO, params, callback);
        // The GET puts the parameters in the query string. takeRequest returns null after 10
        // seconds if nothing came, and the getPath call then fails the test.
        RecordedRequest anonymous = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/api/user/info?page=2", anonymous.getPath());
        // Before any token is saved, requests carry no token header.
        assertNull(anonymous.getHeader("token"));

        // Once a token is saved the app counts as logged in, and later requests send it in the
        // token header.
        AppUtils.saveToken("tok123");
        assertTrue(OneApplication.getInstance().isLoggedIn());
        // doPostJson sends the same map as a JSON body instead of a query string.
        OkHttpUtils.getInstance().doPostJson(ApiConsts.URL.LIST_CURRENCY, params, callback);
        RecordedRequest logged = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/listCurrency", logged.getPath());
        assertEquals("tok123", logged.getHeader("token"));
        assertEquals("{\"page\":\"2\"}", logged.getBody().readUtf8());
        idleUntil(() -> done.size() == 2);
    }

    @Test
    public void wsManagerConnectsReceivesAndSends() throws Exception {
        // Texts the server received are handed across threads through this queue and read with a
        // timeout.
        BlockingQueue<String> serverGot = new ArrayBlockingQueue<>(10);
        // The server greets each new socket with hello, keeps what the client sends, and answers a
        // close.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                ws.send("hello");
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                serverGot.add(text);
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                // Answering the close lets the closing handshake finish when the client stops.
                ws.close(1000, null);
            }
        }));
        // SOCKET_MARKET is a named address; the path check below shows it lands on this server.
        WsManager manager = new WsManager.Builder(OneApplication.getInstance())
                .needReconnect(true).wsUrl(ApiConsts.URL.SOCKET_MARKET).build();
        List<String> got = new ArrayList<>();
        manager.setWsStatusListener(new WsStatusListener() {
            @Override
            public void onOpen(Response response) {
                got.add("open");
            }

            @Override
            public void onMessage(String text) {
                got.add(text);
            }
        });
        manager.startConnect();
        // onOpen must come before the greeting, so the order in got is checked as well as the
        // count.
        idleUntil(() -> got.size() == 2);
        assertEquals("open", got.get(0));
        assertEquals("hello", got.get(1));
        assertTrue(manager.isWsConnected());
        // sendMessage reports true while connected, and the server must then receive the same
        // text.
        assertTrue(manager.sendMessage("{\"currencyId\":\"1\"}"));
        assertEquals("{\"currencyId\":\"1\"}", serverGot.poll(10, TimeUnit.SECONDS));
        // The recorded upgrade request carries the path of the market socket.
        assertEquals("/appMarketWS", server.takeRequest().getPath());
        manager.stopConnect();
        // After stopConnect the manager no longer reports a connection.
        assertTrue(!manager.isWsConnected());
    }
}
