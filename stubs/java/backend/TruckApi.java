/*
 * Part of the stand-in for the app's server (see Backend): the driver's trucks with their vehicle
 * licence pages and road permits, upload signatures for the image storage, carriage types and
 * lengths, and the recognition service (PostTencentOCR), which can't be had here and is answered
 * from the records held: the truck the driver is registering, the driver's ID card.
 * A truck counts as verified once its licence pages are on file and, for a yellow plate (黄牌),
 * its road permit too; the review is done here at once.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class TruckApi {
    /** Posted keys the server keeps under its own names and states. */
    private static final Set<String> OWN_KEYS = new HashSet<>(Arrays.asList("truckid", "truckcode", "truckcodetype", "state", "truckstate", "relationstate"));

    private final Store store;

    TruckApi(Backend b) {
        store = b.store;
        b.route("SYS/V2_1/PostSignCos", this::sign);
        b.route("ORG/V2/PostTencentOCR", this::ocr);
        b.route("ORG/V2_1/PostDriverTruckList", r -> trucks(r, false));
        b.route("ORG/V2/PostTruckList", r -> trucks(r, true));
        b.route("ORG/V2/PostDriverTruckDetail", r -> detail(truck(r.me(), r.s("truckID"))));
        b.route("ORG/V2/PostAddTruckAndTruckRoadPermit", this::addWithPermit);
        b.route("ORG/V2_2/PostAddTruck", this::add);
        b.route("ORG/V2/PostDelTruck", this::delete);
        b.route("ORG/V2_1/PostTruckRoadPermit", this::permit);
        b.route("SYS/V2/GetCarriageType", r -> J.a(store.data, "carriageTypes"));
        b.route("SYS/V2/GetCarriageLength", r -> J.a(store.data, "carriageLengths"));
    }

    // ---- records and states

    static JsonObject truck(Store.User u, String id) {
        for (JsonObject t : u.trucks) {
            if (!id.isEmpty() && J.s(t, "truckID").equals(id)) {
                return t;
            }
        }
        return null;
    }

    static boolean licensed(JsonObject t) {
        return !J.s(t, "frontImgUrl").isEmpty() && !J.s(t, "backImgUrl").isEmpty();
    }

    static boolean verified(JsonObject t) {
        return licensed(t) && (J.s(t, "truckCodeType").contains("蓝") || !J.s(J.o(t, "permit"), "frontImgUrl").isEmpty());
    }

    /** UserInfoResult.isTruckApproved: 1 a verified truck, 0 trucks none verified, -1 no truck. */
    static int approved(Store.User u) {
        int approved = u.trucks.isEmpty() ? -1 : 0;
        for (JsonObject t : u.trucks) {
            approved = verified(t) ? 1 : approved;
        }
        return approved;
    }

    /** What was stored, under both spellings the app reads (truckID/TruckID …), with a state. */
    private static JsonObject view(JsonObject t, int state) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : t.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                v.add(e.getKey(), e.getValue());
            }
        }
        J.put(v, "TruckID", J.s(t, "truckID"));
        J.put(v, "TruckCode", J.s(t, "truckCode"));
        J.put(v, "TruckCodeType", J.s(t, "truckCodeType"));
        if (J.s(v, "carrigeType").isEmpty()) {
            J.put(v, "carrigeType", J.s(t, "CarrigeType"));
        }
        J.put(v, "state", state);
        J.put(v, "State", state);
        return v;
    }

    /** The truck being registered: the one last written. */
    private JsonObject registering(Store.User u) {
        JsonObject last = null;
        for (JsonObject t : u.trucks) {
            last = last == null || J.s(t, "UpdateDate").compareTo(J.s(last, "UpdateDate")) >= 0 ? t : last;
        }
        return last;
    }

    /** Creates or updates the truck named by its ID, else by its plate; null when neither is there. */
    private static JsonObject upsert(Store.User u, JsonObject posted) {
        String id = J.s(posted, "truckID").isEmpty() ? J.s(posted, "TruckID") : J.s(posted, "truckID");
        String plate = (J.s(posted, "truckCode").isEmpty() ? J.s(posted, "TruckCode") : J.s(posted, "truckCode")).trim().toUpperCase(Locale.ROOT);
        String type = J.s(posted, "truckCodeType").isEmpty() ? J.s(posted, "TruckCodeType") : J.s(posted, "truckCodeType");
        JsonObject t = truck(u, id);
        for (JsonObject other : u.trucks) {
            t = t == null && id.isEmpty() && !plate.isEmpty() && J.s(other, "truckCode").equals(plate) ? other : t;
        }
        if (t == null && (!id.isEmpty() || plate.isEmpty())) {
            return null;
        }
        if (t == null) {
            t = J.obj("truckID", Store.uuid(), "InputDate", Store.now(), "DriverID", u.id);
            u.trucks.add(t);
        }
        for (Map.Entry<String, JsonElement> e : posted.entrySet()) {
            if (e.getValue().isJsonPrimitive() && !e.getValue().getAsString().isEmpty() && !OWN_KEYS.contains(e.getKey().toLowerCase(Locale.ROOT))) {
                t.add(e.getKey(), e.getValue());
            }
        }
        J.put(t, "truckCode", plate.isEmpty() ? null : plate);
        J.put(t, "truckCodeType", type.isEmpty() ? null : type);
        J.put(t, "UpdateDate", Store.now());
        return t;
    }

    // ---- paths

    private Object sign(Req r) {
        r.me();
        String guid = Store.uuid();
        String sign = Store.md5(guid + store.random.nextLong());
        store.signs.put(guid, sign);
        return J.ok("Sign", sign, "GUID", guid, "baiduOcrResult", "");
    }

    private Object trucks(Req r, boolean usable) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : r.me().trucks) {
            if ((!usable || verified(t)) && J.s(t, "truckCode").contains(r.s("query").toUpperCase(Locale.ROOT))) {
                list.add(view(t, verified(t) ? 2 : 0));
            }
        }
        return J.ok(usable ? "truckInfo" : "truckInfoList", J.arr(list), "pagePara", J.page(1, list.size(), list.size()));
    }

    /** Licence state 1 on file (verified) / 0 not; permit state 2 on file, absent otherwise. */
    private static Object detail(JsonObject t) {
        if (t == null) {
            return J.err(3304, "车辆不存在");
        }
        JsonObject permit = J.o(t, "permit");
        return J.ok("truckInfo", view(t, licensed(t) ? 1 : 0), "truckRoadPermitInfo", permit.size() == 0 ? null : view(permit, 2));
    }

    /** TruckDetail's form: licence pages as imgUrl/imgUrl2/imgUrl3, the permit's sides as frontImgUrl/backImgUrl. */
    private Object addWithPermit(Req r) {
        JsonObject posted = r.p.deepCopy();
        JsonObject permit = J.obj("frontImgUrl", posted.remove("frontImgUrl"), "backImgUrl", posted.remove("backImgUrl"));
        J.put(posted, "frontImgUrl", posted.remove("imgUrl"));
        J.put(posted, "backImgUrl", posted.remove("imgUrl2"));
        JsonObject t = upsert(r.me(), posted);
        if (t == null) {
            return J.err(3301, "请填写车牌号");
        }
        if (!J.s(permit, "frontImgUrl").isEmpty()) {
            permit.addProperty("truckId", J.s(t, "truckID"));
            permit.addProperty("truckCode", J.s(t, "truckCode"));
            t.add("permit", permit);
        }
        return detail(t);
    }

    /** Two shapes: the flat TruckInfoModel (plate, then licence data), or {truckInfo:{…, cIcImg1: image}} from the older form. */
    private Object add(Req r) {
        JsonObject posted = r.has("truckInfo") ? r.o("truckInfo") : r.p;
        JsonObject t = upsert(r.me(), posted);
        if (t == null) {
            return J.err(3301, "请填写车牌号");
        }
        JsonObject image = J.o(posted, "cIcImg1");
        if (!J.s(image, "FileBase64").isEmpty()) {
            t.addProperty("ImgUrl", store.saveImage(J.s(image, "FileBase64"), J.s(image, "ImgFileName")));
        }
        return J.ok("truckID", J.s(t, "truckID"));
    }

    private Object delete(Req r) {
        JsonObject in = r.o("truckInfo");
        JsonObject t = truck(r.me(), J.s(in, "truckID").isEmpty() ? J.s(in, "TruckID") : J.s(in, "truckID"));
        if (t == null) {
            return J.err(3304, "车辆不存在");
        }
        r.me().trucks.remove(t);
        return J.ok();
    }

    private Object permit(Req r) {
        Store.User u = r.me();
        JsonObject t = truck(u, r.s("truckId"));
        if (t == null) {
            return J.err(3304, "车辆不存在");
        }
        if (r.s("frontImgUrl").isEmpty()) {
            return J.err(3305, "请上传道路运输证照片");
        }
        JsonObject permit = new JsonObject();
        for (Map.Entry<String, JsonElement> e : r.p.entrySet()) {
            if (e.getValue().isJsonPrimitive() && !OWN_KEYS.contains(e.getKey().toLowerCase(Locale.ROOT))) {
                permit.add(e.getKey(), e.getValue());
            }
        }
        permit.addProperty("truckId", J.s(t, "truckID"));
        permit.addProperty("truckCode", J.s(t, "truckCode"));
        t.add("permit", permit);
        return J.ok();
    }

    /**
     * Type 1 a vehicle licence (FrontInfo/BackInfo from the truck being registered), 2 a driving
     * licence (from the driver's ID card and licence on file; empty fields when none, which the app
     * takes as "not clear" and has typed in), 3 general text (the licence's record). With no truck
     * on file to read, the answer carries Response.Error, as the service's does.
     */
    private Object ocr(Req r) {
        Store.User u = r.me();
        int type = r.i("Type", 0);
        JsonObject t = registering(u);
        if (type == 2) {
            JsonObject c = u.idCard;
            JsonObject l = u.license;
            return response(J.obj("Name", J.s(c, "name"), "Sex", c == null ? "" : J.i(c, "gender") == 1 ? "男" : "女", "Nationality", J.s(c, "nationality"),
                    "Address", J.s(l, "licenseAddress"), "DateOfBirth", J.s(c, "birthDate"), "CardCode", J.s(c, "idNo"),
                    "Class", J.s(l, "driverLicenseLevelString"), "StartDate", J.s(l, "licenseBeginTime"), "EndDate", J.s(l, "expiredDate"),
                    "DateOfFirstIssue", J.s(l, "licenseFirstDate"), "ArchivesCode", "", "Record", ""));
        }
        if (type == 1 && t != null) {
            JsonObject front = J.obj("PlateNo", J.s(t, "truckCode"), "VehicleType", J.s(t, "carrigeType"), "Owner", J.s(t, "ownerName"),
                    "Address", J.s(t, "vehicleLicenseAddress"), "UseCharacter", J.s(t, "useCharacter"), "Model", J.s(t, "model"),
                    "Vin", J.s(t, "vehicleIDNumber"), "EngineNo", J.s(t, "engineNumber"), "RegisterDate", J.s(t, "registrationDate"),
                    "IssueDate", J.s(t, "documentDate"), "Seal", J.s(t, "seal"));
            JsonObject back = J.obj("PlateNo", J.s(t, "truckCode"), "FileNo", J.s(t, "fileNo"), "AllowNum", unit(t, "allowNum", "人"),
                    "TotalMass", unit(t, "totalWeight", "kg"), "CurbWeight", unit(t, "equipmentWeight", "kg"), "LoadQuality", J.s(t, "maxLoad"),
                    "TotalQuasiMass", J.s(t, "tractionLoad"), "ExternalSize", unit(t, "externalSize", "mm"), "Marks", J.s(t, "marks"),
                    "Record", J.s(t, "record"));
            return response(J.obj("FrontInfo", front, "BackInfo", back));
        }
        if (type == 3 && t != null) {
            JsonArray lines = new JsonArray();
            if (!J.s(t, "record").isEmpty()) {
                lines.add(J.obj("DetectedText", J.s(t, "record")));
            }
            return response(J.obj("TextDetections", lines));
        }
        return response(J.obj("Error", J.obj("Code", "FailedOperation.OcrFailed", "Message", "未能识别：没有可对照的证件记录")));
    }

    private static JsonObject response(JsonObject response) {
        response.addProperty("RequestId", Store.uuid());
        return J.obj("Response", response);
    }

    private static String unit(JsonObject t, String key, String unit) {
        return J.s(t, key).isEmpty() ? "" : J.s(t, key) + unit;
    }
}
