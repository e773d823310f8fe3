package obnelin.neu.zoobiionline.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FBSocketClientTest {

    @Test
    public void sendsFrameToLoopbackServerAndPassesReplyOn() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            AtomicReference<byte[]> received = new AtomicReference<>();
            Thread peer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    byte[] head = new byte[6];
                    in.readFully(head);
                    byte[] body = new byte[AllRequestPackage.getByteArrayLength(head)];
                    in.readFully(body);
                    received.set(head);
                    OutputStream out = s.getOutputStream();
                    out.write(AllRequestPackage.getPhotoContentByte(head[1], body));
                    out.flush();
                    Thread.sleep(300);
                } catch (Exception ignored) {
                }
            });
            peer.start();

            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            CountDownLatch done = new CountDownLatch(1);
            AtomicInteger failure = new AtomicInteger();
            FBSocketClient client = new FBSocketClient("127.0.0.1", server.getLocalPort());
            client.setListener(new FBSocketClient.FBClientListener() {
                @Override
                public void onSuccessedResponse(byte[] bytes) {
                    synchronized (reply) {
                        reply.write(bytes, 0, bytes.length);
                        if (reply.size() >= 9) {
                            done.countDown();
                        }
                    }
                }

                @Override
                public void onFailResponse(int error) {
                    failure.set(error);
                }
            });
            client.setup(AllRequestPackage.getPhotoContentByte(0x11, new byte[]{1, 2, 3}));

            assertTrue(done.await(10, TimeUnit.SECONDS));
            client.unSetup();
            assertEquals(0x11, received.get()[1]);
            assertArrayEquals(new byte[]{3, 0x11, 0, 0, 0, 3, 1, 2, 3}, reply.toByteArray());
            assertEquals(0, failure.get());
        }
    }
}
