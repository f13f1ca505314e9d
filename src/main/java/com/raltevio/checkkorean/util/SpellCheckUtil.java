package com.raltevio.checkkorean.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.raltevio.checkkorean.CheckkoreanApplication;
import com.raltevio.checkkorean.R;
import com.raltevio.checkkorean.vo.Correct;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Sends text to the spell-check server (the addresses in R.array.check_urls) and reads its
 * corrections. The server answers a form POST of "text" with a JSON array of
 * {"errorWord", "replacedWord", "explanation"}.
 */
public class SpellCheckUtil {
	private static final int TIMEOUT_SECONDS = 30;
	/**
	 * Shared by every request; only updateCheckURL changes it.
	 */
	private static int checkUrlIndex = 0;

	/**
	 * Blocks until the server answers, so it must run off the main thread. A network failure, an
	 * answer other than 200 or one that is not the expected JSON throws.
	 */
	public static List<Correct> requestKO(final String text) throws Exception {
		RequestFuture<String> future = RequestFuture.newFuture();
		// The future serves as both the success and the error listener, so a failure surfaces from
		// future.get().
		StringRequest request = new StringRequest(Request.Method.POST, getCheckUrls()[checkUrlIndex], future, future) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("text", text);
				return params;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// Volley already fails statuses outside 2xx; this also turns any other 2xx, such
				// as 204, into an error.
				if (response.statusCode != 200) {
					return Response.error(new ServerError(response));
				}
				return super.parseNetworkResponse(response);
			}
		};
		CheckkoreanApplication.getRequestQueue().add(request);

		// Waits at most 30 seconds, then throws TimeoutException; a failed request throws
		// ExecutionException.
		JSONArray answer = new JSONArray(future.get(TIMEOUT_SECONDS, TimeUnit.SECONDS));
		List<Correct> corrects = new ArrayList<Correct>();
		for (int i = 0; i < answer.length(); i++) {
			JSONObject item = answer.getJSONObject(i);
			Correct correct = new Correct();
			// A missing errorWord or replacedWord throws, while a missing explanation becomes an
			// empty string.
			correct.errorWord = item.getString("errorWord");
			correct.replacedWord = item.getString("replacedWord");
			correct.explanation = item.optString("explanation");
			corrects.add(correct);
		}
		return corrects;
	}

	/**
	 * Moves on to the next check address, back to the first after the last.
	 */
	public static void updateCheckURL() {
		// check_urls must hold at least one address; with three, the index runs 0, 1, 2, 0.
		checkUrlIndex = (checkUrlIndex + 1) % getCheckUrls().length;
	}

	private static String[] getCheckUrls() {
		return CheckkoreanApplication.context.getResources().getStringArray(R.array.check_urls);
	}
}
