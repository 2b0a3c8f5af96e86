/*
 * Reads an XML string in two passes. The constructor cuts it into chunks, each either one tag from
 * '<' to the next '>' or the trimmed non-empty text between tags. next() then walks those chunks
 * in order, setting the event type and the tag name, attribute lists or text that the getters
 * report, so the getters describe only the most recent event. A self-closing tag yields a
 * START_TAG with no matching END_TAG, and comments or declarations are read as ordinary start
 * tags.
 */
import java.util.ArrayList;

public class XMLParser {
    /**
     * Event codes returned by next() and getEventType(); NOT_STARTED holds until the first next()
     * call.
     */
    public static final int START_TAG = 0;
    public static final int END_TAG = 1;
    public static final int TEXT = 2;
    public static final int NOT_STARTED = -1;
    public static final int END_DOCUMENT = 3;
    String parsingString;
    int currentLocation;
    int startOfGroup;
    int type;
    int currentIndex;
    String tagName;
    /**
     * Names and values of the latest start tag, paired by index; end tags and text leave the
     * previous start tag's lists in place.
     */
    ArrayList attNames;
    ArrayList attValues;
    /**
     * Chunks built by the constructor; currentIndex is the next one next() will read.
     */
    ArrayList chunks;
    String text;
    
    // a simplistic parser for XML
    public XMLParser (String stringToParse) {
        parsingString = stringToParse;
        currentLocation = 0;
        type = NOT_STARTED;
        attNames = new ArrayList();
        attValues = new ArrayList();
        chunks = new ArrayList();
        // Anything before the first '<' is dropped; with no '<' the chunk list stays empty and
        // next() returns END_DOCUMENT at once.
        currentLocation = parsingString.indexOf('<', 0);    // find the first tag
        if (currentLocation < 0) {
            return;
        }
        while (currentLocation < parsingString.length() && currentLocation >= 0) {
            int endOfCurrentTag = parsingString.indexOf('>', currentLocation);
            chunks.add(parsingString.substring(currentLocation, 
                    endOfCurrentTag + 1));
            // When no '<' is left, nextTag is -1 and the loop ends after this pass.
            int nextTag = parsingString.indexOf('<', endOfCurrentTag);
            if (nextTag > 0) {
                String text = parsingString.substring(endOfCurrentTag + 1,
                        nextTag);
                text = text.trim();
                while (text.length() > 1 && Character.isWhitespace(text.charAt(0))) {
                    text = text.substring(1, text.length());
                }
                // Only text that is non-empty after trimming becomes a chunk, so whitespace
                // between tags yields no TEXT event.
                if (text.length() > 1 || (text.length() == 1 && !Character.isWhitespace(text.charAt(0)))) {
                    chunks.add(text);
                }
            }
            currentLocation = nextTag;        
        }
        currentIndex = 0;
    }
    
    public int getAttributeCount() {
        return attNames.size();
    }
    
    public String getAttributeName(int index) {
        return (String)attNames.get(index);
    }
    
    public String getAttributeValue(int index) {
        return (String)attValues.get(index);
    }
    
    public int getEventType() {
        return type;
    }
    
    public String getName() {
        return tagName;
    }
    
    public String getText() {
        return text;
    }
    
    public int next() {
        // Returns END_DOCUMENT without changing type, so getEventType() still reports the last
        // real event.
        if (currentIndex == chunks.size()) {
            return END_DOCUMENT;
        }
        String nextChunk = (String)chunks.get(currentIndex);
        currentIndex++;
        if (nextChunk.charAt(0) == '<') {
            if (nextChunk.charAt(1) == '/') {
                // Strips '</' and '>': </TRIPWIRE> gives TRIPWIRE.
                tagName = nextChunk.substring(2, nextChunk.length() - 1);
                type = END_TAG;
                return type;
            }
            else {
                attNames = new ArrayList();
                attValues = new ArrayList();
                int startOfTagName = 1;
                int endOfTagName = 2;
                type = START_TAG;
                // The name runs from index 1 to the first whitespace, '>' or '/': for <SIZE
                // WIDTH="5"/> it is SIZE.
                while (endOfTagName < nextChunk.length() && !Character.isSpace(nextChunk.charAt(endOfTagName))
                  && nextChunk.charAt(endOfTagName) != '>' && nextChunk.charAt(endOfTagName) != '/') {
                    endOfTagName++;
                }
                tagName = nextChunk.substring(startOfTagName, endOfTagName);
                if (nextChunk.charAt(endOfTagName) == '>' || nextChunk.charAt(endOfTagName) == '/') {
                    return type;
                }
                // Each pass skips whitespace, takes a name up to '=' and a value between the next
                // pair of quotes, then the loop increment steps past the closing quote. <SIZE
                // WIDTH="5" HEIGHT="3"/> yields WIDTH=5 and HEIGHT=3, then stops at '/'.
                for (;endOfTagName < nextChunk.length(); endOfTagName++) {
                    while (endOfTagName < nextChunk.length() && Character.isSpace(nextChunk.charAt(endOfTagName))) {
                        endOfTagName++;
                    }
                    if (nextChunk.charAt(endOfTagName) == '>' ||
                            nextChunk.charAt(endOfTagName) == '/') {
                        return type;
                    }
                    startOfTagName = endOfTagName;
                    int startValue = nextChunk.indexOf('=', startOfTagName);
                    if (startValue < 0) {
                        return type;
                    }
                    // Any spaces before '=' remain part of the name.
                    String attName = nextChunk.substring(startOfTagName, startValue);
                    // The value is the text between the first pair of matching quotes, double or
                    // single, after '=', with its entities read back. With no quote, reading stops.
                    while (startValue < nextChunk.length() && nextChunk.charAt(startValue) != '\"' && nextChunk.charAt(startValue) != '\'') {
                        startValue++;
                    }
                    if (startValue == nextChunk.length()) {
                        return type;
                    }
                    attNames.add(attName);
                    char quote = nextChunk.charAt(startValue);
                    int endOfValue = startValue + 1;
                    while (endOfValue < nextChunk.length() && nextChunk.charAt(endOfValue) != quote) {
                        endOfValue++;
                    }
                    // &amp; is replaced last, so a stored &amp;lt; comes back as &lt; rather than
                    // '<'.
                    attValues.add(nextChunk.substring(startValue + 1, endOfValue).replace("&quot;", "\"").replace("&apos;", "'")
                            .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
                    endOfTagName = endOfValue;
                    // keep going
                }
            }
        }
        else {
            // A text chunk sets only text; tagName and the attribute lists keep their previous
            // values.
            type = TEXT;
            text = nextChunk;
            return type;
        }
        return type;
    }
    
    boolean isWhitespace() {
        return true;
    }
}
