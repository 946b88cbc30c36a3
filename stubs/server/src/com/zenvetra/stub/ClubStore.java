/*
 * Stand-in for the club's server ("bdcServer") and the BRM auth: the store it keeps and the work each
 * request does. Seeded from stubs/server/seed.json; everything lives in memory for the life of the process.
 * Every answer is computed from the request and this store (see ClubServer for the paths).
 */
package com.zenvetra.stub;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubStore {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    final JSONObject seed;
    final String base;          // http://ip:port, the machine controller's address too
    final String ftp;           // ip:port of the picture server (PictureFtp)
    final String imIp;
    final ImAccounts im;
    final List<JSONObject> members = new ArrayList<>();
    final List<JSONObject> staff = new ArrayList<>();
    final List<JSONObject> clubs = new ArrayList<>();
    final List<JSONObject> halls = new ArrayList<>();
    final List<JSONObject> equipment = new ArrayList<>();
    final List<JSONObject> prescriptions = new ArrayList<>();
    final List<JSONObject> sessions = new ArrayList<>();
    final List<JSONObject> body = new ArrayList<>();
    final List<JSONObject> services = new ArrayList<>();
    final List<JSONObject> cards = new ArrayList<>();
    final List<JSONObject> news = new ArrayList<>();
    final List<JSONObject> classes = new ArrayList<>();
    final List<JSONObject> signups = new ArrayList<>();
    final List<JSONObject> bindings = new ArrayList<>();
    final List<JSONObject> comments = new ArrayList<>();
    final List<JSONObject> advice = new ArrayList<>();
    final List<JSONObject> appraisals = new ArrayList<>();
    final List<JSONObject> repairs = new ArrayList<>();
    final List<JSONObject> orders = new ArrayList<>();
    final List<JSONObject> satisfaction = new ArrayList<>();
    final List<JSONObject> trainerChanges = new ArrayList<>();
    final List<JSONObject> visits = new ArrayList<>();
    final List<JSONObject> thirdParty = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();       // phone -> verification code issued
    final Map<String, byte[]> uploads = new HashMap<>();     // picture name -> bytes uploaded
    final Random random = new Random();

    ClubStore(JSONObject seed, String base, String ftp, String imIp, ImAccounts im) throws JSONException {
        this.seed = seed;
        this.base = base;
        this.ftp = ftp;
        this.imIp = imIp;
        this.im = im;
        load("members", members);
        load("staff", staff);
        load("clubs", clubs);
        load("halls", halls);
        load("equipment", equipment);
        load("prescriptions", prescriptions);
        load("body", body);
        load("services", services);
        load("cards", cards);
        load("news", news);
        load("classes", classes);
        load("signups", signups);
        load("bindings", bindings);
        load("appraisals", appraisals);
        for (JSONObject m : members) m.put("md5", md5(m.getString("pwd"))).remove("pwd");
        List<JSONObject> seeded = new ArrayList<>();
        load("sessions", seeded);
        for (JSONObject s : seeded) addSession(s);
    }

    private void load(String key, List<JSONObject> into) throws JSONException {
        JSONArray a = seed.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) into.add(new JSONObject(a.getJSONObject(i).toString()));
    }

    // ---------------------------------------------------------------- helpers

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject answer(int code, String desc) throws JSONException {
        return new JSONObject().put("errorCode", code).put("errorDesc", desc);
    }

    static JSONObject ok() throws JSONException {
        return answer(0, "成功");
    }

    static String now() {
        return LocalDateTime.now().format(TS);
    }

    static LocalDate day(String ts) {
        return LocalDate.parse(ts.substring(0, 10), DAY);
    }

    static String r1(double v) {
        return String.format(java.util.Locale.ROOT, "%.1f", v);
    }

    static String r2(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    static double num(JSONObject o, String k) {
        try {
            return Double.parseDouble(o.optString(k, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) if (o.optString(key).equals(value)) return o;
        return null;
    }

    static List<JSONObject> all(List<JSONObject> list, String key, String value) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : list) if (o.optString(key).equals(value)) r.add(o);
        return r;
    }

    String pic(String name) {
        return name == null || name.isEmpty() ? "" : base + "/bdcServer/pic/" + name;
    }

    /** True when the name is a picture this store names (seed pictures, gifs, uploads). */
    boolean namesPicture(String name) {
        if (uploads.containsKey(name)) return true;
        for (List<JSONObject> l : List.of(members, staff, news)) {
            for (JSONObject o : l) {
                if (name.equals(o.optString("picture")) || name.equals(o.optString("advPicture"))) return true;
            }
        }
        for (JSONObject e : equipment) if (name.equals(e.optString("picture")) || name.equals(e.optString("intropath"))) return true;
        for (JSONObject p : prescriptions) if (name.equals(p.optString("gif"))) return true;
        return name.startsWith("qr-") && name.endsWith(".png") && equip(name.substring(3, name.length() - 4)) != null;
    }

    JSONObject member(String id) {
        return find(members, "memberId", id);
    }

    /** The member when the password matches: the app sends the MD5 hex on most paths and the plain one on a few. */
    JSONObject auth(JSONObject req, String idKey) {
        JSONObject m = member(req.optString(idKey));
        String p = req.optString("pwd", "");
        if (m == null || p.isEmpty()) return null;
        String md5 = m.optString("md5");
        return p.equalsIgnoreCase(md5) || md5(p).equals(md5) ? m : null;
    }

    JSONObject club(String deptid) {
        return find(clubs, "deptid", deptid);
    }

    String clubName(String deptid) {
        JSONObject c = club(deptid);
        return c == null ? "" : c.optString("deptName");
    }

    JSONObject staffById(String id) {
        return find(staff, "userId", id);
    }

    JSONObject equip(String barcode) {
        return find(equipment, "barcodeId", barcode);
    }

    double bmi(JSONObject m) {
        double h = num(m, "height") / 100, w = num(m, "weight");
        return h > 0 ? Math.round(w / (h * h) * 10) / 10.0 : 0;
    }

    boolean hasActiveService(JSONObject m) {
        String t = now();
        for (JSONObject s : all(services, "memberId", m.optString("memberId"))) {
            if (s.optString("expireTime").compareTo(t) >= 0) return true;
        }
        return false;
    }

    List<JSONObject> sessionsOf(String memberId) {
        return all(sessions, "memberId", memberId);
    }

    double total(String memberId, String key) {
        double t = 0;
        for (JSONObject s : sessionsOf(memberId)) t += num(s, key);
        return t;
    }

    /** Prescriptions of the member that apply on the given day (effective dates and week days). */
    List<JSONObject> prescriptionsOn(String memberId, LocalDate d) {
        List<JSONObject> r = new ArrayList<>();
        String ds = d.format(DAY);
        String wd = String.valueOf(d.getDayOfWeek().getValue());
        for (JSONObject p : all(prescriptions, "memberId", memberId)) {
            if (p.optString("effeTime").compareTo(ds) <= 0 && p.optString("expiTime").compareTo(ds) >= 0
                    && p.optString("days").contains(wd)) r.add(p);
        }
        return r;
    }

    /** Stores an exercise result, computing its energy from the member's weight, the machine and the work done. */
    JSONObject addSession(JSONObject s) throws JSONException {
        JSONObject e = equip(s.optString("barcodeId"));
        JSONObject m = member(s.optString("memberId"));
        String type = e == null ? "" : e.optString("equipType");
        double w = m == null ? 70 : num(m, "weight");
        double min = num(s, "seconds") / 60, km = "1003".equals(type) ? 0 : num(s, "distance");
        if (km > 500) km = 0; // a sentinel, not a distance
        double kcal;
        if ("1001".equals(type) && km > 0) kcal = w * km * 1.036;
        else if ("1001".equals(type) || "1002".equals(type) || "1006".equals(type)) kcal = min * w * 0.1;
        else if ("1003".equals(type)) kcal = min * w * 0.08;
        else kcal = min * w * 0.06;
        s.put("equipType", type).put("distance", km).put("energy", Math.round(kcal * 10) / 10.0);
        sessions.add(s);
        return s;
    }

    /** Share of the prescription's planned time done in a session (1 at most). */
    double doneShare(JSONObject s) throws JSONException {
        JSONObject p = find(prescriptions, "prescriptionId", s.optString("prescriptionId"));
        if (p == null) return 1;
        double planned = 0;
        JSONArray st = p.getJSONArray("steps");
        for (int i = 0; i < st.length(); i++) planned += num(st.getJSONObject(i), "time") + num(st.getJSONObject(i), "resttime");
        return planned <= 0 ? 1 : Math.min(1, num(s, "seconds") / 60 / planned);
    }

    static String evaluate(double rate) {
        if (rate >= 100) return "优秀：完成了处方目标";
        if (rate >= 60) return "良好：接近处方目标";
        if (rate > 0) return "加油：离处方目标还有距离";
        return "这段时间没有运动记录";
    }

    JSONObject memberCard(JSONObject s) throws JSONException {
        return new JSONObject().put("club", clubName(s.optString("deptid"))).put("barcodeId", s.optString("barcodeId"))
                .put("rechargeTime", s.optString("rechargeTime")).put("serviceTypeId", s.optString("serviceTypeId"))
                .put("serviceTypeName", s.optString("serviceTypeName")).put("rechargeMoney", s.optString("rechargeMoney"))
                .put("useTimes", s.optString("useTimes")).put("lastTime", s.optString("lastTime"))
                .put("expireTime", s.optString("expireTime")).put("TIMETYPE", s.optString("TIMETYPE"));
    }

    JSONObject staffInfo(JSONObject p) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"userId", "account", "userName", "userType", "sex", "deptid", "worktime", "educational",
                "specialSkill", "introduction", "honor", "experience", "userTel", "userStaticTel", "userQQ", "eMail", "enabled",
                "contactWay", "locked", "remark", "isonline"}) o.put(k, p.optString(k));
        JSONObject c = club(p.optString("deptid"));
        o.put("deptName", clubName(p.optString("deptid"))).put("picture", pic(p.optString("picture")))
                .put("province", c == null ? "" : c.optString("province")).put("city", c == null ? "" : c.optString("city"));
        return o;
    }

    JSONObject loginFields(JSONObject a, JSONObject m) throws JSONException {
        JSONObject imc = seed.getJSONObject("im");
        return a.put("memberId", m.getString("memberId")).put("imUrl", imIp).put("imPort", imc.getInt("port"))
                .put("imServerName", imc.getString("serverName")).put("ftpIp", ftp)
                .put("ftpAccount", m.getString("phone")).put("ftpPwd", PictureFtp.password(m)).put("changeFlag", m.optInt("changeFlag"))
                .put("rechargeUrl", base + "/bdcServer/services/memberAccount/rechargeMember");
    }

    static double distanceKm(double x1, double y1, double x2, double y2) {
        double dx = (x1 - x2) * 111.0, dy = (y1 - y2) * 111.0 * Math.cos(Math.toRadians((x1 + x2) / 2));
        return Math.sqrt(dx * dx + dy * dy);
    }

    // ---------------------------------------------------------------- login, register, member data

    JSONObject login(JSONObject req) throws JSONException {
        JSONObject m = find(members, "phone", req.optString("phone"));
        if (m == null) return answer(1, "该手机号尚未注册");
        if (!req.optString("pwd").equalsIgnoreCase(m.optString("md5"))) return answer(2, "密码错误");
        m.put("online", true).put("lastLogin", now()).put("phoneType", req.optString("phoneType")).put("iemi", req.optString("iemi"));
        if (req.optDouble("x", 0) != 0 || req.optDouble("y", 0) != 0) m.put("x", req.optDouble("x")).put("y", req.optDouble("y"));
        return loginFields(answer(0, "登录成功"), m);
    }

    JSONObject logout(JSONObject req) throws JSONException {
        JSONObject m = member(req.optString("memberId"));
        if (m == null) return answer(1, "会员不存在");
        m.put("online", false);
        return answer(0, "已退出");
    }

    JSONObject verificationCode(JSONObject req) throws JSONException {
        String phone = req.optString("phone");
        if (!phone.matches("1\\d{10}")) return answer(1, "手机号不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return answer(0, "验证码已发送").put("checkCode", code);
    }

    /** Registering needs the code issued for that phone; the member gets an IM account (phone, MD5 of the password). */
    JSONObject register(JSONObject req) throws JSONException {
        String phone = req.optString("phone"), pwd = req.optString("pwd").toLowerCase();
        if (find(members, "phone", phone) != null) return answer(1, "该手机号已注册");
        if (!codes.containsKey(phone)) return answer(2, "请先获取短信验证码");
        if (!pwd.matches("[0-9a-f]{32}")) return answer(3, "密码格式不正确");
        codes.remove(phone);
        int id = 1000;
        for (JSONObject o : members) id = Math.max(id, Integer.parseInt(o.getString("memberId")));
        JSONObject m = new JSONObject().put("memberId", String.valueOf(id + 1)).put("phone", phone).put("md5", pwd)
                .put("name", "").put("sex", "1").put("birthday", "").put("height", 0).put("weight", 0).put("waist", "0")
                .put("city", "").put("deptid", "10").put("servicePersonId", "").put("isVip", "0").put("memberStatus", "0")
                .put("statusDesc", "新会员").put("hdi", 0).put("integral", 0).put("sportEquips", "").put("sportPeriods", "")
                .put("sportTimes", "").put("sportItems", "").put("manifesto", "").put("picture", "").put("changeFlag", 0)
                .put("registerTime", now());
        members.add(m);
        im.set(phone, pwd);
        return loginFields(answer(0, "注册成功"), m).put("memberId", id + 1);
    }

    /** The member's data; sportEquips lists the machine codes each followed by a comma, the form the app extends and sends back. */
    JSONObject memberInfo(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        String id = m.getString("memberId");
        JSONObject sp = staffById(m.optString("servicePersonId"));
        int n = sessionsOf(id).size();
        int integral = m.optInt("integral") + 10 * n;
        int vitality = 0;
        LocalDate from = LocalDate.now().minusDays(30);
        for (JSONObject s : sessionsOf(id)) if (!day(s.getString("startTime")).isBefore(from)) vitality++;
        return ok().put("name", m.optString("name")).put("height", num(m, "height")).put("weight", num(m, "weight"))
                .put("birthday", m.optString("birthday")).put("waist", m.optString("waist"))
                .put("sportEquips", m.optString("sportEquips").replaceAll("([^,])$", "$1,")).put("sportPeriods", m.optString("sportPeriods"))
                .put("sportTimes", m.optString("sportTimes")).put("sportItems", m.optString("sportItems"))
                .put("bmi", bmi(m)).put("sex", m.optString("sex")).put("city", m.optString("city"))
                .put("picPath", pic(m.optString("picture"))).put("memLevel", integral >= 500 ? "3" : integral >= 100 ? "2" : "1")
                .put("integral", String.valueOf(integral)).put("vitality", String.valueOf(vitality))
                .put("totalEnergy", r1(total(id, "energy"))).put("totalTime", r1(total(id, "seconds") / 60))
                .put("totalDistance", r2(total(id, "distance"))).put("servicePersonId", m.optString("servicePersonId"))
                .put("serviceAccount", sp == null ? "" : sp.optString("account"))
                .put("serviceuserType", sp == null ? "" : sp.optString("userType"))
                .put("memberStatus", hasActiveService(m) ? "1" : "2").put("statusDesc", hasActiveService(m) ? "正常" : "会员卡已过期")
                .put("isVip", m.optString("isVip")).put("hdi", m.optInt("hdi")).put("clubid", m.optString("deptid"))
                .put("clubname", clubName(m.optString("deptid"))).put("manifesto", m.optString("manifesto"));
    }

    void bodyRecord(JSONObject m) throws JSONException {
        body.add(new JSONObject().put("memberId", m.getString("memberId")).put("time", now())
                .put("height", num(m, "height")).put("weight", num(m, "weight")).put("waist", num(m, "waist")));
    }

    JSONObject changeMemberInfo(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        // base data only from the data screen (isModifyBaseInfo "1"); the sport-habits screen sends a fresh Member_Info's
        boolean base = "1".equals(req.optString("isModifyBaseInfo"));
        boolean whs = base && (num(req, "height") != num(m, "height") || num(req, "weight") != num(m, "weight") || num(req, "waist") != num(m, "waist"));
        if (!base) for (String k : new String[]{"name", "birthday", "sex", "city", "height", "weight", "waist"}) req.remove(k);
        for (String k : new String[]{"name", "birthday", "sex", "city", "sportPeriods", "sportTimes", "sportItems"}) {
            if (req.has(k)) m.put(k, req.optString(k));
        }
        if (req.has("height")) m.put("height", num(req, "height"));
        if (req.has("weight")) m.put("weight", num(req, "weight"));
        if (req.has("waist")) m.put("waist", req.optString("waist"));
        if (whs) bodyRecord(m);
        return answer(0, "会员信息已修改");
    }

    JSONObject changePhone(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        String phone = req.optString("phone");
        if (m == null) return answer(1, "密码验证失败");
        if (find(members, "phone", phone) != null) return answer(2, "该手机号已被使用");
        if (!codes.containsKey(phone)) return answer(3, "请先获取短信验证码");
        codes.remove(phone);
        m.put("phone", phone);
        im.set(phone, m.getString("md5"));
        return answer(0, "手机号已修改");
    }

    JSONObject changePwd(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "原密码不正确");
        String n = req.optString("pwd_new").toLowerCase();
        if (!n.matches("[0-9a-f]{32}")) return answer(2, "新密码格式不正确");
        m.put("md5", n);
        im.set(m.getString("phone"), n);
        return answer(0, "密码已修改");
    }

    /** Forgotten password: with a code issued for the phone, sets a new password and returns it. */
    JSONObject resetPwd(JSONObject req) throws JSONException {
        String phone = req.optString("phone");
        JSONObject m = find(members, "phone", phone);
        if (m == null) return answer(1, "该手机号尚未注册");
        if (!codes.containsKey(phone)) return answer(2, "请先获取短信验证码");
        codes.remove(phone);
        String pwd = String.format("%06d", random.nextInt(1000000));
        m.put("md5", md5(pwd));
        im.set(phone, md5(pwd));
        return answer(0, "密码已重置").put("pwd", pwd);
    }

    JSONObject uploadAvatar(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        String name = req.optString("picPath");
        if (!uploads.containsKey(name)) return answer(2, "头像文件尚未上传");
        m.put("picture", name);
        return answer(0, "头像已更新");
    }

    JSONObject updateSportequips(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberid");
        if (m == null) return answer(1, "会员验证失败");
        m.put("sportEquips", req.optString("sportequips"));
        return answer(0, "运动器械已更新");
    }

    JSONObject updateManifesto(JSONObject req) throws JSONException {
        JSONObject m = member(req.optString("memberId"));
        if (m == null) return answer(1, "会员不存在");
        m.put("manifesto", req.optString("manifesto"));
        return answer(0, "宣言已保存");
    }

    JSONObject updateBodyIndicators(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberid");
        if (m == null) return answer(1, "会员验证失败");
        // the front desk chat records one indicator at a time and sends "0" for the others: those stay as they were
        for (String k : new String[]{"height", "weight"}) if (num(req, k) != 0) m.put(k, num(req, k));
        for (String k : new String[]{"waist", "sbp", "dbp"}) if (num(req, k) != 0) m.put(k, req.optString(k));
        m.put("indicatorsTime", now());
        bodyRecord(m);
        return answer(0, "身体指标已更新");
    }

    JSONObject physicalIndicators(JSONObject req) throws JSONException {
        JSONObject m = member(req.optString("memberid"));
        if (m == null) return answer(1, "会员不存在");
        JSONObject a = ok().put("weight", r1(num(m, "weight"))).put("height", r1(num(m, "height")))
                .put("bloodpressure.sbp", m.optString("sbp")).put("bloodpressure.dbp", m.optString("dbp"))
                .put("heartrate.num", m.optString("heartrate")).put("updatetime", m.optString("indicatorsTime")).put("fvc", m.optString("fvc"));
        for (String k : new String[]{"fat", "water", "muscle", "protein", "inorganicSalts", "cytosol", "extracellularFluid"}) {
            a.put("bodycomposition." + k, m.optString(k, "0")); // 0 until the member is measured
        }
        return a;
    }

    /** Height, weight or waist history: the last value of each month, oldest first. */
    JSONObject bodyHistory(JSONObject req, String key) throws JSONException {
        JSONObject m = member(req.optString("memberid"));
        if (m == null) return answer(1, "会员不存在");
        TreeMap<String, Double> byMonth = new TreeMap<>();
        List<JSONObject> recs = all(body, "memberId", m.getString("memberId"));
        recs.sort(Comparator.comparing(o -> o.optString("time")));
        for (JSONObject b : recs) byMonth.put(b.optString("time").substring(0, 7), num(b, key));
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Double> e : byMonth.entrySet()) list.put(new JSONObject().put("ym", e.getKey()).put("value", e.getValue()));
        return ok().put("list", list);
    }

    JSONObject thirdPartyRegister(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        thirdParty.add(new JSONObject().put("memberId", m.getString("memberId")).put("type", req.optString("thirdPartyType"))
                .put("name", req.optString("thirdPartyName")));
        return answer(0, "已绑定");
    }

    JSONObject thirdPartyGet(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        for (JSONObject t : all(thirdParty, "memberId", m.getString("memberId"))) {
            if (t.optString("type").equals(req.optString("thirdPartyType")) && t.optString("name").equals(req.optString("thirdPartyName"))) {
                return answer(0, "已绑定");
            }
        }
        return answer(2, "未绑定");
    }

    JSONObject version() throws JSONException {
        JSONObject v = seed.getJSONObject("version");
        return ok().put("versioninfo", new JSONObject().put("downloadurl", base + "/bdcServer/download/" + v.getString("downloadurl"))
                .put("releaseNotes", v.getString("releaseNotes")).put("mandatory", v.getString("mandatory"))
                .put("versionCode", v.getInt("versionCode")).put("versionName", v.getString("versionName")));
    }

    // ---------------------------------------------------------------- accounts and recharge

    JSONObject accountArray(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        JSONArray cur = new JSONArray(), fin = new JSONArray(), rec = new JSONArray();
        String t = now();
        for (JSONObject s : all(services, "memberId", m.getString("memberId"))) {
            boolean spent = "0".equals(s.optString("useTimes"));
            (s.optString("expireTime").compareTo(t) >= 0 && !spent ? cur : fin).put(memberCard(s));
            rec.put(memberCard(s));
        }
        return ok().put("memberCurServiceList", cur).put("memberFinishedServiceList", fin).put("memberRechargeList", rec);
    }

    JSONObject recharge(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        JSONObject c = find(cards, "barcodeId", req.optString("barcodeId"));
        if (c == null) return answer(2, "充值卡不存在");
        // a scanned card (barcodeType "1") comes without a check code; a typed one needs it
        if (!"1".equals(req.optString("barcodeType")) && !c.optString("checkcode").equals(req.optString("checkcode"))) return answer(3, "充值卡校验码不正确");
        if (c.optBoolean("used")) return answer(4, "充值卡已使用");
        c.put("used", true);
        LocalDateTime t = LocalDateTime.now();
        services.add(new JSONObject().put("memberId", m.getString("memberId")).put("barcodeId", c.getString("barcodeId"))
                .put("deptid", c.optString("deptid")).put("serviceTypeId", c.optString("serviceTypeId"))
                .put("serviceTypeName", c.optString("serviceTypeName")).put("rechargeMoney", c.optString("money"))
                .put("rechargeTime", t.format(TS)).put("useTimes", c.optString("useTimes")).put("lastTime", "")
                .put("expireTime", t.toLocalDate().plusDays(c.optInt("days")).atTime(23, 59, 59).format(TS))
                .put("TIMETYPE", c.optString("TIMETYPE")));
        if (!c.optString("servicePersonId").isEmpty()) m.put("servicePersonId", c.getString("servicePersonId"));
        m.put("deptid", c.optString("deptid"));
        JSONObject sp = staffById(m.optString("servicePersonId"));
        JSONArray rec = new JSONArray();
        for (JSONObject s : all(services, "memberId", m.getString("memberId"))) rec.put(memberCard(s));
        return answer(0, "充值成功").put("servicePersonId", m.optString("servicePersonId"))
                .put("serviceAccount", sp == null ? "" : sp.optString("account")).put("serviceuserType", sp == null ? "" : sp.optString("userType"))
                .put("clubid", c.optString("deptid")).put("clubname", clubName(c.optString("deptid"))).put("memberRechargeList", rec);
    }

    // ---------------------------------------------------------------- equipment

    /** The scan entry sends the code's text as read ("DECODE:" and the machine's 16-character id), the other screens the cut id. */
    JSONObject equipInfo(JSONObject req) throws JSONException {
        String code = req.optString("barcodeId");
        JSONObject e = equip(code.startsWith("DECODE") ? code.substring(7) : code);
        if (e == null) return answer(1, "无法识别的二维码");
        // the app joins httppre to the picture names of picpath (comma-separated) and to intropath
        return ok().put("barcodeid", e.getString("barcodeId")).put("isunit", e.optString("isunit"))
                .put("deptname", clubName(e.optString("deptid"))).put("contact", e.optString("contact")).put("phone", e.optString("phone"))
                .put("equipmodelname", e.optString("equipmodelname")).put("intropath", e.optString("intropath"))
                .put("dtailmsg", e.optString("dtailmsg")).put("picpath", e.optString("picture"))
                .put("synx", e.optString("synx")).put("httppre", base + "/bdcServer/pic/");
    }

    JSONObject appraise(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberid");
        if (m == null) return answer(1, "会员验证失败");
        JSONObject e = equip(req.optString("barcodeid"));
        if (e == null) return answer(2, "器械不存在");
        int star = req.optInt("starLevel");
        if (star < 1 || star > 5) return answer(3, "评分应为1到5星");
        appraisals.add(new JSONObject().put("memberId", m.getString("memberId")).put("model", e.optString("equipmodelname"))
                .put("context", req.optString("context")).put("starlevel", star).put("createtime", now()));
        return answer(0, "评价成功，感谢您的反馈");
    }

    /** Appraisals of the scanned machine's model, newest first, one page; visitors (the scan entry's instructions, no member) read them too. */
    JSONObject appraiseList(JSONObject req) throws JSONException {
        JSONObject e = equip(req.optString("barcodeid"));
        if (e == null) return answer(2, "器械不存在");
        List<JSONObject> l = all(appraisals, "model", e.optString("equipmodelname"));
        l.sort(Comparator.comparing((JSONObject o) -> o.optString("createtime")).reversed());
        int size = Math.max(1, req.optInt("pageSize", 10)), page = Math.max(1, req.optInt("page", 1));
        JSONArray arr = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(l.size(), page * size); i++) {
            JSONObject a = l.get(i), m = member(a.optString("memberId"));
            arr.put(new JSONObject().put("name", m.optString("name")).put("sex", m.optInt("sex")).put("picpath", pic(m.optString("picture")))
                    .put("context", a.optString("context")).put("starlevel", a.optInt("starlevel")).put("createtime", a.optString("createtime")));
        }
        return ok().put("arList", arr).put("totalRowCount", l.size()).put("totalPageCount", (l.size() + size - 1) / size);
    }

    JSONObject repair(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberid");
        if (m == null) return answer(1, "会员验证失败");
        JSONObject e = equip(req.optString("barcodeid"));
        if (e == null) return answer(2, "器械不存在");
        if (req.optString("repairDescription").trim().isEmpty()) return answer(3, "请描述故障");
        repairs.add(new JSONObject(req.toString()).put("memberId", m.getString("memberId")).put("time", now()));
        repairs.get(repairs.size() - 1).remove("pwd");
        return answer(0, "报修已提交");
    }

    JSONObject equipOrder(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberid");
        if (m == null) m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        JSONObject e = equip(req.optString("barcodeid", req.optString("barcodeId")));
        if (e == null) return answer(2, "器械不存在");
        if (req.optString("phone").trim().isEmpty() || req.optString("address").trim().isEmpty()) return answer(3, "请填写联系电话和收货地址");
        JSONObject o = new JSONObject(req.toString()).put("memberId", m.getString("memberId")).put("orderId", "O" + (orders.size() + 1))
                .put("equipmodelname", e.optString("equipmodelname")).put("price", e.optString("price")).put("time", now());
        o.remove("pwd");
        orders.add(o);
        return answer(0, "订单已提交").put("orderId", o.getString("orderId"));
    }

    // ---------------------------------------------------------------- prescriptions and exercise

    JSONObject overview(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        List<JSONObject> ps = prescriptionsOn(m.getString("memberId"), LocalDate.now());
        if (ps.isEmpty()) return answer(0, "今日无处方").put("restflag", "0");
        JSONObject p = ps.get(0);
        return answer(0, "今日有处方").put("restflag", "1").put("prescriptionId", p.getString("prescriptionId"))
                .put("plannedGoal", String.valueOf(p.optInt("goalEnergyConsumption"))).put("exerciseGoals", p.optString("exerciseGoals"))
                .put("tips", p.optString("tips")).put("exerciseProgram", p.optString("exerciseProgram")).put("friendTips", p.optString("friendTips"));
    }

    JSONObject contents(JSONObject req) throws JSONException {
        JSONObject e = equip(req.optString("barcodeId"));
        if (e == null) return answer(1, "无法识别的器械").put("equipType", "").put("generation", "");
        String type = e.getString("equipType");
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(2, "会员验证失败").put("equipType", type).put("generation", e.optString("generation"));
        JSONObject a = ok().put("equipType", type).put("generation", e.optString("generation")).put("companyid", e.optString("companyid"))
                .put("sfxx", hasActiveService(m) ? "1" : "0");
        if (type.startsWith("200")) return a;
        if ("3002".equals(type)) return a.put("bdrConnPath", base);
        JSONObject p = null;
        for (JSONObject q : prescriptionsOn(m.getString("memberId"), LocalDate.now())) if (type.equals(q.optString("equipType"))) p = q;
        if (p == null) return answer(3, "今日在该器械上没有处方").put("equipType", type).put("generation", e.optString("generation"));
        return a.put("prescriptionId", p.getString("prescriptionId")).put("name", p.optString("name"))
                .put("goalEnergyConsumption", String.valueOf(p.optInt("goalEnergyConsumption"))).put("sportShowType", p.optString("sportShowType"))
                .put("sportPattern", p.optString("sportPattern")).put("exerciseGoals", p.optString("exerciseGoals"))
                .put("sportSteps", p.getJSONArray("steps")).put("gifPath", pic(p.optString("gif"))).put("note", p.optString("note"))
                .put("prescriptionValue", p.optString("prescriptionValue"));
    }

    JSONObject week(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        JSONArray list = new JSONArray();
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        for (int i = 0; i < 7; i++) {
            LocalDate d = monday.plusDays(i);
            for (JSONObject p : prescriptionsOn(m.getString("memberId"), d)) {
                list.put(new JSONObject().put("day", d.format(DAY)).put("sportPattern", p.optString("sportPattern"))
                        .put("equipType", p.optString("equipType")).put("goalEnergyConsumption", String.valueOf(p.optInt("goalEnergyConsumption"))));
            }
        }
        return ok().put("list", list);
    }

    JSONObject insertResult(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        if (equip(req.optString("barcodeId")) == null) return answer(2, "器械不存在");
        String st = req.optString("startTime"), et = req.optString("endTime");
        if (st.length() < 10) st = et.length() >= 10 ? et : now();
        double secs = num(req, "totalTime"); // the strength screen sends 0 with its start and end times
        if (secs == 0 && st.length() == 19 && et.length() == 19) secs = Math.max(0, Duration.between(LocalDateTime.parse(st, TS), LocalDateTime.parse(et, TS)).getSeconds());
        addSession(new JSONObject().put("memberId", m.getString("memberId")).put("barcodeId", req.optString("barcodeId"))
                .put("prescriptionId", req.optString("prescriptionId")).put("startTime", st).put("endTime", et)
                .put("result", req.optString("result")).put("seconds", secs).put("distance", num(req, "totalDistance")));
        String id = m.getString("memberId");
        return answer(0, "运动结果已保存").put("totalEnergy", r1(total(id, "energy"))).put("totalTime", r1(total(id, "seconds") / 60))
                .put("totalDistance", r2(total(id, "distance")));
    }

    JSONObject exerciseFeelings(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberid");
        if (m == null) return answer(1, "会员验证失败");
        JSONObject last = null;
        for (JSONObject s : sessionsOf(m.getString("memberId"))) {
            if (s.optString("prescriptionId").equals(req.optString("prescriptionid"))) last = s;
        }
        if (last == null) return answer(2, "该处方还没有运动记录");
        last.put("feeling", req.optString("result"));
        return answer(0, "运动感受已保存");
    }

    JSONObject noComment(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        JSONArray list = new JSONArray();
        for (JSONObject p : all(prescriptions, "memberId", m.getString("memberId"))) {
            if (find(comments, "prescriptionId", p.getString("prescriptionId")) != null) continue;
            list.put(new JSONObject().put("prescriptionName", p.optString("name")).put("tips", p.optString("tips"))
                    .put("effeTime", p.optString("effeTime")).put("expiTime", p.optString("expiTime")).put("prescriptionId", p.getString("prescriptionId")));
        }
        return ok().put("prescriptionList", list);
    }

    JSONObject comment(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        JSONObject p = find(prescriptions, "prescriptionId", req.optString("prescriptionId"));
        if (p == null || !p.optString("memberId").equals(m.getString("memberId"))) return answer(2, "处方不存在");
        if (find(comments, "prescriptionId", p.getString("prescriptionId")) != null) return answer(3, "该处方已评价");
        comments.add(new JSONObject().put("prescriptionId", p.getString("prescriptionId")).put("memberId", m.getString("memberId"))
                .put("evaluate", req.optString("evaluate")).put("time", now()));
        return answer(0, "评价成功");
    }

    JSONObject adviceInfo(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        if (req.optString("adviceContent").trim().isEmpty()) return answer(2, "意见内容为空");
        advice.add(new JSONObject().put("memberId", m.getString("memberId")).put("content", req.optString("adviceContent")).put("time", now()));
        return answer(0, "感谢您的意见");
    }

    JSONObject satisfaction(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberid");
        if (m == null) return answer(1, "会员验证失败");
        // the front desk chat sends the staff account, the trainer chat the trainer's userId
        if (find(staff, "account", req.optString("account")) == null && find(staff, "userId", req.optString("account")) == null)
            return answer(2, "服务人员不存在");
        satisfaction.add(new JSONObject().put("memberId", m.getString("memberId")).put("account", req.optString("account"))
                .put("result", req.optString("result")).put("servicetype", req.optString("servicetype")).put("time", now()));
        return answer(0, "评价已提交");
    }

    // ---------------------------------------------------------------- histories and counts

    JSONObject prescriptionHistory(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        LocalDate d = LocalDate.parse(req.optString("date"), DAY);
        List<JSONObject> ps = prescriptionsOn(m.getString("memberId"), d);
        if (ps.isEmpty()) return answer(2, "当天没有运动处方");
        StringBuilder names = new StringBuilder(), intents = new StringBuilder();
        JSONArray detail = new JSONArray();
        for (JSONObject p : ps) {
            names.append(names.length() > 0 ? "、" : "").append(p.optString("name"));
            intents.append(intents.length() > 0 ? "、" : "").append(p.optString("exerciseGoals"));
            boolean any = false;
            for (JSONObject s : sessionsOf(m.getString("memberId"))) {
                if (!s.optString("prescriptionId").equals(p.getString("prescriptionId")) || !day(s.getString("startTime")).equals(d)) continue;
                any = true;
                JSONObject e = equip(s.optString("barcodeId"));
                detail.put(new JSONObject().put("sportItem", e == null ? "" : e.optString("equipmodelname")).put("mbnh", String.valueOf(p.optInt("goalEnergyConsumption")))
                        .put("sportType", p.optString("sportPattern")).put("stage", "1".equals(s.optString("result")) ? "完成" : "中途暂停")
                        .put("worth", r1(num(s, "energy"))));
            }
            if (!any) detail.put(new JSONObject().put("sportItem", p.optString("name")).put("mbnh", String.valueOf(p.optInt("goalEnergyConsumption")))
                    .put("sportType", p.optString("sportPattern")).put("stage", "未运动").put("worth", "0"));
        }
        return ok().put("date", d.format(DAY)).put("week", WEEK[d.getDayOfWeek().getValue() - 1]).put("prescriptionName", names.toString())
                .put("sportIntent", intents.toString()).put("sportDetail", detail);
    }

    JSONObject resultHistory(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        LocalDate d = LocalDate.parse(req.optString("date"), DAY);
        List<JSONObject> ps = prescriptionsOn(m.getString("memberId"), d);
        if (ps.isEmpty()) return answer(2, "当天没有运动处方");
        double km = 0, kcal = 0, goal = 0;
        StringBuilder names = new StringBuilder();
        for (JSONObject p : ps) {
            names.append(names.length() > 0 ? "、" : "").append(p.optString("name"));
            goal += p.optInt("goalEnergyConsumption");
        }
        for (JSONObject s : sessionsOf(m.getString("memberId"))) {
            if (day(s.getString("startTime")).equals(d)) {
                km += num(s, "distance");
                kcal += num(s, "energy");
            }
        }
        double rate = goal > 0 ? kcal * 100 / goal : 0;
        return ok().put("date", d.format(DAY)).put("prescriptionName", names.toString()).put("runResult", r2(km) + "公里")
                .put("consumption", r1(kcal) + "千卡").put("sportResult", "完成" + Math.round(rate) + "%，" + evaluate(rate));
    }

    /** Sessions of the member on one kind of machine whose start day lies in [startTime, endTime]. */
    List<JSONObject> inRange(JSONObject m, JSONObject req, String type) throws JSONException {
        LocalDate from = LocalDate.parse(req.optString("startTime").substring(0, 10), DAY);
        LocalDate to = LocalDate.parse(req.optString("endTime").substring(0, 10), DAY);
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject s : sessionsOf(m.getString("memberId"))) {
            LocalDate d = day(s.getString("startTime"));
            if (type.equals(s.optString("equipType")) && !d.isBefore(from) && !d.isAfter(to)) r.add(s);
        }
        return r;
    }

    static void add(JSONObject map, String key, double v) throws JSONException {
        map.put(key, map.optDouble(key, 0) + v);
    }

    static JSONObject rounded(JSONObject map) throws JSONException {
        JSONObject r = new JSONObject();
        for (java.util.Iterator<String> it = map.keys(); it.hasNext(); ) {
            String k = it.next();
            r.put(k, r2(map.getDouble(k)));
        }
        return r;
    }

    /** Running, bike and elliptical counts for a date range (time in minutes, distance in km, speed in km/h). */
    JSONObject fitnessCount(JSONObject req, String type) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        double min = 0, km = 0, kcal = 0, goal = 0;
        JSONObject speed = new JSONObject(), dist = new JSONObject(), time = new JSONObject(), energy = new JSONObject(), rate = new JSONObject(), goals = new JSONObject();
        for (JSONObject s : inRange(m, req, type)) {
            String d = s.getString("startTime").substring(0, 10);
            JSONObject p = find(prescriptions, "prescriptionId", s.optString("prescriptionId"));
            double g = p == null ? 0 : p.optInt("goalEnergyConsumption");
            min += num(s, "seconds") / 60;
            km += num(s, "distance");
            kcal += num(s, "energy");
            goal += g;
            add(dist, d, num(s, "distance"));
            add(time, d, num(s, "seconds") / 60);
            add(energy, d, num(s, "energy"));
            add(goals, d, g);
        }
        for (java.util.Iterator<String> it = dist.keys(); it.hasNext(); ) {
            String d = it.next();
            double t = time.getDouble(d), g = goals.getDouble(d);
            speed.put(d, t > 0 ? dist.getDouble(d) / (t / 60) : 0);
            rate.put(d, g > 0 ? energy.getDouble(d) * 100 / g : 0);
        }
        double r = goal > 0 ? kcal * 100 / goal : 0;
        return ok().put("totalTime", r1(min)).put("totalDistance", r2(km)).put("avgSpeed", r2(min > 0 ? km / (min / 60) : 0))
                .put("actualEnergy", r1(kcal)).put("runResult", String.valueOf(Math.round(r))).put("evaluate", evaluate(r))
                .put("avgSpeedMap", rounded(speed)).put("totalDistanceMap", rounded(dist)).put("totalTimeMap", rounded(time))
                .put("totalEnergyMap", rounded(energy)).put("runResultMap", rounded(rate));
    }

    /** Work of one strength session: [kg lifted, sets, repetitions], scaled by the share of the plan done. */
    double[] strengthWork(JSONObject s) throws JSONException {
        JSONObject p = find(prescriptions, "prescriptionId", s.optString("prescriptionId"));
        double kg = 0, sets = 0, reps = 0, share = doneShare(s);
        if (p != null) {
            JSONArray st = p.getJSONArray("steps");
            for (int i = 0; i < st.length(); i++) {
                JSONObject x = st.getJSONObject(i);
                kg += num(x, "strength") * num(x, "frequency");
                reps += num(x, "frequency");
                sets++;
            }
        }
        return new double[]{kg * share, Math.round(sets * share), Math.round(reps * share)};
    }

    JSONObject strengthCount(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        double kg = 0, sets = 0, min = 0, kcal = 0;
        JSONObject weight = new JSONObject(), group = new JSONObject(), time = new JSONObject(), energy = new JSONObject();
        for (JSONObject s : inRange(m, req, "1003")) {
            String d = s.getString("startTime").substring(0, 10);
            double[] w = strengthWork(s);
            kg += w[0];
            sets += w[1];
            min += num(s, "seconds") / 60;
            kcal += num(s, "energy");
            add(weight, d, w[0]);
            add(group, d, w[1]);
            add(time, d, num(s, "seconds") / 60);
            add(energy, d, num(s, "energy"));
        }
        return ok().put("totalweight", r1(kg)).put("totalgroup", String.valueOf(Math.round(sets))).put("actualEnergy", r1(kcal))
                .put("totaltime", r1(min)).put("weightMap", rounded(weight)).put("groupMap", rounded(group))
                .put("timeMap", rounded(time)).put("totalEnergyMap", rounded(energy));
    }

    JSONObject strengthResult(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        double kg = 0, sets = 0, reps = 0, min = 0, kcal = 0, goal = 0;
        for (JSONObject s : inRange(m, req, "1003")) {
            double[] w = strengthWork(s);
            kg += w[0];
            sets += w[1];
            reps += w[2];
            min += num(s, "seconds") / 60;
            kcal += num(s, "energy");
            JSONObject p = find(prescriptions, "prescriptionId", s.optString("prescriptionId"));
            goal += p == null ? 0 : p.optInt("goalEnergyConsumption");
        }
        return ok().put("weight", r1(kg)).put("cal", r1(kcal)).put("speed", r1(min > 0 ? reps / min : 0))
                .put("groups", String.valueOf(Math.round(sets))).put("times", String.valueOf(Math.round(reps)))
                .put("evaluate", evaluate(goal > 0 ? kcal * 100 / goal : 0));
    }

    // ---------------------------------------------------------------- halls, classes, ranking, news

    double[] where(JSONObject req, JSONObject m) {
        double x = req.optDouble("x", 0), y = req.optDouble("y", 0);
        if (x == 0 && y == 0) {
            x = m.optDouble("x", 0);
            y = m.optDouble("y", 0);
        }
        if (x == 0 && y == 0) {
            JSONObject c = club(m.optString("deptid"));
            if (c != null) return new double[]{c.optDouble("x"), c.optDouble("y")};
        }
        return new double[]{x, y};
    }

    JSONObject halls(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        double[] p = where(req, m);
        List<JSONObject> l = new ArrayList<>(halls);
        l.sort(Comparator.comparingDouble(h -> distanceKm(p[0], p[1], h.optDouble("x"), h.optDouble("y"))));
        JSONArray a = new JSONArray();
        for (JSONObject h : l) {
            a.put(new JSONObject().put("area", h.optString("area")).put("name", clubName(h.optString("deptid")) + h.optString("name"))
                    .put("capacity", h.optString("capacity")).put("type", h.optString("type")).put("intro", h.optString("intro"))
                    .put("function", h.optString("function")));
        }
        return ok().put("fitnessHalls", a);
    }

    /** Other members who gave a location, nearest first. */
    JSONObject memberFitnessInfo(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        double[] p = where(req, m);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : members) if (o != m && o.has("x")) l.add(o);
        l.sort(Comparator.comparingDouble(o -> distanceKm(p[0], p[1], o.optDouble("x"), o.optDouble("y"))));
        JSONArray a = new JSONArray();
        for (JSONObject o : l) {
            String id = o.getString("memberId");
            a.put(new JSONObject().put("NAME", o.optString("name")).put("BIRTHDAY", o.optString("birthday")).put("BMI", bmi(o))
                    .put("SEX", o.optString("sex")).put("TOTALENERGY", r1(total(id, "energy"))).put("TOTALTIME", r1(total(id, "seconds") / 60))
                    .put("PICPATH", pic(o.optString("picture"))).put("DISTANCE", r2(distanceKm(p[0], p[1], o.optDouble("x"), o.optDouble("y"))))
                    .put("CITY", o.optString("city")));
        }
        return ok().put("memberFitnessInfos", a);
    }

    /** Ranking by energy burnt: the top ten, the member's rank overall and in the club, the club's distance. */
    JSONObject armory(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        List<JSONObject> l = new ArrayList<>(members);
        l.sort(Comparator.comparingDouble((JSONObject o) -> total(o.optString("memberId"), "energy")).reversed());
        JSONArray a = new JSONArray();
        int online = 0, rankComp = 0, rankAll = 0;
        double clubKm = 0;
        for (int i = 0; i < l.size(); i++) {
            JSONObject o = l.get(i);
            String id = o.getString("memberId");
            if (o.optBoolean("online")) online++;
            if (o.optString("deptid").equals(m.optString("deptid"))) {
                clubKm += total(id, "distance");
                if (o == m) rankComp = countBefore(l, i, m.optString("deptid")) + 1;
            }
            if (o == m) rankAll = i + 1;
            if (i < 10) {
                a.put(new JSONObject().put("NAME", o.optString("name")).put("TOTALENERGY", r1(total(id, "energy"))).put("MEMBERID", id)
                        .put("TOTALTIME", r1(total(id, "seconds") / 60)).put("RANK", String.valueOf(i + 1)).put("SEX", o.optString("sex"))
                        .put("MANIFESTO", o.optString("manifesto")).put("TOTALDISTANCE", r2(total(id, "distance")))
                        .put("PICPATH", pic(o.optString("picture"))));
            }
        }
        String id = m.getString("memberId");
        return ok().put("onlineNum", online).put("rank_all", String.valueOf(rankAll)).put("rank_comp", String.valueOf(rankComp))
                .put("myTotaldistance", Double.parseDouble(r2(total(id, "distance")))).put("myTotalenergy", Double.parseDouble(r1(total(id, "energy"))))
                .put("myTotaltime", (int) Math.round(total(id, "seconds") / 60)).put("totaldistance_comp", r2(clubKm)).put("fitnessArmorys", a);
    }

    private static int countBefore(List<JSONObject> l, int i, String dept) {
        int n = 0;
        for (int j = 0; j < i; j++) if (l.get(j).optString("deptid").equals(dept)) n++;
        return n;
    }

    JSONObject classes(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        JSONArray notice = new JSONArray(), history = new JSONArray();
        String t = now();
        List<JSONObject> l = new ArrayList<>(classes);
        l.sort(Comparator.comparing(c -> c.optString("classTime")));
        for (JSONObject c : l) {
            JSONObject ex = staffById(c.optString("expertId"));
            boolean signed = false;
            for (JSONObject s : all(signups, "classId", c.getString("indexid"))) signed |= s.optString("memberId").equals(m.getString("memberId"));
            JSONObject o = new JSONObject().put("indexid", c.getString("indexid")).put("className", c.optString("className"))
                    .put("classAbout", c.optString("classAbout")).put("classTime", c.optString("classTime"))
                    .put("expertName", ex == null ? "" : ex.optString("userName")).put("sex", ex == null ? "1" : ex.optString("sex"))
                    .put("expertPic", ex == null ? "" : pic(ex.optString("picture"))).put("expertAbout", ex == null ? "null" : ex.optString("introduction"))
                    .put("expertPost", ex == null ? "null" : ex.optString("remark"))
                    .put("joinPersionNum", String.valueOf(all(signups, "classId", c.getString("indexid")).size()))
                    .put("views", String.valueOf(c.optInt("views"))).put("isSignUp", signed ? "1" : "0");
            (c.optString("classTime").compareTo(t) >= 0 ? notice : history).put(o);
        }
        return ok().put("noticeFitnessClasses", notice).put("historyFitnessClasses", history);
    }

    JSONObject classViews(JSONObject req) throws JSONException {
        JSONObject c = find(classes, "indexid", req.optString("indexId"));
        if (c == null) return answer(1, "课程不存在");
        c.put("views", c.optInt("views") + 1);
        return ok();
    }

    JSONObject signUp(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        JSONObject c = find(classes, "indexid", req.optString("classId"));
        if (c == null) return answer(2, "课程不存在");
        JSONObject mine = null;
        List<JSONObject> in = all(signups, "classId", c.getString("indexid"));
        for (JSONObject s : in) if (s.optString("memberId").equals(m.getString("memberId"))) mine = s;
        if (!"1".equals(req.optString("isSignUp"))) {
            if (mine == null) return answer(5, "尚未报名该课程");
            signups.remove(mine);
            return answer(0, "已取消报名");
        }
        if (c.optString("classTime").compareTo(now()) < 0) return answer(3, "课程已结束");
        if (mine != null) return answer(4, "您已报名该课程");
        if (in.size() >= c.optInt("capacity")) return answer(6, "报名人数已满");
        signups.add(new JSONObject().put("classId", c.getString("indexid")).put("memberId", m.getString("memberId")).put("time", now()));
        return answer(0, "报名成功");
    }

    JSONObject classSignUps(JSONObject req) throws JSONException {
        if (find(classes, "indexid", req.optString("classId")) == null) return answer(1, "课程不存在");
        JSONArray list = new JSONArray();
        for (JSONObject s : all(signups, "classId", req.optString("classId"))) {
            JSONObject o = member(s.optString("memberId"));
            list.put(new JSONObject().put("name", o.optString("name")).put("city", o.optString("city")).put("birthday", o.optString("birthday"))
                    .put("picpath", pic(o.optString("picture"))).put("sex", o.optString("sex")));
        }
        return ok().put("list", list);
    }

    /** Market news already published, newest first. */
    JSONObject market() throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        String t = now();
        for (JSONObject n : news) if (n.optString("operTime").compareTo(t) <= 0) l.add(n);
        l.sort(Comparator.comparing((JSONObject n) -> n.optString("operTime")).reversed());
        JSONArray a = new JSONArray();
        for (JSONObject n : l) a.put(new JSONObject(n.toString()).put("advPicture", pic(n.optString("advPicture"))));
        return ok().put("marketInfoList", a);
    }

    // ---------------------------------------------------------------- trainers, experts, front desk

    JSONObject servicePerson(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        JSONObject p = staffById(m.optString("servicePersonId"));
        if (p == null) return answer(2, "您还没有私人教练");
        return copyInto(ok(), staffInfo(p));
    }

    JSONObject servicePersonById(JSONObject req) throws JSONException {
        if (auth(req, "memberId") == null) return answer(1, "会员验证失败");
        JSONObject p = staffById(req.optString("servicePersonId"));
        if (p == null) return answer(2, "教练不存在");
        return copyInto(ok(), staffInfo(p));
    }

    JSONObject bindTrainer(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        JSONObject p = staffById(req.optString("servicePersonId"));
        if (p == null || !"1".equals(p.optString("userType"))) return answer(2, "教练不存在");
        m.put("servicePersonId", p.getString("userId"));
        return answer(0, "已绑定私人教练");
    }

    JSONObject trainerChange(JSONObject req) throws JSONException {
        JSONObject m = member(req.optString("memberid"));
        if (m == null) return answer(1, "会员不存在");
        if (!req.optString("src_trnid").equals(m.optString("servicePersonId"))) return answer(2, "原教练不是您的私人教练");
        JSONObject p = staffById(req.optString("tar_trnid"));
        if (p == null || !"1".equals(p.optString("userType"))) return answer(3, "目标教练不存在");
        if (req.optString("chg_cause").trim().isEmpty()) return answer(4, "请填写更换原因");
        trainerChanges.add(new JSONObject(req.toString()).put("time", now()).put("state", "待审核"));
        return answer(0, "更换申请已提交");
    }

    JSONObject expert(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        for (JSONObject p : all(staff, "deptid", m.optString("deptid"))) {
            if ("2".equals(p.optString("userType"))) return copyInto(ok(), staffInfo(p));
        }
        return answer(2, "本馆暂无专家");
    }

    JSONObject frontDesk(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        JSONObject imc = seed.getJSONObject("im");
        JSONObject a = (m == null ? answer(1, "会员验证失败") : ok()).put("imUrl", imIp).put("imPort", String.valueOf(imc.getInt("port")))
                .put("imServerName", imc.getString("serverName"));
        JSONObject p = null;
        if (m != null) for (JSONObject s : all(staff, "deptid", m.optString("deptid"))) if ("3".equals(s.optString("userType"))) p = s;
        if (m != null && p == null) a.put("errorCode", 2).put("errorDesc", "本馆暂无前台客服");
        return a.put("picture", p == null ? "" : pic(p.optString("picture"))).put("userName", p == null ? "" : p.optString("userName"))
                .put("account", p == null ? "" : p.optString("account")).put("deptname", p == null ? "" : clubName(p.optString("deptid")))
                .put("frontDeskId", p == null ? "" : p.optString("userId")).put("userTel", p == null ? "" : p.optString("userTel"))
                .put("remark", p == null ? "" : p.optString("remark"));
    }

    JSONObject visitorTrack(JSONObject req) throws JSONException {
        JSONObject p = staffById(req.optString("frontDeskId"));
        if (p == null || !"3".equals(p.optString("userType"))) return answer(1, "前台不存在");
        visits.add(new JSONObject(req.toString()).put("time", now()));
        return ok();
    }

    /** Trainers and experts of a club. */
    JSONObject staffList(JSONObject req) throws JSONException {
        if (club(req.optString("deptid")) == null) return answer(1, "场馆不存在");
        JSONArray a = new JSONArray();
        for (JSONObject p : all(staff, "deptid", req.optString("deptid"))) {
            if ("1".equals(p.optString("userType")) || "2".equals(p.optString("userType"))) a.put(staffInfo(p));
        }
        return ok().put("servicePersonList", a);
    }

    /** Private trainers of the member's club. */
    JSONObject trainers(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberId");
        if (m == null) return answer(1, "会员验证失败");
        JSONArray a = new JSONArray();
        for (JSONObject p : all(staff, "deptid", m.optString("deptid"))) if ("1".equals(p.optString("userType"))) a.put(staffInfo(p));
        return ok().put("servicePersonList", a);
    }

    static JSONObject copyInto(JSONObject to, JSONObject from) throws JSONException {
        for (java.util.Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            to.put(k, from.get(k));
        }
        return to;
    }

    // ---------------------------------------------------------------- BRM auth and binding to a machine

    JSONObject machineWindow(JSONObject a, JSONObject e) throws JSONException {
        JSONObject c = club(e.optString("deptid"));
        LocalDate today = LocalDate.now();
        LocalDateTime open = today.atTime(LocalTime.parse(c == null ? "00:00" : c.optString("open")));
        LocalDateTime close = today.atTime(LocalTime.parse(c == null ? "23:59" : c.optString("close")));
        LocalDateTime t = LocalDateTime.now();
        return a.put("bdrConnPath", base).put("isSlopeOk", e.optBoolean("slope")).put("isSpeedOk", e.optBoolean("speed"))
                .put("isTimeOk", e.optBoolean("time") && !t.isBefore(open) && !t.isAfter(close))
                .put("starttime", open.format(TS)).put("endtime", close.format(TS));
    }

    boolean bound(String memberId, String barcode) {
        for (JSONObject b : all(bindings, "memberId", memberId)) if (b.optString("barcodeId").equals(barcode)) return true;
        return false;
    }

    /** BRM: 0 authorized (with the machine controller's address), 1 not a member, 2 no such networked machine, 3 grant code needed. */
    JSONObject brmAuth(JSONObject req) throws JSONException {
        JSONObject m = member(req.optString("memberid"));
        if (m == null) return new JSONObject().put("errorcode", "1").put("errordesc", "会员未注册");
        JSONObject e = equip(req.optString("barcodeid"));
        if (e == null || !ClubServer.networked(e)) return new JSONObject().put("errorcode", "2").put("errordesc", "无权使用该设备");
        if (!bound(m.getString("memberId"), e.getString("barcodeId"))) return new JSONObject().put("errorcode", "3").put("errordesc", "请输入授权码");
        return machineWindow(new JSONObject().put("errorcode", "0").put("errordesc", "已授权"), e);
    }

    JSONObject bindMachine(JSONObject req) throws JSONException {
        JSONObject m = auth(req, "memberid");
        if (m == null) return answer(1, "登录密码验证失败");
        JSONObject e = equip(req.optString("barcodeid"));
        if (e == null || !ClubServer.networked(e)) return answer(2, "无权使用该设备");
        if (!e.optString("grantcode").equals(req.optString("grantcode"))) return answer(3, "授权码不正确");
        if (!bound(m.getString("memberId"), e.getString("barcodeId"))) {
            bindings.add(new JSONObject().put("memberId", m.getString("memberId")).put("barcodeId", e.getString("barcodeId")));
        }
        return machineWindow(answer(0, "绑定成功"), e);
    }
}
