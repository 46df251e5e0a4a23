/*
 * Edits a calendar date as three text fields for day, month and year, each with up and down
 * buttons, and keeps the chosen date both as epoch milliseconds and as the short text from
 * Util.formatDateShort. Button presses and the b_ callback both run updateDate, which parses all
 * three fields, clamps them into a valid date, stores text and millis, and rewrites the fields
 * from the stored text. setMillis goes the other way, formatting a given time into the fields. The
 * fields are cut from the text at fixed positions, so the code relies on a two-digit day at offset
 * 0, a two-digit month at offset 3 and the year from offset 6.
 */
package gui.lwuit.date;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;

import gui.lwuit.ActionButton;

import java.util.Calendar;
import java.util.Date;

import unnamed.Util;

public class DateField extends Container implements ActionListener, FocusListener
{

    /**
     * Milliseconds since the epoch of the stored date; changed together with text by setMillis and
     * updateDate, and left as is when parsing fails.
     */
    private long millis = 0;
    /**
     * Formatted date whose fixed positions feed the three fields; the constructor replaces it with
     * the epoch date.
     */
    private String text = "01.01.1911";

    /**
     * Set to true in the constructor and never cleared in this class, so the 14-year cap in
     * updateDate applies to every correction.
     */
    private boolean initialized = false;
    private TextArea dayField = null;
    private TextArea monthField = null;
    private TextArea yearField = null;
    private ActionButton dayUp = null;
    private ActionButton dayDown = null;
    private ActionButton monthUp = null;
    private ActionButton monthDown = null;
    private ActionButton yearUp = null;
    private ActionButton yearDown = null;

    /**
     * Created once, so dates built in updateDate keep the time of day this calendar was created
     * with rather than midnight.
     */
    private final Calendar calendar = Calendar.getInstance();
    private int currentYear = 0;

    /** Creates a new instance of DateField */
    public DateField()
    {
        super(new BoxLayout(BoxLayout.X_AXIS));
        this.b(false);

        this.currentYear = this.calendar.get(Calendar.YEAR);
        this.initialized = true;

        // The field starts at the epoch, millis 0, formatted through Util.
        final Date date = new Date(0);
        this.millis = 0;
        this.text = Util.formatDateShort(date);

        this.dayField = new TextArea(text.substring(0, 2));
        this.dayField.e(5);
        this.dayField.n(2);
        this.dayField.b(true);
        this.dayField.a((FocusListener) this);
        this.dayField.aD();

        this.monthField = new TextArea(text.substring(3, 5));
        this.monthField.e(5);
        this.monthField.n(2);
        this.monthField.b(true);
        this.monthField.a((FocusListener) this);
        this.monthField.aD();

        this.yearField = new TextArea(text.substring(6));
        this.yearField.e(5);
        this.yearField.n(5);
        this.yearField.b(true);
        this.yearField.a((FocusListener) this);
        this.yearField.aD();

        this.dayUp = new ActionButton("/\\");
        this.dayUp.a((ActionListener) this);
        this.dayUp.e(Component.CENTER);
        this.dayDown = new ActionButton("\\/");
        this.dayDown.a((ActionListener) this);
        this.dayDown.e(Component.CENTER);

        this.monthUp = new ActionButton("/\\");
        this.monthUp.a((ActionListener) this);
        this.monthUp.e(Component.CENTER);
        this.monthDown = new ActionButton("\\/");
        this.monthDown.a((ActionListener) this);
        this.monthDown.e(Component.CENTER);

        this.yearUp = new ActionButton("/\\");
        this.yearUp.a((ActionListener) this);
        this.yearUp.e(Component.CENTER);
        this.yearDown = new ActionButton("\\/");
        this.yearDown.a((ActionListener) this);
        this.yearDown.e(Component.CENTER);

        final Container day = new Container(new BorderLayout());
        final Container month = new Container(new BorderLayout());
        final Container year = new Container(new BorderLayout());

        day.a("North", this.dayUp);
        day.a("Center", this.dayField);
        day.a("South", this.dayDown);
        month.a("North", this.monthUp);
        month.a("Center", this.monthField);
        month.a("South", this.monthDown);
        year.a("North", this.yearUp);
        year.a("Center", this.yearField);
        year.a("South", this.yearDown);

        this.e(day);
        this.e(month);
        this.e(year);

    }

    /**
     * Returns the milliseconds (from January 1, 1970 00:00:00 GMT) of the assigned date.
     *
     * @return long
     */
    public final long getMillis()
    {
        return this.millis;
    }

    /**
     * Sets the milliseconds (from January 1, 1970 00:00:00 GMT) of the assigned date.
     */
    public final void setMillis(final long millis)
    {
        // No clamping or age cap is applied here; whatever time is passed is shown as is.
        this.millis = millis;
        this.text = Util.formatDateShort(new Date(millis));
        this.refreshFields();
    }

