package com.taltevio.models;

/**
 * Single place to define all the preferences the app needs.
 */
public interface Prefs {

    /**
     * Each method names one stored preference, typed by its return value.
     */
    boolean appWasRated();
    int ratingDialogCounter();

}
