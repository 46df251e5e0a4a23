/*
 * Static helpers for the UI: list and status images, image overlay, date and time text, list and
 * component styling, permission-string bit editing, contact permission checks, and lazily created
 * help and about dialogs. The date helpers read fixed character offsets of Date.toString, whose
 * layout is "EEE MMM dd HH:mm:ss zzz yyyy". The permission helpers expect "A+" and "F+" each
 * followed by four decimal digits. A private constructor on an abstract class leaves only the
 * static members usable.
 */
package unnamed;

import com.sun.lwuit.ButtonGroup;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.RadioButton;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.DefaultListModel;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.UIManager;

import zalsaTro.AppController;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public abstract class Util {
    
    private Util() {
    }

    public final static Image transparentPixelImage() {
        // Returns null when the image is not found; otherwise b gets half of this device class's
        // thumbnail height for both arguments.
        Image tpixel = ImageLoader.loadImage("tpixel");

        if(tpixel != null)
            tpixel = tpixel.b(ScreenSizes.thumbHeights[AppConfig.deviceClass]/2, ScreenSizes.thumbHeights[AppConfig.deviceClass]/2);

        return tpixel;
    }   

    public static final Image createListImage(byte[] photoBitmap, boolean male) {
        // The "listimages" setting, true by default, turns list images off entirely; then null is
        // returned even for a contact with a photo.
        final boolean showListImages = SettingsStore.getBoolean("listimages", true);
        if(!showListImages) {
            return null;
        }

        // If decoding the bytes throws, the same default avatar is used as when there are no
        // bytes, chosen by the male flag.
        if(photoBitmap != null) {
            try {
                return Image.a(photoBitmap, photoBitmap.length);
            }
            catch(Exception e) {
                return HttpUtils.getAvatarImage(male, false);
            }
        }
        else {
            return HttpUtils.getAvatarImage(male, false);
        }
        
    }

    public static Image getStatusImage(int status) {
        Image statusImage = null;

        // Statuses 1 to 3 have their own images; 4, 5 and every other value load the offline
        // image.
        switch(status) {
            case 1:
                statusImage = ImageLoader.loadImage("status.online");
                break;
            case 2:
                statusImage = ImageLoader.loadImage("status.chat");
                break;
            case 3:
                statusImage = ImageLoader.loadImage("status.occupied");
                break;
            case 4:
                statusImage = ImageLoader.loadImage("status.offline");
                break;
            case 5:
                statusImage = ImageLoader.loadImage("status.offline");
                break;
            default:
                statusImage = ImageLoader.loadImage("status.offline");
                break;
        }

        return statusImage;
    }

    public static Image overlayImage(Image src, Image overLay) {
        // A missing source or overlay returns src as it is.
        if(overLay == null || src == null)
            return src;

        Image resizedOverlay = overLay;
        // The overlay goes through b with a third of the source's c() and d() whenever either of
        // its own values is at least the source's. For a source of 90 by 60 and an overlay of 90
        // by 20, b gets 30 and 20.
        if(src.c() <= overLay.c() ||
                src.d() <= overLay.d()) {
            resizedOverlay = overLay.b(src.c()/3, src.d()/3);
        }

        Graphics g2d = null;
        Image newImage = null;
        try {
            newImage = Image.d(src.c(), src.d());
            g2d = newImage.b();
            g2d.a(src, 0, 0);
            // The offsets are the source's c() and d() minus the overlay's: in the example above,
            // 90 - 30 = 60 and 60 - 20 = 40.
            g2d.a(resizedOverlay, src.c() - resizedOverlay.c(), src.d() - resizedOverlay.d());
        }
        catch(Exception e) {
            new StringBuffer().append("Util: overlayImage() overlay logo: ").append(e.getMessage()).toString();
            e.printStackTrace();

            // Any failure while composing returns the source unchanged instead of a half-drawn
            // image.
            return src;
        }

        return newImage;
    }

    public static String formatDateShort(Date aDate) {
        StringBuffer ret = new StringBuffer();

        final String dateText = aDate.toString();// format: EEE MMM dd HH:mm:ss zzz yyyy
        final int yearPos = dateText.length() - 4;

        // Day comes from characters 8-9, month name from 4-6 mapped to two digits, and year from
        // the last four characters, giving dd.MM.yyyy. The space appended at the end is removed by
        // trim.
        ret.append(dateText.substring(8, 10)).append(".").append(monthToNumber(dateText.substring(4, 7))).append(".").append(dateText.substring(yearPos)).append(" ");

        return ret.toString().trim();
    }

    public final static String currentDateTimeText() {
        final Calendar cc = Calendar.getInstance();
        final Date aDate = cc.getTime();

        StringBuffer sb = new StringBuffer();
        final String dateText = aDate.toString(); // format: EEE MMM dd HH:mm:ss zzz yyyy
        // Builds "dd.MM|HH:mm" from offsets 8-9, 4-6 and 11-15 of the current time's text.
        sb.append(dateText.substring(8, 10)).append(".").append(monthToNumber(dateText.substring(4, 7))).append("|").append(dateText.substring(11, 16));

        return sb.toString();
    }

    /**
     * The day, hour, minute and second helpers each parse two characters at a fixed offset (8, 11,
     * 14, 17) and return -1 for a null date or digits that do not parse.
     */
    public static int getDayOfMonth(Date aDate) {
        if(aDate == null)
            return -1;

        final String dateText = aDate.toString();
        int day = 0;
        try {
            day = Integer.parseInt(dateText.substring(8, 10));
        }
        catch(NumberFormatException e) {
            day = -1;
        }

        return day;
    }

    public static int getHourOfDay(Date aDate) {
        if(aDate == null)
            return -1;

        final String dateText = aDate.toString();
        int hour = 0;
        try {
            hour = Integer.parseInt(dateText.substring(11, 13));
        }
        catch(NumberFormatException e) {
            hour = -1;
        }

        return hour;
    }

    public final static int getMinuteOfHour(Date aDate) {
        if(aDate == null)
            return -1;

        final String dateText = aDate.toString();
        int min = 0;
        try {
            min = Integer.parseInt(dateText.substring(14, 16));
        }
        catch(NumberFormatException e) {
            min = -1;
        }

        return min;
    }

    private static int getSecondOfMinute(Date aDate) {
        if(aDate == null)
            return -1;

        final String dateText = aDate.toString();
        int sec = 0;
        try {
            sec = Integer.parseInt(dateText.substring(17, 19));
        }
        catch(NumberFormatException e) {
            sec = -1;
        }

        return sec;
    }

    /**
     * Pads each part to two digits: hour 9, minute 5, second 7 gives "09:05:07" with seconds and
     * "09:05" without. A null date gives "".
     */
    public final static String formatTime(Date aDate, boolean showSeconds) {
        if(aDate != null) {
            String time = "";

            int hour = getHourOfDay(aDate);
            int min = getMinuteOfHour(aDate);
            int sec = (showSeconds) ? getSecondOfMinute(aDate) : -1;
            
            String hourStr;
            if(hour < 10)
                hourStr = new StringBuffer().append("0").append(hour).toString();
            else
                hourStr = new StringBuffer().append("").append(hour).toString();

            if(min < 10)
                time = new StringBuffer().append(hourStr).append(":0").append(min).toString();
            else
                time = new StringBuffer().append(hourStr).append(":").append(min).toString();

            if(showSeconds) {
                if(sec < 10)
                    time = new StringBuffer().append(time).append(":0").append(sec).toString();
                else
                    time = new StringBuffer().append(time).append(":").append(sec).toString();
            }

            return time;
        }

        return "";
    }

    /**
     * Matches English three-letter abbreviations ignoring case; any other text maps to "", which
     * leaves an empty month field in the formatted date.
     */
    private static String monthToNumber(String monthAsString) {
        if(monthAsString.equalsIgnoreCase("Jan"))
            return "01";
        else if(monthAsString.equalsIgnoreCase("Feb"))
            return "02";
        else if(monthAsString.equalsIgnoreCase("Mar"))
            return "03";
        else if(monthAsString.equalsIgnoreCase("Apr"))
            return "04";
        else if(monthAsString.equalsIgnoreCase("May"))
            return "05";
        else if(monthAsString.equalsIgnoreCase("Jun"))
            return "06";
        else if(monthAsString.equalsIgnoreCase("Jul"))
            return "07";
        else if(monthAsString.equalsIgnoreCase("Aug"))
            return "08";
        else if(monthAsString.equalsIgnoreCase("Sep"))
            return "09";
        else if(monthAsString.equalsIgnoreCase("Oct"))
            return "10";
        else if(monthAsString.equalsIgnoreCase("Nov"))
            return "11";
        else if(monthAsString.equalsIgnoreCase("Dec"))
            return "12";

        return "";
    }

    public static void saveLocationUpdateTime() {
        // Day, hour and minute are all read from one Date, so the three stored values belong to
        // the same moment.
        final Date date = new Date();

        SettingsStore.putInt("locationUpdateDay", getDayOfMonth(date));
        SettingsStore.putInt("locationUpdateTimeHour", getHourOfDay(date));
        SettingsStore.putInt("locationUpdateTimeMin", getMinuteOfHour(date));
    }

    /**
     * Copies the model entries at indexes 0 to h() - 1 into a new vector; a null list gives an
     * empty vector.
     */
    public static final Vector getListItems(List itemList) {
        final Vector items = new Vector();

        if(itemList != null) {
            if(itemList.h() > 0) {
                for(int i = 0; i < itemList.h(); i++) {
                    items.addElement(itemList.p().a(i));
                }
            }
        }

        return items;
    }

    public static void clearList(List itemList) {
        if(itemList != null) {
            ((DefaultListModel)itemList.p()).c();
        }
    }

    /**
     * Synchronized on the Util class, so two calls of this method never interleave their
     * additions; addItemsFromArray has no such lock.
     */
    public static synchronized void addItemsFromVector(List itemList, Vector items) {
        if(items != null && itemList != null) {
            for(int i = 0; i < items.size(); i++)
                itemList.b(items.elementAt(i));
        }
    }

    public static void addItemsFromArray(List itemList, Object[] items) {
        if(items != null && itemList != null) {
            for(int i = 0; i < items.length; i++)
                itemList.b(items[i]);
        }
    }

    public static void removeListItem(List itemList, Object item) {
        if(itemList != null) {
            if(item != null) {
                // Compares entries with item.equals by index; a null list or a null item does
                // nothing.
                for(int i = 0; i < itemList.h(); i++) {
                    if(item.equals(itemList.p().a(i))) {
                        ((DefaultListModel)itemList.p()).b(i);
                    }
                }
            }
        }
    }

    public static void clearComponentMargin(Component m) {
        if(m == null)
            return;

        m.o().c(0, true);
    }

    /**
     * The same border setup goes to both o() and ah(), each built from the "Odd" theme style; a
     * null component is ignored.
     */
    public static final void styleComponentBorder(Component c) {
        if(c != null) {
            c.o().a(Border.a(5, 5, UIManager.a().a("Odd").b()), true);
            c.ah().a(Border.a(5, 5, UIManager.a().a("Odd").b()), true);
        }
    }

    public static final Label createOddLabel() {
        final Label l = new Label();

        l.o().a(UIManager.a().a("Odd").b());
        l.i(1);

        return l;
    }

    /**
     * Same body as createOddLabel.
     */
    public static final Label createOddLabelAlt() {
        final Label l = new Label();

        l.o().a(UIManager.a().a("Odd").b());
        l.i(1);

        return l;
    }

    public static ButtonGroup addButtonsToGroup(ButtonGroup group, RadioButton[] buttons) {
        // Returns null, not the group, when either argument is null; otherwise the buttons are
        // added in array order and the same group is returned.
        if(group == null || buttons == null)
            return null;

        for(int i = 0; i < buttons.length; i++) {
            group.a(buttons[i]);
        }

        return group;
    }

    /**
     * A null component yields null; otherwise a new container with BoxLayout(2) wraps it alone.
     */
    public static Container wrapInContainer(Component c) {
        if(c == null) {
            return null;
        }

        final Container wrapper = new Container(new BoxLayout(2));
        wrapper.e(c);

        return wrapper;
    }
    
    /**
     * Returns the permission string ("A+xxxx|F+xxxx...") with the mask set or
     * cleared in the all-users and friends values according to the given flags.
     */
    public static String updatePermissionString(String permissionStr, int mask, boolean[] perms) {
        // permissionStr must be at least 13 characters long, since substring(13) below throws
        // otherwise and only NumberFormatException is caught.
        StringBuffer permissionStrBuff = new StringBuffer();
        
        try {
            // Both helpers return -1 when their digits cannot be parsed; the input is then returned
            // unchanged, as for a NumberFormatException.
            final int allPermValue = getAllPermission(permissionStr);
            final int friendsPermValue = getFriendsPermission(permissionStr);
            if(allPermValue < 0 || friendsPermValue < 0) {
                return permissionStr;
            }

            int allValue = -1;
            int friendsValue = -1;

            // perms follows the layout from getPermissionFlags. Index 0 grants both values,
            // the Settings.friendsOnlyIndex entry grants only friends, and anything else clears both.
            if(perms[0]) {
                // With allPermValue 5, friendsPermValue 1 and mask 2, this gives 7 and 3.
                allValue = (allPermValue | mask);
                friendsValue = (friendsPermValue | mask);
            }
            else if(perms[Settings.friendsOnlyIndex]) {
                friendsValue = (friendsPermValue | mask);
                // With the same inputs, friends becomes 3 and all stays 5 & ~2 = 5.
                allValue = (allPermValue & ~mask);
            }
            else {
                // With mask 4, 5 becomes 1 and 1 stays 1.
                allValue = (allPermValue & ~mask);
                friendsValue = (friendsPermValue & ~mask);
            }

            // The rest of the string is kept from offset 13. This assumes the "A+xxxx|F+xxxx"
            // prefix always has that fixed length, so both values are written with four digits,
            // leading zeros included (7 as "0007").
            permissionStrBuff.append("A+").append(String.valueOf(10000 + allValue).substring(1)).append("|F+").append(String.valueOf(10000 + friendsValue).substring(1)).append(permissionStr.substring(13));
        }
        catch(NumberFormatException nfe) {
            new StringBuffer().append("OptionLogic: getPermissions() ").append(nfe).toString();

            return permissionStr;
        }

        return permissionStrBuff.toString();
    }

    /**
     * Returns a boolean array with the following meaning:
     * index 0: flag is set in the all-users value
     * index 1: flag is set in the friends value
     * index 2: flag is set in neither
     */
    public static boolean[] getPermissionFlags(int allVersionInt, int friendsVersionInt, int flag) {
        // The all-users value is checked first, so a flag set in both values reports only index 0.
        if(BitFlags.isSet(allVersionInt, flag))
            return new boolean[]{ true, false, false }; // "all"
        if(BitFlags.isSet(friendsVersionInt, flag))
            return new boolean[]{ false, true, false }; // "friend"

        return new boolean[]{ false, false, true }; // "none"
    }

    public static int getFriendsPermission(String existingPermFlag) {
        int flagFriendsInt = -1;
        try {
            // For "A+0005|F+0012", indexOf gives 7, so startIndex is 9 and "0012" parses to 12.
            // Without "F+", indexOf gives -1 and the parse starts at offset 1.
            final int startIndex = existingPermFlag.indexOf("F+") + 2; // "F+xxyyzzaa"
            final int endIndex = startIndex + 4;
            flagFriendsInt = Integer.parseInt(existingPermFlag.substring(startIndex, endIndex));
        }
        catch(NumberFormatException nfe) {
            new StringBuffer().append("Util: getPermissionsFriendsAsInt ").append(nfe).toString();
        }

        return flagFriendsInt;
    }

    public static int getAllPermission(String existingPermFlag) {
        int flagAllInt = -1;
        try {
            // For "A+0005|F+0012", startIndex is 2 and "0005" parses to 5.
            final int startIndex = existingPermFlag.indexOf("A+") + 2; // "A+xxyyzzaa"
            final int endIndex = startIndex + 4;
            flagAllInt = Integer.parseInt(existingPermFlag.substring(startIndex, endIndex));
        }
        catch(NumberFormatException nfe) {
            new StringBuffer().append("Util: getPermissionsAllAsInt ").append(nfe).toString();
        }

        return flagAllInt;
    }

    /**
     * Flag 1 of the contact permits messages; a null contact counts as not having it.
     */
    public final static boolean allowsMessages(Contact2 contact) {
        if(contact == null)
            return false;

        return BitFlags.isSet(contact.getPermissions(), 1);
    }

    public final static boolean allowsMessages(int permissions) {
        // The same flag-1 check as the Contact2 overload, on a raw permissions value.
        return BitFlags.isSet(permissions, 1);
    }

    /**
     * Flag 4 of the contact's permissions; a null contact counts as not having it.
     */
    public final static boolean allowsLocation(Contact2 contact) {
        if(contact == null)
            return false;

        return BitFlags.isSet(contact.getPermissions(), 4);
    }

    public static Image getContentPartnerLogo(int contentPartnerId) {
        Image logo = null;

        // Only ids 4 and 10 have logos; any other id returns null, as does a load that throws.
        switch(contentPartnerId) {
            case 4: {
                try {
                    logo = ImageLoader.loadImage("contentpartnerszene1");
                }
                catch (Exception ex) {
                    new StringBuffer().append("getContentPartnerLogo: ex: ").append(ex).toString();
                }
                break;
            }
            case 10: {
                try {
                    logo = ImageLoader.loadImage("contentpartnerlastfm");
                }
                catch(Exception ex) {
                    new StringBuffer().append("getContentPartnerLogo: ex: ").append(ex).toString();
                }
                break;
            }
            default:
                break;
        }

        return logo;
    }

    /**
     * Retrieve the lazily created help info dialog.
     *
     * @return help info dialog
     */
    public static InfoDialog getHelpInfo() {
        // Created on the first call; later calls return the same dialog with the text localized at
        // that time.
        if(helpInfo == null) {
            helpInfo = new InfoDialog(AppController.localize("HELP"), AppController.localize("HELP_EXTENDED"));
        }

        return helpInfo;
    }

    /**
     * Retrieve info dialog with info about the app.
     *
     * @return info dialog for information about the app
     */
    public static InfoDialog getAboutInfo() {
        if(aboutInfo == null) {
            // The text joins name, version and vendor, in that order, from the MIDlet application
            // properties, each after its localized label.
            final String midletName = AppController.getAppProperty("MIDlet-Name");
            final String midletVendor = AppController.getAppProperty("MIDlet-Vendor");
            final String midletVersion = AppController.getAppProperty("MIDlet-Version");

            final String aboutInfoText = AppController.localize("ABOUT_APPNAME").concat(" ").concat(midletName).concat(", ").concat(AppController.localize("ABOUT_APPVERSION")).concat(" ").concat(midletVersion).concat(", ").concat(AppController.localize("ABOUT_APPVENDOR")).concat(" ").concat(midletVendor);
            aboutInfo = new InfoDialog(AppController.localize("ABOUT"), aboutInfoText);
        }

        return aboutInfo;
    }

    // singleton members
    private static InfoDialog helpInfo = null;
    /**
     * Caches for getHelpInfo and getAboutInfo; each stays null until its getter first runs.
     */
    private static InfoDialog aboutInfo = null;
}
