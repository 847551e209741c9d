// Stand-in for the SOAP client's serialisation envelope (shrunk name b.c.c.i), written for this project.
package b.c.c;

public class i extends b.c.a_2 {
    // 110 is SOAP 1.1, the only version the stand-in transport writes.
    public i(int version) {
    }
}
