package com.valrirex.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The PropertyFileParser class is used to parse property files where each
 * property may be preceded by comments and an optional type line (there is no
 * line continuation notation). The stream is read with the platform default
 * encoding and the parser returns typed properties.
 * An example property file looks like :
 * 
 * <pre>
 * # this is a
 * # multiline comment
 * # @type int range 100 200
 * # you can have a comment describing
 * # what the key is all about here
 * key = 150
 * # @type string set foo bar blah atat
 * # here's another property that has a set constraint
 * atat = bar
 * </pre>
 * 
 * The sample property file above has two typed properties, the int 150 for
 * key and the string "bar" for atat.  The first property has a range constraint
 * between 100 and 200 and the second has a set constraint of "foo, bar, blah,
 * atat".  Lines with leading "#" or "!" are ignored, except for type lines which
 * start with the "# @type" prefix.  The first element after the prefix is the
 * type (string, int, float or boolean), and the optional second one is the
 * constraint (free, range or set).  The "range" constraint must be followed by
 * exactly two (min, max) values and is only allowed for int and float.  The set
 * constraint may have an arbitrary number of values.  Constraints are checked
 * when the getNext() method returns the next property to the caller.
 * <p>
 * All values listed in a constraint must be of the declared type.  When the
 * type is missing, string is assumed, and an empty value gives an empty string.
 * A constraint cannot be specified without a type.  When constraints are
 * violated or a line is malformed, a PropertyException is thrown by getNext().
 * A type line without a following property line also results in an exception.
 * <p>
 * The PropertyFileParser class is thread safe.
 * 
 * @see TypedProperty
 */
public class PropertyFileParser {

    // comment and type identifiers
    private static final char COMMENT1 = '#';
    private static final char COMMENT2 = '!';
    private static final String TYPE_PREFIX = "# @type";

    /*
     * The CONSTRAINTS array defines the list of valid constraint types, while
     * types are determined by the TypedProperty class.
     */
    private static final int INVALID = -1;
    /**
     * These values are the indices of CONSTRAINTS returned by matchConstraints, so the array must
     * stay in the order free, range, set.
     */
    private static final int FREE = 0;
    private static final int RANGE = 1;
    private static final int SET = 2;
    private static final String[] CONSTRAINTS = {
        "free", "range", "set"
    };

    private BufferedReader reader;
    private String currLine;   // stripped of trailing and leading whitespace, null at end of stream
    private int lineNum;
    /**
     * Per-property state. getNext() resets it on every call, and parseTypeInfo and parseValue fill
     * it in.
     */
    private String key;
    private Object value;
    private String strValue;
    private int type;
    private int constraint;
    private Vector valids; // valid values

    /**
     * Take in a stream to parse, read with the platform default encoding.
     * The first line is read here already.
     *
     * @param istream the InputStream stream to parse typed properties from
     * @throws IOException in case of an IO error while reading from the stream
     */
    public PropertyFileParser(InputStream istream) throws IOException {
        reader = new BufferedReader(new InputStreamReader(istream));
        lineNum = 0;
        // The first line is read and blank lines are skipped here, so hasMore() is false at once
        // for an empty or blank-only stream. A stream of comments only gives hasMore() true, and
        // then getNext() returns null.
        nextLine();
        skipWhiteSpace();
    }

    /**
     * Returns true if the next typed property exists in the stream being parsed.
     */
    public synchronized boolean hasMore() {
        return currLine != null;
    }

    /**
     * Reads the next typed property from the stream being parsed.
     * @return the next typed property in the stream, or null if no more exist
     * @throws IOException in case of an error while reading the stream
     * @throws PropertyException in case of a parse or constraint check error
     * @see TypedProperty
     */
    public synchronized TypedProperty getNext() throws IOException, PropertyException {
        boolean typeFound; // used to validate that types cannot exist by themselves

        // With no type line, a property is a free string.
        typeFound = false;
        type = TypedProperty.STRING;
        constraint = FREE;
        valids = null;
        value = null;

        while(true) {
            skipWhiteSpace();
            if(currLine == null) {
                // A type line that reaches end of stream without a property line is an error.
                if(typeFound) reportError("unexpected end of file");
                return null;
            }
            if(currLine.startsWith(TYPE_PREFIX)) {
                // Only one type line may come before a property. Plain comment lines between the
                // type line and its property are allowed.
                if(typeFound) reportError("# @type unexpected");
                typeFound = true;
                // The type line is parsed before nextLine(), so errors report that line's number.
                parseTypeInfo();
                nextLine();
            } else if(currLine.charAt(0) == COMMENT1 || currLine.charAt(0) == COMMENT2) {
                nextLine();
            } else {
                parseValue();
                // The value must already be converted to its declared type, because the constraint
                // values were converted the same way and are compared by equals and casts.
                verifyConstraints();
                // Trailing blanks and plain comments are consumed here, so hasMore() turns false
                // when nothing but comments follows the last property.
                nextLine();

                // put stream to one step before the next type spec
                while(currLine != null &&
                      (currLine.equals("") ||
                       !currLine.startsWith(TYPE_PREFIX) &&
                       (currLine.charAt(0) == COMMENT1 || currLine.charAt(0) == COMMENT2))) {
                    nextLine();
                }

                return new TypedProperty(type, key, value);
            }
        }
    }

    private void nextLine() throws IOException {
        // The counter is incremented before the read, so the first line is 1. At end of stream it
        // is one past the last line.
        lineNum++;
        currLine = reader.readLine();
        // Trimming lets indented comment, type and property lines be recognised the same as
        // unindented ones.
        if(currLine != null) currLine = currLine.trim();
    }

