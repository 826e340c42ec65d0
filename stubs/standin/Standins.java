/*
 * Starts the stand-ins of the servers the app talks to, on 127.0.0.1 at the port of the
 * mobiwallet.server system property (the app's URL setting): the operator gateway at
 * /flowwallet/do and /getcaller with the recharge pages at /recharge and the points mall at
 * /mall, the account server at /account, the service back end at /oss/do, /log and /notice/do
 * with its download at /download and its app recommendations at /resource/do, and the campaign
 * pictures at /campaign.
 * Gateway and account requests are printed.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class Standins {

    private static HttpServer server;
    static Gateway gateway;
    private static AccountServer accountServer;
    private static BackEnd backEnd;

    /** Starts the stand-ins once per process, each call with the data as at start; returns the gateway. */
    public static synchronized Gateway start() throws Exception {
        if (server != null) {
            gateway.reload();
            backEnd.reload();
        } else {
            URI base = URI.create(System.getProperty("mobiwallet.server", "http://127.0.0.1:18080"));
            gateway = new Gateway("stubs/data/gateway.json");
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
            HttpHandler gatewayHandler = new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    Map<String, String> query = query(exchange.getRequestURI());
                    try {
                        int type = Integer.parseInt(query.get("c"));
                        System.out.println("[gateway] c=" + type);
                        send(exchange, 200, gateway.answer(type, query.get("t"), readAll(exchange.getRequestBody())));
                    } catch (Exception e) {
                        send(exchange, 400, String.valueOf(e).getBytes("UTF-8"));
                    }
                }
            };
            server.createContext("/flowwallet/do", gatewayHandler);
            server.createContext("/getcaller", gatewayHandler);
            server.createContext("/recharge", page("充值"));
            server.createContext("/mall", page("积分商城"));
            backEnd = new BackEnd("stubs/data/backend.json", base.toString());
            HttpHandler backEndHandler = new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    try {
                        send(exchange, 200, backEnd.answer(readAll(exchange.getRequestBody())));
                    } catch (Exception e) {
                        send(exchange, 400, String.valueOf(e).getBytes("UTF-8"));
                    }
                }
            };
            server.createContext("/oss/do", backEndHandler);
            server.createContext("/log", backEndHandler);
            server.createContext("/notice/do", backEndHandler);
            server.createContext("/resource/do", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    try {
                        String t = query(exchange.getRequestURI()).get("t");
                        send(exchange, 200, backEnd.resource(t, readAll(exchange.getRequestBody())));
                    } catch (Exception e) {
                        send(exchange, 400, String.valueOf(e).getBytes("UTF-8"));
                    }
                }
            });
            server.createContext("/campaign", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    // A campaign's picture: one solid colour.
                    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 16,
                            java.awt.image.BufferedImage.TYPE_INT_RGB);
                    java.awt.Graphics graphics = image.getGraphics();
                    graphics.setColor(new java.awt.Color(0xf5a623));
                    graphics.fillRect(0, 0, 64, 16);
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    javax.imageio.ImageIO.write(image, "png", png);
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                    send(exchange, 200, png.toByteArray());
                }
            });
            server.createContext("/download", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    try {
                        byte[] file = backEnd.download(exchange.getRequestURI().getPath());
                        send(exchange, file == null ? 404 : 200, file == null ? "no such package".getBytes("UTF-8") : file);
                    } catch (Exception e) {
                        send(exchange, 400, String.valueOf(e).getBytes("UTF-8"));
                    }
                }
            });
            accountServer = new AccountServer(gateway);
            server.createContext("/account", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    Map<String, String> query = query(exchange.getRequestURI());
                    try {
                        System.out.println("[account] c=" + query.get("c"));
                        send(exchange, 200, accountServer.answer(query.get("c"), query.get("t"), readAll(exchange.getRequestBody())));
                    } catch (Exception e) {
                        send(exchange, 400, String.valueOf(e).getBytes("UTF-8"));
                    }
                }
            });
            server.start();
        }
        return gateway;
    }

    /** The service back end stand-in (started by start()). */
    public static BackEnd backEnd() {
        return backEnd;
    }

    /** The account server stand-in (started by start()). */
    public static AccountServer accounts() {
        return accountServer;
    }

    static Map<String, String> query(URI uri) {
        Map<String, String> map = new HashMap<String, String>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    /** A plain web page with the title and the user it is for. */
    private static HttpHandler page(final String title) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange.getRequestURI());
                String body = "<html><body><h1>" + title + "</h1><p>" + query.get("user") + "</p></body></html>";
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                send(exchange, 200, body.getBytes("UTF-8"));
            }
        };
    }
}
