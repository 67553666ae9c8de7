/*
 * Tests the consultation chat. A question or voice note is typed or recorded, then confirmed with
 * a category. It is stored as a row in the chats table and shown in the list. Answers come in
 * through the ACTION_ANSWER broadcast: an open screen reloads on it, and a destroyed one must not.
 * The helpers sign in and open the screen, read the newest stored chat row, and send raw touch
 * events, which the voice button and the pull-down list react to.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;
import com.ixsarix.android.elec.client.common.ByteCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ConsultActivityTest extends AppTest {

    /**
     * Signs in first, so the screen loads that account's conversation when it opens.
     */
    private ConsultActivity consult(String user, String password) throws Exception {
        legacySignIn(user, password);
        return open(ConsultActivity.class);
    }

    /**
     * Newest stored row, taken as the last in the chats table; an empty table makes get throw.
     */
    private JsonObject lastStored() {
        List<JsonObject> rows = server.data.rows("chats");
        return rows.get(rows.size() - 1);
    }

    /**
     * Synthetic touch at x 10 and the given y, with zero times. An up event lower than its down
     * acts as a downward pull.
     */
    private static void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void aQuestionSentWithItsCategoryIsStoredAndShown() throws Exception {
        ConsultActivity chat = consult("zhangsan", "123456");
        String shown = Host.texts(chat);
        assertTrue(shown, shown.contains("配电房2#变压器温度偏高，请帮忙看一下") && shown.contains("已收到，运维人员今天下午到现场检查"));

        type(chat, R.id.et_sendmessage, "电费账单在哪里查看？");
        click(chat, R.id.btn_send);
        assertEquals("电费账单在哪里查看？", text(chat, R.id.tv_sendContent));
        // Confirming with no category chosen is refused, and the table keeps its 2 seeded rows.
        click(chat, R.id.btn_confirm);
        assertEquals("请先选择问题类别", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.data.rows("chats").size());

        // tv_business picks category 1. Confirming stores the text with that BUSINESS_TYPE and
        // hides the category panel.
        click(chat, R.id.tv_business);
        click(chat, R.id.btn_confirm);
        assertEquals("电费账单在哪里查看？", lastStored().get("INFO_CONTENT").getAsString());
        assertEquals(1, lastStored().get("BUSINESS_TYPE").getAsInt());
        assertEquals(View.GONE, chat.findViewById(R.id.rl_select).getVisibility());
        assertTrue(Host.texts(chat).contains("电费账单在哪里查看？"));
        // A newly opened screen loads from the server, so the message is there too.
        assertTrue(Host.texts(open(ConsultActivity.class)).contains("电费账单在哪里查看？"));
    }

    @Test
    public void aVoiceNoteIsSentWithItsRecording() throws Exception {
        ConsultActivity chat = consult("zhangsan", "123456");
        // Switches from typing to the voice button; holding rl_voice records.
        click(chat, R.id.btn_chatMode);
        View voice = chat.findViewById(R.id.rl_voice);
        touch(voice, MotionEvent.ACTION_DOWN, 10);
        // Idling the main looper lets the press register, while the sleep gives the recording a
        // real length. The shown length must be digits not starting with 0, followed by a double
        // quote.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Thread.sleep(1200); // the recording's length is measured on the wall clock
        touch(voice, MotionEvent.ACTION_UP, 10);
        String length = text(chat, R.id.tv_time);
        assertTrue(length, length.matches("[1-9]\\d*\""));
        // currentMessage's content names the recording file, relative to external storage. Writing
        // three known bytes there gives the upload a body to compare.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), chat.currentMessage.getContent()))) {
            out.write(new byte[] { 1, 2, 3 }); // what the microphone recorded
        }
        // tv_electricity picks category 3. The stored voice row has INFO_TYPE 2, RECO_TIME as the
        // shown length without its quote, and VOICE as the encoded file bytes.
        click(chat, R.id.tv_electricity);
        click(chat, R.id.btn_confirm);
        assertEquals(2, lastStored().get("INFO_TYPE").getAsInt());
        assertEquals(3, lastStored().get("BUSINESS_TYPE").getAsInt());
        assertEquals(length, lastStored().get("RECO_TIME").getAsString() + "\"");
        assertEquals(ByteCodec.encode(new byte[] { 1, 2, 3 }), lastStored().get("VOICE").getAsString());
    }

    @Test
    public void anAnswerArrivesByItsBroadcast() throws Exception {
        ConsultActivity chat = consult("zhangsan", "123456");
        // Adds a row copied from the newest one with only its content changed, so the broadcast
        // has something new to load.
        JsonObject answer = lastStored().deepCopy();
        answer.addProperty("INFO_CONTENT", "检查结果：2#变压器风机故障，已更换。");
        server.data.table("chats").add(answer);

        chat.sendBroadcast(new Intent("com.ixsarix.elec.client.action.ACTION_ANSWER"));
        settle();
        assertTrue(Host.texts(chat).contains("检查结果：2#变压器风机故障，已更换。"));
    }

    @Test
    public void aClosedScreenNoLongerLoadsTheAnswers() throws Exception {
        legacySignIn("zhangsan", "123456");
        // Built through the controller so the lifecycle can be driven to destroy; setup takes the
        // screen through create and resume.
        ActivityController<ConsultActivity> chat = Robolectric.buildActivity(ConsultActivity.class).setup();
        settle();
        chat.pause().stop().destroy();
        // Request count after destroy. The broadcast below must leave it unchanged, so the
        // receiver has to go with the screen.
        int asked = server.requests.get();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ixsarix.elec.client.action.ACTION_ANSWER"));
        settle();
        assertEquals(asked, server.requests.get());
    }

    @Test
    public void anEmptyConversationIsGreetedAndEarlierMessagesLoadWhenPulled() throws Exception {
        // An account with no chats is shown the greeting line.
        assertTrue(Host.texts(consult("lisi", "654321")).contains("您好，有什么需要帮助吗？"));

        // Twelve copies make 14 rows. The screen first shows 10, and a pull with the list at its
        // top loads the other 4, putting the oldest seeded message first.
        for (int i = 0; i < 12; i++) {
            server.data.table("chats").add(lastStored().deepCopy());
        }
        ConsultActivity chat = consult("zhangsan", "123456");
        ListView list = (ListView) chat.findViewById(R.id.lv_listView);
        assertEquals(10, list.getCount());
        list.setSelection(0);
        settle();
        View pull = chat.findViewById(R.id.pullDownView);
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_UP, 400);
        settle();
        assertEquals(14, list.getCount());
        assertEquals("配电房2#变压器温度偏高，请帮忙看一下", ((com.ixsarix.android.elec.client.model.ChatMessage) list.getItemAtPosition(0)).getContent());
    }
}
