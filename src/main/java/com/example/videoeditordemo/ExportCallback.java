package com.example.videoeditordemo;

import org.dradelor.videoeditor.database.MediaDatabase;

/**
 * Told by the exporter when an export has finished, with the output file and the project.
 */
public interface ExportCallback {
    /**
     * outputPath is the written file; mediaDatabase is the project it came from.
     */
    void onExportSuccess(String outputPath, MediaDatabase mediaDatabase);
}
