/*
 * Writes an IntValue and then a LongValue into a 12-byte ByteStream and reads them back in the
 * same order; both values must survive. The first four bytes, read as a plain int, must not equal
 * 1234, which shows the value is stored encoded rather than as is.
 */
package com.solmerex.value;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.solmerex.game.ByteStream;

import org.junit.Test;

public class IntValueTest {

    @Test
    public void valuesSurviveSaveBytesAndStayEncodedThere() {
        ByteStream out = new ByteStream(12);
        new IntValue(1234).writeTo(out);
        LongValue coins = new LongValue();
        coins.setValue(9876543210L);
        coins.writeTo(out);

        ByteStream in = new ByteStream(out.getData());
        assertNotEquals(1234, new ByteStream(out.getData()).readInt());
        IntValue level = new IntValue();
        level.readFrom(in);
        LongValue read = new LongValue();
        read.readFrom(in);
        assertEquals(1234, level.getValue());
        assertEquals(9876543210L, read.getValue());
    }
}
