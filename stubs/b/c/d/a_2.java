// Stand-in for the SOAP client's HTTP transport (shrunk name b.c.d.a_2), written for this project.
package b.c.d;

import android.util.Xml;

import b.c.c.g;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class a_2 {
    private final String url;

    public a_2(String url) {
        this.url = url;
    }

    // Posts the outgoing object as a SOAP 1.1 request; the reply body's first element becomes envelope.a.
    public void a(String action, b.c.a_2 envelope) throws Exception {
        g out = (g) envelope.b_4;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
        xml.append("<n:").append(out.name).append(" xmlns:n=\"").append(escape(out.namespace)).append("\">");
        for (Map.Entry<String, Object> p : out.properties.entrySet()) {
            String value = p.getValue() == null ? "" : escape(p.getValue().toString());
            xml.append('<').append(p.getKey()).append('>').append(value).append("</").append(p.getKey()).append('>');
        }
        xml.append("</n:").append(out.name).append("></soap:Body></soap:Envelope>");
        byte[] body = xml.toString().getBytes("UTF-8");

        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("SOAPAction", action == null ? "\"\"" : action);
            con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            OutputStream os = con.getOutputStream();
            os.write(body);
            os.close();
            if (con.getResponseCode() != 200) {
                throw new IOException("HTTP " + con.getResponseCode());
            }
            InputStream in = con.getInputStream();
            try {
                envelope.a = parse(in);
            } finally {
                in.close();
            }
        } finally {
            con.disconnect();
        }
    }

    private static g parse(InputStream in) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in, null);
        int type;
        while ((type = p.next()) != XmlPullParser.END_DOCUMENT
                && !(type == XmlPullParser.START_TAG && "Body".equals(p.getName()))) {
        }
        if (type == XmlPullParser.END_DOCUMENT || p.nextTag() != XmlPullParser.START_TAG) {
            throw new IOException("no SOAP body");
        }
        if ("Fault".equals(p.getName())) {
            throw new IOException("SOAP fault");
        }
        g result = new g(p.getNamespace(), p.getName());
        // Each child element's text becomes a string property, so a reply is read only one level
        // deep. A child that holds elements makes nextText throw, whereas a full SOAP client would
        // build a nested object for it.
        while (p.nextTag() == XmlPullParser.START_TAG) {
            String name = p.getName();
            result.b(name, p.nextText());
        }
        return result;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
