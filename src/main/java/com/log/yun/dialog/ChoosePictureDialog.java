/*
 * Bottom dialog with three ways to get media: pick from the gallery, take a photo, or record a
 * video, plus a cancel button. The constructors store the picker settings and the setters adjust
 * the crop, preview and bottom-control flags. onCreate sizes the window, binds the views and wires
 * the clicks. Each option click first cancels the dialog, then checks runtime permissions. The
 * check goes through the fragment when one was given, or else the activity, and it either requests
 * the permissions or launches PictureSelector with the stored settings. Picked or captured items
 * go to the OnChoosePictureResultListener, and a cancelled picker reports nothing.
 */
package com.log.yun.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.log.yun.GlideCacheEngine;
import com.log.yun.GlideEngine;
import com.log.yun.R;
import com.log.yun.app.ProjectApplication;
import com.log.yun.common.Constants;
import com.log.yun.util.CheckCameraUtil;
import com.log.yun.util.OnChoosePictureResultListener;
import com.log.yun.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Every flag is read when an option is tapped, not when the dialog is built, so a setter takes
 * effect as long as it runs before the tap.
 */
public class ChoosePictureDialog extends Dialog {

    private Activity activity;
    /**
     * When non-null, permission requests and the picker go through this fragment, so both
     * callbacks return to it; when null, activity is used instead. activity is needed in both
     * cases, for the application context used in the permission checks.
     */
    private Fragment fragment;
    /**
     * Passed straight to minSelectNum and maxSelectNum of the gallery picker; the single-item
     * constructor fixes both to 1.
     */
    private int minSelectNum;// 最小选择数量
    private int maxSelectNum;// 最大图片选择数量 int
    /**
     * True selects PictureConfig.MULTIPLE for the gallery, false selects PictureConfig.SINGLE.
     */
    private boolean isChooseMorePictures;// 是否多选
    /**
     * Set by the constructors that take isCompress or by setCompress, otherwise false. When true,
     * the gallery and photo pickers compress with quality 30 and a minimum compress size of 500.
     */
    private boolean isCompress;// 是否压缩
    private boolean isEnableCrop;// 是否裁剪
    /**
     * When true, crops use a 1:1 ratio with a circular dimmed layer, and the frame and grid are
     * hidden whatever isShowCropFrame and isShowCropGrid say; when false, the ratio is 16:9.
     */
    private  boolean isNeedACircularCut;
    /**
     * Used only when isNeedACircularCut is false; it defaults to true, so a rectangular crop shows
     * its frame unless this is turned off.
     */
    private  boolean isShowCropFrame = true;
    private  boolean isShowCropGrid = true;
    private  boolean isShowCamera;
    private boolean isPreviewEggs;
    /**
     * Passed to hideBottomControls of the gallery and photo pickers; defaults to true.
     */
    private boolean isHideBottomControls = true;
    /**
     * Only the value -1 shows the record-video option and its divider line; the default 1 and any
     * other value hide them. Only the constructors that take cameraAll change it.
     */
    private int cameraAll = 1;
    OnChoosePictureResultListener resultListener;
    private TextView tvFromMobilePhone;
    private TextView tvTakePicture;
    private TextView tvTakeVideo;
    public View line;
    private TextView tvCancel;
    /**
     * 筛选模式
     */
    private int mType = PictureMimeType.ofImage();


    /**
     * Items already chosen, handed to the gallery picker so they appear selected. The first
     * constructor replaces it with the caller's list by reference, not a copy.
     */
    protected List<LocalMedia> selects = new ArrayList<>();
    /**
     * 设置是否圆形裁剪
     * @param needACircularCut
     */
    public void setNeedACircularCut(boolean needACircularCut) {
        isNeedACircularCut = needACircularCut;
    }

    public void setShowCropFrame(boolean showCropFrame) {
        isShowCropFrame = showCropFrame;
    }

    public void setShowCropGrid(boolean showCropGrid) {
        isShowCropGrid = showCropGrid;
    }

    /**
     * 设置是否显示拍照 默认false
     * @param showCamera
     */
    public void setShowCamera(boolean showCamera) {
        isShowCamera = showCamera;
    }

    public void setPreviewEggs(boolean previewEggs) {
        isPreviewEggs = previewEggs;
    }
    public void  setCompress(boolean compress){
        this.isCompress =compress;
    }

    public void setHideBottomControls(boolean hideBottomControls) {
        isHideBottomControls = hideBottomControls;
    }

