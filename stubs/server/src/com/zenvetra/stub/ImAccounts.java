/*
 * Part of the club's server stand-in: keeps the IM accounts of members in Prosody (the Debian package that
 * stubs/prosody/start.sh starts) with prosodyctl, as the club's server did for registrations and changes of
 * phone or password. Without that Prosody config on this machine it only notes that it skipped the account.
 */
package com.zenvetra.stub;

import java.io.File;

import org.json.JSONObject;

public class ImAccounts {

    final String host;
    final File config = new File(System.getProperty("zenvetra.prosody.config",
            System.getenv().getOrDefault("ZENVETRA_PROSODY_DIR", "/tmp/zenvetra-prosody") + "/prosody.cfg.lua"));

    ImAccounts(JSONObject seed) {
        host = seed.optJSONObject("im").optString("serverName");
    }

    /** Makes user@host log in with this password (creating the account, or setting it anew). */
    void set(String user, String password) {
        if (!config.isFile()) {
            System.err.println("ImAccounts: no " + config + ", IM account " + user + " not set");
            return;
        }
        run("deluser", user + "@" + host);
        if (run("register", user, host, password) != 0) System.err.println("ImAccounts: prosodyctl register " + user + " failed");
    }

    int run(String... args) {
        String[] cmd = new String[args.length + 3];
        cmd[0] = "prosodyctl";
        cmd[1] = "--config";
        cmd[2] = config.getPath();
        System.arraycopy(args, 0, cmd, 3, args.length);
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            return p.waitFor();
        } catch (Exception e) {
            return -1;
        }
    }
}
