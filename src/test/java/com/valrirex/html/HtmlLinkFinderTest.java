package com.valrirex.html;

import java.io.StringReader;
import java.util.Vector;

import junit.framework.TestCase;

public class HtmlLinkFinderTest extends TestCase {

    private static final String PAGE =
        "<p>Next page</p><A HREF=\"next.html\">Next <b>page</b></A> <a href=\"empty.html\"></a>"
        + "<a href=\"pics.html\"><img src=\"a/logo.gif\"><img src=\"x.png\"><img src=\"b/logo.png\"></a>"
        + "<img src=\"c/logo.gif\">";

    public void testFindTextLinks() throws Exception {
        // The filter spans two text tokens; text outside an anchor does not count.
        Vector found = HtmlLinkFinder.findTextLinks(new StringReader(PAGE), "Next page");
        assertEquals(1, found.size());
        assertEquals("next.html", ((HTMLTag) found.get(0)).getParam("href"));

        // Without a filter, anchors with no text (the empty one, the one around images) stay out.
        found = HtmlLinkFinder.findTextLinks(new StringReader(PAGE), null);
        assertEquals(1, found.size());
        assertEquals("next.html", ((HTMLTag) found.get(0)).getParam("href"));

        // A stray end tag after an anchor adds nothing.
        assertEquals(1, HtmlLinkFinder.findTextLinks(new StringReader("<a href=\"x\">X</a></a>"), null).size());
    }

    public void testFindImageLinks() throws Exception {
        // Once for each matching image inside the anchor; the image after it is not counted.
        Vector found = HtmlLinkFinder.findImageLinks(new StringReader(PAGE), "logo");
        assertEquals(2, found.size());
        assertEquals("pics.html", ((HTMLTag) found.get(0)).getParam("href"));
        assertSame(found.get(0), found.get(1));

        assertEquals(3, HtmlLinkFinder.findImageLinks(new StringReader(PAGE), null).size());

        // An image without src matches no filter.
        assertEquals(0, HtmlLinkFinder.findImageLinks(new StringReader("<a href=\"x\"><img alt=\"logo\"></a>"), "logo").size());
    }

}
