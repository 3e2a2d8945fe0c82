// Stand-in for this package's missing log level (the constants LogLevelOrdinalMap and the loggers
// name).
package com.dorvato.android;

enum LogLevel {
    DBUG, INFO, WARN, ERROR
}
