package com.quavivia.client.view.lib;

/**
 * on screen switch completed listener
 *
 */
public interface OnViewChangeListener {

    /**
     * on screen switch completed callback 
     * @param position the position of the view shown
     */
    public void OnViewChange(int position);
}
