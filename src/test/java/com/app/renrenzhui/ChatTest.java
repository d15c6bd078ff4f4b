/*
 * Tests the message tab and the chat screen. Other users' messages are injected into the chat
 * manager as if the chat server had pushed them, and the backend serves nicknames and the files
 * that voice, image and file messages download. Each test first runs launch, which signs a seeded
 * user in and opens the message tab. The test then sends or receives messages and checks the
 * conversation rows or the chat rows by their child views. Because message times order both lists,
 * receive sleeps briefly before each message so times differ. Asynchronous work such as nick
 * lookups, downloads and sign-in is always checked through waitFor.
 */
package com.app.renrenzhui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.renrenzhui.activity.Activity_Chat;
import com.app.renrenzhui.activity.LauncherActivity;
import com.app.renrenzhui.activity.ShowBigImage;
import com.app.renrenzhui.activity.ShowNormalFileActivity;
import com.app.renrenzhui.adapter.VoicePlayer;
import com.app.renrenzhui.base.BaseApplication;
import com.app.renrenzhui.bean.User;
import com.app.renrenzhui.e.HxSdkHelper;
import com.app.renrenzhui.fragment.MessageFragment;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Issue 12: the message tab, the chat, voice, image and file messages; other users' messages arrive through the chat stand-in. */
public class ChatTest extends AppTest {

    /**
     * The application context supplies the cache and files directories, the audio service and the
     * default preferences that the app itself reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The app's start for 13800000001 (auto-login, chat sign-in unless the chat server refuses it), on the message tab. */
    private MainActivity launch(boolean chatSignIn) throws Exception {
        // Saving a signed-in user makes the launcher go straight to the main screen. Its recorded
        // intent is then used to start that screen.
        signIn("13800000001");
        start(LauncherActivity.class);
        Intent main = waitForStart();
        // With chatSignIn false, the wait ends on a toast that starts with the login-failure text
        // instead of on a chat user being set.
        waitFor(() -> chatSignIn ? EMChatManager.getInstance().getCurrentUser() != null : String.valueOf(toast()).startsWith("登录失败"));
        MainActivity a = start(MainActivity.class, main);
        click(a, R.id.main_tab_message);
        return a;
    }

    /** A message from another user, as the chat server pushes it. */
    private static EMMessage receive(String from, EMMessage.Type type, MessageBody body) throws Exception {
        // Both lists sort by message time, which is taken when the message is created, so two
        // messages in the same millisecond could swap places.
        Thread.sleep(3); // distinct message times
        EMMessage m = EMMessage.createReceiveMessage(type);
        m.setFrom(from);
        m.addBody(body);
        // Delivers the message through the chat manager as an incoming push would, so the app's
        // listeners, unread counts and downloads run as for a real arrival.
        EMChatManager.getInstance().receiveMessage(m);
        return m;
    }

    private static EMMessage receive(String from, String text) throws Exception {
        return receive(from, EMMessage.Type.TXT, new TextMessageBody(text));
    }

