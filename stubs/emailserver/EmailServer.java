// Stand-in for the "emailServer" the app talks to (UploadFile, emailService SOAP, SendMessage), written for this project.
package emailserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Run: java stubs/emailserver/EmailServer.java PORT FOLDER. Every upload, feedback and message is stored in FOLDER.
 */
public class EmailServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("emailServer on port " + server.getAddress().getPort() + ", folder " + args[1]);
    }

    /** Starts on the loopback address (port 0 picks a free one); stop it with stop(0). */
    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/emailServer/servlet/UploadFile", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String name = param(ex, "fileName");
                if (name.isEmpty()) {
                    reply(ex, 400, "text/plain", "fileName missing");
                    return;
                }
                try {
                    Files.copy(ex.getRequestBody(), new File(folder, new File(name).getName()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                    reply(ex, 200, "text/html", "OK");
                } catch (IOException e) {
                    reply(ex, 500, "text/plain", e.toString());
                }
            }
        });
        server.createContext("/emailServer/emailService", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Element call;
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setNamespaceAware(true);
                    Document doc = factory.newDocumentBuilder().parse(ex.getRequestBody());
                    call = (Element) doc.getElementsByTagNameNS("*", "doEmailforAndroid").item(0);
                } catch (Exception e) {
                    call = null;
                }
                if (call == null) {
                    reply(ex, 500, "text/xml;charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode>"
                            + "<faultstring>doEmailforAndroid expected</faultstring></soap:Fault>"));
                    return;
                }
                String text = "subject: " + child(call, "subject") + "\ncontact: " + child(call, "contact")
                        + "\ncontent: " + child(call, "content") + "\n";
                int result = store("feedback_", text, folder) ? 0 : 1;
                String ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
                reply(ex, 200, "text/xml;charset=utf-8", envelope("<ns:doEmailforAndroidResponse xmlns:ns=\"" + ns
                        + "\"><result>" + result + "</result></ns:doEmailforAndroidResponse>"));
            }
        });
        server.createContext("/emailServer/servlet/SendMessage", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String text = "companyName=" + param(ex, "companyName") + "\nkey=" + param(ex, "key") + "\n";
                if (store("message_", text, folder)) {
                    reply(ex, 200, "text/plain;charset=utf-8", text);
                } else {
                    reply(ex, 500, "text/plain", "cannot store the message");
                }
            }
        });
        server.start();
        return server;
    }

    private static boolean store(String prefix, String text, File folder) {
        try {
            File file = Files.createTempFile(folder.toPath(), prefix, ".txt").toFile();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String child(Element parent, String name) {
        org.w3c.dom.NodeList list = parent.getElementsByTagNameNS("*", name);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent();
    }

    private static String param(HttpExchange ex, String name) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/"
                + "envelope/\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
