/*
 * Checks that UriTemplate fills its placeholders in order, percent-encodes each value (& becomes
 * %26) and leaves a template without placeholders unchanged.
 */
package com.landatia.library.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UriTemplateTest {

    @Test
    public void expandsPlaceholdersInOrderAndEncodesValues() {
        UriTemplate t = new UriTemplate("http://h.example/a?x={x}&token={token}");
        assertEquals("http://h.example/a?x=1&token=ab%26c", t.expand(1, "ab&c").toString());
        assertEquals("http://h.example/p", new UriTemplate("http://h.example/p").expand().toString());
    }
}
