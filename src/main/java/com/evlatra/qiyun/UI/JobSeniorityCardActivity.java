/*
 * Lets the user photograph a job qualification card, upload it and submit the uploaded image's
 * URL. Tapping the image area opens a camera screen pointed at the shared temp image file. Its
 * result starts a sign request, then an upload of that file, then a Glide load of the uploaded
 * image. imageUrl is the shared state: it is set once signing succeeds and cleared on any upload
 * failure, and refreshState derives the submit button and the change-image label from it.
 * Submitting asks for confirmation, sends imageUrl, then posts "refreshUserInfo" and closes.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.baidu.ocr.ui.camera.license.CameraLicenseActivity;
import com.baidu.ocr.ui.util.ImageUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.rxbus.RxBus;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.NoBodyEntity;
import com.evlatra.qiyun.httpservice.Model.PostSignCosResult;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.CustomTextView;
import com.evlatra.qiyun.widget.CommonDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;

import retrofit2.Response;

/**
 * 从业资格证页
 */
public class JobSeniorityCardActivity extends RxBaseActivity {
    /**
     * Request code that onActivityResult matches to recognise the camera result.
     */
    private static int REQUEST_IMAGE_CAPTURE = 100;
    private CustomTextView submitButton;
    private ImageView jobImageView;
    private TextView changeImageLabel;
    private RelativeLayout imageLayout;

    private QiyunHttpApi cosService;
    /**
     * An empty value means no uploaded image; refreshState reads it to set the controls.
     */
    private String imageUrl;