    /** Taps the message tab's first conversation and opens the chat it starts. */
    private static Activity_Chat openChat(MainActivity a) throws Exception {
        ListView list = a.findViewById(R.id.tab_message_list);
        // Conversation rows appear only after the app has processed the arrival and laid out the
        // list.
        waitFor(() -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = waitForStart();
        assertEquals(Activity_Chat.class.getName(), intent.getComponent().getClassName());
        return start(Activity_Chat.class, intent);
    }

    private static <T extends View> T row(ListView list, int position, int id) {
        // The position counts the rows currently laid out in the list, which matches the adapter
        // position while the list is unscrolled.
        return list.getChildAt(position).findViewById(id);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    /** The voice row's icon is the playing animation. */
    private static boolean playing(ImageView voice) {
        // The idle icon is a plain image, while a playing voice swaps in an animation.
        return voice.getDrawable() instanceof AnimationDrawable;
    }

    private static int bitmapWidth(Drawable d) {
        // Returns -1 while the view still holds a placeholder that is not a bitmap, so width
        // checks fail until the real image has loaded.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    @Test
    public void conversationListShowsPeersFiltersByNickAndOpensTheChat() throws Exception {
        user("13800000001").addProperty("im_pwd", ""); // the chat server refuses the sign-in, so what is sent fails
        // Chat sign-in fails, so launch waits for the failure toast instead of a chat user.
        MainActivity a = launch(false);
        User wang = new User("10003");
        wang.setNick("王强");
        // Saving the contact locally gives 10003 a nickname without asking the server.
        BaseApplication.getInstance().saveContact(wang);
        receive("10003", "在吗");
        EMMessage last = receive("10003", "你好");
        receive("10009", EMMessage.Type.IMAGE, new ImageMessageBody(new File(app.getCacheDir(), "p.png"))); // no such user on the server
        Thread.sleep(3);
        // A group message is keyed by its receipt "g1" and not by its sender. 10003 therefore ends
        // up with two conversations: the private one and the group.
        EMMessage group = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        group.setFrom("10003");
        group.setReceipt("g1");
        group.setChatType(EMMessage.ChatType.GroupChat);
        group.addBody(new TextMessageBody("大家好"));
        EMChatManager.getInstance().receiveMessage(group);

        ListView list = a.findViewById(R.id.tab_message_list);
        // Three conversations: the private chat with 10003 (two texts), 10009's picture, and group
        // g1.
        waitFor(() -> list.getChildCount() == 3);
        // Newest first: the group, the stranger's picture, the contact's text.
        assertEquals("g1", rowText(list, 0, R.id.name));
        assertEquals(R.drawable.group_icon, shadowOf(((ImageView) row(list, 0, R.id.avatar)).getDrawable()).getCreatedFromResId());
        assertEquals("大家好", rowText(list, 0, R.id.message));
        assertEquals("未知昵称！", rowText(list, 1, R.id.name));
        assertEquals("[图片]", rowText(list, 1, R.id.message));
        assertEquals("王强", rowText(list, 2, R.id.name));
        assertEquals("你好", rowText(list, 2, R.id.message));
        // Both texts from 10003 are unread and counted in its private conversation. The group
        // message counts only toward g1.
        assertEquals("2", rowText(list, 2, R.id.unread_msg_number));
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(last.getMsgTime())), rowText(list, 2, R.id.time));
        // The state marker is hidden for a conversation whose last message was received.
        assertEquals(View.GONE, row(list, 2, R.id.msg_state).getVisibility());

        type(a, R.id.tab_message_search, "王");
        waitFor(() -> list.getChildCount() == 1 && "王强".equals(rowText(list, 0, R.id.name)));
        // Emptying the search must bring back every conversation, not just the last match.
        type(a, R.id.tab_message_search, "");
        waitFor(() -> list.getChildCount() == 3);

        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent intent = waitForStart();
        assertEquals("10003", intent.getStringExtra("userId"));
        // Opening the conversation marks it read before the chat screen is even built.
        assertEquals(0, EMChatManager.getInstance().getConversation("10003").getUnreadMsgCount());
        Activity_Chat chat = start(Activity_Chat.class, intent);
        assertEquals("王强", text(chat, R.id.tv_titlebar_title));
        type(chat, R.id.chat_input, "收到");
        click(chat, R.id.chat_send);
        // Leaving the tab and coming back reloads the list. The conversation with the new sent
        // message moves to the top with no unread count, and the state marker shows, since sending
        // fails without a chat sign-in.
        click(a, R.id.main_tab_home);
        click(a, R.id.main_tab_message);
        waitFor(() -> "收到".equals(rowText(list, 0, R.id.message)));
        assertEquals(View.INVISIBLE, row(list, 0, R.id.unread_msg_number).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0, R.id.msg_state).getVisibility());
    }