    /**
     * Copies the day, month and year parts of the date text into the fields.
     */
    private final void refreshFields()
    {
        // The offsets assume a two-digit day and month each followed by one separator; a shorter
        // text makes substring throw.
        this.dayField.f(this.text.substring(0, 2));
        this.monthField.f(this.text.substring(3, 5));
        this.yearField.f(this.text.substring(6));
    }

    /**
     * Reads the fields, corrects out-of-range values and stores the resulting date.
     */
    private final void updateDate()
    {
        try
        {
            // A non-numeric field throws here, and the catch leaves text, millis and the fields
            // unchanged.
            int day = Integer.parseInt(this.dayField.h().trim());
            int month = Integer.parseInt(this.monthField.h().trim());
            int year = Integer.parseInt(this.yearField.h().trim());

            //1 <= month <= 12
            if (month <= 0)
            {
                month = 1;
            }
            else
            if (month > 12)
            {
                month = 12;
            }

            //0 <= year
            if ((year < 0) || (year > Integer.MAX_VALUE))
            {
                if (this.initialized)
                {
                    year = this.currentYear;
                }
                else
                {
                    year = this.currentYear;
                }
            }
            else
            if (this.initialized)
            {
                //while initialized, enforce a minimum age of 14 years
                if (year > (this.currentYear - 14))
                {
                    year = (this.currentYear - 14);
                }
            }

            //1 <= day <= dInM
            if (day <= 0)
            {
                day = 1;
            }
            else
            if (day > DateField.daysInMonth(month, year))
            {
                day = DateField.daysInMonth(month, year);
            }
            else
            if ((month == 2) && (day > 29))
            {
                day = 28;
            }

            this.calendar.set(Calendar.DAY_OF_MONTH, day);
            // Calendar months are zero-based, hence month - 1.
            this.calendar.set(Calendar.MONTH, month - 1);
            this.calendar.set(Calendar.YEAR, year);
            final Date date = this.calendar.getTime();

            //remember
            this.text = Util.formatDateShort(date);
            this.millis = date.getTime();

            this.refreshFields();
        }
        catch (final Exception e)
        {
            new StringBuffer("DateField-Error ex:").append(e).toString();
        }
    }

    /**
     * Leap rule: February has 29 days when the year is divisible by 4 but not by 100, or divisible
     * by 400; months 4, 6, 9, 11 and any value outside 1 to 12 get 30.
     */
    private static int daysInMonth(final int month, int year)
    {
        switch (month)
        {
        //larger Months
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
            return 31;
        //february
        case 2:
            return ((((year % 4) == 0) && ((year % 100) != 0)) || ((year % 400) == 0)) ? 29 : 28;
        default :
            return 30;
        }
    }

    /**
     * FocusListener callback.
     */
    public final void a_(final Component component)
    {
        super.L();
    }

    /**
     * FocusListener callback; re-validates the entered date.
     */
    public final void b_(final Component component)
    {
        // updateDate runs before the superclass M call, so the fields already show the corrected
        // date by then.
        this.updateDate();
        super.M();
    }

    /**
     * Handles the up and down buttons of the day, month and year fields.
     */
    public final void a(final ActionEvent evt)
    {
        try
        {
            Object source = evt.a();
            
            int value = 0;
            
            // The buttons only shift the field text by one and updateDate then clamps it: day up
            // from 30 in month 4 gives 31, pulled back to 30, and month down from 1 gives 0, which
            // becomes 1.
            if (this.dayUp.equals(source))
            {
                value = Integer.parseInt(this.dayField.h().trim());
                this.dayField.f(String.valueOf(value + 1));
            }
            else
            if (this.dayDown.equals(source))
            {
                value = Integer.parseInt(this.dayField.h().trim());
                this.dayField.f(String.valueOf(value - 1));
            }
            else
            if (this.monthUp.equals(source))
            {
                value = Integer.parseInt(this.monthField.h().trim());
                this.monthField.f(String.valueOf(value + 1));
            }
            else
            if (this.monthDown.equals(source))
            {
                value = Integer.parseInt(this.monthField.h().trim());
                this.monthField.f(String.valueOf(value - 1));
            }
            else
            if (this.yearUp.equals(source))
            {
                value = Integer.parseInt(this.yearField.h().trim());
                this.yearField.f(String.valueOf(value + 1));
            }
            else
            if (this.yearDown.equals(source))
            {
                value = Integer.parseInt(this.yearField.h().trim());
                this.yearField.f(String.valueOf(value - 1));
            }

            this.updateDate();
        }
        catch (final Exception e)
        {
            // invalid number in a field: ignore
        }
    }

}
