package com.obrotix.videoshow.videoslide.event;

/**
 * One posted action: its id (for example "ACTION_ID_EMOJI_ADD") and the data posted with it.
 */
public class ActionEvent {
    private final String actionId;
    private final Object data;

    /**
     * Both values are stored as given, without checks; either may be null.
     */
    public ActionEvent(String actionId, Object data) {
        this.actionId = actionId;
        this.data = data;
    }

    public String getActionId() {
        return actionId;
    }

    public Object getData() {
        return data;
    }
}
