/*
 * Shows a full-screen map and fills it with points in response to events from list, detail and
 * search logic objects. handleEvent dispatches first on the source's type and then on the event
 * number. It casts the source to the matching logic class, turns its people or content records
 * into map points through HttpUtils and adds them to the map view. Most paths clear the old points
 * first, and most end by showing window 13. The map view is reached directly by ZoomInCommand and
 * is dropped by releaseResources.
 */
package gui.lwuit;

import com.sun.lwuit.Command;

import java.util.Vector;

import zalsaTro.AppController;

import unnamed.ContactImage;
import unnamed.ContactListLogic;
import unnamed.ContactListLogic2;
import unnamed.ContactRecord;
import unnamed.ContentDetailLogic;
import unnamed.ImageContact;
import unnamed.InfoDialog;
import unnamed.HttpUtils;
import unnamed.MapComponent;
import unnamed.MapPoint;
import unnamed.MapResult;
import unnamed.MessageWindow;
import unnamed.PeopleSearchLogic;

public final class MapForm extends BaseWindow
{
    private Command backCommand;
	private Command zoomInCommand;
	private Command zoomOutCommand;

	public final void handleEvent(final int eventType, final MessageWindow source)
	{
		// A null source is ignored, since the dispatch below starts with source.getType().
		if (source == null)
		{
			return;
		}

		switch (source.getType())
		{
		case 0:
			switch (eventType)
			{
			// Event 5 plots only the visible contacts that have an image, keeping any points
			// already on the map, and calls centerOnSelf before adding them.
			case 5:
			{
				this.mapView.centerOnSelf();
                final ContactListLogic groupList = (ContactListLogic) source;
				try
				{
		            //group list updated
		            final Vector visibleContacts = groupList.getVisibleContacts();
		            final int count = visibleContacts.size();
		            MapPoint spot = null;
                    ImageContact contact;
		            for (int i = 0; i < count; i++)
		            {
		                contact = (ImageContact) visibleContacts.elementAt(i);
		                if(contact.hasImage())
		                {
		                        spot = HttpUtils.createSpotFromPerson(contact);
		                        if(spot != null)
		                        {
			                        this.mapView.addPoint(spot);
		                        }
		                }
		            }

              		// Reached only if every contact converted without an exception; a failure
              		// part-way leaves the points added so far on the map and skips showing the
              		// window.
              		WindowManager.getInstance().show(13);
					this.mapView.ac();

				}
                catch (final Exception e)
				{
                    e.toString();
				}
				break;
			}
			// Event 6 plots all contacts with images rather than only the visible ones, and
			// neither recentres nor shows this window.
			case 6:
			{
                final ContactListLogic groupList = (ContactListLogic) source;
				try
				{
		            final Vector allContacts = groupList.getAllContacts();
		            final int count = allContacts.size();
		            MapPoint spot = null;
                    ImageContact contact;
	                for (int i = 0; i < count; i++)
	                {
	                    contact = (ImageContact) allContacts.elementAt(i);
	                    if(contact.hasImage())
	                    {
		                        spot = HttpUtils.createSpotFromPerson(contact);
		                        if(spot != null)
		                        {
			                        this.mapView.addPoint(spot);
		                        }
	                    }
	                }

					this.mapView.ac();
				}
                catch (final Exception e)
				{
                    new StringBuffer("friendsOverviewMapUpdate ").append(e.getMessage()).toString();
				}
				break;
			}
		    default:
		    	break;
			}
			break;
		case 9:
			switch (eventType)
			{
			    // Event 71 replaces the map contents with one type-4 point built from the detail
			    // record and centres on it; a missing record shows the localized content error
			    // instead.
			    case 71:
	
					if (this.mapView != null)
					{
						this.mapView.clearPoints();
					}
					
					final ContentDetailLogic detail = (ContentDetailLogic) source;
					try
					{
						if (detail == null)
						{
	                        new InfoDialog(AppController.localize("WND.MAP.CONTENT.ERROR"),"").displayDialog();
						    return;
						}
						
						final ContactRecord record = detail.getContentDetail();
						if (record == null)
						{
                            new InfoDialog(AppController.localize("WND.MAP.CONTENT.ERROR"),"").displayDialog();
							return;
						}
	                    final MapPoint spot = new MapPoint(record.getTitle(),
														   record.getLatitude(), 
														   record.getLongitude(),
														   record.getDistance());
	                    spot.type = 4;
	    				this.mapView.addPoint(spot);
	    				this.mapView.centerOnPoint(spot);
	    				this.mapView.ac();

	    				WindowManager.getInstance().show(13);

					}
                    catch (final Exception e)
	    			{
                        e.toString();
	    			}
	    			break;
			    // Event 72 plots the detail's subscribers, then empties that list on the source
			    // after plotting.
			    case 72:
	
					if (this.mapView != null)
					{
						this.mapView.clearPoints();
					}
	
					this.addPoints(((ContentDetailLogic) source).getSubscribers());
					((ContentDetailLogic) source).clearSubscribers();
			    	break;
			    default:
			    	break;
		    }
			break;
		case 6:
			switch (eventType)
			{
              // Event 1 plots a single person; when HttpUtils yields no spot, the
              // location-not-allowed message is shown and the window goes back instead of staying
              // on an empty map.
              case 1:
      				if (this.mapView != null)
      				{
      					this.mapView.clearPoints();
      				}
      				final ContactListLogic2 personList = (ContactListLogic2) source;
      				if(personList != null)
      				{
      					try
      					{
      					    MapPoint spot = null;
      					    final MapResult item = personList.getPerson();
      					    spot = HttpUtils.createSpot(item.getName(),
                								        item.isMale(),
                								        item.getImage(),
                								        item.getLatitude(),
                								        item.getLongitude(),
                								        item.getDistance());
    						if(spot != null)
    						{
	            			    this.mapView.addPoint(spot);
    						}
    						
    						if (spot != null)
    						{
    			                this.mapView.centerOnPoint(spot);
    			                this.mapView.ac();
        					}
    						else
    						{
    		                    new InfoDialog(AppController.localize("WND.MAP.LOCATION.NOT.ALLOWED"),"").displayDialog();
    		                    WindowManager.getInstance().back();
    			                return;
    						}
   						
      					}
                        catch (final Exception e)
      					{
                            e.toString();
      					}
      				}
      				break;
              default:
              	break;
			}
			break;
    	case 8:
    		switch (eventType)
    		{
    	    // Event 6 plots the search's selected people through addPoints, while event 7 plots
    	    // the selection as content locations through addLocations; both clear the search
    	    // selection afterwards.
    	    case 6:
    	        if (this.mapView != null)
    	        {
    	            this.mapView.clearPoints();
    	        }
    				this.addPoints(((PeopleSearchLogic)source).getSelectedResults());
    				((PeopleSearchLogic)source).clearSelection();
    				break;
    	    case 7:
    	        if (this.mapView != null)
    	        {
    	            this.mapView.clearPoints();
    	        }
    	        this.addLocations(((PeopleSearchLogic)source).getSelection());
                ((PeopleSearchLogic)source).clearSelection();
    	        break;
    	    default:
    	        break;
	    	}
    		break;
		default:
			break;
		}
	}


