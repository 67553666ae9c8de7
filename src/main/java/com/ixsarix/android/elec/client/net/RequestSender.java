package com.ixsarix.android.elec.client.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.ixsarix.android.elec.client.api.Url;
import com.ixsarix.android.elec.client.model.LoginInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * The legacy screens' way to the server: POST http://HOST:PORT/ClassName/methodName with the
 * arguments as form fields and the signed-in user's credentials (imei, authentication), answered
 * with one JSON object. A server that can't be reached throws HttpHostConnectException.
 */
public final class RequestSender {
	private static final Gson GSON = new Gson();

	private RequestSender() {
	}

	/**
	 * The legacy sign-in with the user and password of loginInfo: {"loginInfo": the answer}, whose
	 * result is 1 when they are right.
	 */
	public static Map<String, Object> send(LoginInfo loginInfo) throws IOException {
		JsonObject answer = call("RequestSender", "send", null, "user", loginInfo.getUser(), "password", loginInfo.getPassword());
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("loginInfo", GSON.fromJson(answer, LoginInfo.class));
		return result;
	}

	/**
	 * Calls className.methodName with the fields (name, value, name, value ...; a File value is sent
	 * as a file of a multipart body) and user's credentials (none when user is null); the answer as a Map of Strings, Integers (Longs,
	 * Doubles where the number needs them), Booleans, Lists and Maps.
	 */
	public static Map<String, Object> post(String className, String methodName, LoginInfo user, Object... fields) throws IOException {
		return toMap(call(className, methodName, user, fields));
	}

	/** the rows under key in an answer of post, as objects of the type */
	public static <T> List<T> list(Map<String, Object> answer, String key, Class<T> type) {
		Object rows = answer.get(key);
		return rows == null ? new ArrayList<T>()
				: GSON.<List<T>>fromJson(GSON.toJsonTree(rows), TypeToken.getParameterized(List.class, type).getType());
	}

	/** the object under key in an answer of post, as an object of the type, or null */
	public static <T> T object(Map<String, Object> answer, String key, Class<T> type) {
		Object value = answer.get(key);
		return value == null ? null : GSON.fromJson(GSON.toJsonTree(value), type);
	}

	private static JsonObject call(String className, String methodName, LoginInfo user, Object... fields) throws IOException {
		List<Object> parts = new ArrayList<Object>(Arrays.asList(fields));
		if (user != null) {
			parts.addAll(Arrays.asList("imei", user.getUserEncoded(), "authentication", user.getPasswordEncoded()));
		}
		boolean withFiles = false;
		for (Object part : parts) {
			withFiles |= part instanceof File;
		}
		HttpPost post = new HttpPost(Url.legacy(className, methodName));
		post.setEntity(withFiles ? multipart(parts) : form(parts));
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			CloseableHttpResponse response = client.execute(post);
			return new JsonParser().parse(EntityUtils.toString(response.getEntity(), "UTF-8")).getAsJsonObject();
		} finally {
			client.close();
		}
	}

	private static HttpEntity form(List<Object> parts) throws IOException {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		for (int i = 0; i < parts.size(); i += 2) {
			form.add(new BasicNameValuePair((String) parts.get(i), parts.get(i + 1) == null ? "" : String.valueOf(parts.get(i + 1))));
		}
		return new UrlEncodedFormEntity(form, "UTF-8");
	}

	/** a multipart/form-data body: File values as files, the others as fields */
	private static HttpEntity multipart(List<Object> parts) throws IOException {
		String boundary = "----legacy" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < parts.size(); i += 2) {
			Object value = parts.get(i + 1);
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parts.get(i) + "\"";
			if (value instanceof File) {
				head += "; filename=\"" + ((File) value).getName() + "\"\r\nContent-Type: application/octet-stream";
			}
			body.write((head + "\r\n\r\n").getBytes("UTF-8"));
			if (value instanceof File) {
				InputStream in = new FileInputStream((File) value);
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0; ) {
						body.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
			} else {
				body.write((value == null ? "" : String.valueOf(value)).getBytes("UTF-8"));
			}
			body.write("\r\n".getBytes("UTF-8"));
		}
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		return entity;
	}

	private static Map<String, Object> toMap(JsonObject object) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, JsonElement> field : object.entrySet()) {
			map.put(field.getKey(), toValue(field.getValue()));
		}
		return map;
	}

	private static Object toValue(JsonElement element) {
		if (element.isJsonObject()) {
			return toMap(element.getAsJsonObject());
		}
		if (element.isJsonArray()) {
			List<Object> list = new ArrayList<Object>();
			for (JsonElement item : element.getAsJsonArray()) {
				list.add(toValue(item));
			}
			return list;
		}
		if (element.isJsonNull()) {
			return null;
		}
		JsonPrimitive primitive = element.getAsJsonPrimitive();
		if (primitive.isBoolean()) {
			return primitive.getAsBoolean();
		}
		if (!primitive.isNumber()) {
			return primitive.getAsString();
		}
		String number = primitive.getAsString();
		if (number.contains(".") || number.contains("e") || number.contains("E")) {
			return Double.valueOf(number);
		}
		long whole = Long.parseLong(number);
		if (whole == (int) whole) {
			return Integer.valueOf((int) whole);
		}
		return Long.valueOf(whole);
	}
}
