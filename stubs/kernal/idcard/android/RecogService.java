// Stand-in for the OCR engine's recognition service, written for this project: it measures the frame IDCardAPI keeps.
package kernal.idcard.android;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Binder;
import android.os.IBinder;

import com.rallarex.passportreader.cardtypes.FrameRect;

import java.io.FileOutputStream;
import java.io.IOException;

public class RecogService extends Service {
    public static int i; // main document type
    public static int h; // mode

    @Override
    public IBinder onBind(Intent intent) {
        return new a_2();
    }

    public class a_2 extends Binder {
        // 0 when the document holds saturated pixels (a light spot), else 1.
        public int a() {
            int[] box = IDCardAPI.box;
            if (box != null) {
                for (int y = box[1]; y <= box[3]; y++) {
                    for (int x = box[0]; x <= box[2]; x++) {
                        if (IDCardAPI.lum(x, y) >= 250) {
                            return 0;
                        }
                    }
                }
            }
            return 1;
        }

        // Corners of the last document found, clockwise from the top left; zeros when none.
        public void a(FrameRect rect) {
            int[] b = IDCardAPI.box != null ? IDCardAPI.box : new int[4];
            rect.x1 = b[0];
            rect.y1 = b[1];
            rect.x2 = b[2];
            rect.y2 = b[1];
            rect.x3 = b[2];
            rect.y3 = b[3];
            rect.x4 = b[0];
            rect.y4 = b[3];
        }

        public c g(b_2 request) {
            c result = new c();
            int[] box = IDCardAPI.box;
            int w = IDCardAPI.width, hh = IDCardAPI.height;
            if (IDCardAPI.frame == null || box == null) {
                result.g = -6;
                return result;
            }
            boolean head = request.d != null && request.d.length() > 0;
            if (!jpeg(new Rect(0, 0, w, hh), request.e)
                    || (head && !jpeg(new Rect(box[0], box[1], box[2] + 1, box[3] + 1), request.d))) {
                result.e = 2;
                return result;
            }
            result.g = request.a;
            result.a = new String[]{"", "Type", "X", "Y", "Width", "Height"};
            result.b = new String[]{"", String.valueOf(request.a), String.valueOf(box[0]), String.valueOf(box[1]),
                    String.valueOf(box[2] - box[0] + 1), String.valueOf(box[3] - box[1] + 1)};
            return result;
        }

        private boolean jpeg(Rect rect, String path) {
            try {
                FileOutputStream out = new FileOutputStream(path);
                try {
                    if (!new YuvImage(IDCardAPI.frame, ImageFormat.NV21, IDCardAPI.width, IDCardAPI.height, null)
                            .compressToJpeg(rect, 90, out)) {
                        // A host without a YUV encoder (Robolectric): the luminance as a grey picture.
                        int w = rect.width(), h = rect.height();
                        int[] grey = new int[w * h];
                        for (int y = 0; y < h; y++) {
                            for (int x = 0; x < w; x++) {
                                grey[y * w + x] = 0xff000000 | IDCardAPI.lum(rect.left + x, rect.top + y) * 0x010101;
                            }
                        }
                        Bitmap.createBitmap(grey, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                } finally {
                    out.close();
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
