/*
 * Part of the stand-in for the app's server (see Backend): bank cards, the bank catalogue, the
 * wallet balance that cash-out reduces (after the salted pay password), money to be received per
 * delivered order, and the bank-branch (CNAPS) lookup, an outside service that can't be had here,
 * answered from the branch records in the data file (wire shape: /work/coord/cnaps.md).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class WalletApi {
    private static final Set<String> OWN_KEYS = new HashSet<>(Arrays.asList("BankAccountID", "BankAccountNum", "BankAccountNumRgtpd", "IsDefault", "isChecked", "number"));
    static final int BRANCH_PAGE = 10;

    private final Store store;

    WalletApi(Backend b) {
        store = b.store;
        b.route("FNS/V2_2/PostBankCardList", this::cards);
        b.route("FNS/V2_2/PostBankAct", this::saveCard);
        b.route("FNS/v2/DeleteBankAct", this::deleteCard);
        b.route("FNS/V2_1/GetBankInfoList", r -> J.ok("bankinfo", J.a(store.data, "banks")));
        b.route("FNS/V2/GetAssets", this::assets);
        b.route("FNS/V2/CheckPayPWD", r -> r.me().payPwd == null ? J.err(6040, "请先设置支付密码") : J.ok());
        b.route("FNS/V2/PostPostal", this::cashOut);
        b.route("FNS/V2/PostToReceiveMoneyList", this::receivables);
        b.route("FNS/V2/PostToConfirmTotalMoney", this::toConfirm);
        b.open("cnaps/branches", this::branches);
    }

    // ---- bank cards

    static JsonObject card(Store.User u, String id) {
        for (JsonObject c : u.cards) {
            if (J.s(c, "BankAccountID").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The number as the app shows it: "6222 **** **** 1234" (it reads the last four at [15, 19)). */
    static String masked(JsonObject card) {
        String n = J.s(card, "number");
        return n.substring(0, 4) + " **** **** " + n.substring(n.length() - 4);
    }

    private static JsonObject view(JsonObject card) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : card.entrySet()) {
            if (!e.getKey().equals("number")) {
                v.add(e.getKey(), e.getValue());
            }
        }
        v.addProperty("BankAccountNum", masked(card));
        v.addProperty("BankAccountNumRgtpd", J.s(card, "number").substring(J.s(card, "number").length() - 4));
        // complete when its place and branch are known (the app then shows it read-only, else "完善信息")
        v.addProperty("IsPerfectBankInfo", J.s(card, "ProvinceName").isEmpty() || J.s(card, "CityName").isEmpty() || J.s(card, "BranchName").isEmpty() ? 0 : 1);
        return v;
    }

    private Object cards(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : r.me().cards) {
            list.add(view(c));
        }
        int cur = Math.max(1, r.i("CurPage", 1));
        return J.ok("pagePara", J.page(cur, r.i("PageSize", 0), list.size()), "bankAccount", J.arr(J.slice(list, cur, r.i("PageSize", 0))));
    }

    /** Adds a card (no BankAccountID, with its number) or edits one (bank, branch, place). */
    private Object saveCard(Req r) {
        Store.User u = r.me();
        JsonObject in = r.o("BankAccount");
        JsonObject bank = null;
        for (JsonElement e : J.a(store.data, "banks")) {
            bank = J.s(e.getAsJsonObject(), "BankID").equals(J.s(in, "BankID")) ? e.getAsJsonObject() : bank;
        }
        if (bank == null) {
            return J.err(1040, "请选择开户银行");
        }
        JsonObject card;
        if (J.s(in, "BankAccountID").isEmpty()) {
            String number = J.s(in, "BankAccountNum").replaceAll("\\s", "");
            if (!number.matches("\\d{12,19}")) {
                return J.err(1041, "请输入正确的银行卡号");
            }
            for (JsonObject c : u.cards) {
                if (J.s(c, "number").equals(number)) {
                    return J.err(1042, "该银行卡已添加");
                }
            }
            card = J.obj("BankAccountID", Store.uuid(), "number", number, "ORGID", u.orgId, "IsDefault", u.cards.isEmpty() ? 1 : 0);
            u.cards.add(card);
        } else if ((card = card(u, J.s(in, "BankAccountID"))) == null) {
            return J.err(1046, "该银行卡已不存在");
        }
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (e.getValue().isJsonPrimitive() && !e.getValue().getAsString().isEmpty() && !OWN_KEYS.contains(e.getKey())) {
                card.add(e.getKey(), e.getValue());
            }
        }
        for (String key : new String[]{"BankName", "BankCode", "BankLogoUrl", "AppBankLogoUrl"}) {
            card.addProperty(key, J.s(bank, key));
        }
        if (J.i(in, "IsDefault") == 1) {
            for (JsonObject c : u.cards) {
                c.addProperty("IsDefault", c == card ? 1 : 0);
            }
        }
        return J.ok("bankAccount", view(card));
    }

    private Object deleteCard(Req r) {
        Store.User u = r.me();
        JsonObject card = card(u, J.s(r.o("bankAccount"), "BankAccountID"));
        if (card == null) {
            return J.err(1046, "该银行卡已不存在");
        }
        u.cards.remove(card);
        if (J.i(card, "IsDefault") == 1 && !u.cards.isEmpty()) {
            u.cards.get(0).addProperty("IsDefault", 1);
        }
        return J.ok();
    }

    // ---- wallet

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    private Object assets(Req r) {
        Store.User u = r.me();
        JsonObject w = J.o(store.data, "wallet");
        return J.ok("assets", J.obj("ORGID", u.orgId, "ORGRemains", money(u.balance), "MinPostalNum", J.s(w, "MinPostalNum"),
                "MinPostalCharge", J.s(w, "MinPostalCharge"), "DailyPostalMoney", J.s(w, "DailyPostalMoney"),
                "SinglePostalMoney", J.s(w, "SinglePostalMoney"), "PostalRate", J.s(w, "PostalRate"), "FrozenMoney", "0.00",
                "CreditMoney", "0.00", "IsCollect", true));
    }

    /** Cash-out to one of the driver's cards, with the pay password salted by the session's one-time string. */
    private Object cashOut(Req r) {
        Store.User u = r.me();
        String salt = store.salts.remove("pay|" + r.session.key);
        if (u.payPwd == null) {
            return J.err(6040, "请先设置支付密码");
        }
        if (salt == null || !Store.md5(u.payPwd + salt).equalsIgnoreCase(r.s("PayPWD"))) {
            return J.err(6041, "支付密码错误");
        }
        if (card(u, r.s("BankAccountID")) == null) {
            return J.err(1046, "该银行卡已不存在");
        }
        JsonObject w = J.o(store.data, "wallet");
        double amount = r.d("Money");
        double today = 0;
        for (JsonObject out : u.withdrawals) {
            today += Store.day(J.s(out, "RecordDate")) == Store.today(0) ? J.d(out, "Money") : 0;
        }
        double charge = amount < J.d(w, "MinPostalNum") ? J.d(w, "MinPostalCharge") : 0;
        if (amount <= 0) {
            return J.err(6042, "请输入提现金额");
        } else if (amount > J.d(w, "SinglePostalMoney")) {
            return J.err(6043, "超过单笔提现限额");
        } else if (today + amount > J.d(w, "DailyPostalMoney")) {
            return J.err(6044, "超过当日提现限额");
        } else if (amount + charge > u.balance + 0.001) {
            return J.err(6045, "余额不足");
        }
        u.balance = Math.round((u.balance - amount - charge) * 100) / 100.0;
        u.withdrawals.add(J.obj("BankAccountID", r.s("BankAccountID"), "Money", amount, "PostalCharge", charge, "RecordDate", Store.now()));
        return J.ok();
    }

    /** Money per delivered order: pending (PackageState 0) until the order is finished (106, then 200). */
    private Object receivables(Req r) {
        Store.User u = r.me();
        int since = new int[]{Store.today(-31), Store.today(-92), 0}[Math.max(0, Math.min(2, r.i("QueryDateType", 2)))];
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Order o : store.ordersOf(u)) {
            if ((o.state == 104 || o.state == 105 || o.state == 106) && Store.day(o.realEnd) >= since) {
                JsonObject org = OrderApi.org(store, o);
                JsonObject card = card(u, o.bankAccountId);
                rows.add(J.obj("OrderBillCode", J.s(o.d, "OrderBillCode"), "OrderFinishDate", o.realEnd, "OrgName", J.s(org, "ORGName"),
                        "OrgLogoImgUrl", J.s(org, "LogoUrl"), "BankID", J.s(card, "BankID"), "Remark", J.s(o.d, "OrderRemark"), "MoneyType", 0,
                        "PackageState", o.state == 106 ? 200 : 0, "RelationMoney", J.d(o.d, "RelationMoney"),
                        "TotalOrderFeeMoney", J.d(o.d, "RelationFeeMoney"), "TotalMoney", OrderApi.driverMoney(o)));
            }
        }
        rows.sort((a, b) -> J.s(b, "OrderFinishDate").compareTo(J.s(a, "OrderFinishDate")));
        JsonObject page = r.o("PagePara");
        int cur = Math.max(1, J.i(page, "CurPage"));
        return J.ok("PagePara", J.page(cur, J.i(page, "PageSize"), rows.size()), "ToReceiveMoneyList", J.arr(J.slice(rows, cur, J.i(page, "PageSize"))));
    }

    private Object toConfirm(Req r) {
        double total = 0;
        for (Store.Order o : store.ordersOf(r.me())) {
            total += o.state == 104 || o.state == 105 ? OrderApi.driverMoney(o) : 0;
        }
        return J.ok("TotalDriverMoney", Math.round(total * 100) / 100.0);
    }

    // ---- CNAPS (outside service)

    private static boolean like(String value, String asked) {
        return asked.isEmpty() || value.contains(asked) || asked.contains(value);
    }

    private Object branches(Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : J.a(store.data, "branches")) {
            JsonObject b = e.getAsJsonObject();
            if (like(J.s(b, "bank"), r.s("bankName")) && like(J.s(b, "province"), r.s("province")) && like(J.s(b, "city"), r.s("city"))
                    && J.s(b, "lName").contains(r.s("keyword"))) {
                found.add(b);
            }
        }
        int page = Math.max(1, r.i("page", 1));
        JsonArray record = J.arr(J.slice(found, page, BRANCH_PAGE));
        return J.obj("data", J.obj("totalcount", String.valueOf(found.size()), "page", String.valueOf(page), "record", record));
    }
}
