/*
 * Stand-in for the machine controller (a device: the "bdr" address that the BRM answer names). It keeps the
 * state of each networked machine of the store and takes the app's ConnectStateApi, CmdSendApi (the
 * PBJ_* commands of service/ControllManager) and WriteUserInfoServletApi requests; answers carry
 * errorcode/errordesc as the sport screens read them.
 */
package com.zenvetra.stub;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MachineController {

    final ClubStore store;
    final Map<String, JSONObject> state = new HashMap<>();   // barcode -> state of the machine

    MachineController(ClubStore store) {
        this.store = store;
    }

    static JSONObject answer(int code, String desc) throws JSONException {
        return new JSONObject().put("errorcode", code).put("errordesc", desc);
    }

    JSONObject machine(String barcode) throws JSONException {
        JSONObject e = store.equip(barcode);
        if (e == null || !ClubServer.networked(e)) return null;
        return state.computeIfAbsent(barcode, b -> new JSONObject());
    }

    /** Connected when a member bound to the machine sends his password (MD5). */
    JSONObject connectState(JSONObject req) throws JSONException {
        String barcode = req.optString("barcodeid");
        JSONObject st = machine(barcode);
        if (st == null) return answer(2, "设备不在线");
        for (JSONObject b : ClubStore.all(store.bindings, "barcodeId", barcode)) {
            JSONObject m = store.member(b.optString("memberId"));
            if (m != null && m.optString("md5").equalsIgnoreCase(req.optString("pwd"))) {
                st.put("member", m.getString("memberId"));
                if (!st.has("run")) st.put("run", "idle");
                return answer(0, "设备已连接").put("state", st.getString("run"));
            }
        }
        return answer(1, "设备未授权");
    }

    /** PBJ_START / PBJ_MODIFY_SPEED_SLOPE / PBJ_PAUSE / PBJ_STOP with params [speed, slope]. */
    JSONObject command(JSONObject req) throws JSONException {
        String barcode = req.optString("barcodeid");
        JSONObject st = machine(barcode);
        if (st == null) return answer(2, "设备不在线");
        if (!store.bound(req.optString("memberid"), barcode)) return answer(1, "设备未授权");
        JSONObject e = store.equip(barcode);
        JSONArray p = req.optJSONArray("params");
        double speed = p == null ? 0 : p.optDouble(0, 0), slope = p == null ? 0 : p.optDouble(1, 0);
        String run = st.optString("run", "idle"), cmd = req.optString("cmd");
        switch (cmd) {
            case "PBJ_START":
                if ("running".equals(run)) return answer(3, "设备已在运行");
                break;
            case "PBJ_MODIFY_SPEED_SLOPE":
                if (!"running".equals(run)) return answer(3, "设备未运行");
                break;
            case "PBJ_PAUSE":
                if (!"running".equals(run)) return answer(3, "设备未运行");
                st.put("run", "paused");
                return answer(0, "已暂停").put("state", "paused");
            case "PBJ_STOP":
                if ("idle".equals(run)) return answer(3, "设备未运行");
                st.put("run", "idle").put("speed", 0).put("slope", 0).put("prescription", "");
                return answer(0, "已停止").put("state", "idle");
            default:
                return answer(5, "未知命令:" + cmd);
        }
        if (speed < 0 || speed > 20 || slope < 0 || slope > 15) return answer(4, "速度或坡度超出范围");
        st.put("run", "running").put("member", req.optString("memberid")).put("prescription", req.optString("prescriptionid"))
                .put("speed", e.optBoolean("speed") ? speed : 0).put("slope", e.optBoolean("slope") ? slope : 0);
        return answer(0, "PBJ_START".equals(cmd) ? "已启动" : "已调整").put("state", "running")
                .put("speed", st.getDouble("speed")).put("slope", st.getDouble("slope"));
    }

    /** Body composition analyser: takes the member's data before a measurement. */
    JSONObject writeUserInfo(JSONObject req) throws JSONException {
        JSONObject e = store.equip(req.optString("barcodeid"));
        if (e == null || !"3002".equals(e.optString("equipType"))) return answer(2, "设备不在线");
        if (store.member(req.optString("memberid")) == null) return answer(1, "会员不存在");
        JSONObject st = state.computeIfAbsent(e.getString("barcodeId"), b -> new JSONObject());
        st.put("user", new JSONObject(req.toString()));
        return answer(0, "用户信息已写入设备");
    }
}
