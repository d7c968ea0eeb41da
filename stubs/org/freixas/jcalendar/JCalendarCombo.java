/*
 * Stand-in for JCalendarCombo of Antonio Freixas's JCalendar, which no reachable registry serves.
 * It holds only what SearchDialog calls and hands the work to the date chooser of
 * com.toedter:jcalendar: a field in which the user types a date or picks it from a calendar popup.
 */
package org.freixas.jcalendar;

import com.toedter.calendar.JDateChooser;

import cytaria.Settings;

public class JCalendarCombo extends JDateChooser {

    /**
     * The two arguments are taken as SearchDialog passes them and not used: the chooser always
     * shows a day calendar and the date in the display format of Settings.
     */
    public JCalendarCombo(int style, boolean option) {
        super(null, Settings.getDateFormat());
    }
}
