// Stand-in for the game's notice server (its notice_kr.jsp and notice_en.jsp pages), which can't
// be had here. It runs on this machine's loopback address and answers each page with the notice
// published for it, as the title menu's notice check reads it: "version&&updateId&&text" in
// EUC-KR, or a single space when there is none. A run points the notice_server_url setting
// (a system property over the string resource) at getUrl().
package com.alrevio.notice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NoticeServer {
    private final HttpServer server;
    private final Map<String, String> notices = new ConcurrentHashMap<>();

    /** Starts serving on a free port. */
    public NoticeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String notice = notices.get(exchange.getRequestURI().getPath().substring(1));
            byte[] body = (notice != null ? notice : " ").getBytes("EUC-KR");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The base address that page names are appended to. */
    public String getUrl() {
        return "http://" + server.getAddress().getHostName() + ":" + server.getAddress().getPort() + "/";
    }

    /** Publishes a notice on a page (notice_kr.jsp or notice_en.jsp). */
    public void setNotice(String page, int version, int updateId, String text) {
        notices.put(page, version + "&&" + updateId + "&&" + text);
    }

    public void stop() {
        server.stop(0);
    }
}
