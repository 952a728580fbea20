/*
 * Shows a transport contract PDF and, when the launching intent's "status" is 0 (also the
 * default), lets the user tick a confirmation box and sign. Loading runs in order: storage
 * permission check, then download, then rendering. On API 24+ a default-network callback starts it
 * whenever a network becomes available and no PDF has loaded yet; older devices start it at once.
 * downloadContract saves the file under PDFViewCache on external storage and hands it to the PDF
 * view, revealing the sign bar only for signable contracts. Signing opens a confirmation dialog
 * showing the stored phone number, and its confirm option moves on to
 * TransportContractVerifyActivity.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.HtmlUtils;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.CustomToolBar;
import com.evlatra.qiyun.widget.MultipleSelectionDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 运输合同确认页面
 */
public class TransportContractConfirmActivity extends RxBaseActivity implements View.OnClickListener {
    /**
     * Created lazily on the first sign tap and reused for every later tap.
     */
    private MultipleSelectionDialog confirmDialog;
    private PDFView pdfView;
    private LinearLayout bottomLayout;
    private TextView signButton;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Read from the intent: 0 means the contract awaits signing and selects the confirm title,
     * while any other value shows the contract read-only under the detail title.
     */
    private int status;
    /**
     * State of the confirmation tick box; the sign button's enabled state follows it.
     */
    private boolean checked;
    private boolean canSign;
    /**
     * Set only after a downloaded file has been handed to the PDF view, so later network callbacks
     * stop starting new loads.
     */
    private boolean pdfLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_contract_confirm);
        status = getIntent().getIntExtra("status", 0);
        initViews();
    }

    private void initViews() {
        setupToolbar();
        pdfView = (PDFView) findViewById(R.id.pdf_view);
        signButton = (TextView) findViewById(R.id.btn_sign);
        signButton.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        findViewById(R.id.icon_check).setOnClickListener(this);
        canSign = status == 0;
        // The sign bar stays hidden until a PDF has loaded, even for signable contracts.
        bottomLayout.setVisibility(View.GONE);

        connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= 24) {
            if (connectivityManager != null) {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        if (!pdfLoaded) {
                            showToast("loading......");
                            requestStoragePermission();
                        }
                    }
                };
                // The platform reports the current default network right after registration, so on
                // a connected device this also triggers the first load.
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            }
        } else {
            requestStoragePermission();
        }
    }

    private void setupToolbar() {
        setWhiteStatusBar();
        CustomToolBar toolBar = (CustomToolBar) findViewById(R.id.toolbar);
        toolBar.setCenterText(getString(status == 0 ? R.string.contract_confirm
                :R.string.contract_detail));
    }

    /**
     * Both storage permissions are requested together because the PDF is written to and read from
     * external storage; if they are refused, a toast explains why and nothing loads.
     */
    private void requestStoragePermission() {
        if (PermissionsUtil.hasPermission(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            downloadContract();
        } else {
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissionsGranted) {
                    downloadContract();
                }

                @Override
                public void permissionDenied(@NonNull String[] permissionsDenied) {
                    showToastResId(R.string.contract_pdf_permission);
                }

            }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    private void downloadContract() {
        String pdfPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/PDFViewCache/";
        // The download base comes from the "qiyun.files" system property, falling back to the
        // built-in host when it is unset; the same url also supplies the saved file's name.
        String url = System.getProperty("qiyun.files", "http://files.example/") + "contract/application-form.pdf";

        // bindToLifecycle ties the request to the activity's lifecycle, so the stream is disposed
        // when the activity is torn down; the flatMap writes the response body to disk before the
        // subscriber sees it.
        new QiyunHttpApi().downloadFile(url).compose(bindToLifecycle())
                .flatMap(new Function<ResponseBody, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(ResponseBody response) throws Exception {
                        FileOutputStream fos = null;
                        InputStream is = null;
                        try {
                            String dir = FileUtils.ensureFileExists(pdfPath);
                            is = response.byteStream();
                            byte[] buf = new byte[2048];
                            int len = 0;
                            File file = new File(dir, FileUtils.getFileName(url));
                            fos = new FileOutputStream(file);
                            // Each pass writes only the len bytes that read returned. A 5000-byte
                            // body read in full 2048-byte chunks gives 2048, 2048 and then a short
                            // final read of 904, so no stale buffer bytes are copied.
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                            return Observable.just(file);
                        } catch (Exception e) {
                            Log.e("dev", "Exception: " + e);
                            e.printStackTrace();
                        } finally {
                            // Streams are closed after both success and failure; errors while
                            // closing are only printed.
                            try {
                                if (is != null) is.close();
                                if (fos != null) fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        return Observable.just(null);
                    }
                })
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<File>() {
                    @Override
                    public void onSuccess(File file) {
                        if (file == null) {
                            showToastResId(R.string.server_fail);
                            return;
                        }
                        // The sign bar appears only after a file has been loaded, and only when
                        // canSign is true.
                        bottomLayout.setVisibility(canSign ? View.VISIBLE : View.GONE);
                        pdfView.fromFile(file)
                                .defaultPage(0)
                                .swipeHorizontal(false)
                                .load();
                        pdfLoaded = true;
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        showToast(message);
                    }
                }, this, false));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sign:
                if (confirmDialog == null) {
                    confirmDialog = new MultipleSelectionDialog.Builder(this)
                            .setTitle(getString(R.string.tips))
                            .addOption(getString(R.string.confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(TransportContractConfirmActivity.this,
                                            TransportContractVerifyActivity.class));
                                    confirmDialog.dismiss();
                                }
                            }).create();
                }
                // The phone is read from preferences on every tap, as "" when none is stored, and
                // the message is rebuilt each time so it shows the current value; HtmlUtils parses
                // the formatted string so markup in it is rendered.
                String phone = PreferenceUtils.getString(this, "username_key", "");
                confirmDialog.setMessage(HtmlUtils.fromHtml(
                        StringUtils.format(getResources(), R.string.contract_phone_tip_before,
                                StringUtils.formatPhone(phone))));
                confirmDialog.show();
                break;
            case R.id.icon_check:
                // Each tap flips the tick state and swaps the icon between the checked image and
                // an empty circle; the sign button is enabled only while the box is ticked.
                checked = !checked;
                ((ImageView) view).setImageResource(checked ? R.mipmap.checked : R.drawable.black_circle);
                signButton.setEnabled(checked);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from outliving the activity.
        dismissShowing(confirmDialog);
        super.onDestroy();
        // the callback is only registered on API 24+ when a ConnectivityManager exists
        if (Build.VERSION.SDK_INT >= 24 && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }
}
