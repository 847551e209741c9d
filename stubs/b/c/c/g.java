// Stand-in for the SOAP client's SOAP object (shrunk name b.c.c.g), written for this project.
package b.c.c;

import java.util.LinkedHashMap;
import java.util.Map;

public class g {
    public final String namespace;
    public final String name;
    public final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public g(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public g b(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    public Object a(String name) {
        return properties.get(name);
    }
}