    /**
     * 选择相册
     * @param mActivity
     * @param fragment
     * @param selectMedias
     * @param type
     * @param minSelectNum
     * @param maxSelectNum
     * @param isChooseMorePictures
     * @param isEnableCrop
     * @param mResultListener
     */
    public ChoosePictureDialog(Activity mActivity, Fragment fragment, List<LocalMedia> selectMedias, int type, int minSelectNum,
                               int maxSelectNum, boolean isChooseMorePictures, boolean isEnableCrop, OnChoosePictureResultListener mResultListener) {
        // Leaves isCompress false and cameraAll at 1, so compression is off and the video option
        // stays hidden unless changed later.
        super(mActivity, R.style.PictureDialog);
        this.activity = mActivity;
        this.fragment = fragment;
        this.minSelectNum = minSelectNum;
        this.maxSelectNum = maxSelectNum;
        this.isChooseMorePictures = isChooseMorePictures;
        this.isEnableCrop = isEnableCrop;
        this.resultListener = mResultListener;
        this.selects = selectMedias;
        this.mType = type;
    }
    /**
     * Same as the first form but also sets cameraAll; pass -1 to show the video option.
     */
    public ChoosePictureDialog(Activity mActivity, Fragment fragment, List<LocalMedia> selectMedias, int type, int minSelectNum,
                               int maxSelectNum, boolean isChooseMorePictures, boolean isEnableCrop, int cameraAll, OnChoosePictureResultListener mResultListener) {
        super(mActivity, R.style.PictureDialog);
        this.activity = mActivity;
        this.fragment = fragment;
        this.minSelectNum = minSelectNum;
        this.maxSelectNum = maxSelectNum;
        this.isChooseMorePictures = isChooseMorePictures;
        this.isEnableCrop = isEnableCrop;
        this.resultListener = mResultListener;
        this.mType = type;
        this.cameraAll = cameraAll;
    }
    /**
     * Adds isCompress on top of the cameraAll form.
     */
    public ChoosePictureDialog(Activity mActivity, Fragment fragment, List<LocalMedia> selectMedias, int type, int minSelectNum,
                               int maxSelectNum, boolean isChooseMorePictures, boolean isEnableCrop, int cameraAll,boolean isCompress,  OnChoosePictureResultListener mResultListener) {
        super(mActivity, R.style.PictureDialog);
        this.activity = mActivity;
        this.fragment = fragment;
        this.minSelectNum = minSelectNum;
        this.maxSelectNum = maxSelectNum;
        this.isChooseMorePictures = isChooseMorePictures;
        this.isEnableCrop = isEnableCrop;
        this.resultListener = mResultListener;
        this.mType = type;
        this.cameraAll = cameraAll;
        this.isCompress = isCompress;
    }
    /**
     * 单张选择
     *
     * @param mActitvity
     * @param fragment
     * @param isEnableCrop
     * @param isCompress
     * @param mResultListener
     */
    public ChoosePictureDialog(Activity mActitvity, Fragment fragment, boolean isEnableCrop, boolean isCompress,
                               OnChoosePictureResultListener mResultListener) {
        // Single-item form: min and max are both 1 and the gallery runs in SINGLE mode. mType
        // keeps its image-only default and cameraAll stays 1, so no video option is shown.
        super(mActitvity, R.style.PictureDialog);
        this.activity = mActitvity;
        this.fragment = fragment;
        this.minSelectNum = 1;
        this.maxSelectNum = 1;
        this.isChooseMorePictures = false;
        this.isEnableCrop = isEnableCrop;
        this.isCompress = isCompress;
        this.resultListener = mResultListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // Anchors the window to the bottom, clears the decor padding and stretches it to full
        // width with wrapped height, so the layout spans edge to edge. The null check skips this
        // when the dialog has no window.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // initViews must run after setContentView because findViewById searches this layout, and
        // initEvents after initViews because it uses the bound views.
        setContentView(R.layout.dialog_choose_picture);
        initViews();
        initEvents();
    }
    private void initViews(){
        tvFromMobilePhone = findViewById(R.id.choose_picture);
        tvTakePicture = findViewById(R.id.take_picture);
        tvTakeVideo = findViewById(R.id.take_video);
        line = findViewById(R.id.line);
        tvCancel = findViewById(R.id.cancel);
        // Example: cameraAll -1 shows the video row and the divider; 1 sets both to GONE, so they
        // take no space.
        if(cameraAll==-1){   //全部
            line.setVisibility(View.VISIBLE);
            tvTakeVideo.setVisibility(View.VISIBLE);
        }else {
            line.setVisibility(View.GONE);
            tvTakeVideo.setVisibility(View.GONE);
        }
    }
    private void initEvents(){
        // Gallery option. cancel() runs first, so the dialog closes, and any cancel listener
        // fires, before a permission prompt or the picker opens.
        tvFromMobilePhone.setOnClickListener(view -> {
            cancel();
            if (fragment != null) {
                // Runtime checks apply only from API 23 (M); below that the picker opens directly.
                // Only READ_EXTERNAL_STORAGE is checked, but read and write are both requested.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The answer goes to the fragment's onRequestPermissionsResult under
                    // PERMISSION_READ_AND_WRITE_EXTERNAL_STORAGE. This tap ends after the request
                    // without opening the picker.
                    fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PERMISSION_READ_AND_WRITE_EXTERNAL_STORAGE);
                } else {
                    // Builds the gallery picker from the stored fields: mType filters the media,
                    // the selection mode follows isChooseMorePictures, and videos are limited to
                    // one of up to 60 seconds. The grid has four columns and the in-picker camera
                    // is on. Cropping uses a fixed ratio because freeStyleCropEnabled is false.
                    // For example, isNeedACircularCut false gives withAspectRatio(16, 9) with
                    // frame and grid from the two flags, while true gives (1, 1) with both hidden.
                    PictureSelector.create(fragment)
                            .openGallery(mType)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                            .minSelectNum(minSelectNum)
                            .maxSelectNum(maxSelectNum)
                            .maxVideoSelectNum(1)
                            .videoMaxSecond(60)
                            .recordVideoSecond(60)
                            .imageSpanCount(4) // 每行显示个数
                            .selectionMode(isChooseMorePictures ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                            .isPreviewImage(true)
                            .isCamera(true)
                            .isEnableCrop(isEnableCrop)
                            .isCompress(isCompress)
                            .compressQuality(30)
                            .cutOutQuality(30)
                            .minimumCompressSize(500)
                            .synOrAsy(true)
                            .freeStyleCropEnabled(false)
                            .circleDimmedLayer(isNeedACircularCut)
                            .withAspectRatio(isNeedACircularCut ? 1 : 16, isNeedACircularCut ? 1 : 9)
                            .showCropFrame(isNeedACircularCut ? false : isShowCropFrame)
                            .showCropGrid(isNeedACircularCut ? false :isShowCropGrid)
                            .isPreviewEggs(isPreviewEggs) //预览
                            .isDragFrame(true)
                            .rotateEnabled(true)
                            .scaleEnabled(true)
                            .selectionMedia(selects)
                            .hideBottomControls(isHideBottomControls)
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(List<LocalMedia> result) {
                                    // Forwards the picker's list unchanged; with no listener the
                                    // result is dropped. onCancel is empty, so the caller gets no
                                    // call when the user backs out.
                                    if (resultListener != null) {
                                        resultListener.onChoosePictureResultListener(result);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
            } else {
                // Activity path: same check as above, but the request goes through ActivityCompat,
                // so the answer arrives at the activity's onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PERMISSION_READ_AND_WRITE_EXTERNAL_STORAGE);
                } else {
                    // Same settings as the fragment branch, launched from the activity; the
                    // pre-selected items are passed with selectionData here rather than
                    // selectionMedia.
                    PictureSelector.create(activity)
                            .openGallery(mType)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                            .minSelectNum(minSelectNum)
                            .maxSelectNum(maxSelectNum)
                            .maxVideoSelectNum(1)
                            .videoMaxSecond(60)
                            .recordVideoSecond(60)
                            .imageSpanCount(4) // 每行显示个数
                            .selectionMode(isChooseMorePictures ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                            .isPreviewImage(true)
                            .isCamera(true)
                            .isEnableCrop(isEnableCrop)
                            .isCompress(isCompress)
                            .synOrAsy(true)
                            .compressQuality(30)
                            .cutOutQuality(30)
                            .minimumCompressSize(500)
                            .freeStyleCropEnabled(false)
                            .circleDimmedLayer(isNeedACircularCut)
                            .withAspectRatio(isNeedACircularCut ? 1 : 16, isNeedACircularCut ? 1 : 9)
                            .showCropFrame(isNeedACircularCut ? false : isShowCropFrame)
                            .showCropGrid(isNeedACircularCut ? false :isShowCropGrid)
                            .isPreviewEggs(isPreviewEggs) //预览
                            .isDragFrame(true)
                            .rotateEnabled(true)
                            .scaleEnabled(true)
                            .selectionData(selects)
                            .hideBottomControls(isHideBottomControls)
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(List<LocalMedia> result) {
                                    if (resultListener != null) {
                                        resultListener.onChoosePictureResultListener(result);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
            }
        });
        // Photo option. When CheckCameraUtil.hasCamera() returns false, only a short toast with
        // the no_camera_detected string is shown. Otherwise, from API 23, both CAMERA and
        // WRITE_EXTERNAL_STORAGE must be granted; if either is missing, both are requested under
        // PERMISSION_CAMERA_AND_WRITE_EXTERNAL_STORAGE.
        tvTakePicture.setOnClickListener(view -> {
            // The dialog is cancelled before the camera check, so it closes even when no camera is
            // found.
            cancel();
            boolean hasCamera = CheckCameraUtil.hasCamera();
            if (hasCamera) {
                if (fragment != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && (ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED)) {
                        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PERMISSION_CAMERA_AND_WRITE_EXTERNAL_STORAGE);
                    } else {
                        // Opens the camera for a still image. Unlike the gallery,
                        // freeStyleCropEnabled is true here, while the ratio, circle, frame and
                        // grid still follow isNeedACircularCut. Compression uses the same quality
                        // 30 and minimum size 500. The selection counts, mType and selects are not
                        // passed.
                        PictureSelector.create(fragment)
                                .openCamera(PictureMimeType.ofImage())
                                .freeStyleCropEnabled(true)
                                .isEnableCrop(isEnableCrop) //裁剪
                                .circleDimmedLayer(isNeedACircularCut) //圆形裁剪
                                .withAspectRatio(isNeedACircularCut ? 1 : 16, isNeedACircularCut ? 1 : 9)
                                .isCompress(isCompress) // 是否压缩图片
                                .compressQuality(30)
                                .cutOutQuality(30)
                                .minimumCompressSize(500)
                                .synOrAsy(true)
                                .showCropFrame(isNeedACircularCut ? false : isShowCropFrame)
                                .showCropGrid(isNeedACircularCut ? false :isShowCropGrid)
                                .isDragFrame(true)
                                .hideBottomControls(isHideBottomControls)
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(List<LocalMedia> result) {
                                        // Same forwarding as the gallery: a null listener drops
                                        // the result and a cancel is silent.
                                        if (resultListener != null) {
                                            resultListener.onChoosePictureResultListener(result);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && (ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED)) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PERMISSION_CAMERA_AND_WRITE_EXTERNAL_STORAGE);
                    } else {
                        // Activity counterpart of the photo capture, with the same settings.
                        PictureSelector.create(activity)
                                .openCamera(PictureMimeType.ofImage())
                                .freeStyleCropEnabled(true)
                                .isEnableCrop(isEnableCrop) //裁剪
                                .isCompress(isCompress) // 是否压缩图片
                                .compressQuality(30)
                                .cutOutQuality(30)
                                .minimumCompressSize(500)
                                .synOrAsy(true)
                                .circleDimmedLayer(isNeedACircularCut) //圆形裁剪
                                .withAspectRatio(isNeedACircularCut ? 1 : 16, isNeedACircularCut ? 1 : 9)
                                .showCropFrame(isNeedACircularCut ? false : isShowCropFrame)
                                .showCropGrid(isNeedACircularCut ? false :isShowCropGrid)
                                .isDragFrame(true)
                                .hideBottomControls(isHideBottomControls)
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(List<LocalMedia> result) {
                                        if (resultListener != null) {
                                            resultListener.onChoosePictureResultListener(result);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }
                }
            } else {
                ToastUtil.showShortToast(ProjectApplication.getInstance().getApplicationContext().getResources().getString(R.string.no_camera_detected));
            }
        });
        // Video option, tappable only when cameraAll is -1 and made it visible; the camera check
        // and permission handling match the photo option.
        tvTakeVideo.setOnClickListener(view -> {
            cancel();
            boolean hasCamera = CheckCameraUtil.hasCamera();
            if (hasCamera) {
                if (fragment != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && (ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED)) {
                        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PERMISSION_CAMERA_AND_WRITE_EXTERNAL_STORAGE);
                    } else {
                        // Records video only and ignores the crop, compress and selection fields;
                        // videoMaxSecond 11 and recordVideoSecond 10 are passed as given.
                        PictureSelector.create(fragment)
                                .openCamera(PictureMimeType.ofVideo())
                                .videoMaxSecond(11)  //筛选时长
                                .recordVideoSecond(10) //录制时长
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(List<LocalMedia> result) {
                                        if (resultListener != null) {
                                            resultListener.onChoosePictureResultListener(result);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && (ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED)) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PERMISSION_CAMERA_AND_WRITE_EXTERNAL_STORAGE);
                    } else {
                        // Activity counterpart of the video capture.
                        PictureSelector.create(activity)
                                .openCamera(PictureMimeType.ofVideo())
                                .videoMaxSecond(11)  //筛选时长
                                .recordVideoSecond(10) //录制时长
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(List<LocalMedia> result) {
                                        if (resultListener != null) {
                                            resultListener.onChoosePictureResultListener(result);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }
                }
            } else {
                ToastUtil.showShortToast(ProjectApplication.getInstance().getApplicationContext().getResources().getString(R.string.no_camera_detected));
            }
        });
        // Cancel only closes the dialog; no result callback is made.
        tvCancel.setOnClickListener(view -> {
            cancel();
        });
    }
}
