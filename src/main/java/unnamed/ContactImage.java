/*
 * Turns a ContactRecord's image bytes, or an event image from HttpUtils when there are none, into
 * a display image topped with the content partner logo for its type code; getImage builds it on
 * first request and caches it.
 */
package unnamed;

import com.sun.lwuit.Image;

public final class ContactImage extends ContactRecord {
    
    private Image image = null;
    
    public ContactImage(ContactRecord contact) {
        super(contact.getRecordId(), contact.getSourceId(), contact.getTypeCode(), 
                contact.getName(), contact.getTitle(), contact.getSubtitle(), 
                contact.getLatitude(), contact.getLongitude(), contact.getDistance(), 
                contact.getHoursUntilStart(), contact.getImageBytes(), contact.getFlags()); 
    }
    
    public final Image getImage() {
        
        if (image == null) {
            image = createThumbnail();
            
            if (image != null) {
                // Bytes are dropped only after a successful build, so a null result leaves them
                // for a retry on the next call.
                super.clearImageBytes();
            }
        }
        
        return image;
    }
    
    

    // Contact image (or default image) with the scaled content partner logo on top
    private Image createThumbnail() {
        
        try {
            
            if (super.getImageBytes() != null) {
                image = Image.a(super.getImageBytes(), super.getImageBytes().length);
            } else {
                image = HttpUtils.getEventImage(true);
            }

            Image contentPartnerImage = Util.getContentPartnerLogo(getTypeCode());

            Image bar = contentPartnerImage.b(image.c() / 3, image.d() / 3);
            image = Util.overlayImage(image, bar);
            
        } catch (Exception e) {
        }
        
        // On any exception, the image assigned before it is returned, possibly null.
        return image;
    }
};
