// Stand-in for the OCR engine's recognition request, written for this project.
package kernal.idcard.android;

public class b_2 {
    public int a;
    public int[] b;
    public boolean c;
    public String d; // head image path, "" for none
    public String e; // image path
    public boolean f;
    public boolean g;
    public int h;
    public boolean i;
}
