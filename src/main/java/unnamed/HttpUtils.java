/*
 * Gathers the static helpers a mobile client uses around its server traffic and screens. Request
 * bodies start with buildRequestParam, which writes "request=", and continue with appendParam
 * pieces that each begin with '&'; urlEncode escapes values that need it. The fetch methods open a
 * connection through ServerApi2 and read a leading int status code with DataReader. They read a
 * payload only when that code is 200, and always close reader and connection through closeQuietly
 * in a finally block; the IfOk variants turn a 403 into a DispatchException. The rest formats
 * relative times and distances, checks form input, caches avatar, event and banner images in
 * static fields filled on first use, builds MapPoint spots and turns downloaded map tile bytes
 * into images.
 */
package unnamed;

import com.sun.lwuit.Display;
import com.sun.lwuit.Image;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

/**
 * Helper methods for HTTP requests, formatting, images and map spots.
 */
public final class HttpUtils {
    
    /**
     * Avatar images, a large and a small pair per gender, filled by getAvatarImage and kept for
     * the life of the class, since nothing here sets them back to null.
     */
    private static Image maleLargeImage = null;
    private static Image femaleLargeImage = null;
    
    private static Image maleSmallImage = null;
    private static Image femaleSmallImage = null;
    
    /**
     * Event thumbnails in both sizes, each filled independently by getEventImage on its first
     * need.
     */
    private static Image eventSmallImage = null;
    private static Image eventLargeImage = null;
    
    /**
     * Banner images, held once loaded and, when wider than the screen, rebuilt to fit by
     * getTopBannerImage and getBottomBannerImage.
     */
    private static Image topBannerImage = null;
    private static Image bottomBannerImage = null;

    /**
     * Twenty-entry image store created on first use by setImageSlot or getImageSlot; valid indexes
     * are 0 to 19.
     */
    private static Image[] imageSlots = null;
    
	/**
	 * Private so the class is used only through its static members.
	 */
	private HttpUtils() {
	}

