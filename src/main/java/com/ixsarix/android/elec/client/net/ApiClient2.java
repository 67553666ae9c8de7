package com.ixsarix.android.elec.client.net;

import com.ixsarix.android.elec.client.model.ChatMessage;
import com.ixsarix.android.elec.client.model.LoginInfo;

import java.io.IOException;
import java.util.Map;

/** The question-and-answer calls; their result is "0" for success. */
public final class ApiClient2 {
	private ApiClient2() {
	}

	/**
	 * The latest pageSize messages, or those before formerId: result, remark, totalCnt and
	 * messageList (ChatMessage, oldest first; absent when there are none).
	 */
	public static Map loadMessageList(int pageIndex, int pageSize, LoginInfo loginInfo, String formerId) throws IOException {
		Map<String, Object> answer = RequestSender.post("ApiClient2", "loadMessageList", loginInfo,
				"pageIndex", pageIndex, "pageSize", pageSize, "formerId", formerId);
		if (answer.get("messageList") != null) {
			answer.put("messageList", RequestSender.list(answer, "messageList", ChatMessage.class));
		}
		return answer;
	}

	/** sends a message with its category (1 business, 2 system, 3 electricity); voice: a voice note's recording in Base64 */
	public static Map sendMessage(ChatMessage message, int category, String voice, LoginInfo loginInfo) throws IOException {
		return RequestSender.post("ApiClient2", "sendMessage", loginInfo, "category", category,
				"messageType", message.getMessageType(), "content", message.getContent(), "duration", message.getDuration(),
				"voice", voice);
	}
}
