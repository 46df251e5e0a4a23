/*
 * Stand-in for the device's camera: a JSR-135 Player for "capture://video" that goes through the
 * player states and offers a VideoControl whose snapshots are blank PNG images.
 */
package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

/**
 * Moves through the player states without capturing anything; every snapshot is a blank 160x120
 * PNG.
 */
final class CapturePlayer implements Player {
    private static final int SNAPSHOT_WIDTH = 160;
    private static final int SNAPSHOT_HEIGHT = 120;

    private int state = UNREALIZED;

    private final VideoControl video = new VideoControl() {
        public byte[] getSnapshot(String imageType) throws MediaException {
            if (state < PREFETCHED || state == CLOSED) {
                throw new IllegalStateException("camera not started");
            }
            if (imageType != null && !imageType.startsWith("encoding=png")) {
                throw new MediaException("snapshot encoding not supported: " + imageType);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(new BufferedImage(SNAPSHOT_WIDTH, SNAPSHOT_HEIGHT, BufferedImage.TYPE_INT_RGB), "png", out);
            } catch (IOException e) {
                throw new MediaException(e.getMessage());
            }
            return out.toByteArray();
        }
    };

    /**
     * Unlike JSR-135, which throws while the player is unrealized or closed, this returns the
     * control in any state.
     */
    public Control[] getControls() {
        return new Control[] { video };
    }

    public Control getControl(String controlType) {
        return "VideoControl".equals(controlType) || VideoControl.class.getName().equals(controlType) ? video : null;
    }

    public void realize() throws MediaException {
        checkOpen();
        if (state < REALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() throws MediaException {
        checkOpen();
        if (state < PREFETCHED) {
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        checkOpen();
        state = STARTED;
    }

    public void stop() throws MediaException {
        checkOpen();
        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    public void deallocate() {
        if (state == PREFETCHED || state == STARTED) {
            state = REALIZED;
        }
    }

    public void close() {
        state = CLOSED;
    }

    public long setMediaTime(long now) throws MediaException {
        throw new MediaException("a camera has no media time");
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "video/raw";
    }

    public void setLoopCount(int count) {
    }

    /**
     * Listeners are ignored, so no player events are delivered, unlike JSR-135.
     */
    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("player closed");
        }
    }
}
