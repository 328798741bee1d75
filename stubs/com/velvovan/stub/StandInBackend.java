// Stands in for the exchange's backend (PHP API, Java API, Google-authenticator API, WebSocket server):
// one in-memory server on okhttp3 MockWebServer, seeded from stubs/seed.json (see backend-contract.md).
package com.velvovan.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The stand-in backend. {@code start(port)}, {@code url()}, {@code hostPort()}, {@code shutdown()}, the test hooks
 * ({@code deposit}, {@code finishWithdrawal}, {@code setPrice}) and the code getters ({@code lastCode},
 * {@code captchaText}, {@code lastCaptchaText}, {@code googleCode}). {@code main} runs it alone.
 */
public class StandInBackend {

    static final long MIN = 60_000L;
    static final double EPS = 1e-9;

    // ---- model ----
    static class Currency {
        int id; String mark, name; int precision; double refPrice, withdrawFee, minWithdraw, maxWithdraw;
        String withdrawSummary, withdrawLimitDesc, depositSummary; boolean isMain;
    }

    static class Pair {
        int id, tradeId, mainId, mainPrec, unitPrec, tradeDecPrec; double price, open24h, minBuy, minSell;
    }

    static class Mode { int id; String name, mark; double rate; }

    static class User {
        int id, regType, inviter; String email = "", mobile = "", password, inviteCode; long created;
        int emailOn, mobileOn, googleOn; String googleKey = "", pendingKey; long lastVerify;
        int lang, priceMod, refresh;
        String fullname = "", certNum = "", country = ""; int authStatus; long authCreated, authTime;
        Map<String, double[]> balances = new HashMap<>(); // mark -> {available, frozen}
        Map<String, String> depositAddr = new HashMap<>();
        List<Addr> addresses = new ArrayList<>();
        List<Rec> deposits = new ArrayList<>(), withdrawals = new ArrayList<>();
        Set<Integer> favs = new LinkedHashSet<>();

        String account() { return email.isEmpty() ? mobile : email; }
    }

    static class Addr { int id, currencyId; String address, walletMark; }

    static class Rec { int id, currencyId, status, userId; double amount, fee; String address; long time; }

    static class Order {
        int id, userId, pairId, side, type, status; // side 1 buy 2 sell; type 1 limit 2 market; status 1 open 3 filled 4 cancelled
        double price, amount, filled, frozen, fillPrice, turnover, fee; String amountText; long time;
    }

    static class Trade { int id, orderId, pairId, userId, side; double price, amount, total, fee; String feeMark; long time; }

    static class Commission { int inviterId, inviteeId; double amount; String mark; long time; }

    static class Code { String code; long expiry; Code(String c, long e) { code = c; expiry = e; } }

    static class Fail extends RuntimeException {
        final int ret;
        Fail(int ret, String msg) { super(msg); this.ret = ret; }
    }

    // ---- seed and state ----
    String refMark, defFiat, webLanguage, issuer, rule;
    int refreshFreq, defaultPair, bannerWait;
    double feeRate, commissionRate, smallThreshold;
    final Map<Integer, Currency> currencies = new LinkedHashMap<>();
    final Map<Integer, Pair> pairs = new LinkedHashMap<>();
    final List<Mode> modes = new ArrayList<>();
    JsonArray banners, countries, help, versions;
    JsonObject agreement, update;
    byte[] apk;

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Code> captchas = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();      // device|site -> code
    final Map<String, String> gcodes = new HashMap<>();   // authenticator key -> current code
    final List<Order> orders = new ArrayList<>();
    final List<Trade> trades = new ArrayList<>();
    final List<String[]> feedback = new ArrayList<>();
    final List<Commission> commissions = new ArrayList<>();
    int nextUser = 10001, nextOrder = 1, nextTrade = 1, nextRec = 1, nextAddr = 1;
    final Random rnd = new Random();

