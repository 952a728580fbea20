/*
 * Collects a feedback message and up to four photos, then posts them to the server through
 * QiyunHttpApi. The photo grid's list starts with a single add tile (isAdd true); photos are
 * inserted before that tile, and the fourth photo replaces it. Tapping the add tile opens a
 * chooser whose camera and gallery items start activities with request codes 100 and 101.
 * onActivityResult turns either result into a Base64 string plus a Uri, which addPhoto stores.
 * postFeedback sends the text and every stored Base64 string; on success the screen closes.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.functions.Consumer;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.HtmlUtils;
import com.evlatra.qiyun.Utils.InputFilterUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.adapter.FeedbackAdapter;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.FeedbackModel;
import com.evlatra.qiyun.httpservice.Model.PostFeedbackAndComplaintRequest;
import com.evlatra.qiyun.httpservice.Model.UploadImgModel;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.ActionSheetDialog;
import com.evlatra.qiyun.widget.CallDialog;
import com.evlatra.qiyun.widget.CustomTextView;
import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.model.ExifInfo;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends RxBaseActivity {

    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.rv_photo)
    RecyclerView mRvPhoto;
    @BindView(R.id.btn_submit)
    CustomTextView mBtnSubmit;
    @BindView(R.id.tv_feedback_add_photo_title)
    TextView mTvFeedbackAddPhotoTitle;

    private FeedbackAdapter adapter;

    private QiyunHttpApi feedbackService;
    /**
     * Backing list handed to FeedbackAdapter; initAdapter seeds it with the add tile.
     */
    List<FeedbackModel> feedbackModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        setUp();
        initAdapter();
    }

    private void setUp() {
        initHeader();
        // Four columns, matching the four items that addPhoto and the cancel handler allow.
        mRvPhoto.setLayoutManager(new GridLayoutManager(this, 4));


        //文字长度限制在200字以内
        mEtContent.setFilters(new InputFilter[]{InputFilterUtils.createInputFilter(InputFilterUtils.DEFAULT_FILTER), new InputFilter.LengthFilter(200)});
        // Takes the title's layout text and renders it as HTML, so any markup in that string shows
        // as formatting.
        mTvFeedbackAddPhotoTitle.setText(HtmlUtils.fromHtml(mTvFeedbackAddPhotoTitle.getText().toString()));

        // RxTextView.textChanges emits the current text on subscribe and then every change. The
        // submit button therefore starts disabled for an empty field and follows the text from
        // then on.
        RxTextView.textChanges(mEtContent).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(@NonNull CharSequence t) throws Exception {
                mBtnSubmit.setEnabled(!StringUtils.isEmpty(t.toString()));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable e) throws Exception {
                e.printStackTrace();
            }
        });

        enableTouchHide();
    }

    private void initHeader() {
        setWhiteStatusBar();
        TextView tvHeaderLeft = (TextView) findViewById(R.id.tv_header_left);
        TextView tvHeaderCenter = (TextView) findViewById(R.id.tv_header_center);
        RelativeLayout layoutHeader = (RelativeLayout) findViewById(R.id.layout_header);
        tvHeaderLeft.setTypeface(iconTypeface);
        tvHeaderLeft.setText(R.string.header_icon_back);
        tvHeaderCenter.setText(R.string.feedback_title);
        layoutHeader.setBackgroundResource(R.color.white);
        tvHeaderLeft.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        tvHeaderCenter.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
    }


    private void initAdapter() {
        feedbackService = new QiyunHttpApi();
        // A fresh screen shows only the add tile.
        FeedbackModel feedbackModel = new FeedbackModel();
        feedbackModel.isAdd = true;
        feedbackModels.add(feedbackModel);
        adapter = new FeedbackAdapter(this, feedbackModels);
        mRvPhoto.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adpt, final View view, final int position) {
                //获取点击的bean数据
                FeedbackModel feedbackModel = (FeedbackModel) adpt.getData().get(position);
                int i = view.getId();
                if (i == R.id.tv_icon_cancel) {
                    // Four items means either three photos plus the add tile, or four photos with
                    // no tile. In the first case only the photo is removed. In the second, an add
                    // tile is appended so another photo can be chosen, e.g. [p1,p2,p3,p4] minus p2
                    // gives [p1,p3,p4,add].
                    if (adpt.getData().size() == 4) {
                        //数据结尾是add图片,删除position
                        if (((FeedbackModel) adpt.getData().get(3)).isAdd) {
                            adpt.remove(position);
                        }
                        //数据结尾是图片，删除，增加add图片
                        else {
                            adpt.remove(position);
                            FeedbackModel feedbackModel1 = new FeedbackModel();
                            feedbackModel1.isAdd = true;
                            adpt.addData(feedbackModel1);
                            adpt.notifyDataSetChanged();
                        }
                    } else {
                        // With fewer than four items the add tile is already last, so only the
                        // photo is removed.
                        adpt.remove(position);
                    }
                } else if (i == R.id.tv_img_feedback) {
                    //打开相机相册
                    if (feedbackModel.isAdd) {
                        showPhotoChooser();
                    }
                    //跳转图片查看界面
                    else {
                        //获取所有uris
                        ArrayList<String> uris = new ArrayList<>();
                        // Photos sit before the add tile, so the tapped position is also the index
                        // of its uri in this list; the viewer receives it as "position".
                        List<FeedbackModel> feedbackModels = adpt.getData();
                        for (int i1 = 0; i1 < feedbackModels.size(); i1++) {
                            FeedbackModel model = feedbackModels.get(i1);
                            if (!model.isAdd) {
                                uris.add(model.fileUri.toString());
                            }
                        }
                        Intent intent = new Intent(FeedbackActivity.this, ReceiptImageViewActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("uris", uris);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @OnClick
    void finishActivity() {
        finish();
    }

    @OnClick
    void submitFeedback() {
        postFeedback();
    }

    /**
     * 提交问题反馈
     */
    private void postFeedback() {
        String content = mEtContent.getText().toString();
        List<FeedbackModel> modelList = adapter.getData();
        PostFeedbackAndComplaintRequest postFeedbackAndComplaintRequest = new PostFeedbackAndComplaintRequest();
        List<UploadImgModel> files = new ArrayList<>();
        postFeedbackAndComplaintRequest.FeedBackInfo = content;
        // Each non-add item becomes an UploadImgModel named after its list index. For example,
        // [p1,p2,add] yields feedback0.png and feedback1.png, each carrying that item's Base64
        // string.
        for (int i = 0; i < modelList.size(); i++) {
            if (!feedbackModels.get(i).isAdd) {
                UploadImgModel uploadImgModel = new UploadImgModel();
                uploadImgModel.FileName = "feedback" + i + ".png";
                uploadImgModel.FileBase64 = feedbackModels.get(i).Feedbackphoto;
                files.add(uploadImgModel);
            }
        }
        postFeedbackAndComplaintRequest.Files = files;
        feedbackService.submitFeedback(postFeedbackAndComplaintRequest).subscribe(new ProgressSubscriber<CommonResult>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
            @Override
            public void onSuccess(CommonResult data) {
                // ErrorCode 0 means the feedback was accepted. Any other code shows the server's
                // ErrorMsg and keeps the screen open for another try.
                if (data.error.ErrorCode == 0) {
                    Toast.makeText(FeedbackActivity.this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(FeedbackActivity.this, data.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Shows the failure message as given; the entered text and photos stay in place.
                Toast.makeText(FeedbackActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        }, this, true));
    }

    private void takePhoto() {
        // The camera app writes its image to receipt.jpg through this FileProvider authority. The
        // camera branch of onActivityResult builds the same Uri to read it back, so the authority
        // and file name must match in all three places.
        if (PermissionsUtil.hasPermission(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(FeedbackActivity.this, "com.evlatra.qiyun.fileprovider", new File(Environment.getExternalStorageDirectory().getPath(), "receipt.jpg")));
            // Request code 100 routes the result to the camera branch of onActivityResult.
            startActivityForResult(intent, 100);
        } else {
            // Without the permissions it asks for them and starts the same capture once they are
            // granted; a denial does nothing.
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissionName) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(FeedbackActivity.this, "com.evlatra.qiyun.fileprovider", new File(Environment.getExternalStorageDirectory().getPath(), "receipt.jpg")));
                    startActivityForResult(intent, 100);
                }

                @Override
                public void permissionDenied(@NonNull String[] permissionName) {

                }
            }, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    private void pickPhoto() {
        //权限处理
        if (PermissionsUtil.hasPermission(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
            Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 101 routes the pick to the gallery branch of onActivityResult.
            startActivityForResult(intentFromGallery, 101);
        } else {
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissionName) {
                    Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intentFromGallery, 101);
                }

                @Override
                public void permissionDenied(@NonNull String[] permissionName) {

                }
            }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    ActionSheetDialog photoDialog;

    //拍照和相册
    private void showPhotoChooser() {
        // Built on first use and reused on later taps of the add tile.
        if (photoDialog == null) {
            photoDialog = new ActionSheetDialog(this).initDialog().setCancelable(false).setCanceledOnTouchOutside(true).addItem(getResources().getString(R.string.take_photo), ActionSheetDialog.SheetTextColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    takePhoto();
                }
            }).addItem(getResources().getString(R.string.select_photo), ActionSheetDialog.SheetTextColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    pickPhoto();
                }
            });
        }
        photoDialog.show();
    }


    /**
     * Relies on the add tile being last. With four items ([p1,p2,p3,add]) the new photo replaces
     * the tile, leaving four photos and no way to add more. Otherwise the photo goes just before
     * the tile, e.g. [p1,add] becomes [p1,p2,add].
     */
    private void addPhoto(String photo, Uri uri) {
        if (adapter.getData().size() == 4) {
            FeedbackModel feedbackModel = new FeedbackModel();
            feedbackModel.isAdd = false;
            feedbackModel.Feedbackphoto = photo;
            feedbackModel.fileUri = uri;
            adapter.getData().set(adapter.getData().size() - 1, feedbackModel);
            // The list is changed in place through getData(), so the adapter must be told to
            // redraw.
            adapter.notifyDataSetChanged();
        } else {
            FeedbackModel feedbackModel = new FeedbackModel();
            feedbackModel.isAdd = false;
            feedbackModel.Feedbackphoto = photo;
            feedbackModel.fileUri = uri;
            //添加在add图片之前
            adapter.getData().add(adapter.getData().size() - 1, feedbackModel);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No data Intent is read here, because the image was written to the file passed as
        // EXTRA_OUTPUT.
        if (requestCode == 100){
            if (resultCode == RESULT_OK) {
                //公共目录的文件
                Uri uri = FileProvider.getUriForFile(this, "com.evlatra.qiyun.fileprovider", new File(Environment.getExternalStorageDirectory().getPath(), "receipt.jpg"));
                // A millisecond timestamp gives each capture its own destination name in the cache
                // directory. That Uri, not the shared receipt.jpg one, is what addPhoto stores for
                // the image viewer.
                String destinationFileName = System.currentTimeMillis() + "";
                final Uri destinationUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
                // Width and height are both capped by BitmapLoadUtils.calculateMaxBitmapSize, so
                // large camera images are decoded within that limit.
                int mAvatarSize = BitmapLoadUtils.calculateMaxBitmapSize(this);
                BitmapLoadUtils.decodeBitmapInBackground(this, uri, destinationUri, mAvatarSize, mAvatarSize, new BitmapLoadCallback() {
                    @Override
                    public void onBitmapLoaded(@NonNull Bitmap resultBitmap, @NonNull ExifInfo exifInfo, @NonNull String imagePath, @Nullable String imageName) {
                        String photo = FileUtils.bitmapToBase64(resultBitmap);
                        // Only the Base64 string is kept, so the bitmap is recycled right after
                        // conversion. If decoding fails, onFailure adds nothing and says why.
                        resultBitmap.recycle();
                        addPhoto(photo, destinationUri);
                    }

                    @Override
                    public void onFailure(@NonNull Exception error) {
                        Toast.makeText(FeedbackActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            //相册选择图片
        }else if (requestCode == 101) {
            // A cancelled pick returns no data and is ignored, and only RESULT_OK is handled.
            if (data != null) {
                switch (resultCode) {
                    case RESULT_OK:
                        Uri uri = data.getData();
                        // Resolves the content Uri to a file path and decodes it without a size
                        // cap. If decoding yields null, nothing is added and no message is shown.
                        String localPath = FileUtils.getRealPathFromUri(FeedbackActivity.this, uri);
                        Bitmap bitmap = BitmapFactory.decodeFile(localPath);
                        if (bitmap == null) {
                            break;
                        }
                        String photo = FileUtils.bitmapToBase64(bitmap);
                        bitmap.recycle();
                        // The stored Uri comes from FileUtils.getFileUri rather than the raw
                        // picked Uri.
                        addPhoto(photo, FileUtils.getFileUri(this, uri));
                        break;
                }
            }
        }
    }

    @OnClick
    void callCustomerServicePhone() {
        // Opens a call dialog for a fixed customer-service number.
        new CallDialog.CallDialogBuilder(this, "0123-45678900").build().show2();
    }
}
