package org.dradelor.videoeditor.database;

/**
 * Progress element of the paint draft loading task; it carries no data.
 */
public class PaintDraftLoadImage {
}
