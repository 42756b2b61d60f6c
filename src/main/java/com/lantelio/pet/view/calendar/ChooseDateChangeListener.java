package com.lantelio.pet.view.calendar;

import org.joda.time.LocalDate;

/**
 * Told when the user picks a day on the CalendarView.
 */
public interface ChooseDateChangeListener {
    void chooseDateChange(LocalDate chooseDate);
}
