/*
 * Checks XmlExportHelper's stack of open tags through a subclass whose onWrite records each piece
 * followed by '|', so the expected string also shows where each write starts and ends.
 */
package pl.com.pelrario.BikeComputer.util;

import static org.junit.Assert.assertEquals;

import java.util.EmptyStackException;

import org.junit.Test;

public class XmlExportHelperTest {

    private final StringBuilder out = new StringBuilder();
    private final XmlExportHelper xml = new XmlExportHelper() {
        @Override
        protected void onWrite(String data) {
            out.append(data).append('|');
        }
    };

    @Test
    public void openTagsCloseInReverseOrderAndCompleteOnesStayClosed() {
        // Attributes come out in array order, and false leaves the tag open on the stack.
        xml.addTag("gpx", new String[]{"a", "b"}, new String[]{"1", "2"}, false);
        // With true the tag is written self-closed and is never closed again.
        xml.addTag("br", null, null, true);
        xml.addTag("name", "x");
        xml.addTag("trk");
        xml.addTag("seg");
        xml.rawWrite("text");
        // Closes seg, then trk itself, leaving gpx open.
        xml.closeTagsTo("trk");
        xml.addTag("ele");
        xml.closeLastTag();
        xml.addTag("time");
        xml.closeAllTags();
        assertEquals("<gpx a=\"1\" b=\"2\">|<br/>|<name>x</name>|<trk>|<seg>|text|</seg>|</trk>|"
                + "<ele>|</ele>|<time>|</time>|</gpx>|", out.toString());
    }

    @Test(expected = EmptyStackException.class)
    public void closingToATagThatIsNotOpenClosesAllAndThrows() {
        xml.addTag("kml");
        // kml is closed first; the stack then runs out before Document is found.
        xml.closeTagsTo("Document");
    }
}