    /**
     * URL-encodes a value for a form body: spaces become '+', and every character other than a
     * letter, a digit, '-', '_' or '.' becomes %XX for each byte of its UTF-8 form.
     * 
     * @param s input string
     * @return encoded output string
     */
    public static final String urlEncode(String s) {
        // A null s throws NullPointerException at s.length(). Each explicitly listed character
        // maps to the same %XX its single ASCII byte would get in the default branch, so only the
        // space differs from plain percent-encoding; for example "a b&c" becomes "a+b%26c".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            switch (c) {
            case ' ':
                buffer.append("+");
                break;
            case '!':
                buffer.append("%21");
                break;
            case '#':
                buffer.append("%23");
                break;
            case '$':
                buffer.append("%24");
                break;
            case '%':
                buffer.append("%25");
                break;
            case '&':
                buffer.append("%26");
                break;
            case '\'':
                buffer.append("%27");
                break;
            case '(':
                buffer.append("%28");
                break;
            case ')':
                buffer.append("%29");
                break;
            case '*':
                buffer.append("%2A");
                break;
            case '+':
                buffer.append("%2B");
                break;
            case ',':
                buffer.append("%2C");
                break;
            case '/':
                buffer.append("%2F");
                break;
            case ':':
                buffer.append("%3A");
                break;
            case ';':
                buffer.append("%3B");
                break;
            case '=':
                buffer.append("%3D");
                break;
            case '?':
                buffer.append("%3F");
                break;
            case '@':
                buffer.append("%40");
                break;
            case '[':
                buffer.append("%5B");
                break;
            case ']':
                buffer.append("%5D");
                break;
            default:
                // Letters, digits, '-', '_' and '.' stay as they are; any other character becomes
                // %XX for each byte of its UTF-8 form, a surrogate pair as one character.
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.') {
                    buffer.append(c);
                    break;
                }
                // A high surrogate (0xD800 to 0xDBFF) with a following char is encoded together
                // with that char, so a supplementary character yields its four UTF-8 bytes instead
                // of two separate halves; a lone high surrogate at the very end is encoded alone.
                int end = (c >= 0xD800 && c <= 0xDBFF && i + 1 < s.length()) ? i + 2 : i + 1;
                byte[] bytes;
                try {
                    bytes = s.substring(i, end).getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Falls back to the platform default encoding if the runtime does not support
                    // UTF-8.
                    bytes = s.substring(i, end).getBytes();
                }
                for (int j = 0; j < bytes.length; j++) {
                    // The & 15 strips the sign extension of Java's signed bytes: for 'é' the UTF-8
                    // bytes are 0xC3 0xA9; 0xC3 is -61 as a byte, -61 >> 4 is -4, and -4 & 15 is
                    // 12, giving 'C', so the output is "%C3%A9".
                    buffer.append('%').append("0123456789ABCDEF".charAt((bytes[j] >> 4) & 15)).append("0123456789ABCDEF".charAt(bytes[j] & 15));
                }
                // Set to end - 1 so the loop's i++ resumes right after the one or two chars just
                // encoded.
                i = end - 1;
                break;
            }
        }
        return buffer.toString();
    }
    
    
    /**
     * Appends string, string in a new StringBuffer.
     * @param name name
     * @param value value
     * @return StringBuffer object
     */
    public static final StringBuffer appendParam(String name, String value) {
        // Each appendParam overload returns a new buffer starting with '&' and appends name and
        // value as given, without encoding, so it reads correctly after a buildRequestParam
        // buffer: buildRequestParam(7).append(appendParam("id", 3)) gives "request=7&id=3".
        StringBuffer result = new StringBuffer();
        result.append("&").append(name).append("=").append(value);
        return result;
    }

    /**
     * Appends string, int in a new StringBuffer.
     * @param name name
     * @param value value
     * @return StringBuffer object
     */
    public static final StringBuffer appendParam(String name, int value) {
        StringBuffer result = new StringBuffer();
        result.append("&").append(name).append("=").append(value);
        return result;
    }
    
    /**
     * Appends string, double in a new StringBuffer.
     * @param name name
     * @param value value
     * @return StringBuffer object
     */
    public static final StringBuffer appendParam(String name, double value) {
        // The double goes through StringBuffer's own number formatting, so 1.5 gives "1.5" and a
        // whole value such as 2.0 keeps its ".0".
        StringBuffer result = new StringBuffer();
        result.append("&").append(name).append("=").append(value);
        return result;
    }

    /**
     * Appends string, boolean in a new StringBuffer.
     * @param name name
     * @param value value
     * @return StringBuffer object
     */
    public static final StringBuffer appendParam(String name, boolean value) {
        // Appends the literal text "true" or "false".
        StringBuffer result = new StringBuffer();
        result.append("&").append(name).append("=").append(value);
        return result;
    }
    
    /**
     * Appends string, timestamp in a new StringBuffer.
     * @param name name
     * @param value value
     * @return StringBuffer object
     */
    public static final StringBuffer appendParam(String name, long value) {
        // The long is written in decimal digits, with a leading '-' when negative.
        StringBuffer result = new StringBuffer();
        result.append("&").append(name).append("=").append(value);
        return result;
    }

    /**
     * Builds request parameter string.
     * @param value string value
     * @return StringBuffer object
     */
    public static final StringBuffer buildRequestParam(String value) {
        // Starts the parameter string without a leading '&'; appendParam pieces supply the
        // separators for everything after it.
        StringBuffer result = new StringBuffer();
        result.append("request").append("=").append(value);
        return result;
    }

    /**
     * Builds request parameter string.
     * @param value int value
     * @return StringBuffer object
     */
    public static final StringBuffer buildRequestParam(int value) {
        StringBuffer result = new StringBuffer();
        result.append("request").append("=").append(value);
        return result;
    }

    /**
     * Returns the first int of the response body as the status code. It stays 500 if an
     * IOException occurs before that int is read, and a 403 is returned like any other code
     * instead of being thrown.
     */
    public static final int fetchStatusCode(String urlPath, String paramString, ServerApi2 api) {

        HttpConnection conn = null;
        DataReader reader = null;
        int read = 500;

        try {
            // Open HTTP connection and read the response
            conn = api.openConnection(urlPath, paramString);
            // The stream is reached afterwards only through the DataReader, and closeQuietly
            // closes that reader and then the connection.
            InputConnection in = (InputConnection) conn;
            InputStream is = in.openInputStream();
            reader = new DataReader(is);

            // Code
            read = reader.readInt();

        } catch (IOException ioe) {
            ioe.getMessage();
        } finally {
            // Close input stream and connection
            closeQuietly(reader, conn);
        }
        return read;
    }

    /**
     * Reads the status int and, only when it is 200, a second int as the value; any other code, or
     * an IOException at either read, leaves the result 0.
     */
    public static final int fetchIntIfOk(String urlPath, String paramString, ServerApi2 api) throws DispatchException {
        HttpConnection conn = null;
        DataReader reader = null;
        int read = 500;
        int result = 0;

        try {
            // Open HTTP connection and read the response
            conn = api.openConnection(urlPath, paramString);
            InputConnection in = (InputConnection) conn;
            InputStream is = in.openInputStream();
            reader = new DataReader(is);

            // Code
            read = reader.readInt();

            if (read == 200) {
                result = reader.readInt();
            }

        } catch (IOException ioe) {
            ioe.getMessage();
        } finally {
            // Close input stream and connection
            closeQuietly(reader, conn);
        }
        // The check runs after the finally block, so reader and connection are already closed when
        // DispatchException is thrown; read is 403 only if the status itself was read, so an I/O
        // failure (read still 500) never raises it.
        if (read == 403) {
            // Code: FORBIDDEN
            throw new DispatchException("Response code contained FORBIDDEN.");
        }
            
        return result;
    }

    /**
     * Builds "prefix minutes postfix" from the localized DATE_*_MIN strings, adding each
     * separating space only when its part is non-empty: with prefix "" and postfix "S", "5"
     * becomes "5 S". A null from localize makes equalsIgnoreCase throw, which formatTimeAgo
     * catches.
     */
    private static final String formatMinutesAgo(String minutes) {
        
        String text = "";
        
        
        String prefix = CallbackHolder.getCallback().localize("DATE_PREFIX_MIN");
        String postfix = CallbackHolder.getCallback().localize("DATE_SUFFIX_MIN");
        
        if (!prefix.equalsIgnoreCase("")) {
            text = text.concat(prefix).concat(" ");
        }
        
        text = text.concat(String.valueOf(minutes));
        
        if (!postfix.equalsIgnoreCase("")) {
            text = text.concat(" ").concat(postfix);
        }
        
        return text;
        
    }
    
    /**
     * Same layout as formatMinutesAgo, using the DATE_*_HOUR keys.
     */
    private static final String formatHoursAgo(String hours) {
        
        String text = "";
        
        String prefix = CallbackHolder.getCallback().localize("DATE_PREFIX_HOUR");
        String postfix = CallbackHolder.getCallback().localize("DATE_SUFFIX_HOUR");
        
        if (!prefix.equalsIgnoreCase("")) {
            text = text.concat(prefix).concat(" ");
        }
        
        text = text.concat(String.valueOf(hours));
        
        if (!postfix.equalsIgnoreCase("")) {
            text = text.concat(" ").concat(postfix);
        }
        
        return text;
        
    }
    
    /**
     * Same layout using the DATE_*_DAY keys; formatTimeAgo also uses it for dates in the future.
     */
    private static final String formatDaysAgo(String days) {
        
        String text = "";
        
        String prefix = CallbackHolder.getCallback().localize("DATE_PREFIX_DAY");
        String postfix = CallbackHolder.getCallback().localize("DATE_SUFFIX_DAY");
        
        if (!prefix.equalsIgnoreCase("")) {
            text = text.concat(prefix).concat(" ");
        }
        
        text = text.concat(String.valueOf(days));
        
        if (!postfix.equalsIgnoreCase("")) {
            text = text.concat(" ").concat(postfix);
        }
        
        return text;
        
    }
    
    /**
     * Same layout using the DATE_*_MONTH keys.
     */
    private static final String formatMonthsAgo(String months) {
        
        String text = "";
        
        String prefix = CallbackHolder.getCallback().localize("DATE_PREFIX_MONTH");
        String postfix = CallbackHolder.getCallback().localize("DATE_SUFFIX_MONTH");
        
        if (!prefix.equalsIgnoreCase("")) {
            text = text.concat(prefix).concat(" ");
        }
        
        text = text.concat(String.valueOf(months));
        
        if (!postfix.equalsIgnoreCase("")) {
            text = text.concat(" ").concat(postfix);
        }
        
        return text;
        
    }
    
    /**
     * Converts a millisecond count to whole minutes with truncating division, for example 150000
     * to 2; each larger unit divides the already truncated smaller one again.
     */
    private static long toMinutes(long normal) {
        long seconds = normal / 1000;
        long minutes = seconds / 60;
        return minutes;
    }
    
    /**
     * For example 11400000 ms is 190 minutes, hence 3 hours.
     */
    private static long toHours(long normal) {
        long minutes = toMinutes(normal);
        long hours = minutes / 60;
        return hours;
    }
    
    private static long toDays(long normal) {
        long hours = toHours(normal);
        long days = hours / 24;
        return days;
    }

    private static long toMonths(long normal) {
        long days = toDays(normal);
        // A month is taken as 30 days, so 75 days gives 2.
        long months = days / 30;
        return months;
    }
    

    /**
     * Formats the time elapsed since the given date as localized
     * relative text (minutes, hours, days or months).
     * 
     * @param date the date to format
     * 
     * @return relative date text
     */
    public static final String formatTimeAgo(java.util.Date date) {
        // Any exception in the branches below, such as a null date or a null localized string, is
        // swallowed, and the method falls back to Util.formatTime(date, true).
        try {

            java.util.Date now = new java.util.Date();

            // Both values are milliseconds from Date.getTime, whatever their names say; every
            // threshold below is in milliseconds.
            long dateInSec = date.getTime();
            long nowInSec = now.getTime();

            // Thresholds below: 60000 is one minute, 120000 two minutes, 2700000 is 45 minutes,
            // 5400000 is 90 minutes, 86400000 one day, 172800000 two days, 2592000000 thirty days
            // and 29030400000 is 336 days.
            long normalDiff = nowInSec - dateInSec;

            // date lies in the future: show one day
            if (normalDiff < 0) {
                return formatDaysAgo("1");
                
                // less than 60 seconds
            } else if (normalDiff < 60000) {
                // Anything under two minutes, including under one, is shown as 1 minute.
                return formatMinutesAgo("1");

                // less than 2 minutes (more than 60 seconds)
            } else if (normalDiff < 120000) {
                return formatMinutesAgo("1");

                // less than 45 minutes
            } else if (normalDiff < 2700000) {
                // From 2 up to 45 minutes the truncated count is shown, so 44.9 minutes shows 44.
                return formatMinutesAgo(String.valueOf(toMinutes(normalDiff)));

                // more than 45 minutes but less than one and a half hours
            } else if (normalDiff < 5400000) {
                // 45 to 89 minutes show 1 hour; from 90 minutes the truncated hour count follows,
                // so 100 minutes shows 1 and 3h10m shows 3.
                return formatHoursAgo("1");

                // less than 24 hours but not fulfilling the prev condition
            } else if (normalDiff < 86400000) {
                return formatHoursAgo(String.valueOf(toHours(normalDiff)));
                
                // less than two days
            } else if (normalDiff < 172800000) {
                
                // From 24 up to 48 hours shows 1 day; from 48 hours up to 30 days the truncated
                // day count follows, so 2.9 days shows 2.
                return formatDaysAgo("1");
                
            } else if (normalDiff < 2592000000L) { // less than 30 days

                return formatDaysAgo(String.valueOf(toDays(normalDiff)));
                
            } else if (normalDiff < 29030400000L) {

                // Here 30 to 59 days give months of 1 and show "1", while 75 days show 2; the
                // final else gives the same result for 336 days and beyond, so 400 days show 13.
                long months = toMonths(normalDiff);
                
                if (months <= 1) {
                    return formatMonthsAgo("1");
                } else {
                    return formatMonthsAgo(String.valueOf(months));
                }
                
            } else {

                long months = toMonths(normalDiff);
                
                if (months <= 1) {
                    return formatMonthsAgo("1");
                } else {
                    return formatMonthsAgo(String.valueOf(months));
                }

            }

        } catch (Exception e) {
        }

        return Util.formatTime(date, true);
    }

    /**
     * Fetches int from DataInput.
     * @param urlPath
     * @param paramString
     * @param api
     * @return response code, or 500 on I/O error
     */
    public static final int fetchStatusCodeQuiet(String urlPath, String paramString, ServerApi2 api) {

        // Same steps and results as fetchStatusCode: the first int of the response, or 500 after
        // an IOException, with 403 returned and not thrown.
        HttpConnection conn = null;
        DataReader reader = null;
        int read = 500;  

        try {
            conn = api.openConnection(urlPath, paramString);
            InputConnection in = (InputConnection) conn;
            InputStream is = in.openInputStream();
            reader = new DataReader(is);
            
            // Code
            read = reader.readInt();

        } catch (IOException ioe) {
            ioe.getMessage();
        } finally {
            // Close input stream and connection
            closeQuietly(reader, conn);
        }

        return read;
    }

    /**
     * Fetches boolean from DataInput.
     * @param urlPath
     * @param paramString
     * @param api
     * @return value read on response code 200, else false
     */
    public static final boolean fetchBooleanIfOk(String urlPath, String paramString, ServerApi2 api) throws DispatchException {
        
        // Reads a boolean after a 200 status; other codes and I/O failures return false, and a 403
        // throws DispatchException after the finally block has closed reader and connection.
        HttpConnection conn = null;
        DataReader reader = null;
        int read = 500;
        boolean result = false;

        try {
            // Open HTTP connection and read the response
            conn = api.openConnection(urlPath, paramString);
            InputConnection in = (InputConnection) conn;
            InputStream is = in.openInputStream();
            reader = new DataReader(is);

            read = reader.readInt();
            if (read == 200) {
                result = reader.readBoolean();
            }

        } catch (IOException ioe) {
            ioe.getMessage();
        } finally {
            // Close input stream and connection
            closeQuietly(reader, conn);
        }

        if (read == 403) {
            // Code: FORBIDDEN
            throw new DispatchException("Response code contained FORBIDDEN.");
        }
            
        return result;
    }
    
    /**
     * Fetches String from DataInput.
     * @param urlPath
     * @param paramString
     * @param api
     * @return value read on response code 200, else null
     */
    public static final String fetchStringIfOk(String urlPath, String paramString, ServerApi2 api) throws DispatchException {
        
        // Reads a UTF string after a 200 status; any other code except 403, or an IOException,
        // returns null.
        HttpConnection conn = null;
        DataReader reader = null;
        String result = null;

        try {
            // Open HTTP connection and read the response
            conn = api.openConnection(urlPath, paramString);
            InputConnection in = (InputConnection) conn;
            InputStream is = in.openInputStream();
            reader = new DataReader(is);
            
            int read = reader.readInt();
            switch (read) {
            case 200:
                result = reader.readUTF();
                break;
            case 403:
                // Code: FORBIDDEN
                closeQuietly(reader, conn);
                throw new DispatchException("Response code contained FORBIDDEN.");
            default:
                break;
            }

        } catch (IOException ioe) {
            ioe.getMessage();
        } finally {
            // Close input stream and connection
            closeQuietly(reader, conn);
        }

        return result;
    }
    

    /**
     * Closes http connection and data input quietly.
     * 
     * @param in data reader
     * @param conn HttpConnection connection
     */
    public static final void closeQuietly(DataReader in, HttpConnection conn) {

        // Closes the reader before the connection, each in its own try, so a failure closing the
        // reader still lets the connection be closed; either argument may be null. Failures are
        // swallowed and nothing reaches the caller.
        if (in != null) {
            try {
                in.close();
            } catch (IOException ioe) {
                String strMsg = "closeHttpConnection ";
                strMsg += ioe.getMessage();
            }
        }

        if (conn != null) {
            try {
                conn.close();
            } catch (IOException ioe) {
                String strMsg = "closeHttpConnection ";
                strMsg += ioe.getMessage();
            }
        }
    }
    
    /**
     * Closes http connection and data input quietly.
     * 
     * @param in data InputStream
     * @param conn HttpConnection connection
     */
    public static final void closeQuietly(DataInputStream in, HttpConnection conn) {
        
        // Same order and handling as the DataReader overload, for callers that read through a
        // plain DataInputStream.
        if (in != null) {
            try {
                in.close();
            } catch (IOException ioe) {
                String strMsg = "closeHttpConnection ";
                strMsg += ioe.getMessage();
            }
        }
        
        if (conn != null) {
            try {
                conn.close();
            } catch (IOException ioe) {
                String strMsg = "closeHttpConnection ";
                strMsg += ioe.getMessage();
            }
        }
    }

    
    /**
     * Checks user name constraints.
     * @param u user name
     * @return true if everything is OK
     */
    public static final boolean isValidUsername(String u) {

        // Accepts 3 to 30 characters, each an ASCII digit or letter, '-' or '_': "ab" and "a.b"
        // are rejected, "a_b" is accepted. Null returns false.
        if (u == null  || u.length() < 3 || u.length() > 30) {
            return false;
        }

        for (int i = 0; i < u.length(); i++) {
            char c = u.charAt(i);

            if ((c >= '0' && c <= '9')) {
                continue;
            }

            if ((c >= 'a' && c <= 'z')) {
                continue;
            }

            if ((c >= 'A' && c <= 'Z')) {
                continue;
            }

            if ("-_".indexOf(c) >= 0) {
                continue;
            }

            return false;
        }

        return true;
    }


    /**
     * Checks password constraints.
     * @param p password
     * @return true if everything is OK
     */
    public static final boolean isValidPassword(String p) {

        // Only the length is checked, 4 to 30 characters of any content; null returns false.
        if (p == null  || p.length() < 4 || p.length() > 30) {
            return false;
        }

        return true;
    }

    
    /**
     * Mail format testing function.
     * @param mail mail string
     * @return result of function
     */
    public static final boolean isValidEmail(String mail) {

        try {

            // Any exception, including NullPointerException for a null mail or
            // StringIndexOutOfBoundsException when the last dot lies before the '@' as in
            // "a.b@cd", is caught below and gives false.
            if (mail.startsWith(".") || mail.endsWith(".")) {
                return false;
            }

            int posAt = mail.indexOf('@');
            int posLastDot = mail.lastIndexOf('.');

            if (posAt < 0) {
                return false;
            }

            if (posLastDot < 0) {
                return false;
            }

            // parts of mail
            String local = mail.substring(0, posAt);
            String domain = mail.substring(posAt, posLastDot);
            String tld = mail.substring(posLastDot);

            // check constraints
            if (local.startsWith(".") || local.endsWith(".")) {
                return false;
            }

            if (local.length() > 64 || local.length() < 2) {
                return false;
            }

            // Domain and tld together may not exceed 254 characters, counting the '@' and the last
            // '.'.
            if (domain.length() + tld.length() > 254 || domain.length() < 2 || tld.length() < 2) {
                return false;
            }

            new StringBuffer().append("local-part: ").append(local).toString();
            new StringBuffer().append("domain-part:").append(domain).toString();
            new StringBuffer().append("domain:     ").append(tld).toString();


        } catch (Exception e) {
            new StringBuffer().append("Utils.checkEmail ").append(e.getMessage()).toString();
            return false;
        }

        return true;
    }

    /**
     * Creates alert popup message for requesting an application update.
     * 
     * @param mandatory flag for mandatory update
     * @return Alert object
     */
    public static final ConfirmDialog createUpdateAlert(boolean mandatory) {

            // Both variants share the alert title and an empty third argument; only the question
            // text differs, WND.LOGIN.UPDATE.MUST when the update is mandatory.
            if (!mandatory) {
                return new ConfirmDialog(
                        zalsaTro.AppController.localize("WND.LOGIN.UPDATE.ALERT"), 
                        zalsaTro.AppController.localize("WND.LOGIN.UPDATE.QUESTION"), "");
            } else {
                return new ConfirmDialog(
                        zalsaTro.AppController.localize("WND.LOGIN.UPDATE.ALERT"), 
                        zalsaTro.AppController.localize("WND.LOGIN.UPDATE.MUST"), "");
            }
        }

    /**
     * Builds the URL of the application descriptor, hands it to the callback, then exits the app;
     * any exception on the way is swallowed, and the app is not exited if openUrl throws.
     */
    public static final void downloadNewVersion() {

        try {

            String urlPath = AppConfig.baseUrl;
            
            if (AppConfig.partnerClientId == 1) {
                // Partner client 1 uses a fixed descriptor name. Otherwise the path is
                // sceneId/sceneId.jad.
                urlPath = new StringBuffer().append(urlPath).append("appclient.jad").toString();
            } else {
                // With base "B" and sceneId 7 this gives "B7/7.jad".
                urlPath = new StringBuffer().append(urlPath).append(AppConfig.sceneId)
                .append("/").append(AppConfig.sceneId).append(".jad").toString();
            }
            
            // Check device model
            if (DeviceInfo.isRim()) {
                // Drops the trailing ".jad" (4 chars) and appends "4RIM.jad", so "B7/7.jad"
                // becomes "B7/74RIM.jad" and "Bappclient.jad" becomes "Bappclient4RIM.jad".
                String s = urlPath.substring(0, urlPath.length() - 4);
                urlPath = new StringBuffer().append(s).append("4RIM.jad").toString();
            }
            
            // Hand the download url over
            CallbackHolder.getCallback().openUrl(urlPath);
            
            zalsaTro.AppController.getInstance().exitApp();

        } catch (Exception e) {
            new StringBuffer().append("downloadNewAppClientVersion ").append(e.getMessage()).toString();
        }

    }
    
    /**
     * Formats a distance for display.
     * @param m distance in meters
     * @return formatted distance String
     */
    public static final StringBuffer formatDistance(int m) {
        
        // Negative input yields an empty buffer.
        if (m < 0) {
            return new StringBuffer();
        }
        
        // Truncating division, so 99999 m is 99 km and still takes the kilometer branch below.
        int km = m / 1000;
        int i = 0;
        int n1 = 0;
        
        // If 100km or more
        if (km >= 100) {
            return new StringBuffer(">100km");
        // If less than 1 km
        } else if (km <= 0) {
            
            // m is below 1000 here, so n1 equals m.
            n1 = m % 1000;
            

            // 0-50m
            if (n1 <= 50) {
                return new StringBuffer("<50m");
            // 50-100m
            } else if (n1 < 100) {
                // 51 to 99 m are truncated to tens: 87 gives "80m".
                return new StringBuffer(new StringBuffer().append( n1 / 10).append("0m").toString());
            // 100-1000m
            } else {
                StringBuffer result = new StringBuffer("");
                
                // 100 to 999 m are also truncated to tens, so 437 gives "430m".
                n1 = n1 / 10;
                result.append(String.valueOf(n1));
                result.append("0m");
                return result;
                
            }
            
        }
        if (km < 0) {
            return new StringBuffer("0m");
        } else {
            StringBuffer result = new StringBuffer("");
            
            i = km;
            // One decimal of a kilometer, truncated: 2345 m gives 2, the localized decimal
            // separator, 3 and "km", so "2,3km" where the separator is a comma.
            n1 = (m % 1000) / 100;
            
            result.append(i).append(zalsaTro.AppController.localize("WND.USERDETAIL.DECIMAL")).append(String.valueOf(n1)).append("km");
            return result;
        }
        
    }
    
    /**
     * Both sizes are built from the ".big" resources and cached in static fields.
     * AppConfig.deviceClass is read only while a cache is still empty.
     */
    public static final Image getAvatarImage(boolean male, boolean small) {
        
        // Both genders of one size are loaded together when either cache is empty. The large pair
        // passes ScreenSizes.thumbHeights[AppConfig.deviceClass] as both arguments and the small
        // pair passes thumbWidths, so a device class outside those arrays throws here.
        if (maleLargeImage == null || femaleLargeImage == null) {
        
            int index = AppConfig.deviceClass;
            int imageHeight = ScreenSizes.thumbHeights[index];
            
            maleLargeImage = ImageLoader.loadImage("male.big").a(imageHeight, imageHeight);
            femaleLargeImage = ImageLoader.loadImage("female.big").a(imageHeight, imageHeight);
    
        }
        
        if (maleSmallImage == null || femaleSmallImage == null) {
        
            int index = AppConfig.deviceClass;
            int imageWidth = ScreenSizes.thumbWidths[index];
            
            maleSmallImage = ImageLoader.loadImage("male.big").a(imageWidth, imageWidth);
            femaleSmallImage = ImageLoader.loadImage("female.big").a(imageWidth, imageWidth);
    
        }
        
        if (small) {
            
            if (male) {
                return maleSmallImage;
            } else {
                return femaleSmallImage;
            }
            
        } else {
            
            if (male) {
                return maleLargeImage;
            } else {
                return femaleLargeImage;
            }
            
        }
        
    }
    
    /**
     * Each size is loaded from "event.big" on its own first use: the large one with
     * ScreenSizes.thumbHeights[AppConfig.deviceClass] as both arguments, the small one with
     * thumbWidths.
     */
    public static final Image getEventImage(boolean large) {
        
        if (eventLargeImage == null) {
        
            int index = AppConfig.deviceClass;
            int imageHeight = ScreenSizes.thumbHeights[index];
            
            eventLargeImage = ImageLoader.loadImage("event.big").a(imageHeight, imageHeight);
    
        }
        
        if (eventSmallImage == null) {
        
            int index = AppConfig.deviceClass;
            int imageWidth = ScreenSizes.thumbWidths[index];
            
            eventSmallImage = ImageLoader.loadImage("event.big").a(imageWidth, imageWidth);
    
        }
        
        if (large) {
            return eventLargeImage;
        } else {
            return eventSmallImage;
        }
        
    }
    
    /**
     * Loads the splash image once and keeps it. screenWidth is Display.a().l() minus 20; when the
     * value read into width exceeds it, the image is rebuilt with screenWidth and a height scaled
     * in tenths: width 400, screenWidth 220 and height 100 give 400*10/220 = 18, times 10 is 180,
     * and 10000/180 = 55.
     */
    public static final Image getTopBannerImage() {
        
        if (topBannerImage == null) {
        
            Image loadImg = ImageLoader.loadImage(AppConfig.splashPath);
            int screenWidth = Display.a().l() - 20;
            
            if (loadImg.c() > screenWidth) {
                int width = loadImg.c();
                int height = loadImg.d();
                
                // Because width exceeds screenWidth here, with a positive screenWidth the divisor
                // is at least 100, never zero.
                loadImg = loadImg.a(screenWidth, height * 100 / (width * 10 / screenWidth * 10));
            }
            
            return topBannerImage = loadImg;
        }

        return topBannerImage;
        
    }
    
    /**
     * Same loading, caching and scaling as getTopBannerImage, for the image at
     * AppConfig.loadingPath.
     */
    public static final Image getBottomBannerImage() {
        
        if (bottomBannerImage == null) {
          
            Image loadImg = ImageLoader.loadImage(AppConfig.loadingPath);
            int screenWidth = Display.a().l() - 20;
            
            if (loadImg.c() > screenWidth) {
                int width = loadImg.c();
                int height = loadImg.d();
                                
                loadImg = loadImg.a(screenWidth, height * 100 / (width * 10 / screenWidth * 10));

            }
            
            return bottomBannerImage = loadImg;
            
        }
            
        return bottomBannerImage;
        
    }
    
    /**
     * A null image is ignored, so a slot cannot be cleared through this method; an index outside 0
     * to 19 throws ArrayIndexOutOfBoundsException.
     */
    public static final void setImageSlot(int index, Image image) {
        
        if (image == null) {
            return;
        }
        
        if (imageSlots == null) {
            imageSlots = new Image[20];
        }
        imageSlots[index] = image;
    }
    
    /**
     * Returns null for a slot never set, with the same index range as setImageSlot.
     */
    public static final Image getImageSlot(int index) {
        
        if (imageSlots == null) {
            imageSlots = new Image[20];
        }
        
        Image temp = imageSlots[index];
        
        if (temp == null) {
            return null;
        }
        
        return temp;
    }
    
    /**
     * Returns null for a null item, for a spot at exactly 0.0 latitude and 0.0 longitude, or when
     * building it throws; otherwise a MapPoint carrying title, coordinates, distance and image.
     */
    public static final MapPoint createSpotFromContent(ContactImage item) {

        if (item == null) {
            return null;
        }
        
        MapPoint temp = null;
        
        try {    
    
            if (item.getLatitude() == 0.0 && item.getLongitude() == 0.0) {
                return null;
            }
            
            temp = new MapPoint(item.getTitle(), item.getLatitude(), item.getLongitude(), item.getDistance());
            // Type 4 sets content spots apart from the types 2 and 3 that createSpotFromPerson and
            // createSpot assign.
            temp.type = 4;
            temp.setIcon(item.getImage());
        
        } catch (Exception e) {
            new StringBuffer().append("Utils: createMapSpot(ContentListData) ").append(e).toString();
            temp = null;
        }

        return temp;
    }

    /**
     * Returns null for a null object, one without location, one with a zero on either axis, or on
     * any exception. The spot gets type 2 for the user's own entry and 3 for others, and setIcon
     * is skipped when getIcon() is null.
     */
    public static final MapPoint createSpotFromPerson(ImageContact object) {

        try {

            if (object == null) {
                return null;
            }

        if (!object.hasLocation()) {
            return null;
        }
        
        // Unlike createSpotFromContent, a zero on either axis is rejected.
        if (object.getLongitude() == 0 || object.getLatitude() == 0) {
            return null;
        }
        
        // NamedLocation takes longitude first, the reverse of the MapPoint constructor call in
        // createSpotFromContent.
        MapPoint temp = new NamedLocation(object.getLongitude(), object.getLatitude(), object.getDistance());
        temp.setLabel(object.getName());
        
        if (object.isMyself()) {
            temp.type = 2;
        } else {
            temp.type = 3;
        }
        
        if (object.getIcon() != null) {
            temp.setIcon(object.getIcon());
        }
        
        return temp;

        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Same type rule as createSpotFromPerson, with flag in place of isMyself; rank becomes the
     * third NamedLocation argument.
     */
    public static final MapPoint createSpot(String label, boolean flag, Image icon, float lon, float lat, int rank) {

        // Both coordinates must be zero to reject the spot. This matches createSpotFromContent,
        // not createSpotFromPerson.
        if (lon == 0 && lat == 0) {
            return null;
        }

        try {

            MapPoint temp = new NamedLocation(lon, lat, rank);
            temp.setLabel(label);
            
            if (flag) {
                temp.type = 2;
            } else {
                temp.type = 3;
            }
    
            if (icon != null) {
                temp.setIcon(icon);
            }
    
            return temp;

        } catch (Exception e) {
        	return null;
        }
    }
    
    
    /**
     * Fetches a map tile image.
     * @param width tile width
     * @param height tile height
     * @param lat0 latitude
     * @param lon0 longitude
     * @param zle zoom level, 1 to 12
     * @return map image, or null
     */
    public static final Image fetchMapImage(int width, int height, double lat0, double lon0, int zle){

        // Zero width or height, or a zoom outside 1 to 12, returns null before any network use.
        if (width == 0 || height == 0 ||
                zle <= 0 || zle > 12) {
            return null;
        }

        String tileUrl = MapResult.buildTileUrl(lon0, lat0, width, height, zle);

        if (tileUrl == null) {
            return null;
            
        }
        
        // Null here means an exception happened before a buffer was assigned; otherwise the bytes
        // and their count go to Image.a.
        byte[] mapData = downloadBytes(tileUrl);

        if (mapData == null) {
            return null;
            
        }
        
        return Image.a(mapData, mapData.length);
        
    }

    
    /**
     * Opens the URL with POST, writes no request body, and reads the whole response into one
     * array.
     */
    private static final byte[] downloadBytes(String urlPath) {
        
        HttpConnection c = null;
        InputStream in = null;
        byte[] buffer = null;

        try {
            c = (HttpConnection) Connector.open(urlPath);
            c.setRequestMethod(HttpConnection.POST);

            in = c.openInputStream();
            int contentLen = (int) c.getLength();

            // A known length lets the body be read into one buffer of that size, filled however
            // many chunks the body arrives in. An unknown length (-1) or 0 falls back to reading
            // byte by byte until end of stream.
            if (contentLen > 0) {
                buffer = new byte[contentLen];
                new DataInputStream(in).readFully(buffer);
            } else {
                ByteArrayOutputStream r = new ByteArrayOutputStream();
                int ch;
                while ((ch = in.read()) != -1) {
                    r.write(ch);
                }
                buffer = r.toByteArray();
                r.close();
            }

        } catch (Exception e) {
            // Exceptions are printed, not rethrown; buffer stays null if no body was read.
            e.printStackTrace();
        } finally {

            try {
                if (in != null) {
                    in.close();
                }

                if (c != null) {
                    c.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        
        // The session stats are updated whether or not the download worked: fixed amounts and the
        // URL length are added on every call, the body length only when a buffer exists.
        zalsaTro.AppController.getInstance().getServerSession().stats.addMapReceived(200);
        zalsaTro.AppController.getInstance().getServerSession().stats.addMapReceived(400);
        zalsaTro.AppController.getInstance().getServerSession().stats.addMapReceived(urlPath.length());
        zalsaTro.AppController.getInstance().getServerSession().stats.addMapSent(150);
        zalsaTro.AppController.getInstance().getServerSession().stats.addMapSent(400);
        if (buffer != null) {
            zalsaTro.AppController.getInstance().getServerSession().stats.addMapSent(buffer.length);
        }
        
        return buffer;
    }

    
    
    /**
     * Returns its argument unchanged.
     */
    public static final String passThrough(String s) {
        return s;
    }
    
    
    /**
     * Returns the input as is when it is null, when maxSize is -1, or when the integer scale is 0;
     * otherwise both values read into width and height are divided by the same truncated factor.
     * With 480 and 320 and maxSize 200, scale is 2, giving 240 and 160; with 399, scale is 1 and
     * the original numbers pass. maxSize 0 throws ArithmeticException.
     */
    public static final Image scaleImage(Image image, int maxSize) {
        
        if (image == null) {
            return image;
        }
        
        if (maxSize == -1) {
            return image;
        }
        
        int width = image.c();
        int height = image.d();
        
        int scale = width / maxSize;
        
        if (scale <= 0) {
            return image;
        }
        
        return image.b(width / scale, height / scale);
        
    }
    
    
    public final static Image loadScaledImage(String imgName, int maxSize) {
        Image retVal = null;

        Image img = ImageLoader.loadImage(imgName);
        int w = 0;
        int h = 0;

        w = img.c();

        // Unlike scaleImage, a scale of 0 here leaves retVal null and returns null instead of the
        // loaded image; maxSize 0 throws ArithmeticException.
        int scale = w / maxSize;

        if (scale > 0) {
            h = img.d();
            retVal = img.b(w / scale, h / scale);
        }

        return retVal;
    }

    /**
     * A null source throws NullPointerException.
     */
    public static Image resizeImage(Image source, int newWidth, int newHeight) {
        return source.a(newWidth, newHeight);
    }
    
    /**
     * Takes the text after the first "Nokia" in the microedition.platform property and returns
     * true when it begins with any entry of AppConfig.deviceModels: "Nokia6300/x" matches an entry
     * "6300".
     */
    public final static boolean isNokiaPlatform() {
        boolean retVal = false;
        String platform = System.getProperty("microedition.platform");

        if (platform.startsWith("Nokia")) {
            String postfix = platform.substring(platform.indexOf("Nokia") + 5);
            int count = AppConfig.deviceModels.length;

            for (int i = 0; i < count; i++) {
                if (postfix.startsWith(AppConfig.deviceModels[i])) {
                    retVal = true;
                    break;
                }
            }
        }

        return retVal;
    }
    
}
