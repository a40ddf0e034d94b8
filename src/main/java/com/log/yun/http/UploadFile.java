package com.log.yun.http;

import android.text.TextUtils;

import com.log.yun.base.BaseResult;
import com.log.yun.util.SharedPreferencesUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Multipart uploads through Interface.uploadFile: the text fields of params, the session token and
 * the files. The callback runs on the main thread (callers toast from it directly). Success carries
 * the answer's data, e.g. the URL of an uploaded picture.
 */
public class UploadFile {

    /**
     * Sends every path in filePaths as a part named fileField.
     */
    public static <T> void upload(RxAppCompatActivity owner, Map<String, String> params, List<String> filePaths,
                                  String fileField, String url, HttpCallback<T> callback) {
        List<MultipartBody.Part> parts = textParts(params);
        for (String path : filePaths) {
            addFile(parts, fileField, path);
        }
        send(owner, url, parts, callback);
    }

    public static <T> void upload(RxAppCompatActivity owner, Map<String, String> params, String filePath,
                                  String fileField, String url, HttpCallback<T> callback) {
        upload(owner, params, Collections.singletonList(filePath), fileField, url, callback);
    }

    /**
     * Sends the video as videoField and, when there is one, the cover picture as coverField.
     */
    public static <T> void uploadVideo(RxAppCompatActivity owner, Map<String, String> params, String videoPath,
                                       String coverPath, String videoField, String coverField, String url,
                                       HttpCallback<T> callback) {
        List<MultipartBody.Part> parts = textParts(params);
        addFile(parts, videoField, videoPath);
        addFile(parts, coverField, coverPath);
        send(owner, url, parts, callback);
    }

    private static List<MultipartBody.Part> textParts(Map<String, String> params) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                parts.add(MultipartBody.Part.createFormData(entry.getKey(), entry.getValue()));
            }
        }
        String token = SharedPreferencesUtil.getStringData("token");
        if ((params == null || !params.containsKey("token")) && !TextUtils.isEmpty(token)) {
            parts.add(MultipartBody.Part.createFormData("token", token));
        }
        return parts;
    }

    /**
     * Skips what is not a file: the "0" add tile of the publish grid, a missing cover or a file
     * that is gone.
     */
    private static void addFile(List<MultipartBody.Part> parts, String field, String path) {
        if (path == null || "0".equals(path) || !new File(path).isFile()) {
            return;
        }
        File file = new File(path);
        String type = URLConnection.guessContentTypeFromName(file.getName());
        parts.add(MultipartBody.Part.createFormData(field, file.getName(),
                RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file)));
    }

    @SuppressWarnings("unchecked")
    private static <T> void send(RxAppCompatActivity owner, String url, List<MultipartBody.Part> parts,
                                 HttpCallback<T> callback) {
        Observable<BaseResult<T>> call = (Observable) HttpUtil.createService(Interface.class).uploadFile(url, parts);
        HttpUtil.subscribe(call.compose(owner.<BaseResult<T>>bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }
}
