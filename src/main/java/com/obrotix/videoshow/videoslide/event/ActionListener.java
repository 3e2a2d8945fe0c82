package com.obrotix.videoshow.videoslide.event;

/**
 * Receives the actions it was registered for with EventBus.
 */
public interface ActionListener {
    /**
     * The event carries its id, so one listener can handle several actions.
     */
    void onAction(ActionEvent event);
}
