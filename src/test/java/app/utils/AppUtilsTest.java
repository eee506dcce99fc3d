/*
 * Unit tests of the AppUtils helpers: integer arithmetic, string builders and formatters, a log
 * helper, a RemoteException helper and reading an object wrapper from a Parcel. Where a helper
 * includes an object's description, the expected text is built from the plain library call, such
 * as a view's exceptionLabel or a parser's position description. This pins the order in which the
 * parts are joined. What a helper logs is read back through logs() and ShadowLog.
 */
package app.utils;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetra.flashbeats.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class AppUtilsTest extends AppTest {

    @Test
    public void buildersAndFormattersJoinTheirPartsInOrder() {
        // The second case checks a negative first argument. A zero third argument must throw
        // ArithmeticException.
        assertEquals(11, AppUtils.computeScaledValue(7, 3, 2, 1));
        assertEquals(-2, AppUtils.computeScaledValue(-7, 1, 2, 1));
        try {
            AppUtils.computeScaledValue(1, 1, 0, 0);
            fail();
        } catch (ArithmeticException expected) {
        }
        assertEquals(5, AppUtils.addStringLength(null, 1));
        // The leading 0 is not part of the output; only the string arguments are joined, in order.
        assertEquals("abcd", AppUtils.newFilledBuilder(0, "a", "b", "c", "d").toString());
        assertEquals("ab", AppUtils.concatToBuilder("a", "b").toString());
        assertEquals("a1", AppUtils.formatPair(0, "a", 1));
        assertEquals("a1b2", AppUtils.formatQuint(0, "a", 1, "b", 2));
        assertEquals("abc", AppUtils.formatQuad(0, "a", "b", "c"));
        assertEquals("ab", AppUtils.concatStrings("a", "b"));
        Fragment fragment = new Fragment();
        assertEquals("<" + fragment + ">", AppUtils.concatWithFragment("<", fragment, ">"));
        RecyclerView list = new RecyclerView(app);
        assertEquals("x" + list.exceptionLabel(), AppUtils.appendViewDescription(list, new StringBuilder("x")));
    }

    @Test
    public void helpersLogReadAndReport() throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader("<a/>"));
        parser.next();
        // The parser is advanced to its first tag so it has a position to describe.
        assertEquals("x" + parser.getPositionDescription() + "!", AppUtils.appendPositionDescription(parser, new StringBuilder("x"), "!"));

        Fragment fragment = new Fragment();
        AppUtils.logFragment(new StringBuilder("shown "), fragment, "Tag");
        // The message is the builder's text followed by the fragment's toString, logged under the
        // given tag. The list's toString adds the brackets.
        assertEquals("[shown " + fragment + "]", logs("Tag").toString());

        Throwable cause = new IllegalStateException();
        RemoteException error = AppUtils.toRemoteException("failed", cause);
        // The returned exception carries neither the message nor the cause. Both go to the log
        // under the tag "Ads" instead.
        assertTrue(error.getMessage() == null && error.getCause() == null);
        assertEquals("failed", logs("Ads").get(0));
        assertSame(cause, ShadowLog.getLogsForTag("Ads").get(0).throwable);

        Binder binder = new Binder();
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(binder);
        // The parcel is rewound to its start before reading, since writing left the position at
        // the end.
        parcel.setDataPosition(0);
        // A written binder must come back as the same binder object. A null binder must give a
        // null wrapper.
        assertSame(binder, AppUtils.readObjectWrapper(parcel).asBinder());
        Parcel empty = Parcel.obtain();
        empty.writeStrongBinder(null);
        empty.setDataPosition(0);
        assertNull(AppUtils.readObjectWrapper(empty));
    }
}
