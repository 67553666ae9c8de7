package com.ixsarix.android.elec.client.model;

/**
 * A question-and-answer message: sender type 1 the user, 2 the service desk; message type 1 text,
 * 2 a voice note (content: its file name, duration: whole seconds).
 */
public class ChatMessage {
	private long id;
	private String sendTime;
	private String senderType;
	private String messageType;
	private String content;
	private String duration;

	public long getId() {
		return id;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getSenderType() {
		return senderType;
	}

	public void setSenderType(String senderType) {
		this.senderType = senderType;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
