/*
 * Keeps one lazily built OkHttpClient that every request helper here shares. Each helper fetches
 * it through getInstance, builds a Request with a different body, and enqueues it. The bodies are
 * none for GET, form fields, JSON text, raw bytes, a one-part multipart form, or a body that
 * writes the bytes only when sent. The result reaches the caller only through the Callback,
 * asynchronously. No method waits for a response or returns one.
 */
package com.taltevik.app.utils;

import android.os.Environment;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * OkHttp3封装工具类
 */
public class OkHttp3Util {

	/**
	 * Content type given to the text sent by putString.
	 */
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Volatile so that the double-checked creation in getInstance lets other threads see a fully
	 * built client, never a partly constructed one.
	 */
	private static volatile OkHttpClient okHttpClient;

	private OkHttp3Util() {

	}

	/**
	 * 获取OkHttpClient实例
	 *
	 * @return
	 */
	public static OkHttpClient getInstance() {
		// The outer check skips the lock once the client exists. The inner check stops two threads
		// that both saw null from each building a client.
		if (okHttpClient == null) {
			synchronized (OkHttp3Util.class) {
				if (okHttpClient == null) {
					//缓存
					File cacheDirectory = new File(Environment.getExternalStorageDirectory(), "cache");
					// Connect, write and read each time out after 10 seconds. The response cache
					// is capped at 10 * 1024 * 1024 = 10,485,760 bytes, in a "cache" folder under
					// the external storage root.
					okHttpClient = new OkHttpClient.Builder()
							.connectTimeout(10, TimeUnit.SECONDS)
							.writeTimeout(10, TimeUnit.SECONDS)
							.readTimeout(10, TimeUnit.SECONDS)
							.cache(new Cache(cacheDirectory.getAbsoluteFile(), 10 * 1024 * 1024))
							.build();
				}
			}
		}
		return okHttpClient;
	}

	/**
	 * GET请求
	 */
	public static void doGet(String url, Callback callback) {
		OkHttpClient okHttpClient = OkHttp3Util.getInstance();
		Request request = new Request.Builder().url(url).get().build();
		okHttpClient.newCall(request).enqueue(callback);
	}

	/**
	 * POST请求
	 */
	public static void doPost(String url, Map<String, String> params, Callback callback) {
		OkHttpClient okHttpClient = OkHttp3Util.getInstance();
		FormBody.Builder builder = new FormBody.Builder();
		// Each map entry becomes one form field, and the map's iteration order decides the field
		// order.
		for (String key : params.keySet()) {
			builder.add(key, params.get(key));
		}
		Request request = new Request.Builder().url(url)
				.post(builder.build())
				.build();
		okHttpClient.newCall(request).enqueue(callback);
	}

	//putString 请求
	public static void putString(String url, String content, Callback callback) {
		OkHttpClient okHttpClient = OkHttp3Util.getInstance();
		// The string is sent as given with the JSON type; nothing here checks that it is valid
		// JSON.
		RequestBody body = RequestBody.create(JSON, content);
		Request request = new Request.Builder().url(url)
				.put(body)
				.build();
		okHttpClient.newCall(request).enqueue(callback);
	}

	public static void uploadBytes(String url, byte[] data, Callback callback) {
		OkHttpClient okHttpClient = OkHttp3Util.getInstance();

		// The whole array is the body, sent with the "application/customdata" type.
		RequestBody body = RequestBody.create(MediaType.parse("application/customdata"), data);
		Request request = new Request.Builder().url(url)
				.post(body)
				.build();
		okHttpClient.newCall(request).enqueue(callback);
	}

	public static void uploadBytesMultipart(String url, byte[] data, Callback callback) {
		OkHttpClient okHttpClient = OkHttp3Util.getInstance();
		// The form holds a single part with no headers, so the part carries no field name.
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		RequestBody body = RequestBody.create(MediaType.parse("application/customdata"), data);
		builder.addPart(body);

		MultipartBody multipartBody = builder.build();
		Request request = new Request.Builder().url(url)
				.post(multipartBody)
				.build();
		okHttpClient.newCall(request).enqueue(callback);
	}

	public static void uploadBytesStreamed(String url, byte[] data, Callback callback) {
		OkHttpClient okHttpClient = OkHttp3Util.getInstance();
		// The array is written into the sink only when OkHttp transmits the body. contentLength is
		// not overridden, so the default of -1 (unknown length) applies.
		RequestBody body = new RequestBody() {

			@Nullable
			@Override
			public MediaType contentType() {
				return MediaType.parse("application/customdata");
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				sink.write(data);
			}
		};

		Request request = new Request.Builder().url(url)
				.post(body)
				.build();
		okHttpClient.newCall(request).enqueue(callback);
	}
}
