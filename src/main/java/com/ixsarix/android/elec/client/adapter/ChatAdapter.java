/*
 * Binds chat messages into listitem_chat rows: senderType "1" puts a message on the right with the
 * right-hand bubble, and any other value puts it on the left. messageType "2" marks a voice note,
 * whose content is a file path under external storage, played through the one MediaPlayer passed
 * in.
 */
package com.ixsarix.android.elec.client.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.model.ChatMessage;

import java.io.IOException;
import java.util.List;

/**
 * The question-and-answer messages: the user's on the right, the service desk's on the left; a
 * voice note shows its length and plays when tapped.
 */
public class ChatAdapter extends CommonAdapter<ChatMessage> {
	private final MediaPlayer mediaPlayer;

	public ChatAdapter(List messages, Activity activity, ListView listView, MediaPlayer mediaPlayer) {
		super(messages, activity);
		this.mediaPlayer = mediaPlayer;
	}

	@Override
	public int getLayoutId() {
		return R.layout.listitem_chat;
	}

	@Override
	public void bindData(View row, int position) {
		final ChatMessage message = getItem(position);
		boolean mine = "1".equals(message.getSenderType());
		((LinearLayout) row).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
		((TextView) row.findViewById(R.id.tv_sendTime)).setText(message.getSendTime());
		TextView content = row.findViewById(R.id.tv_chatContent);
		content.setBackgroundResource(mine ? R.drawable.bg_chat_right : R.drawable.bg_chat_left);
		// Both branches set the text, the drawable and the click listener because rows are reused,
		// so a text row must clear what a voice row left behind.
		if ("2".equals(message.getMessageType())) {
			// Shows the duration followed by a double quote as the mark for seconds, so 5 shows
			// 5".
			content.setText(message.getDuration() + "\"");
			content.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.record, 0);
			content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play(Environment.getExternalStorageDirectory() + "/" + message.getContent());
				}
			});
		} else {
			content.setText(message.getContent());
			content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			content.setOnClickListener(null);
		}
	}

	private void play(String path) {
		try {
			// reset stops any note already playing and returns the shared player to the idle state
			// that setDataSource needs.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			// prepare blocks until the file is ready; a missing or unreadable file throws
			// IOException, which is only printed.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
