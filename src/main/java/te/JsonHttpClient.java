package te;

import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** Posts the parameters under one name through the app's web client and parses the reply. */
public class JsonHttpClient {
	public JSONObject makeHttpRequest(String url, List<NameValuePair> params, String name) throws JSONException {
		return new JSONObject(AppUtils.instance.webClient.postJson(url, name, params));
	}
}
