/*
 * Checks the two screens that hand work to something outside the form. The feedback mail item
 * builds a SENDTO mail intent from the typed topic, and each ticket option on the booking screen
 * loads the same booking web page; offline, both show a snackbar instead. feedback() opens the
 * form from the home menu and fills the topic that both feedback tests use.
 */
package com.RalvoTia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.RalvoTia.app.activity.BookOrCancelTicketsActivity;
import com.RalvoTia.app.activity.FeedbackFormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAndBookingTest {

    private static FeedbackFormActivity feedback() {
        FeedbackFormActivity form = Screens.open(Screens.start(), R.id.feedback, FeedbackFormActivity.class);
        EditText topic = (EditText) form.findViewById(R.id.edt_topic);
        topic.setText("Fare screen freezes");
        return form;
    }

    @Test
    public void theMailItemSendsTheTopicDeviceAndVersion() {
        FeedbackFormActivity form = feedback();
        shadowOf(form).clickMenuItem(R.id.mail);
        // The mail intent is the next activity started; the recipient is the scheme-specific part
        // of its mailto data.
        Intent mail = Screens.next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@example.com", mail.getData().getSchemeSpecificPart());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Only the start and end of the body are checked, because the device line between them
        // depends on the device; each field is followed by a blank line.
        assertTrue(body, body.startsWith("Topic : Fare screen freezes\n\nDevice : "));
        assertTrue(body, body.endsWith("Version : 1.0\n\n"));
    }

    @Test
    public void offlineTheFeedbackMailShowsASnackbar() {
        FeedbackFormActivity form = feedback();
        // Going offline only after the form has opened means only the mail action meets the
        // missing connection.
        Screens.offline();
        shadowOf(form).clickMenuItem(R.id.mail);
        assertEquals("No Internet Available!", Screens.snackbar(form.findViewById(R.id.coordinateLayout_feedback_rating)));
    }

    @Test
    public void eachTicketOptionOpensTheBookingPage() {
        BookOrCancelTicketsActivity tickets = Screens.open(Screens.start(), R.id.book_or_cancel, BookOrCancelTicketsActivity.class);
        // All three options are expected to load the same booking page URL.
        for (int id : new int[]{R.id.txt_book_tickets, R.id.txt_cancel_tickets, R.id.txt_view_book_history}) {
            tickets.findViewById(id).performClick();
            assertEquals("https://www.irctc.co.in/eticketing/loginHome.jsf", Screens.loadedUrl());
        }
        // Offline, only the book option is tried, and it shows a snackbar instead of loading the
        // page.
        Screens.offline();
        tickets.findViewById(R.id.txt_book_tickets).performClick();
        assertEquals("No Internet Connection!", Screens.snackbar(tickets.findViewById(R.id.coordinateLayout_book_cancel)));
    }
}