	/**
	 * Turns content records into type-4 points, skipping null entries and those HttpUtils cannot
	 * place, then auto-zooms to fit them. The finally block shows window 13 on every exit,
	 * including the early return for a null vector and any swallowed exception; an empty vector
	 * shows the map without auto-zoom.
	 */
	private void addLocations(Vector vector)
	{
        try
        {
            if (vector == null)
            {
                return;
            }
            
            final int count = vector.size();
            if (count > 0)
            {
                MapPoint spot = null;
                ContactImage contact = null;
                for (int i = 0; i < count; i++)
                {
                    contact = (ContactImage) vector.elementAt(i);
                    if (contact != null)
                    {
                        spot = HttpUtils.createSpotFromContent(contact);
                        if (spot != null)
                        {
                            spot.type = 4;
                            this.mapView.addPoint(spot);
                        }
                    }
                }
             
                this.mapView.autoZoom();
                this.mapView.ac();
            }
        }
        catch (final Exception e)
        {
            String error = e.toString();
        }
        finally
        {
            WindowManager.getInstance().show(13);
        }
    
	}

	/**
	 * Same flow as addLocations but for people records via createSpotFromPerson, leaving the point
	 * type as HttpUtils set it; window 13 is likewise shown even for null or empty input.
	 */
	private void addPoints(Vector vector)
    {
        try
        {
            if (vector == null)
            {
                return;
            }
            
            final int count = vector.size();
            if (count > 0)
            {
                MapPoint spot = null;
                ImageContact contact = null;
                for (int i = 0; i < count; i++)
                {
                    contact = (ImageContact) vector.elementAt(i);
                    if (contact != null)
                    {
                        spot = HttpUtils.createSpotFromPerson(contact);
                        if (spot != null)
                        {
                            this.mapView.addPoint(spot);
                        }
                    }
                }
             
                this.mapView.autoZoom();
                this.mapView.ac();
            }
        }
        catch (final Exception e)
        {
            String error = e.toString();
        }
        finally
        {
            WindowManager.getInstance().show(13);
        }
    
    }

	
	
	
	/**
	 * Package-private so ZoomInCommand can reach it through its MapForm; set to null by
	 * releaseResources.
	 */
	MapComponent mapView;

	public MapForm()
	{
		// The 13 given here is the same number passed to WindowManager.show throughout this class.
		super(AppController.localize("WND.MAP"), 13);

		this.getButtonBar().s();
        this.setStatus("");

        // ZoomInCommand keeps a reference to this form and dereferences mapView when invoked.
        this.backCommand = new BackCommand(AppController.localize("BACK"));
        this.zoomInCommand = new ZoomInCommand(this, AppController.localize("WND.MAP.ZOOMIN"));
		this.zoomOutCommand = new ZoomOutCommand(this, AppController.localize("WND.MAP.ZOOMOUT"));
		
        this.f(this.backCommand);
        this.f(this.zoomInCommand);
		this.f(this.zoomOutCommand);
		
        this.mapView = new MapComponent();
		this.a("Center", this.mapView);
	}
	

	public final void aD()
	{
		super.aD();
	}
	
	public final void hide2()
	{
		super.hide2();
	}


	/**
	 * Afterwards keyPressed2 and the null-checked clears in handleEvent leave the map alone.
	 */
	protected final void releaseResources()
	{
		this.mapView = null;
	}
	

    /**
     * Key codes go straight to the map view and are dropped once releaseResources has run.
     */
    public final void keyPressed2(int keyCode)
    {
    	if(this.mapView != null)
    	{
    		mapView.a(keyCode);
    	}
    }

}
