/*
 * Part of the stand-in for the app's server (see Backend): the orders offered to a driver and the
 * state machine the app drives (NewShipmentState): 100 offered → accept → 101, or 1011 when a
 * loading document set is required (save 1012, submit 1013) → 1014; depart → 103; arrive → 104, or
 * 1041 when an unloading set is required (1042, 1043) → 104; receipt → 105 (at once when the receipt
 * came before the arrival); 106 finished; refuse →
 * 200; 200/255/300 may be deleted. A move the state does not allow, or on another driver's order,
 * is refused with 1014. The shipper and consignee are played here: they confirm a complete
 * document set at once, so the driver's run can go on. Also extra charges, health proofs,
 * appraisals and location reports.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class OrderApi {
    /** Arrival is "near the destination" within this distance; further away the app may force it (1005). */
    static final double NEAR_KM = 3.0;

    private static final String[][] LOADING = {{"DeliverySite", "ShipWeight", "ShipConfirm"},
            {"ShipAddressPic", "ShipWeightPic", "ShipConfirmPic"}, {"ShipTruckCodeIdentifyOcrList"}, {"1011", "1012", "1013", "1014"}};
    private static final String[][] UNLOADING = {{"ReceivingSite", "DischargeWeight", "DischargeConfirm"},
            {"UnloadAddressPic", "UnloadWeightPic", "UnloadConfirmPic"}, {"UnloadTruckCodeIdentifyOcrList"}, {"1041", "1042", "1043", "104"}};

    private final Store store;

    OrderApi(Backend b) {
        store = b.store;
        b.route("ORD/V2/PostOrderListAll", this::list);
        b.route("ORD/V2/GetOrderNumsForApp", this::counts);
        b.route("ORD/v2_8/PostOrderDetail", this::detail);
        b.route("ORD/V2/PutOrderReceivedForApp", r -> accept(r, false));
        b.route("ORD/V2/PutOrderInfoForApp", r -> accept(r, true));
        b.route("ORD/V2/PutOrderRefused", this::refuse);
        b.route("ORD/V2/PostSetOrderOnWayForApp", this::depart);
        b.route("ORG/V2/PostIsPhone", r -> mine(r.me(), r.s("OrderID"), 103) == null ? changed() : J.ok());
        b.route("ORD/V2/PostCheckOrderFinishLocation", this::near);
        b.route("ORD/V2_1/PutOrderArrivalForApp", this::arrive);
        b.route("ORD/V2_1/PostSaveReceiptImg", this::receipt);
        b.route("ORD/V2/OrderDeliveryDetail", r -> documents(r, LOADING, "loading"));
        b.route("ORD/V2/OrderUnloadingDetail", r -> documents(r, UNLOADING, "unloading"));
        b.route("ORD/V2/OrderDeliverySave", r -> saveDocuments(r, LOADING, "loading"));
        b.route("ORD/V2/OrderUnloadingSave", r -> saveDocuments(r, UNLOADING, "unloading"));
        b.route("ORD/V2/OrderDriverHealthForApp", this::health);
        b.route("ORD/V2/PutOrderDriverHealthForApp", this::saveHealth);
        b.route("ORD/V2_1/PostOrderChargeList", this::charges);
        b.route("ORD/V2_1/PostSetConfirmCharge", r -> answerCharge(r, 20));
        b.route("ORD/V2_1/PostSetRefusedCharge", r -> answerCharge(r, 30));
        b.route("ORD/V2_1/DeleteOrder", this::delete);
        b.route("ORG/V2/PostAppraise", this::appraise);
        b.route("SYS/V2_1/SetLocation", r -> {
            r.me().location = J.obj("Lat", r.d("Latitude"), "Lng", r.d("Longitude"), "AppID", r.s("AppID"), "Date", Store.now());
            return J.ok();
        });
    }

    // ---- lists

    /** The app's tabs: 4 new, 5 on the road, 6 awaiting confirmation, 3 all. */
    static boolean inTab(int tab, int state) {
        switch (tab) {
            case 4:
                return state == 100;
            case 5:
                return state == 101 || state == 103 || state >= 1011 && state <= 1014 || state >= 1041 && state <= 1044;
            case 6:
                return state == 104 || state == 105;
            default:
                return true;
        }
    }

    /** Accepted and not yet delivered. */
    static boolean running(int state) {
        return inTab(5, state) || state == 104 || state == 105;
    }

    private Object list(Req r) {
        JsonObject page = r.o("PagePara");
        int cur = Math.max(1, J.i(page, "CurPage"));
        JsonObject query = r.o("orderquery");
        String from = J.s(J.o(query, "StartAdress"), "StartCityID");
        String to = J.s(J.o(query, "EndAdress"), "EndCityID");
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Order o : store.ordersOf(r.me())) {
            if (inTab(r.i("OrderState", 3), o.state) && at(o, "start", from) && at(o, "end", to)) {
                rows.add(summary(o));
            }
        }
        return J.ok("PagePara", J.page(cur, J.i(page, "PageSize"), rows.size()), "OrderList", J.arr(J.slice(rows, cur, J.i(page, "PageSize"))));
    }

    /** Whether a side's address lies in the province, city or district asked for ("" = any). */
    private static boolean at(Store.Order o, String side, String place) {
        for (JsonElement e : J.a(o.d, side)) {
            JsonObject a = e.getAsJsonObject();
            if (place.equals(J.s(a, "ProvinceID")) || place.equals(J.s(a, "CityID")) || place.equals(J.s(a, "DistrictID"))) {
                return true;
            }
        }
        return place.isEmpty();
    }

    private Object counts(Req r) {
        int[] n = new int[8];
        for (Store.Order o : store.ordersOf(r.me())) {
            n[0] += o.state == 100 ? 1 : 0;
            n[1] += inTab(5, o.state) ? 1 : 0;
            n[2] += inTab(6, o.state) ? 1 : 0;
            n[3] += o.state == 101 || o.state >= 1011 && o.state <= 1014 ? 1 : 0;
            n[4] += o.state == 104 ? 1 : 0;
            n[5] += o.state == 105 ? 1 : 0;
            n[6] += o.state == 200 ? 1 : 0;
            n[7] += o.state == 106 ? 1 : 0;
        }
        return J.ok("Pending", n[0], "Onway", n[1], "UnConfirm", n[2], "Singled", n[3], "Arrival", n[4], "Confirmed", n[5],
                "Refused", n[6], "Finished", n[7], "guid", Store.uuid());
    }

    private Object detail(Req r) {
        Store.User u = r.me();
        Store.Order o = readable(u, r.s("OrderId"));
        if (o == null) {
            return changed();
        }
        JsonArray charges = new JsonArray();
        for (JsonObject c : charges(o)) {
            JsonObject row = c.deepCopy();
            row.addProperty("OrderID", o.id());
            row.addProperty("ChargeStyle", J.s(c, "ChargeTypeName"));
            charges.add(row);
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : J.a(o.d, "items")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("OrderID", o.id());
            items.add(item);
        }
        return J.ok("orderSummary", summary(o), "orderItemList", items, "addressStartList", J.a(o.d, "start"),
                "addressEndList", J.a(o.d, "end"), "orderchargeList", charges, "fileList", o.files, "repayPeriodNum", J.i(o.d, "repayPeriodNum"));
    }

    // ---- the moves

    private Object accept(Req r, boolean byQr) {
        Store.User u = r.me();
        Store.Order o = store.order(r.s("OrderID"));
        boolean offered = o != null && !o.deleted && o.state == 100 && (byQr
                ? !J.s(o.d, "QRCodeID").isEmpty() && J.s(o.d, "QRCodeID").equals(r.s("QRCodeID")) && (o.driverId.isEmpty() || o.driverId.equals(u.id))
                : o.driverId.equals(u.id));
        if (!offered) {
            return changed();
        }
        if (!located(r)) {
            return forbidden();
        }
        if (J.i(o.d, "HealthRequired") == 1 && !"2".equals(J.s(o.health, "State"))) {
            return J.err(6200, "该订单需先提交健康码、行程码和检测报告");
        }
        JsonObject truck = TruckApi.truck(u, r.s("TruckID"));
        if (truck == null || !TruckApi.verified(truck)) {
            return J.err(6088, "请先认证车辆");
        }
        if (AccountApi.expired(J.s(truck, "ExpirationDate"), 0)) {
            return J.err(3302, "车辆证件已过期");
        }
        if (u.license != null && AccountApi.expired(J.s(u.license, "expiredDate"), 0)) {
            return J.err(3303, "驾驶证已过期");
        }
        o.driverId = u.id;
        o.truckId = J.s(truck, "truckID");
        o.truckCode = J.s(truck, "truckCode");
        o.state = o.needs("loading", LOADING[0]) ? 1011 : 101;
        return J.ok();
    }

    private Object refuse(Req r) {
        Store.Order o = mine(r.me(), r.s("OrderID"), 100);
        if (o == null) {
            return changed();
        }
        o.state = 200;
        o.endDate = Store.now();
        return J.ok();
    }

    private Object depart(Req r) {
        Store.Order o = mine(r.me(), r.s("OrderID"), 101, 1014);
        if (o == null) {
            return changed();
        }
        if (!located(r)) {
            return forbidden();
        }
        o.state = 103;
        o.realStart = Store.now();
        return J.ok();
    }

    private Object near(Req r) {
        Store.Order o = mine(r.me(), r.s("OrderID"), 103);
        if (o == null) {
            return changed();
        }
        if (!located(r)) {
            return forbidden();
        }
        JsonObject here = r.o("LocationInfo");
        JsonObject end = J.a(o.d, "end").get(0).getAsJsonObject();
        double km = distance(J.d(here, "Lat"), J.d(here, "Lng"), J.d(end, "Lat"), J.d(end, "Lng"));
        return km <= NEAR_KM ? J.ok() : J.err(1005, String.format("当前位置距目的地%.1f公里", km));
    }

    private Object arrive(Req r) {
        Store.User u = r.me();
        Store.Order o = mine(u, r.s("OrderID"), 103);
        if (o == null) {
            return changed();
        }
        if (!located(r)) {
            return forbidden();
        }
        String card = r.s("BankAccountID");
        if (!card.isEmpty() && WalletApi.card(u, card) == null) {
            return J.err(1046, "该银行卡已不存在，请重新选择");
        }
        o.bankAccountId = card;
        o.state = o.needs("unloading", UNLOADING[0]) ? 1041 : delivered(o);
        o.realEnd = Store.now();
        return J.ok();
    }

    private Object receipt(Req r) {
        Store.Order o = mine(r.me(), r.s("RelationID"), 103, 104, 105, 1041, 1042, 1043, 1044);
        if (o == null) {
            return changed();
        }
        if (r.a("Files").size() == 0) {
            return J.err(1017, "请添加回单照片");
        }
        for (JsonElement e : r.a("Files")) {
            o.files.add(J.obj("FilePath", store.saveImage(J.s(e.getAsJsonObject(), "FileBase64"), J.s(e.getAsJsonObject(), "FileName"))));
        }
        if (o.state == 104) {
            o.state = 105;
        }
        return J.ok();
    }

    // ---- loading and unloading documents

    private Object documents(Req r, String[][] k, String section) {
        Store.Order o = mine(r.me(), r.s("OrderID"));
        if (o == null) {
            return changed();
        }
        JsonObject need = J.o(o.d, section);
        JsonObject saved = section.equals("loading") ? o.delivery : o.unloading;
        JsonObject answer = J.ok("NewShipmentState", String.valueOf(o.state), "Weight", saved.has("Weight") ? J.s(saved, "Weight") : J.s(need, "Weight"),
                k[2][0], J.s(saved, k[2][0]));
        for (int i = 0; i < 3; i++) {
            answer.addProperty(k[0][i], J.i(need, k[0][i]));
            answer.add(k[1][i], J.a(saved, k[1][i]));
        }
        return answer;
    }

    private Object saveDocuments(Req r, String[][] k, String section) {
        Store.User u = r.me();
        Store.Order o = mine(u, r.s("OrderID"), Integer.parseInt(k[3][0]), Integer.parseInt(k[3][1]));
        if (o == null) {
            return changed();
        }
        JsonObject need = J.o(o.d, section);
        JsonObject saved = section.equals("loading") ? o.delivery : o.unloading;
        for (Map.Entry<String, JsonElement> e : r.p.entrySet()) {
            if (!e.getKey().equals("OrderID") && !e.getKey().equals("NewShipmentState")) {
                saved.add(e.getKey(), e.getValue());
            }
        }
        if (!r.s("NewShipmentState").equals(k[3][2])) {
            o.state = Integer.parseInt(k[3][1]);
            return J.ok();
        }
        for (int i = 0; i < 3; i++) {
            if (J.i(need, k[0][i]) == 1 && J.a(saved, k[1][i]).size() == 0) {
                return J.err(1015, "请上传完整的单据照片");
            }
        }
        if (J.i(need, k[0][1]) == 1 && J.d(saved, "Weight") <= 0) {
            return J.err(1015, "请填写实际重量");
        }
        // submitted; the shipper (loading) or consignee (unloading) played here confirms a complete set at once
        o.state = section.equals("loading") ? Integer.parseInt(k[3][3]) : delivered(o);
        store.message(u, org(store, o), section.equals("loading") ? 201 : 202, section.equals("loading") ? "装货单已确认" : "卸货单已确认",
                "订单" + J.s(o.d, "OrderBillCode") + (section.equals("loading") ? "的装货单据已确认，可以出发了" : "的卸货单据已确认"), J.obj("OrderID", o.id()));
        return J.ok();
    }

    // ---- health proof, charges, deletion, appraisal

    private Object health(Req r) {
        Store.Order o = readable(r.me(), r.s("OrderID"));
        if (o == null) {
            return changed();
        }
        return J.ok("OrderID", o.id(), "HealthCodeAddress", J.s(o.health, "HealthCodeAddress"), "TripCodeAddress", J.s(o.health, "TripCodeAddress"),
                "ReportAddress", J.s(o.health, "ReportAddress"), "State", J.s(o.health, "State"), "guid", Store.uuid());
    }

    private Object saveHealth(Req r) {
        Store.Order o = readable(r.me(), r.s("OrderID"));
        if (o == null || o.state != 100) {
            return changed();
        }
        JsonObject health = J.obj("HealthCodeAddress", r.s("HealthCodeAddress"), "TripCodeAddress", r.s("TripCodeAddress"),
                "ReportAddress", r.s("ReportAddress"), "State", r.s("State"));
        if ("2".equals(r.s("State")) && (r.s("HealthCodeAddress").isEmpty() || r.s("TripCodeAddress").isEmpty() || r.s("ReportAddress").isEmpty())) {
            return J.err(1018, "请上传健康码、行程码和检测报告");
        }
        o.health = health;
        return J.ok();
    }

    /** The order's charges; one left unanswered past its AutoPayDate counts as accepted. */
    static List<JsonObject> charges(Store.Order o) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : o.charges) {
            JsonObject c = e.getAsJsonObject();
            if (J.i(c, "State") == 10 && !J.s(c, "AutoPayDate").isEmpty() && J.s(c, "AutoPayDate").compareTo(Store.now()) < 0) {
                c.addProperty("State", 20);
            }
            list.add(c);
        }
        return list;
    }

    private Object charges(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Order o : store.ordersOf(r.me())) {
            JsonObject item = J.a(o.d, "items").size() > 0 ? J.a(o.d, "items").get(0).getAsJsonObject() : new JsonObject();
            JsonObject s = summary(o);
            for (JsonObject c : charges(o)) {
                if (J.i(c, "State") == 10) {
                    rows.add(J.obj("OrderChargeID", J.s(c, "OrderChargeID"), "OrderID", o.id(), "OrderBillCode", J.s(o.d, "OrderBillCode"),
                            "ChargeMoney", J.d(c, "ChargeMoney"), "ChargeType", J.i(c, "ChargeType"), "ChargeStyle", J.s(c, "ChargeTypeName"),
                            "State", "10", "InputDate", J.s(c, "InputDate"), "AutoPayDate", J.s(c, "AutoPayDate"), "ORGID", J.s(s, "ORGID"),
                            "ORGName", J.s(s, "ORGName"), "CargoName", J.s(item, "CargoName"), "Quantity", J.s(item, "Quantity"),
                            "Unit", J.s(item, "Unit"), "StartAddress", J.s(s, "StartAddress"), "EndAddress", J.s(s, "EndAddress")));
                }
            }
        }
        return J.ok("OrderChargeList", J.arr(rows));
    }

    private Object answerCharge(Req r, int state) {
        for (Store.Order o : store.ordersOf(r.me())) {
            for (JsonObject c : charges(o)) {
                if (J.s(c, "OrderChargeID").equals(r.s("OrderChargeID")) && J.i(c, "State") == 10) {
                    c.addProperty("State", state);
                    c.addProperty("StateName", state == 20 ? "已同意" : "已拒绝");
                    return J.ok();
                }
            }
        }
        return changed();
    }

    private Object delete(Req r) {
        Store.Order o = mine(r.me(), r.s("OrderID"), 200, 255, 300);
        if (o == null) {
            return changed();
        }
        o.deleted = true;
        return J.ok();
    }

    private Object appraise(Req r) {
        Store.Order o = mine(r.me(), r.s("OrderID"), 106);
        if (o == null || o.driverPoint > 0) {
            return changed();
        }
        int point = r.i("AppraisePoint", 0);
        if (point < 1 || point > 5) {
            return J.err(1019, "请选择评分");
        }
        o.driverPoint = point;
        o.driverRemark = r.s("AppraiseRemark");
        return J.ok();
    }

    // ---- the order as the app reads it (OrderModel and OrderSummaryModel share the names)

    static JsonObject org(Store store, Store.Order o) {
        JsonObject org = store.orgs.get(J.s(o.d, "ORGID"));
        return org == null ? new JsonObject() : org;
    }

    /** Confirmed charges: type 1 adds, type 2 deducts. */
    static double chargeSum(Store.Order o) {
        double sum = 0;
        for (JsonObject c : charges(o)) {
            sum += J.i(c, "State") == 20 ? (J.i(c, "ChargeType") == 2 ? -1 : 1) * J.d(c, "ChargeMoney") : 0;
        }
        return sum;
    }

    static double driverMoney(Store.Order o) {
        return J.d(o.d, "DriverTotalMoney") + chargeSum(o);
    }

    JsonObject summary(Store.Order o) {
        JsonObject s = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.d.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                s.add(e.getKey(), e.getValue());
            }
        }
        JsonObject org = org(store, o);
        Store.User driver = store.users.get(o.driverId);
        JsonObject card = driver == null ? null : WalletApi.card(driver, o.bankAccountId);
        place(s, J.a(o.d, "start"), "Start");
        place(s, J.a(o.d, "end"), "End");
        double charge = chargeSum(o);
        J.put(s, "ORGName", J.s(org, "ORGName"));
        J.put(s, "OrgPhone", J.s(org, "Phone"));
        J.put(s, "DriverID", o.driverId);
        J.put(s, "Driver", driver == null ? "" : driver.name);
        J.put(s, "DriverPhone", driver == null ? "" : driver.phone);
        J.put(s, "TruckID", o.truckId);
        J.put(s, "TruckCode", o.truckCode);
        J.put(s, "NewShipmentState", o.state);
        J.put(s, "ShipmentState", o.state >= 1011 && o.state <= 1014 ? 101 : o.state >= 1041 && o.state <= 1044 ? 103 : o.state);
        J.put(s, "RealStartDate", o.realStart);
        J.put(s, "RealEndDate", o.realEnd);
        J.put(s, "EndDate", o.endDate);
        J.put(s, "TransMoney", J.d(o.d, "TotalMoney"));
        J.put(s, "TotalMoney", J.d(o.d, "TotalMoney") + charge);
        J.put(s, "NewTotalMoney", J.d(o.d, "TotalMoney") + charge);
        J.put(s, "DriverNewTotalMoney", driverMoney(o));
        J.put(s, "orderChargeSumMoney", charge);
        J.put(s, "UnRelationMoney", J.d(o.d, "TotalMoney") + charge - J.d(o.d, "RelationMoney"));
        boolean pending = false;
        for (JsonObject c : charges(o)) {
            pending |= J.i(c, "State") == 10;
        }
        J.put(s, "UnfinishedChargeNums", pending ? 1 : 0);
        J.put(s, "DriverAppraiseState", o.driverPoint > 0 ? 1 : 0);
        J.put(s, "DriverAppraisePoint", o.driverPoint);
        J.put(s, "DriverAppraiseRemark", o.driverRemark);
        J.put(s, "BankName", J.s(card, "BankName"));
        J.put(s, "BankAccountNum", card == null ? "" : WalletApi.masked(card));
        JsonArray items = J.a(o.d, "items");
        J.put(s, "CargoName", items.size() == 0 ? "" : J.s(items.get(0).getAsJsonObject(), "CargoName"));
        return s;
    }

    /** A side's addresses as OrderModel names them: StartAddress "city district|…", AddressStart the full first one, etc. */
    private static void place(JsonObject s, JsonArray addresses, String side) {
        StringBuilder places = new StringBuilder();
        for (JsonElement e : addresses) {
            JsonObject a = e.getAsJsonObject();
            places.append(places.length() == 0 ? "" : "|").append(J.s(a, "CityName")).append(J.s(a, "DistrictName"));
        }
        JsonObject a = addresses.size() == 0 ? new JsonObject() : addresses.get(0).getAsJsonObject();
        J.put(s, side + "Address", places.toString());
        String city = J.s(a, "CityName").equals(J.s(a, "ProvinceName")) ? "" : J.s(a, "CityName");
        J.put(s, "Address" + side, J.s(a, "ProvinceName") + city + J.s(a, "DistrictName") + J.s(a, "Address"));
        J.put(s, side + "ProvinceID", J.s(a, "ProvinceID"));
        J.put(s, side + "CityID", J.s(a, "CityID"));
        J.put(s, side + "DistrictID", J.s(a, "DistrictID"));
        J.put(s, "ProvinceName" + side, J.s(a, "ProvinceName"));
        J.put(s, "CityName" + side, J.s(a, "CityName"));
        J.put(s, "ORGName" + side, J.s(a, "ORGName"));
        J.put(s, "Lanker" + side, J.s(a, "Lanker"));
        J.put(s, "Phone" + side, J.s(a, "Phone"));
        J.put(s, "Tel" + side, J.s(a, "Tel"));
        J.put(s, "Lat" + side, J.d(a, "Lat"));
        J.put(s, "Lng" + side, J.d(a, "Lng"));
        J.put(s, "OrderAdd" + side + "ID", J.s(a, "OrderAddressID"));
    }

    // ---- helpers

    /** The driver's own order, in one of the given states (any when none are given). */
    Store.Order mine(Store.User u, String id, int... states) {
        Store.Order o = store.order(id);
        if (o == null || o.deleted || !o.driverId.equals(u.id)) {
            return null;
        }
        for (int state : states) {
            if (o.state == state) {
                return o;
            }
        }
        return states.length == 0 ? o : null;
    }

    /** Mine, or a QR order nobody has taken yet. */
    private Store.Order readable(Store.User u, String id) {
        Store.Order o = store.order(id);
        if (o != null && o.driverId.isEmpty() && !J.s(o.d, "QRCodeID").isEmpty() && !o.deleted) {
            return o;
        }
        return mine(u, id);
    }

    private static boolean located(Req r) {
        JsonObject location = r.o("LocationInfo");
        return J.d(location, "Lat") != 0 && J.d(location, "Lng") != 0;
    }

    /** Delivered: 104, or 105 when the receipt came with the arrival (receipt types 30/40). */
    private static int delivered(Store.Order o) {
        return o.files.size() > 0 ? 105 : 104;
    }

    private static JsonObject changed() {
        return J.err(1014, "订单状态已变更，请刷新");
    }

    private static JsonObject forbidden() {
        return J.err(5040, "未获取到位置信息，请开启定位后重试");
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
