/*
 * Part of the stand-in for the app's server (see Backend): the shippers a driver works for
 * (customer relations, their orders, QR codes), messages with unread counts, feedback, and the
 * reference data of the data file (provinces and cities, the app version).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PartyApi {
    private final Store store;

    PartyApi(Backend b) {
        store = b.store;
        b.route("ORG/V2_1/PostCustomerList", this::customers);
        b.route("ORG/V2/PostCustomer", this::addCustomer);
        b.route("ORG/V2/DeleteCustomer", this::deleteCustomer);
        b.route("ORG/V2_1/GetOtherORGInfo", this::orgInfo);
        b.route("ORG/V2/PostOrgRelationOrderList", this::relationOrders);
        b.route("ORG/V2/PutScanQRCode", this::scan);
        b.route("MSG/V2/PostMessageList", this::threads);
        b.route("MSG/V2/MessageDetailList", this::thread);
        b.route("MSG/V2/PostDeleteMessageForApp", this::deleteThread);
        b.route("MSG/V2/GetMSGUnReadNumber", this::unread);
        b.route("SYS/V2/GetUnreadNum", r -> J.ok("UnreadList", J.arr(java.util.Collections.singletonList(
                J.obj("unreadType", r.i("unreadType", 0), "unreadNum", r.i("unreadType", 0) == 0 ? r.me().newRelations : 0)))));
        b.route("SYS/V2/PostClearUnreadNum", r -> {
            if (r.i("unreadType", 0) == 0) {
                r.me().newRelations = 0;
            }
            return J.ok();
        });
        b.route("ORG/V2/PostFeedbackAndComplaintForApp", this::feedback);
        b.route("SYS/V2/PostCityData", this::cities);
        b.route("SYS/V2_1/GetAboutUs", r -> J.ok("Version", J.o(store.data, "version"), "VersionList", J.arr(java.util.Collections.singletonList(J.o(store.data, "version")))));
    }

    // ---- customers (shipper organisations)

    private List<Store.Order> ordersWith(Store.User u, String orgId) {
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : store.ordersOf(u)) {
            if (J.s(o.d, "ORGID").equals(orgId)) {
                list.add(o);
            }
        }
        return list;
    }

    private JsonObject customer(Store.User u, JsonObject org) {
        String id = J.s(org, "ORGID");
        JsonObject rel = u.relations.get(id);
        double total = 0;
        for (Store.Order o : ordersWith(u, id)) {
            total += OrderApi.driverMoney(o);
        }
        return J.obj("ORGID", id, "CustomerID", id, "RelationORGID", id, "ORGName", J.s(org, "ORGName"), "CustomerName", J.s(org, "ORGName"),
                "Tel", J.s(org, "Phone"), "ORGRole", "2", "ORGRelationID", J.s(rel, "ORGRelationID"), "State", J.i(rel, "State"),
                "OrgAuthState", J.i(org, "OrgAuthState"), "TotalCreditMoney", String.format("%.2f", total), "InputDate", J.s(rel, "InputDate"),
                "AddState", "0");
    }

    /** Mine (ParaType 1), or with a query and no SearchType every shipper whose name matches (to add). */
    private Object customers(Req r) {
        Store.User u = r.me();
        boolean everyone = r.has("query") && !r.has("SearchType");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject org : store.orgs.values()) {
            if ((everyone || u.relations.containsKey(J.s(org, "ORGID"))) && J.s(org, "ORGName").contains(r.s("query"))) {
                rows.add(customer(u, org));
            }
        }
        return J.ok("ORGID", u.orgId, "pagePara", J.page(1, rows.size(), rows.size()), "OrrItem", J.arr(rows));
    }

    private Object addCustomer(Req r) {
        Store.User u = r.me();
        String id = r.s("CustomerID");
        if (!store.orgs.containsKey(id)) {
            return J.err(2001, "客户不存在");
        }
        JsonObject rel = u.relations.get(id);
        if (rel == null) {
            rel = J.obj("ORGRelationID", Store.uuid(), "InputDate", Store.now());
            u.relations.put(id, rel);
        }
        rel.addProperty("State", 2);
        return J.ok();
    }

    private Object deleteCustomer(Req r) {
        for (Iterator<JsonObject> it = r.me().relations.values().iterator(); it.hasNext(); ) {
            if (J.s(it.next(), "ORGRelationID").equals(r.s("ORGRelationID"))) {
                it.remove();
                return J.ok();
            }
        }
        return J.err(2003, "客户关系不存在");
    }

    private Object orgInfo(Req r) {
        Store.User u = r.me();
        JsonObject org = store.orgs.get(r.s("ORGID"));
        if (org == null) {
            return J.err(2001, "客户不存在");
        }
        JsonObject rel = u.relations.get(r.s("ORGID"));
        double total = 0;
        for (Store.Order o : ordersWith(u, r.s("ORGID"))) {
            total += OrderApi.driverMoney(o);
        }
        return J.ok("ORGID", J.s(org, "ORGID"), "CustomerID", J.s(org, "ORGID"), "ORGName", J.s(org, "ORGName"), "Phone", J.s(org, "Phone"),
                "LinkerPhone", J.s(org, "Phone"), "Tel", J.s(org, "Phone"), "RightUserName", J.s(org, "Linker"), "LogoUrl", J.s(org, "LogoUrl"),
                "BusinessAddress", J.s(org, "BusinessAddress"), "Remark", J.s(org, "Remark"), "ORGRole", "2",
                "ORGRelationID", J.s(rel, "ORGRelationID"), "State", J.i(rel, "State"), "OrgAuthState", J.i(org, "OrgAuthState"),
                "orderNum", String.valueOf(ordersWith(u, r.s("ORGID")).size()), "totalOrderMoney", total, "relationStartDate", J.s(rel, "InputDate"));
    }

    /** My orders with one shipper, filtered by bill code, order date and payment type (1 credit, 2 offline, 3 either). */
    private Object relationOrders(Req r) {
        Store.User u = r.me();
        int from = Store.day(r.s("orderStartDate"));
        int to = Store.day(r.s("orderEndDate"));
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Order o : ordersWith(u, r.s("orgID"))) {
            int day = Store.day(J.s(o.d, "OrderDate"));
            int payment = J.d(o.d, "RelationMoney") > 0 ? 1 : 2;
            if (J.s(o.d, "OrderBillCode").contains(r.s("orderBillCode")) && day >= from && (to == 0 || day <= to)
                    && (r.s("paymentType").isEmpty() || r.s("paymentType").equals("3") || r.s("paymentType").equals(String.valueOf(payment)))) {
                JsonArray start = J.a(o.d, "start");
                JsonArray end = J.a(o.d, "end");
                rows.add(J.obj("orderID", o.id(), "orderBillCode", J.s(o.d, "OrderBillCode"), "creditMoney", J.s(o.d, "RelationMoney"),
                        "totalMoney", String.format("%.2f", OrderApi.driverMoney(o)), "orderDate", J.s(o.d, "OrderDate"),
                        "startCity", start.size() == 0 ? "" : J.s(start.get(0).getAsJsonObject(), "CityName"),
                        "endCity", end.size() == 0 ? "" : J.s(end.get(0).getAsJsonObject(), "CityName"),
                        "shipmentState", String.valueOf(o.state), "paymentType", payment));
            }
        }
        rows.sort((a, b) -> J.s(b, "orderDate").compareTo(J.s(a, "orderDate")));
        JsonObject page = r.o("pagePara");
        int cur = Math.max(1, J.i(page, "CurPage"));
        return J.ok("pagePara", J.page(cur, J.i(page, "PageSize"), rows.size()), "orderList", J.arr(J.slice(rows, cur, J.i(page, "PageSize"))));
    }

    /** A scanned QR code of type 10: a shipper's (role 2) or another driver's (role 3). */
    private Object scan(Req r) {
        Store.User u = r.me();
        String qr = r.s("QRCodeID");
        for (JsonObject org : store.orgs.values()) {
            if (J.s(org, "QRCodeID").equals(qr)) {
                return J.ok("QRCodeID", qr, "QRCodeType", r.s("QRCodeType"), "ORGID", J.s(org, "ORGID"), "ORGRole", 2,
                        "RelationState", J.i(u.relations.get(J.s(org, "ORGID")), "State"), "OrgAuthState", J.i(org, "OrgAuthState"), "AddType", "1");
            }
        }
        for (Store.User other : store.users.values()) {
            if (other.qrCodeId.equals(qr)) {
                return J.ok("QRCodeID", qr, "QRCodeType", r.s("QRCodeType"), "ORGID", other.orgId, "ORGRole", 3, "RelationState", 0);
            }
        }
        return J.err(2004, "无效的二维码");
    }

    // ---- messages

    private static List<JsonObject> newestFirst(List<JsonObject> messages) {
        List<JsonObject> list = new ArrayList<>(messages);
        list.sort((a, b) -> J.s(b, "MessageDate").compareTo(J.s(a, "MessageDate")));
        return list;
    }

    private static int unread(List<JsonObject> messages) {
        int n = 0;
        for (JsonObject m : messages) {
            n += J.i(m, "IsRead") == 0 ? 1 : 0;
        }
        return n;
    }

    /** One row per sender: its latest message, MessageNum its unread count. */
    private Object threads(Req r) {
        Store.User u = r.me();
        Map<String, List<JsonObject>> bySender = new LinkedHashMap<>();
        for (JsonObject m : newestFirst(u.messages)) {
            bySender.computeIfAbsent(J.s(m, "OrgID"), k -> new ArrayList<>()).add(m);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (List<JsonObject> thread : bySender.values()) {
            JsonObject row = thread.get(0).deepCopy();
            row.addProperty("MessageNum", unread(thread));
            rows.add(row);
        }
        JsonObject page = r.o("PagePara");
        int cur = Math.max(1, J.i(page, "CurPage"));
        return J.ok("PagePara", J.page(cur, J.i(page, "PageSize"), rows.size()), "UnReadNum", unread(u.messages),
                "MessageList", J.arr(J.slice(rows, cur, J.i(page, "PageSize"))));
    }

    /** One sender's messages, newest first; reading them marks them read. */
    private Object thread(Req r) {
        Store.User u = r.me();
        String sender = r.s("SenderORG").isEmpty() ? r.s("Sender") : r.s("SenderORG");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : newestFirst(u.messages)) {
            if (J.s(m, "OrgID").equals(sender)) {
                rows.add(m.deepCopy());
                m.addProperty("IsRead", 1);
            }
        }
        JsonObject page = r.o("PagePara");
        int cur = Math.max(1, J.i(page, "CurPage"));
        return J.ok("PagePara", J.page(cur, J.i(page, "PageSize"), rows.size()), "UnReadNum", unread(u.messages),
                "MessageList", J.arr(J.slice(rows, cur, J.i(page, "PageSize"))));
    }

    private Object deleteThread(Req r) {
        r.me().messages.removeIf(m -> J.s(m, "OrgID").equals(r.s("SenderORG")));
        return J.ok();
    }

    /** Unread messages by kind of MessageType: 1xx/2xx orders, 3xx system (trucks), 4xx/5xx finance, others. */
    private Object unread(Req r) {
        int[] n = new int[5];
        for (JsonObject m : r.me().messages) {
            if (J.i(m, "IsRead") == 0) {
                int kind = J.i(m, "MessageType") / 100;
                n[0]++;
                n[kind == 1 || kind == 2 ? 1 : kind == 3 ? 3 : kind == 4 || kind == 5 ? 2 : 4]++;
            }
        }
        return J.ok("AllUnReadNum", n[0], "OrderUnReadNum", n[1], "FinanceUnReadNum", n[2], "SystemUnReadNum", n[3], "OtherUnReadNum", n[4]);
    }

    private Object feedback(Req r) {
        String text = r.s("FeedBackInfo");
        if (text.isEmpty() || text.length() > 200) {
            return J.err(2010, "请填写200字以内的意见");
        }
        JsonArray files = new JsonArray();
        for (JsonElement e : r.a("Files")) {
            files.add(store.saveImage(J.s(e.getAsJsonObject(), "FileBase64"), J.s(e.getAsJsonObject(), "FileName")));
        }
        r.me().feedback.add(J.obj("FeedBackInfo", text, "Files", files, "InputDate", Store.now()));
        return J.ok();
    }

    // ---- reference data

    /** Type 1 the provinces; type 2 the cities of the province given by ParentID, else by ParentName. */
    private Object cities(Req r) {
        JsonArray provinces = new JsonArray();
        JsonArray cities = new JsonArray();
        for (JsonElement e : J.a(store.data, "provinces")) {
            JsonObject p = e.getAsJsonObject();
            provinces.add(J.obj("ID", J.s(p, "ID"), "Name", J.s(p, "Name"), "ParentID", "1", "HasChildren", true));
            boolean parent = r.s("ParentID").isEmpty() ? J.s(p, "Name").equals(r.s("ParentName")) : J.s(p, "ID").equals(r.s("ParentID"));
            for (JsonElement c : J.a(p, "cities")) {
                if (r.i("Type", 1) == 2 && parent) {
                    cities.add(J.obj("ID", J.s(c.getAsJsonObject(), "ID"), "Name", J.s(c.getAsJsonObject(), "Name"), "ParentID", J.s(p, "ID"), "HasChildren", false));
                }
            }
        }
        return J.ok("Provinces", r.i("Type", 1) == 1 ? provinces : new JsonArray(), "Cities", cities, "Districts", new JsonArray());
    }
}