    final Api api = new Api(this);
    final Sockets sockets = new Sockets(this);
    private MockWebServer server;
    private static final java.util.logging.Logger SERVER_LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    public StandInBackend() {
        this(findSeed());
    }

    public StandInBackend(File seedFile) {
        try {
            load(JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("stand-in: cannot read seed " + seedFile, e);
        }
    }

    /** System property standin.seed, else stubs/seed.json under the working directory or above the class files. */
    static File findSeed() {
        String prop = System.getProperty("standin.seed");
        if (prop != null) return new File(prop);
        File f = new File("stubs/seed.json");
        if (f.isFile()) return f;
        try {
            URL u = StandInBackend.class.getResource("StandInBackend.class");
            if (u != null && "file".equals(u.getProtocol())) {
                for (File d = new File(u.toURI()).getParentFile(); d != null; d = d.getParentFile()) {
                    File s = new File(d, "stubs/seed.json");
                    if (s.isFile()) return s;
                }
            }
        } catch (Exception ignored) {
        }
        throw new IllegalStateException("stand-in: stubs/seed.json not found (set -Dstandin.seed=FILE)");
    }

    // ---- lifecycle ----
    public synchronized StandInBackend start(int port) throws IOException {
        SERVER_LOG.setLevel(java.util.logging.Level.WARNING); // no line per request
        server = new MockWebServer();
        server.setDispatcher(api);
        server.start(InetAddress.getByName("127.0.0.1"), port);
        log("listening on " + url() + "  (run the app with -Dexchange.host=" + hostPort() + ")");
        return this;
    }

    public String url() { return "http://" + hostPort() + "/"; }

    public String hostPort() { return "127.0.0.1:" + server.getPort(); }

    public void shutdown() throws IOException {
        sockets.closeAll();
        if (server != null) server.shutdown();
    }

    public static void main(String[] args) throws Exception {
        // the port: first argument, else -Dstandin.port, else 8080
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", "8080"));
        final StandInBackend b = new StandInBackend().start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try { b.shutdown(); } catch (IOException ignored) { }
        }));
        Thread.currentThread().join();
    }

    // ---- test hooks ----
    /** Adds a done deposit record for the user with this email/phone and credits its available balance. */
    public synchronized void deposit(String account, String mark, double amount) {
        User u = userByAccount(account);
        Currency c = curByMark(mark);
        if (u == null || c == null) throw new IllegalArgumentException("unknown account or currency");
        Rec r = new Rec();
        r.id = nextRec++; r.currencyId = c.id; r.amount = amount; r.status = 2; r.time = now(); r.userId = u.id;
        u.deposits.add(r);
        bal(u, c.mark)[0] += amount;
        log("deposit " + account + " " + amount + " " + c.mark);
        sockets.pushAll();
    }

    /** Withdrawal {@code id} (printed by drawMoney) ends: ok = status 3 (frozen removed), else 5 (frozen returned). */
    public synchronized void finishWithdrawal(int id, boolean ok) {
        for (User u : users.values()) {
            for (Rec r : u.withdrawals) {
                if (r.id == id && r.status == 4) {
                    double[] b = bal(u, cur(r.currencyId).mark);
                    b[1] -= r.amount;
                    if (!ok) b[0] += r.amount;
                    r.status = ok ? 3 : 5;
                    sockets.pushAll();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no pending withdrawal " + id);
    }

    public synchronized void setPrice(int relationId, double price) {
        Pair p = pairs.get(relationId);
        if (p == null || price <= 0) throw new IllegalArgumentException("bad pair or price");
        p.price = price;
        sockets.pushAll();
    }

    /** The current e-mail/SMS code sent to {@code device} for {@code site}, or null. */
    public synchronized String lastCode(String device, int site) {
        Code c = codes.get(device + "|" + site);
        return c == null ? null : c.code;
    }

    public synchronized String captchaText(String rand) {
        Code c = captchas.get(rand);
        return c == null ? null : c.code;
    }

    /** The text of the newest unused captcha: the one the login screen shows. */
    public synchronized String lastCaptchaText() {
        Code last = null;
        for (Code c : captchas.values()) if (last == null || c.expiry > last.expiry) last = c;
        return last == null ? null : last.code;
    }

    /** The authenticator's current code for the account's enabled key (or its pending key while setting up). */
    public synchronized String googleCode(String account) {
        User u = userByAccount(account);
        if (u == null) return null;
        String key = u.googleOn == 1 ? u.googleKey : u.pendingKey;
        return key == null ? null : gcodes.get(key);
    }

    // ---- seed ----
    private void load(JsonObject s) {
        JsonObject c = s.getAsJsonObject("config");
        refMark = c.get("referenceCurrency").getAsString();
        defFiat = c.get("defaultFiat").getAsString();
        refreshFreq = c.get("refresh_frequency").getAsInt();
        webLanguage = c.get("web_language").getAsString();
        defaultPair = c.get("defaultRelationId").getAsInt();
        feeRate = c.get("feeRate").getAsDouble();
        commissionRate = c.get("commissionRate").getAsDouble();
        smallThreshold = c.get("smallThreshold").getAsDouble();
        issuer = c.get("googleIssuer").getAsString();
        rule = c.get("inviteRule").getAsString();
        bannerWait = c.get("bannerWait").getAsInt();
        for (JsonElement e : s.getAsJsonArray("currencies")) {
            JsonObject o = e.getAsJsonObject();
            Currency x = new Currency();
            x.id = o.get("id").getAsInt(); x.mark = o.get("mark").getAsString(); x.name = o.get("name").getAsString();
            x.precision = o.get("decimal_precision").getAsInt(); x.refPrice = o.get("refPrice").getAsDouble();
            x.withdrawFee = o.get("withdraw_fee").getAsDouble();
            x.minWithdraw = o.get("min_withdraw_amount").getAsDouble();
            x.maxWithdraw = o.get("max_withdraw_amount").getAsDouble();
            x.withdrawSummary = o.get("withdraw_summary").getAsString();
            x.withdrawLimitDesc = o.get("withdraw_limit_desc").getAsString();
            x.depositSummary = o.get("deposit_summary").getAsString();
            x.isMain = o.get("isMain").getAsBoolean();
            currencies.put(x.id, x);
        }
        for (JsonElement e : s.getAsJsonArray("pairs")) {
            JsonObject o = e.getAsJsonObject();
            Pair p = new Pair();
            p.id = o.get("relationId").getAsInt(); p.tradeId = o.get("tradeCurrencyId").getAsInt();
            p.mainId = o.get("mainCurrencyId").getAsInt(); p.price = o.get("price").getAsDouble();
            p.open24h = o.has("open24h") ? o.get("open24h").getAsDouble() : p.price;
            p.mainPrec = o.get("mainCurrencyDecimalPrecision").getAsInt();
            p.unitPrec = o.get("tradeCurrencyUnitPrecision").getAsInt();
            p.tradeDecPrec = o.get("tradeCurrencyDecimalPrecision").getAsInt();
            p.minBuy = o.get("marketMinBuyAmount").getAsDouble(); p.minSell = o.get("marketMinSellAmount").getAsDouble();
            pairs.put(p.id, p);
        }
        for (JsonElement e : s.getAsJsonArray("priceModes")) {
            JsonObject o = e.getAsJsonObject();
            Mode m = new Mode();
            m.id = o.get("id").getAsInt(); m.name = o.get("name").getAsString(); m.mark = o.get("mark").getAsString();
            m.rate = o.get("rate").getAsDouble();
            modes.add(m);
        }
        banners = s.getAsJsonArray("banners");
        countries = s.getAsJsonArray("countries");
        JsonObject a = s.getAsJsonObject("articles");
        agreement = a.getAsJsonObject("agreement"); help = a.getAsJsonArray("help");
        versions = a.getAsJsonArray("version"); update = a.getAsJsonObject("update");
        apk = placeholderApk(s.getAsJsonObject("apk").get("versionName").getAsString());
        if (s.has("users")) {
            for (JsonElement e : s.getAsJsonArray("users")) {
                JsonObject o = e.getAsJsonObject();
                User u = newUser(str(o, "email"), str(o, "mobile"), o.get("password").getAsString(),
                        o.get("reg_type").getAsInt());
                if (o.has("invite_code")) u.inviteCode = o.get("invite_code").getAsString();
                if (o.has("inviter")) {
                    User inv = userByAccount(o.get("inviter").getAsString());
                    if (inv != null) u.inviter = inv.id;
                }
                u.emailOn = o.has("email_on") ? o.get("email_on").getAsInt() : 0;
                u.mobileOn = o.has("mobile_on") ? o.get("mobile_on").getAsInt() : 0;
                if (o.has("google_key")) {
                    u.googleKey = o.get("google_key").getAsString(); u.googleOn = 1; newGoogleCode(u.googleKey, u);
                }
                if (o.has("balances")) {
                    for (Map.Entry<String, JsonElement> b : o.getAsJsonObject("balances").entrySet()) {
                        bal(u, b.getKey())[0] = b.getValue().getAsDouble();
                    }
                }
                if (o.has("user_auth")) {
                    JsonObject ua = o.getAsJsonObject("user_auth");
                    u.fullname = ua.get("fullname").getAsString(); u.certNum = ua.get("certificate_num").getAsString();
                    u.country = ua.get("certificate_country_id").getAsString(); u.authStatus = 1;
                    u.authCreated = u.authTime = now();
                }
            }
        }
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /** A small zip standing in for the update package served at /app.apk. */
    private static byte[] placeholderApk(String versionName) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream z = new ZipOutputStream(out);
            // The package holds only README.txt, so it is a plain zip and not an installable
            // Android package, which needs at least an AndroidManifest.xml; an Android installer
            // would refuse it.
            z.putNextEntry(new ZipEntry("README.txt"));
            z.write(("Placeholder update package " + versionName + " from the stand-in backend.\n")
                    .getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
            z.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers on state ----
    User newUser(String email, String mobile, String password, int regType) {
        User u = new User();
        u.id = nextUser++; u.email = email; u.mobile = mobile; u.password = password; u.regType = regType;
        u.inviteCode = randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6); u.created = now();
        u.lang = "zh-cn".equalsIgnoreCase(webLanguage) ? 1 : 2; u.priceMod = mode(defFiat).id; u.refresh = refreshFreq;
        users.put(u.id, u);
        return u;
    }

    User userByAccount(String account) {
        if (account == null || account.isEmpty()) return null;
        for (User u : users.values()) {
            if (account.equals(u.email) || account.equals(u.mobile)) return u;
        }
        return null;
    }

    String newToken(User u) {
        String t = randomText("0123456789abcdef", 32);
        tokens.put(t, u.id);
        return t;
    }

    double[] bal(User u, String mark) {
        return u.balances.computeIfAbsent(mark.toUpperCase(), k -> new double[2]);
    }

    Currency cur(int id) { return currencies.get(id); }

    Currency curByMark(String mark) {
        for (Currency c : currencies.values()) if (c.mark.equalsIgnoreCase(mark)) return c;
        return null;
    }

    /** The price mode (fiat) with this mark; the default fiat when unknown or empty. */
    Mode mode(String mark) {
        Mode def = null;
        for (Mode m : modes) {
            if (m.mark.equalsIgnoreCase(mark)) return m;
            if (m.mark.equalsIgnoreCase(defFiat)) def = m;
        }
        return def != null ? def : modes.get(0);
    }

    Mode modeById(int id) {
        for (Mode m : modes) if (m.id == id) return m;
        return null;
    }

    String pairName(Pair p) { return cur(p.tradeId).mark + "/" + cur(p.mainId).mark; }

    Pair pairOrDefault(String relationId) {
        try {
            Pair p = pairs.get((int) Double.parseDouble(relationId));
            if (p != null) return p;
        } catch (Exception ignored) {
        }
        return pairs.containsKey(defaultPair) ? pairs.get(defaultPair) : pairs.values().iterator().next();
    }

    /** Value of one unit of {@code mark} in the reference currency. */
    double valueR(String mark) {
        if (mark.equalsIgnoreCase(refMark)) return 1;
        for (Pair p : pairs.values()) {
            if (cur(p.tradeId).mark.equalsIgnoreCase(mark) && cur(p.mainId).mark.equalsIgnoreCase(refMark)) return p.price;
        }
        Currency c = curByMark(mark);
        return c == null ? 0 : c.refPrice;
    }

    double inFiat(String mark, double amount, String fiat) { return amount * valueR(mark) * mode(fiat).rate; }

    String change(Pair p) {
        double ch = p.open24h == 0 ? 0 : (p.price - p.open24h) / p.open24h * 100;
        String s = fmt(Math.abs(ch), 2);
        return (ch < 0 && !"0.00".equals(s) ? "-" : "+") + s + "%";
    }

    List<Trade> recentTrades(Pair p) {
        List<Trade> l = new ArrayList<>();
        long since = now() - 24 * 60 * MIN;
        for (Trade t : trades) if (t.pairId == p.id && t.time >= since) l.add(t);
        return l;
    }

    double volume24(Pair p) {
        double v = 0;
        for (Trade t : recentTrades(p)) v += t.amount;
        return v;
    }

    double userTotalR(User u) {
        double t = 0;
        for (Map.Entry<String, double[]> e : u.balances.entrySet()) {
            t += (e.getValue()[0] + e.getValue()[1]) * valueR(e.getKey());
        }
        return t;
    }

    String newCode(String device, int site) {
        String code = randomText("0123456789", 6);
        codes.put(device + "|" + site, new Code(code, now() + 10 * MIN));
        log((device.contains("@") ? "Email " : "SMS ") + device + " site=" + site + " code=" + code);
        return code;
    }

    /** Whether {@code code} is the live code for (device, site); a match is used up only when {@code use}. */
    boolean checkCode(String device, int site, String code, boolean use) {
        String k = device + "|" + site;
        Code c = codes.get(k);
        if (c == null || c.expiry < now() || code == null || !c.code.equals(code.trim())) return false;
        if (use) codes.remove(k);
        return true;
    }

    String newGoogleCode(String key, User u) {
        // The code is six random digits kept per key and replaced only when checkGoogle uses it,
        // unlike a real authenticator, whose time-based one-time password is computed from the
        // shared key and the clock and changes every period by itself. An authenticator app given
        // the same key would therefore show a different code, so tests must read the code through
        // googleCode.
        String code = randomText("0123456789", 6);
        gcodes.put(key, code);
        log("authenticator " + (u == null ? key : u.account()) + ": " + code);
        return code;
    }

    boolean checkGoogle(User u, String key, String code, boolean use) {
        if (key == null || key.isEmpty() || code == null || !code.trim().equals(gcodes.get(key))) return false;
        if (use) newGoogleCode(key, u);
        return true;
    }

    String randomText(String alphabet, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(alphabet.charAt(rnd.nextInt(alphabet.length())));
        return sb.toString();
    }

    static long now() { return System.currentTimeMillis(); }

    static String time(long t) { return t == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }

    static String fmt(double v, int decimals) {
        if (Double.isNaN(v) || Double.isInfinite(v)) v = 0;
        return BigDecimal.valueOf(v).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    static double round(double v, int decimals) { return Double.parseDouble(fmt(v, decimals)); }

    static void log(String s) { System.out.println("[stand-in] " + s); }

    /** A JSON object from key/value pairs (String, Number, Boolean, JsonElement, List or null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new com.google.gson.JsonPrimitive((String) v);
        if (v instanceof Number) return new com.google.gson.JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new com.google.gson.JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(el(x));
            return a;
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }
}
