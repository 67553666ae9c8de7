package com.ixsarix.android.elec.client.net;

import com.ixsarix.android.elec.client.model.LoginInfo;

import java.io.IOException;
import java.util.Map;

/**
 * Legacy calls of the product pages (see RequestSender).
 */
public final class ProductService {
	private ProductService() {
	}

	/** a purchase intention: the contact's name and number, the text and the product codes ("_0|_3") */
	public static Map submitIntend(LoginInfo loginInfo, String userName, String connectNum, String intentInfo,
			String products) throws IOException {
		return RequestSender.post("ProductService", "submitIntend", loginInfo, "userName", userName,
				"connectNum", connectNum, "intentInfo", intentInfo, "products", products);
	}
}
