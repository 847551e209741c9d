// Stand-in for the SOAP client's envelope (shrunk name b.c.a_2), written for this project.
package b.c;

public class a_2 {
    public Object b_4; // outgoing body object
    public Object a; // incoming body object, set by the transport

    public void a(Object body) {
        b_4 = body;
    }
}
