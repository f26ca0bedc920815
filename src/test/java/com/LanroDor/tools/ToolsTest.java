/*
 * Checks two Tools helpers. classTogo picks Loadpage for 1 and DetailsActivity for 0 and 2, the
 * same choice a notification's tap makes from isvideo. getDomainName returns the URL's host
 * without a leading www, dropping the path and query.
 */
package com.LanroDor.tools;

import static org.junit.Assert.assertEquals;

import com.LanroDor.DetailsActivity;
import com.LanroDor.Loadpage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void notificationOpensArticleForVideoOnly() {
        assertEquals(Loadpage.class, Tools.classTogo(1));
        assertEquals(DetailsActivity.class, Tools.classTogo(0));
        assertEquals(DetailsActivity.class, Tools.classTogo(2));
    }

    @Test
    public void domainIsTheHostWithoutWww() throws Exception {
        assertEquals("example.com", Tools.getDomainName("https://www.example.com/a?b=c"));
        assertEquals("news.example.org", Tools.getDomainName("http://news.example.org"));
    }
}
