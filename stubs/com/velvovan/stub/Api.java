// Stands in for the exchange's backend: the HTTP routes of backend-contract.md, computed from the request and the
// in-memory state of StandInBackend. Every answer is HTTP 200 with {ret, msg, data}.
package com.velvovan.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static com.velvovan.stub.StandInBackend.*;

class Api extends Dispatcher {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String BUY = "买入", SELL = "卖出";

    private final StandInBackend b;

    Api(StandInBackend b) { this.b = b; }

    static class Req {
        String method, path, host, token;
        Map<String, String> p = new HashMap<>();

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }

        int i(String k, int def) {
            double v = d(k);
            return Double.isNaN(v) ? def : (int) v;
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest r) {
        HttpUrl url = r.getRequestUrl();
        String path = url.encodedPath();
        if (Sockets.PATHS.contains(path)) return new MockResponse().withWebSocketUpgrade(b.sockets.listener(path));
        if (path.equals("/app.apk")) {
            return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody(new Buffer().write(b.apk));
        }
        if (path.startsWith("/static/")) {
            for (JsonElement e : b.banners) {
                JsonObject o = e.getAsJsonObject();
                if (path.equals("/static/" + o.get("file").getAsString())) {
                    return new MockResponse().setHeader("Content-Type", "image/png")
                            .setBody(new Buffer().write(Png.banner(o.get("title").getAsString())));
                }
            }
        }
        JsonObject env;
        try {
            Req q = parse(r, url);
            Object data;
            synchronized (b) {
                data = route(q);
            }
            env = obj("ret", 0, "msg", "ok", "data", data);
        } catch (Fail f) {
            env = obj("ret", f.ret, "msg", f.getMessage(), "data", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            env = obj("ret", 500, "msg", "internal error: " + e, "data", null);
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(env));
    }

    /** Query, form body and JSON body merged into one map (JSON numbers become text). */
    private static Req parse(RecordedRequest r, HttpUrl url) {
        Req q = new Req();
        q.method = r.getMethod();
        q.path = url.encodedPath();
        q.host = r.getHeader("Host") != null ? r.getHeader("Host") : url.host() + ":" + url.port();
        for (String n : url.queryParameterNames()) q.p.put(n, url.queryParameter(n));
        String body = r.getBody().clone().readUtf8().trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonNull()) continue;
                q.p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else if (!body.isEmpty()) {
            for (String kv : body.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
        }
        q.token = r.getHeader("token");
        if (q.token == null || q.token.isEmpty()) q.token = q.p.get("token");
        return q;
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void m(Req q, String method) {
        if (!q.method.equals(method)) throw new Fail(405, "method not allowed");
    }

    private static Fail fail(int ret, String msg) { return new Fail(ret, msg); }

    private User opt(Req q) {
        Integer id = q.token == null ? null : b.tokens.get(q.token);
        return id == null ? null : b.users.get(id);
    }

    private User need(Req q) {
        User u = opt(q);
        if (u == null) throw fail(401, "not logged in");
        return u;
    }

    private Object route(Req q) {
        String path = q.path;
        if (path.startsWith("/defaultRelationId")) {
            m(q, "GET");
            String seg = path.length() > "/defaultRelationId/".length() ? path.substring("/defaultRelationId/".length()) : "";
            User u = opt(q);
            return marketBean(b.pairOrDefault(seg), u == null ? b.defFiat : markOf(u), u);
        }
        switch (path) {
            // ---- pub ----
            case "/api/pub/catchCaptcha": m(q, "GET"); return captcha();
            case "/api/pub/slideImg": m(q, "GET"); return slideImg(q);
            case "/api/pub/configContent": m(q, "GET"); return configContent(q);
            case "/api/pub/getPriceMode": {
                m(q, "GET");
                List<Object> l = new ArrayList<>();
                for (Mode x : b.modes) l.add(obj("id", x.id, "name", x.name, "mark", x.mark));
                return l;
            }
            case "/api/pub/getCountry": m(q, "GET"); return b.countries;
            // ---- auth ----
            case "/api/auth/checkLogins":
                m(q, "GET");
                if (b.userByAccount(q.s("login_val")) != null) throw fail(409, "already registered");
                return null;
            case "/api/auth/sendYzm": m(q, "POST"); return sendYzm(q);
            case "/api/auth/register": m(q, "POST"); return register(q);
            case "/api/auth/singin": m(q, "POST"); return singin(q);
            case "/api/auth/securityVerify":
                if (q.method.equals("POST")) return securityVerifyPost(q);
                m(q, "GET");
                return securityVerifyGet(q);
            case "/api/auth/resetPwd": m(q, "PUT"); return resetPwd(q);
            case "/api/auth/singout":
                m(q, "POST");
                if (q.token != null) b.tokens.remove(q.token);
                return null;
            // ---- user ----
            case "/api/user/info": m(q, "GET"); return userInfo(need(q));
            case "/api/user/userSecurityInfo": m(q, "GET"); return multiple(need(q), true);
            case "/api/user/securityByAccount": {
                m(q, "GET");
                User u = b.userByAccount(q.s("account"));
                if (u == null) throw fail(404, "account not found");
                return multiple(u, false);
            }
            case "/api/user/favSet":
                if (q.method.equals("PUT")) return putFavSet(q, need(q));
                m(q, "GET");
                return favSet(need(q));
            case "/api/user/bindDevice": m(q, "PUT"); return bindDevice(q, need(q));
            case "/api/user/setSecrityMethod": m(q, "PUT"); return setSecurityMethod(q, need(q));
            case "/api/user/authRealname": m(q, "PUT"); return authRealname(q, need(q));
            case "/api/user/feedback": {
                m(q, "POST");
                User u = need(q);
                if (q.s("title").isEmpty() || q.s("content").isEmpty()) throw fail(400, "title and content required");
                b.feedback.add(new String[]{String.valueOf(u.id), q.s("title"), q.s("content"), q.s("contact"), time(now())});
                log("feedback from " + u.account() + ": " + q.s("title"));
                return null;
            }
            // ---- assets ----
            case "/api/currency/myAccount": m(q, "GET"); return myAccount(q, need(q));
            case "/api/currency/currencyWallet": m(q, "GET"); return currencyWallet(q, need(q));
            case "/api/deposit/depositList": m(q, "GET"); return records(q, need(q).deposits);
            case "/api/withdraw/withdrawList": m(q, "GET"); return records(q, need(q).withdrawals);
            case "/api/deposit/depositAddress": {
                m(q, "GET");
                User u = need(q);
                Currency c = b.curByMark(q.s("currency_mark"));
                if (c == null) throw fail(404, "unknown currency");
                String a = u.depositAddr.computeIfAbsent(c.mark,
                        k -> k.toLowerCase() + b.randomText("0123456789abcdef", 34));
                return obj("address", a);
            }
            case "/api/currency/currencyCoin": m(q, "GET"); return currencyCoin(q, need(q));
            case "/api/withdraw/drawMoney": m(q, "POST"); return drawMoney(q, need(q));
            case "/api/currency/addrCurrency": {
                m(q, "GET");
                User u = need(q);
                List<Object> l = new ArrayList<>();
                for (Currency c : b.currencies.values()) {
                    int n = 0;
                    for (Addr a : u.addresses) if (a.currencyId == c.id) n++;
                    l.add(obj("currency_id", c.id, "mark", c.mark, "total", n));
                }
                return l;
            }
            case "/api/currency/walletAddress": {
                m(q, "GET");
                User u = need(q);
                List<Object> l = new ArrayList<>();
                for (Addr a : u.addresses) if (a.currencyId == q.i("currency_id", -1)) l.add(addrRow(a));
                return l;
            }
            case "/api/withdraw/modAddress": m(q, "PUT"); return modAddress(q, need(q));
            case "/api/withdraw/delWithdrawAddress": {
                m(q, "DELETE");
                User u = need(q);
                int id = q.i("address_id", -1);
                if (!u.addresses.removeIf(a -> a.id == id)) throw fail(404, "address not found");
                return null;
            }
            // ---- invitations ----
            case "/api/activity/inviteRecord": m(q, "GET"); return inviteRecord(q, need(q));
            case "/getCommissionDiscountRecord": m(q, "POST"); return commissionRecord(q, need(q));
            case "/getCommissionDiscountBillboard": m(q, "POST"); return billboard(q);
            // ---- market and trading ----
            case "/listCurrency": {
                m(q, "GET");
                List<Object> l = new ArrayList<>();
                for (Currency c : b.currencies.values()) if (c.isMain) l.add(obj("id", c.id, "mark", c.mark));
                return l;
            }
            case "/listPayCurrency": {
                m(q, "GET");
                List<Object> l = new ArrayList<>();
                for (Currency c : b.currencies.values()) if (c.isMain) l.add(obj("label", c.mark));
                return l;
            }
            case "/api/currency/currencyFind": {
                m(q, "GET");
                User u = opt(q);
                List<Object> l = new ArrayList<>();
                for (Pair p : b.pairs.values()) {
                    l.add(obj("id", p.id, "value", b.pairName(p), "fav", u != null && u.favs.contains(p.id) ? 1 : 0));
                }
                return l;
            }
            case "/addFav": {
                m(q, "POST");
                User u = need(q);
                Pair p = b.pairs.get(q.i("relationId", -1));
                if (p == null) throw fail(404, "unknown pair");
                boolean on = !u.favs.remove(p.id);
                if (on) u.favs.add(p.id);
                b.sockets.pushAll();
                return obj("relationId", p.id, "flagFav", on ? 1 : 0);
            }
            case "/myFund": m(q, "POST"); return myFund(q, need(q));
            case "/currencyConversion": {
                m(q, "POST");
                Currency c = b.cur(q.i("currencyId", -1));
                if (c == null) throw fail(404, "unknown currency");
                double amount = q.d("amount");
                String fiat = q.s("toCurrency").isEmpty() ? b.defFiat : q.s("toCurrency");
                return obj("legalQuantity", Double.isNaN(amount) ? 0.0 : round(b.inFiat(c.mark, amount, fiat), 2));
            }
            case "/addOrder": m(q, "POST"); return addOrder(q, need(q));
            case "/undoOrder": m(q, "POST"); return undoOrder(q, need(q));
            case "/listPersonalOrderCurrent": m(q, "POST"); return listOrders(q, need(q), true);
            case "/listPersonalOrderHistory": m(q, "POST"); return listOrders(q, need(q), false);
            case "/listTradeDetail": {
                m(q, "POST");
                User u = need(q);
                Order o = order(u, q.i("orderId", -1));
                if (o == null) throw fail(404, "order not found");
                Pair p = b.pairs.get(o.pairId);
                List<Object> l = new ArrayList<>();
                for (Trade t : b.trades) {
                    if (t.orderId != o.id) continue;
                    l.add(obj("createTime", time(t.time), "price", fmt(t.price, p.mainPrec), "amount", fmt(t.amount, p.unitPrec),
                            "total", fmt(t.total, p.mainPrec), "fee", fmt(t.fee, 8) + " " + t.feeMark));
                }
                return l;
            }
            // ---- Google authenticator ----
            case "/service-business-googleauth/v0.1.0/getQrCode": m(q, "GET"); return getQrCode(need(q));
            case "/service-business-googleauth/v0.1.0/genAuth": m(q, "POST"); return genAuth(q, need(q));
            case "/service-business-googleauth/v0.1.0/verifyCode": {
                m(q, "POST");
                User u = need(q);
                if (u.googleOn != 1) throw fail(422, "Google authenticator is off");
                if (!b.checkGoogle(u, u.googleKey, googleParam(q), true)) throw fail(403, "wrong Google code");
                return null;
            }
            default:
                throw fail(404, "not found: " + path);
        }
    }

    static String googleParam(Req q) { return q.s("google").isEmpty() ? q.s("google_code") : q.s("google"); }

    String markOf(User u) {
        Mode m = b.modeById(u.priceMod);
        return m == null ? b.defFiat : m.mark;
    }

    // ---- pub ----
    private Object captcha() {
        String rand = b.randomText("0123456789abcdef", 16);
        String text = b.randomText("ABCDEFGHIJKLMNOPQRSTUVWXYZ23456789", 5);
        b.captchas.put(rand, new Code(text, now() + 5 * MIN));
        log("captcha rand=" + rand + " text=" + text);
        return obj("rand", rand, "url", "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(Png.captcha(text, b.rnd)));
    }

    private Object slideImg(Req q) {
        List<Object> l = new ArrayList<>();
        for (JsonElement e : b.banners) {
            JsonObject o = e.getAsJsonObject();
            l.add(obj("path", "http://" + q.host + "/static/" + o.get("file").getAsString(),
                    "url", o.get("url").getAsString(), "title", o.get("title").getAsString()));
        }
        return obj("images", l, "wait", b.bannerWait);
    }

    private Object configContent(Req q) {
        String type = q.s("type"), kw = q.s("keyword");
        if (type.equals("2")) {
            return obj("items", obj("default_law_currency", b.defFiat, "default_law_currency_name", b.mode(b.defFiat).name,
                    "refresh_frequency", b.refreshFreq, "web_language", b.webLanguage));
        }
        if (type.equals("7")) {
            switch (kw) {
                case "help": return b.help;
                case "version": return obj("items", b.versions);
                case "update": return obj("items", el(Collections.singletonList(b.update)));
                case "agree": return obj("items", el(Collections.singletonList(b.agreement)));
                default: break;
            }
        }
        throw fail(400, "unknown type/keyword");
    }

    // ---- auth ----
    private Object sendYzm(Req q) {
        String device = q.s("accept_device");
        int site = q.i("site", -1);
        if (device.isEmpty()) throw fail(400, "accept_device required");
        User owner = b.userByAccount(device);
        if (site == 1) {
            if (owner != null) throw fail(409, "already registered");
        } else if (site == 3 || site == 10) {
            if (owner == null) throw fail(404, "account not found");
        } else if (site == 8 || site == 9) {
            User u = need(q);
            if (owner != null && owner != u) throw fail(409, "already used by another account");
        } else {
            throw fail(400, "unknown site");
        }
        b.newCode(device, site);
        return null;
    }

    private Object register(Req q) {
        String name = q.s("login_name"), pwd = q.p.getOrDefault("login_pwd", "");
        String regType = q.s("reg_type");
        if (regType.equals("1")) {
            if (!name.contains("@")) throw fail(400, "invalid email");
        } else if (regType.equals("2")) {
            if (name.replaceAll("\\D", "").length() < 11) throw fail(400, "invalid phone number");
        } else {
            throw fail(400, "reg_type must be 1 or 2");
        }
        if (pwd.length() < 8) throw fail(400, "password too short");
        if (b.userByAccount(name) != null) throw fail(409, "already registered");
        User inviter = null;
        if (!q.s("invite_code").isEmpty()) {
            for (User x : b.users.values()) if (x.inviteCode.equalsIgnoreCase(q.s("invite_code"))) inviter = x;
            if (inviter == null) throw fail(404, "invite code not found");
        }
        if (!b.checkCode(name, 1, q.s("yzm"), true)) throw fail(403, "wrong verification code");
        User u = b.newUser(regType.equals("1") ? name : "", regType.equals("2") ? name : "", pwd, Integer.parseInt(regType));
        if (inviter != null) u.inviter = inviter.id;
        log("registered " + name + " id=" + u.id);
        return obj("token", b.newToken(u));
    }

    private Object singin(Req q) {
        Code cap = b.captchas.remove(q.s("rand"));
        if (cap == null || cap.expiry < now() || !cap.code.equalsIgnoreCase(q.s("yzm"))) {
            throw fail(403, "wrong captcha");
        }
        String account = q.s("login_val");
        User u = b.userByAccount(account);
        if (u == null || !u.password.equals(q.p.getOrDefault("login_pwd", ""))) {
            throw fail(403, "wrong account or password");
        }
        boolean second = u.emailOn == 1 || u.mobileOn == 1 || u.googleOn == 1;
        return loginBean(u, second ? "" : b.newToken(u), account);
    }

    private JsonObject loginBean(User u, String token, String account) {
        return obj("token", token, "info", obj("account", account),
                "security", obj("email", u.emailOn, "mobile", u.mobileOn, "google", u.googleOn, "face", 0, "gesture", 0,
                        "fingerprint", 0, "verify_email", u.email, "verify_mobile", u.mobile));
    }

    /** Checks the codes of every second factor that is on (skipping the channels in {@code skip}); uses them up. */
    private void checkFactors(Req q, User u, boolean skipEmail, boolean skipMobile) {
        boolean email = u.emailOn == 1 && !skipEmail, mobile = u.mobileOn == 1 && !skipMobile, google = u.googleOn == 1;
        if (email && !b.checkCode(u.email, 10, q.s("email_code"), false)) throw fail(403, "wrong email code");
        if (mobile && !b.checkCode(u.mobile, 10, q.s("mobile_code"), false)) throw fail(403, "wrong SMS code");
        if (google && !b.checkGoogle(u, u.googleKey, googleParam(q), false)) throw fail(403, "wrong Google code");
        if (email) b.checkCode(u.email, 10, q.s("email_code"), true);
        if (mobile) b.checkCode(u.mobile, 10, q.s("mobile_code"), true);
        if (google) b.checkGoogle(u, u.googleKey, googleParam(q), true);
    }

    private Object securityVerifyPost(Req q) {
        User u = b.userByAccount(q.s("account"));
        if (u == null || !u.password.equals(q.p.getOrDefault("password", ""))) {
            throw fail(403, "wrong account or password");
        }
        checkFactors(q, u, false, false);
        return loginBean(u, b.newToken(u), q.s("account"));
    }

    private Object securityVerifyGet(Req q) {
        String account = q.s("account");
        User u;
        if (!account.isEmpty()) {
            u = b.userByAccount(account);
            if (u == null) throw fail(404, "account not found");
        } else {
            u = need(q);
        }
        checkFactors(q, u, account.equals(u.email), account.equals(u.mobile));
        u.lastVerify = now();
        return null;
    }

    private Object resetPwd(Req q) {
        String account = q.s("login_val"), pwd = q.p.getOrDefault("new_login_pwd", "");
        User u = b.userByAccount(account);
        if (u == null) throw fail(404, "account not found");
        if (pwd.length() < 8) throw fail(400, "password too short");
        if (!b.checkCode(account, 3, q.s("yzm"), false)) throw fail(403, "wrong verification code");
        boolean other = (u.emailOn == 1 && !account.equals(u.email)) || (u.mobileOn == 1 && !account.equals(u.mobile))
                || u.googleOn == 1;
        if (other && now() - u.lastVerify > 10 * MIN) throw fail(403, "security verification required");
        b.checkCode(account, 3, q.s("yzm"), true);
        u.password = pwd;
        return null;
    }

    // ---- user ----
    private Object userInfo(User u) {
        return obj("id", u.id, "user_no", "U" + u.id, "email", u.email, "mobile", u.mobile, "invite_code", u.inviteCode,
                "reg_type", u.regType, "status", "1", "create_time", time(u.created), "user_auth", userAuth(u));
    }

    private JsonObject userAuth(User u) {
        return obj("fullname", u.fullname, "certificate_num", u.certNum, "certificate_country_id", u.country,
                "status", u.authStatus, "create_time", time(u.authCreated), "auth_time", time(u.authTime));
    }

    private JsonObject multiple(User u, boolean withKey) {
        return obj("email", u.emailOn, "mobile", u.mobileOn, "google", u.googleOn, "face", 0, "fingerprint", 0,
                "gesture", 0, "u_email", u.email, "u_mobile", u.mobile,
                "google_key", withKey && u.googleOn == 1 ? u.googleKey : "");
    }

    private Object favSet(User u) {
        Mode m = b.modeById(u.priceMod);
        if (m == null) m = b.mode(b.defFiat);
        return obj("lang", u.lang, "mark", m.mark, "name", m.name, "price_mod", m.id, "refresh", u.refresh);
    }

    private Object putFavSet(Req q, User u) {
        int lang = q.i("lang", u.lang), refresh = q.i("refresh", u.refresh);
        if (lang != 1 && lang != 2) throw fail(400, "lang must be 1 or 2");
        if (refresh < 1 || refresh > 3) throw fail(400, "refresh must be 1..3");
        u.lang = lang;
        u.refresh = refresh;
        if (b.modeById(q.i("price_mod", -1)) != null) u.priceMod = q.i("price_mod", -1);
        return favSet(u);
    }

    private Object bindDevice(Req q, User u) {
        String type = q.s("verify_type"), device = q.s("device");
        if (!type.equals("1") && !type.equals("2")) throw fail(400, "verify_type must be 1 or 2");
        if (device.isEmpty()) throw fail(400, "device required");
        User owner = b.userByAccount(device);
        if (owner != null && owner != u) throw fail(409, "already used by another account");
        if (!b.checkCode(device, type.equals("1") ? 9 : 8, q.s("yzm"), true)) throw fail(403, "wrong verification code");
        if (type.equals("1")) {
            u.email = device;
            u.emailOn = 1;
        } else {
            u.mobile = device;
            u.mobileOn = 1;
        }
        return null;
    }

    private Object setSecurityMethod(Req q, User u) {
        String type = q.s("type"), on = q.s("on");
        if (!type.matches("[012]") || !on.matches("[01]")) throw fail(400, "bad type or on");
        if (on.equals("0")) {
            if (now() - u.lastVerify > 10 * MIN) throw fail(403, "security verification required");
            if (type.equals("2")) u.emailOn = 0;
            else if (type.equals("1")) u.mobileOn = 0;
            else {
                u.googleOn = 0;
                u.googleKey = "";
            }
        } else {
            if (type.equals("2")) {
                if (u.email.isEmpty()) throw fail(422, "no email bound");
                u.emailOn = 1;
            } else if (type.equals("1")) {
                if (u.mobile.isEmpty()) throw fail(422, "no phone bound");
                u.mobileOn = 1;
            } else {
                if (u.googleKey.isEmpty()) throw fail(422, "no authenticator key bound");
                u.googleOn = 1;
            }
        }
        return null;
    }

    private Object authRealname(Req q, User u) {
        String name = q.s("fullname"), country = q.s("certificate_country_id"), num = q.s("certificate_num");
        if (name.isEmpty() || country.isEmpty() || num.isEmpty()) throw fail(400, "all fields required");
        if (num.length() < 2) throw fail(400, "certificate number too short");
        boolean known = false;
        for (JsonElement e : b.countries) known |= e.getAsJsonObject().get("value").getAsString().equals(country);
        if (!known) throw fail(400, "unknown country");
        if (u.authStatus == 1) throw fail(409, "already verified");
        u.fullname = name;
        u.country = country;
        u.certNum = num;
        u.authStatus = 1;
        u.authCreated = u.authTime = now();
        return userAuth(u);
    }

    // ---- assets ----
    private Object myAccount(Req q, User u) {
        String fiat = b.mode(q.s("mark")).mark;
        double r = b.userTotalR(u), btc = b.valueR("BTC");
        String inBtc = fmt(btc > 0 ? r / btc : 0, 8), inFiat = fmt(r * b.mode(fiat).rate, 2);
        return obj("totalAmountBTC", inBtc + " BTC", "totalAmountCNY", inFiat + " " + fiat,
                "allAmount", inFiat, "allAmountBTC", inBtc, "totalAmount", fmt(r, 2),
                "totalAmountUSD", fiatTotal(r, "USD"), "totalAmountAUD", fiatTotal(r, "AUD"),
                "email", u.email, "mobile", u.mobile, "reg_type", String.valueOf(u.regType), "user_no", "U" + u.id);
    }

    private String fiatTotal(double r, String mark) {
        for (Mode m : b.modes) if (m.mark.equalsIgnoreCase(mark)) return fmt(r * m.rate, 2);
        return "0.00";
    }

    private String relationOf(Currency c) {
        for (Pair p : b.pairs.values()) if (p.tradeId == c.id) return String.valueOf(p.id);
        return String.valueOf(b.pairOrDefault("").id);
    }

    private Object currencyWallet(Req q, User u) {
        String fiat = b.mode(q.s("legeal")).mark, search = dec(q.s("search_field")).trim().toLowerCase();
        boolean small = q.s("small").equals("1");
        List<Object> rows = new ArrayList<>();
        for (Currency c : b.currencies.values()) {
            if (!search.isEmpty() && !c.mark.toLowerCase().contains(search) && !c.name.toLowerCase().contains(search)) continue;
            double[] bl = b.bal(u, c.mark);
            double amount = bl[0] + bl[1], value = b.inFiat(c.mark, amount, fiat);
            if (small && value < b.smallThreshold) continue;
            rows.add(obj("currency_id", c.id, "mark", c.mark, "name", c.name, "amount", round(amount, c.precision),
                    "forzen_amount", round(bl[1], c.precision), "decimal_precision", c.precision,
                    "assessment", fmt(value, 2) + " " + fiat, "relation_id", relationOf(c), "create_time", time(u.created),
                    "update_time", time(now()), "total_amount", fmt(amount, c.precision)));
        }
        JsonObject page = page(q.i("page", 1), 20, rows);
        page.addProperty("per_page", "20");
        return page;
    }

    private static JsonObject page(int page, int size, List<Object> rows) {
        if (page < 1) page = 1;
        if (size < 1) size = 20;
        int from = Math.min(rows.size(), (page - 1) * size), to = Math.min(rows.size(), from + size);
        return obj("current_page", page, "last_page", Math.max(1, (rows.size() + size - 1) / size), "total", rows.size(),
                "data", rows.subList(from, to));
    }

    private Object records(Req q, List<Rec> recs) {
        int cid = q.i("currency_id", -1);
        List<Object> rows = new ArrayList<>();
        for (int i = recs.size() - 1; i >= 0; i--) {
            Rec r = recs.get(i);
            if (r.currencyId != cid) continue;
            rows.add(obj("create_time", time(r.time), "amount", fmt(r.amount, b.cur(r.currencyId).precision), "status", r.status));
        }
        return page(q.i("page", 1), 20, rows);
    }

    private Object currencyCoin(Req q, User u) {
        Currency c = b.cur(q.i("currency_id", -1));
        if (c == null) throw fail(404, "unknown currency");
        double[] bl = b.bal(u, c.mark);
        String fiat = markOf(u);
        return obj("amount", round(bl[0] + bl[1], c.precision), "forzen_amount", round(bl[1], c.precision),
                "currency_id", c.id, "create_time", time(u.created), "update_time", time(now()),
                "equeal", fmt(b.inFiat(c.mark, bl[0] + bl[1], fiat), 2) + " " + fiat,
                "currency_name", obj("id", c.id, "mark", c.mark, "name", c.name, "decimal_precision", c.precision,
                        "withdraw_fee", c.withdrawFee, "min_withdraw_amount", c.minWithdraw,
                        "max_withdraw_amount", c.maxWithdraw, "withdraw_summary", c.withdrawSummary,
                        "withdraw_limit_desc", c.withdrawLimitDesc, "deposit_summary", c.depositSummary));
    }

    private Object drawMoney(Req q, User u) {
        Currency c = b.cur(q.i("currency_id", -1));
        if (c == null) throw fail(404, "unknown currency");
        double amount = q.d("amount");
        if (Double.isNaN(amount) || amount <= 0) throw fail(400, "invalid amount");
        if (q.s("address").isEmpty()) throw fail(400, "address required");
        if (amount < c.minWithdraw - EPS) throw fail(422, "below the minimum withdrawal");
        if (amount > c.maxWithdraw + EPS) throw fail(422, "above the maximum withdrawal");
        if (amount <= c.withdrawFee) throw fail(422, "amount must exceed the fee");
        double[] bl = b.bal(u, c.mark);
        if (amount > bl[0] + EPS) throw fail(422, "insufficient balance");
        if (u.emailOn == 1 && !b.checkCode(u.email, 10, q.s("email_code"), false)) throw fail(403, "wrong email code");
        if (u.googleOn == 1 && !b.checkGoogle(u, u.googleKey, googleParam(q), false)) throw fail(403, "wrong Google code");
        if (u.emailOn == 1) b.checkCode(u.email, 10, q.s("email_code"), true);
        if (u.googleOn == 1) b.checkGoogle(u, u.googleKey, googleParam(q), true);
        bl[0] -= amount;
        bl[1] += amount;
        Rec r = new Rec();
        r.id = b.nextRec++; r.currencyId = c.id; r.amount = amount; r.fee = c.withdrawFee; r.address = q.s("address");
        r.status = 4; r.time = now(); r.userId = u.id;
        u.withdrawals.add(r);
        log("withdrawal #" + r.id + " " + u.account() + " " + amount + " " + c.mark + " to " + r.address
                + " (finishWithdrawal(" + r.id + ", ok))");
        return null;
    }

    private static JsonObject addrRow(Addr a) { return obj("id", a.id, "address", a.address, "wallet_mark", a.walletMark); }

    private Object modAddress(Req q, User u) {
        Currency c = b.cur(q.i("currency_id", -1));
        if (c == null) throw fail(404, "unknown currency");
        if (q.s("address").isEmpty()) throw fail(400, "address required");
        for (Addr a : u.addresses) {
            if (a.currencyId == c.id && a.address.equals(q.s("address"))) {
                a.walletMark = q.s("mark");
                return addrRow(a);
            }
        }
        Addr a = new Addr();
        a.id = b.nextAddr++; a.currencyId = c.id; a.address = q.s("address"); a.walletMark = q.s("mark");
        u.addresses.add(a);
        return addrRow(a);
    }

    // ---- invitations ----
    private static boolean inRange(long t, String filter) {
        long days = filter.equals("1") ? 7 : filter.equals("2") ? 30 : 0;
        return days == 0 || t >= now() - days * 24 * 60 * MIN;
    }

    private Object inviteRecord(Req q, User u) {
        List<User> direct = new ArrayList<>(), indirect = new ArrayList<>();
        for (User x : b.users.values()) if (x.inviter == u.id) direct.add(x);
        for (User x : b.users.values()) for (User d : direct) if (x.inviter == d.id) indirect.add(x);
        List<User> all = new ArrayList<>(direct);
        all.addAll(indirect);
        all.sort((x, y) -> Long.compare(y.created, x.created));
        String status = q.s("invite_status");
        List<Object> rows = new ArrayList<>();
        for (User x : all) {
            if (!inRange(x.created, q.s("date"))) continue;
            if (status.equals("1") && x.authStatus != 1 || status.equals("0") && x.authStatus == 1) continue;
            boolean d = direct.contains(x);
            rows.add(obj("userId", x.id, "user_account", x.account(), "create_time", time(x.created), "level", d ? 1 : 2,
                    "pre_user_id", x.inviter, "invite_status", x.authStatus == 1 ? "已认证" : "未认证",
                    "status_level", d ? "直接" : "间接"));
        }
        JsonObject p = page(q.i("page", 1), q.i("page_size", 20), rows);
        return obj("direct", direct.size(), "indirect", indirect.size(), "invite_code", u.inviteCode, "rule", b.rule,
                "total", rows.size(), "list", p.get("data"));
    }

    private Object commissionRecord(Req q, User u) {
        List<Object> rows = new ArrayList<>();
        double sum = 0;
        if (!q.s("commissionDiscountStatus").equals("2")) {
            for (int i = b.commissions.size() - 1; i >= 0; i--) {
                Commission c = b.commissions.get(i);
                if (c.inviterId != u.id || !inRange(c.time, q.s("commissionDiscountTime"))) continue;
                sum += c.amount;
                rows.add(obj("beInvitedUserAccount", b.users.get(c.inviteeId).account(), "commission", round(c.amount, 8),
                        "commissionDiscountStatus", "已发放", "commissionDiscountTime", time(c.time),
                        "discountRebateCurrencyUnit", c.mark, "inviteType", "直接邀请"));
            }
        }
        return obj("commissionDiscountAmount", round(sum, 8), "total", rows.size(),
                "inviteCommissionDiscountRecordVO", page(q.i("pageNum", 1), q.i("pageSize", 20), rows).get("data"));
    }

    private Object billboard(Req q) {
        String month = q.s("billboardMonth");
        if (month.length() < 7) month = time(now()).substring(0, 7);
        Map<String, double[]> sums = new LinkedHashMap<>();
        Map<String, String[]> keys = new HashMap<>();
        for (Commission c : b.commissions) {
            if (!time(c.time).startsWith(month.substring(0, 7))) continue;
            String k = c.inviterId + "|" + c.mark;
            sums.computeIfAbsent(k, x -> new double[1])[0] += c.amount;
            keys.put(k, new String[]{b.users.get(c.inviterId).account(), c.mark});
        }
        List<String> order = new ArrayList<>(sums.keySet());
        order.sort((x, y) -> Double.compare(sums.get(y)[0], sums.get(x)[0]));
        List<Object> l = new ArrayList<>();
        for (String k : order) {
            l.add(obj("userAccount", keys.get(k)[0], "commissionDiscountAmount", round(sums.get(k)[0], 8), "commissionDiscountUnit", keys.get(k)[1]));
        }
        return l;
    }

    // ---- market and trading ----
    JsonObject marketBean(Pair p, String fiat, User u) {
        Currency t = b.cur(p.tradeId), mc = b.cur(p.mainId);
        return obj("currencyRelationId", p.id, "currencyRelation", b.pairName(p), "tradeCurrency", t.mark,
                "mainCurrency", mc.mark, "tradeCurrencyId", t.id, "currencyId", mc.id,
                "mainCurrencyDecimalPrecision", p.mainPrec, "tradeCurrencyUnitPrecision", p.unitPrec,
                "tradeCurrencyDecimalPrecision", p.tradeDecPrec, "mainCurrentUnitPrecision", p.mainPrec,
                "marketMinBuyAmount", p.minBuy, "marketMinSellAmount", p.minSell,
                "flagFav", u != null && u.favs.contains(p.id) ? 1 : 0, "flagTrade", 1, "price", fmt(p.price, p.mainPrec),
                "upsAndDowns", b.change(p), "exChangeRate", fmt(b.inFiat(mc.mark, p.price, fiat), 2),
                "twentyFourHoursAmount", fmt(b.volume24(p), p.unitPrec));
    }

    private Object myFund(Req q, User u) {
        Currency main = b.curByMark(q.s("currencyPay")), trade = b.curByMark(q.s("currencyTrade"));
        if (main == null || trade == null) throw fail(404, "unknown currency");
        double[] m = b.bal(u, main.mark), t = b.bal(u, trade.mark);
        double rateT = b.valueR(main.mark) == 0 ? 0 : b.valueR(trade.mark) / b.valueR(main.mark);
        for (Pair p : b.pairs.values()) if (p.tradeId == trade.id && p.mainId == main.id) rateT = p.price;
        return obj("userId", u.id, "currencyFundUsable", round(m[0], main.precision),
                "currencyFundTrade", round(t[0], trade.precision),
                "currencyFundTotal", round(m[0] + m[1] + (t[0] + t[1]) * rateT, main.precision));
    }

    private Object addOrder(Req q, User u) {
        Pair p = b.pairs.get(q.i("relationId", -1));
        if (p == null) throw fail(404, "unknown pair");
        int side = q.i("businessType", 0), type = q.i("txType", 0);
        if (side != 1 && side != 2) throw fail(400, "businessType must be 1 or 2");
        if (type != 1 && type != 2) throw fail(400, "txType must be 1 or 2");
        double amount = q.d("amount");
        if (Double.isNaN(amount) || amount <= 0) throw fail(400, "invalid amount");
        String main = b.cur(p.mainId).mark, trade = b.cur(p.tradeId).mark;
        double[] mb = b.bal(u, main), tb = b.bal(u, trade);
        Order o = new Order();
        o.userId = u.id; o.pairId = p.id; o.side = side; o.type = type; o.amount = amount; o.amountText = q.s("amount");
        o.time = now();
        if (type == 1) {
            double price = q.d("price");
            if (Double.isNaN(price) || price <= 0 || price > 1e8) throw fail(400, "invalid price");
            double freeze = side == 1 ? price * amount : amount;
            double[] fb = side == 1 ? mb : tb;
            if (freeze > fb[0] + EPS) throw fail(422, "insufficient balance");
            fb[0] -= freeze;
            fb[1] += freeze;
            o.price = price; o.frozen = freeze; o.status = 1;
        } else {
            double px = p.price, qty, fee, turnover;
            if (side == 1) {
                if (amount < p.minBuy - EPS) throw fail(422, "below the minimum market buy");
                if (amount > mb[0] + EPS) throw fail(422, "insufficient balance");
                qty = amount / px; fee = qty * b.feeRate; turnover = amount;
                mb[0] -= amount;
                tb[0] += qty - fee;
            } else {
                if (amount < p.minSell - EPS) throw fail(422, "below the minimum market sell");
                if (amount > tb[0] + EPS) throw fail(422, "insufficient balance");
                qty = amount; turnover = amount * px; fee = turnover * b.feeRate;
                tb[0] -= amount;
                mb[0] += turnover - fee;
            }
            o.price = px; o.fillPrice = px; o.filled = qty; o.turnover = turnover; o.fee = fee; o.status = 3;
        }
        o.id = b.nextOrder++;
        b.orders.add(o);
        if (o.status == 3) {
            Trade t = new Trade();
            t.id = b.nextTrade++; t.orderId = o.id; t.pairId = p.id; t.userId = u.id; t.side = side; t.price = o.fillPrice;
            t.amount = o.filled; t.total = o.filled * o.fillPrice; t.fee = o.fee; t.feeMark = side == 1 ? trade : main;
            t.time = o.time;
            b.trades.add(t);
            if (u.inviter != 0 && b.users.containsKey(u.inviter)) {
                Commission c = new Commission();
                c.inviterId = u.inviter; c.inviteeId = u.id; c.amount = t.fee * b.commissionRate; c.mark = t.feeMark;
                c.time = t.time;
                b.commissions.add(c);
            }
        }
        b.sockets.pushAll();
        return obj("orderId", o.id);
    }

    private Order order(User u, int id) {
        for (Order o : b.orders) if (o.id == id && o.userId == u.id) return o;
        return null;
    }

    private Object undoOrder(Req q, User u) {
        Order o = order(u, q.i("orderId", -1));
        if (o == null || o.status != 1) throw fail(404, "no such open order");
        Pair p = b.pairs.get(o.pairId);
        double[] fb = b.bal(u, b.cur(o.side == 1 ? p.mainId : p.tradeId).mark);
        fb[1] -= o.frozen;
        fb[0] += o.frozen;
        o.frozen = 0;
        o.status = 4;
        b.sockets.pushAfterReply();
        return null;
    }

    /** The row of an open order (listPersonalOrderCurrent and the trade socket). */
    JsonObject openRow(Order o) {
        Pair p = b.pairs.get(o.pairId);
        return obj("id", o.id, "businessType", o.side == 1 ? BUY : SELL, "businessTypeStatus", o.side,
                "createTime", time(o.time), "currencyRelation", b.pairName(p), "currencyReltaionId", p.id,
                "orderAmount", o.amountText, "price", fmt(o.price, p.mainPrec), "total", fmt(o.price * o.amount, p.mainPrec),
                "tradeAmount", "0", "untrade", fmt(o.amount - o.filled, p.unitPrec));
    }

    private JsonObject historyRow(Order o) {
        Pair p = b.pairs.get(o.pairId);
        boolean cancelled = o.status == 4;
        return obj("id", o.id, "relationId", String.valueOf(p.id), "currencyReltaionId", p.id,
                "currencyRelation", b.pairName(p), "createTime", time(o.time), "businessType", o.side == 1 ? BUY : SELL,
                "businessTypeStatus", o.side, "appStatus", cancelled ? 4 : 3, "status", cancelled ? "已撤单" : "全部成交",
                "price", fmt(o.price, p.mainPrec), "orderAmount", o.amountText,
                "tradeAmount", cancelled ? "0" : fmt(o.filled, p.unitPrec),
                "totalAmount", cancelled ? "0" : fmt(o.turnover, p.mainPrec),
                "avgPrice", cancelled ? "0" : fmt(o.fillPrice, p.mainPrec),
                "totalPayFee", cancelled ? "0" : fmt(o.fee, 8) + " " + b.cur(o.side == 1 ? p.tradeId : p.mainId).mark);
    }

    /** The caller's orders, open (current) or done (history), filtered and paged, newest first. */
    private Object listOrders(Req q, User u, boolean current) {
        String side = q.s("businessType"), pay = q.s("currencyPay"), trade = q.s("currencyTrade");
        List<Object> rows = new ArrayList<>();
        for (int i = b.orders.size() - 1; i >= 0; i--) {
            Order o = b.orders.get(i);
            if (o.userId != u.id || (o.status == 1) != current) continue;
            Pair p = b.pairs.get(o.pairId);
            if ((side.equals("1") || side.equals("2")) && o.side != Integer.parseInt(side)) continue;
            if (!pay.isEmpty() && !b.cur(p.mainId).mark.equalsIgnoreCase(pay)) continue;
            if (!trade.isEmpty() && !b.cur(p.tradeId).mark.equalsIgnoreCase(trade)) continue;
            rows.add(current ? openRow(o) : historyRow(o));
        }
        JsonObject pg = page(q.i("pageNum", 1), q.i("pageSize", 20), rows);
        return obj("total", rows.size(), "listOrderVO", pg.get("data"));
    }

    // ---- Google authenticator ----
    private Object getQrCode(User u) {
        if (u.googleOn == 1) throw fail(409, "Google authenticator is already on");
        u.pendingKey = b.randomText("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567", 16);
        b.newGoogleCode(u.pendingKey, u);
        return obj("google_key", u.pendingKey, "qr_text", "otpauth://totp/" + b.issuer + ":" + u.account() + "?secret="
                + u.pendingKey + "&issuer=" + b.issuer);
    }

    private Object genAuth(Req q, User u) {
        if (u.pendingKey == null) throw fail(404, "no pending key");
        if (!q.s("google_key").isEmpty() && !q.s("google_key").equals(u.pendingKey)) throw fail(404, "unknown key");
        if (!b.checkGoogle(u, u.pendingKey, googleParam(q), false)) throw fail(403, "wrong Google code");
        u.googleKey = u.pendingKey;
        u.pendingKey = null;
        u.googleOn = 1;
        b.newGoogleCode(u.googleKey, u);
        return multiple(u, true);
    }
}
