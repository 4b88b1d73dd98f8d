/*
 * Checks JSONParser on the Books feed shape. Book, Author and Tag each come either as an array or
 * as a single object, and every Publisher object sits inside another Publisher key. parse() is
 * expected to return each ISBN13 with its hyphens removed, in feed order, and to throw when the
 * inner Publisher is absent.
 */
package com.sellerel.saudibook.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellerel.saudibook.Model.Book;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reading a Books feed. */
@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {
    private static final String PUBLISHER = "\"Publisher\":{\"Publisher\":{\"Id\":3,\"Name\":\"Dar\"}}";

    @Test
    public void parseReturnsEachIsbnWithoutHyphens() throws Exception {
        // The first book gives Author and Tag as arrays and the second as single objects, so both
        // forms are read in one feed.
        String feed = "{\"Books\":{\"Book\":["
                + "{\"Id\":1,\"ISBN13\":\"978-1-2345-6789-0\"," + PUBLISHER + ","
                + "\"Authors\":{\"Author\":[{\"Id\":1,\"Name\":\"A\"},{\"Id\":2,\"Name\":\"B\"}]},"
                + "\"Tags\":{\"Tag\":[{\"Id\":1,\"Name\":\"x\"}]}},"
                + "{\"Id\":2,\"ISBN13\":\"978-0-11-122233-4\"," + PUBLISHER + ","
                + "\"Authors\":{\"Author\":{\"Id\":3,\"Name\":\"C\"}},"
                + "\"Tags\":{\"Tag\":{\"Id\":2,\"Name\":\"y\"}}}]}}";
        assertEquals(Arrays.asList("9781234567890", "9780111222334"),
                new JSONParser(feed, RuntimeEnvironment.getApplication()).parse());

        // A lone Book object instead of an array; 978-1 comes back as 9781.
        String single = "{\"Books\":{\"Book\":{\"Id\":1,\"ISBN13\":\"978-1\"," + PUBLISHER + ","
                + "\"Authors\":{\"Author\":{\"Id\":3,\"Name\":\"C\"}},\"Tags\":{\"Tag\":{\"Id\":2,\"Name\":\"y\"}}}}}";
        assertEquals(Arrays.asList("9781"), new JSONParser(single, RuntimeEnvironment.getApplication()).parse());
    }

    @Test
    public void bookWithoutPublisherHasATextForm() {
        // A Book with nothing set, publisher included, must still give text starting with its id
        // 0.
        assertTrue(new Book().toString().startsWith("Book Id: 0"));
    }

    @Test(expected = Exception.class)
    public void bookWithoutNestedPublisherThrows() throws Exception {
        String feed = "{\"Books\":{\"Book\":[{\"Id\":1,\"ISBN13\":\"978-1\",\"Publisher\":{},"
                + "\"Authors\":{\"Author\":{\"Id\":3,\"Name\":\"C\"}},\"Tags\":{\"Tag\":{\"Id\":2,\"Name\":\"y\"}}}]}}";
        new JSONParser(feed, RuntimeEnvironment.getApplication()).parse();
    }
}
