// Stands in for the exchange's backend: the four WebSocket feeds (appIndexWS, appMarketWS, appKcurveWS, appTradeWS).
// Each message from the app replaces that connection's subscription and gets an immediate frame; every change of
// the shown state (order placed or cancelled, fill, favourite, setPrice, deposit) pushes again.
package com.velvovan.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import static com.velvovan.stub.StandInBackend.*;

class Sockets {

    static final Set<String> PATHS = new HashSet<>(Arrays.asList("/appIndexWS", "/appMarketWS", "/appKcurveWS", "/appTradeWS"));

    static class Conn {
        String path;
        WebSocket ws;
        volatile Map<String, String> sub;
    }

    private final StandInBackend b;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();

    Sockets(StandInBackend b) { this.b = b; }

    WebSocketListener listener(String path) {
        final Conn c = new Conn();
        c.path = path;
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                c.ws = ws;
                conns.add(c);
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                Map<String, String> sub = new HashMap<>();
                try {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                        if (!e.getValue().isJsonNull()) sub.put(e.getKey(), e.getValue().getAsString());
                    }
                } catch (RuntimeException e) {
                    log(c.path + ": ignored message " + text);
                    return;
                }
                c.sub = sub;
                push(c);
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                conns.remove(c);
                ws.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                conns.remove(c);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                conns.remove(c);
            }
        };
    }

    void pushAll() {
        for (Conn c : conns) if (c.sub != null) push(c);
    }

    /**
     * Pushes a moment later, after the HTTP reply has gone out: the trade screen drops a cancelled row by its
     * position when undoOrder answers, so the new list must reach it after that answer.
     */
    void pushAfterReply() {
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
            pushAll();
        });
        t.setDaemon(true);
        t.start();
    }

    void closeAll() {
        for (Conn c : conns) c.ws.close(1001, "stand-in shutting down");
        conns.clear();
    }

    private void push(Conn c) {
        String frame;
        synchronized (b) {
            frame = frame(c.path, c.sub).toString();
        }
        c.ws.send(frame);
    }

    private static String s(Map<String, String> sub, String k) {
        String v = sub.get(k);
        return v == null ? "" : v.trim();
    }

    private User user(Map<String, String> sub) {
        Integer id = b.tokens.get(s(sub, "token"));
        return id == null ? null : b.users.get(id);
    }

    JsonObject frame(String path, Map<String, String> sub) {
        switch (path) {
            case "/appIndexWS": return index(sub);
            case "/appMarketWS": return market(sub);
            case "/appKcurveWS": return kcurve(sub);
            default: return trade(sub);
        }
    }

    private JsonObject index(Map<String, String> sub) {
        String fiat = b.mode(s(sub, "toCurrency")).mark;
        User u = user(sub);
        List<Pair> sorted = new ArrayList<>(b.pairs.values());
        final boolean rising = !s(sub, "upAndDown").equals("2");
        sorted.sort((x, y) -> rising ? Double.compare(rel(y), rel(x)) : Double.compare(rel(x), rel(y)));
        List<Object> up = new ArrayList<>(), scroll = new ArrayList<>();
        for (Pair p : sorted) {
            up.add(obj("relationId", p.id, "currencyRelation", b.pairName(p), "price", fmt(p.price, p.mainPrec),
                    "upsAndDowns", b.change(p), "twentyFourHoursAmount", fmt(b.volume24(p), p.unitPrec),
                    "exChangeRate", fmt(b.inFiat(b.cur(p.mainId).mark, p.price, fiat), 2),
                    "flagFav", u != null && u.favs.contains(p.id) ? 1 : 0));
        }
        for (Pair p : b.pairs.values()) {
            scroll.add(obj("currencyRelation", b.pairName(p), "price", fmt(p.price, p.mainPrec), "upsAndDowns", b.change(p)));
        }
        return obj("listUpAndDown", up, "scrollMarketInfo", scroll);
    }

    private static double rel(Pair p) { return p.open24h == 0 ? 0 : (p.price - p.open24h) / p.open24h; }

    private JsonObject market(Map<String, String> sub) {
        String fiat = b.mode(s(sub, "toCurrency")).mark;
        User u = user(sub);
        String id = s(sub, "currencyId");
        List<Object> l = new ArrayList<>();
        for (Pair p : b.pairs.values()) {
            boolean in = id.equals("-1") ? u != null && u.favs.contains(p.id) : String.valueOf(p.mainId).equals(id);
            if (in) l.add(b.api.marketBean(p, fiat, u));
        }
        return obj("listMarket", l);
    }

    private static int pageSize(Map<String, String> sub) {
        try {
            return Math.max(1, Integer.parseInt(s(sub, "pageSize")));
        } catch (NumberFormatException e) {
            return 20;
        }
    }

    private JsonObject kcurve(Map<String, String> sub) {
        Pair p = b.pairOrDefault(s(sub, "relationId"));
        String fiat = b.mode(s(sub, "legalCurrency")).mark;
        double max = Math.max(p.open24h, p.price), min = Math.min(p.open24h, p.price);
        List<Trade> recent = b.recentTrades(p);
        for (Trade t : recent) {
            max = Math.max(max, t.price);
            min = Math.min(min, t.price);
        }
        List<Object> rt = new ArrayList<>();
        for (int i = recent.size() - 1; i >= 0 && rt.size() < pageSize(sub); i--) {
            Trade t = recent.get(i);
            rt.add(obj("createTime", time(t.time), "price", fmt(t.price, p.mainPrec), "amount", fmt(t.amount, p.unitPrec),
                    "nBusinessType", t.side, "businessType", t.side == 1 ? Api.BUY : Api.SELL));
        }
        return obj("currencyRelationDetail", obj("newTradePrice", fmt(p.price, p.mainPrec),
                "toLegalCurrency", fmt(b.inFiat(b.cur(p.mainId).mark, p.price, fiat), 2), "upsAndDowns", b.change(p),
                "maxPrice", fmt(max, p.mainPrec), "minPrice", fmt(min, p.mainPrec),
                "twentyFourHoursAmountToTradeCurrency", fmt(b.volume24(p), p.unitPrec)), "TradeRealTime", rt);
    }

    private JsonObject trade(Map<String, String> sub) {
        Pair p = b.pairOrDefault(s(sub, "relationId"));
        String fiat = b.mode(s(sub, "mark")).mark;
        TreeMap<Double, Double> bids = new TreeMap<>(), asks = new TreeMap<>();
        for (Order o : b.orders) {
            if (o.pairId != p.id || o.status != 1) continue;
            double px = round(o.price, p.mainPrec);
            (o.side == 1 ? bids : asks).merge(px, o.amount - o.filled, Double::sum);
        }
        List<Object> buy = new ArrayList<>(), sell = new ArrayList<>();
        for (Map.Entry<Double, Double> e : bids.descendingMap().entrySet()) {
            if (buy.size() == 5) break;
            buy.add(obj("price", fmt(e.getKey(), p.mainPrec), "amount", fmt(e.getValue(), p.unitPrec)));
        }
        for (Map.Entry<Double, Double> e : asks.entrySet()) {
            if (sell.size() == 5) break;
            sell.add(0, obj("price", fmt(e.getKey(), p.mainPrec), "amount", fmt(e.getValue(), p.unitPrec)));
        }
        while (!sell.isEmpty() && sell.size() < 5) sell.add(0, obj("price", "", "amount", ""));
        JsonObject f = obj("listBuyOrder", buy, "listSellOrder", sell, "newPriceCurrencyConversion",
                obj("price", fmt(p.price, p.mainPrec), "legalQuantity", fmt(b.inFiat(b.cur(p.mainId).mark, p.price, fiat), 2)));
        User u = user(sub);
        if (u != null) {
            List<Object> mine = new ArrayList<>();
            int total = 0;
            for (int i = b.orders.size() - 1; i >= 0; i--) {
                Order o = b.orders.get(i);
                if (o.userId != u.id || o.pairId != p.id || o.status != 1) continue;
                total++;
                if (mine.size() < pageSize(sub)) mine.add(b.api.openRow(o));
            }
            f.add("personalOrderCurrent", obj("total", total, "listOrderVO", mine));
        }
        return f;
    }
}