    private void skipWhiteSpace() throws IOException {
        while(currLine != null && currLine.equals("")) {
            nextLine();
        }
    }

    private void parseTypeInfo() throws PropertyException {
        String line = currLine.substring(TYPE_PREFIX.length());
        StringTokenizer st = new StringTokenizer(line);
        String tok;
        if(st.hasMoreTokens()) {
            // Type and constraint names are lowercased, so "INT RANGE" works. Constraint values
            // keep their case.
            tok = st.nextToken().toLowerCase();
            type = TypedProperty.matchTypes(tok);
            if(type == INVALID) {
                reportError("unknown type: " + tok);
            }
        } else {
            reportError("type info missing");
        }
        if(st.hasMoreTokens()) {
            tok = st.nextToken().toLowerCase();
            constraint = matchConstraints(tok);
            if(constraint == INVALID) reportError("unknown constraint: " + tok);
            if(constraint == RANGE && (type != TypedProperty.INTEGER && type != TypedProperty.FLOAT)) {
                reportError("only numbers can have range");
            }
            // A list is created for any constraint token, "free" included. A set with no values
            // rejects every property value.
            valids = new Vector();
            while(st.hasMoreTokens()) {
                tok = st.nextToken();
                try {
                    // Values are converted with the declared type. For example, "1" under float is
                    // stored as Float 1.0.
                    valids.addElement(TypedProperty.convertFromString(tok, type));
                } catch(PropertyException e) {
                    reportError("invalid constraint type: " + tok);
                }
            }
            // Only the count is checked here. min <= max is checked per property in
            // verifyConstraints.
            if(constraint == RANGE && valids.size() != 2) {
                reportError("illegal range");
            }
        }
    }

    private void parseValue() throws PropertyException {
        // parse the property line
        int i;
        // The key ends at the first '=', ':', space or tab. A bare "key" line is an error, while
        // "key=" gives an empty value.
        for(i = 0; i < currLine.length(); i++) {
            if(currLine.charAt(i) == '=' || currLine.charAt(i) == ':' || currLine.charAt(i) == ' ' || currLine.charAt(i) == '\t')
                break;
        }
        if(i == currLine.length()) {
            reportError("invalid format: " + currLine);
        }
        key = currLine.substring(0, i).trim();

        // The whole run of separators is skipped, so "key = = 5" gives "5" and "k: a b" gives "a
        // b".
        for(; i < currLine.length(); i++) {
            if(currLine.charAt(i) == '=' || currLine.charAt(i) == ':' ||
               currLine.charAt(i) == ' ' || currLine.charAt(i) == '\t') continue;
            break;
        }
        if(i == currLine.length()) { // value can be empty
            strValue = "";
        } else {
            strValue = currLine.substring(i);
        }
        try {
            // An empty value converts to "" for string and false for boolean, but it fails for int
            // and float.
            value = TypedProperty.convertFromString(strValue, type);
        } catch(PropertyException se) {
            reportError("invalid type: " + currLine.substring(i));
        }
    }

    private void verifyConstraints() throws PropertyException {
        if(constraint == FREE) return;
        if(valids == null) reportError("internal error: valids null");

        if(constraint == SET) {
            Enumeration e = valids.elements();
            while(e.hasMoreElements()) {
                // Set membership uses equals on the converted values, so string sets are
                // case-sensitive.
                if(e.nextElement().equals(value)) return;
            }
            reportError("value not in set: " + value);
        } else if(constraint == RANGE) {
            if(valids.size() != 2) reportError("internal error: invalid range"); 
            if(type == TypedProperty.INTEGER) {
                int min = ((Integer) valids.elementAt(0)).intValue();
                int max = ((Integer) valids.elementAt(1)).intValue();
                // Both bounds are inclusive. "range 100 200" accepts 100 and 200.
                if(min > max) reportError("invalid range: min=" + min + ", max=" + max);
                int val = ((Integer) value).intValue();
                if(val < min || val > max) reportError("value out of range: " + value);
            } else if(type == TypedProperty.FLOAT) {
                float min = ((Float) valids.elementAt(0)).floatValue();
                float max = ((Float) valids.elementAt(1)).floatValue();
                if(min > max) reportError("invalid range: min=" + min + ", max=" + max);
                float val = ((Float) value).floatValue();
                if(val < min || val > max) reportError("value out of range: " + value);
            }
        }
    }

    /**
     * Generates a property exception containing the current line number error.
     */
    private void reportError(String msg) throws PropertyException {
        // lineNum is the line held in currLine when the error is raised.
        throw new PropertyException("at " + lineNum + ": " + msg);
    }
    
    private static int matchConstraints(String constraintStr) {
        for(int c = 0; c < CONSTRAINTS.length; c++) {
            // The comparison is exact. Callers lowercase the token first.
            if(CONSTRAINTS[c].equals(constraintStr)) return c;
        }
        return INVALID;
    }

    // test driver
    public static void main(String args[]) throws Throwable {
        // Exit codes are 1 for usage, 99 for any parse or IO error, and 0 for success.
        if(args.length != 1) {
            System.out.println("usage: PropertyFileParser <filename>");
            System.exit(1);
        }
        try {
            FileInputStream fis = new FileInputStream(args[0]);
            PropertyFileParser parser = new PropertyFileParser(fis);
            while(parser.hasMore()) {
                System.out.println(parser.getNext());
            }
        } catch(Exception e) {
            e.printStackTrace();
            System.out.println(e);
            System.exit(99);
        }
        System.exit(0);
    }
}
