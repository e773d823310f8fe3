package obnelin.neu.zoobiionline.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FramingTest {

    @Test
    public void frameHasHeaderCmdAndBigEndianLength() {
        byte[] body = new byte[258];
        body[257] = 9;
        byte[] frame = AllRequestPackage.getPhotoContentByte(0xAF, body);

        assertEquals(264, frame.length);
        assertEquals(0x03, frame[0]);
        assertEquals((byte) 0xAF, frame[1]);
        assertArrayEquals(new byte[]{0, 0, 1, 2}, new byte[]{frame[2], frame[3], frame[4], frame[5]});
        assertEquals(258, AllRequestPackage.getByteArrayLength(frame));
        assertEquals(9, frame[263]);
    }
}