    @Test
    public void peersNickComesFromTheServerForTheRowTheFilterAndTheChatTitle() throws Exception {
        // No contacts are saved here, so the names 陈静 and 王强 must come from the server's replies
        // for 10004 and 10003.
        MainActivity a = launch(true);
        receive("10003", "在吗");
        receive("10004", "案子有进展了");
        ListView list = a.findViewById(R.id.tab_message_list);
        // 10004's message is newer, so its row is first.
        waitFor(() -> list.getChildCount() == 2 && "陈静".equals(rowText(list, 0, R.id.name))
                && "王强".equals(rowText(list, 1, R.id.name)));

        // The filter matches the nickname fetched from the server.
        type(a, R.id.tab_message_search, "陈");
        waitFor(() -> list.getChildCount() == 1 && "陈静".equals(rowText(list, 0, R.id.name)));
        Activity_Chat chat = openChat(a);
        assertEquals("陈静", text(chat, R.id.tv_titlebar_title));
    }

    @Test
    public void chatShowsMessagesOldestFirstSendsAndShowsArrivalsAtOnce() throws Exception {
        MainActivity a = launch(true);
        receive("10003", "在吗");
        Activity_Chat chat = openChat(a);
        type(chat, R.id.chat_input, "在的，请讲");
        click(chat, R.id.chat_send);
        receive("10003", "案子的事");
        ListView rows = chat.findViewById(R.id.chat_list);
        // The sent message sits between the two received ones by time, so the chat lists them
        // oldest first.
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals("在吗", rowText(rows, 0, R.id.chat_row_text));
        assertEquals("在的，请讲", rowText(rows, 1, R.id.chat_row_text));
        assertEquals("案子的事", rowText(rows, 2, R.id.chat_row_text));
        assertEquals("", text(chat, R.id.chat_input));
        // Index 1 in the conversation is the message sent from the chat screen, addressed to the
        // peer and marked successful once chat is signed in.
        EMMessage sent = EMChatManager.getInstance().getConversation("10003").getAllMessages().get(1);
        assertEquals("10003", sent.getTo());
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
        // Messages that arrive while the chat is open are read at once, so nothing stays unread.
        assertEquals(0, EMChatManager.getInstance().getConversation("10003").getUnreadMsgCount());
    }

    @Test
    public void voicePlaysOneAtATimeBySpeakerSettingAndAFailedOneIsFetchedAgain() throws Exception {
        // Every source reports a 1000 ms length with no preparation delay, so playback ends a
        // second after it starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Puts v1 on the backend before it arrives, so its download on arrival succeeds.
        store.files.put("v1.amr", new byte[] {1, 2, 3});
        MainActivity a = launch(true);
        VoiceMessageBody b1 = new VoiceMessageBody(new File(app.getCacheDir(), "v1.amr"), 3);
        b1.setRemoteUrl("files/v1.amr");
        EMMessage first = receive("10003", EMMessage.Type.VOICE, b1);
        VoiceMessageBody b2 = new VoiceMessageBody(new File(app.getCacheDir(), "v2.amr"), 5);
        b2.setRemoteUrl("files/v2.amr"); // not on the file server yet: its download on arrival fails
        EMMessage second = receive("10003", EMMessage.Type.VOICE, b2);
        assertEquals(EMMessage.Status.SUCCESS, first.status);
        assertEquals(EMMessage.Status.FAIL, second.status);

        Activity_Chat chat = openChat(a);
        ListView rows = chat.findViewById(R.id.chat_list);
        waitFor(() -> rows.getChildCount() == 2);
        // The row shows the length of the second clip (5) followed by a double quote.
        assertEquals("5\"", rowText(rows, 1, R.id.chat_row_text));
        store.files.put("v2.amr", new byte[] {4, 5});
        // Clicking a voice whose download failed starts the download again instead of playing it,
        // so nothing becomes the playing message yet.
        row(rows, 1, R.id.chat_row_image).performClick();
        assertEquals("语音正在下载，请稍后点击", toast());
        waitFor(() -> second.status == EMMessage.Status.SUCCESS);
        assertTrue(new File(b2.getLocalUrl()).exists());
        assertNull(chat.playMsgId);

        row(rows, 0, R.id.chat_row_image).performClick();
        assertEquals(first.getMsgId(), chat.playMsgId);
        // The speaker setting has not been written yet, so it counts as on and audio goes to the
        // loudspeaker.
        assertTrue(audio.isSpeakerphoneOn());
        // Playing a received voice marks it as listened to and sends the read receipt. The row's
        // unread dot hides as a result.
        assertTrue(first.isListened() && first.isAcked);
        assertEquals(View.INVISIBLE, row(rows, 0, R.id.chat_row_unread).getVisibility());
        assertTrue(playing(row(rows, 0, R.id.chat_row_image)));

        // commit writes synchronously, so the click below already reads the new setting.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("setting_msg_speaker", false).commit();
        row(rows, 1, R.id.chat_row_image).performClick(); // stops the first, plays the second through the earpiece
        // Waits for the relayout the click requested, so the row icons reflect the new playing
        // state.
        waitFor(() -> !rows.isLayoutRequested());
        assertEquals(second.getMsgId(), chat.playMsgId);
        assertFalse(audio.isSpeakerphoneOn());
        // With the speaker off, the audio manager switches to in-call mode, which routes sound to
        // the earpiece.
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        assertFalse(playing(row(rows, 0, R.id.chat_row_image)));
        assertTrue(playing(row(rows, 1, R.id.chat_row_image)));

        // Two seconds is longer than the 1000 ms length set above, so the second clip finishes and
        // playback state is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS); // playback completes
        assertFalse(VoicePlayer.isPlaying);
        assertNull(chat.playMsgId);
        assertFalse(playing(row(rows, 1, R.id.chat_row_image)));
    }

