/*
 * Receives the button id that each rating dialog listener passes on after handling a click.
 */
package com.zaldeto.vuqio.rating;

public interface ResultCallback {

    public void onChoice(int result);

}
