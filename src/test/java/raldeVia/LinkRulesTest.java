/*
 * Covers the link pieces without the full UI: ConnectionHandler, ZipUtil and the FileTransfer
 * activity. ConnectionHandler turns digits read from a socket into messages on a main-looper
 * Handler. ZipUtil must round-trip a game folder. FileTransfer must ask for a game archive and
 * unpack it. The socket tests use real loopback channels, and the handler test drives accept and
 * read by hand for each ready key, which fixes the order of writes and reads. sendGame plays the
 * timer phone's side of the transfer.
 */
package raldeVia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.server.ConnectionHandler;
import app.server.StoragePaths;
import util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LinkRulesTest {

    /**
     * Waits up to 2 s and returns the first ready key; if none is ready, iterator().next() throws
     * NoSuchElementException and the test fails.
     */
    private static SelectionKey next(Selector selector) throws Exception {
        selector.select(2000);
        SelectionKey key = selector.selectedKeys().iterator().next();
        // Selector never removes keys from the selected set itself, so without this the next call
        // would hand back the same stale key.
        selector.selectedKeys().clear();
        return key;
    }

    @Test
    public void signalDigitsBecomeMessagesAndAFinishedClientIsClosed() throws Exception {
        Handler ui = new Handler(Looper.getMainLooper());
        ConnectionHandler handler = new ConnectionHandler(64, ui);
        try (Selector selector = Selector.open(); ServerSocketChannel server = ServerSocketChannel.open()) {
            // Port 0 lets the system choose a free port, which the client reads back through
            // getLocalAddress.
            server.bind(new InetSocketAddress("127.0.0.1", 0));
            server.configureBlocking(false);
            server.register(selector, SelectionKey.OP_ACCEPT);
            SocketChannel timer = SocketChannel.open(server.getLocalAddress());
            // The next() calls that follow yield readable keys only because accept registered the
            // accepted channel with the selector.
            handler.accept(next(selector));

            timer.write(ByteBuffer.wrap("2".getBytes()));
            handler.read(next(selector));
            // The message code equals the digit sent: "2" posts code 2 and nothing with code 1.
            assertTrue(ui.hasMessages(2));
            assertFalse(ui.hasMessages(1));
            timer.write(ByteBuffer.wrap("1".getBytes()));
            handler.read(next(selector));
            assertTrue(ui.hasMessages(1));

            // Closing the client makes its channel readable at end of stream; reading that key
            // must close the server-side channel.
            timer.close();
            SelectionKey finished = next(selector);
            handler.read(finished);
            assertFalse(finished.channel().isOpen());
        }
    }

    @Test
    public void zipHoldsTheFolderWithoutItselfAndExtractsIt() throws Exception {
        File go = Files.createTempDirectory("Go").toFile();
        File game = new File(go, "game1");
        game.mkdirs();
        Files.write(new File(game, "1.jpg").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(game, "GameData.properties").toPath(), "1=04\\:58\n".getBytes());
        // The archive is written inside the folder being zipped; the entry list below shows it
        // leaves itself out.
        String archive = game.getPath() + "/zip";

        ZipUtil.zipDirectory(game.getPath() + "/", archive);
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(archive)) {
            zip.stream().forEach(e -> names.add(e.getName()));
        }
        Collections.sort(names);
        // Each entry carries the folder's own name as a prefix, e.g. "game1/1.jpg", so extracting
        // elsewhere recreates game1.
        assertEquals(List.of("game1/1.jpg", "game1/GameData.properties"), names);

        File camera = Files.createTempDirectory("Go").toFile();
        ZipUtil.extract(archive, camera.getPath() + "/");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(camera, "game1/1.jpg").toPath()));
        // Exactly the two original files, so the archive file itself was not packed and extracted.
        assertEquals(2, new File(camera, "game1").list().length);
    }

    @Test
    public void freshCameraPhoneReceivesTheGameArchive() throws Exception {
        File game = Files.createTempDirectory("game").toFile();
        Files.write(new File(game, "GameData.properties").toPath(), "lastMoveNumber=0\n".getBytes());
        // Zipped without a trailing slash, unlike the test above, with the archive stored inside
        // the folder.
        ZipUtil.zipDirectory(game.getPath(), game.getPath() + "/zip");
        Intent start = new Intent().putExtra("ipCamera", "127.0.0.1");
        ActivityController<FileTransfer> camera = Robolectric.buildActivity(FileTransfer.class, start).setup();

        // Expected under goFolder in a folder named after the temporary directory, because the
        // archive entries carry that name.
        File received = new File(StoragePaths.goFolder, game.getName() + "/GameData.properties");
        byte[] archive = Files.readAllBytes(new File(game, "zip").toPath());
        // A transfer that breaks off half way is not unpacked.
        sendGame(Arrays.copyOf(archive, archive.length / 2), true);
        assertFalse(received.exists());
        sendGame(archive, false);
        assertTrue(received.exists());
        // The temporary archive is gone once a full transfer has been unpacked.
        assertFalse(new File(StoragePaths.jocZip).exists());
        camera.pause().stop().destroy();
    }

    /** Asks the camera phone for the game and sends it, cut off by a reset if broken; returns once the camera is done. */
    private static void sendGame(byte[] archive, boolean broken) throws Exception {
        // Writing "2" to port 1999 and closing is the request that makes the camera phone open
        // port 1900 for the archive.
        try (SocketChannel timer = SocketChannel.open(new InetSocketAddress("127.0.0.1", 1999))) {
            timer.write(ByteBuffer.wrap("2".getBytes()));
        }
        boolean sent = false;
        // At most 200 rounds of 50 ms, about 10 s.
        for (int i = 0; i < 200; i++) {
            // Runs what FileTransfer posted to the main looper, as its listening and unpacking
            // advance through it.
            shadowOf(Looper.getMainLooper()).idle();
            try (SocketChannel timer = SocketChannel.open(new InetSocketAddress("127.0.0.1", 1900))) {
                if (!sent) {
                    // With linger on and a timeout of 0, close aborts with a reset instead of a
                    // normal end of stream, so the receiver sees a failed transfer;
                    // setSoLinger(false, 0) keeps the normal close.
                    timer.socket().setSoLinger(broken, 0);
                    timer.write(ByteBuffer.wrap(archive));
                    // The archive is written once; later rounds only probe whether port 1900 still
                    // accepts connections.
                    sent = true;
                }
            } catch (IOException notListening) {
                // A refused connection after sending means the camera stopped listening; return
                // only once jocZip is also absent, i.e. the camera has finished with the archive.
                if (sent && !new File(StoragePaths.jocZip).exists())
                    return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the camera did not take the game");
    }
}
