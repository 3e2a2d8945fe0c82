package org.dradelor.videoeditor.database;

/**
 * Ken Burns style motion of an image clip. AnimationEntity.randomizeAnimation picks one of the
 * first ten constants.
 */
public enum AnimationFormat {
    /**
     * Constants added after these ten stay out of the random pick.
     */
    ANIMATION_NONE,
    ANIMATION_ZOOM_IN,
    ANIMATION_ZOOM_OUT,
    ANIMATION_MOVE_LEFT,
    ANIMATION_MOVE_RIGHT,
    ANIMATION_MOVE_UP,
    ANIMATION_MOVE_DOWN,
    ANIMATION_ZOOM_IN_LEFT,
    ANIMATION_ZOOM_IN_RIGHT,
    ANIMATION_ZOOM_OUT_CENTER
}
