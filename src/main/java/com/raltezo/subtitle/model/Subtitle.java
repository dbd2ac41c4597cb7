/*
 * Plain holder for one cue; the parser fills it field by field and the view reads it.
 */
package com.raltezo.subtitle.model;

/**
 * One cue: shown from start to end, both inclusive. content may hold simple HTML such as
 * {@code <i>}, with lines joined by {@code <br />}.
 */
public class Subtitle {

    public Time start;
    public Time end;
    public String content;
}
