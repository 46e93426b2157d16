/*
 * Turns a photo file into a downsampled, upright PNG on disk. compressImageToFile decodes the file
 * with decodeSampledBitmap and rotates it by its EXIF orientation through rotateByExif, which
 * chains readImageDegree and rotateBitmap. It then encodes the result as PNG and writes it with
 * saveBytesToFile. Failures come back as null rather than as exceptions, and both intermediate
 * bitmaps are recycled after writing.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {
    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. Mirrored or transposed
     * orientations, a missing tag and an unreadable file all give 0.
     */
    public static int readImageDegree(String filePath) {
        ExifInterface exifInterface = null;
        int rotate = 0;
        try {
            exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);//获取图片的旋转信息
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    rotate = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            rotate = 0;
        }
        LogUtils.logError("degree==" + rotate);
        return rotate;
    }

    // 获取位图
    public static Bitmap decodeSampledBitmap(String filePath) {

        Bitmap bitmap;

        BitmapFactory.Options opts = new BitmapFactory.Options();

        // The first decode fills only outWidth and outHeight and returns no pixels, so the sample
        // size is chosen before memory is spent on the full image.
        opts.inJustDecodeBounds = true;
        opts.inDither = false; // 不进行图片抖动处理
        opts.inPurgeable = true;
        opts.inInputShareable = true;

        BitmapFactory.decodeFile(filePath, opts);

        float scale = 400;

        float w = opts.outHeight;

        // Each side's ratio to 400 is rounded and the smaller is used. A 1200-high, 800-wide image
        // gives 3 and 2, so 2. A 100-high, 600-wide image gives 0 and 2, so 0, which the decoder
        // treats as 1.
        if (w > 400 || opts.outWidth > 400) {
            float scal1 = w / scale;
            w = opts.outWidth;
            float scal2 = w / scale;
            scale = Math.round(scal1) <= Math.round(scal2) ? Math.round(scal1)
                    : Math.round(scal2);
        } else {
            scale = 1;
        }
        LogUtils.logError(" scal =" + (int) scale);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = (int) scale; // 设置为刚才计算的压缩比例
        bitmap = BitmapFactory.decodeFile(filePath, opts);
        if (bitmap == null) {
            return null;
        }
        // A null from the full decode, as for an unreadable file, returns null; otherwise the
        // caller gets an immutable ARGB_8888 copy.
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    // 位图旋转
    public static Bitmap rotateBitmap(int degree, Bitmap bitMap) {
        LogUtils.logError("xuanzhang=" + degree);
        Matrix matrix = new Matrix();
        // createBitmap places the rotated image in a new bitmap sized to its rotated bounds, so 90
        // or 270 degrees swaps width and height; filtering smooths the resampled pixels.
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(),
                bitMap.getHeight(), matrix, true);
    }

    // 存储字节数据到本地文件
    public static File saveBytesToFile(byte[] bytes, String file) {
        // Returns null when opening, writing or closing fails. Closing also flushes the buffer, so
        // a failed close is reported as failure too.
        File outputFile = null;
        OutputStream output = null;
        try {
            outputFile = new File(file);
            output = new BufferedOutputStream(new FileOutputStream(outputFile));
            output.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            outputFile = null;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    outputFile = null;
                }
            }
        }
        return outputFile;
    }

    private static Bitmap rotateByExif(String filePath, Bitmap bitmap) {
        int readImageDegree = readImageDegree(filePath);
        return rotateBitmap(readImageDegree, bitmap);

    }

    /**
     * 入口方法
     *
     * @param filePath 原始文件路径
     * @param savePath 保存路径
     * @return 返回本地图片
     */
    public static File compressImageToFile(String filePath, String savePath) {
        Bitmap bitmap = decodeSampledBitmap(filePath);
        if (bitmap == null) {
            return null;
        }
        Bitmap rotateBitmap = rotateByExif(filePath, bitmap);
        ByteArrayOutputStream comPressBos = new ByteArrayOutputStream();
        rotateBitmap.compress(Bitmap.CompressFormat.PNG, 100, comPressBos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到comPressBos中（0-100）
        byte[] byteArray = comPressBos.toByteArray();
        try {
            return saveBytesToFile(byteArray, savePath);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // At 0 degrees createBitmap can return the bitmap it was given, so both names may
            // refer to one object; the isRecycled checks stop it from being recycled twice.
            if (rotateBitmap != null) {
                if (!rotateBitmap.isRecycled()) {
                    rotateBitmap.recycle();
                }
            }
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        return null;
    }
}
