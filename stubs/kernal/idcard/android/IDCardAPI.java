// Stand-in for the OCR engine's frame API, written for this project: it measures the NV21 frame it is given.
package kernal.idcard.android;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IDCardAPI {
    static final int LIGHTER = 40;
    // Engine state shared with the RecogService binder: the last frame, its size, the document box.
    static byte[] frame;
    static int width, height;
    static int[] box; // left, top, right, bottom (inclusive), or null

    public final List<Integer> ids = new ArrayList<Integer>();

    public int SetParameter(int key, int value) {
        if (key == 1) {
            RecogService.i = value;
        }
        return 0;
    }

    public int SetIDCardID(int id, int[] subIds) {
        ids.clear();
        return AddIDCardID(id, subIds);
    }

    public int AddIDCardID(int id, int[] subIds) {
        ids.add(id);
        return 0;
    }

    // The stand-in always reads the whole frame: region, rotation and crop type change nothing.
    public void SetROI(int left, int top, int right, int bottom) {
    }

    public void SetRotateType(int type) {
    }

    public void SetVideoStreamCropTypeEx(int type) {
    }

    public int LoadBufferImageEx(byte[] data, int w, int h, int bits, int rotate) {
        box = null;
        if (data == null || w <= 0 || h <= 0 || data.length < w * h) {
            frame = null;
            return -1;
        }
        byte[] nv21 = Arrays.copyOf(data, w * h * 3 / 2);
        if (data.length < nv21.length) {
            Arrays.fill(nv21, data.length, nv21.length, (byte) 128);
        }
        width = w;
        height = h;
        frame = nv21;
        return 0;
    }

    // The document is the bounding box of the pixels clearly lighter than the frame's border.
    public int ConfirmSideLineEx(int unused) {
        box = null;
        if (frame == null) {
            return -139;
        }
        long sum = 0;
        for (int x = 0; x < width; x++) {
            sum += lum(x, 0) + lum(x, height - 1);
        }
        for (int y = 0; y < height; y++) {
            sum += lum(0, y) + lum(width - 1, y);
        }
        int light = (int) (sum / (2 * (width + height))) + LIGHTER;
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (lum(x, y) > light) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return -139;
        }
        box = new int[]{left, top, right, bottom};
        if ((right - left + 1) * (bottom - top + 1) * 4 < width * height) {
            return -145;
        }
        return ids.isEmpty() ? RecogService.i : ids.get(0);
    }

    // Clear when luminance steps by LIGHTER or more across each edge (one pixel out to one pixel in).
    public int CheckPicIsClearEx() {
        if (box == null) {
            return -1;
        }
        int cx = (box[0] + box[2]) / 2, cy = (box[1] + box[3]) / 2;
        boolean sharp = step(box[0] - 1, cy, box[0] + 1, cy) && step(box[2] + 1, cy, box[2] - 1, cy)
                && step(cx, box[1] - 1, cx, box[1] + 1) && step(cx, box[3] + 1, cx, box[3] - 1);
        return sharp ? 0 : 1;
    }

    private static boolean step(int xOut, int yOut, int xIn, int yIn) {
        if (xOut < 0 || yOut < 0 || xOut >= width || yOut >= height) {
            return false;
        }
        return lum(xIn, yIn) - lum(xOut, yOut) >= LIGHTER;
    }

    static int lum(int x, int y) {
        return frame[y * width + x] & 0xff;
    }
}
