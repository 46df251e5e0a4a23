/*
 * Builds the device report and sends it through the session, away from the caller's thread.
 */
package unnamed;

import zalsaTro.AppController;

final class DeviceInfoSender extends Thread {

	public final void run() 
	{
	    AppController.getSession().sendDeviceSpec(DeviceInfo.buildDeviceInfo());
	}

}
