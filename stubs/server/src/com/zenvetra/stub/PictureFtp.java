/*
 * Part of the club's server stand-in: its picture server, a small FTP server (passive mode) that takes the
 * pictures the app sends (UrlXml: the member's head picture, repair report pictures) with the account the
 * login answer gives (ftpIp, ftpAccount = the phone, ftpPwd) and keeps them in the store, from where
 * /bdcServer/pic/<name> serves them.
 */
package com.zenvetra.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class PictureFtp {

    final ClubStore store;
    final ServerSocket control;

    PictureFtp(ClubStore store, String ip, int port) throws IOException {
        this.store = store;
        this.control = new ServerSocket(port, 50, InetAddress.getByName(ip));
        daemon(() -> {
            while (true) {
                Socket s = control.accept();
                daemon(() -> session(s));
            }
        });
    }

    interface Job {
        void run() throws Exception;
    }

    static void daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (Exception ignored) {
                // the client went away
            }
        }, "picture-ftp");
        t.setDaemon(true);
        t.start();
    }

    /** The FTP password of a member's account (the login answer's ftpPwd). */
    static String password(JSONObject member) {
        return ClubStore.md5("ftp:" + member.optString("memberId")).substring(0, 12);
    }

    void session(Socket s) throws Exception {
        try (Socket sock = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter out = new PrintWriter(sock.getOutputStream(), true);
            say(out, "220 club picture server");
            String user = null, dir = "";
            boolean in2 = false;
            ServerSocket data = null;
            for (String line; (line = in.readLine()) != null; ) {
                int sp = line.indexOf(' ');
                String cmd = (sp < 0 ? line : line.substring(0, sp)).toUpperCase(), arg = sp < 0 ? "" : line.substring(sp + 1).trim();
                switch (cmd) {
                    case "USER":
                        user = arg;
                        say(out, "331 password please");
                        break;
                    case "PASS":
                        synchronized (store) {
                            JSONObject m = ClubStore.find(store.members, "phone", user == null ? "" : user);
                            in2 = m != null && password(m).equals(arg);
                        }
                        say(out, in2 ? "230 logged in" : "530 login incorrect");
                        break;
                    case "QUIT":
                        say(out, "221 bye");
                        return;
                    case "SYST":
                        say(out, "215 UNIX Type: L8");
                        break;
                    case "FEAT":
                        say(out, "211 no features");
                        break;
                    default:
                        if (!in2) {
                            say(out, "530 not logged in");
                            break;
                        }
                        switch (cmd) {
                            case "TYPE": case "MODE": case "STRU": case "NOOP": case "OPTS":
                                say(out, "200 ok");
                                break;
                            case "PWD":
                                say(out, "257 \"/" + dir + "\"");
                                break;
                            // CWD accepts any path without checking that it exists, where a
                            // standard FTP server answers 550 for a missing directory; the result
                            // only becomes the prefix for later STOR and RETR names.
                            case "CWD":
                                dir = arg.startsWith("/") ? arg.substring(1) : dir + arg;
                                if (!dir.isEmpty() && !dir.endsWith("/")) dir += "/";
                                say(out, "250 ok");
                                break;
                            // MKD answers 257 without creating anything, unlike a standard FTP
                            // server; folders exist only as prefixes of the flat names kept in
                            // store.uploads, so a STOR under any path succeeds.
                            case "MKD":
                                say(out, "257 ok");
                                break;
                            case "EPSV":
                                if ("ALL".equalsIgnoreCase(arg)) {
                                    say(out, "200 ok");
                                    break;
                                }
                                data = new ServerSocket(0, 1, sock.getLocalAddress());
                                say(out, "229 Entering Extended Passive Mode (|||" + data.getLocalPort() + "|)");
                                break;
                            case "PASV":
                                data = new ServerSocket(0, 1, sock.getLocalAddress());
                                int p = data.getLocalPort();
                                say(out, "227 Entering Passive Mode (" + sock.getLocalAddress().getHostAddress().replace('.', ',')
                                        + "," + (p >> 8) + "," + (p & 255) + ")");
                                break;
                            case "STOR":
                            case "RETR":
                                if (data == null) {
                                    say(out, "425 use PASV first");
                                    break;
                                }
                                String name = arg.startsWith("/") ? arg.substring(1) : dir + arg;
                                byte[] file;
                                synchronized (store) {
                                    file = store.uploads.get(name);
                                }
                                if ("RETR".equals(cmd) && file == null) {
                                    say(out, "550 no such file");
                                    data.close();
                                    data = null;
                                    break;
                                }
                                say(out, "150 data connection");
                                try (ServerSocket d = data; Socket c = d.accept()) {
                                    if ("STOR".equals(cmd)) {
                                        byte[] got = ClubServer.readAll(c.getInputStream());
                                        synchronized (store) {
                                            store.uploads.put(name, got);
                                        }
                                    } else {
                                        OutputStream o = c.getOutputStream();
                                        o.write(file);
                                    }
                                }
                                data = null;
                                say(out, "226 transfer complete");
                                break;
                            // Commands such as LIST, NLST, DELE, SIZE and PORT end here with 502,
                            // so unlike a full FTP server a client can only transfer in passive
                            // mode and cannot list or delete stored pictures.
                            default:
                                say(out, "502 not implemented");
                        }
                }
            }
        }
    }

    static void say(PrintWriter out, String reply) {
        out.print(reply + "\r\n");
        out.flush();
    }
}
