/*
 * Scans QR codes either live from the camera view or from an image picked in the gallery, parses
 * each payload as JSON into a QrModel and routes on its QRCodeType. Live decoding runs one result
 * at a time: decodeSingle arms the view for a single code, barcodeCallback receives it, and each
 * path that stays on this screen arms it again through decodeNextCode or a direct decodeSingle.
 * Gallery images come back through onActivityResult, are converted to NV21 bytes and decoded with
 * ZXing's QRCodeReader using the shared decodeHints. handleQrResult takes a type flag, 0 for live
 * and 1 for gallery, so that only live scans restart camera decoding after a rejected payload.
 * onResume probes the camera before resuming the view and falls back to a permission request or an
 * error dialog.
 */
package com.evlatra.qiyun.UI;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.BitmapUtils;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.yuv.YuvConverter;
import com.evlatra.qiyun.httpservice.Model.QrModel;
import com.evlatra.qiyun.httpservice.Model.QrModelResult;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.CustomeDecoratedBarcodeView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class QRScanActivity extends RxBaseActivity implements DecoratedBarcodeView.TorchListener
{
    @BindView(R.id.tv_header_left)
    TextView mTvHeaderLeft;
    @BindView(R.id.tv_header_center)
    TextView mTvHeaderCenter;
    @BindView(R.id.layout_header)
    RelativeLayout mLayoutHeader;

    /**
     * Created in onCreate and used only for the server lookup of type "10" codes.
     */
    private QiyunHttpApi qrService;
    private String lastText;
    private CustomeDecoratedBarcodeView barcodeView;
    /**
     * Set only when the camera probe fails on the two matched manufacturers. onDestroy passes it
     * to dismissShowing.
     */
    private AlertDialog scanDialog;

    //time stamp prevent continuous scan
    private long lastScanTime = 0;

    /**
     * The same instance is handed to every decodeSingle call, so arming the view again always
     * returns here.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback()
    {
        @Override
        public void barcodeResult(BarcodeResult result)
        {
            long now = System.currentTimeMillis();
            boolean skipBeep = false;
            // The window is measured from the last accepted scan, not the last one seen. Example:
            // with a scan accepted at 10000 ms, one at 11500 (difference 1500) is skipped and
            // lastScanTime stays 10000, while one at 12100 (difference 2100) is accepted.
            if (now - lastScanTime > 2000)
            {
                lastScanTime = now;
            }
            else
            {
                skipBeep = true;
            }

            // A result with no text, or one inside the window, is dropped, but decoding is armed
            // again so the camera keeps scanning.
            if (result.getText() == null || skipBeep)
            {
                decodeNextCode();
                return;
            }

            lastText = result.getText();
            // Type 0 marks a live scan, so a rejected payload arms camera decoding again.
            handleQrResult(result.getText(), 0);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints)
        {

        }
    };

    /**
     * For a live result. The view ends a single decode once its callback returns, so a
     * decodeSingle made inside the callback would be undone; it is posted to run after that.
     */
    private void decodeNextCode()
    {
        barcodeView.post(new Runnable()
        {
            @Override
            public void run()
            {
                barcodeView.decodeSingle(barcodeCallback);
            }
        });
    }

    /**
     * Used only by decodeQrFromBitmap; the live view does not receive these hints here. The
     * formats are limited to QR_CODE and the text is read as UTF-8. ZXing checks only whether the
     * TRY_HARDER key is present, which turns on its slower and more thorough search.
     */
    public static final Map<DecodeHintType, Object> decodeHints = new EnumMap(DecodeHintType.class);
    static
    {
        List<BarcodeFormat> possibleFormats = new ArrayList<>();
        possibleFormats.add(BarcodeFormat.QR_CODE);
        decodeHints.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, possibleFormats);
        decodeHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState)
    {
        // The views must be bound before initHeader, which styles them. The first single decode is
        // armed here, before onResume starts the camera.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_qr);
        ButterKnife.bind(this);
        initHeader();
        qrService = new QiyunHttpApi();

        barcodeView = (CustomeDecoratedBarcodeView) findViewById(R.id.dbv_custom);
        barcodeView.setTorchListener(this);
        barcodeView.decodeSingle(barcodeCallback);
    }

    /**
     * A malformed payload makes Gson throw JsonSyntaxException, which is swallowed, so the method
     * returns null. handleQrResult then treats the text as an unrecognised code.
     */
    private QrModel parseQrModel(String barcodeResult)
    {
        QrModel qrModel = null;
        Gson gson = new Gson();

        try
        {
            qrModel = gson.fromJson(barcodeResult, QrModel.class);
        }
        catch (JsonSyntaxException e)
        {
        }

        return qrModel;
    }

    /**
     * The header is given a white status bar with the dark-icon flag set, dark text, and the back
     * glyph drawn with iconTypeface from the base class.
     */
    private void initHeader()
    {
        StatusBarUtils.setColorWithMode(QRScanActivity.this, R.color.white, true);
        mTvHeaderCenter.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        mTvHeaderCenter.setText(R.string.popup_scan);
        mTvHeaderLeft.setText(R.string.header_icon_back);
        mTvHeaderLeft.setTypeface(iconTypeface);
        mTvHeaderLeft.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        mLayoutHeader.setBackgroundResource(R.color.white);
    }

    /**
     * The instance is released as soon as the probe opens it. It serves only as a null or non-null
     * marker for the check in onResume.
     */
    Camera camera = null;
    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops the camera preview and decoding while the screen is not in front.
        barcodeView.pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        try
        {
            // Opening and at once releasing the camera tests whether it can be used, and leaves it
            // free for the barcode view to open. Camera.open throws when the camera is busy or
            // access is refused, and returns null when there is no back camera. Either case leaves
            // this marker null the first time through.
            camera = Camera.open();
            if (camera != null)
            {
                camera.release();
            }
        }
        catch (Exception e)
        {

        }

        if (camera == null)
        {
            // For these two manufacturers a failed probe is treated as refused access. The dialog
            // cannot be cancelled, and its only button closes the screen.
            if (Build.MANUFACTURER.equals("OPPO") || Build.MANUFACTURER.equals("Meizu"))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false);
                builder.setMessage("无法使用摄像头，请检查示例应用是否有访问摄像头的权限");
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        finish();
                    }
                });
                scanDialog = builder.create();
                scanDialog.show();
            }
            else
            {
                // On other devices, if the CAMERA permission is held, the view is resumed despite
                // the failed probe. Otherwise the permission is requested.
                String[] perms = {Manifest.permission.CAMERA};
                if (PermissionsUtil.hasPermission(QRScanActivity.this, perms))
                {
                    barcodeView.resume();
                }
                else
                {
                    // permissionDenied finishes the activity; permissionGranted does nothing.
                    PermissionsUtil.requestPermission(QRScanActivity.this, new PermissionListener()
                    {
                        @Override
                        public void permissionGranted(final @NonNull String[] permissions)
                        {
                        }

                        @Override
                        public void permissionDenied(final @NonNull String[] permissions)
                        {
                            finish();
                        }
                    }, perms);
                }
            }

        }
        else
        {
            // The probe opened a camera, so scanning resumes directly.
            barcodeView.resume();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Closes the camera error dialog, if one was shown, before the activity is torn down.
        dismissShowing(scanDialog);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
    {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The barcode view gets each key event first. Only the keys it does not consume reach the
        // default handling.
        return barcodeView.onKeyDown(keyCode, event)
                || super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.tv_header_left)
    void finishActivity()
    {
        finish();
    }

    /**
     * A null bitmap is ignored without a toast. The image is turned into NV21 because
     * PlanarYUVLuminanceSource reads the first w*h bytes as the luminance plane. The crop
     * rectangle covers the whole image, and the final true flips the luminance horizontally.
     */
    void decodeQrFromBitmap(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            byte[] nv21Bytes = YuvConverter.bitmapToNv21(bitmap);

            try
            {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21Bytes, w, h, 0, 0,
                        w, h, true);
                BinaryBitmap bBitmap = new BinaryBitmap(new HybridBinarizer(source));
                // Type 1 keeps a rejected gallery code from arming camera decoding. Any ZXing
                // decode failure, such as no code found or a bad checksum, lands in the catch and
                // shows qr_scan_fail.
                handleQrResult(new com.google.zxing.qrcode.QRCodeReader().decode(bBitmap, decodeHints).getText(), 1);
            }
            catch (Exception e)
            {
                Toast.makeText(QRScanActivity.this, R.string.qr_scan_fail, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * A payload is accepted only if it parses and carries both QRCodeID and QRCodeType. orgid and
     * OrderID may still be null and are passed on unchanged.
     */
    private void handleQrResult(String barcodeResult, final int type)
    {
        QrModel qrModel = parseQrModel(barcodeResult);
        if (qrModel == null || qrModel.QRCodeID == null || qrModel.QRCodeType == null)
        {
            Toast.makeText(this, R.string.qr_not_qiyun, Toast.LENGTH_SHORT).show();
            if (type == 0)
            {
                decodeNextCode();
            }
            return;
        }

        // QRCodeType "20" opens the order screen straight from the payload, with no server call.
        // "10" is looked up on the server first. Any other value is handled like an unrecognised
        // code.
        if ("20".equals(qrModel.QRCodeType))
        {
            Intent intent = new Intent(QRScanActivity.this, OrderDetailActivity.class);
            intent.putExtra("QRCodeID", qrModel.QRCodeID);
            intent.putExtra("ORGID", qrModel.orgid);
            intent.putExtra("OrderID", qrModel.OrderID);
            intent.putExtra("type", 0);
            intent.putExtra("isFromQr", true);
            startActivity(intent);
            finish();
        }
        else if ("10".equals(qrModel.QRCodeType))
        {
            // Sends orgid, the type, the code id and the order id from the scanned payload. The
            // result decides where the app goes next.
            qrService.getQrCode(qrModel.orgid, qrModel.QRCodeType, qrModel.QRCodeID, qrModel.OrderID)
                    .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<QrModelResult>()
                    {
                        @Override
                        public void onSuccess(QrModelResult result)
                        {
                            // ErrorCode 0 means the lookup succeeded. Any other code shows the
                            // server's ErrorMsg and resumes scanning.
                            if (result.error.ErrorCode == 0)
                            {
                                // If the server reports type "20" for this code, scanning resumes
                                // without a message.
                                if (!"20".equals(result.QRCodeType))
                                {
                                    // Only ORGRole 2 leaves this screen, passing the whole result
                                    // as the "qr" extra with type 1. Roles 1 and 3 show
                                    // qr_wrong_user, and any other role rescans silently.
                                    switch (result.ORGRole)
                                    {
                                        case 1:
                                            Toast.makeText(QRScanActivity.this, R.string.qr_wrong_user, Toast.LENGTH_SHORT).show();
                                            // Here decodeSingle is called directly rather than
                                            // through decodeNextCode, because this runs in the
                                            // later network callback and not inside barcodeResult.
                                            barcodeView.decodeSingle(barcodeCallback);
                                            break;
                                        case 2:     // customer
                                            Intent intent = new Intent(QRScanActivity.this, CustomerDetailActivity.class);
                                            intent.putExtra("qr", result);
                                            intent.putExtra("ORGID", result.ORGID);
                                            intent.putExtra("type", 1);
                                            startActivity(intent);
                                            finish();
                                            break;
                                        case 3:
                                            Toast.makeText(QRScanActivity.this, R.string.qr_wrong_user, Toast.LENGTH_SHORT).show();
                                            barcodeView.decodeSingle(barcodeCallback);
                                            break;
                                        default:
                                            barcodeView.decodeSingle(barcodeCallback);
                                            break;
                                    }
                                }
                                else
                                {
                                    barcodeView.decodeSingle(barcodeCallback);
                                }
                            }
                            else
                            {
                                Toast.makeText(QRScanActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                                barcodeView.decodeSingle(barcodeCallback);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg)
                        {
                            Toast.makeText(QRScanActivity.this, msg, Toast.LENGTH_SHORT).show();
                            // On a network failure the message is shown and scanning resumes.
                            barcodeView.decodeSingle(barcodeCallback);
                        }
                    }, this, true));
        }
        else
        {
            // A parsed payload whose type is neither "20" nor "10" gets the same toast and restart
            // as a payload that fails to parse.
            Toast.makeText(this, R.string.qr_not_qiyun, Toast.LENGTH_SHORT).show();
            if (type == 0)
            {
                decodeNextCode();
            }
        }
    }

    /**
     * Despite its name, the tv_my_qr button starts the gallery pick flow; it does not show a code.
     */
    @OnClick(R.id.tv_my_qr)
    void clickMyQr()
    {
        pickImageFromGallery();
    }

    private void pickImageFromGallery()
    {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (PermissionsUtil.hasPermission(QRScanActivity.this, perms))
        {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 101 is the value onActivityResult checks.
            startActivityForResult(intent, 101);
        }
        else
        {
            // permissionGranted opens the picker; permissionDenied does nothing. Both the read and
            // the write storage permissions are requested.
            PermissionsUtil.requestPermission(QRScanActivity.this, new PermissionListener()
            {
                @Override
                public void permissionGranted(final @NonNull String[] permissions)
                {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 101);
                }

                @Override
                public void permissionDenied(final @NonNull String[] permissions)
                {
                }
            }, perms[0], "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picks with request code 101 that return RESULT_OK with data are decoded. A
        // cancelled pick does nothing.
        if (requestCode == 101 && data != null && resultCode == RESULT_OK && data != null)
        {
            // The picked content URI is resolved through FileUtils.fromUri and loaded by
            // BitmapUtils.decodeScaledBitmap with 256 and 256 as its size arguments.
            Bitmap bitmap = BitmapUtils.decodeScaledBitmap(FileUtils.fromUri(this, data.getData()), 256, 256);
            decodeQrFromBitmap(bitmap);
        }
    }

    /**
     * TorchListener requires both torch callbacks; the screen takes no action when the torch
     * changes.
     */
    @Override
    public void onTorchOn()
    {

    }

    @Override
    public void onTorchOff()
    {

    }
}
