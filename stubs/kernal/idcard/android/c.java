// Stand-in for the OCR engine's recognition result, written for this project.
package kernal.idcard.android;

public class c {
    public String[] a; // field names, index 0 empty
    public String[] b; // field values, index 0 empty
    public int e, f, h; // error codes, 0 for none
    public int g; // document type, > 0 on success
}
