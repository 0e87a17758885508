package com.obvalin.beside.model;

/**
 * A topic to pick: its id and title, and the letter it is sorted under.
 */
public class SelectThemeModel {

    public long themeid;

    public String title;

    private String sortLetters;

    /** The name the topic is searched by: its title. */
    public String getName() {
        return title;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
