package com.valrirex.html;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

/** 
 * This class has static methods to find HREF-links with text and
 * IMAGE-links inside the link.
 * The file parsed is read through the method arguments and the output
 * is a vector of HTMLTags found matching the search criteria.
 * 
 */
public class HtmlLinkFinder {

    /**
     * Finds the HREF-links.
     * @param rdr The input Reader providing the HTML file.
     * @param sourceFilter A filter for the link text. If not null only links
     *                     with that String in their text will be extracted.
     */
    public static Vector findTextLinks(Reader rdr, String sourceFilter) throws IOException, HTMLParseException {
        // Wraps the reader in a tokenizer and runs the shared text-link search.
        HTMLStreamTokenizer tok = new HTMLStreamTokenizer(rdr);
        return findTextLinks(tok, sourceFilter);
    }

    /**
     * Finds the HREF-links.
     * @param is The input stream providing the HTML file.
     * @param sourceFilter A filter for the link text. If not null only links
     *                     with that String in their text will be extracted.
     */
    public static Vector findTextLinks(InputStream is, String sourceFilter) throws IOException, HTMLParseException {
        HTMLStreamTokenizer tok = new HTMLStreamTokenizer(is);
        return findTextLinks(tok, sourceFilter);
    }

    /**
     * Single pass over the tokens. An anchor is kept only if at least one text token appears
     * between its start tag and its end tag. A second start tag before an end tag replaces the
     * pending candidate.
     */
    private static Vector findTextLinks(HTMLStreamTokenizer tok, String sourceFilter) throws IOException, HTMLParseException {
        boolean inAnchor = false;
        Vector foundTags = new Vector();
        HTMLTag tagCandidate = null;
        StringBuffer anchorText = null;
        while (tok.nextToken() != HTMLStreamTokenizer.TT_EOF) {
            int ttype = tok.getTokenType();
            if (ttype == HTMLStreamTokenizer.TT_TAG) {
                HTMLTag tag = HTMLTag.parseTag(tok.getStringValue());
                if (tag.getTagType() == HTMLConstants.TAG_A) {
                    if (!tag.isEndTag()) {
                        inAnchor = true;
                        tagCandidate = tag;
                        // Cleared so that text from an earlier anchor never counts toward this
                        // one.
                        anchorText = null;
                    }
                    else {
                        inAnchor = false;
                        // Anchors with no text are never added, even when there is no filter. The
                        // filter is a substring match on the joined text.
                        if (( sourceFilter != null && anchorText != null && anchorText.toString().indexOf(sourceFilter) != -1) ||
                            ( sourceFilter == null && anchorText != null)) {
                            foundTags.addElement(tagCandidate);
                        }
                        // Both cleared, so a stray end tag with no pending start tag adds nothing.
                        tagCandidate = null;
                        anchorText = null;
                    }
                }
            }
            else if (ttype == HTMLStreamTokenizer.TT_TEXT && inAnchor) {
                // Text tokens are joined with one space. For example, "Next" and "page" give "Next
                // page", so a filter can span tokens.
                if (anchorText == null) anchorText = new StringBuffer();
                else anchorText.append(" ");
                anchorText.append(tok.getStringValue().toString());
            }
        }
        return foundTags;
    }

    /**
     * Find the links with images inside.
     * @param rdr The input Reader providing the HTML file.
     * @param sourceFilter A filter for the image source. If not null only links
     *                     with an image whose src contains that String will be extracted.
     */
    public static Vector findImageLinks(Reader rdr, String sourceFilter) throws IOException, HTMLParseException {
        HTMLStreamTokenizer tok = new HTMLStreamTokenizer(rdr);
        return findImageLinks(tok, sourceFilter);
    }

    /**
     * Find the links with images inside.
     * @param is The input stream providing the HTML file.
     * @param sourceFilter A filter for the image source. If not null only links
     *                     with an image whose src contains that String will be extracted.
     */
    public static Vector findImageLinks(InputStream is, String sourceFilter) throws IOException, HTMLParseException {
        HTMLStreamTokenizer tok = new HTMLStreamTokenizer(is);
        return findImageLinks(tok, sourceFilter);
    }

    /**
     * Unlike the text search, an anchor is added once for each matching image inside it. A link
     * holding two matching images appears twice in the result.
     */
    private static Vector findImageLinks(HTMLStreamTokenizer tok, String sourceFilter) throws IOException, HTMLParseException {
        boolean inAnchor = false;
        Vector foundTags = new Vector();
        HTMLTag tagCandidate = null;
        while (tok.nextToken() != HTMLStreamTokenizer.TT_EOF) {
            int ttype = tok.getTokenType();
            if (ttype == HTMLStreamTokenizer.TT_TAG) {
                HTMLTag tag = HTMLTag.parseTag(tok.getStringValue());
                if (tag.getTagType() == HTMLConstants.TAG_A) {
                    if (!tag.isEndTag()) {
                        inAnchor = true;
                        tagCandidate = tag;
                    }
                    else {
                        inAnchor = false;
                        // Images after the closing tag are no longer attributed to this anchor.
                        tagCandidate = null;
                    }
                }
                else if (inAnchor && tag.getTagType() == HTMLConstants.TAG_IMG) {
                    // The filter is a substring match on the image's src value; an image without
                    // src matches no filter.
                    String src = tag.getParam("src");
                    if (( sourceFilter != null && src != null && src.indexOf(sourceFilter) != -1) ||
                        (sourceFilter == null)) {
                        foundTags.addElement(tagCandidate);
                    }
                }
            }
        }
        return foundTags;
    }

    /**
     * Test main utility.
     */
    public static void main(String[] args) {
        try {
            FileInputStream fis = new FileInputStream(args[0]);
            String filter = null;
            boolean searchImage = false;
            // Arguments are the file, an optional filter, and any third argument, which switches
            // to the image search. The image search only runs when there are exactly three
            // arguments.
            if (args.length >= 2) filter = args[1];
            if (args.length == 3) searchImage = true;
            System.out.println("Searching filter:"+filter+" image:"+searchImage);
            Vector hrefs = null;
            if (searchImage) {
                hrefs = findImageLinks(fis, filter);
            }
            else {
                hrefs = findTextLinks(fis, filter);
            }            
            Enumeration e = hrefs.elements();
            while (e.hasMoreElements()) {
                HTMLTag tag = (HTMLTag) e.nextElement();
                // Prints the href parameter of each matched anchor tag.
                System.out.println("Found:"+tag.getParam("href"));
            }
        }
        catch (Exception e) {
            System.out.println("Exception:"+e);
            e.printStackTrace();
        }
    }
}
