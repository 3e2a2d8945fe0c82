// Stand-in for this package's missing log configuration: hands out a logger for a tag.
package com.dorvato.android;

class LogConfig {

    private LogConfig() {
    }

    static Logger getLogger(String tag) {
        return new Logger(tag);
    }
}
