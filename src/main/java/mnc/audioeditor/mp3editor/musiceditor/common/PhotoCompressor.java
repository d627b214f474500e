/*
 * Turns an image file into a JPEG of a requested pixel size. doCompress gets a bitmap from
 * decodeBitmap, which subsamples while loading and then crops or pads the result onto a canvas of
 * exactly cWidth by cHeight, using innerRect for the centered crop. It then reads the EXIF
 * orientation, passes the fitted bitmap through rotateBitmap, and writes it at quality 100 to the
 * destination path. Helper failures surface as RuntimeExceptions that doCompress catches; it
 * returns true once the file is written and false when the write stage fails.
 */
package mnc.audioeditor.mp3editor.musiceditor.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoCompressor {

    /**
     * 对图片进行压缩后保存
     *
     * @param sourcePath 原始文件路径
     * @param destinationPath 保存目的文件路径
     * @param cWidth 压缩宽度
     * @param cHeight 压缩高度
     */
    public static boolean doCompress(String sourcePath, String destinationPath, int cWidth, int cHeight) {
        // Both bitmaps are declared outside the try so the write stage can reach the rotated one;
        // rotateBitmap may be the very same object as bitmap when no rotation applies.
        Bitmap bitmap = null;
        Bitmap rotateBitmap = null;
        // The whole JPEG is built in memory first and then written to the file in one call.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        FileOutputStream fileOutputStream = null;
        try {
            // Undecodable input or OutOfMemoryError arrives here wrapped in a RuntimeException,
            // and a zero cWidth or cHeight throws ArithmeticException; all of these land in the
            // Exception catch below.
            bitmap = decodeBitmap(sourcePath, cWidth, cHeight);
            //判断旋转
            ExifInterface exif = new ExifInterface(sourcePath);
            // Files without an orientation tag give ORIENTATION_UNDEFINED, which rotateBitmap
            // passes through unchanged.
            final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // Rotation runs after the fit, so for 90 and 270 degree orientations the saved image
            // is cHeight wide and cWidth tall.
            rotateBitmap = rotateBitmap(bitmap, orientation);
        } catch (Exception ex) {
            CommonException.crash(ex);
        } catch (Throwable ex) {
            // rotateBitmap stays null; the compress step below then fails and returns false
        }

        try {
            // 压缩复制
            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            // FileOutputStream replaces any existing file at destinationPath, and a missing parent
            // directory makes it throw, which returns false.
            fileOutputStream = new FileOutputStream(new File(destinationPath));
            fileOutputStream.write(outStream.toByteArray());
            fileOutputStream.flush();
            return true;
        } catch (Exception ex) {
            CommonException.crash(ex);
            return false;
        } catch (Throwable ex) {
            // Errors from compress or the write are only printed here.
            ex.printStackTrace();
            return false;
        } finally {
            // Still null when compress threw before the stream was opened.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    CommonException.crash(e);
                }
            }
            try {
                outStream.close();
            } catch (IOException e) {
                CommonException.crash(e);
            }
        }
    }

    /**
     * 根据要求的长宽解码Bitmap
     *
     * @param path 图片路径
     * @param reqWidth  目标宽
     * @param reqHeight 目标高
     * @return 目标bitmap
     */
    private static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        // The first pass reads only the dimensions into outWidth and outHeight, without allocating
        // pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Integer division, and the smaller ratio wins, so the subsampled image stays at least as
        // large as the target in both directions. Example: 4000x3000 into 1000x1000 gives hScale
        // 4, vScale 3, scale 3. reqWidth and reqHeight must be nonzero, or this throws
        // ArithmeticException.
        int hScale = options.outWidth / reqWidth;
        int vScale = options.outHeight / reqHeight;
        int scale = (hScale < vScale) ? hScale : vScale;
        // A source smaller than the target in either direction gives 0 here and is decoded at full
        // size.
        if (scale < 1) {
            scale = 1;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        FileInputStream fileInputStream = null;
        Bitmap tmpBitmap;
        Bitmap destBitmap = null;
        try {
            fileInputStream = new FileInputStream(path);
            // Returns null for a file that cannot be decoded; the getWidth call below then throws,
            // and the catch rethrows it wrapped.
            tmpBitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
            fileInputStream.close();
            // Nulling the stream after closing it keeps the finally block from closing it a second
            // time.
            fileInputStream = null;

            // 之后再进行裁剪压缩
            int width = tmpBitmap.getWidth();
            int height = tmpBitmap.getHeight();

            // An exact match is returned as decoded, without copying it onto a new canvas.
            if (reqWidth == width && reqHeight == height) {
                return tmpBitmap;
            }

            // When the image is large enough in both directions, a centered region with the
            // target's aspect ratio is scaled to fill the whole canvas, so no margin is left.
            if (width >= reqWidth && height >= reqHeight) {
                try {
                    destBitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(destBitmap);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    Rect srcRect = innerRect(reqWidth, reqHeight, width, height);
                    Rect destRect = new Rect(0, 0, reqWidth, reqHeight);
                    canvas.drawBitmap(tmpBitmap, srcRect, destRect, paint);
                } catch (java.lang.OutOfMemoryError e) {
                    // Wrapping sends out-of-memory to the caller's Exception handler rather than
                    // its Throwable one.
                    throw new RuntimeException(e);
                }
                return destBitmap;
            } else {
                try {
                    destBitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(destBitmap);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    // No scaling happens here: the image is centered at its decoded size. A
                    // dimension smaller than the target leaves an empty margin, and a larger one
                    // gets a negative offset and is cut. Example: 800x1200 into 1000x1000 gives
                    // left 100 and top -100.
                    int left = (reqWidth - width) / 2;
                    int top = (reqHeight - height) / 2;
                    canvas.drawBitmap(tmpBitmap, left, top, paint);
                } catch (java.lang.OutOfMemoryError e) {
                    throw new RuntimeException(e);
                }
                return destBitmap;
            }
        } catch (java.lang.OutOfMemoryError e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } catch (Throwable e) {
            // Only Errors other than OutOfMemoryError reach this point, and the caller then gets
            // null.
            e.printStackTrace();
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Computes the largest centered rectangle inside an iwidth by iheight source that has the same
     * width-to-height ratio as the target; the first two parameters are the target size.
     */
    private static Rect innerRect(int width, int height, int iwidth, int iheight) {

        float srcw = (float) iwidth;
        float srch = (float) iheight;
        float dstw = (float) width;
        float dsth = (float) height;

        // true when the source is relatively taller than the target, so it is clipped top and bottom
        boolean needClip = srch / dsth > srcw / dstw;
        if (needClip) {
            // Trims equal strips from top and bottom to the target's ratio: a 1000x1600 source in
            // a square target gives Rect(0, 300, 1000, 1300).
            int offset = (iheight - (int) (srcw * dsth / dstw)) / 2;
            return new Rect(0, offset, iwidth, iheight - offset);
        } else {
            // When the source is relatively wider, equal strips come off the left and right:
            // 1600x1000 into a square target gives Rect(300, 0, 1300, 1000).
            int offset = (iwidth - (int) (srch * dstw / dsth)) / 2;
            return new Rect(offset, 0, iwidth - offset, iheight);
        }
    }

    /**
     * 转正图片的旋转问题
     */
    private static Bitmap rotateBitmap(Bitmap originBitmap, int orientation) {
        // Each case builds the transform that undoes its EXIF orientation; the mirrored cases
        // apply a horizontal flip after the rotation.
        Matrix matrix = new Matrix();

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                // A turn of -90 degrees is the same as 270.
                matrix.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // A 180-degree turn followed by a horizontal mirror is a vertical flip.
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;

            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;

            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;

            default:
                // ORIENTATION_NORMAL, ORIENTATION_UNDEFINED and any unlisted value return the
                // input bitmap itself rather than a copy.
                return originBitmap;
        }

        Bitmap bitmap;
        try {
            // Filtering smooths the transformed pixels; for 90- and 270-degree turns the result
            // has width and height swapped.
            bitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
        } catch (java.lang.OutOfMemoryError e) {
            throw new RuntimeException(e);
        }

        return bitmap;
    }
}
