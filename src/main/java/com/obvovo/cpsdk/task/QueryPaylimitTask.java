/*
 * Asks the server whether an order amount may be paid and wraps any reply that parses as JSON into
 * a RequestCommonBean. The caller decides from that bean's canpay field.
 */
package com.obvovo.cpsdk.task;

import com.obvovo.cpsdk.bean.RequestCommonBean;
import com.obvovo.cpsdk.config.UrlPath;
import com.obvovo.cpsdk.http.CpNetResult;
import com.obvovo.cpsdk.http.CpNetTask;
import com.obvovo.cpsdk.http.RequestBodyItem;
import com.obvovo.cpsdk.utils.Logger;
import com.obvovo.cpsdk.utils.MiguUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryPaylimitTask extends CpNetTask {

	/**
	 * The amount as a decimal string, for example "600", sent unchanged as "money".
	 */
	private String money;
	
	public QueryPaylimitTask(String money) {
		super();
		this.money = money;
	}

	@Override
	public List<RequestBodyItem> getRequestBody() {
		List<RequestBodyItem> params = new ArrayList<>();
		params.add( new RequestBodyItem("money", money) );
		return params;
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public String getUrl() {
		return MiguUrl.GAME_INFO_PATH+UrlPath.QUERT_PAY_LIMIT;
	}

	@Override
	public CpNetResult onNetResponse(String result) {
		Logger.e(TAG,"####QueryPaylimitTask onNetResponse:"+result);
		try {
			JSONObject json = new JSONObject(result);
			RequestCommonBean bean=new RequestCommonBean(json);
			// A parsed reply always counts as success here, even when payment is refused. The
			// refusal is carried inside the bean.
			return new CpNetResult(true,bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Malformed JSON ends here. MiguTaskManager then fails the payment with its HTTP error
		// code.
		return new CpNetResult(false,result);
	}

}
