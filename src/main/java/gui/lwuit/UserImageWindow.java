package gui.lwuit;

import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.MediaComponent;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.layouts.GridLayout;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import zalsaTro.AppController;
import unnamed.InfoDialog;
import unnamed.MessageWindow;
import unnamed.PhotoLogic;

/**
 * Camera window: shows a preview, takes a snapshot and uploads it.
 */
public final class UserImageWindow extends BaseWindow {

  /**
   * Static, so it is shared by all instances; releaseResources resets it so the next window
   * initialises the camera again.
   */
  private static boolean cameraReady = false;
  private PhotoLogic imageLogic = null;
  private BaseButton captureButton = null;
  private BaseButton saveButton = null;
  private BaseButton backButton = null;
  private Player player;
  private VideoControl videoControl;
  private MediaComponent mediaView = null;
  private Container contentContainer;
  /** shows the captured image. */
  private final Label snapshotLabel = new Label();

  public UserImageWindow() {
    super(AppController.localize("WND.USERIMAGE"), 17);

    this.imageLogic = new PhotoLogic();

    this.n(false);
    this.ap();
  }

  private void initCamera() {
    // check media feature for avail.
    String videoMode = System.getProperty("video.snapshot.encodings");
    // A missing or empty snapshot encodings property means capture is unsupported; a dialog is
    // shown and the window is left.
    boolean enabled = (videoMode != null) && (videoMode.length() > 0);

    if (enabled) {
      final UserImageWindow self = this;

      self.getButtonBar().s();

      super.setStatus("");

      // create all buttons
      self.captureButton = new BaseButton("menu.camera", "WND.USERIMAGE.CAPTURE", self, self, this.getButtonWidth());
      self.saveButton = new BaseButton("menu.save", "WND.USERIMAGE.UPLOAD", self, self, this.getButtonWidth());
      self.backButton = new BaseButton("menu.back", "EXIT.EXITCANCEL", self, self, this.getButtonWidth());

      this.addButton(self.backButton);
      this.addButton(self.captureButton);
      this.addButton(self.saveButton);

      super.setStatus(AppController.localize("WND.USERIMAGE.UPLOAD"));

      self.contentContainer = new Container(new GridLayout(2, 1));

      try {
        self.player = null;
        try {
          // The image capture locator is tried first, with video capture as the fallback.
          self.player = Manager.createPlayer("capture://image");
        } catch (Exception e) {
          self.player = Manager.createPlayer("capture://video");
        }
        // prefetch already moves the player through the realized state, so the following realize
        // has no further effect.
        self.player.prefetch();
        self.player.realize();
        self.videoControl = (VideoControl) self.player.getControl("VideoControl");
        // Without a VideoControl, mediaView stays null while cameraReady is still set.
        if (self.videoControl != null) {
          self.mediaView = new MediaComponent(self.player);
        }
        UserImageWindow.cameraReady = true;
      } catch (Exception e) {
        e.getMessage();
        e.printStackTrace();
        // A player that could not be prepared is closed, so it does not keep the camera.
        if (self.player != null) {
          self.player.close();
          self.player = null;
        }
      }
      self.contentContainer.e(self.snapshotLabel);
      // Without a media view (no player or no VideoControl) only the snapshot label is shown.
      if (self.mediaView != null) {
        self.contentContainer.e(self.mediaView);
      }


      super.a("Center", contentContainer);
    } else {
      // create not feature supported box
      new InfoDialog(AppController.localize("WND.USERIMAGE.NOTSUPPORTED"), "").displayDialog();
      UserImageWindow.goBack();
    }
  }

