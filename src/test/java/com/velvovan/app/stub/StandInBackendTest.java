package com.velvovan.app.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.main.bean.MyFundBean;
import com.velvovan.app.main.bean.TransacBean;
import com.velvovan.app.mine.bean.OrderCurrentBean;
import com.velvovan.app.mine.bean.OrderHistoryBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.okhttp.socket.WsManager;
import com.velvovan.app.okhttp.socket.listener.WsStatusListener;
import com.velvovan.app.user.bean.CatchCaptchaBean;
import com.velvovan.app.user.bean.LoginBean;
import com.velvovan.app.user.bean.RegisterBean;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.stub.StandInBackend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Drives the stand-in backend through the app's own OkHttpUtils, callbacks and WsManager. */
@RunWith(RobolectricTestRunner.class)
public class StandInBackendTest {

    private static final String EMAIL = "tester@example.com";
    private static final String PASSWORD = "secret123";

    private StandInBackend backend;
    private final OkHttpUtils http = OkHttpUtils.getInstance();

    /** Collects what a callback hears: the bean, or the failure's ret as an Integer. */
    private abstract static class Cb<T> extends GsonObjectCallback<T> {
        final List<Object> out = new ArrayList<>();

        @Override
        public void onResponse(T result) {
            out.add(result);
        }

        @Override
        public void onFailed(int errCode, String msg) {
            out.add(errCode);
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = new StandInBackend().start(0);
        System.setProperty("exchange.host", backend.hostPort());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("exchange.host");
        AppUtils.logout();
        backend.shutdown();
    }

    private static void idleUntil(List<?> list, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (list.size() < size && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out", list.size() >= size);
    }

    private static Object await(Cb<?> cb) throws InterruptedException {
        idleUntil(cb.out, 1);
        return cb.out.get(0);
    }

    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    private String register() throws InterruptedException {
        Cb<Object> sent = new Cb<Object>() { };
        http.doPost(ApiConsts.URL.AUTH_SEND_YZM, params("accept_device", EMAIL, "site", "1"), sent);
        assertFalse(await(sent) instanceof Integer);
        Cb<RegisterBean> registered = new Cb<RegisterBean>() { };
        http.doPost(ApiConsts.URL.AUTH_REGISTER, params("login_name", EMAIL, "yzm", backend.lastCode(EMAIL, 1),
                "login_pwd", PASSWORD, "reg_type", "1", "device", "2"), registered);
        String token = ((RegisterBean) await(registered)).getToken();
        assertFalse(token.isEmpty());
        return token;
    }

    private Object signIn(String password) throws InterruptedException {
        Cb<CatchCaptchaBean> captcha = new Cb<CatchCaptchaBean>() { };
        http.doGet(ApiConsts.URL.PUB_CATCH_CAPTCHA, null, captcha);
        CatchCaptchaBean bean = (CatchCaptchaBean) await(captcha);
        assertTrue(bean.getUrl().startsWith("data:image/png;base64,"));
        Cb<LoginBean> login = new Cb<LoginBean>() { };
        http.doPost(ApiConsts.URL.AUTH_SINGIN, params("login_val", EMAIL, "login_pwd", password,
                "yzm", backend.captchaText(bean.getRand()), "rand", bean.getRand(), "reg_type", "2"), login);
        return await(login);
    }

    @Test
    public void registerThenSignInWithRightAndWrongPassword() throws Exception {
        register();
        assertEquals(403, signIn("wrong-password"));
        LoginBean login = (LoginBean) signIn(PASSWORD);
        assertFalse(login.getToken().isEmpty());
        assertEquals(EMAIL, login.getInfo().getAccount());
    }

    @Test
    public void cancelledLimitOrderMovesFromOpenOrdersToHistory() throws Exception {
        AppUtils.saveToken(register());
        backend.deposit(EMAIL, "USDT", 1000);
        Cb<Object> placed = new Cb<Object>() { };
        http.doPostJson(ApiConsts.URL.ADD_ORDER, params("relationId", "1", "amount", "0.01", "price", "40000",
                "businessType", "1", "txType", "1"), placed);
        assertFalse(await(placed) instanceof Integer);

        Cb<MyFundBean> fund = new Cb<MyFundBean>() { };
        http.doPostJson(ApiConsts.URL.MY_FUND, params("currencyPay", "USDT", "currencyTrade", "BTC", "legalCurrency", "CNY"), fund);
        assertEquals(600.0, ((MyFundBean) await(fund)).getCurrencyFundUsable(), 1e-9);

        Map<String, String> filter = params("pageSize", "20", "pageNum", "1", "businessType", "3",
                "currencyPay", "", "currencyTrade", "");
        Cb<OrderCurrentBean> open = new Cb<OrderCurrentBean>() { };
        http.doPostJson(ApiConsts.URL.LIST_ORDER_CURRENT, filter, open);
        OrderCurrentBean current = (OrderCurrentBean) await(open);
        assertEquals(1, current.getTotal());
        int orderId = current.getListOrderVO().get(0).getId();
        assertEquals("40000.00", current.getListOrderVO().get(0).getPrice());

        Cb<Object> undone = new Cb<Object>() { };
        http.doPostJson(ApiConsts.URL.UNDO_ORDER, params("orderId", String.valueOf(orderId)), undone);
        assertFalse(await(undone) instanceof Integer);

        Cb<OrderCurrentBean> openAfter = new Cb<OrderCurrentBean>() { };
        http.doPostJson(ApiConsts.URL.LIST_ORDER_CURRENT, filter, openAfter);
        assertEquals(0, ((OrderCurrentBean) await(openAfter)).getTotal());
        Cb<OrderHistoryBean> history = new Cb<OrderHistoryBean>() { };
        http.doPostJson(ApiConsts.URL.LIST_ORDER_HISTORY, filter, history);
        OrderHistoryBean done = (OrderHistoryBean) await(history);
        assertEquals(1, done.getTotal());
        assertEquals(orderId, done.getListOrderVO().get(0).getId());
        assertEquals(4, done.getListOrderVO().get(0).getAppStatus());
    }

    @Test
    public void tradeSocketPushesOnSubscribeAndOnPriceChange() throws Exception {
        final WsManager manager = new WsManager.Builder(OneApplication.getInstance())
                .needReconnect(false).wsUrl(ApiConsts.URL.SOCKET_TRADE).build();
        final List<TransacBean> frames = new ArrayList<>();
        manager.setWsStatusListener(new WsStatusListener() {
            @Override
            public void onOpen(Response response) {
                manager.sendMessage("{\"pageSize\":\"20\",\"pageNum\":\"1\",\"relationId\":\"1\",\"mark\":\"USD\","
                        + "\"businessType\":\"3\",\"token\":\"\"}");
            }

            @Override
            public void onMessage(String text) {
                frames.add(new Gson().fromJson(text, TransacBean.class));
            }
        });
        manager.startConnect();
        idleUntil(frames, 1);
        assertNotNull(frames.get(0).getListBuyOrder());
        assertNotNull(frames.get(0).getNewPriceCurrencyConversion());

        backend.setPrice(1, 45000);
        idleUntil(frames, 2);
        assertEquals("45000.00", frames.get(1).getNewPriceCurrencyConversion().getPrice());
        assertEquals("45000.00", frames.get(1).getNewPriceCurrencyConversion().getLegalQuantity());
        manager.stopConnect();
    }
}
