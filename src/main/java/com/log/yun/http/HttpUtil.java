package com.log.yun.http;

import android.app.Dialog;
import android.text.TextUtils;

import com.log.yun.base.BaseResult;
import com.log.yun.common.Constants;
import com.log.yun.util.SharedPreferencesUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services, request maps and result delivery.
 * <p>
 * When the system property "yun.server" is set (e.g. "http://127.0.0.1:8421"), every request sent
 * by these services goes to that address instead, with its path and query kept.
 */
public class HttpUtil {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                Request request = chain.request();
                String server = System.getProperty("yun.server");
                if (TextUtils.isEmpty(server)) {
                    return chain.proceed(request);
                }
                HttpUrl target = HttpUrl.get(server);
                HttpUrl url = request.url().newBuilder()
                        .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            })
            .build();

    /**
     * A service on the API root Api.URL.
     */
    public static <T> T createService(Class<T> service) {
        return createService(Api.URL, service);
    }

    public static <T> T createService(String baseUrl, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * The request fields of param: every non-static, non-null field of its class and its super
     * classes, by field name. The stored session token is added as "token" unless param has a
     * token of its own.
     */
    public static Map<String, Object> getPostMap(Object param) {
        Map<String, Object> map = new HashMap<>();
        for (Class<?> c = param.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(param);
                    if (value != null) {
                        map.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        String token = SharedPreferencesUtil.getStringData("token");
        if (!map.containsKey("token") && !TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        return map;
    }

    /**
     * getPostMap with every value as text, for multipart text parts.
     */
    public static Map<String, String> getPostMapString(Object param) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : getPostMap(param).entrySet()) {
            map.put(entry.getKey(), entry.getValue().toString());
        }
        return map;
    }

    /**
     * Runs the request on the io scheduler and reports on the main thread while owner lives:
     * success(data, message) for code HTTP_SUCCESS_CODE or HTTP_SUCCESS_CODE_SY, otherwise
     * failure(code, Throwable(server message)); a transport or parse error is failure(-1, error).
     */
    public static <T> void httpCallback(RxAppCompatActivity owner, Observable<BaseResult<T>> observable,
                                        HttpCallback<? super T> callback) {
        subscribe(observable.compose(owner.<BaseResult<T>>bindToLifecycle())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()), callback);
    }

    /**
     * As above for a dialog's requests. They are not bound to the dialog.
     */
    public static <T> void httpCallback(Dialog owner, Observable<BaseResult<T>> observable,
                                        HttpCallback<? super T> callback) {
        subscribe(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()), callback);
    }

    /**
     * Reports the result on the thread it arrives on: success for the two success codes, failure
     * with the server message otherwise, failure(-1, error) on a transport or parse error.
     */
    static <T> void subscribe(Observable<BaseResult<T>> observable, HttpCallback<? super T> callback) {
        observable.subscribe(new Observer<BaseResult<T>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResult<T> result) {
                if (result.getCode() == Constants.HTTP_SUCCESS_CODE
                        || result.getCode() == Constants.HTTP_SUCCESS_CODE_SY) {
                    callback.success(result.getData(), result.getMessage());
                } else {
                    callback.failure(result.getCode(), new Throwable(result.getMessage()));
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.failure(-1, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
