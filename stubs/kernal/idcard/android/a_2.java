// Stand-in for the OCR engine's initialisation, written for this project.
package kernal.idcard.android;

import android.content.Context;

public class a_2 {
    private static final a_2 instance = new a_2();
    public Context context;

    public static a_2 a() {
        return instance;
    }

    public void a(Context context) {
        this.context = context.getApplicationContext();
    }
}