    @Test
    public void imageRowShowsItsThumbnailAndOpensTheBigImage() throws Exception {
        MainActivity a = launch(true);
        File local = new File(app.getCacheDir(), "photo.png");
        ImageMessageBody body = new ImageMessageBody(local);
        body.setRemoteUrl("files/case1.png");
        body.setThumbnailUrl("files/case1.png");
        EMMessage m = receive("10003", EMMessage.Type.IMAGE, body);
        Activity_Chat chat = openChat(a);
        ListView rows = chat.findViewById(R.id.chat_list);
        // The thumbnail is downloaded from the backend. The wait lasts until the row's image is a
        // bitmap of the served image's width, 32.
        waitFor(() -> rows.getChildCount() == 1 && bitmapWidth(((ImageView) row(rows, 0, R.id.chat_row_image)).getDrawable()) == 32);

        row(rows, 0, R.id.chat_row_image).performClick();
        Intent big = waitForStart();
        assertEquals(ShowBigImage.class.getName(), big.getComponent().getClassName());
        assertEquals("files/case1.png", big.getStringExtra("remotepath"));
        // The local file does not exist yet, so the big-image screen gets only the remote path and
        // no uri.
        assertNull(big.getParcelableExtra("uri"));
        assertTrue(m.isAcked);
        ShowBigImage screen = start(ShowBigImage.class, big);
        ImageView photo = screen.findViewById(R.id.chat_big_image);
        // The big-image screen downloads the full image itself and hides its progress bar when
        // done.
        waitFor(() -> bitmapWidth(photo.getDrawable()) == 32);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.chat_big_progress).getVisibility());

        Files.copy(new File(screen.getCacheDir(), "case1.png").toPath(), local.toPath()); // the full image is now on the device
        row(rows, 0, R.id.chat_row_image).performClick();
        // Once the local file exists, the row passes its file uri instead of only the remote path.
        assertEquals(Uri.fromFile(local), waitForStart().getParcelableExtra("uri"));
    }

    @Test
    public void fileRowDownloadsAndOpensTheFileAndAFailedDownloadLeavesNoPartialFile() throws Exception {
        byte[] pdf = "%PDF-1.4 合同".getBytes("UTF-8");
        store.files.put("contract.pdf", pdf);
        MainActivity a = launch(true);
        File lost = new File(app.getFilesDir(), "lost.pdf");
        // One stale byte at the local path. The backend has no lost.pdf, so the download for this
        // message fails with 404.
        Files.write(lost.toPath(), new byte[] {1}); // a partial earlier download
        NormalFileMessageBody missing = new NormalFileMessageBody(lost);
        missing.setRemoteUrl("files/lost.pdf");
        receive("10003", EMMessage.Type.FILE, missing);
        File local = new File(app.getFilesDir(), "contract.pdf");
        NormalFileMessageBody body = new NormalFileMessageBody(local);
        body.setRemoteUrl("files/contract.pdf");
        receive("10003", EMMessage.Type.FILE, body);
        Activity_Chat chat = openChat(a);
        ListView rows = chat.findViewById(R.id.chat_list);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("contract.pdf", rowText(rows, 1, R.id.chat_row_text));

        row(rows, 0, R.id.chat_row_text).performClick();
        ShowNormalFileActivity failed = start(ShowNormalFileActivity.class, waitForStart());
        // A failed download closes the screen, shows the HTTP status and deletes the partial local
        // file.
        waitFor(failed::isFinishing);
        assertEquals("文件下载失败：HTTP 404", toast());
        assertFalse(lost.exists());

        row(rows, 1, R.id.chat_row_text).performClick();
        // The file screen downloads the file and then starts a viewer, so two starts are recorded
        // in order.
        ShowNormalFileActivity screen = start(ShowNormalFileActivity.class, waitForStart());
        Intent view = waitForStart();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(local), view.getData());
        // The viewer intent carries the local file uri and the MIME type for the pdf extension.
        // The file holds exactly the bytes the backend served, and the progress bar reached 100.
        assertEquals("application/pdf", view.getType());
        assertArrayEquals(pdf, Files.readAllBytes(local.toPath()));
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.progressBar)).getProgress());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deletingCharactersOfTheSearchBroadensItAgain() throws Exception {
        MainActivity a = launch(true);
        User wu = new User("10009");
        wu.setNick("王五");
        // 10009 gets its nick locally, while 10003's nick 王强 comes from the server. Both names
        // start with 王.
        BaseApplication.getInstance().saveContact(wu);
        receive("10003", "在吗");
        receive("10009", "你好");
        ListView list = a.findViewById(R.id.tab_message_list);
        waitFor(() -> list.getChildCount() == 2 && "王强".equals(rowText(list, 1, R.id.name)));

        type(a, R.id.tab_message_search, "王强");
        waitFor(() -> list.getChildCount() == 1);
        // A peer's details arriving while the search is shown, as a late reply to the tab's fetchContact.
        Field showContacts = MessageFragment.class.getDeclaredField("showContacts");
        showContacts.setAccessible(true);
        HxSdkHelper.getInstance().fetchContact("10004", (Runnable) showContacts.get(a.getSupportFragmentManager().findFragmentByTag("tab1")));
        waitFor(() -> BaseApplication.getInstance().getContactList().get("10004") != null);
        // Shortening the search to 王 must match both 王 contacts again, so the refresh must not
        // have fixed the list to the single match.
        type(a, R.id.tab_message_search, "王");
        waitFor(() -> list.getChildCount() == 2);
    }

    @Test
    public void aConversationArrivingAfterASearchStaysWhenTheSearchIsCleared() throws Exception {
        MainActivity a = launch(true);
        receive("10003", "在吗");
        ListView list = a.findViewById(R.id.tab_message_list);
        waitFor(() -> list.getChildCount() == 1 && "王强".equals(rowText(list, 0, R.id.name)));
        type(a, R.id.tab_message_search, "王");
        // Searching and then clearing must not leave the list fixed to the conversations that
        // existed at the time.
        type(a, R.id.tab_message_search, "");
        waitFor(() -> list.getChildCount() == 1);

        receive("10004", "案子有进展了");
        // A conversation that arrives after the cleared search still appears, as the newest row.
        waitFor(() -> list.getChildCount() == 2 && "陈静".equals(rowText(list, 0, R.id.name)));
        type(a, R.id.tab_message_search, "陈");
        waitFor(() -> list.getChildCount() == 1 && "陈静".equals(rowText(list, 0, R.id.name)));
        // Clearing the second search keeps the conversation that arrived later.
        type(a, R.id.tab_message_search, "");
        waitFor(() -> list.getChildCount() == 2);
    }
}
