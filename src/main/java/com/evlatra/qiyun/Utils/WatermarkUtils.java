/*
 * Stamps a photo with a time, date, weekday and caller-supplied footer along its bottom-left edge
 * and saves it as a JPEG. addWatermarkAndSave loads and rotates the image and sizes every text
 * from its shorter side. It builds TextItem and RectItem instances and passes them to drawItems,
 * which paints them over a copy of the photo. The result is written to a new file in the app's
 * files directory, then saveToGallery rewrites that file and publishes it through MediaStore on
 * Android Q and later, or through the media scanner before that.
 */
package com.evlatra.qiyun.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.ColorInt;

import com.evlatra.qiyun.app.QiyunApplication;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WatermarkUtils {

    /**
     * The private constructor means only classes nested here can extend it. For a RectItem the
     * bounds are the rectangle's edges; for a TextItem, (left, top) and (right, bottom) are the
     * ends of the line the text follows.
     */
    public static class WatermarkItem {
        public float left;
        public float top;
        public float right;
        public float bottom;

        private WatermarkItem() {
        }

        public void setBounds(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    public static class TextItem extends WatermarkItem {
        public String text;
        public float fontSize;
        @ColorInt
        public int color;
        public boolean typefaceBold;

        public TextItem(String text, float fontSize, int color, boolean typefaceBold) {
            super();
            this.text = text;
            this.fontSize = fontSize;
            this.color = color;
            this.typefaceBold = typefaceBold;
        }
    }

    public static class RectItem extends WatermarkItem {
        @ColorInt
        public int color;

        public RectItem(int color) {
            super();
            this.color = color;
        }
    }

    /**
     * Copies src into a new ARGB_8888 bitmap of the same size and paints the items in list order,
     * so later items cover earlier ones; items that are neither TextItem nor RectItem are skipped.
     */
    public static Bitmap drawItems(Bitmap src, List<WatermarkItem> watermarkItems) {
        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        canvas.drawBitmap(src, 0, 0, paint);
        // Antialiasing is turned on only after the source is copied, so it applies to the items
        // alone.
        paint.setAntiAlias(true);//去除锯齿
        for (WatermarkItem watermarkItem : watermarkItems) {
            if (watermarkItem instanceof TextItem) {
                TextItem textItem = (TextItem) watermarkItem;
                // The single Paint is shared, so each TextItem resets color, size and typeface; a
                // RectItem needs only the color.
                paint.setColor(textItem.color);
                paint.setTextSize(textItem.fontSize);
                paint.setTypeface(Typeface.defaultFromStyle(textItem.typefaceBold ? Typeface.BOLD : Typeface.NORMAL));
                // With a vertical offset of 0 the path is the baseline; the layouts below give
                // equal top and bottom, making it horizontal.
                Path path = new Path();
                path.moveTo(watermarkItem.left, watermarkItem.top);
                path.lineTo(watermarkItem.right, watermarkItem.bottom);
                canvas.drawTextOnPath(textItem.text, path, 0, 0, paint);
            } else if (watermarkItem instanceof RectItem) {
                RectItem rectItem = (RectItem) watermarkItem;
                paint.setColor(rectItem.color);
                canvas.drawRect(watermarkItem.left, watermarkItem.top, watermarkItem.right, watermarkItem.bottom, paint);
            }
        }
        canvas.save();
        canvas.restore();

        return dest;
    }

    /**
     * Watermarks the image at bitmapUri and returns the saved JPEG's absolute path; the file is
     * named by the current time in milliseconds under files/images.
     */
    public static String addWatermarkAndSave(Activity context, Uri bitmapUri, String footerText){
        // 创建临时路径用于输出结果图
        String cacheDirPath = context.getFilesDir() + File.separator + "images" + File.separator + System.currentTimeMillis();
        FileUtils.createFile(cacheDirPath);
        File fileToSave = new File(cacheDirPath);
        Bitmap sourceBitmap = null;

        // sourceBitmap的宽高不一定为别等于图片的宽高,取决于图片的尺寸和旋转,后续使用时要注意
        try {
            sourceBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), bitmapUri);

            //调整方向
            float degree = FileUtils.readPictureDegree(FileUtils.getPathFromUri(context, bitmapUri));
            if (degree != 0) {
                sourceBitmap = FileUtils.rotateBitmap(sourceBitmap, (int) degree);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A mutable copy is required because a Canvas can only draw into a mutable bitmap; it
        // becomes the final output the watermark is composed onto.
        Bitmap resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

        int bitmapWidth = resultBitmap.getWidth();
        int bitmapHeight = resultBitmap.getHeight();
        float sideLength = Math.min(bitmapWidth, bitmapHeight);  //短边为正方形边长

        //左下角上下两行文本的字号
        float fontSize = sideLength / 4;
        //time
        String textTime = getCurrentTime();
        // fontSize is used here as a target width: the time grows until its width reaches a
        // quarter of the shorter side, e.g. 250 px on a 1000 × 1500 photo.
        fontSize = findTextSizeForWidth(fontSize, textTime);
        TextItem timeItem = new TextItem(textTime, fontSize, Color.parseColor("#ffffff"), true);
        float timeHeight = getTextHeight(fontSize);
        float textWidth = getTextWidth(fontSize, textTime);
        // The time's baseline sits one time-line height above the bottom, leaving that band for
        // the footer.
        timeItem.setBounds(0, bitmapHeight - timeHeight, textWidth, bitmapHeight - timeHeight);
        //orange line
        RectItem lineItem = new RectItem(Color.parseColor("#ff9933"));
        // A thin bar from 0.28 to 0.29 of the shorter side, e.g. 280 to 290 px for a 1000 px side,
        // spanning 1.7 to 0.9 time-line heights above the bottom, between the time and the date
        // column.
        lineItem.setBounds(Math.min(bitmapWidth, bitmapHeight) * 0.28f, bitmapHeight - timeHeight * 1.7f, Math.min(bitmapWidth, bitmapHeight) * 0.29f, bitmapHeight - timeHeight * 0.9f);

        // Date and weekday each get a line height of about timeHeight / 2.2, so the two stack
        // beside the time.
        float smallHeightToFit = timeHeight / 2.2f;

        //date text
        String textDate = getCurrentDate();
        // findTextSizeForHeight is deterministic, so smallFontSize, smallFontSize2 and
        // smallFontSizeFooter hold the same value.
        float smallFontSize = findTextSizeForHeight(smallHeightToFit);

        TextItem dateItem = new TextItem(textDate, smallFontSize, Color.parseColor("#ffffff"), false);
        // Date and weekday start at 0.32 of the shorter side, right of the bar, with baselines 1.4
        // and 0.9 time-line heights above the bottom.
        float paddingBetweenLeftText = Math.min(bitmapWidth, bitmapHeight) * 0.32f;
        dateItem.setBounds(paddingBetweenLeftText, bitmapHeight - timeHeight * 1.4f, paddingBetweenLeftText + getTextWidth(smallFontSize, textDate), bitmapHeight - timeHeight * 1.4f);

        //weekday text
        String textWeekday = getWeekdayName();
        float smallFontSize2 = findTextSizeForHeight(smallHeightToFit);

        TextItem weekdayItem = new TextItem(textWeekday, smallFontSize2, Color.parseColor("#ffffff"), false);
        weekdayItem.setBounds(paddingBetweenLeftText, bitmapHeight - timeHeight * 0.9f, paddingBetweenLeftText + getTextWidth(smallFontSize2, textWeekday), bitmapHeight - timeHeight * 0.9f);

        //footer text
        float smallFontSizeFooter = findTextSizeForHeight(smallHeightToFit);
        TextItem itemFooter = new TextItem(footerText, smallFontSize2, Color.parseColor("#ffffff"), false);
        // The footer starts at the left edge, its baseline 0.4 time-line heights above the bottom.
        itemFooter.setBounds(0, bitmapHeight - timeHeight * 0.4f, getTextWidth(smallFontSizeFooter, footerText), bitmapHeight - timeHeight * 0.4f);

        List<WatermarkItem> items = new ArrayList<>();
        items.add(timeItem);
        items.add(lineItem);
        items.add(dateItem);
        items.add(weekdayItem);
        items.add(itemFooter);

        // The items are painted over sourceBitmap, not resultBitmap.
        Bitmap watermarkBitmap = drawItems(sourceBitmap,items);

        Canvas canvas = new Canvas(resultBitmap);
        // Filling white first makes transparent pixels come out white, since JPEG has no alpha.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(watermarkBitmap, 0, 0, null);

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(fileToSave);
            // resultBitmap is recycled only when compression succeeds; closeQuietly in finally
            // covers the other paths and tolerates the already closed stream.
            if (resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.flush();
                fos.close();
                resultBitmap.recycle();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }

        // saveToGallery compresses watermarkBitmap into the same file again, replacing what was
        // just written, and then publishes it.
        saveToGallery(context, watermarkBitmap, fileToSave);

        watermarkBitmap.recycle();
        return fileToSave.getAbsolutePath();
    }

    /**
     * Writes bmp to file as a quality-100 JPEG and recycles it, then makes the image visible to
     * the gallery.
     */
    private static void saveToGallery(final Activity activity, final Bitmap bmp, final File file) {
        try {
            BufferedOutputStream fos = new BufferedOutputStream(
                    new FileOutputStream(file));
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // From Android Q, a MediaStore entry in DCIM is created under the file's name and the
        // file's bytes are copied into it. A null insert result ends the method with nothing
        // copied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

            ContentResolver resolver = activity.getContentResolver();
            Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (insertUri == null) {
                return;
            }

            OutputStream os = null;
            FileInputStream inputStream = null;
            try {
                os = resolver.openOutputStream(insertUri);
                inputStream = new FileInputStream(file);

                FileUtils.copyStream(inputStream, os);
                inputStream.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(inputStream);
                closeQuietly(os);
            }
        } else {
            // Before Q, the media scanner is asked to index the file by its path; the completion
            // callback does nothing.
            MediaScannerConnection.scanFile(QiyunApplication.getInstance(),
                    new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"},
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        }
    }

    /**
     * Accepts null and logs an IOException instead of throwing it.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Grows the size from 1 in steps of 1 until the rounded-up line height (descent minus the
     * negative ascent) reaches heightToFit, returning the first size that does. A target of 1 or
     * less returns 1.
     */
    private static float findTextSizeForHeight(float heightToFit) {
        float fontSize = 1f;
        Paint paint = new Paint();

        paint.setTextSize(fontSize);
        while (Math.ceil(paint.getFontMetrics().descent - paint.getFontMetrics().ascent) < heightToFit) {
            fontSize += 1f;
            paint.setTextSize(fontSize);
        }

        return fontSize;
    }

    /**
     * Line height for the default typeface at fontSize; the layout places every baseline in
     * multiples of it.
     */
    private static float getTextHeight(float fontSize) {
        Paint fontPaint = new Paint();
        fontPaint.setTextSize(fontSize);

        return fontPaint.getFontMetrics().descent - fontPaint.getFontMetrics().ascent;
    }

    private static float getTextWidth(float fontSize, String text) {
        Paint fontPaint = new Paint();
        fontPaint.setTextSize(fontSize);

        return fontPaint.measureText(text);
    }

    /**
     * Same integer search, stopping at the first size whose measured width reaches widthToFit.
     */
    public static float findTextSizeForWidth(float widthToFit, String text) {
        float fontSize = 1f;
        Paint paint = new Paint();

        paint.setTextSize(fontSize);
        while (paint.measureText(text) < widthToFit) {
            fontSize += 1f;
            paint.setTextSize(fontSize);
        }

        return fontSize;
    }

    @SuppressLint("SimpleDateFormat")
    private static String getCurrentDate() {
        java.util.Date ad = new java.util.Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(ad);
    }

    @SuppressLint("SimpleDateFormat")
    private static String getCurrentTime() {
        java.util.Date ad = new java.util.Date();
        // hh is the 12-hour clock with no AM/PM marker, so 15:30 shows as 03:30.
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm");
        return formatter.format(ad);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getWeekdayName() {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE"); // the day of the week spelled out completely
        return dayFormat.format(now);
    }
}
