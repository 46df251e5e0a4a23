/*
 * Refreshes one ad in the background from the URL held in its title. The ad description is fetched
 * and parsed. Only when the parsed note differs from the stored one is the image at the new note
 * URL downloaded; the updated ad is then cached under its index and the image is passed to the
 * listener. A failure or non-200 response at any step leaves the cache unchanged, and the finally
 * block closes whatever is still open.
 */
package unnamed;

import com.sun.lwuit.EncodedImage;

import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class ImpressionTask implements Runnable 
{
	private final StoredPlace adInfo; 
	private final UiCallbacks listener;
	private final AdManager owner;
	
	ImpressionTask(AdManager am, StoredPlace entry, UiCallbacks cb) 
	{
		owner = am;
		adInfo = entry; 
		listener = cb;
	}
	public final void run() 
	{
		// do not put any component here!
		StoredPlace ad = null; 
		HttpConnection hc = null;
		DataInputStream dis = null;

		new StringBuffer().append("Impress: " + StoredPlace.getLabel(adInfo)).toString();

		try
		{
			final String adUrl = adInfo.title;
			new StringBuffer().append("AD URL impress: " + adUrl).toString();


			hc = (HttpConnection)Connector.open(HttpUtils.passThrough(adUrl));
			hc.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			switch(hc.getResponseCode())
			{
			case HttpConnection.HTTP_OK:
				dis = new DataInputStream(hc.openInputStream());
				ad = AdManager.parseAd(AdManager.readStream(dis));
				// The parsed ad keeps the URL it was fetched from in title, the same field this
				// task reads its URL from.
				ad.title = adUrl;

				// Closing and nulling here lets the same variables carry the image request. It
				// also stops the finally block from closing these objects a second time.
				dis.close(); dis = null;
				hc.close(); hc = null;

				// When the note is unchanged, the image is taken to be the same, so nothing is
				// downloaded or cached.
				if (!StoredPlace.getNote(ad).equalsIgnoreCase(StoredPlace.getNote(adInfo)))
				{
					hc = (HttpConnection)Connector.open(HttpUtils.passThrough(StoredPlace.getNote(ad)));
					hc.setRequestProperty("Content-Type","application/x-www-form-urlencoded");

					switch(hc.getResponseCode())
					{
					case HttpConnection.HTTP_OK:
						dis = new DataInputStream(hc.openInputStream());
						ad.encodedImage = EncodedImage.create(dis);
						dis.close(); dis= null;
						hc.close(); hc = null;
						// Cached only after the image has loaded; any failure drops the whole
						// update, and the finally block closes what is still open.
						AdManager.getCache(owner).putEntry(ad.index, ad);
						if (listener != null)
						{
							try {
								// A listener failure is swallowed, so it cannot affect the cache
								// entry already stored.
								listener.setImage(ad.encodedImage, ad.recordName);
							} catch (Exception e) {
								// not important
							}
						}
						break;
					}
				}
				break;
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			HttpUtils.closeQuietly(dis, hc);
		}
	}
}