  /*
   * actionListener impl - to interact on ui elements
   */
  public final void actionPerformed2(ActionEvent evt) {
    Object source;
    try {
      byte[] buf;
      if ((source = evt.a()).equals(this.captureButton)) {
        // The first press starts the preview and a press while it runs takes the snapshot.
        if ((this.player == null) || (this.player.getState() != Player.STARTED)) {
          // ok, try to start camera with gui elements -
          this.startPreview();
        } else {
          // my capture was pressed -
          // try to get snapshot
          if (this.videoControl != null) {
            try {
              // A small JPEG is requested first; if that is rejected the default encoding is
              // tried, and if both fail nothing is stored.
              buf = this.videoControl.getSnapshot("encoding=jpeg&quality=20&width=120&height=90");
            } catch (MediaException snapshot_e) {
              try {
                buf = this.videoControl.getSnapshot(null);
              } catch (MediaException snapshot_2e) {
                snapshot_2e.getMessage();
                return;
              }
              String gg = snapshot_e.getMessage();
            }
            if (buf != null) {
              this.imageLogic.setPhoto(buf);
            }
          }
        }
      } else if (source.equals(this.backButton)) {
        UserImageWindow.goBack();
      } else if (source.equals(this.saveButton)) {
        try {
          if (this.imageLogic == null) {
            this.stopPreview();
            WindowManager.getInstance().show(12);
          } else if (this.imageLogic.getImage() != null) {
            try {
              this.stopPreview();
            } catch (Exception ex) {
              ex.getMessage();
            }
            this.imageLogic.upload();
          } else {
            // info for shooting a photo first
            try {
              this.stopPreview();
            } catch (Exception ex) {
              ex.getMessage();
            }

            new InfoDialog(AppController.localize("WND.USERIMAGE.INFO.SHOOTIMAGEFIRST"), "").displayDialog();
            // After the hint the preview is restarted so a photo can be taken.
            this.startPreview();
          }
        } catch (Exception ex) {
          this.stopPreview();
          ex.printStackTrace();
        }
      }
    } catch (Exception ex) {
      String st = new StringBuffer().append("").append(ex).toString();
      this.stopPreview();
      WindowManager.getInstance().show(12);
    }
  }

  /*
   * Update the result set depending on the given event.
   */
  public final void handleEvent(final int eventType, MessageWindow _wnd) {
    if (_wnd == null) {
      return;
    }
    try {
      switch (_wnd.getType()) {
        case 12:
          switch (eventType) {
            case 0:
              new InfoDialog(AppController.localize("WND.USERIMAGE.INFO.PICTURESAVED"), "").displayDialog();

              this.stopPreview();
              break;

            case 1:
              // got image - update label
              this.snapshotLabel.c(this.imageLogic.getImage());
              this.contentContainer.ac();
              break;

            default:
              break;
          }
          break;

        default:
          break;
      }
    } catch (Exception ff) {
      ff.printStackTrace();
    }
  }

  /*
   *leave this window
   */
  private static void goBack() {
    WindowManager.getInstance().show(12);
  }

  /**
   ** window will be displayed
   */
  public final void onShow() {
    // try to start the camera if required
    try {
      if (!UserImageWindow.cameraReady) {
        this.initCamera();
        if (UserImageWindow.cameraReady) {
          // After a successful init the recursive call skips this branch; if init fails the window
          // is not shown.
          this.onShow();
        }
        return;
      }
    } catch (Exception ex) {
      ex.getMessage();
      ex.printStackTrace();
    }

    super.onShow();

    if (this.captureButton != null) {
      this.captureButton.ai();
    }


    // Returning to the window restarts a preview that is not running.
    if ((this.player != null) && (this.player.getState() != Player.STARTED)) {
      this.startPreview();
    }
  }

  /*
   *window will be destroyed -
   */
  protected final void releaseResources() {
    if (this.imageLogic != null) {
      this.imageLogic.destroyWindow();
      this.imageLogic = null;
    }

    // remove the media view
    if ((this.mediaView != null) && (this.contentContainer != null)) {
      this.contentContainer.f(this.mediaView);
    }

    if (this.player != null) {
      this.player.close();
      player = null;
    }

    // Resetting the flag makes the next window initialise the camera again.
    UserImageWindow.cameraReady = false;
  }

  /*
   * Stops the underlying media view for image capture.
   */
  private void stopPreview() {
    // A closed player is not stopped.
    if ((this.player != null) && (this.player.getState() != Player.CLOSED)) {
      try {
        this.player.stop();

        // hide media view
        this.mediaView.i(false);
        this.mediaView.a(false);
      } catch (Exception ie) {
        ie.getMessage();
      }
    }
  }

  /*
   * Start the underlying media view for image capture.
   */
  private void startPreview() {
    if (this.player != null) {
      try {
        // show media view
        this.mediaView.i(true);
        this.mediaView.a(true);

        // start playback
        this.player.start();
      } catch (Exception e) {
        e.getMessage();
      }
    }

  }

  /**
   ** window will be hidden
   */
  public final void hide2() {
    try {
      if (this.player != null) {
        this.stopPreview();
      }
    } catch (Exception ex) {
      ex.getMessage();
      ex.printStackTrace();
    }
    super.hide2();

    // Asks the VM to collect garbage once the preview has stopped.
    Runtime.getRuntime().gc();
  }
}
