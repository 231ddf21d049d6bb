/*
 * Decodes an image file into a downsampled RGB_565 bitmap, turns it upright from its EXIF
 * orientation, caps its longer side and writes it back out as JPEG. compressBitmap drives the
 * chain. decodeFileAndCorrectOrientation calls getBitmap, which first reads only the image bounds
 * through getBitmapSize, picks a power-of-two sample size in computeSampleSize and then decodes
 * the pixels. The result is then shrunk by compressBitmapByMaxBound. The InputStreamLoader is
 * asked for a stream with get() before each read and closed after each one, so the bounds pass and
 * each decode attempt read separately.
 */
package com.kwai.opensdk.allin.internal.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.kwai.opensdk.allin.internal.log.Flog;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * Writes the JPEG beside the source, so "/sdcard/a.png" becomes "/sdcard/atemp.jpg". Returns
     * null only when the source does not exist. It returns the source itself when decoding fails,
     * when any exception occurs, or when the new JPEG turns out larger. A path with no dot makes
     * substring throw, and the outer catch then returns the source.
     */
    public static File compressBitmap(File file, int quality) {
        if (!file.exists()) {
            return null;
        }

        Bitmap bitmap = null;
        FileOutputStream fos = null;
        try {
            try {
                //decode file,correct orientation
                bitmap = decodeFileAndCorrectOrientation(file.getAbsolutePath(), 1638400);
                if (null != bitmap) {
                    bitmap = compressBitmapByMaxBound(bitmap, 1280);
                }
            } catch (OutOfMemoryError e) {
                Flog.e(TAG, e.getMessage());
            }
            if (null != bitmap) {
                String path = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("."));
                File newFile = new File(path + "temp" + ".jpg");
                fos = new FileOutputStream(newFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                // Keeps whichever file is smaller, so a re-encode that grew the file is never
                // handed out.
                if (newFile.length() > file.length()) {
                    return file;
                } else {
                    return newFile;
                }
            }
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (Exception e) {
                    Flog.e(TAG, e.getMessage());
                }
            }
            // Recycles the final bitmap on every path; the file on disk is all that this method
            // returns.
            if (null != bitmap) {
                bitmap.recycle();
            }
        }
        return file;
    }

    /**
     * Returns an upright bitmap, or null when the path is empty, the file cannot be decoded or
     * memory runs out. If the EXIF data cannot be read, the orientation stays at 0 degrees.
     */
    public static Bitmap decodeFileAndCorrectOrientation(String filePath, int pixelCount) {
        Bitmap bitmap = null;
        try {
            bitmap = getBitmap(filePath, pixelCount);
            if (bitmap == null) {
                return null;
            }

            int orientation = 0;
            try {
                ExifInterface exifInterface = new ExifInterface(filePath);
                if (exifInterface != null) {
                    // The default ORIENTATION_NORMAL maps to 0 degrees, so files with no
                    // orientation tag are not rotated.
                    orientation = (int) exifOrientationToDegrees(exifInterface.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL));
                }
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // createBitmap can hand back the same instance, for example when there is no rotation,
            // so the source is recycled only when a new bitmap was made.
            Bitmap ret = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (ret != bitmap) {
                bitmap.recycle();
            }
            return ret;
        } catch (OutOfMemoryError e) {
            Flog.e(TAG, "decode file out of memory");
        }
        return null;
    }

    /**
     * An empty or null path returns null before any stream is opened. Decoding uses the RGB_565
     * defaults.
     */
    public static Bitmap getBitmap(String filePath, int maxPixelCount) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        return getBitmap(new InputStreamLoader(filePath), maxPixelCount, getDefaultOptions());
    }

    public static BitmapFactory.Options getDefaultOptions() {
        return getDefaultOptions(Bitmap.Config.RGB_565);
    }

    /**
     * inSampleSize starts at 1 so that getBitmap computes its own sample size. inScaled false
     * keeps the decoded size from being scaled by screen density.
     */
    public static BitmapFactory.Options getDefaultOptions(Bitmap.Config config) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inDither = false;                     //不进行图片抖动处理
        option.inJustDecodeBounds = false;   //是否只读取bitmap属性，outSize 等属性
        //对于色彩没有要求
        option.inPreferredConfig = config;
        option.inSampleSize = 1;
        //将不同分辨率的图缩放至相同大小的图，是否根据屏幕密度进行bitmap缩放
        option.inScaled = false;
        return option;
    }

    /**
     * Makes up to three decode attempts. Each OutOfMemoryError runs GC and doubles inSampleSize,
     * for example 2 → 4 → 8. Any other exception returns null at once. The passed options object
     * is changed in place.
     */
    public static final Bitmap getBitmap(InputStreamLoader loader, int maxPixelCount, BitmapFactory.Options option) {
        int retry = 0;
        int max_retry = 3;
        // Only a sample size above 1 set by the caller is kept; anything else is replaced by the
        // computed one.
        if (option.inSampleSize <= 1) {
            option.inSampleSize = computeSampleSize(loader, maxPixelCount);
        }
        while (retry++ < max_retry) {
            try {
                return BitmapFactory.decodeStream(loader.get(), null, option);
            } catch (OutOfMemoryError e) {
                Flog.d(TAG, "getBitmap out of memory, try to GC");
                Runtime.getRuntime().gc();
                option.inSampleSize *= 2;
                Flog.d(TAG, "getBitmap try to increase sample size to " + option.inSampleSize);
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
                return null;
            } finally {
                loader.close();
            }
        }
        return null;
    }

    /**
     * 依据maxPixelCount，计算出采样率（2的倍数）
     */
    public static final int computeSampleSize(InputStreamLoader loader, int maxPixelCount) {
        final BitmapFactory.Options options = getBitmapSize(loader);
        // With 4000 × 3000 pixels and a budget of 1638400, the scale is sqrt(12000000 / 1638400) ≈
        // 2.71. The loop stops at 2, giving 2000 × 1500. The sample is the largest power of two
        // not above the scale, so the result can still exceed the budget. A scale below 2 keeps
        // the sample size at 1.
        final double scale = Math.sqrt((double) options.outWidth * options.outHeight / maxPixelCount);
        int sampleSize = 1;
        while (sampleSize * 2 <= scale) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * 获取bitmap尺寸，（不decode bitmap）
     */
    public static final BitmapFactory.Options getBitmapSize(InputStreamLoader loader) {
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels. The options
        // are returned even when decoding throws.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(loader.get(), null, options);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        } finally {
            loader.close();
        }
        return options;
    }

    /**
     * 缩放图片，大小限制在MaxBound之内（包含MaxBound）
     *
     * @param bitmap  otiginal bitmap
     * @param maxBound 大小限制
     * @return Bitmap
     */
    public static Bitmap compressBitmapByMaxBound(Bitmap bitmap, int maxBound) {
        // Keeps the aspect ratio and sets the longer side to maxBound, so 2000 × 1500 with 1280
        // gives 1280 × 960. Square images take the else branch and become maxBound × maxBound.
        // Bitmaps already within the bound are returned as the same instance.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w > maxBound || h > maxBound) {
            if (w > h) {
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, maxBound, (int) ((h * maxBound) * 1.0f / w));
            } else {
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) ((w * maxBound) * 1.0f / h), maxBound);
            }
        }
        return bitmap;
    }

    /**
     * Maps the three plain rotation codes to clockwise degrees. Mirrored, transposed, normal and
     * unknown codes all give 0.
     */
    public static float exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
            return 90f;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
            return 180f;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
            return 270f;
        return 0f;
    }

}
