package com.nordelor.filetransfer;

import static com.nordelor.filetransfer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorratec.host.MakerServer;
import com.nordelor.filetransfer.modules.main.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Feedback: the Send button's state, the checks before sending, the post to the maker's server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void feedbackChecksFieldsAndPostsToTheServer() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = (EditText) activity.findViewById(R.id.editText);
        EditText email = (EditText) activity.findViewById(R.id.etEmail);
        TextView send = (TextView) activity.findViewById(R.id.tvSend);
        TextView number = (TextView) activity.findViewById(R.id.tvNumber);

        assertFalse(send.isEnabled());
        content.setText("It works");
        assertFalse(send.isEnabled());
        assertEquals("392 characters left", number.getText().toString());
        email.setText("user@example");
        assertTrue(send.isEnabled());
        content.setText("  ");
        assertFalse(send.isEnabled());
        content.setText("It works");

        send.performClick();
        assertEquals("Please fill in the correct email address", ShadowToast.getTextOfLatestToast());

        email.setText("user@example.org");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        send.performClick();
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        MakerServer server = MakerServer.startLocal();
        try {
            server.setFailing(true);
            send.performClick();
            waitFor(() -> app.getString(R.string.feedback_failed).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(send.isEnabled());
            assertFalse(activity.isFinishing());

            server.setFailing(false);
            send.performClick();
            waitFor(() -> app.getString(R.string.feedback_sent).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(activity.isFinishing());
            Map<String, String> post = server.feedback().get(0);
            assertEquals("It works", post.get("content"));
            assertEquals("user@example.org", post.get("email"));
            assertEquals("", post.get("issue"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void feedbackTakesAnAddressWithADottedNameAndSubdomains() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText)).setText("It works");
        ((EditText) activity.findViewById(R.id.etEmail)).setText("first.last@mail.example.co.uk");
        MakerServer server = MakerServer.startLocal();
        try {
            activity.findViewById(R.id.tvSend).performClick();
            waitFor(() -> app.getString(R.string.feedback_sent).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("first.last@mail.example.co.uk", server.feedback().get(0).get("email"));
        } finally {
            server.stop();
        }
    }
}
