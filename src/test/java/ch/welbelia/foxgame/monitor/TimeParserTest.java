/*
 * Checks that TimeParser turns duration text into milliseconds. It reads ms, s, min and h with
 * decimals, and colon parts from the named unit down.
 */
package ch.welbelia.foxgame.monitor;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TimeParserTest {

    @Test
    void readsEachUnit() {
        assertEquals(500, TimeParser.parse("500 ms"));
        assertEquals(1500, TimeParser.parse("1.5 s"));
        assertEquals(120000, TimeParser.parse("2 min"));
        assertEquals(3600000, TimeParser.parse("1 h"));
    }

    @Test
    void readsComponentsFromTheUnitDown() {
        // One minute plus thirty seconds: 60000 + 30000 = 90000.
        assertEquals(90000, TimeParser.parse("1:30 min"));
    }

    @Test
    void plainNumberTakesTheUnitOfItsComponentCount() {
        assertEquals(2000, TimeParser.parse("2"));
        // Without a unit, two parts are read as minutes and seconds, and one part as seconds.
        assertEquals(90000, TimeParser.parse("1:30"));
    }
}
