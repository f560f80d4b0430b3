/*
 * Exercises four small parts with input built inline, so no network or files are involved: the
 * text response handler, the accessor lookup over request classes, the XML response parser and the
 * entity table.
 */
package com.jetbrains.html.escape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jetbrains.ls.requests.AbstractRequest;
import com.jetbrains.ls.responses.AbstractResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HttpPartsTest {
    @Test
    public void textHandlerGivesTheBodyOfOkAndAnIOExceptionOtherwise() {
        assertEquals("body", new TextResponseHandler().handle(200, "body"));
        // A 404 status is expected to come back as an IOException object from handle, not to be
        // thrown.
        assertTrue(new TextResponseHandler().handle(404, "Not Found") instanceof IOException);
    }

    @Test
    public void requestPropertiesAreTheFieldsWithGetters() {
        AbstractRequest request = new AbstractRequest() {
            // A field with no getter, which must not show up among the accessors.
            private final String noGetter = "x";

            @Override
            public String getMethodName() {
                return "ping";
            }
        };
        List<String> names = new ArrayList<>();
        Accessors.forClass(request.getClass()).forEach(accessor -> names.add(accessor.name()));
        // Only version and lastQueryTimestamp are expected, in that order; neither noGetter nor
        // the getMethodName result is listed.
        assertEquals(List.of("version", "lastQueryTimestamp"), names);
    }

    @Test
    public void responsesAreReadFromTheirXml() throws EscapeFlags {
        String xml = "<R><responseCode>ERROR</responseCode><message>no</message><currentTimestamp>42</currentTimestamp></R>";
        AbstractResponse response = (AbstractResponse) ResponseParser.parse(xml, '\0', 0L);
        assertEquals(ResponseCode.ERROR, response.responseCode);
        assertEquals("no", response.message);
        assertEquals(42L, response.getCurrentTimestamp());
        // An unknown responseCode value such as MAYBE gives null rather than an exception, and
        // text that is not XML gives a null message.
        assertNull(ResponseParser.parseCode("<R><responseCode>MAYBE</responseCode></R>", '\0', 0L));
        assertNull(ResponseParser.parseMessage("not xml", 0L));
    }

    @Test
    public void unknownEntityNamesAreMinusOne() {
        EntityLookup lookup = new BasicEntities();
        lookup.add("amp", '&');
        assertEquals('&', lookup.value("amp"));
        assertEquals("amp", lookup.name('&'));
        // A name never added gives -1 rather than throwing.
        assertEquals(-1, lookup.value("nbsp"));
    }
}