    private CommonDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_seniority_card);

        initViews();
    }

    private void initViews() {
        setWhiteStatusBar();
        jobImageView = (ImageView) findViewById(R.id.img_job_seniority);
        submitButton = (CustomTextView) findViewById(R.id.tv_btn_submit);
        imageLayout = (RelativeLayout) findViewById(R.id.layout_img_job_seniority);
        imageLayout.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        changeImageLabel = (TextView) findViewById(R.id.tv_change_image);

        cosService = new QiyunHttpApi();
        refreshState();
    }

    /**
     * Runs only after a successful upload; refreshState is called once the center-cropped, rounded
     * bitmap is delivered, so the controls reflect imageUrl at that point.
     */
    private void loadImage() {
        Glide.with(this)
                .load(imageUrl)
                .asBitmap()
                .centerCrop()
                .error(R.mipmap.img_job_seniority_default)
                .transform(
                        new BitmapTransformation[]{new com.evlatra.qiyun.glide.RoundedCornersTransformation(this)})
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        jobImageView.setImageBitmap(resource);
                        refreshState();
                    }
                });
    }

    private void refreshState() {
        // A non-empty imageUrl enables submit and shows the change-image label; otherwise submit
        // is disabled and the label is removed from layout with GONE.
        boolean isImageUploaded = !StringUtils.isEmpty(imageUrl);
        submitButton.setEnabled(isImageUploaded);
        changeImageLabel.setVisibility(isImageUploaded ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for this request code with non-null data goes on; the image
        // itself is read from the temp file, not from data.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK && data != null) {
            // A file whose size, as ImageUtil reports it, exceeds 1024 * 10 = 10240 is rejected
            // with a toast and is not uploaded.
            if (ImageUtil.getFileSize(FileUtils.getTempImageFile(this)) > 1024 * 10) {
                showToastResId(R.string.waring_image_size);
                return;
            }

            uploadImage("put", "job_seniority_card.jpg", "materialapp");
        }
    }

    /**
     * Chains two requests: the sign request first, then the upload inside flatMap, so the upload
     * starts only after a signed result arrives.
     */
    private void uploadImage(final String action, final String fileName, final String folderName) {
        cosService
                .getSignedCosUrl(action, "/" + fileName, folderName + "/")
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object postSignResult) throws Exception {
                        return this.requestUpload((PostSignCosResult) postSignResult);
                    }

                    public Observable<Response<NoBodyEntity>> requestUpload(PostSignCosResult postSignResult) {
                        // A non-zero ErrorCode skips the upload and emits a successful Response
                        // whose body has errorCode 1, which onSuccess below treats as a failure.
                        if (postSignResult.error.ErrorCode == 0) {
                            File imageFile = FileUtils.getTempImageFile(JobSeniorityCardActivity.this);
                            RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpg"), imageFile);
                            // The target is the base URL from the system property "qiyun.cos" (or
                            // the default), plus "materialapp/", the returned GUID and ".jpg". It
                            // is stored in imageUrl before the upload runs.
                            imageUrl = System.getProperty("qiyun.cos", "https://cos-bucket.example/") + "materialapp/" + postSignResult.GUID + ".jpg";
                            return cosService.uploadFile(imageUrl, postSignResult.Sign, reqFile);
                        } else {
                            NoBodyEntity entity = new NoBodyEntity();
                            entity.errorCode = 1;
                            return Observable.just(Response.success(entity));
                        }
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<Response<NoBodyEntity>>() {
                    @Override
                    public void onSuccess(Response<NoBodyEntity> response) {
                        // A null response, an HTTP error status, or a body with a non-zero errorCode,
                        // counts as failure.
                        // A successful response with a null body falls through to loadImage.
                        if (response == null || !response.isSuccessful() || (response.body() != null && response.body().errorCode != 0)) {
                            // Clearing imageUrl undoes the value set before the upload, so submit
                            // becomes disabled again.
                            JobSeniorityCardActivity.this.imageUrl = "";
                            refreshState();
                            showToastResId(R.string.error_code_500);
                        } else {
                            loadImage();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showToast(msg);
                        JobSeniorityCardActivity.this.imageUrl = "";
                        refreshState();
                    }
                }, this, true, false));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The temp file path is passed as outputFilePath; onActivityResult later checks and
            // uploads that same file.
            if (v == imageLayout) {
                Intent intent = new Intent(getActivity(), CameraLicenseActivity.class);
                intent.putExtra("outputFilePath", FileUtils.getTempImageFile(getApplication()).getAbsolutePath());
                intent.putExtra("contentType", "general");
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            } else if (v == submitButton) {
                // The dialog is built once and reused on later taps; its confirm button dismisses
                // it before calling submitCard.
                if (confirmDialog == null) {
                    confirmDialog = new CommonDialog.Builder(getActivity())
                            .setTitle(getString(R.string.job_seniority_change_dialog_title))
                            .setPositiveButton(new CommonDialog.TextParams().setTextResId(R.string.confirm), new CommonDialog.OnButtonClickListener() {
                                @Override
                                public void onClick2(int which, DialogInterface dialog) {
                                    dialog.dismiss();
                                    submitCard();
                                }
                            })
                            .build();
                }
                confirmDialog.show();
            }
        }
    };

    private void submitCard() {
        // Returns early when no image is uploaded, even though the submit button is also disabled
        // in that state.
        if (StringUtils.isEmpty(imageUrl)) {
            return;
        }

        // bindToLifecycle ties the request to the activity lifecycle, ending it at the matching
        // teardown event.
        cosService
                .revokeAuth(imageUrl)
                .compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult result) {
                        // On ErrorCode 0, other screens are told through RxBus to refresh user
                        // info before this one closes; otherwise the returned ErrorMsg is shown
                        // and the screen stays open.
                        if (result.error.ErrorCode == 0) {
                            RxBus.getInstance().post("refreshUserInfo");
                            finish();
                        } else {
                            showToast(result.error.ErrorMsg);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showToast(msg);
                    }
                }, this, true, true, false));
    }

    @Override
    protected void onDestroy() {
        // Passes the confirm dialog to dismissShowing before the base teardown; the dialog is
        // still null if submit was never tapped.
        dismissShowing(confirmDialog);
        super.onDestroy();
    }
}
