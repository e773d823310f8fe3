package obnelin.neu.zoobiionline.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllRequestTest {

    private final AtomicReference<byte[]> body = new AtomicReference<>();
    private final AtomicReference<String> failure = new AtomicReference<>();

    /** A request for cmd 0x10 whose listener keeps the last body and the last error. */
    private AllRequest request() {
        AllRequest request = new AllRequest();
        request.setAllListener(0x10, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] bytes) {
                body.set(bytes);
            }

            @Override
            public void onErrorResponse(int cmd, String error) {
                failure.set(error);
            }
        });
        return request;
    }

    @Test
    public void replySplitOverChunksIsDeliveredOnceWhole() {
        AllRequest request = request();
        byte[] expected = new byte[100];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = (byte) i;
        }
        byte[] frame = AllRequestPackage.getPhotoContentByte(0x10, expected);

        request.onSuccessedResponse(Arrays.copyOfRange(frame, 0, 60));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(body.get());
        request.onSuccessedResponse(Arrays.copyOfRange(frame, 60, frame.length));
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(expected, body.get());
    }

    @Test
    public void failureCallbackRightAfterAWholeReplyIsNoError() {
        AllRequest request = request();
        byte[] expected = {1, 2, 3, 4};

        request.onSuccessedResponse(AllRequestPackage.getPhotoContentByte(0x10, expected));
        request.onFailResponse(-1);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(expected, body.get());
        assertNull(failure.get());
    }
}
