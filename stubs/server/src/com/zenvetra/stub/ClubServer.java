/*
 * Stand-in for the club's server ("bdcServer"), the BRM auth ("/brm") and the machine controller
 * ("/BdrServer", see MachineController) that the app talks to, on one HTTP port of this machine
 * (Config.IP:Config.DU, i.e. the system properties zenvetra.server.ip / zenvetra.server.port).
 * Tests call ClubServer.ensureRunning(); from a shell: see main().
 */
package com.zenvetra.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ClubServer {

    interface Op {
        JSONObject run(JSONObject req) throws Exception;
    }

    static ClubServer running;

    final ClubStore store;
    final MachineController machines;
    final Map<String, Op> ops = new HashMap<>();
    HttpServer http;
    PictureFtp ftp;

    ClubServer(ClubStore store) {
        this.store = store;
        this.machines = new MachineController(store);
        String s = "/bdcServer/services/";
        ops.put(s + "login/loginRequest", store::login);
        ops.put(s + "login/logoutRequest", store::logout);
        ops.put(s + "register/registerGetVcodeRequest", store::verificationCode);
        ops.put(s + "register/registerSubmitInfoRequest", store::register);
        ops.put(s + "member/getMemberInfoRequest", store::memberInfo);
        ops.put(s + "member/modifyMemberInfoRequest", store::changeMemberInfo);
        ops.put(s + "member/modifyMemberPhoneRequest", store::changePhone);
        ops.put(s + "member/modifyMemberPwdRequest", store::changePwd);
        ops.put(s + "member/getMemberPwdRequest", store::resetPwd);
        ops.put(s + "member/uploadMemberAvatar", store::uploadAvatar);
        ops.put(s + "member/memberUpdateSportequips", store::updateSportequips);
        ops.put(s + "member/updateMemberManifesto", store::updateManifesto);
        ops.put(s + "member/updateBodyIndicators", store::updateBodyIndicators);
        ops.put(s + "member/getPhysicalIndicators", store::physicalIndicators);
        ops.put(s + "member/getHeightHis", r -> store.bodyHistory(r, "height"));
        ops.put(s + "member/getWeightHis", r -> store.bodyHistory(r, "weight"));
        ops.put(s + "member/getWaistHis", r -> store.bodyHistory(r, "waist"));
        ops.put(s + "member/insertAdviceInfo", store::adviceInfo);
        ops.put(s + "member/submitServiceSatisfaction", store::satisfaction);
        ops.put(s + "member/updateExerciseFeelings", store::exerciseFeelings);
        ops.put(s + "member/insertMemberTrainerChg", store::trainerChange);
        ops.put(s + "member/scanBandBarcode", store::bindMachine);
        ops.put(s + "common/getEqipRequest", store::equipInfo);
        ops.put(s + "common/getServicePersonInfo", store::servicePerson);
        ops.put(s + "common/getServicePersonInfoByPersonaltrainerId", store::servicePersonById);
        ops.put(s + "common/memberBandPersonaltrainer", store::bindTrainer);
        ops.put(s + "common/getExpertInfo", store::expert);
        ops.put(s + "common/getServicePersonList", store::staffList);
        ops.put(s + "common/getFrontDeskInfo", store::frontDesk);
        ops.put(s + "common/getServicePersonByType", store::trainers);
        ops.put(s + "common/registerThirdPartyAccount", store::thirdPartyRegister);
        ops.put(s + "common/getThirdPartyAccount", store::thirdPartyGet);
        ops.put(s + "common/getLatestVersion", r -> store.version());
        ops.put(s + "im/visitor_track", store::visitorTrack);
        ops.put(s + "memberAccount/rechargeMember", store::recharge);
        ops.put(s + "memberAccount/getMemberAccountArray", store::accountArray);
        ops.put(s + "market/getMarketInfoByTime", r -> store.market());
        ops.put(s + "prescription/getPrescriptionOverviewRequest", store::overview);
        ops.put(s + "prescription/getPrescriptionContentsRequest", store::contents);
        ops.put(s + "prescription/getPrescriptionContentsOfWeek", store::week);
        ops.put(s + "prescription/insertPrescriptionResult", store::insertResult);
        ops.put(s + "comment/getNoCommentPrescription", store::noComment);
        ops.put(s + "comment/memberToPrescriptionCommen", store::comment);
        ops.put(s + "history/getPrescriptionHistory", store::prescriptionHistory);
        ops.put(s + "history/getPrescriptionResultHistory", store::resultHistory);
        ops.put(s + "memberCount/getMemberFitnessCount", r -> store.fitnessCount(r, "1001"));
        ops.put(s + "memberCount/getMemberDancheCount", r -> store.fitnessCount(r, "1002"));
        ops.put(s + "memberCount/getMemberTuoyuanjiCount", r -> store.fitnessCount(r, "1006"));
        ops.put(s + "memberCount/getMemberLxxlqCount", store::strengthCount);
        ops.put(s + "memberCount/getStrengthTrainingResult", store::strengthResult);
        ops.put(s + "fitnessHall/getFitnessArmory", store::armory);
        ops.put(s + "fitnessHall/getFitnessHalls", store::halls);
        ops.put(s + "fitnessHall/getMemberFitnessInfo", store::memberFitnessInfo);
        ops.put(s + "fitnessHall/getFitnessClasses", store::classes);
        ops.put(s + "fitnessHall/updateFitnessClassViews", store::classViews);
        ops.put(s + "fitnessHall/signUpClass", store::signUp);
        ops.put(s + "fitnessHall/getClassSignUpPersion", store::classSignUps);
        ops.put(s + "other/equipOrder", store::equipOrder);
        ops.put(s + "euip/equipAppraise", store::appraise);
        ops.put(s + "euip/getEquipAppraiseList", store::appraiseList);
        ops.put(s + "euip/equipRepair_sub", store::repair);
        ops.put("/brm/AuthServletApi", store::brmAuth);
        ops.put("/BdrServer/ConnectStateApi", machines::connectState);
        ops.put("/BdrServer/CmdSendApi", machines::command);
        ops.put("/BdrServer/WriteUserInfoServletApi", machines::writeUserInfo);
    }

    /** Machines that a machine controller drives (generation 3 and up). */
    static boolean networked(JSONObject equipment) {
        try {
            return Double.parseDouble(equipment.optString("generation", "0")) > 2.9999;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static String ip() {
        return System.getProperty("zenvetra.server.ip", "127.0.0.1");
    }

    static int port() {
        return Integer.parseInt(System.getProperty("zenvetra.server.port", "18080"));
    }

    /** The picture server's FTP port: zenvetra.ftp.port, else the port after the server's. */
    static int ftpPort() {
        return Integer.parseInt(System.getProperty("zenvetra.ftp.port", String.valueOf(port() + 1)));
    }

    /**
     * Starts the server on zenvetra.server.ip:zenvetra.server.port once; when the port already answers (this
     * class in another test sandbox, or main() from a shell) that server is used as it is.
     */
    public static synchronized void ensureRunning() throws Exception {
        if (running != null || answers()) return;
        try {
            running = start();
        } catch (BindException e) {
            if (!answers()) throw e;
        }
    }

    static boolean answers() {
        try (Socket s = new Socket(ip(), port())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static ClubServer start() throws Exception {
        String seedFile = System.getProperty("zenvetra.server.seed", "stubs/server/seed.json");
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        String base = "http://" + ip() + ":" + port();
        ClubStore store = new ClubStore(seed, base, ip() + ":" + ftpPort(), System.getProperty("zenvetra.im.ip", ip()), new ImAccounts(seed));
        ClubServer server = new ClubServer(store);
        server.ftp = new PictureFtp(store, ip(), ftpPort());
        server.http = HttpServer.create(new InetSocketAddress(ip(), port()), 50);
        server.http.createContext("/", server::handle);
        server.http.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "club-server");
            t.setDaemon(true);
            return t;
        }));
        server.http.start();
        return server;
    }

    void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        byte[] in = readAll(x.getRequestBody());
        try {
            if (path.startsWith("/bdcServer/pic/") && "GET".equals(x.getRequestMethod())) {
                picture(x, path.substring("/bdcServer/pic/".length()));
                return;
            }
            if (path.equals("/bdcServer/download/" + store.seed.getJSONObject("version").getString("downloadurl")) && "GET".equals(x.getRequestMethod())) {
                // the advertised version's package: this build's package of the app (its manifest and resources)
                reply(x, 200, "application/vnd.android.package-archive", Files.readAllBytes(Paths.get("target/resources.ap_")));
                return;
            }
            Op op = ops.get(path);
            if (op == null || !"POST".equals(x.getRequestMethod())) {
                reply(x, 404, "text/plain", ("no such service: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = new String(in, StandardCharsets.UTF_8).trim();
            JSONObject req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            JSONObject res;
            synchronized (store) {
                res = op.run(req);
            }
            reply(x, 200, "application/json; charset=UTF-8", res.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Uploaded pictures as they came; a picture the store names is made here (a plain PNG, or the machine's QR code). */
    void picture(HttpExchange x, String name) throws Exception {
        byte[] data;
        synchronized (store) {
            data = store.uploads.get(name);
            if (data == null && store.namesPicture(name)) {
                data = name.startsWith("qr-") ? Png.qr(name.substring(3, name.length() - 4)) : Png.solid(48, 48, 0x404040 | (name.hashCode() & 0xbfbfbf));
            }
        }
        if (data == null) reply(x, 404, "text/plain", ("no such picture: " + name).getBytes(StandardCharsets.UTF_8));
        else reply(x, 200, name.endsWith(".jpg") ? "image/jpeg" : "image/png", data);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    static void reply(HttpExchange x, int code, String type, byte[] data) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, data.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(data);
        }
    }

    /**
     * From the project folder:
     * mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
     * java -cp "target/test-classes:$(cat target/cp.txt)" -Dzenvetra.server.port=18080 com.zenvetra.stub.ClubServer
     */
    public static void main(String[] args) throws Exception {
        ClubServer s = start();
        System.out.println("club server stand-in on http://" + ip() + ":" + port() + " (/bdcServer, /brm, /BdrServer), pictures by FTP on " + ftpPort());
        Thread.currentThread().join();
    }
}
