package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

import standin.server.StandInServer;
import standin.server.User;

/**
 * J13, send a message: anna_k picks clara-s in her friend list and taps "Write message"; she types
 * a message and sends it: it starts a conversation on the stand-in, shows on top of the
 * conversation and is queued for clara as a conversation notice; her second message goes into
 * the same conversation and shows above the first.
 */
public class J13SendMessageTest {

    @Test
    public void writeMessageFromTheFriendListStartsAConversation() throws Exception {
        StandInServer server = AppHarness.start();
        User clara = server.getStore().findUser("clara-s");
        Form chat = AppHarness.openConversation(AppHarness.login("anna_k", "anna1234"), "clara-s");

        AppHarness.send(chat, "Hello Clara");
        assertTrue("message on screen:\n" + UiDriver.texts(chat), UiDriver.waitForText(chat, "Hello Clara", 20000));
        assertEquals("one notice queued for clara", 1, clara.notifications.size());
        // Notice layout read here: int 11, the conversation id as a long, the sender's id and
        // name.
        DataInputStream notice = new DataInputStream(new ByteArrayInputStream((byte[]) clara.notifications.elementAt(0)));
        assertEquals("conversation notice", 11, notice.readInt());
        long id = notice.readLong();
        assertEquals("from anna", server.getStore().findUser("anna_k").id, notice.readInt());
        assertEquals("anna_k", notice.readUTF());

        AppHarness.send(chat, "Are you coming tonight?");
        assertTrue(UiDriver.waitForText(chat, "Are you coming tonight?", 20000));
        String texts = UiDriver.texts(chat).toString();
        assertTrue("newest on top:\n" + texts, texts.indexOf("Are you coming tonight?") < texts.indexOf("Hello Clara"));
        assertEquals("one conversation on the stand-in", "Hello Clara|Are you coming tonight?|", AppHarness.messageTexts(clara, id));
    }
}
